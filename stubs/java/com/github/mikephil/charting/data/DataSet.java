// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of entries drawn in one colour. */
public abstract class DataSet<E extends Entry> {
    private final List<E> mYVals;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mDrawValues = true;

    public DataSet(List<E> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<E>() : yVals;
        mLabel = label;
    }

    public List<E> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Empty, this gives Float.MAX_VALUE and getYMax gives -Float.MAX_VALUE; MPAndroidChart's
     * DataSet gives 0 for both.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (E e : mYVals) min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (E e : mYVals) max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }
}
