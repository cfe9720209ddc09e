// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** A series of bubbles. */
public class BubbleDataSet extends DataSet<BubbleEntry> {
    public BubbleDataSet(List<BubbleEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The colour with the given alpha (0-255). */
    public void setColor(int color, int alpha) {
        setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public float getMaxSize() {
        float max = 0f;
        for (BubbleEntry e : getYVals()) max = Math.max(max, e.getSize());
        return max;
    }
}
