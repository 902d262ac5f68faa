/*
 * Holds the date being picked and shows one picker view at a time in a single container.
 * onCreateDialog opens the year, month or day view according to SelectMode, and each
 * setXPickerView replaces the current view after initPickerView copies the date into it. The mode
 * also sets where picking stops: in YEAR mode setMonthPickerView, and in MONTH mode
 * setDayPickerView, reports the stored date to the listener instead of showing a deeper view.
 * setDate has to come before the dialog is created, because onCreateDialog copies the fields into
 * the first view.
 */
package com.tw.drarolio.sugi.calendarpicker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.LinearLayout;

import com.tw.drarolio.sugi.R;

/**
 * CalendarPicker
 * 日期選單Dialog，依SelectMode顯示日、月或年的選單
 */
public class CalendarPicker extends DialogFragment {

    private SelectMode mSelectMode = SelectMode.DAY_OF_MONTH;
    private DateSelectedListener mDateSelectedListener;

    //目前選擇的年、月(1-12)、日
    private int mYear;
    private int mMonth;
    private int mDay;

    //setDate設定的年、月
    private int mPreYear;
    private int mPreMonth;

    private LinearLayout mContainer;

    //設定日期，day為0代表未設定
    public void setDate(int year, int month, int day) {
        // mPreYear and mPreMonth are set only here, so later setYear or setMonth calls move the
        // selection but not the originally set item.
        mYear = year;
        mMonth = month;
        mDay = day;
        mPreYear = year;
        mPreMonth = month;
    }

    public void setSelectMode(SelectMode selectMode) {
        mSelectMode = selectMode;
    }

    public void setDateSelectedListenr(DateSelectedListener listener) {
        mDateSelectedListener = listener;
    }

    public DateSelectedListener getDateSelectedListener() {
        return mDateSelectedListener;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public void setDayOfMonth(int day) {
        mDay = day;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 選單以Activity的context建立，才能取得主題的colorTheme_01
        mContainer = new LinearLayout(getActivity());
        mContainer.setBackgroundColor(Color.WHITE);
        dialog.setContentView(mContainer);

        if (mSelectMode == SelectMode.YEAR) {
            setYearPickerView();
        } else if (mSelectMode == SelectMode.MONTH) {
            setMonthPickerView();
        } else {
            // Any mode other than YEAR and MONTH, including the default DAY_OF_MONTH, opens on the
            // day grid.
            setDayPickerView();
        }
        return dialog;
    }

    //顯示日期選單，MONTH模式下選完月份即回傳
    public void setDayPickerView() {
        if (mSelectMode == SelectMode.MONTH) {
            notifyDateSelected();
            return;
        }
        DayPickerView dayPickerView = new DayPickerView(getActivity());
        initPickerView(dayPickerView);
        dayPickerView.setDayPickerView();
        mContainer.addView(dayPickerView);
    }

    //顯示月份選單，YEAR模式下選完年份即回傳
    public void setMonthPickerView() {
        if (mSelectMode == SelectMode.YEAR) {
            notifyDateSelected();
            return;
        }
        MonthPickerView monthPickerView = new MonthPickerView(getActivity());
        initPickerView(monthPickerView);
        monthPickerView.setMonthPickerView();
        mContainer.addView(monthPickerView);
    }

    //顯示年份選單
    public void setYearPickerView() {
        YearPickerView yearPickerView = new YearPickerView(getActivity());
        initPickerView(yearPickerView);
        yearPickerView.setYearPickerView();
        mContainer.addView(yearPickerView);
    }

    //清除舊的選單，設定新選單的資料
    private void initPickerView(BaseView view) {
        // Only one picker shows at a time, so the old one is dropped before the new one is added.
        mContainer.removeAllViews();
        view.parentView = this;
        view.selectedYear = mYear;
        view.selectedMonth = mMonth;
        // 未設定的日設為1，避免選單以今天的日期換算月份
        view.selectedDay = mDay < 1 ? 1 : mDay;
        view.mPreYear = mPreYear;
        view.mPreMonth = mPreMonth;
    }

    private void notifyDateSelected() {
        if (mDateSelectedListener != null) {
            // mDay goes out as stored, not clamped like the views' selectedDay: after setDate with
            // day 0 and no later setDayOfMonth, the listener gets day 0.
            mDateSelectedListener.onDateSelectedListener(mYear, mMonth, mDay);
        }
    }
}
