/*
 * Draws an area chart: vertical grid lines and a filled shadow under a polyline, revealed from
 * left to right. setDataList takes points whose x and y lie in the 0 to 1 range that the grid
 * spans. On the next onDraw, mNeedTransform makes transformDataList turn them into pixel positions
 * inside a fixed margin, once per list. mSweepX, in data units, sets how far right the shadow
 * reaches: start animates it from 0 to the last point's x, redraw sets it to 1 and clear sets it
 * to 0, and each then asks for a redraw. An empty list draws only a dot at the origin.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;

public class CYLineChartView extends View implements Animation2 {

	/**
	 * Margin in pixels on every side; getRealX and getRealY map the 0 to 1 range into the area
	 * inside it.
	 */
	private static final float BOARDER_WIDTH = 10.0f;

	protected Paint mPaintGridDark;

	protected Paint mPaintGridLight;

	protected Paint mPaintLine;

	private ValueAnimator mAnimator;

	protected Paint mPaintShadow;

	// draw the special point
	protected Paint mPaintPoint;

	/**
	 * init overwrites this with the margin3 dimension during construction, so the 5.0 value is
	 * never used for drawing.
	 */
	private float mRadius = 5.0f;

	private float mHeight = 0.0f;

	private float mWidth = 0.0f;

	/**
	 * View height and width minus both margins, recomputed at the start of each onDraw before any
	 * point is mapped.
	 */
	private float mValidHeight;

	private float mValidWidth;

	/**
	 * Holds data units until the first onDraw after setDataList, then pixel coordinates. It is
	 * never set to null, because setDataList ignores null.
	 */
	private ArrayList<DataPoint> mDataList = new ArrayList<DataPoint>();

	private long mDuration = 1500L;

	// x of the last data point, the end of the sweep animation
	private float mMaxX = 1.0f;

	// whether the orginal data points need be transformed to the view position
	private boolean mNeedTransform = false;

	// the value of X axis for real time drawing
	private float mSweepX = 0.0f;

	/**
	 * A mutable pair; the chart overwrites x and y in place when it maps them to pixels.
	 */
	public static class DataPoint {

		public DataPoint(float xValue, float yValue) {
			x = xValue;
			y = yValue;
		}

		public float x;

		public float y;

	}

	public CYLineChartView(Context context) {
		super(context);
		init();
	}

	public CYLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public CYLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void drawOriginPoint(Canvas canvas) {
		canvas.drawCircle(getRealX(0), getRealY(0), mRadius, mPaintPoint);
	}

	// transform the object sequence to real view x position
	private float getRealX(float x) {
		// For a 220-pixel-wide view mValidWidth is 200, so x = 0.5 maps to 200 * 0.5 + 10 = 110.
		return mValidWidth * x + BOARDER_WIDTH;
	}

	// transform the object value to the real view y position
	private float getRealY(float y) {
		// y is flipped because canvas y grows downward: y = 1 lands on the top margin at 10, y = 0
		// on the bottom margin.
		return (1 - y) * mValidHeight + BOARDER_WIDTH;
	}

	private void init() {
		mRadius = getResources().getDimensionPixelSize(R.dimen.margin3);
		mPaintGridLight = new Paint();
		mPaintGridLight.setAntiAlias(true);
		mPaintGridLight.setStrokeWidth(1.0f);
		mPaintGridLight.setColor(getResources().getColor(R.color.pedometer_stroke_light));

		mPaintGridDark = new Paint();
		mPaintGridDark.setAntiAlias(true);
		mPaintGridDark.setStrokeWidth(1.0f);
		mPaintGridDark.setColor(getResources().getColor(R.color.pedometer_stroke));

		mPaintShadow = new Paint();
		mPaintShadow.setAntiAlias(true);
		mPaintShadow.setColor(getResources().getColor(R.color.button_bkg_green_solid_press));
		mPaintShadow.setAlpha(80);

		mPaintPoint = new Paint();
		mPaintPoint.setAntiAlias(true);
		mPaintPoint.setColor(getResources().getColor(R.color.button_bkg_green_solid_press));
	}

	/**
	 * Rewrites the caller's DataPoint objects themselves, so after this runs those objects hold
	 * pixel values. It uses the sizes set earlier in the same onDraw.
	 */
	private void transformDataList() {
		if (mDataList == null || mDataList.isEmpty() || !mNeedTransform)
			return;
		ArrayList<DataPoint> newList = new ArrayList<CYLineChartView.DataPoint>();
		for (DataPoint data : mDataList) {
			data.x = getRealX(data.x);
			data.y = getRealY(data.y);
			newList.add(data);
		}
		mDataList = newList;
		mNeedTransform = false;
	}

	@Override
	public void clear() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
		mSweepX = 0.0f;
		invalidate();
	}

	protected void drawGrid(Canvas canvas) {
		// vertical grid lines, every third one dark
		float startX = getRealX(0);
		float endX = getRealX(1f);

		float startY = getRealY(0);
		float endY = getRealY(1f);
		// The 25 lines, i from 0 to 24, cut the width into 24 steps; i = 0, 3, and so on up to 24
		// gives nine dark lines.
		float vXChange = 1f / 24;
		float vX = 0;
		for (int i = 0; i <= 24; i++) {
			float realX = getRealX(vX);
			if (i % 3 == 0)
				canvas.drawLine(realX, startY, realX, endY, mPaintGridDark);
			else
				canvas.drawLine(realX, startY, realX, endY, mPaintGridLight);
			vX += vXChange;
		}
	}

	protected void drawShadow(Canvas canvas) {
		Path shadow = new Path();
		float start = getRealY(0);
		float startX = getRealX(0);
		// keep the shadow line at least a little above the bottom
		float realY = start - 4;
		shadow.moveTo(startX, start);

		// mSweepX is in data units but the points are now pixels, so the sweep edge is mapped
		// before the comparison.
		float currentX = getRealX(mSweepX);
		DataPoint prePoint = null;
		boolean needAddPoint = true;
		for (DataPoint data : mDataList) {
			// Points are taken in list order and the loop stops at the first one past the edge, so
			// they must be sorted by x to be revealed left to right.
			if (data.x <= currentX) {
				shadow.lineTo(data.x, Math.min(data.y, realY));
				prePoint = data;
			} else {
				needAddPoint = false;
				// If even the first point lies right of the sweep edge, no path or dot is drawn.
				if (prePoint == null)
					break;
				// Finds the cut point on the crossing segment: previous x 100, next x 200, edge at
				// 150 gives ratio 0.5 and a y halfway between the two.
				float ratio = (currentX - prePoint.x) / (data.x - prePoint.x);
				float nextY = (data.y - prePoint.y) * ratio + prePoint.y;
				shadow.lineTo(currentX, Math.min(nextY, realY));
				prePoint = new DataPoint(currentX, nextY);
				break;
			}
		}
		if (prePoint != null) {
			// Drops straight down to the baseline under the last point reached, then closes back
			// to the start so the outline becomes a filled area.
			shadow.lineTo(prePoint.x, start);
			shadow.close();
			canvas.drawPath(shadow, mPaintShadow);
			// The dot appears only once the sweep has passed every point. It sits 2 pixels above
			// the last one.
			if (needAddPoint) {
				canvas.drawCircle(prePoint.x, prePoint.y - 2, mRadius, mPaintPoint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// do the data transform
		mHeight = getHeight();
		mWidth = getWidth();

		mValidHeight = mHeight - BOARDER_WIDTH * 2;
		mValidWidth = mWidth - BOARDER_WIDTH * 2;

		// Must follow the size update so the points are mapped with this frame's dimensions.
		transformDataList();
		drawGrid(canvas);
		if (mDataList == null || mDataList.isEmpty()) {
			drawOriginPoint(canvas);
			return;
		}
		drawShadow(canvas);
	}

	@Override
	public void redraw() {
		// 1 is the right edge in data units, so the whole chart appears at once, with no
		// animation.
		mSweepX = 1;
		invalidate();
	}

	public void setDataList(ArrayList<DataPoint> list) {
		if (list == null)
			return;
		mDataList = list;
		mNeedTransform = true;

		// Taken in data units, before any transform. An empty list makes start animate from 0 to
		// 0.
		mMaxX = mDataList.size() == 0 ? 0.0f : mDataList.get(mDataList.size() - 1).x;

	}

	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}

	@Override
	public void start() {
		// Below Honeycomb nothing is animated and mSweepX keeps its current value.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mSweepX = mMaxX;
			mAnimator = ValueAnimator.ofFloat(0, mSweepX);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame moves the sweep edge and asks for a redraw, so drawShadow reveals
					// a little more of the area.
					mSweepX = (Float)animation.getAnimatedValue();
					invalidate();
				}
			});

			mAnimator.setDuration(mDuration);
			mAnimator.start();

		}

	}
}
