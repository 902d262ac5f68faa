// Stand-in for MPAndroidChart v2's Legend (the library is not served by a registry): only whether
// it is enabled is kept; the stand-in PieChart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
