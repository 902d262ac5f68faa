/*
 * Robolectric tests drive the profile page inside MainActivity as a user would. Each test signs up
 * through SignedInUser, opens the page from the settings tab, edits fields and presses the save
 * button. It then checks the toasts, the requests the test server recorded, the values
 * UserInfoManager holds and, where saving should succeed, what the server returns on a fresh
 * sign-in. The helpers keep no state of their own: openProfile walks the two-step navigation and
 * waits for each view to appear, type sets an EditText's text directly, and dayCell searches a
 * view tree for a clickable calendar day.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingFragmentTest {

    /**
     * Changes birthday, gender, phone and password in one save, then checks that the edits survive
     * a background round trip, reach the server and are kept both locally and on the server.
     */
    @Test
    public void changesAreSentAndKept() throws Exception {
        SignedInUser.signUp("type=4&email=profile@sugi.tw&pass=1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = openProfile(main.get());
        activity.findViewById(R.id.birthday_layout).performClick();
        // The date picker is shown as a dialog only after the click has been handled, so the test
        // waits for the dialog before searching its views.
        ServerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        dayCell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "15").performClick();
        activity.findViewById(R.id.female).performClick();
        type(activity, R.id.phone_number, "0912345678");
        type(activity, R.id.old_password, "1234");
        type(activity, R.id.new_password, "5678");
        type(activity, R.id.confirm_new_password, "5678");
        main.pause().stop().restart().start().resume(); // the app goes to the background and back: the edits stay
        assertEquals("0912345678", ((EditText) activity.findViewById(R.id.phone_number)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.female)).isChecked());
        activity.findViewById(R.id.fix_btn).performClick();
        // Saving is asynchronous, so the test waits for the success toast that the page shows
        // after the server has answered.
        ServerTestSupport.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        String sent = ServerTestSupport.requestsWith("formaction=update", "pass_new=5678").get(0);
        // The recorded entry must begin with "null&": the absent URL query shows as null, and what
        // follows the ampersand is the body that carries the password fields.
        assertTrue("the passwords go in the body, the URL has no query: " + sent, sent.startsWith("null&"));

        assertEquals("0912345678", UserInfoManager.getUserPhone());
        // Picking the female radio button stores gender "2", and the server must keep the same
        // value below.
        assertEquals("2", UserInfoManager.getUserGender());
        Calendar birthday = Calendar.getInstance(); // not stored before: the picker opens on 1 January 20 years ago
        // The stored birthday is in seconds, so it is multiplied by 1000 before Calendar reads it
        // as milliseconds.
        birthday.setTimeInMillis(UserInfoManager.getUserBirthday() * 1000);
        // Example: in year Y the click on the cell "15" must give "Y-20/1/15"; Calendar counts
        // months from 0, hence the +1.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20 + "/1/15",
                birthday.get(Calendar.YEAR) + "/" + (birthday.get(Calendar.MONTH) + 1) + "/" + birthday.get(Calendar.DAY_OF_MONTH));
        // Signing in with the new password proves that the password changed, and the first user
        // object in the data array must carry the same phone, gender and birthday seconds as the
        // local store.
        JSONObject kept = ServerTestSupport.call("api=users&formaction=signin&type=4&email=profile@sugi.tw&pass=5678")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("0912345678", kept.getString("phone_m"));
        assertEquals("2", kept.getString("gender"));
        assertEquals(UserInfoManager.getUserBirthday(), kept.getLong("birthday"));
    }

    /**
     * Each invalid form must show its own error toast and send no update. The cases are a
     * malformed email, new passwords that differ from each other (also when they differ only in
     * letter case, so the comparison is case-sensitive) and a form with nothing changed.
     */
    @Test
    public void invalidEmailMismatchedPasswordsAndNoChangeSendNothing() throws Exception {
        SignedInUser.signUp("type=1&phone_m=0911222333&phone=886&pass=1234");
        final MainActivity activity = openProfile(Robolectric.buildActivity(MainActivity.class).setup().get());
        type(activity, R.id.email, "wrong@mail");
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals("Email格式錯誤", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.email, "");
        type(activity, R.id.old_password, "1234");
        type(activity, R.id.new_password, "5678");
        type(activity, R.id.confirm_new_password, "8765");
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals("新舊密碼不能相同或新密碼和再次輸入密碼不相同", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.new_password, "abcd");
        type(activity, R.id.confirm_new_password, "ABCD"); // differs only in letter case
        // The previous toast has the same text, so without clearing it the next assertion would
        // pass even if the click showed no toast at all.
        ShadowToast.reset();
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals("新舊密碼不能相同或新密碼和再次輸入密碼不相同", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.old_password, "");
        type(activity, R.id.new_password, "");
        type(activity, R.id.confirm_new_password, "");
        // With every field back to its signed-up value, the page reports that nothing changed.
        activity.findViewById(R.id.fix_btn).performClick();
        assertEquals("資料尚未更動", ShadowToast.getTextOfLatestToast());
        // No update carrying the signed-up phone was recorded, so none of the four presses of the
        // save button reached the server.
        assertEquals(0, ServerTestSupport.requestsWith("formaction=update", "phone_m=0911222333").size());
    }

    /**
     * Opens the settings tab and then the user-data entry, waiting at each step because the new
     * fragment's views exist only once its transaction has run.
     */
    private static MainActivity openProfile(MainActivity activity) throws Exception {
        activity.findViewById(R.id.nav_setting).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.user_data_layout) != null);
        activity.findViewById(R.id.user_data_layout).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.fix_btn) != null);
        return activity;
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The clickable cell around the day number shown as text. */
    private static View dayCell(View view, String text) {
        // Pre-order search. A TextView showing the text counts only if its parent has a click
        // listener, and then the parent is returned, since the parent takes the click. A match
        // without such a parent is skipped and the search goes on.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && ((View) view.getParent()).hasOnClickListeners()) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no clickable cell holds the text, whether the view is a leaf or a group whose
        // children all failed.
        return null;
    }
}
