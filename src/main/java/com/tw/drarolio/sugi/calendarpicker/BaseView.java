/*
 * Shared state of the calendar picker views. CalendarPicker.initPickerView fills these fields
 * before a view is added, and subclasses read them to draw and mark their items.
 */
package com.tw.drarolio.sugi.calendarpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * BaseView
 * 日期選單共用欄位，由CalendarPicker設定
 */
public class BaseView extends LinearLayout {

    protected Context context;

    //選單所屬的CalendarPicker
    protected CalendarPicker parentView;

    //目前選擇的年、月(1-12)、日
    protected int selectedYear;
    protected int selectedMonth;
    protected int selectedDay;

    //原先設定的年、月，用來標示已選取的項目
    protected int mPreYear;
    protected int mPreMonth;

    //前一個被選取的項目
    protected LinearLayout prevSelectedLayout;

    /**
     * Index 0 is Sunday, written 日.
     */
    protected String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Month m, in the 1-12 range of selectedMonth, is monthNames[m - 1]; for example, 3 gives
     * index 2, which is 3月.
     */
    protected String[] monthNames = {"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};

    //constructor
    public BaseView(Context context) {
        super(context);
    }

    //constructor
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //constructor
    public BaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
