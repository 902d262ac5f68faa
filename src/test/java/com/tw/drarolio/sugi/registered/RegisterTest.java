/*
 * Robolectric tests cover the two sign-up paths against a test server that is started before each
 * test: email sign-up from StartActivity, and phone sign-up through an SMS code. Both paths end on
 * PhoneActivity's form, which fillSignUp fills. They pass only when MainActivity is started and
 * UserInfoManager holds the new account. Waiting for toasts and started activities, and checking
 * request bodies, are done with helpers from StartActivityTest.
 */
package com.tw.drarolio.sugi.registered;

import static com.tw.drarolio.sugi.registered.StartActivityTest.assertSentInBody;
import static com.tw.drarolio.sugi.registered.StartActivityTest.awaitStarted;
import static com.tw.drarolio.sugi.registered.StartActivityTest.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a running server before any page sends a request.
        ServerTestSupport.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Ticks the agree box, picks a gender and types the passwords on the sign-up page. */
    private static void fillSignUp(PhoneActivity activity, String password, String confirm) {
        activity.findViewById(R.id.hi_registered_email_CheckBox_agree).performClick();
        activity.findViewById(R.id.hi_registered_email_RadioButton_sexwoman).performClick();
        type(activity, R.id.hi_registered_email_EditText_NPassword, password);
        type(activity, R.id.hi_registered_email_EditText_CNPassword, confirm);
    }

    @Test
    public void emailSignUpRefusesMismatchShowsTakenAndOpensMain() throws Exception {
        // The first call makes the address taken. The second returns the server's message for a
        // taken address, kept so that the page's toast can be compared with it without writing the
        // text out here.
        ServerTestSupport.call("api=users&formaction=signup&type=4&email=taken@test.tw&pass=abcd1234");
        String taken = ServerTestSupport.call("api=users&formaction=signup&type=4&email=taken@test.tw&pass=abcd1234")
                .getString("message");
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.hi_registered_star_Button_login).performClick();
        start.findViewById(R.id.hi_registered_star_Button_email).performClick();
        // The email button starts the sign-up page. Its intent is replayed to build EmailActivity,
        // which the assignment shows to be a PhoneActivity.
        Intent intent = shadowOf(start).getNextStartedActivity();
        PhoneActivity activity = Robolectric.buildActivity(EmailActivity.class, intent).setup().get();

        type(activity, R.id.hi_registered_email_EditText_enterephone, "taken@test.tw");
        fillSignUp(activity, "abcd1234", "abcd9999");
        activity.findViewById(R.id.hi_registered_email_Button_CarryOn).performClick();
        // Mismatched passwords are refused on the page with a toast right after the click, before
        // any request is sent.
        assertEquals(activity.getString(R.string.Pass_Err), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.hi_registered_email_EditText_NPassword, "abcd1234");
        type(activity, R.id.hi_registered_email_EditText_CNPassword, "abcd1234");
        activity.findViewById(R.id.hi_registered_email_Button_CarryOn).performClick();
        // Matching passwords reach the server, which refuses the taken address.
        awaitToast(taken);
        type(activity, R.id.hi_registered_email_EditText_enterephone, "signup@test.tw");
        // Only the address changes; the passwords typed earlier still match.
        activity.findViewById(R.id.hi_registered_email_Button_CarryOn).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        assertEquals("signup@test.tw", UserInfoManager.getUserEmail());
        assertEquals("4", UserInfoManager.getUserType());
        // The sign-up fields must travel in the request body.
        assertSentInBody("formaction=signup", "email=signup@test.tw", "pass=abcd1234");
    }

    @Test
    public void phoneSignUpChecksTheSmsCodeAndOpensMain() throws Exception {
        final EnterPhoneActivity enter = Robolectric.setupActivity(EnterPhoneActivity.class);
        // The confirm button is kept here because it becomes visible only once the server has sent
        // the code.
        final View confirm = enter.findViewById(R.id.hi_registered_enter_phone_Button_determine2);
        type(enter, R.id.hi_activity_registered_enter_phone_EditText_phone, "0955123456");
        enter.findViewById(R.id.hi_registered_enter_phone_Button_determine).performClick();
        ServerTestSupport.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        // The code is read from the page's private field by reflection.
        final String code = ReflectionHelpers.getField(enter, "mIsms_code"); // the code the SMS carries

        type(enter, R.id.hi_activity_registered_enter_phone_EditText_password, "x");
        confirm.performClick();
        // A wrong code is refused on the page.
        assertEquals(enter.getString(R.string.code_is_incorrect), ShadowToast.getTextOfLatestToast());
        type(enter, R.id.hi_activity_registered_enter_phone_EditText_password, code);
        ReflectionHelpers.setField(enter, "mIvalid_time", "1000000000"); // the code expired (2001)
        confirm.performClick();
        // Even the right code is refused once its validity time has passed.
        assertEquals(enter.getString(R.string.over_time), ShadowToast.getTextOfLatestToast());
        enter.findViewById(R.id.hi_registered_enter_phone_Button_repeat).performClick();
        // Asking again replaces the code, so the test waits until the field holds a different one.
        ServerTestSupport.waitFor(() -> !code.equals(ReflectionHelpers.getField(enter, "mIsms_code")));
        type(enter, R.id.hi_activity_registered_enter_phone_EditText_password, ReflectionHelpers.getField(enter, "mIsms_code"));
        confirm.performClick();
        // The fresh code is accepted, and the page starts PhoneActivity with the intent used to
        // build it next.
        Intent intent = shadowOf(enter).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), intent.getComponent().getClassName());

        PhoneActivity activity = Robolectric.buildActivity(PhoneActivity.class, intent).setup().get();
        fillSignUp(activity, "abcd1234", "abcd1234");
        activity.findViewById(R.id.hi_registered_email_Button_CarryOn).performClick();

        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // Example: "0955123456" is stored as "955123456", without its leading 0, and the country
        // code is stored as 886.
        assertEquals("955123456", UserInfoManager.getUserPhone());
        assertEquals(886, UserInfoManager.getPhoneCountryCode());
    }
}
