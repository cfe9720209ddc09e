/*
 * Draws a light grey rounded track and, over it, a red rounded fill whose width is the current
 * count's share of the max count; each setter redraws.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded horizontal bar filled in proportion to currentCount / maxCount.
 */
public class SpringProgressView extends View {
	/**
	 * Max defaults to 100, so setCurrentCount alone reads as a percentage.
	 */
	private int mMaxCount = 100;
	private int mCurrentCount;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(int currentCount) {
		mCurrentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A radius of half the height makes both ends full semicircles.
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		// The fraction is clamped to 0..1, and a max of 0 or below draws an empty bar. For example
		// 30 of 120 gives 0.25.
		float fraction = mMaxCount <= 0 ? 0 : Math.max(0, Math.min(1f, mCurrentCount / (float) mMaxCount));
		if (fraction > 0) {
			// The fill is at least as wide as the bar is high, so a small share still shows a
			// whole round cap. With width 200 and height 20, a fraction of 0.05 gives 10px, which
			// is raised to 20px.
			mRect.right = Math.max(getHeight(), getWidth() * fraction);
			mPaint.setColor(Color.rgb(0xF0, 0x50, 0x50));
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
		}
	}
}
