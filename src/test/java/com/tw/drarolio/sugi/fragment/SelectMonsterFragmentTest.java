/*
 * Robolectric tests cover choosing a monster from the settings tab and that monster's detail page.
 * The first test sets the stored exp, selects a pager page and checks the update request, the
 * action-bar icon, the rank and progress texts and each of the five explanation dialogs. The
 * second checks that a refused answer, and an answer arriving after the page was left, both leave
 * the stored monster id at 0. frames() moves the main looper clock on by 100 ms; after the
 * choreographer is paused, it is the way the first test lets posted work and animation frames run.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.SignedInUser;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectMonsterFragmentTest {

    @Test
    public void selectedMonsterShowsInActionBarAndDetail() throws Exception {
        SignedInUser.signUp("type=4&email=monster@sugi.tw&pass=1234");
        UserInfoManager.setMonsterExp02(650); // rank 3 (0 + 100 + 500), 50 of 1000 into it
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.nav_setting).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.monster_select_layout) != null);
        activity.findViewById(R.id.monster_select_layout).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.viewpager) != null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Pager page 1 selects monster id 1, whose progress is read from the exp set through
        // setMonsterExp02.
        activity.findViewById(R.id.select_btn).performClick();
        // The id is stored only after the server answers, so the test waits for it instead of
        // checking right after the click.
        ServerTestSupport.waitFor(() -> UserInfoManager.getMonsterId() == 1);

        assertEquals(1, ServerTestSupport.requestsWith("formaction=update", "email=monster@sugi.tw", "monster=1").size());
        ImageView pet = (ImageView) activity.findViewById(R.id.image_pet);
        // The icon is compared by the resource id its drawable was created from, which
        // Robolectric's drawable shadow records.
        assertEquals(R.drawable.icon_actionbar_monster_02_1, shadowOf(pet.getDrawable()).getCreatedFromResId());

        // The detail's cloud never stops moving: from here frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ((View) pet.getParent()).performClick();
        // The detail page opens from a click on the icon's parent, and frames() then runs the work
        // the click posted.
        frames();
        // Starting the lookup at the fragment container picks the detail page's rank view rather
        // than the first view with that id anywhere in the activity.
        assertEquals("3", ((TextView) activity.findViewById(R.id.main_fragment_container).findViewById(R.id.rank)).getText());
        // Worked numbers: 650 exp lies 50 past the 600 where rank 3 starts, out of that rank's
        // 1000, and 50 / 1000 shows as 5%.
        assertEquals("50 / 1000", ((TextView) activity.findViewById(R.id.exp)).getText());
        assertEquals("5%", ((TextView) activity.findViewById(R.id.exp_percentage)).getText());
        int image = ((ImageView) activity.findViewById(R.id.monster_img)).getDrawable() == null ? 0
                : shadowOf(((ImageView) activity.findViewById(R.id.monster_img)).getDrawable()).getCreatedFromResId();
        // The expected picture is the rank-3 image of the selected monster, looked up by resource
        // name.
        assertEquals(activity.getResources().getIdentifier("monster_02_3", "drawable", activity.getPackageName()), image);
        // buttons and titles are paired by index: the dialog each button opens must show the
        // subtitle string at the same position.
        int[] buttons = {R.id.report_btn, R.id.invoice_btn, R.id.account_btn, R.id.message_btn, R.id.share_btn};
        int[] titles = {R.string.monster_detail_voice_exp_explain_subtitle, R.string.monster_detail_invoice_exp_explain_subtitle,
                R.string.monster_detail_input_exp_explain_subtitle, R.string.monster_detail_category_exp_explain_subtitle,
                R.string.monster_detail_share_exp_explain_subtitle};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            frames();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(titles[i]), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // The content WebView must have been filled through loadDataWithBaseURL with markup,
            // which the presence of a "<" shows.
            assertTrue(shadowOf((WebView) dialog.findViewById(R.id.content_text)).getLastLoadDataWithBaseURL().data.contains("<"));
            dialog.findViewById(R.id.button_close).performClick();
            // Frames run after the close click so that the dismissal has taken effect before
            // isShowing is read.
            frames();
            assertFalse(dialog.isShowing());
        }
    }

    /**
     * A selection the server refuses must not be stored, and neither may an answer that arrives
     * after the page was left.
     */
    @Test
    public void selectionTheServerRefusesIsNotKept() throws Exception {
        SignedInUser.signUp("type=4&email=refused@sugi.tw&pass=1234");
        UserInfoManager.setUserEmail("moved@sugi.tw"); // an address the server has no account for
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.nav_setting).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.monster_select_layout) != null);
        activity.findViewById(R.id.monster_select_layout).performClick();
        ServerTestSupport.waitFor(() -> activity.findViewById(R.id.viewpager) != null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 is selected while the stored email has no account on the server, so the update is
        // refused.
        activity.findViewById(R.id.select_btn).performClick();
        // The refusal toast carries the server's message for an unknown account.
        ServerTestSupport.waitFor(() -> "查無此帳號".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(0, UserInfoManager.getMonsterId());
        assertNotNull("the page stays open", activity.findViewById(R.id.select_btn));

        // Back before the answer comes: the page is gone, the answer finds nothing to update.
        UserInfoManager.setUserEmail("refused@sugi.tw");
        activity.findViewById(R.id.select_btn).performClick();
        // The page is popped synchronously right after the click, so the request is still in
        // flight when the page no longer exists.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // Waiting for the recorded request proves that the server received the second selection.
        ServerTestSupport.waitFor(() -> ServerTestSupport.requestsWith("email=refused@sugi.tw", "monster=2").size() == 1);
        // The sleep gives the response time to come back and be posted to the main looper, and
        // idle then runs whatever was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The id still reads 0, so the late answer stored nothing.
        assertEquals(0, UserInfoManager.getMonsterId());
    }

    /**
     * Runs everything that falls due on the main looper within the next 100 ms of its clock.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
