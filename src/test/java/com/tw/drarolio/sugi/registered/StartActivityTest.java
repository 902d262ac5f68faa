/*
 * Robolectric tests of the sign-in screen against the test server: password sign-in, Facebook
 * sign-in and Google sign-in through an account chooser. Each test fills or clicks the screen's
 * views, then uses the static helpers to wait until a toast or a started activity appears, and
 * checks what UserInfoManager stored. System properties set inside a test choose the account a
 * sign-in reports, and tearDown clears them so the next test starts with none.
 */
package com.tw.drarolio.sugi.registered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.common.api.AccountChooserActivity;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before each test so that the test's direct calls and the activity's own requests
        // have a server to reach.
        ServerTestSupport.start();
    }

    @After
    public void tearDown() {
        // Cleared so an account set in one test cannot sign in during the next; the no-account
        // Google test relies on no Google account being set.
        System.clearProperty("facebook.account.id");
        System.clearProperty("google.account.email");
        System.clearProperty("google.account.id");
    }

    /** Runs the looper until the activity has started another one, and returns its intent. */
    static Intent awaitStarted(final Activity activity) throws Exception {
        // Peeks while waiting so the intent stays queued; only the get after it takes the intent
        // off the queue.
        ServerTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the latest toast has exactly this text; an earlier toast with the same text
     * would satisfy it at once, so callers reset toasts when that matters.
     */
    static void awaitToast(final String text) throws Exception {
        ServerTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's requests with these texts came with no URL query: the password was in the body. */
    static void assertSentInBody(String... texts) {
        List<String> sent = ServerTestSupport.requestsWith(texts);
        // Guards against passing with no matching request at all, which would leave the loop below
        // nothing to check.
        assertFalse(sent.isEmpty());
        for (String request : sent) {
            // The request text is the failure message, so a failing request is shown in full.
            assertTrue(request, request.startsWith("null&"));
        }
    }

    /**
     * Text is set before the click because the click is what reads both fields.
     */
    private static void signIn(StartActivity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.hi_registered_star_EditText_Id)).setText(id);
        ((EditText) activity.findViewById(R.id.hi_registered_star_EditText_password)).setText(password);
        activity.findViewById(R.id.hi_registered_star_Button_register).performClick();
    }

    @Test
    public void signInRefusesEmptyFieldsShowsTheServersMessageAndOpensMain() throws Exception {
        // Signs the user up directly with the server to get the id the app should store after a
        // successful sign-in.
        String id = ServerTestSupport.call("api=users&formaction=signup&type=4&email=signin@test.tw&pass=abcd1234")
                .getJSONArray("data").getJSONObject(0).getString("id");
        // Asks the server once for its wrong-password message, so the toast is compared with the
        // server's own text instead of a fixed string.
        String wrong = ServerTestSupport.call("api=users&formaction=signin&type=4&email=signin@test.tw&pass=wrong")
                .getString("message");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        signIn(activity, "", "");
        // Empty fields are refused before any request, so the toast is already there without
        // waiting.
        assertEquals(activity.getString(R.string.IdRoPassword), ShadowToast.getTextOfLatestToast());
        // Reset so the next wait only matches a toast shown after this point.
        ShadowToast.reset();
        signIn(activity, "signin@test.tw", "wrong");
        awaitToast(wrong);
        signIn(activity, "signin@test.tw", "abcd1234");

        // The correct password opens MainActivity and stores the id from signup, and the request
        // must have carried the password in its body.
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals(id, UserInfoManager.getUserId());
        assertSentInBody("formaction=signin", "pass=abcd1234");
    }

    @Test
    public void facebookSignInNeedsTheAgreeBoxAndStoresTheAccount() throws Exception {
        // LoginManager answers a Facebook sign-in with success for this account id.
        System.setProperty("facebook.account.id", "fb-user");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        activity.findViewById(R.id.hi_registered_star_ImageButton_fblogin).performClick();
        // Without the agree box ticked, the press only shows this toast.
        assertEquals(activity.getString(R.string.No_NY), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.hi_registered_star_CheckBox_agree).performClick();
        activity.findViewById(R.id.hi_registered_star_ImageButton_fblogin).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Type "2" marks a Facebook account, and the open id is the account id from the property.
        assertEquals("2", UserInfoManager.getUserType());
        assertEquals("fb-user", UserInfoManager.getUserOpenid());
    }

    /** Runs the account chooser that the activity started for a result and hands its result back. */
    private static void chooseAccount(Activity activity) {
        // The intent the activity started for a result; the chooser is built from it so it sees
        // the same request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(AccountChooserActivity.class, request).setup().get();
        // The result goes back with null data, so only the chooser's result code reaches the
        // activity.
        shadowOf(activity).receiveResult(request, shadowOf(chooser).getResultCode(), null);
    }

    /** Ticks the terms box and presses the Google button. */
    private static StartActivity googleSignIn(StartActivity activity) {
        activity.findViewById(R.id.hi_registered_star_CheckBox_agree).performClick();
        activity.findViewById(R.id.hi_registered_star_ImageButton_glogin).performClick();
        // Idled so the work the clicks posted to the main looper has run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void googleSignInGoesThroughTheChooserAndAsksAgainAfterLogout() throws Exception {
        // These properties set the Google account for this test.
        System.setProperty("google.account.email", "someone@gmail.test");
        System.setProperty("google.account.id", "g-user");
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after setup must start nothing: sign-in waits for the button.
        assertNull("opening signs nobody in", shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.hi_registered_star_ImageButton_glogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.No_NY), ShadowToast.getTextOfLatestToast());
        assertNull("no sign-in (its progress dialog) before the box is ticked", ShadowDialog.getLatestDialog());
        chooseAccount(googleSignIn(activity));

        Intent main = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Type "3" marks a Google account, stored with its id and email.
        assertEquals("3", UserInfoManager.getUserType());
        assertEquals("g-user", UserInfoManager.getUserOpenid());
        assertEquals("someone@gmail.test", UserInfoManager.getUserEmail());

        // MainActivity is built from the intent the sign-in started, so it runs as the signed-in
        // user.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        signedIn.findViewById(R.id.nav_logout).performClick();
        // Logging out starts a new StartActivity; pressing Google there must open the chooser
        // again instead of reusing the earlier account.
        activity = googleSignIn(Robolectric.buildActivity(StartActivity.class,
                shadowOf(signedIn).getNextStartedActivity()).setup().get());
        assertEquals(AccountChooserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleSignInWithNoAccountChosenFailsAndClosesTheWait() {
        // No Google account properties are set in this test.
        StartActivity activity = googleSignIn(Robolectric.setupActivity(StartActivity.class));
        chooseAccount(activity);
        // Idled so the activity handles the chooser's result before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // A failed sign-in shows this toast, hides the waiting overlay, closes the progress dialog
        // and starts no activity.
        assertEquals("登入失敗", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.hi_registered_star_FrameLayout_off).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
