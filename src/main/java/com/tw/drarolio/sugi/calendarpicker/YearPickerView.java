/*
 * Builds a twelve-year picker in code: a header row with previous and next arrows around the range
 * label, then three rows of four year cells. setYearPickerView fills in a missing or out-of-range
 * selectedYear, selectedMonth and selectedDay from today, derives the range from selectedYear and
 * appends all child views, so any rebuild must follow removeAllViews. The arrows move selectedYear
 * by ten, report it to parentView and rebuild. wrapText gives each cell a click handler that moves
 * the oval highlight, tracked in prevSelectedLayout, and hands year, month and day to parentView
 * before it switches to the month picker.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.util.Calendar;

public class YearPickerView extends BaseView {


    public YearPickerView(Context context) {
        super(context);
        this.context = context;
    }

    public YearPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public YearPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Must run on a view with no children yet, as each call appends the header and the three year
     * rows; the arrow handlers clear the views before calling it again.
     */
    public void setYearPickerView()
    {
        // 8 dp of bottom padding, converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(0, 0, 0, padding);


        Calendar calendar = Calendar.getInstance();

        // A year of zero or below counts as unset and becomes the current year, which also keeps
        // the last-digit step below working on a positive number.
        if(selectedYear <= 0)
            selectedYear =  calendar.get(Calendar.YEAR);
        else
            calendar.set(Calendar.YEAR, selectedYear);

        // The fields keep months as 1 to 12 while Calendar.MONTH counts from 0, hence the +1 and
        // -1.
        if(selectedMonth < 1 || selectedMonth > 12)
            selectedMonth = calendar.get(Calendar.MONTH) + 1;
        else
            calendar.set(Calendar.MONTH, selectedMonth - 1);

        // The day is only checked against 1..31, not against the month's real length. Today's day
        // comes from a fresh calendar, as this one would roll e.g. the 31st of a 30-day month over.
        if(selectedDay < 1  || selectedDay > 31)
            selectedDay = Calendar.getInstance().get(Calendar.DATE);


        // Twelve years shown: the decade of the selected year, plus one year before and one after
        String yearString =  String.valueOf(selectedYear);
        // The last digit of the year, e.g. 4 for 2024.
        int tenYearNumber =  Integer.valueOf(yearString.substring(yearString.length() -1) );

        // For 2024: 2024 - 4 - 1 = 2019 and 2019 + 11 = 2030, so the grid shows 2019 through 2030.
        int startYear = selectedYear - tenYearNumber - 1;
        int endYear = startYear  + 11;


        setOrientation(VERTICAL);
        LayoutParams parentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(parentLayoutParams);


        TextView yearTx = new TextView(context);
        yearTx.setTextColor(Color.WHITE);
        yearTx.setText(""+ startYear + " - " + endYear);
        yearTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        yearTx.setGravity(Gravity.CENTER);

        // Weight 1 lets the label take the space left between the two arrows.
        LayoutParams topTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f);
        topTextLayoutParams.gravity = Gravity.CENTER;
        yearTx.setLayoutParams(topTextLayoutParams);


        LinearLayout.LayoutParams layoutParamsX  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setPadding(10,10,10,10);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's colorTheme_01 attribute, following references, to get the header
        // color; wrapText uses the same color for its highlight.
        this.getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, typedValue, true);
        topLayout.setBackgroundColor(this.getResources().getColor(typedValue.resourceId));
        topLayout.setLayoutParams(layoutParamsX);
        topLayout.setOrientation(HORIZONTAL);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);


        ImageView preYearBtn = new ImageView(context);
        preYearBtn.setImageResource(R.drawable.icon_left_arrows);
        preYearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first keeps the rebuild from stacking a second header and grid under
                // the old ones.
                removeAllViews();
                // A step of ten keeps the last digit, so the range shifts by one decade, e.g. 2024
                // to 2014 shows 2009 to 2020.
                selectedYear = selectedYear - 10;
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                }
                setYearPickerView();
            }
        });

        ImageView nextYearBtn = new ImageView(context);
        nextYearBtn.setImageResource(R.drawable.icon_right_arrows);
        nextYearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                removeAllViews();
                selectedYear = selectedYear + 10;
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                }
                setYearPickerView();
            }
        });

        LinearLayout.LayoutParams tapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        nextYearBtn.setLayoutParams(tapParams);
        preYearBtn.setLayoutParams(tapParams);

        topLayout.addView(preYearBtn);
        topLayout.addView(yearTx);
        topLayout.addView(nextYearBtn);

        addView(topLayout);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;

        // cols
        int column = 4;
        // 12 / 3 = 4 years per row; cell (i, j) shows startYear + j + 4i, which covers offsets 0
        // to 11 across rows i = 0..2 and cells j = 0..3.
        int k = (12 / (column - 1));
        for (int i = 0; i < column - 1 ; i++ )
        {
            LinearLayout yearLayout = new LinearLayout(context);
            yearLayout.setLayoutParams(layoutParamsX);
            yearLayout.setOrientation(HORIZONTAL);
            yearLayout.setPadding(0, 20, 0, 20);


            // rows
            for (int j = 0; j < column; j++)
            {

                TextView cellText = new TextView(context);
                cellText.setText(""+ (startYear + (j + (i * k))) );
                cellText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                yearLayout.addView(wrapText(cellText, startYear + (j + (i * k) )));
            }

            addView(yearLayout);
        }


    }


    /**
     * Wraps one year label in a clickable cell whose background is a themed oval when that year is
     * selected.
     */
    private LinearLayout wrapText(TextView textView, final int year) {

        final GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        TypedValue typedValue = new TypedValue();
        this.getContext().getTheme().resolveAttribute(R.attr.colorTheme_01, typedValue, true);
        shapeDrawable.setColor(this.getResources().getColor(typedValue.resourceId));


        final SquareLayout wrapTextLayout = new SquareLayout(context);
        wrapTextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one cell stays highlighted: the cell selected last loses its oval before
                // this one gets it.
                if (prevSelectedLayout != null) {
                    prevSelectedLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                // setBackground exists from API 16 (Jelly Bean); older versions only have
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    wrapTextLayout.setBackgroundDrawable(shapeDrawable);
                } else {
                    wrapTextLayout.setBackground(shapeDrawable);
                }
                prevSelectedLayout = wrapTextLayout;

                selectedYear = year;

                // Passes the full date so the month picker opens with the chosen year and the kept
                // month and day.
                if (parentView != null) {
                    parentView.setYear(selectedYear);
                    parentView.setMonth(selectedMonth);
                    parentView.setDayOfMonth(selectedDay);
                    parentView.setMonthPickerView();
                }
            }
        });

        // Highlights the cell of the current selection while building, and records it so the first
        // click can clear it.
        if(selectedYear == year) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                wrapTextLayout.setBackground(shapeDrawable);
            } else {
                wrapTextLayout.setBackgroundDrawable(shapeDrawable);
            }
            prevSelectedLayout = wrapTextLayout;
        }


        // Equal weights with these params split each row's width evenly among its four cells, with
        // 8 dp of margin on each side.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        layoutParams2.weight = 1.0f;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        layoutParams2.setMargins(padding, 0, padding, 0);

        wrapTextLayout.setGravity(Gravity.CENTER);
        wrapTextLayout.setLayoutParams(layoutParams2);
        wrapTextLayout.addView(textView);

        return wrapTextLayout;
    }

}
