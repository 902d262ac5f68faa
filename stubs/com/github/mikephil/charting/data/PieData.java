// Stand-in for MPAndroidChart v2's PieData (the library is not served by a registry): the one data
// set of a PieChart; the x labels and the value-text settings are ignored (no text is drawn).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieData {

    private final PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }
}
