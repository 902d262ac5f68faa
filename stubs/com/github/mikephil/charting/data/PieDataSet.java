// Stand-in for MPAndroidChart v2's PieDataSet (the library is not served by a registry): the entries
// of a pie, one slice each, and the slice colours, used in turn; the label and the value and
// slice-space settings are ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<Entry> mYVals;
    private List<Integer> mColors = Collections.singletonList(ColorTemplate.getHoloBlue());
    /** How far, in dp, the selected slice moves out of the pie. */
    private float mSelectionShift;

    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setSliceSpace(float degrees) {
    }

    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }
}
