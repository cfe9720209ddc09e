// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;

/** Draws a circle at each entry, its area in proportion to the entry's size. */
public class BubbleChart extends Chart<BubbleData> {
    public BubbleChart(Context context) {
        super(context, null);
    }

    public BubbleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float radius(Entry e) {
        float max = 0f;
        for (BubbleDataSet set : mData.getDataSets()) max = Math.max(max, set.getMaxSize());
        float size = e instanceof BubbleEntry ? ((BubbleEntry) e).getSize() : 0f;
        float full = Math.min(slotWidth() / 2f, mContent.height() / 4f);
        return max <= 0f ? 0f : (float) Math.sqrt(Math.max(0f, size) / max) * full;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            BubbleDataSet set = mData.getDataSetByIndex(k);
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                BubbleEntry e = set.getYVals().get(i);
                float x = px(e.getXIndex()), y = py(e.getVal() * mPhaseY), r = radius(e) * mPhaseY;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawCircle(x, y, r, mPaint);
                if (isHighlighted(k, e)) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(mData.getHighlightCircleWidth() * mDp);
                    // The ring keeps the set's own colour, only made opaque, whereas the library's
                    // renderer draws it darker, at half the brightness.
                    mPaint.setColor(Color.rgb(Color.red(set.getColor()), Color.green(set.getColor()),
                            Color.blue(set.getColor())));
                    canvas.drawCircle(x, y, r, mPaint);
                }
                if (drawsValues(set)) {
                    drawValue(canvas, e.getVal(), x, y - mData.getValueTextSize() * mDp / 2f, true);
                }
            }
        }
    }

    @Override
    protected float hitDistance(int dataSetIndex, Entry e, float x, float y) {
        float d = (float) Math.hypot(x - px(e.getXIndex()), y - py(e.getVal()));
        return d <= Math.max(radius(e), 40f * mDp) ? d : Float.POSITIVE_INFINITY;
    }
}
