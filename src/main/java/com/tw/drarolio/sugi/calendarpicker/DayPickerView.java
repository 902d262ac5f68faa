/*
 * Builds a month calendar inside a vertical LinearLayout: a header with previous and next arrows
 * around the year and month, a row of weekday names, and up to six week rows of day cells. The
 * selected year, month and day, the parent view, the name arrays and the highlighted cell are
 * fields inherited from BaseView; the arrows and day cells update these fields before they rebuild
 * or notify. setDayPickerView only appends children, so each rebuild has to be preceded by
 * removeAllViews, as the arrow handlers do. When a parent view is set, clicks push the selection
 * into it, the header switches the parent to its month picker, and a day click reaches the
 * parent's DateSelectedListener.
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

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 *  DayPickerView
 *  日期選單
 */
public class DayPickerView extends BaseView {

    private static final String TAG = "DayPickerView";

    //constructor
    public DayPickerView(Context context) {
        super(context);
        // Kept in the inherited context field, which setDayPickerView uses to create every child
        // view.
        this.context = context;
    }

    //constructor
    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    //constructor
    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * First normalises the inherited selection so out-of-range values fall back to today (for
     * example, selectedMonth 0 becomes the current month), then builds the header, the weekday row
     * and the week rows from it.
     */
    public void setDayPickerView() {

        // 8dp converted to pixels and truncated; at density 2.0 this gives 16px of bottom padding.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, 0, 0, pixels);

        // 取的目前日期
        Calendar calendar = Calendar.getInstance();
        // A year of 0 or less counts as unset and takes the current year; any positive year is set
        // on the calendar as it is.
        if (selectedYear <= 0) {
            selectedYear = calendar.get(Calendar.YEAR);
        } else {
            calendar.set(Calendar.YEAR, selectedYear);
        }
        // selectedMonth is 1-based while Calendar.MONTH is 0-based, hence the +1 and -1: March is
        // 3 here and 2 in the calendar.
        if (selectedMonth < 1 || selectedMonth > 12) {
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
        }else
        {
            calendar.set(Calendar.MONTH, selectedMonth - 1);

        }
        // Today's day comes from a fresh calendar: reading this one after the month is set would
        // roll e.g. the 31st of a 30-day month over into the next month.
        if (selectedDay < 1 || selectedDay > 31) {
            selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        // 第一天
        calendar.set(Calendar.DATE, 1);

        setOrientation(LinearLayout.VERTICAL);

        //設置LayoutParams MATCH_PARENT,MATCH_PARENT
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(parentLayoutParams);

        //設置LayoutParams MATCH_PARENT,WRAP_CONTENT
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        //年月日上方年、月選單layout
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setPadding(10, 10, 10, 10);

        //define TypedValue to get color
        TypedValue resolvedAttr = new TypedValue();
        // The theme attribute colorTheme_01 is resolved to a resource id, which getColor then
        // turns into the header background colour.
        getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, resolvedAttr, true);

        topLayout.setBackgroundColor(getResources().getColor(resolvedAttr.resourceId));
        topLayout.setLayoutParams(layoutParams);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        //上一個月按鈕、設置image、OnClickListener
        final ImageView previousButton = new ImageView(context);
        previousButton.setImageResource(R.drawable.icon_left_arrows);
        previousButton.setOnClickListener(new OnClickListener() {

            // Goes back one month, wrapping 2024/01 to 2023/12, pushes the result to parentView,
            // if any, and rebuilds.
            @Override
            public void onClick(View v) {
                //清空舊的日期選單
                DayPickerView.this.removeAllViews();
                //目前選擇的month-1
                selectedMonth--;

                // month = 0 時設為12
                if (selectedMonth == 0) {
                    selectedMonth = 12;
                    //也將目前選擇的year-1
                    selectedYear--;
                }
                //設定傳給parentView的selectedYear,Month
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                }
                //重新設定日期選單
                setDayPickerView();
            }
        });

        //下一個月按鈕、設置image、OnClickListener
        ImageView nextButton = new ImageView(context);
        nextButton.setImageResource(R.drawable.icon_right_arrows);
        nextButton.setOnClickListener(new OnClickListener() {

            // Mirrors the previous arrow: 2023/12 becomes 2024/01, the parent (if any) gets the
            // new year and month, and the picker is rebuilt.
            @Override
            public void onClick(View v) {
                //清空舊的日期選單
                DayPickerView.this.removeAllViews();
                //目前選擇的month+1
                selectedMonth += 1;

                // month=13 時設為1
                if (selectedMonth == 13) {
                    selectedMonth = 1;
                    //也將目前選擇的year+1
                    selectedYear += 1;
                }
                //設定傳給parentView的selectedYear,Month
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                }
                //重新設定日期選單
                setDayPickerView();
            }
        });

        //設置按鈕LayoutParams
        LinearLayout.LayoutParams marginLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nextButton.setLayoutParams(marginLayoutParam);
        previousButton.setLayoutParams(marginLayoutParam);

        final TextView topText = new TextView(context);
        topText.setTextColor(Color.WHITE);
        //設定目前選取的月份,format
        DecimalFormat df = new DecimalFormat("00");
        // DecimalFormat("00") pads the month to two digits, so year 2024 and month 3 are shown as
        // "2024/03".
        topText.setText("" + selectedYear + "/" + df.format(selectedMonth));
        //設定text大小
        topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        topText.setGravity(Gravity.CENTER);
        //設置layoutParams，weight=1.0f
        LinearLayout.LayoutParams topTextLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        topTextLayoutParams.gravity = Gravity.CENTER;
        topText.setLayoutParams(topTextLayoutParams);

        //判斷是否有parentView
        if (parentView != null) {

            //設定當textview被點選顯示image
            TypedValue outValue = new TypedValue();
            // Without a parent view the header text stays plain and cannot be clicked; with one,
            // it gets the theme's touch-feedback background.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            topText.setBackgroundResource(outValue.resourceId);

            //設定點選後要做的事情
            topText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All three parts of the selection are pushed before the switch, so the month
                    // picker opens on the same year and keeps the chosen day.
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                    parentView.setDayOfMonth(selectedDay);
                    //顯示月份選單
                    parentView.setMonthPickerView();

                }
            });
        }

        //依序將上一個月按鈕、年月、下一個月按鈕加入LinearLayout
        topLayout.addView(previousButton);
        topLayout.addView(topText);
        topLayout.addView(nextButton);
        // The header is added first, so it stays above the weekday row and the week rows.
        addView(topLayout);

        //設定weight為1
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.weight = 1;


        //LinearLayout,顯示星期、日
        LinearLayout weekdayLayout = new LinearLayout(context);
        weekdayLayout.setLayoutParams(layoutParams);
        weekdayLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView weekdayText;

        //設置星期
        for (int i = 0; i < 7; i++) {
            weekdayText = new TextView(context);
            // Column i of the grid is DAY_OF_WEEK i+1, so weekNames[0] must be the Sunday label
            // for the headers to line up with the days.
            weekdayText.setText(weekNames[i]);
            weekdayText.setTextColor(Color.rgb(0, 0, 0));
            weekdayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            //-1 代表不可點選
            weekdayLayout.addView(wrapText(weekdayText, -1));
        }
        //加入星期、日LinearLayout
        addView(weekdayLayout);

        //星期
        LinearLayout[] lineLayout = new LinearLayout[6];
        // Six rows are enough for the longest case: a 31-day month that starts on a Saturday puts
        // 1, 28 and 2 days into rows 0, 1 to 4, and 5.
        for (int i = 0; i < 6; i++) {
            lineLayout[i] = new LinearLayout(context);
            lineLayout[i].setLayoutParams(layoutParams);
            lineLayout[i].setOrientation(LinearLayout.HORIZONTAL);
        }

        // one week ,取得第一天是星期幾，1:星期日
        int startWeek = calendar.get(Calendar.DAY_OF_WEEK);

        //最前面空出的位置填空白
        for (int i = 0; i < (startWeek - 1); i++) {
            // One blank is added per weekday before the 1st, so a month starting on Wednesday
            // (startWeek 4) gets three blanks.
            TextView textView = new TextView(context);
            lineLayout[0].addView(wrapText(textView, -1));
        }

        // week tracks the column, from 1 for Sunday to 7 for Saturday, across rows; it starts at
        // the column of the 1st in row 0.
        int week = startWeek;
        boolean isBreak = false;
        //計算日期
        for (int i = 0; i < 6; i++) {

            // Fills the rest of the current row. Each cell's click value is its day of month, read
            // before the calendar is advanced.
            for (; week <= 7; week++) {
                TextView textView = new TextView(context);
                textView.setText("" + calendar.get(Calendar.DATE));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                //組合 LinearLayout
                lineLayout[i].addView(wrapText(textView, calendar.get(Calendar.DATE)));
                //date +1
                calendar.add(Calendar.DATE, 1);
                //時間進位至下個月
                if (calendar.get(Calendar.DATE) == 1) {
                    // Moving past the last day rolls the calendar to the 1st of the next month,
                    // which ends the grid. The break leaves week at the column of the last day.
                    isBreak = true;
                    break;
                }
            }

            // Rows are added only when they receive days; rows after the month's last day are
            // never attached.
            if (isBreak) {
                //最後一個禮拜日期顯示的空格
                for (; week < 7; week++) {
                    // Pads the row after the last day: if that day falls on a Tuesday (week 3),
                    // the loop runs for 3 to 6 and adds four blanks for Wednesday to Saturday.
                    TextView textView = new TextView(context);
                    lineLayout[i].addView(wrapText(textView, -1));
                }
                addView(lineLayout[i]);
                break;

            } else {
                //week 設為1，下一行從星期日開始
                addView(lineLayout[i]);
                week = 1;
            }
        }
    }

    //增加星期、日的寬度,當day不為-1時，設定為監聽器，並記錄位置
    private LinearLayout wrapText(TextView textView, final int day) {

        //設定圓包圍的方式
        GradientDrawable shape = new GradientDrawable();
        // Each cell gets its own oval in the theme colour, which becomes its background only while
        // the cell is selected.
        shape.setShape(GradientDrawable.OVAL);

        //define TypedValue to get color
        TypedValue resolvedAttr = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, resolvedAttr, true);

        shape.setColor(getResources().getColor(resolvedAttr.resourceId));
        //設置layout
        final SquareLayout wrapTextLayout = new SquareLayout(context);

        // A day of -1 marks weekday labels and blank padding cells, which get no click handler.
        if (day != -1) {
            //點選後的事件
            wrapTextLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    //清除先前選取項目的背景
                    if (prevSelectedLayout != null) {

                        // Only one cell is highlighted at a time: the previous one is cleared to
                        // transparent before this one gets the oval.
                        prevSelectedLayout.setBackgroundColor(getResources().getColor(
                                android.R.color.transparent));

                    }

                    // setBackground exists from API 16 (JELLY_BEAN); older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        wrapTextLayout.setBackgroundDrawable(shape);
                    } else {
                        wrapTextLayout.setBackground(shape);
                    }

                    //選擇的day 儲存目前選擇的日期
                    prevSelectedLayout = wrapTextLayout;
                    // The selection is stored before the parent and listener are told. Both are
                    // optional and skipped when null.
                    selectedDay = day;

                    //設定傳給parentView的selectedYear,Month,Day
                    if (parentView != null) {
                        parentView.setYear(selectedYear);
                        parentView.setMonth(selectedMonth);
                        parentView.setDayOfMonth(selectedDay);

                        //取得監聽器，將當前所選的日期傳給監聽器
                        DateSelectedListener d = parentView.getDateSelectedListener();
                        // The listener can only be reached through the parent, so without a parent
                        // view a day click changes only the highlight and selectedDay.
                        if (d != null) {
                            d.onDateSelectedListener(selectedYear, selectedMonth, selectedDay);
                        }
                    }
                }
            });
        }

        //標示目前已選取的日期
        if (selectedDay == day && selectedMonth == mPreMonth && selectedYear == mPreYear) {
            // Restores the highlight on a rebuild. Label and blank cells pass -1 while selectedDay
            // is already within 1 to 31, so they never match. The shown month and year must also
            // equal mPreMonth and mPreYear.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                wrapTextLayout.setBackgroundDrawable(shape);
            } else {
                wrapTextLayout.setBackground(shape);
            }
            prevSelectedLayout = wrapTextLayout;
        }

        //設定LayoutParams
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With MATCH_PARENT width and equal weights, each of the seven cells gets an equal share
        // of the row, plus 8dp margins on each side.
        wrapLayoutParams.weight = 1;
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        wrapLayoutParams.setMargins(pixels, 0, pixels, 0);

        //設定文字方向置中
        wrapTextLayout.setGravity(Gravity.CENTER);
        wrapTextLayout.setLayoutParams(wrapLayoutParams);
        // The label is the cell's only child, and the gravity set above centres it.
        wrapTextLayout.addView(textView);

        return wrapTextLayout;
    }

}
