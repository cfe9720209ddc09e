// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** A series of bars; the space percent is the share of each x slot left empty. */
public class BarDataSet extends DataSet<BarEntry> {
    private float mBarSpacePercent = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpacePercent = Math.max(0f, Math.min(90f, percent));
    }

    public float getBarSpacePercent() {
        return mBarSpacePercent;
    }
}
