// Stand-in for MPAndroidChart v2's Highlight (the library is not served by a registry): which entry
// (by x index) of which data set is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;
    private final int mDataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
