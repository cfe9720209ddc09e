// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The data of a BubbleChart. */
public class BubbleData extends ChartData<BubbleDataSet> {
    private float mHighlightCircleWidth = 2.5f;

    public BubbleData(List<String> xVals, List<BubbleDataSet> dataSets) {
        super(xVals, dataSets);
    }

    /** In dp: the ring drawn round a selected bubble. */
    public void setHighlightCircleWidth(float width) {
        mHighlightCircleWidth = width;
    }

    public float getHighlightCircleWidth() {
        return mHighlightCircleWidth;
    }
}
