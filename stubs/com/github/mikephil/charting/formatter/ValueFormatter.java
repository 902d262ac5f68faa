// Stand-in for MPAndroidChart v2's ValueFormatter (the library is not served by a registry): turns
// an entry's value into its label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
