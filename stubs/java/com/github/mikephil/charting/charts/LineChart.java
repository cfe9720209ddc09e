// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Draws each data set as a line through its entries, with a circle on each entry. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context, null);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            LineDataSet set = mData.getDataSetByIndex(k);
            // Sorts a copy by x index, so entries listed out of order still draw left to right;
            // the library does not sort and expects them in x order already.
            List<Entry> entries = new ArrayList<Entry>(set.getYVals());
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return a.getXIndex() - b.getXIndex();
                }
            });
            entries = entries.subList(0, visibleCount(set));
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) path.moveTo(px(e.getXIndex()), py(e.getVal() * mPhaseY));
                else path.lineTo(px(e.getXIndex()), py(e.getVal() * mPhaseY));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDp);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            float r = set.getCircleSize() * mDp;
            for (Entry e : entries) {
                float x = px(e.getXIndex()), y = py(e.getVal() * mPhaseY);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, r, mPaint);
                mPaint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, r / 2f, mPaint);
                if (isHighlighted(k, e)) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(mDp);
                    mPaint.setColor(set.getHighLightColor());
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
                if (drawsValues(set)) drawValue(canvas, e.getVal(), x, y - r, false);
            }
        }
    }
}
