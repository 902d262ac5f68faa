/*
 * Launches the app as the launcher would, with the server replacement running, and checks where
 * each kind of user lands and which services start. launch resolves the launcher activity, runs
 * its 3-second splash delay on the main looper, then builds the activity it started and saves a
 * screenshot; startedServices drains the services started on the application.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app launched from its launcher entry as Android starts it, against the server
 * replacement. Each route prints the screen it reaches and writes its screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ServerTestSupport.start();
    }

    @Test
    public void signedOutUserIsIntroduced() throws Exception {
        // No user id is set here, so the launch takes the signed-out route; only the action-log
        // time is set, to now.
        UserInfoManager.setActionLogTime(context, System.currentTimeMillis());

        assertEquals(IntroductionActivity.class, launch().getClass());
        assertEquals(Arrays.asList("RegistrationIntentService"), startedServices());
    }

    @Test
    public void signedInUserGoesHomeAndSyncs() throws Exception {
        // The signup goes straight to the server replacement, and only the returned id is stored,
        // which is enough for the splash to route to MainActivity.
        String id = ServerTestSupport.call("api=users&formaction=signup&type=4&email=launch@example.com&pass=secret")
                .getJSONArray("data").getJSONObject(0).getString("id");
        UserInfoManager.setUserId(id);

        assertEquals(MainActivity.class, launch().getClass());
        assertEquals(Arrays.asList("RegistrationIntentService", "ActionTraceService", "UpdateService"), startedServices());
    }

    /** Starts the launcher activity, lets its 3 s pass, and starts, prints and screenshots the screen it opens. */
    private Activity launch() throws Exception {
        // The launcher entry is found through the package manager rather than named, so the test
        // follows whichever activity the manifest marks as launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo entry = context.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(context, entry.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        assertTrue(splash instanceof SplashScreenActivity);
        // Idling 2.9 s must start nothing, and the remaining 0.1 s must start the next screen,
        // which pins the splash delay at 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric only records the started intent, so the next activity is built by hand from
        // its class name and intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName();
        File png = new File("target", name + ".png");
        View window = screen.getWindow().getDecorView();
        // The decor view is drawn into an ARGB bitmap of its own size; native graphics mode makes
        // that drawing real.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + ", screenshot: " + png.getAbsolutePath());
        return screen;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // getNextStartedService pops one intent per call and returns null when none remain, so the
        // loop empties the queue in start order.
        for (Intent started; (started = shadowOf((android.app.Application) context).getNextStartedService()) != null; ) {
            // The regex keeps the text after the last dot; for example, .services.UpdateService
            // becomes UpdateService.
            names.add(started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }
}
