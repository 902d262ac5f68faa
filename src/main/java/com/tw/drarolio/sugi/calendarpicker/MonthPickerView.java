/*
 * Builds a year header with previous and next arrows above a 3 by 4 grid of month cells, in the
 * same vertical LinearLayout style as the day picker. The selection is held in fields inherited
 * from BaseView. The arrows change only the year and rebuild, while a month click stores the month
 * and, when a parent view is set, pushes the full selection to it and switches it to the day
 * picker. Tapping the year header when a parent is set switches the parent to its year picker.
 * setMonthPickerView only appends children, so the view has to be cleared before each rebuild, as
 * the arrows do.
 */
package com.tw.drarolio.sugi.calendarpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.util.Calendar;

/**
 *  MonthPickerView
 *  月份選單
 */
public class MonthPickerView extends BaseView {

    private static final String TAG = "MonthPickerView";

    //constructor
    public MonthPickerView(Context context) {
        super(context);
         this.context = context;

    }
    //constructor
    public MonthPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

    }
    //constructor
    public MonthPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
    }

    /**
     * Normalises the selection the same way as the day picker, so invalid values fall back to
     * today, and then builds the header and the month grid.
     */
    public void setMonthPickerView() {

        //設置padding
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        // 8dp of bottom padding, truncated to whole pixels; this is 16px at density 2.0.
        setPadding(0, 0, 0, pixels);
        // 取的目前日期
        Calendar calendar = Calendar.getInstance();
        // A year of 0 or below counts as unset and is replaced by the current year.
        if (selectedYear <= 0) {
            selectedYear = calendar.get(Calendar.YEAR);
        } else {
            calendar.set(Calendar.YEAR, selectedYear);
        }
        // selectedMonth is 1-based while Calendar.MONTH is 0-based: December is 12 here and 11 in
        // the calendar.
        if (selectedMonth < 1 || selectedMonth > 12) {
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
        }else
        {
            calendar.set(Calendar.MONTH, selectedMonth - 1);

        }
        // selectedDay is kept, so going back to the day picker keeps the chosen day. Today's day
        // comes from a fresh calendar, as this one would roll e.g. the 31st of a 30-day month over.
        if (selectedDay < 1 || selectedDay > 31) {
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        setOrientation(LinearLayout.VERTICAL);

        //設置LayoutParams MATCH_PARENT,MATCH_PARENT
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(parentLayoutParams);

        final TextView topText = new TextView(context);
        topText.setTextColor(Color.WHITE);
        // Only the year is shown, for example "2024".
        topText.setText("" + selectedYear);
        //設定text大小
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        topText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams topTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        topTextLayoutParams.gravity = Gravity.CENTER;
        topText.setLayoutParams(topTextLayoutParams);

        if (parentView != null) {
            //設定當textview被點選顯示image
            TypedValue outValue = new TypedValue();
            // The header can be clicked and shows touch feedback only when a parent view exists to
            // switch pickers.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            topText.setBackgroundResource(outValue.resourceId);

            topText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The whole selection is pushed before the switch, so the year picker starts
                    // from the current values.
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                    parentView.setDayOfMonth(selectedDay);
                    //顯示年份選單
                    parentView.setYearPickerView();

                }
            });
        }

        //設置LayoutParams MATCH_PARENT,WRAP_CONTENT
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //上方年份選單layout
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setPadding(10, 10, 10, 10);

        //define TypedValue to get color
        TypedValue resolvedAttr = new TypedValue();
        // The header background uses the theme's colorTheme_01, the same colour as the day picker
        // header.
        getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, resolvedAttr, true);

        topLayout.setBackgroundColor(getResources().getColor(resolvedAttr.resourceId));
        topLayout.setLayoutParams(layoutParams);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        //上一個年按鈕、設置image、OnClickListener
        final ImageView previousButton = new ImageView(context);
        previousButton.setImageResource(R.drawable.icon_left_arrows);
        previousButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changes only the year; month and day stay. The parent, if any, is told.
                MonthPickerView.this.removeAllViews();
                //也將目前選擇的year-1
                selectedYear--;
                //設定傳給parentView的selectedYear
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                }
                //重新設定月份選單
                setMonthPickerView();

            }
        });
        //下一年按鈕、設置image、OnClickListener
        ImageView nextButton = new ImageView(context);
        nextButton.setImageResource(R.drawable.icon_right_arrows);
        nextButton.setOnClickListener(new OnClickListener() {

            // Same as the previous arrow but one year forward; month and day keep their values.
            @Override
            public void onClick(View v) {
                MonthPickerView.this.removeAllViews();
                //也將目前選擇的year+1
                selectedYear += 1;
                //設定傳給parentView的selectedYear
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                }
                //重新設定月份選單
                setMonthPickerView();
            }
        });
        //設置按鈕LayoutParams
        LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nextButton.setLayoutParams(marginLayoutParam);
        previousButton.setLayoutParams(marginLayoutParam);

        //依序將上一年、年、下一年按鈕加入LinearLayout
        topLayout.addView(previousButton);
        topLayout.addView(topText);
        topLayout.addView(nextButton);
        // The header is added first, so it stays above the three month rows.
        addView(topLayout);

        //設定weight為1
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.weight = 1;

        TextView monthText;
        LinearLayout monthLayout;

        //設置月份
        for (int i = 0; i < 3; i++) {

            // Three rows of four months each, and every row gets 20px of padding above and below.
            monthLayout = new LinearLayout(context);
            monthLayout.setLayoutParams(layoutParams);
            monthLayout.setOrientation(LinearLayout.HORIZONTAL);
            monthLayout.setPadding(0, 20, 0, 20);
            for (int j = 0; j < 4; j++) {

                // Evaluated left to right, i * 12 / 3 equals i * 4, so row 2, column 1 gives index
                // 9: the tenth entry of monthNames, with click value 10.
                int month = j + i * 12/3;

                monthText = new TextView(context);
                monthText.setText(monthNames[month]);
                monthText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // wrapText receives the 1-based month, so it can be compared with selectedMonth
                // directly.
                monthLayout.addView(wrapText(monthText, month + 1));
            }
            addView(monthLayout);
        }
    }

    //增加月份的寬度,設定為監聽器，並記錄位置
    private LinearLayout wrapText(TextView textView, final int month) {


        //設定圓包圍的方式
        GradientDrawable shape =  new GradientDrawable();
        // One oval per cell, shown only while that cell is selected.
        shape.setShape(GradientDrawable.OVAL);

        //define TypedValue to get color
        TypedValue resolvedAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, resolvedAttr, true);

        shape.setColor(getResources().getColor(resolvedAttr.resourceId));
        //設置layout
        final SquareLayout wrapTextLayout = new SquareLayout(context);

        // 點選後的事件
        wrapTextLayout.setOnClickListener(new OnClickListener() {

            // Every month cell can be clicked; unlike the day grid, there are no padding cells
            // here.
            @Override
            public void onClick(View v) {

                //清除先前選取項目的背景
                if (prevSelectedLayout != null) {


                    // Clears the cell highlighted before, so only one month shows the oval.
                    prevSelectedLayout.setBackgroundColor(getResources().getColor(
                            android.R.color.transparent));

                }

                // API 16 and above use setBackground; older versions use the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                    wrapTextLayout.setBackgroundDrawable(shape);
                }
                else
                {
                    wrapTextLayout.setBackground(shape);
                }

                //儲存目前所選的月份
                prevSelectedLayout = wrapTextLayout;

                // Only the month changes here; year and day keep their values when they are passed
                // to the parent.
                selectedMonth = month;

                // Without a parent view the click only moves the highlight and updates
                // selectedMonth.
                if (parentView != null) {
                    //設定傳給parentView的selectedYear,Month,Day
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                    parentView.setDayOfMonth(selectedDay);

                    //重新設定日期選單
                    parentView.setDayPickerView();
                }
            }
        });

        //重新讀取目前的資料，設定目前被選的項目
        if (selectedMonth == month && selectedYear == mPreYear) {

            // Restores the highlight on a rebuild. The month must match and selectedYear must
            // equal mPreYear, so after browsing to another year no month is shown as selected.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                wrapTextLayout.setBackgroundDrawable(shape);
            }
            else
            {
                wrapTextLayout.setBackground(shape);
            }
            prevSelectedLayout = wrapTextLayout;
        }

        //設定LayoutParams
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With MATCH_PARENT width and weight 1, each of the four cells gets an equal share of the
        // row.
        wrapLayoutParams.weight =1;
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        wrapLayoutParams.setMargins(pixels, 0, pixels, 0);

        //設定文字方向置中
        wrapTextLayout.setGravity(Gravity.CENTER);
        wrapTextLayout.setLayoutParams(wrapLayoutParams);
        wrapTextLayout.addView(textView);

        return wrapTextLayout;
    }

}
