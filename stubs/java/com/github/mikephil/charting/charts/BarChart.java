// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

/** Draws bars from 0 to each value; several data sets stand side by side in each x slot. */
public class BarChart extends Chart<BarData> {
    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a grey column behind each bar, the full height of the plot. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Values are written above the bars when on, else just inside their tops. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** The screen rectangle of a bar of the data, or null when it is not in the data. */
    public RectF getBarBounds(BarEntry e) {
        if (!hasData()) return null;
        prepare();
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            if (mData.getDataSetByIndex(k).getYVals().contains(e)) return barRect(k, e, 1f);
        }
        return null;
    }

    /** The screen point of an entry's value. */
    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (!hasData() || e == null) return null;
        prepare();
        return new PointF(px(e.getXIndex()), py(e.getVal()));
    }

    private RectF barRect(int dataSetIndex, Entry e, float phaseY) {
        BarDataSet set = mData.getDataSetByIndex(dataSetIndex);
        float group = slotWidth() * (1f - set.getBarSpacePercent() / 100f);
        float bar = group / Math.max(1, mData.getDataSetCount());
        float left = px(e.getXIndex()) - group / 2f + dataSetIndex * bar;
        float base = Math.max(mAxisLeft.getAxisMinimum(), Math.min(mAxisLeft.getAxisMaximum(), 0f));
        float top = py(base + (e.getVal() - base) * phaseY);
        float bottom = py(base);
        return new RectF(left, Math.min(top, bottom), left + bar, Math.max(top, bottom));
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            BarDataSet set = mData.getDataSetByIndex(k);
            int n = visibleCount(set);
            for (int i = 0; i < n; i++) {
                BarEntry e = set.getYVals().get(i);
                RectF r = barRect(k, e, mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(r.left, mContent.top, r.right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(r, mPaint);
                if (isHighlighted(k, e)) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(r, mPaint);
                }
                if (drawsValues(set)) {
                    float y = e.getVal() >= 0 ? r.top : r.bottom;
                    drawValue(canvas, e.getVal(), r.centerX(), y, !mDrawValueAboveBar);
                }
            }
        }
    }

    /** A tap anywhere in a bar's column selects it; else the nearest column within half a slot. */
    @Override
    protected float hitDistance(int dataSetIndex, Entry e, float x, float y) {
        RectF r = barRect(dataSetIndex, e, 1f);
        if (x >= r.left && x <= r.right) return 0f;
        float d = Math.abs(x - r.centerX());
        return d <= slotWidth() / 2f ? d : Float.POSITIVE_INFINITY;
    }
}
