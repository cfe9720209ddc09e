/*
 * Draws one stroked arc inside the view's bounds and animates its start and end angles. Angles
 * come from layout attributes or the setters. The setters normalise them, and onDraw turns the
 * pair into a clockwise sweep. animate moves both edges together through PointEvaluator.
 * animateNew grows only the end angle while it pulses the stroke width and color around values it
 * saved at the start. stopAnimation cancels the animator started last and puts the saved stroke
 * back.
 */
package com.fennonex.cardioface.camera.views;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import com.fennonex.cardioface.ResourceIds;

public class ArcView extends View
{

	private int			mStrokeColor		= Color.BLACK;
	/**
	 * Stroke color and width captured by animateNew before it starts pulsing; restore_StrokeWidth
	 * copies them back.
	 */
	private int			mStrokeColor_bak		= Color.BLACK;
	private float		mStrokeWidth_bak		= 1;
	private float		mStrokeWidth		= 1;

	private int			mDegreeFrom			= 0;
	private int			mDegreeTo			= 360;

	private Paint		mPaint				= new Paint();
	private RectF		mRectF				= new RectF();

	private Animator	mAnimator;
	/**
	 * Offset into colorAdd and extra stroke width in pixels during animateNew. It stays within 0
	 * to 3, matching colorAdd's four entries, and bAdd says whether it is rising or falling.
	 */
	private int mStrokeWidthFlashIdx = 0;
	private boolean bAdd = true;
	private final int[] colorAdd = {
			0x00020000, 
			0x00040000,
			0x00060000,
			0x00080000,
	};
	
	public ArcView(Context context)
	{
		super(context);
	}

	public ArcView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		parseAttr(attrs);
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		parseAttr(attrs);
	}

	private void parseAttr(AttributeSet attrs)
	{
		// recycle at the end hands the TypedArray back, so every read must happen before it.
		TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ArcView);
		setStrokeColor(array.getColor(ResourceIds.Styleable.ArcView_strokeColor, Color.BLACK));
		setStrokeWidth(array.getDimensionPixelSize(ResourceIds.Styleable.ArcView_strokeWidth, 1));
		setDegreeFrom(array.getInt(ResourceIds.Styleable.ArcView_fromDegree, 0));

		mDegreeTo = array.getInt(ResourceIds.Styleable.ArcView_toDegree, 360);

		setDegreeTo(mDegreeTo);

		array.recycle();
	}

	@TargetApi(11)
	public void animate(int from_old, int to_old, int from_new, int to_new, long duration)
	{
		animate(from_old, to_old, from_new, to_new, duration, null);
	}

	@TargetApi(11)
	public void animate(int from_old, int to_old, int from_new, int to_new, long duration, AnimatorListener listener)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Each Point pairs the old and new value of one edge: the start Point holds from_old
			// and from_new, and the end Point holds to_old and to_new. At fraction 0.5, with the
			// start going 0→90 and the end going 180→270, the arc spans 45 to 225.
			ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), new Point(from_old, from_new), new Point(to_old, to_new));
			animator.addUpdateListener(new AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					Point point = (Point) animation.getAnimatedValue();
					setDegreeFrom(point.x);
					setDegreeTo(point.y);
					invalidate();
				}
			});
			animator.setDuration(duration);
			if (listener != null)
			{
				animator.addListener(listener);
			}
			animator.start();

			// Kept so stopAnimation can cancel it; each call replaces this reference.
			mAnimator = animator;
		}
		else
		{
			// Without property animators the arc jumps straight to the new angles.
			setDegreeFrom(from_new);
			setDegreeTo(to_new);
			invalidate();
		}
	}

	@TargetApi(11)
	public void animateNew(int from_new, int to_new, long duration, AnimatorListener listener)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			mStrokeWidth_bak = mStrokeWidth;
			mStrokeColor_bak = mStrokeColor;
			mStrokeWidthFlashIdx = 0;
			bAdd = true;
			ValueAnimator animator = ValueAnimator.ofInt(from_new, to_new);
			animator.addUpdateListener(new AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					Integer value = (Integer) animation.getAnimatedValue();
					setDegreeTo(value);
					if(bAdd)
					{
						++mStrokeWidthFlashIdx;
					}
					else
					{
						--mStrokeWidthFlashIdx;
					}
					
					// Per frame the index steps 1, 2, 3, 2, 1, 0, 1, … and reverses at 3 and at 0,
					// so colorAdd is only indexed within 0..3.
					if(mStrokeWidthFlashIdx>=3)
					{
						bAdd = false;
					}
					else if(mStrokeWidthFlashIdx<=0)
					{
						bAdd = true;
					}
					// Offsets are added to the saved color and width, not the current ones, so the
					// pulse does not build up from frame to frame.
					setStrokeColor(mStrokeColor_bak+colorAdd[mStrokeWidthFlashIdx]);
					setStrokeWidth(mStrokeWidth_bak+mStrokeWidthFlashIdx);
					invalidate();
				}
			});
			// The start angle is fixed once here; only the end angle animates.
			setDegreeFrom(from_new);
			animator.setDuration(duration);
			if (listener != null)
			{
				animator.addListener(listener);
			}
			animator.start();

			mAnimator = animator;
		}
		else
		{
			setDegreeTo(to_new);
			invalidate();
		}
	}

	@TargetApi(11)
	private static class PointEvaluator implements TypeEvaluator
	{
		// x - degreeFrom, y - degreeTo
		public Point interpolate(float fraction, Point startPoint, Point endPoint)
		{
			// Interpolates each edge on its own between its old and new value, truncating to whole
			// degrees.
			int degreeFrom = (int) (startPoint.x + (startPoint.y - startPoint.x) * fraction);
			int degreeTo = (int) (endPoint.x + (endPoint.y - endPoint.x) * fraction);
			return new Point(degreeFrom, degreeTo);
		}

		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue)
		{
			return interpolate(fraction, (Point) startValue, (Point) endValue);
		}
	}

	public int getDegreeFrom()
	{
		return mDegreeFrom;
	}

	public int getDegreeTo()
	{
		return mDegreeTo;
	}

	public int getStrokeColor()
	{
		return mStrokeColor;
	}

	public float getStrokeWidth()
	{
		return mStrokeWidth;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(mStrokeColor);
		// Inset by half the stroke width so the stroke stays inside the view bounds.
		mRectF.left = mStrokeWidth / 2;
		mRectF.top = mStrokeWidth / 2;
		mRectF.right = getWidth() - mStrokeWidth / 2;
		mRectF.bottom = getHeight() - mStrokeWidth / 2;

		mPaint.setStrokeWidth(mStrokeWidth);

		// Turns the two angles into a positive clockwise sweep: 300 to 30 gives -270, which is
		// raised to 90. Equal angles give 360, a full circle.
		int angle = mDegreeTo - mDegreeFrom;
		while (angle <= 0)
		{
			angle += 360;
		}

		canvas.drawArc(mRectF, mDegreeFrom, angle, false, mPaint);
	}
	
	@TargetApi(11)
	public void restore_StrokeWidth()
	{
		setStrokeWidth(mStrokeWidth_bak);
		setStrokeColor(mStrokeColor_bak);
	}

	public void setDegreeFrom(int degreeFrom)
	{
		// Java's % keeps the sign, so the loop lifts negatives into 0..359: -450 % 360 is -90,
		// which becomes 270.
		mDegreeFrom = degreeFrom % 360;
		while (mDegreeFrom < 0)
		{
			mDegreeFrom += 360;
		}
	}

	public void setDegreeTo(int degreeTo)
	{
		// Kept within 0..360 rather than 0..359, so 360 stays as it is; 725 becomes 5 and -30
		// becomes 330.
		mDegreeTo = degreeTo;
		while (mDegreeTo < 0)
		{
			mDegreeTo += 360;
		}
		while (mDegreeTo > 360)
		{
			mDegreeTo -= 360;
		}
	}

	public void setStrokeColor(int strokeColor)
	{
		mStrokeColor = strokeColor;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		mStrokeWidth = strokeWidth;
	}

	public void stopAnimation()
	{
		if (mAnimator != null)
		{
			// Cancelling also calls any listener's onAnimationCancel and onAnimationEnd, and the
			// last frame's angles stay in place; only the stroke is restored.
			mAnimator.cancel();
			restore_StrokeWidth();
		}
		mAnimator = null;
	}

}
