// Stand-in for MPAndroidChart v2's PercentFormatter (the library is not served by a registry):
// a value as a percentage with one decimal.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return mFormat.format(value) + " %";
    }
}
