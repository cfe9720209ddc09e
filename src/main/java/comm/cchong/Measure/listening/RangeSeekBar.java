/*
 * A two-thumb range picker. mValues holds both thumbs in scale units. toX maps them to pixels for
 * drawing, and toValue maps a touch back into setThumbValue, which clamps it. mActive tracks the
 * dragged thumb from ACTION_DOWN to UP or CANCEL, with onSeekStart and onSeekStop around the drag.
 * onCreate reports both values once, at the first layout with a real width. The setters redraw
 * without calling the listener.
 */
package comm.cchong.Measure.listening;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with two thumbs (0 the lower, 1 the upper) choosing a range of the scale.
 * Dragging moves the nearer thumb, which cannot pass the other one.
 */
public class RangeSeekBar extends View {

    public interface SeekListener {
        /** Once per thumb, when the bar is first laid out. */
        public void onCreate(RangeSeekBar rangeSeekBar, int thumb, float value);

        public void onSeek(RangeSeekBar rangeSeekBar, int thumb, float value);

        public void onSeekStart(RangeSeekBar rangeSeekBar, int thumb, float value);

        public void onSeekStop(RangeSeekBar rangeSeekBar, int thumb, float value);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private float mMin = 0;
    private float mMax = 100;
    /**
     * Lower and upper value. Every setter moves both values in the same direction, so mValues[0]
     * <= mValues[1] holds from the start values on.
     */
    private final float[] mValues = {0, 100};
    private int mActive = -1;
    private boolean mCreated = false;
    private SeekListener mListener;

    public RangeSeekBar(Context context) {
        super(context);
        mRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setListener(SeekListener listener) {
        mListener = listener;
    }

    public void setScaleRangeMin(float min) {
        mMin = min;
        mValues[0] = Math.max(mValues[0], min);
        mValues[1] = Math.max(mValues[1], min);
        invalidate();
    }

    public void setScaleRangeMax(float max) {
        mMax = max;
        mValues[0] = Math.min(mValues[0], max);
        mValues[1] = Math.min(mValues[1], max);
        invalidate();
    }

    /**
     * Clamps to the scale first, then against the other thumb. With values {30, 70}, thumb 0 and
     * 90 stay 90 after the scale clamp, then min(90, 70) = 70. Only 0 and 1 are valid; 2 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setThumbValue(int thumb, float value) {
        value = Math.max(mMin, Math.min(mMax, value));
        mValues[thumb] = thumb == 0 ? Math.min(value, mValues[1]) : Math.max(value, mValues[0]);
        invalidate();
    }

    public float getThumbValue(int thumb) {
        return mValues[thumb];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (mRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (mRadius * 3), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs once. The listener must be set before the first layout, because mCreated becomes
        // true even when no listener is there to hear onCreate.
        if (!mCreated && w > 0) {
            mCreated = true;
            if (mListener != null) {
                mListener.onCreate(this, 0, mValues[0]);
                mListener.onCreate(this, 1, mValues[1]);
            }
        }
    }

    private float toX(float value) {
        // The track runs from mRadius to the width minus mRadius, and span falls back to 1 when
        // the scale is empty or reversed. With width 500, radius 25 and scale 0..100, value 40
        // sits at 25 + 450 * 40 / 100 = 205.
        float span = mMax > mMin ? mMax - mMin : 1;
        return mRadius + (getWidth() - 2 * mRadius) * (value - mMin) / span;
    }

    private float toValue(float x) {
        float width = Math.max(1, getWidth() - 2 * mRadius);
        return mMin + (mMax - mMin) * (x - mRadius) / width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        mPaint.setStrokeWidth(mRadius / 3);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(mRadius, y, getWidth() - mRadius, y, mPaint);
        mPaint.setColor(0xFFE53935);
        canvas.drawLine(toX(mValues[0]), y, toX(mValues[1]), y, mPaint);
        canvas.drawCircle(toX(mValues[0]), y, mRadius, mPaint);
        canvas.drawCircle(toX(mValues[1]), y, mRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On equal distance the lower thumb is taken.
                mActive = Math.abs(event.getX() - toX(mValues[0])) <= Math.abs(event.getX() - toX(mValues[1])) ? 0 : 1;
                // Needed because equal values give equal distances, so the rule above would always
                // pick the lower thumb, which cannot move right past the upper one.
                if (mValues[0] == mValues[1]) {
                    // Stacked thumbs: the side touched decides which one moves.
                    mActive = event.getX() < toX(mValues[0]) ? 0 : 1;
                }
                if (mListener != null) {
                    mListener.onSeekStart(this, mActive, mValues[mActive]);
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mActive >= 0) {
                    setThumbValue(mActive, toValue(event.getX()));
                    if (mListener != null) {
                        mListener.onSeek(this, mActive, mValues[mActive]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mActive >= 0 && mListener != null) {
                    mListener.onSeekStop(this, mActive, mValues[mActive]);
                }
                mActive = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
