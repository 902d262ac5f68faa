// Stand-in for MPAndroidChart v2's Legend (the library is not served by a registry): setEnabled does
// nothing, as the stand-in PieChart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
