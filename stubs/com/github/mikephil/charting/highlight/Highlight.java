// Stand-in for MPAndroidChart v2's Highlight (the library is not served by a registry): which entry
// (by x index) is selected.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int mXIndex;

    public Highlight(int xIndex) {
        mXIndex = xIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
