/*
 * Robolectric test of the signed-in home screen's monthly view. It stores a hand-entered record,
 * plus an e-invoice with one detail line, through DataProcess. It then checks the month label, the
 * monthly total and the expanded rows. Vertical drags on the list and a pick in the month picker
 * dialog move the shown month. The report, search and input buttons each open their screen. The
 * helpers month and pull supply the expected "yyyy/MM" label and a synthetic finger drag.
 */
package com.tw.drarolio.sugi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.activities.SignedInMain;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.calendarpicker.MonthPickerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeMonthTest {

    @Test
    public void monthRecordsInvoiceLinesAndTotalPullAndPickerChangeTheMonthButtonsOpenScreens() throws Exception {
        MainActivity main = SignedInMain.open("home@example.com");
        SignedInMain.record(main, "12.5", "豆花");
        ContentValues invoice = new ContentValues();
        // The current time as paydate places the invoice in the month the home screen opens on.
        invoice.put("paydate", System.currentTimeMillis());
        invoice.put("amount", "60");
        invoice.put("ticket_no", "AB12345678");
        ContentValues line = new ContentValues();
        line.put("title", "豆漿");
        line.put("amount", "30");
        line.put("count", "2");
        // The id returned by InsertTicket becomes the line's aid, which ties the detail line to
        // the invoice just inserted.
        line.put("aid", DataProcess.InsertTicket(main, invoice));
        line.put("category_id", "11");
        DataProcess.InsertTicket_Detail(main, line);
        final ExpandableListView list = SignedInMain.home(main, 2);

        assertEquals(month(0), SignedInMain.text(main, R.id.date));
        // The total adds both entries of this month: 12.5 from the manual record plus the
        // invoice's 60 gives 72.5.
        assertEquals("NT$ 72.5", SignedInMain.text(main, R.id.sum));
        list.expandGroup(0);
        // Expanding the group returns before its rows show, so the test polls until the detail
        // line appears, with its count of 2 written as 2.0.
        ServerTestSupport.waitFor(() -> SignedInMain.texts(list).contains("豆漿(2.0)"));
        assertTrue(SignedInMain.texts(list).toString(), SignedInMain.texts(list).containsAll(Arrays.asList(
                "12.5 元", "豆花", "午餐", "60 元", "電子發票", "單價：30 元", "飲食")));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.e_invoice).getVisibility());

        // A downward pull from the top advances one month, which holds no records, so the total
        // drops to NT$ 0.
        pull(list, 300);
        assertEquals(month(1), SignedInMain.text(main, R.id.date));
        assertEquals("NT$ 0", SignedInMain.text(main, R.id.sum));
        // Two upward pulls from the bottom step back twice: first to the current month, then to
        // the previous one.
        pull(list, -300);
        pull(list, -300);
        assertEquals(month(-1), SignedInMain.text(main, R.id.date));

        main.findViewById(R.id.calendar).performClick();
        // Idling the main looper lets the dialog fragment's transaction run, so the picker can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) SignedInMain.shown(main).getChildFragmentManager().findFragmentByTag("calendarDialog");
        // Calendar.MONTH counts from 0, so adding 1 matches the picker's label: for March, 2 + 1
        // gives "3月".
        String thisMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        ((View) SignedInMain.withText(picker.getDialog().getWindow().getDecorView(), thisMonth).getParent()).performClick();
        assertEquals(month(0), SignedInMain.text(main, R.id.date));
        assertEquals("NT$ 72.5", SignedInMain.text(main, R.id.sum));
        // A month grid on its own, without the dialog: a tapped month is marked
        MonthPickerView alone = new MonthPickerView(main);
        // setMonthPickerView builds the month grid on a view that is not placed in a dialog.
        alone.setMonthPickerView();
        View may = (View) SignedInMain.withText(alone, "5月").getParent();
        may.performClick();
        assertNotNull(may.getBackground());

        main.findViewById(R.id.report_btn).performClick();
        assertTrue(SignedInMain.shown(main) instanceof PieChartInfoFragment);
        main.onBackPressed();
        SignedInMain.shown(main);
        main.findViewById(R.id.search_btn).performClick();
        assertTrue(SignedInMain.shown(main) instanceof SearchFragment);
        main.onBackPressed();
        SignedInMain.shown(main);
        main.findViewById(R.id.input_btn).performClick();
        assertTrue(SignedInMain.shown(main) instanceof ManualInputFragment);
    }

    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, add);
        // Calendar.add rolls the year as needed, so add = -1 in January gives December of the
        // previous year.
        return new SimpleDateFormat("yyyy/MM").format(c.getTime());
    }

    /** Drags the list by dy pixels from its top (dy > 0) or bottom (dy < 0) and lifts the finger. */
    private static void pull(View list, int dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 10 px below the top, and an upward one starts 10 px above the
        // bottom, so the touch always lands inside the list.
        float y = dy > 0 ? 10 : list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart each cover a tenth of dy: with dy = 300, y goes 40, 70, … up
            // to 310.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // Idling 500 ms of looper time lets the release and any month-change work finish before
        // the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
