package com.tw.drarolio.sugi.calendarpicker;

/**
 * DateSelectedListener
 * 預設日期選單傳遞資料使用
 */
public interface DateSelectedListener {

    //設定選擇日期的資料，監聽器
    public void onDateSelectedListener(int year, int month, int day);
}
