/*
 * Exercises MainActivity's drawer for a signed-in user: items that toast, open the store page or
 * open the terms; the settings fragment with its title and locked drawer; the toolbar up arrow
 * back to home; and a tap on the action-bar monster opening its detail.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.fragment.HomeFragment;
import com.tw.drarolio.sugi.fragment.MonsterDetailFragment;
import com.tw.drarolio.sugi.fragment.SettingFragment;
import com.tw.drarolio.sugi.registered.SinglePage.HalamoneyTermsOfUseActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerItemsBackStackTitleAndActionBarMonster() throws Exception {
        UserInfoManager.setMonsterExp01(350); // monster 0: rank 2 (100 spent), 250 of 500 toward rank 3
        MainActivity main = SignedInMain.open("main@example.com");
        // Two seconds on the main looper let the action-bar monster finish loading before its rank
        // and progress are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2", SignedInMain.text(main, R.id.rank));
        // 250 of 500 toward the next rank shows as 50 percent.
        assertEquals(50, ((ProgressBar) main.findViewById(R.id.progress_bar)).getProgress());

        main.findViewById(R.id.nav_budget).performClick();
        // This item only toasts its own name.
        assertEquals("nav_budget", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.nav_keep_it_up).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.nav_term_of_use).performClick();
        assertEquals(HalamoneyTermsOfUseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.nav_setting).performClick();
        assertTrue(SignedInMain.shown(main) instanceof SettingFragment);
        assertEquals(main.getString(R.string.toolbar_title_setting), SignedInMain.text(main, R.id.toolbar_title));
        // While the settings page is shown, the drawer cannot be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The up arrow is found as the toolbar's ImageButton child rather than by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the up arrow
            }
        }
        assertTrue(SignedInMain.shown(main) instanceof HomeFragment);
        assertEquals(main.getString(R.string.toolbar_title_home), SignedInMain.text(main, R.id.toolbar_title));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        ((android.view.View) main.findViewById(R.id.rank).getParent().getParent()).performClick();
        // The click on the rank's grandparent, the action-bar monster, replaces the shown fragment
        // with its detail.
        assertTrue(SignedInMain.shown(main) instanceof MonsterDetailFragment);
    }
}
