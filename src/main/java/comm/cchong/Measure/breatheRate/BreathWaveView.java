/*
 * Keeps every level value passed to updateVisualizer, draws the most recent 512 as connected line
 * segments, and counts breaths as sustained peaks above a threshold derived from the lowest value
 * seen. BreathRateSoundFragment appends one sample per level change, shows getWaveNumber in its
 * label and calls clearData when a test stops. Drawing scales levels against 128, so 0 lands on
 * the bottom edge and 128 on the top.
 */
package comm.cchong.Measure.breatheRate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BreathWaveView extends View {
	
	private float[] mPoints;
	private ArrayList<Float> mDataList;
	private Rect mRect = new Rect();
	/**
	 * Number of most recent samples drawn; mPoints needs four floats (one line segment) per
	 * sample.
	 */
	private int VALUE_NUM = 512;
	private Paint mForePaint = new Paint();
	private Context mContext;
	
	/**
	 * Starts at 128. getWaveNumber only ever lowers it, and clearData resets it to 128.
	 */
	private float mBaseValue = 128;
	
	public BreathWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public BreathWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public BreathWaveView(Context context) {
		super(context);
		
		mContext = context;
		init();
	}
	
	/**
	 * Rounds dp to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		
		return (int) (dpValue * scale + 0.5f);
	}
	
	private void init() {
		mDataList = new ArrayList<Float>(VALUE_NUM);
		mForePaint.setStrokeWidth(dip2px(mContext, 3));
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(getResources().getColor(R.color.button_bkg_orange_solid_press));
	}
	
	/**
	 * Empties the samples and resets the baseline; mPoints is zeroed but kept, so its allocation
	 * is reused.
	 */
	public void clearData() {
		mDataList.clear();
		mBaseValue = 128;
		if ((mPoints != null) && (mPoints.length > 1)) {
			for (int i = 0; i < mPoints.length; i++) {
				mPoints[i] = 0;
			}
		}
	}
	
	/**
	 * Recounts over the whole list on every call and returns 0 until there are at least 10
	 * samples.
	 */
	public int getWaveNumber() {
		int calCount = 0;
		// 做一个算法来计算有多少个峰值?
		if (mDataList.size() >= 10) {
			// 先找到最小最小基准值
			for (int i = 0; i < mDataList.size(); i++) {
				if (mBaseValue > mDataList.get(i).floatValue()) {
					mBaseValue = mDataList.get(i).floatValue();
				}
			}
			
			// The threshold is 1.7 times the lowest sample seen, with a floor of 10: a baseline of
			// 20 gives 34, and a baseline of 4 gives 6.8, which is raised to 10.
			float preAverage = (mBaseValue * 1.7f);
			
			if (preAverage < 10) {
				preAverage = 10;
			}
			
			// 找尖峰
			int up = 1;
			
			// 开始处, 判断下
			if (mDataList.get(0) > preAverage) {
				up = 1;
			} else {
				up = 0;
			}
			int max = 0;
			int min = 0;
			
			// A peak counts when a run above the threshold reaches max > 10 and is then ended by a
			// sample at or below it. After a dip, the first sample above only switches state and
			// isn't counted, so such a run needs 12 samples above: below, 12 above, below adds 1,
			// while below, 11 above, below adds nothing. A run still above at the end of the list
			// isn't counted yet.
			for (int index = 0; index < mDataList.size(); index++) {
				if (up == 1) {
					if (mDataList.get(index) > preAverage) {
						max++;
					} else {
						if (max > 10) {
							calCount++;
						}
						
						up = 0;
						max = 0;
					}
				} else if (up == 0) {
					if (mDataList.get(index) < preAverage) {
						min++;
					} else {
						up = 1;
						min = 0;
					}
				}
			}
		}
		
		return calCount;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		if (mDataList.size() > 0) {
			
			StringBuffer sb = new StringBuffer(1024 * 4);
			for (int i = 0; i < mDataList.size(); i++) {
				sb.append(mDataList.get(i));
				sb.append("    ");
			}
			
			int right = getWidth();
			int bottom = getHeight();
			
			mRect.set(0, 0, right, bottom);

			if ((mPoints == null) || (mPoints.length < VALUE_NUM * 4)) {
				mPoints = new float[VALUE_NUM * 4];
			}

			// 只绘制最后 VALUE_NUM 个数据
			int start = 0;
			// Advances start until at most VALUE_NUM samples remain after it: 600 samples give
			// start 88, and fewer than 512 leave it at 0.
			while (start + VALUE_NUM < mDataList.size()) {
				start++;
			}

			float div = bottom / 4;
			// Each segment joins sample index to index+1. x spreads 511 steps across the width
			// using integer division, and y = height - level*height/128, so with height 400 a
			// level of 64 gives y 200.
			for (int index = start; (index < (start + VALUE_NUM - 1)) && (index < (mDataList.size() - 1)); index++) {
				mPoints[(index - start) * 4] = mRect.width() * (index - start) / (VALUE_NUM - 1);
				mPoints[(index - start) * 4 + 1] = (mRect.height() - mDataList.get(index) * (mRect.height()) / 128);
				mPoints[(index - start) * 4 + 2] = (mRect.width() * (index - start + 1) / (VALUE_NUM - 1));
				mPoints[(index - start) * 4 + 3] = (mRect.height() - mDataList.get(index + 1) * (mRect.height()) / 128);
			}
			
			canvas.drawLines(Arrays.copyOfRange(mPoints, 0, mPoints.length), mForePaint);
		}
	}
	
	/**
	 * The list grows with every sample; only the last 512 are drawn, but getWaveNumber scans all
	 * of them. invalidate schedules the redraw.
	 */
	public void updateVisualizer(float level) {
		mDataList.add(level);
		
		invalidate();
	}
}
