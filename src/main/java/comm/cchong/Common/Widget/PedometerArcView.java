/*
 * Draws a ring of 144 short arc ticks, grey for the track and coloured for progress, and can
 * animate the coloured run growing from zero. Each tick sits mWidthWhole degrees after the last,
 * so 144 × 2.5 covers exactly 360°, starting at the top (−90°). start() drives mIndexSweep through
 * a ValueAnimator whose updates call invalidate(), and onDraw paints mIndexSweep coloured ticks
 * from mIndexStart; clear() and redraw() jump the sweep to zero or to the full mIndexProcess.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistantPro.R;

public class PedometerArcView extends RelativeLayout implements Animation2
{
	/** 最大刻度数 */
	private static final int MAX_INDEX = 144;	
	
	/** 圆弧宽度 */
	private float mWidthStroke = 0.0f;
	/** 每个刻度所占的角度 */
	private float mWidthWhole = 2.5f;
	/** 每条刻度线条的角度 */
	private float mWidthProcess = 2.0f;

	/** 背景线条的颜色 */
	private int mColorBackground = 0xffdfdfdf;
	/** 进度线条的颜色 */
	private int mColorProcess = 0xffea1e63;

	/** 圆弧进度刻度 */
	private int mIndexProcess = 0;
	/** 圆弧起始刻度 */
	private int mIndexStart = 0;
	/** 当前绘制的进度刻度数 */
	private int mIndexSweep = 0;

	/** 动画过渡时间 */
	private long mDuration = 1500;

	/** 动画控制器 */
	private ValueAnimator mAnimator;
	/** 画笔 */
	private Paint mMagicPen;

	/** 初始化 */
	private void init()
	{
		// A RelativeLayout is a ViewGroup, which skips onDraw by default; without clearing this
		// flag no arc would appear.
		setWillNotDraw(false);
		mWidthStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		mMagicPen = new Paint();
		mMagicPen.setAntiAlias(true);
		mMagicPen.setStrokeWidth(mWidthStroke);
		mMagicPen.setStyle(Paint.Style.STROKE);
	}
	
	public PedometerArcView(Context context)
	{
		super(context);
		init();
	}

	public PedometerArcView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PedometerArcView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
		dealAttributes(context, attrs, defStyle);
	}

	private void dealAttributes(Context context, AttributeSet attrs, int defStyle)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PedometerArcView, defStyle, 0);
		// Falls back to the 15 dp width from init(), truncated to whole pixels; the pen must be
		// updated again because init() already set it.
		mWidthStroke = a.getDimensionPixelSize(0, (int) mWidthStroke);
		mMagicPen.setStrokeWidth(mWidthStroke);
		mColorBackground = a.getColor(1, mColorBackground);
		mColorProcess = a.getColor(2, mColorProcess);
		mIndexStart = a.getInt(3, mIndexStart);
		mIndexProcess = a.getInt(4, mIndexProcess);
		// The sweep starts at the full progress, so the arc is drawn completely before any start()
		// call.
		mIndexSweep = mIndexProcess;
		a.recycle();
	}

	@Override
	public void start()
	{
		// ValueAnimator does not exist below Honeycomb, so there start() does nothing and the arc
		// keeps its current sweep.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if (mAnimator != null)
				mAnimator.cancel();
			// The animated value is a tick count from 0 up to mIndexProcess, read back as an
			// Integer on each frame.
			mAnimator = ValueAnimator.ofInt(0, mIndexProcess);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{

				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					mIndexSweep = (Integer) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.setDuration(mDuration);
			mAnimator.start();
		}
	}

	/**
	 * 清除动画
	 */
	@Override
	public void clear()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			if(mAnimator != null)
				mAnimator.cancel();
		}
		mIndexSweep = 0;
		invalidate();
	}

	/**
	 * 重新绘制完整进度
	 */
	@Override
	public void redraw()
	{
		mIndexSweep = mIndexProcess;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The stroke is centred on the path, so insetting the oval by half its width keeps the
		// thick stroke inside the view bounds.
		float left = mWidthStroke / 2;
		float top = mWidthStroke / 2;
		float right = getWidth() - mWidthStroke / 2;
		float bottom = getHeight() - mWidthStroke / 2;
		RectF oval = new RectF(left, top, right, bottom);

		mMagicPen.setColor(mColorBackground);
		// 绘制背景
		for (int i = 0; i < MAX_INDEX; i++)
		{
			float startAngle = i * mWidthWhole - 90;
			canvas.drawArc(oval, startAngle, mWidthProcess, false, mMagicPen);
		}

		// 绘制进度
		mMagicPen.setColor(mColorProcess);
		for (int i = mIndexStart; i < mIndexStart + mIndexSweep; i++)
		{
			// Modulo lets the run wrap past the last tick: with start 140 and sweep 10, i runs
			// 140..149 and ticks 144..149 land on 0..5 at the top.
			float startAngle = (i % MAX_INDEX) * mWidthWhole - 90;
			canvas.drawArc(oval, startAngle, mWidthProcess, false, mMagicPen);
		}
	}

	public void setColorBackground(int colorBackground)
	{
		mColorBackground = colorBackground;
	}

	public void setColorProcess(int colorProcess)
	{
		mColorProcess = colorProcess;
	}

	@Override
	public void setDuration(long duration)
	{
		mDuration = duration;
	}

	public void setIndexProcess(int indexProcess)
	{
		// Only the upper bound is clamped, to one full ring; the new progress is shown fully at
		// once, without animation.
		if (indexProcess > MAX_INDEX)
			indexProcess = MAX_INDEX;
		mIndexProcess = indexProcess;
		mIndexSweep = indexProcess;
		invalidate();
	}

	public void setIndexStart(int indexStart)
	{
		mIndexStart = indexStart;
		invalidate();
	}

	public void setWidthStroke(float widthStroke)
	{
		mWidthStroke = widthStroke;
		mMagicPen.setStrokeWidth(mWidthStroke);
		invalidate();
	}
}
