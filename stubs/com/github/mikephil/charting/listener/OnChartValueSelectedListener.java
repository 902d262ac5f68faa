// Stand-in for MPAndroidChart v2's OnChartValueSelectedListener (the library is not served by a
// registry): told which slice a tap selected, or that a tap selected nothing.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
