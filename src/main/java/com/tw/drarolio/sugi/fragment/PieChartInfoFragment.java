/*
 * Shows one month's amounts per category as a pie chart, with a color-keyed legend and a total,
 * and lets the user pick another month or narrow down to one category's subcategories.
 * refreshPieChart loads JSON from DataProcess for mCurrentYear and mCurrentMonth and fills VALUES,
 * NAME_LIST and, at the top level, IDS. It then rebuilds the spinner and calls setPieChart, which
 * sets up the chart and hands off to addChartData, which builds the slices and calls addLegend. A
 * null result clears everything through cleanPieChart instead. The month picker and the spinner
 * both call back into refreshPieChart, and taps are logged through DataProcess.InsertPressLogs.
 */
package com.tw.drarolio.sugi.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.calendarpicker.CalendarPicker;
import com.tw.drarolio.sugi.calendarpicker.DateSelectedListener;
import com.tw.drarolio.sugi.calendarpicker.SelectMode;
import com.tw.drarolio.sugi.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PieChartInfoFragment extends BaseFragment {

    private static final String TAG = "PieChartInfoFragment";
    private LinearLayout mLegendLayout;
    private View mTotalLayout;
    private PieChart mChart;
    private TextView mNoDataText;

    private Spinner mSwitchSubjectSpinner;
    private TextView mDatePicker;
    /**
     * Zero-based, like Calendar.MONTH; the picker works one-based, so the value is converted where
     * it is passed in and read back.
     */
    private int mCurrentMonth;
    /**
     * 0 means not set yet; refreshPieChart then fills in both month and year from the current
     * date.
     */
    private int mCurrentYear;
    /**
     * Counts onItemSelected calls since the spinner's adapter was last set; setSpinnerItem resets
     * it to 0.
     */
    private int mFirstCheck = 0;

    /**
     * VALUES and NAME_LIST are parallel arrays: the same index is the same row of the last loaded
     * JSON, and each chart entry's x-index points back into them.
     */
    private double[] VALUES;
    /**
     * Recomputed in addChartData as the sum of all VALUES, including zero and negative ones; the
     * legend percentages and the total label read it.
     */
    private double mTotalValue = 1;
    private String[] NAME_LIST;
    /**
     * Top-level category ids in the order of the spinner's entries after "全部", so spinner position
     * p maps to IDS.get(p - 1).
     */
    private ArrayList<Integer> IDS;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_piechart_info, null, false);
        mLegendLayout = (LinearLayout) returnView.findViewById(R.id.legend_layout);
        mTotalLayout = returnView.findViewById(R.id.total_layout);
        mDatePicker = (TextView) returnView.findViewById(R.id.date);
        mChart = (PieChart) returnView.findViewById(R.id.chart);
        mNoDataText = (TextView) returnView.findViewById(R.id.no_data_text);
        mSwitchSubjectSpinner = (Spinner) returnView.findViewById(R.id.switch_subject_spinner);
        return returnView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the theme's color, which then tints the
        // date icon with SRC_ATOP so the icon's shape is drawn in that color.
        getActivity().getTheme().resolveAttribute(R.attr.colorTheme_01, typedValue, true);
        int color = typedValue.data;

        Drawable d = getResources().getDrawable(R.drawable.icon_dateselect02);
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mDatePicker.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        mDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CalendarPicker calendarPicker = new CalendarPicker();
                calendarPicker.setSelectMode(SelectMode.MONTH);
                // The picker takes a one-based month, hence mCurrentMonth + 1.
                calendarPicker.setDate(mCurrentYear, mCurrentMonth + 1, 0);
                calendarPicker.setDateSelectedListenr(new DateSelectedListener() {
                    @Override
                    public void onDateSelectedListener(int year, int monthOfYear, int dayOfMonth) {
                        // Converts back to zero-based; picking March gives monthOfYear 3, so
                        // mCurrentMonth becomes 2 while the toast shows 3.
                        mCurrentMonth = monthOfYear - 1;
                        mCurrentYear = year;
                        String message = mCurrentYear + "/" + monthOfYear;
                        Toast.makeText(mParentActivity, message, Toast.LENGTH_SHORT).show();
                        // -1 reloads the top-level categories for the new month, which also
                        // rebuilds the spinner.
                        refreshPieChart(-1);
                        calendarPicker.dismiss();
                    }
                });
                calendarPicker.show(getFragmentManager(), "calendarDialog");
                DataProcess.InsertPressLogs("9-1");
            }
        });

        refreshPieChart(-1);
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_pie_chart);
    }

    private void setPieChart() {
        // Called on every successful refresh, so these settings and the listener are applied again
        // and the Y animation replays with each load.
        mChart.setDescription(null);
        mChart.setUsePercentValues(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(7f);
        mChart.setTransparentCircleRadius(10f);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.animateY(1500);
        mChart.getLegend().setEnabled(false); // 隱藏圖表資訊
        mChart.setDrawSliceText(false); // 隱藏扇形外的文字
        mChart.setNoDataText("本月無資料");

        // 點擊個別扇形時觸發
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e != null) {
                    // getXIndex() is the VALUES index stored at entry creation, not the position
                    // in yVals1, so the toast names the right row even when rows were skipped. It
                    // shows the raw amount, not the percentage.
                    Toast.makeText(mParentActivity, NAME_LIST[e.getXIndex()] + " : "
                            + DecimalUtils.getDecimalString(VALUES[e.getXIndex()]), Toast.LENGTH_SHORT).show();
                    DataProcess.InsertPressLogs("9-3");
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        addChartData();
    }

    private void addChartData() {
        // Nothing can be drawn until refreshPieChart has loaded data at least once.
        if (VALUES == null || NAME_LIST == null)
            return;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        ArrayList<String> xVals = new ArrayList<String>();

        // Reset before summing so the previous load's total does not carry over.
        mTotalValue = 0d;
        for(double VALUE:VALUES){
            mTotalValue += VALUE;
        }

        for (int i = 0; i < VALUES.length; i++) {
            // A row with a zero or negative amount gets no slice, and no row gets one when the
            // total is not positive; addLegend still lists every row.
            if(!(VALUES[i] > 0 && mTotalValue > 0)) {
                continue;
            }

            // Example: VALUES {990, 5, 5} sum to 1000, giving 99, 0.5 and 0.5. The two small
            // shares are raised to 1, so the slices are drawn from 99, 1 and 1, and tiny rows come
            // out slightly larger than their true share.
            double percentage = (VALUES[i] / mTotalValue) * 100;
            if(percentage < 1) {
                percentage = 1;
            }
            // The x-index i ties this slice to its VALUES and NAME_LIST row.
            yVals1.add(new Entry((float)percentage, i));
            xVals.add(NAME_LIST[i]);
        }

        // The label is never displayed because the legend is disabled in setPieChart.
        PieDataSet dataSet = new PieDataSet(yVals1, "Market Share");

        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        // These template colors are joined in a fixed order, and both a slice and its legend row
        // take the color of the VALUES index, repeating the list past its end.
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        // The data set assigns colors by position in yVals1, so a per-entry list is built to keep
        // each slice on its VALUES index color when rows are skipped.
        ArrayList<Integer> sliceColors = new ArrayList<>();
        for (Entry entry : yVals1)
            sliceColors.add(colors.get(entry.getXIndex() % colors.size()));
        dataSet.setColors(sliceColors);
        addLegend(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setDrawValues(false); // 隱藏扇形上的數值
        data.setValueTextColor(Color.GRAY);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();


        // Shows the chart and hides the placeholder, undoing cleanPieChart.
        mChart.setVisibility(View.VISIBLE);
        mNoDataText.setVisibility(View.GONE);
    }

    /**
     * Builds one legend row for each VALUES entry, including those without a slice. It reads
     * mTotalValue, so it must run after addChartData has summed it.
     */
    private void addLegend(ArrayList<Integer> colors) {
        if (mLegendLayout != null) {
            mLegendLayout.removeAllViews();
            for (int i = 0; i < VALUES.length; ++i) {
                View item = View.inflate(getContext(), R.layout.item_pie_chart_legend, null);
                TextView contentView = (TextView) item.findViewById(R.id.content);
                TextView percentageText = (TextView) item.findViewById(R.id.percentage);
                contentView.setText(getString(R.string.nt_dollar_postfix, NAME_LIST[i] + "：" + DecimalUtils.getDecimalString(VALUES[i])));

                // When the total is 0, no percentage is computed, which avoids dividing by zero;
                // the freshly inflated row keeps its layout's default text.
                if (mTotalValue != 0) {
                    double percentage = (VALUES[i] / mTotalValue) * 100;
                    // Legend shares are not raised to 1 the way slice shares are, so a 0.5% row
                    // shows 0.5 here while its slice is drawn as 1.
                    if (percentage < 0) {
                        percentageText.setText("");
                    } else {
                        percentageText.setText(getString(R.string.percentage_postfix, DecimalUtils.getDecimalString(percentage)));
                    }
                }


                int color = colors.get(i % colors.size());
                // Rebuilding the color from its red, green and blue parts drops the alpha, so the
                // swatch is always opaque.
                item.findViewById(R.id.image).setBackgroundColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));

                mLegendLayout.addView(item);
            }
            // Both click listeners are set again on each call and replace the earlier ones.
            mLegendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataProcess.InsertPressLogs("9-4");
                }
            });
            if (mTotalLayout != null) {
                mTotalLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataProcess.InsertPressLogs("9-5");
                    }
                });
                TextView content = (TextView) mTotalLayout.findViewById(R.id.content);
                TextView percentage = (TextView) mTotalLayout.findViewById(R.id.percentage);


                // The total row shows the summed mTotalValue next to a fixed percentage label.
                content.setText(getString(R.string.pie_chart_total_price, DecimalUtils.getDecimalString(mTotalValue)));
                percentage.setText(getString(R.string.pie_chart_total_percentage));
            }
        }
    }

    /**
     * Runs when DataProcess returns null. It removes the spinner's adapter so no stale categories
     * can be chosen, hides the chart behind the no-data text and empties the total and the legend.
     * VALUES, NAME_LIST and IDS keep their last contents.
     */
    private void cleanPieChart() {
        ArrayAdapter adapter = (ArrayAdapter) mSwitchSubjectSpinner.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
            mSwitchSubjectSpinner.setAdapter(null);
        }
        mChart.clear();
        mChart.setVisibility(View.GONE);
        mNoDataText.setVisibility(View.VISIBLE);

        TextView content = (TextView) mTotalLayout.findViewById(R.id.content);
        TextView percentage = (TextView) mTotalLayout.findViewById(R.id.percentage);

        content.setText("");
        percentage.setText("");
        mLegendLayout.removeAllViews();
    }

    private void refreshPieChart(int subjectId) {
        // On the first call both fields are still 0, so mCurrentYear == 0 is true and today's year
        // and zero-based month are used.
        if (mCurrentMonth < 0 || mCurrentYear == 0) {
            Calendar calendar = Calendar.getInstance();
            mCurrentYear = calendar.get(Calendar.YEAR);
            mCurrentMonth = calendar.get(Calendar.MONTH);
        }
        JSONArray jsonArray;
        // A negative subjectId loads top-level categories and updates the date label; otherwise
        // the subcategories of that category id are loaded and the label stays as it is.
        if (subjectId < 0) {
            jsonArray = DataProcess.getCategoryStatistics(mParentActivity, mCurrentMonth, mCurrentYear);
            // The label shows a one-based month, e.g. year/3 for mCurrentMonth 2.
            mDatePicker.setText(mCurrentYear + "/" + (mCurrentMonth + 1));
        } else {
            jsonArray = DataProcess.getSubCategoryStatistics(mParentActivity, mCurrentMonth, mCurrentYear, subjectId);
        }
        if (jsonArray != null) {
            ArrayList<String> nameArrayList = new ArrayList<>();
            ArrayList<Double> valueArray = new ArrayList<>();
            ArrayList<Integer> idArray = new ArrayList<>();
            for (int index = 0; index < jsonArray.length(); index++) {
                // Top-level rows read f_title, sum_amount and f_id; subcategory rows read title
                // and sum_amount without an id. Missing keys fall back to "", 0 and -1, and
                // elements that are not objects are skipped, so all lists stay the same length.
                if(subjectId < 0) {
                    JSONObject object = jsonArray.optJSONObject(index);
                    if (object != null) {
                        String name = object.optString("f_title", "");
                        double value = object.optDouble("sum_amount", 0);
                        int id = object.optInt("f_id", -1);
                        nameArrayList.add(name);
                        valueArray.add(value);
                        idArray.add(id);
                    }
                } else {
                    JSONObject object = jsonArray.optJSONObject(index);
                    if (object != null) {
                        String name = object.optString("title", "");
                        double value = object.optDouble("sum_amount", 0);
                        nameArrayList.add(name);
                        valueArray.add(value);
                    }
                }
            }

            // IDS is replaced only on top-level loads, so spinner positions still map to it while
            // a subcategory chart is showing.
            if(subjectId < 0) {
                IDS = idArray;
            }

            double[] target = new double[valueArray.size()];
            for (int i = 0; i < target.length; i++) {
                target[i] = valueArray.get(i);
            }
            VALUES = target;

            String[] nameArr = new String[nameArrayList.size()];
            NAME_LIST = nameArrayList.toArray(nameArr);

            // The spinner is rebuilt only for top-level loads, so after a subcategory load it
            // keeps showing the chosen category.
            if(subjectId < 0) {
                setSpinnerItem(nameArrayList);
            }

            setPieChart();
        } else {
            cleanPieChart();
        }
    }

    private void setSpinnerItem(ArrayList<String> nameArrayList) {
        // The counter restarts for each new adapter: the first onItemSelected call brings it to 1
        // and is ignored, and later calls act on the selection.
        mFirstCheck = 0;
        // "全部" at index 0 shifts every category down by one. NAME_LIST was already copied from
        // this list, so it is unaffected.
        nameArrayList.add(0, "全部");
        ArrayAdapter subjectListAdapter =
                new ArrayAdapter<>(mParentActivity,
                        android.R.layout.simple_spinner_item, nameArrayList);

        // Skip the selection fired when the adapter is first set
        mSwitchSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mFirstCheck++;
                if (mFirstCheck > 1) {
                    DataProcess.InsertPressLogs("9-2");
                    // Position p above 0 loads the subcategories of IDS.get(p - 1); for example,
                    // position 2 uses IDS.get(1). Position 0 reloads all categories, which
                    // rebuilds the spinner and resets the counter.
                    if(position > 0) {
                        refreshPieChart(IDS.get(position - 1));
                    } else {
                        refreshPieChart(-1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The dropdown rows use their own layout, while the closed spinner keeps
        // android.R.layout.simple_spinner_item.
        subjectListAdapter.setDropDownViewResource(R.layout.spinner_subject_item);
        mSwitchSubjectSpinner.setAdapter(subjectListAdapter);
    }
}
