/*
 * Square cell for the calendar pickers: onMeasure passes the width spec in as the height spec too,
 * so the height follows the width.
 */
package com.tw.drarolio.sugi.calendarpicker;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * SquareLayout
 * 高度與寬度相同的格子，讓圓形背景保持正圓
 */
public class SquareLayout extends LinearLayout {

    //constructor
    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //以寬度當作高度
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
