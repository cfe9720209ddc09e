// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colours. */
public class ColorTemplate {
    /** Soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 145),
            Color.rgb(145, 220, 240), Color.rgb(255, 150, 165)
    };
}
