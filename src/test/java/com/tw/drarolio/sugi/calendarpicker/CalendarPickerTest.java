package com.tw.drarolio.sugi.calendarpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerTest {

    private AppCompatActivity activity;
    private CalendarPicker picker;
    private int[] picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        picker = new CalendarPicker();
        picker.setDateSelectedListenr(new DateSelectedListener() {
            @Override
            public void onDateSelectedListener(int year, int month, int day) {
                picked = new int[]{year, month, day};
            }
        });
    }

    private void show() {
        picker.show(activity.getSupportFragmentManager(), "calendarDialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell (or header) showing this text. */
    private void tap(String text) {
        View view = find(picker.getDialog().getWindow().getDecorView(), text);
        (view.getParent() instanceof SquareLayout ? (View) view.getParent() : view).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dayModePicksADayAfterGoingThroughTheMonthGrid() {
        picker.setDate(2016, 2, 10);
        show();
        tap("2016/02");
        tap("12月");
        tap("25");
        assertArrayEquals(new int[]{2016, 12, 25}, picked);
    }

    @Test
    public void monthModeReturnsThePickedMonth() {
        picker.setSelectMode(SelectMode.MONTH);
        picker.setDate(2016, 2, 0);
        show();
        tap("5月");
        assertArrayEquals(new int[]{2016, 5, 1}, picked);
    }
}
