/*
 * Draws a thick ring: a plain full circle in a resource colour as background, then a filled band
 * with rounded ends, painted with a sweep gradient and covering sweepAngle degrees from
 * startAngle. onDraw must set the centre and inner radius before buildRingPath reads them. start
 * animates the sweep from a full 360 down to its current value and keeps the animator so clear can
 * cancel it. setDuration sets the length of that animation.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistantPro.R;

public class ArcViewNew extends RelativeLayout implements Animation2 {
    /**
     * Five colours at even stops; the first and last are equal, so the gradient meets itself where
     * the sweep wraps around.
     */
    private static final int[] gradientColors = new int[] { -10631497, -11687966, -10697542, -9311357, -10631497 };
    private static final float[] gradientPositions = new float[] { 0.0f, 0.25f, 0.5f, 0.75f, 1.0f };
    private float startAngle = -90;
    private float sweepAngle = 359;
    private float cx,cy;
    private float innerRadius;
    private float thickness;
    private Paint paint;
    private long mDuration = 1000;
    private ValueAnimator mAnimator;

    public ArcViewNew(Context context) {
        super(context);
        init();
    }

    public ArcViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public ArcViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Builds the band's outline in four parts: a semicircular cap of diameter thickness at the
     * start, centred on the band's mid radius; the outer arc forward; a cap at the end; and the
     * inner arc backward. Each arcTo joins the previous point with a straight line. With width 200
     * px and thickness 36 px, cx is 100, innerRadius 64, the mid radius 82 and the outer edge 100.
     */
    private Path buildRingPath() {
        float endAngle = startAngle + sweepAngle;
        float roundkRadius = (innerRadius + thickness / 2);
        float startx = cx +  ((float) Math.cos(Math.toRadians(startAngle)) * roundkRadius);
        float starty = cy + ((float) Math.sin(Math.toRadians(startAngle)) * roundkRadius);
        float endx = cx + ((float) Math.cos(Math.toRadians(endAngle)) * roundkRadius);
        float endy = cy + ((float) Math.sin(Math.toRadians(endAngle)) * roundkRadius);

        float startArcx = cx - innerRadius;
        float startArcy = cy - innerRadius;
        float endArcx = cx + innerRadius;
        float endArcy = cy + innerRadius;

        RectF innerOval = new RectF(startArcx, startArcy, endArcx, endArcy);
        RectF outerOval = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        
        float ax = startx - thickness / 2;
        float ay = starty - thickness / 2;
        float bx = startx + thickness / 2;
        float by = starty + thickness / 2;
        RectF start = new RectF(ax, ay, bx, by);

        ax = endx - thickness / 2;
        ay = endy - thickness / 2;
        bx = endx + thickness / 2;
        by = endy + thickness / 2;
        RectF end = new RectF(ax, ay,bx, by);

        Path p = new Path();
        // Starts at the top of the inner circle, which is the inner end of the start cap for the
        // default −90° start.
        p.moveTo(cx, cy - innerRadius);
        p.arcTo(start, startAngle + 180, 180, false);
        p.arcTo(outerOval, startAngle, sweepAngle, false);
        p.arcTo(end, endAngle, 180, false);
        p.arcTo(innerOval, endAngle, -sweepAngle, false);
        p.close();

        return p;
    }

    private void init() {
        // Set 12dp to the thickness
        this.thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());

        // A RelativeLayout skips onDraw by default, and clearing this flag lets the ring paint.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    
	@Override
	public void clear() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (mAnimator != null)
				mAnimator.cancel();
	}

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Both centre coordinates come from the width, and the inner radius leaves one thickness
        // inside the edge, so the band's outer edge lies at width/2.
        cx = getWidth() / 2.0f;
        cy = getWidth() / 2.0f;
        innerRadius = cx - thickness;

        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setColor(getContext().getResources().getColor(R.color.stepcounter_circle_bg));
        float halfThickness = this.thickness / 2;
        // The background circle is stroked at full thickness on an oval inset by half of it, so it
        // covers the same band as the coloured path.
        RectF bgOval = new RectF(halfThickness, halfThickness, getWidth() - halfThickness, getHeight() - halfThickness);
        c.drawArc(bgOval, 0, 360, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new SweepGradient(cx, cy, gradientColors, gradientPositions));
        c.drawPath(buildRingPath(), paint);
    }

    @Override
    public void redraw() {}
    
    public void setDegreeFrom(float drawFromDegree) {
    	startAngle = drawFromDegree;
    }

    public void setDegreeTo(float drawToDegree) {
    	// The sweep is stored relative to the current start, so setDegreeFrom must be called
    	// first: start −90 and end 180 give a sweep of 270.
    	sweepAngle = drawToDegree - startAngle;
    }

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	@Override
	public void start() {
    	// redraw has an empty body, so below Honeycomb nothing animates and the current sweep
    	// simply shows on the next draw.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    		redraw();
    	else {
				// Animates from a full ring down to the sweep set before start. The same field is
				// overwritten on every frame, so calling start again runs from 360 toward whatever
				// value the previous run had reached.
				mAnimator = ValueAnimator.ofFloat(360, sweepAngle);
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						sweepAngle = (Float) valueAnimator.getAnimatedValue();
						invalidate();
					}
				});
				mAnimator.setDuration(mDuration);
				mAnimator.start();
			}
	}

    /**
     * Runs the same animation as start but with a fixed 1500 ms length. This animator is not
     * stored, so clear cannot cancel it.
     */
    public void startAnim(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(360, sweepAngle);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    sweepAngle = (Float) valueAnimator.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.setDuration(1500);
            valueAnimator.start();
        }
    }
}
