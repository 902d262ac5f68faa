/*
 * A Robolectric test of the theme page in settings. Picking a tile and pressing select sends a
 * theme update, stores the choice, finishes MainActivity and starts it again under the new style,
 * and pressing select again with the stored theme sends nothing. openSelectTheme opens the page on
 * any given MainActivity and waits for its select button, so it serves both the first activity and
 * the restarted one.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectThemeFragmentTest {

    @Test
    public void chosenThemeRestartsMainAndUnchangedChoiceSendsNothing() throws Exception {
        SignedInUser.signUp("type=4&email=theme@sugi.tw&pass=1234");
        final MainActivity activity = openSelectTheme(Robolectric.buildActivity(MainActivity.class).setup().get());
        activity.findViewById(R.id.tf_theme3).performClick();
        activity.findViewById(R.id.sel_theme_select_btn).performClick();
        // The activity finishing is the sign that the server has answered and the restart has been
        // requested.
        ServerTestSupport.waitFor(activity::isFinishing);

        // The tile tf_theme3 stores theme 2 and sends the same value in the update.
        assertEquals(2, UserInfoManager.getUSelectTheme());
        assertEquals(1, ServerTestSupport.requestsWith("formaction=update", "email=theme@sugi.tw", "theme=2").size());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is replayed to build the new activity, which must apply the third app
        // theme style.
        MainActivity restarted = openSelectTheme(Robolectric.buildActivity(MainActivity.class, restart).setup().get());
        assertEquals(R.style.AppTheme3_NoActionBar, (int) shadowOf(restarted).callGetThemeResId());

        // The stored theme is chosen again without touching a tile: nothing is sent.
        restarted.findViewById(R.id.sel_theme_select_btn).performClick();
        // The unchanged choice is answered by the no-change toast.
        ServerTestSupport.waitFor(() -> "資料未更動".equals(ShadowToast.getTextOfLatestToast()));
        // Still exactly one request carries a theme field: the one sent for the first choice.
        assertEquals(1, ServerTestSupport.requestsWith("email=theme@sugi.tw", "theme=").size());
    }

    private static MainActivity openSelectTheme(MainActivity activity) throws Exception {
        activity.findViewById(R.id.nav_setting).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.theme_select_layout) != null);
        activity.findViewById(R.id.theme_select_layout).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.sel_theme_select_btn) != null);
        return activity;
    }
}
