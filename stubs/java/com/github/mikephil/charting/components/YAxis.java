// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A value axis: its range (fixed, or from the data with space above and below), its labels and
 * its limit lines.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
    private float mCustomMin = Float.NaN;
    private float mCustomMax = Float.NaN;
    private boolean mStartAtZero = true;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private int mLabelCount = 6;
    private ValueFormatter mFormatter;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private String mOneLabel;
    private String mZeroLabel;
    private float mMin = 0f;
    private float mMax = 1f;
    private float[] mTicks = new float[0];
    private DecimalFormat mDefaultFormat = new DecimalFormat("0");

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setAxisMinValue(float min) {
        mCustomMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomMax = max;
    }

    /** When on, a range taken from the data reaches down to 0. */
    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    /** Space added above the data range, in percent of that range. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    /** Space added below the data range, in percent of that range. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    /** About how many labels to draw, 2 to 25; force is accepted for the call's sake. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    public void setValueFormatter(ValueFormatter f) {
        mFormatter = f;
    }

    public void setPosition(YAxisLabelPosition pos) {
        mPosition = pos;
    }

    public YAxisLabelPosition getPosition() {
        return mPosition;
    }

    /**
     * Yes/no data: only the values 1 and 0 are labelled, with these texts; no other label is
     * drawn.
     */
    public void setBooleanLabels(String one, String zero) {
        mOneLabel = one;
        mZeroLabel = zero;
    }

    /** Works out the range and the labelled values for data between dataMin and dataMax. */
    public void computeAxis(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (mStartAtZero) {
            if (min > 0f) min = 0f;
            if (max < 0f) max = 0f;
        }
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = Math.max(1f, Math.abs(max));
            max += range / 2f;
            min -= range / 2f;
        }
        if (!(mStartAtZero && min == 0f)) min -= range * mSpaceBottom / 100f;
        max += range * mSpaceTop / 100f;
        if (!Float.isNaN(mCustomMin)) min = mCustomMin;
        if (!Float.isNaN(mCustomMax)) max = mCustomMax;
        if (max <= min) max = min + 1f;
        mMin = min;
        mMax = max;

        if (mOneLabel != null || mZeroLabel != null) {
            List<Float> t = new ArrayList<Float>();
            if (0f >= min && 0f <= max) t.add(0f);
            if (1f >= min && 1f <= max) t.add(1f);
            mTicks = new float[t.size()];
            for (int i = 0; i < mTicks.length; i++) mTicks[i] = t.get(i);
            return;
        }
        double raw = (max - min) / (mLabelCount - 1);
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / mag;
        double step = (r > 5 ? 10 : r > 2 ? 5 : r > 1 ? 2 : 1) * mag;
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6; v += step) n++;
        mTicks = new float[n];
        for (int i = 0; i < n; i++) mTicks[i] = (float) (first + i * step);
        int digits = (int) Math.max(0, -Math.floor(Math.log10(step)));
        StringBuilder p = new StringBuilder("#,##0");
        if (digits > 0) p.append('.');
        for (int i = 0; i < digits; i++) p.append('0');
        mDefaultFormat = new DecimalFormat(p.toString());
    }

    public float getAxisMinimum() {
        return mMin;
    }

    public float getAxisMaximum() {
        return mMax;
    }

    /** The values that get a label and a grid line, from the last computeAxis. */
    public float[] getTicks() {
        return mTicks;
    }

    /** The label of a tick: the yes/no text, the set formatter's text, or the plain number. */
    public String getFormattedLabel(float value) {
        if (mOneLabel != null || mZeroLabel != null) {
            String s = Math.abs(value - 1f) < 1e-4 ? mOneLabel : Math.abs(value) < 1e-4 ? mZeroLabel : null;
            return s == null ? "" : s;
        }
        return mFormatter != null ? mFormatter.getFormattedValue(value) : mDefaultFormat.format(value);
    }
}
