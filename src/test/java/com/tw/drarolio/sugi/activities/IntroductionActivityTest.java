/*
 * Tests the introduction slider: four dots stand for four pages, and the pager holds an extra copy
 * at each end, so landing on a copy jumps to the matching real page. The right button then moves
 * on to StartActivity.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void sliderWrapsAroundWithItsDotsAndTheRightButtonOpensStart() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.hi_activity_introduction_ViewPager_main);
        ViewGroup dots = intro.findViewById(R.id.hi_activity_introduction_LinearLayout_view);
        assertEquals(4, dots.getChildCount());
        assertFocusedDot(dots, 0);

        pager.setCurrentItem(0); // the copy of the last page, before the first
        // Landing on item 0 must snap to item 4, the real last page, whose dot is index 3; real
        // pages 1 to 4 map to dots 0 to 3.
        assertEquals(4, pager.getCurrentItem());
        assertFocusedDot(dots, 3);
        pager.setCurrentItem(5); // the copy of the first page, after the last
        assertEquals(1, pager.getCurrentItem());
        assertFocusedDot(dots, 0);
        // Item 3 is the third real page, so dot index 2 is the focused one.
        pager.setCurrentItem(3);
        assertFocusedDot(dots, 2);

        intro.findViewById(R.id.hi_activity_introduction_Button_right).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private static void assertFocusedDot(ViewGroup dots, int focused) {
        // Dots are compared by the drawable's ConstantState, because each getDrawable call returns
        // a new object that shares the state; only the focused dot may match.
        Drawable.ConstantState on = dots.getResources().getDrawable(R.drawable.page_indicator_focused, null).getConstantState();
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals("dot " + i, i == focused, on.equals(dots.getChildAt(i).getBackground().getConstantState()));
        }
    }
}
