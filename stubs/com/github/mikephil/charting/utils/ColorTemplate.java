// Stand-in for MPAndroidChart v2's ColorTemplate (the library is not served by a registry): four
// sets of five slice colours chosen for the stand-in, and Android's holo blue.
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            0xFFF06292, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF4FC3F7
    };
    public static final int[] COLORFUL_COLORS = {
            0xFFC62828, 0xFFEF6C00, 0xFFF9A825, 0xFF2E7D32, 0xFF1565C0
    };
    public static final int[] LIBERTY_COLORS = {
            0xFF90A4AE, 0xFFA1887F, 0xFF7986CB, 0xFF4DB6AC, 0xFFBA68C8
    };
    public static final int[] PASTEL_COLORS = {
            0xFFF8BBD0, 0xFFD1C4E9, 0xFFB3E5FC, 0xFFC8E6C9, 0xFFFFECB3
    };

    private ColorTemplate() {
    }

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
