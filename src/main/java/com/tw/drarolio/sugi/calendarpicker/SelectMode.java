package com.tw.drarolio.sugi.calendarpicker;

/**
 * SelectMode
 * 預設日期選單 模式
 */
public enum SelectMode {

    /**
     * Selects which picker the calendar shows: days, months or years.
     */
    DAY_OF_MONTH,

    MONTH,

    YEAR
}
