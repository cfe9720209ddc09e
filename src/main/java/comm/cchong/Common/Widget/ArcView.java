/*
 * Strokes an elliptical arc inset by half the stroke width, so the stroke stays inside the view.
 * The arc runs clockwise from a start angle to an end angle in Canvas terms, where 0° is three
 * o'clock. Colour, width and both angles come from layout attributes or setters. animate moves
 * both angles together through a ValueAnimator whose PointEvaluator carries the start angle in x
 * and the end angle in y, calling the setters and invalidating on every frame.
 */
package comm.cchong.Common.Widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.base.R;

public class ArcView extends View {
	
	private int mStrokeColor = Color.BLACK;
	
	private float mStrokeWidth = 1;
	
	private int mDegreeFrom = 0;
	
	private int mDegreeTo = 360;
	
	private Paint mPaint = new Paint();
	
	private RectF mRectF = new RectF();
	
	public ArcView(Context context) {
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(attrs);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(attrs);
	}

	private void parseAttr(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
		
		setStrokeColor(array.getColor(0, Color.BLACK));
		// Stroke width is read as a pixel dimension defaulting to 1 pixel, and indexes 2 and 3
		// supply the start and end angles.
		setStrokeWidth(array.getDimensionPixelSize(1, 1));
		setDegreeFrom(array.getInt(2, 0));
		mDegreeTo = array.getInt(3, 360);
		setDegreeTo(mDegreeTo);
		
		array.recycle();
	}
	
	@TargetApi(11)
	public void animate(int degreeFrom, int degreeTo, int _degreeFrom, int _degreeTo, long duration) {
		animate(degreeFrom, degreeTo, _degreeFrom, _degreeTo, duration, null);
	}

	@TargetApi(11)
	public void animate(int degreeFrom, int degreeTo, int _degreeFrom, int _degreeTo, long duration, Animator.AnimatorListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(degreeFrom, _degreeFrom), new Point(degreeTo, _degreeTo));
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Point point = (Point)valueAnimator.getAnimatedValue();
					setDegreeFrom(point.x);
					setDegreeTo(point.y);
					invalidate();
				}
			});
			valueAnimator.setDuration(duration);
			if (listener != null)
				valueAnimator.addListener(listener);
			valueAnimator.start();
		} else {
			setDegreeFrom(_degreeFrom);
			setDegreeTo(_degreeTo);
			invalidate();
		}
	}

	public int getDegreeFrom() {
		return mDegreeFrom;
	}

	public int getDegreeTo() {
		return mDegreeTo;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Style.STROKE);

		mPaint.setColor(mStrokeColor);
		mRectF.left = mStrokeWidth / 2;
		mRectF.top = mStrokeWidth / 2;
		mRectF.right = getWidth() - mStrokeWidth / 2;
		mRectF.bottom = getHeight() - mStrokeWidth / 2;
		
		mPaint.setStrokeWidth(mStrokeWidth);
		// The sweep is the clockwise distance from start to end, lifted into 1..360. From 300 to
		// 60 gives −240, then 120. Equal angles give a full 360° circle.
		int deltaAngle = mDegreeTo - mDegreeFrom;
		while (deltaAngle <= 0)
			deltaAngle += 360;
		canvas.drawArc(mRectF, mDegreeFrom, deltaAngle, false, mPaint);
	}

	public void setDegreeFrom(int drawFromDegree) {
		// Keeps the start angle in 0..359: −30 % 360 is −30, and adding 360 gives 330.
		mDegreeFrom = drawFromDegree % 360;
		while (mDegreeFrom < 0)
			mDegreeFrom += 360;
	}

	public void setDegreeTo(int drawToDegree) {
		mDegreeTo = drawToDegree;
		
		while (mDegreeTo < 0)
			mDegreeTo += 360;
		while (mDegreeTo > 360)
			mDegreeTo -= 360;
	}

	public void setStrokeColor(int strokeColor) {
		mStrokeColor = strokeColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
	}
	
	//x runs from p1.x to p1.y, y runs from p2.x to p2.y
	@TargetApi(11)
	private static class PointEvaluator implements TypeEvaluator {
		
		public Point interpolate(float fraction, Point p1, Point p2) {
			// Blends each pair linearly and truncates toward zero with the int cast. For
			// animate(0, 90, 180, 270, …) at fraction 0.5, the start angle is 90 and the end angle
			// is 180.
			int startFrom = (int) (p1.x + (p1.y - p1.x) * fraction);
			int endTo = (int) (p2.x + (p2.y - p2.x) * fraction);
			return new Point(startFrom, endTo);
		}
		
		@Override
		public Object evaluate(float fraction, Object p1, Object p2) {
			return interpolate(fraction, (Point)p1, (Point)p2);
		}
	}
}
