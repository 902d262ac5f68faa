// Stand-in for MPAndroidChart v2's PieData (the library is not served by a registry): the x labels
// and the one data set of a PieChart; the value-text settings are only kept (no values are drawn).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieData {

    private final List<String> mXVals;
    private final PieDataSet mDataSet;
    private ValueFormatter mValueFormatter;
    private float mValueTextSize;
    private boolean mDrawValues = true;
    private int mValueTextColor;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }
}
