/*
 * A Robolectric test of the app-lock switch on the settings tab. Turning the switch on starts
 * PasswordLockActivity to create a PIN, returning from the background then asks for that PIN, and
 * turning the switch off clears it so that no lock screen follows. The lock screens are built from
 * the intents MainActivity started. enter presses the PIN pad's digit buttons, which key finds by
 * a recursive search of the pad.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.activities.PasswordLockActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void appLockCreatesAskedAndRemovedPin() throws Exception {
        SignedInUser.signUp("type=4&email=lock@sugi.tw&pass=1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = main.get();
        activity.findViewById(R.id.nav_setting).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.switch_button) != null);

        activity.findViewById(R.id.switch_button).performClick();
        // The switch does not store a PIN itself; it starts the lock screen, and that intent is
        // taken here to build the screen.
        Intent create = shadowOf(activity).getNextStartedActivity();
        PasswordLockActivity lock = pinScreen(create);
        lock.onBackPressed();
        assertFalse("Back does not leave the PIN half made", lock.isFinishing());
        // The PIN is typed twice, the second time as confirmation, and only then does the screen
        // finish.
        enter(lock, "2580");
        enter(lock, "2580");
        assertTrue(lock.isFinishing());
        // Robolectric does not deliver activity results by itself, so the test hands RESULT_OK
        // back to MainActivity, after which the PIN is stored.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals("2580", UserInfoManager.getPWDLock(activity));

        main.pause().stop();
        // Two seconds pass on the main looper clock while the activity is stopped, before it comes
        // back to the foreground.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.restart().resume();
        // On resume, MainActivity starts the lock screen to ask for the stored PIN.
        Intent unlock = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordLockActivity.class.getName(), unlock.getComponent().getClassName());
        lock = pinScreen(unlock);
        enter(lock, "1111");
        // A wrong PIN keeps the screen open.
        assertFalse(lock.isFinishing());
        enter(lock, "2580");
        assertTrue(lock.isFinishing());

        activity.findViewById(R.id.switch_button).performClick();
        // Turning the switch off empties the stored PIN to "".
        assertEquals("", UserInfoManager.getPWDLock(activity));
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.restart().resume();
        // With no PIN stored, the same background round trip starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Builds the lock screen from the intent MainActivity sent and takes it through its full start
     * lifecycle.
     */
    private static PasswordLockActivity pinScreen(Intent intent) {
        return Robolectric.buildActivity(PasswordLockActivity.class, intent).setup().get();
    }

    /** Presses the digit keys of the PIN pad. */
    private static void enter(PasswordLockActivity lock, String pin) {
        // Each character is pressed as its own key, in order.
        for (char digit : pin.toCharArray()) {
            key((ViewGroup) lock.findViewById(R.id.pin_code_keyboard_view), String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search of the pad for the first Button whose text equals the digit; it returns
     * null when none matches.
     */
    private static View key(ViewGroup pad, String digit) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            View child = pad.getChildAt(i);
            if (child instanceof Button && digit.equals(((Button) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? key((ViewGroup) child, digit) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
