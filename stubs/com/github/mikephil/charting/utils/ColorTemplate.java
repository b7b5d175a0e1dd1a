// Stand-in for the pie chart library, which is not served here: ready-made colour lists (colours chosen here).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * Unlike the library's MATERIAL_COLORS, which has four entries, this list has five.
     */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(40, 110, 200), Color.rgb(60, 150, 70), Color.rgb(240, 130, 20),
            Color.rgb(200, 50, 50), Color.rgb(120, 60, 170)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(250, 90, 60), Color.rgb(250, 200, 10), Color.rgb(10, 180, 150),
            Color.rgb(110, 90, 230), Color.rgb(250, 120, 170)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 30, 30), Color.rgb(30, 160, 60), Color.rgb(30, 90, 200),
            Color.rgb(230, 170, 20), Color.rgb(140, 40, 160)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(110, 160, 190), Color.rgb(90, 130, 160), Color.rgb(150, 190, 200),
            Color.rgb(70, 110, 140), Color.rgb(180, 210, 220)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(250, 180, 190), Color.rgb(250, 220, 180), Color.rgb(240, 240, 170),
            Color.rgb(180, 230, 200), Color.rgb(180, 210, 250)
    };

    public static int getHoloBlue() {
        return Color.rgb(40, 150, 220);
    }
}
