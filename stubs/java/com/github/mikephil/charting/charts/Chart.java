// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * A chart with an x axis of labels, a value axis on each side, limit lines, a legend and a
 * description. The data are drawn against the left axis; the subclasses draw the series. A tap
 * selects the nearest value and tells the listener.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected Highlight mHighlight;
    protected int mMaxVisibleCount = 100;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    /** The plot area, from the last layout pass (onDraw or a lookup). */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDp;
    private OnChartValueSelectedListener mListener;
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = 9f;
    private int mBorderColor;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mHighlightEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private ValueAnimator mAnimator;
    private final DecimalFormat mValueFormat = new DecimalFormat("#,##0.##");

    protected Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = context.getResources().getDisplayMetrics().density;
    }

    /** Sets the data (null clears it) and redraws. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    /** In dp, kept between 6 and 16. */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = Math.max(6f, Math.min(16f, size));
    }

    /** A frame of this colour is drawn round the plot area once a colour is set. */
    public void setBorderColor(int color) {
        // Any non-zero colour turns the frame on here, whereas in the library the frame also needs
        // setDrawBorders(true), which is off by default.
        mBorderColor = color;
    }

    /** Fills the plot area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Values are written on the chart only while there are fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** When off, a tap selects nothing and the listener is not told. */
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
        if (!enabled) mHighlight = null;
    }

    /** Kept for the call's sake: this stand-in does not drag, zoom or pinch. */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    /** Grows the series in from the left over the given milliseconds. */
    public void animateX(int durationMillis) {
        animateXY(durationMillis, 0);
    }

    /** Grows the series in from the left and up from the bottom. */
    public void animateXY(final int durationX, final int durationY) {
        if (mAnimator != null) mAnimator.cancel();
        final int total = Math.max(1, Math.max(durationX, durationY));
        mAnimator = ValueAnimator.ofFloat(0f, total);
        mAnimator.setDuration(total);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float t = (Float) a.getAnimatedValue();
                mPhaseX = durationX <= 0 ? 1f : Math.min(1f, t / durationX);
                mPhaseY = durationY <= 0 ? 1f : Math.min(1f, t / durationY);
                invalidate();
            }
        });
        mAnimator.start();
    }

    // ---- layout -------------------------------------------------------------------------------

    protected boolean hasData() {
        return mData != null && mData.getYValCount() > 0;
    }

    protected float slotWidth() {
        return mContent.width() / Math.max(1, mData.getXValCount());
    }

    /** The screen x of an x index: the middle of its slot. */
    protected float px(int xIndex) {
        return mContent.left + (xIndex + 0.5f) * slotWidth();
    }

    /** The screen y of a value on the left axis. */
    protected float py(float val) {
        float min = mAxisLeft.getAxisMinimum(), max = mAxisLeft.getAxisMaximum();
        return mContent.bottom - (val - min) / (max - min) * mContent.height();
    }

    private void axisText(YAxis axis) {
        mText.setTextSize(axis.getTextSize() * mDp);
        mText.setTypeface(axis.getTypeface());
        mText.setColor(axis.getTextColor());
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        axisText(axis);
        float w = 0f;
        for (float v : axis.getTicks()) w = Math.max(w, mText.measureText(axis.getFormattedLabel(v)));
        return w + 5f * mDp;
    }

    private boolean hasLegend() {
        if (!mLegend.isEnabled()) return false;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) return true;
        }
        return false;
    }

    private float legendWidth() {
        legendText();
        float w = 0f;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null) w = Math.max(w, mText.measureText(set.getLabel()));
        }
        return w + (mLegend.getFormSize() + 4f) * mDp;
    }

    private void legendText() {
        mText.setTextSize(mLegend.getTextSize() * mDp);
        mText.setTypeface(mLegend.getTypeface());
        mText.setColor(mLegend.getTextColor());
    }

    /** Works out the axes and the plot area for the current size and data. */
    protected void prepare() {
        mAxisLeft.computeAxis(mData.getYMin(), mData.getYMax());
        mAxisRight.computeAxis(mData.getYMin(), mData.getYMax());
        float pad = 6f * mDp;
        float left = pad + labelWidth(mAxisLeft);
        float right = getWidth() - pad - labelWidth(mAxisRight);
        mText.setTextSize(mXAxis.getTextSize() * mDp);
        float bottom = getHeight() - pad - (mXAxis.isEnabled() ? mText.getTextSize() + pad : 0f);
        if (hasLegend()) {
            if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
                right -= legendWidth() + pad;
            } else {
                legendText();
                bottom -= Math.max(mText.getTextSize(), mLegend.getFormSize() * mDp) + pad;
            }
        }
        mContent.set(left, pad + 6f * mDp, Math.max(left + 1f, right), Math.max(pad + 7f * mDp, bottom));
    }

    // ---- drawing ------------------------------------------------------------------------------

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            mText.setTextSize(12f * mDp);
            mText.setTypeface(null);
            mText.setColor(Color.BLACK);
            mText.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mText);
            mText.setTextAlign(Paint.Align.LEFT);
            return;
        }
        prepare();
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();
        drawLimitLines(canvas, mAxisLeft);
        drawLimitLines(canvas, mAxisRight);
        drawLegend(canvas);
        if (mDescription.length() > 0) {
            mText.setTextSize(mDescriptionTextSize * mDp);
            mText.setTypeface(null);
            mText.setColor(mDescriptionColor);
            mText.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - 6f * mDp, getHeight() - 6f * mDp, mText);
            mText.setTextAlign(Paint.Align.LEFT);
        }
        if (mBorderColor != 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDp);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(mContent, mPaint);
        }
    }

    /** Draws the series of the data; the canvas is clipped to the plot area. */
    protected abstract void drawData(Canvas canvas);

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        axisText(axis);
        mText.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, mDp / 2f));
        mPaint.setColor(axis.getGridColor());
        for (float v : axis.getTicks()) {
            float y = mContent.bottom - (v - min) / (max - min) * mContent.height();
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            float x = left ? mContent.left - 5f * mDp : mContent.right + 5f * mDp;
            canvas.drawText(axis.getFormattedLabel(v), x, y + mText.getTextSize() / 3f, mText);
        }
        float x = left ? mContent.left : mContent.right;
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        mText.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        List<String> labels = mData.getXVals();
        mText.setTextSize(mXAxis.getTextSize() * mDp);
        mText.setTypeface(mXAxis.getTypeface());
        mText.setColor(mXAxis.getTextColor());
        mText.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (String s : labels) widest = Math.max(widest, mText.measureText(s == null ? "" : s));
        float need = widest + mXAxis.getSpaceBetweenLabels() * mText.measureText("h");
        int step = Math.max(1, (int) Math.ceil(need / Math.max(1f, slotWidth())));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(1f, mDp / 2f));
        mPaint.setColor(mXAxis.getGridColor());
        for (int i = 0; i < labels.size(); i += step) {
            float x = px(i);
            if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            String s = labels.get(i);
            canvas.drawText(s == null ? "" : s, x, mContent.bottom + 6f * mDp + mText.getTextSize(), mText);
        }
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        mText.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        for (LimitLine l : axis.getLimitLines()) {
            if (l.getLimit() < min || l.getLimit() > max) continue;
            float y = mContent.bottom - (l.getLimit() - min) / (max - min) * mContent.height();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(l.getLineWidth() * mDp);
            mPaint.setColor(l.getLineColor());
            mPaint.setPathEffect(l.getDashPathEffect());
            Path p = new Path();
            p.moveTo(mContent.left, y);
            p.lineTo(mContent.right, y);
            canvas.drawPath(p, mPaint);
            mPaint.setPathEffect(null);
            if (l.getLabel() != null && l.getLabel().length() > 0) {
                mText.setTextSize(9f * mDp);
                mText.setTypeface(null);
                mText.setColor(l.getTextColor());
                mText.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), mContent.right - 4f * mDp, y - 4f * mDp, mText);
                mText.setTextAlign(Paint.Align.LEFT);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!hasLegend()) return;
        legendText();
        float form = mLegend.getFormSize() * mDp;
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? getWidth() - legendWidth() - 6f * mDp : mContent.left;
        float y = right ? mContent.top + form : getHeight() - 6f * mDp;
        mPaint.setStyle(Paint.Style.FILL);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel();
            if (label == null || label.length() == 0) continue;
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - form, x + form, y, mPaint);
            canvas.drawText(label, x + form + 4f * mDp, y, mText);
            if (right) {
                y += Math.max(form, mText.getTextSize()) + 5f * mDp;
            } else {
                x += form + 4f * mDp + mText.measureText(label) + mLegend.getXEntrySpace() * mDp;
            }
        }
    }

    /** Writes a value above (or, when inside is true, just below) the given point. */
    protected void drawValue(Canvas canvas, float val, float x, float y, boolean inside) {
        mText.setTextSize(mData.getValueTextSize() * mDp);
        mText.setTypeface(mData.getValueTypeface());
        mText.setColor(mData.getValueTextColor());
        mText.setTextAlign(Paint.Align.CENTER);
        float ty = inside ? y + mText.getTextSize() + 2f * mDp : y - 4f * mDp;
        canvas.drawText(mValueFormat.format(val), x, ty, mText);
        mText.setTextAlign(Paint.Align.LEFT);
    }

    /** Whether values are written at all: the set's switch and the visible-value limit. */
    protected boolean drawsValues(DataSet<? extends Entry> set) {
        return set.isDrawValuesEnabled() && mData.getYValCount() < mMaxVisibleCount;
    }

    /** How many entries of a set the x animation has reached. */
    protected int visibleCount(DataSet<? extends Entry> set) {
        return (int) Math.ceil(set.getEntryCount() * mPhaseX);
    }

    // ---- selection ----------------------------------------------------------------------------

    /**
     * How far a tap at (x, y) is from an entry, in pixels, or infinity when it is too far to
     * select it.
     */
    protected float hitDistance(int dataSetIndex, Entry e, float x, float y) {
        float d = (float) Math.hypot(x - px(e.getXIndex()), y - py(e.getVal()));
        return d <= 40f * mDp ? d : Float.POSITIVE_INFINITY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) return false;
        if (ev.getActionMasked() != MotionEvent.ACTION_UP) return true;
        if (!hasData() || !mHighlightEnabled) return true;
        prepare();
        Entry best = null;
        int bestSet = -1;
        float bestDist = Float.POSITIVE_INFINITY;
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            for (Entry e : mData.getDataSetByIndex(k).getYVals()) {
                float d = hitDistance(k, e, ev.getX(), ev.getY());
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                    bestSet = k;
                }
            }
        }
        if (best == null) {
            mHighlight = null;
            if (mListener != null) mListener.onNothingSelected();
        } else {
            // A tap on the value already selected selects it again here, whereas the library
            // clears the selection and reports that nothing is selected.
            mHighlight = new Highlight(best.getXIndex(), bestSet);
            if (mListener != null) mListener.onValueSelected(best, bestSet, mHighlight);
        }
        invalidate();
        performClick();
        return true;
    }

    /** Whether this entry of this set is the selected one. */
    protected boolean isHighlighted(int dataSetIndex, Entry e) {
        return mHighlight != null && mHighlight.getDataSetIndex() == dataSetIndex
                && mHighlight.getXIndex() == e.getXIndex();
    }
}
