/*
 * Draws an oval that fills the view, split by a chord into a filled segment and an empty
 * remainder, like a level in a round vessel. The fill percentage sets the depth of the filled
 * segment, and the offset degree sets which direction it faces. Values come from XML attributes or
 * from the setters. The setters do not repaint; animate changes the percentage over time, on
 * Honeycomb and later, and repaints each frame.
 */
package comm.cchong.Common.Widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

public class FilledCircleView extends View {
    protected int mFillColor = Color.BLACK;
    protected int mEmptyColor = Color.WHITE;
    protected float mFillPercentage = 0;
    protected int mOffsetDegree = 0;


    private Paint mPaint = new Paint();
    private RectF mRectF = new RectF();

    public FilledCircleView(Context context) {
        super(context);
    }

    public FilledCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttr(attrs);
    }

    public FilledCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttr(attrs);
    }

    private void parseAttr(AttributeSet attrs) {
        // Attributes are read by index: 0 empty colour, 1 fill colour, 2 fill percentage, 3
        // offset. When an attribute is absent, both colours default to black here, unlike the
        // white field default used by the single-argument constructor.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FilledCircleView);
        setEmptyColor(typedArray.getColor(0, Color.BLACK));
        setFillColor(typedArray.getColor(1, Color.BLACK));
        setFillPercentage(typedArray.getFloat(2, 0));
        setOffsetDegree(typedArray.getInteger(3, 0));
        // Returns the TypedArray to the system's pool; it must not be read after this.
        typedArray.recycle();
    }

    @TargetApi(11)
    public void animate(float initFillPercentage, float finalPercentage, int duration) {
        // Keeps the current offset and colours and animates only the percentage.
        animate(initFillPercentage, finalPercentage, mOffsetDegree, mFillColor, mEmptyColor, duration);
    }

    @TargetApi(11)
    public void animate(float initFillPercentage, float finalPercentage, int offSetDegree, int fillColor, int emptyColor, int duration) {
        // These setters do not repaint on their own; the animator's invalidate, or the one in the
        // fallback branch, draws them.
        setOffsetDegree(offSetDegree);
        setFillColor(fillColor);
        setEmptyColor(emptyColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Interpolates linearly: from 0.2 to 0.8 at fraction 0.5 gives 0.2 + 0.6 * 0.5 = 0.5.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), initFillPercentage,
                    finalPercentage);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setFillPercentage((Float)animation.getAnimatedValue());
                    invalidate();
                }
            });

            animator.setDuration(duration);
            animator.start();
        } else {
            // Below Honeycomb the view jumps straight to the final percentage.
            setFillPercentage(finalPercentage);
            invalidate();
        }
    }

    public int getEmptyColor() {
        return mEmptyColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public float getFillPercentage() {
        return mFillPercentage;
    }

    public int getOffsetDegree() {
        return mOffsetDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is reset to the full view on every draw, so a non-square view gives an
        // ellipse.
        mRectF.left = 0;
        mRectF.top = 0;
        mRectF.right = getWidth();
        mRectF.bottom = getHeight();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPaint.setColor(mFillColor);

        // arc angle whose chord cuts off the filled share of the circle area
        int degree;
        if (getFillPercentage() < 0.5) {
            // The value works as a depth along the diameter: 0.25 gives 2 * acos(0.5) = 120
            // degrees, a segment a quarter of the diameter deep, and 0.5 gives 180.
            degree = (int)(2 * Math.acos(1 - 2 * getFillPercentage()) * 180 / Math.PI);
        } else {
            // Above half, the empty part is sized the same way and subtracted: 0.75 gives 360 -
            // 120 = 240 degrees.
            degree = 360 - (int)(2 * Math.acos(2 * getFillPercentage() - 1) * 180 / Math.PI);
        }

        // Centres the filled arc on the offset. Canvas angles run clockwise from 3 o'clock, so
        // offset 90 with 120 degrees starts at 30, facing down.
        int startAngle = getOffsetDegree() - degree / 2;
        // Shifts a negative or zero start into the range above 0 up to 360.
        while (startAngle <= 0) {
            startAngle = startAngle + 360;
        }

        // With useCenter false and a fill style, drawArc fills the region between the arc and its
        // chord rather than a pie wedge.
        canvas.drawArc(mRectF, startAngle, degree, false, mPaint);

        mPaint.setColor(mEmptyColor);
        // The empty arc starts where the filled one ends and covers the rest of the full turn.
        canvas.drawArc(mRectF, (startAngle + degree) % 360, 360 - degree, false, mPaint);
    }

    public void setEmptyColor(int emptyColor) {
        mEmptyColor = emptyColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public void setFillPercentage(float fillPercentage) {
        mFillPercentage = fillPercentage;
    }

    public void setOffsetDegree(int offsetDegree) {
        mOffsetDegree = offsetDegree;
    }

    @TargetApi(11)
    private static class FloatEvaluator implements TypeEvaluator {
        public Float interpolate(float fraction, Float startValue, Float endValue) {
            return startValue + ((endValue - startValue) * fraction);
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float)startValue, (Float)endValue);
        }
    }
}
