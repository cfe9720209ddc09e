/*
 * Plots up to the latest 256 samples of a signal as a line and, on every draw, splits the samples
 * into trough–peak–trough pulses and computes shape ratios from them. updateVisualizer stores the
 * buffer and asks for a redraw. onDraw scales and draws the line, finds pulses as three parallel
 * index lists (start trough, peak, end trough) and passes those lists to the area helpers. The
 * helpers yield K (area above half the pulse amplitude over the area below it), J (rising-side
 * area over falling-side area) and two average pulse heights. K and J each come in three variants:
 * raw samples, linearly interpolated samples, and interpolated samples with a sloped-baseline
 * correction. Results are stored in fields and read by callers; clearCache and resetValues clear
 * separate parts of that state.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every metric is recomputed only inside onDraw, so the fields change only when the view is
 * actually drawn, not when data is handed in.
 */
public class CardioExtraView extends View {

	/**
	 * Both the most samples kept and the number of horizontal slots across the width; mPoints
	 * holds four floats (x0, y0, x1, y1) per slot.
	 */
	private int VALUE_NUM = 256;

	private Rect mRect = new Rect();
	private Paint mForePaint = new Paint();
	/**
	 * Null before the first updateVisualizer and after clearCache; while null, onDraw draws
	 * nothing and computes nothing.
	 */
	private float[] mValues;
	private float[] mPoints;

	/**
	 * Average rise and fall heights of the detected pulses; they are overwritten with 0 on any
	 * draw that finds fewer than five pulses.
	 */
	public float mHeight_begin = 0;
	public float mHeight_end = 0;
	/**
	 * Each ratio field keeps its previous value when the latest draw produces NaN, which happens
	 * when no pulse was found (0/0).
	 */
	public float mValueK_noFill = 0;
	public float mValueJ_noFill = 0;
	public float mValueK_FillN = 0;
	public float mValueJ_FillN = 0;
	private float mValueK_FillN_Curv = 0;
	public float mValueJ_FillN_Curv = 0;

	/**
	 * Sample indices of the first pulse's starting trough and the last pulse's ending trough;
	 * updated only by draws that find at least two pulses.
	 */
	public int mWaveStart = 0;
	public int mWaveEnd = 0;

	/**
	 * One K_FillN_Curv value per draw that produced a non-NaN value; it grows until clearCache.
	 */
	ArrayList<Float> mkList = new ArrayList<Float>();

	private Context mContext;

	public CardioExtraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public CardioExtraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CardioExtraView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 3 dp at density 2.75 gives
	 * 8.25 + 0.5 = 8.75, which becomes 8.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Interpolates N+1 points per sample interval (from v[i] up to just before v[i+1]) and sums
	 * each point's height above its side's trough, capped at half that side's amplitude. The peak
	 * sample is counted once, as the first point of the falling side, and the end trough is not
	 * counted.
	 */
	private float getAreaBottom_FillN(int index0, int posShuff1, int index1,
			int N) {
		float value = 0;
		for (int i = index0; i < posShuff1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				// Points at or above half the amplitude add exactly the half; lower points add
				// their full height, so this sum plus getAreaTop_FillN equals the whole area above
				// the trough level.
				if (f - mValues[index0] >= (mValues[posShuff1] - mValues[index0]) / 2) {
					value = value + (mValues[posShuff1] - mValues[index0]) / 2;
				} else {
					value = value + f - mValues[index0];
				}
			}
		}
		// The falling side measures heights against the end trough, so the two sides may have
		// different baselines and different half-levels.
		for (int i = posShuff1; i < index1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				if (f - mValues[index1] >= (mValues[posShuff1] - mValues[index1]) / 2) {
					value = value + (mValues[posShuff1] - mValues[index1]) / 2;
				} else {
					value = value + f - mValues[index1];
				}
			}
		}
		return value;
	}

	/**
	 * Moves the baseline from each trough's flat level to the chord joining the two troughs.
	 * yValue is the chord height at the peak index, and each side gets a triangle term of point
	 * count times the half-difference. Example with N=10: troughs 0 at index 0 and 2 at index 10,
	 * peak at index 5, give yValue=1 and corrections 5*11*(0-1)/2 = -27.5 and 5*11*(2-1)/2 =
	 * +27.5.
	 */
	private float getAreaBottom_FillN_Curv(int index0, int posShuff1,
			int index1, int N) {
		float value = getAreaBottom_FillN(index0, posShuff1, index1, N);

		float yValue = mValues[index0]
				+ (posShuff1 - index0)
				* (mValues[index1] - mValues[index0])
				/ (index1 - index0);
		value = value
				+ (posShuff1 - index0) * (N + 1)
				* (mValues[index0] - yValue) / 2
				+ (index1 - posShuff1) * (N + 1)
				* (mValues[index1] - yValue) / 2;
		return value;
	}

	/**
	 * Raw-sample version of the bottom area; both loops include the peak index, so the peak is
	 * counted on both sides.
	 */
	private float getAreaBottom_NoFill(int index0, int posShuff1, int index1) {
		float value = 0;

		for (int i = index0; i <= posShuff1; i++) {
			if (mValues[i] - mValues[index0] >= (mValues[posShuff1] - mValues[index0]) / 2) {
				value = value + (mValues[posShuff1] - mValues[index0]) / 2;
			} else {
				value = value + mValues[i] - mValues[index0];
			}
		}
		for (int i = posShuff1; i <= index1; i++) {
			if (mValues[i] - mValues[index1] >= (mValues[posShuff1] - mValues[index1]) / 2) {
				value = value + (mValues[posShuff1] - mValues[index1]) / 2;
			} else {
				value = value + mValues[i] - mValues[index1];
			}
		}
		return value;
	}

	private float getAreaDown_FillN(int posShuff0,
			int posShuff1, int N) {
		float value = 0;
		// This walks down from the ending trough to the peak. The sample at posShuff0 is
		// the reference level for the descending slope.
		for (int i = posShuff0 - 1; i >= posShuff1; i--) {
			for (int j = 0; j < N + 1; j++) {
				// Interpolates from v[i+1] back toward v[i], so each interval contributes N+1
				// points starting at its right-hand sample, including the end trough itself.
				float f = mValues[i + 1]
						+ (mValues[i] - mValues[i + 1])
						* j / (N + 1);

				value = value + f - mValues[posShuff0];
			}
		}
		return value;
	}

	/**
	 * Adds only the falling side's chord term, (index1-posShuff1)*(N+1)*(v[index1]-yValue)/2, to
	 * the interpolated falling area measured from the end trough.
	 */
	private float getAreaDown_FillN_Curv(int index0, int posShuff1,
			int index1, int N) {
		float value = getAreaDown_FillN(index1, posShuff1, N);

		float yValue = mValues[index0]
				+ (posShuff1 - index0)
				* (mValues[index1] - mValues[index0])
				/ (index1 - index0);
		value = value + (index1 - posShuff1) * (N + 1)
				* (mValues[index1] - yValue) / 2;

		return value;
	}

	/**
	 * Sums raw heights above the end trough from the peak to the end trough inclusive; the first
	 * argument is the end trough, not the start.
	 */
	private float getAreaDown_NoFill(int posShuff0, int posShuff1) {
		float value = 0;

		for (int i = posShuff1; i <= posShuff0; i++) {
			value = value + mValues[i] - mValues[posShuff0];
		}

		return value;
	}

	/**
	 * Sums only the part of each interpolated point that rises above half the side's amplitude;
	 * points below the half-level add nothing. It covers the same points as getAreaBottom_FillN.
	 */
	private float getAreaTop_FillN(int index0, int posShuff1, int index1,
			int N) {
		float value = 0;
		for (int i = index0; i < posShuff1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				if (f - mValues[index0] >= (mValues[posShuff1] - mValues[index0]) / 2) {
					value = value + f - mValues[index0] - (mValues[posShuff1] - mValues[index0]) / 2;
				} else {
					value = value;
				}
			}
		}
		for (int i = posShuff1; i < index1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				if (f - mValues[index1] >= (mValues[posShuff1] - mValues[index1]) / 2) {
					value = value + f - mValues[index1] - (mValues[posShuff1] - mValues[index1]) / 2;
				} else {
					value = value;
				}
			}
		}
		return value;
	}

	/**
	 * Like getAreaTop_FillN, but it also counts per side how many points passed the half-level, so
	 * the chord correction is applied only to those points.
	 */
	private float getAreaTop_FillN_Curv(int index0, int posShuff1,
			int index1, int N) {
		float value = 0;

		// 累加有多少像素参与计算
		int count0 = 0;
		int count1 = 0;

		for (int i = index0; i < posShuff1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				if (f - mValues[index0] >= (mValues[posShuff1] - mValues[index0]) / 2) {
					value = value + f - mValues[index0] - (mValues[posShuff1] - mValues[index0]) / 2;
					count0 = count0 + 1;
				} else {
					value = value;
				}
			}
		}

		for (int i = posShuff1; i < index1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i]) * j
						/ (N + 1);

				if (f - mValues[index1] >= (mValues[posShuff1] - mValues[index1]) / 2) {
					value = value + f - mValues[index1] - (mValues[posShuff1] - mValues[index1]) / 2;
					count1 = count1 + 1;
				} else {
					value = value;
				}
			}
		}

		float yValue = mValues[index0]
				+ (posShuff1 - index0)
				* (mValues[index1] - mValues[index0])
				/ (index1 - index0);
		// Each counted point gets half the offset between its trough level and the chord height at
		// the peak, the same per-point term used in the bottom and up/down Curv variants.
		value = value + count0 * (mValues[index0] - yValue) / 2
				+ count1 * (mValues[index1] - yValue) / 2;

		return value;
	}

	/**
	 * Raw-sample top area. Example: rising samples 0, 4, 10 give half=5; only 10 passes the
	 * half-level and adds 5, while the bottom area gets 0+4+5=9.
	 */
	private float getAreaTop_NoFill(int index0, int posShuff1, int index1) {

		float value = 0;

		for (int i = index0; i <= posShuff1; i++) {
			if (mValues[i] - mValues[index0] >= (mValues[posShuff1] - mValues[index0]) / 2) {
				value = value + mValues[i] - mValues[index0] - (mValues[posShuff1] - mValues[index0]) / 2;
			} else {
				value = value;
			}
		}

		for (int i = posShuff1; i <= index1; i++) {

			if (mValues[i] - mValues[index1] >= (mValues[posShuff1] - mValues[index1]) / 2) {
				value = value + mValues[i] - mValues[index1] - (mValues[posShuff1] - mValues[index1]) / 2;
			} else {
				value = value;
			}

		}
		return value;
	}

	/**
	 * Rising-side area: interpolated points from the start trough up to just before the peak, each
	 * measured above the start trough.
	 */
	private float getAreaUp_FillN(int posShuff0,
			int posShuff1, int N) {
		float value = 0;
		for (int i = posShuff0; i < posShuff1; i++) {
			for (int j = 0; j < N + 1; j++) {
				float f = mValues[i]
						+ (mValues[i + 1] - mValues[i])
						* j / (N + 1);

				value = value + f - mValues[posShuff0];
			}
		}
		return value;
	}

	/**
	 * Adds the rising side's chord term to the interpolated rising area; with the example troughs
	 * 0 and 2 and peak at index 5, that term is -27.5.
	 */
	private float getAreaUp_FillN_Curv(int index0, int posShuff1,
			int index1, int N) {
		float value = getAreaUp_FillN(index0, posShuff1, N);

		float yValue = mValues[index0]
				+ (posShuff1 - index0)
				* (mValues[index1] - mValues[index0])
				/ (index1 - index0);
		value = value + (posShuff1 - index0) * (N + 1)
				* (mValues[index0] - yValue) / 2;

		return value;
	}

	/**
	 * Raw heights above the start trough from the start trough to the peak inclusive.
	 */
	private float getAreaUp_NoFill(int posShuff0, int posShuff1) {
		float value = 0;

		for (int i = posShuff0; i <= posShuff1; i++) {
			value = value + mValues[i] - mValues[posShuff0];
		}

		return value;
	}

	/**
	 * Sums the rising and falling areas over all pulses before dividing, so longer pulses weigh
	 * more; with N=10 each sample interval contributes 11 points.
	 */
	private float getJ_FillN(List<Integer> posShuff0ArrayList,
									  List<Integer> posShuff1ArrayList,
									  List<Integer> posShuff2ArrayList) {

		float value_up = 0;
		float value_down = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_up = value_up
					+ getAreaUp_FillN(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i), 10);

			value_down = value_down
					+ getAreaDown_FillN(
					posShuff2ArrayList.get(i),
					posShuff1ArrayList.get(i), 10);
		}
		// 返回J值
		return value_up / value_down;
	}

	/**
	 * Same pooled ratio as getJ_FillN, using the chord-corrected rising and falling areas.
	 */
	private float getJ_FillN_Curv(List<Integer> posShuff0ArrayList,
										   List<Integer> posShuff1ArrayList,
										   List<Integer> posShuff2ArrayList) {

		float value_up = 0;
		float value_down = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_up = value_up
					+ getAreaUp_FillN_Curv(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i), posShuff2ArrayList.get(i),
					10);

			value_down = value_down
					+ getAreaDown_FillN_Curv(
					posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i), posShuff2ArrayList.get(i),
					10);
		}
		// 返回J值
		return value_up / value_down;
	}

	/**
	 * Raw-sample J; an empty pulse list gives 0/0, which is NaN.
	 */
	private float getJ_noFill(List<Integer> posShuff0ArrayList,
										List<Integer> posShuff1ArrayList,
										List<Integer> posShuff2ArrayList) {

		float value_up = 0;
		float value_down = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_up = value_up
					+ getAreaUp_NoFill(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i));

			value_down = value_down
					+ getAreaDown_NoFill(posShuff2ArrayList.get(i),
					posShuff1ArrayList.get(i));
		}
		// 返回J值
		return value_up / value_down;
	}

	/**
	 * Pooled K over all pulses: total area above the half-levels divided by total area below them.
	 */
	private float getK_FillN(List<Integer> posShuff0ArrayList,
									  List<Integer> posShuff1ArrayList,
									  List<Integer> posShuff2ArrayList) {
		float value_top = 0;
		float value_bottom = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_top = value_top
					+ getAreaTop_FillN(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i), 10);

			value_bottom = value_bottom
					+ getAreaBottom_FillN(
					posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i), 10);
		}
		// 返回K值
		return value_top / value_bottom;

	}

	/**
	 * Chord-corrected K; this is the only variant that is also collected into mkList.
	 */
	private float getK_FillN_Curv(List<Integer> posShuff0ArrayList,
										   List<Integer> posShuff1ArrayList,
										   List<Integer> posShuff2ArrayList) {

		float value_top = 0;
		float value_bottom = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_top = value_top
					+ getAreaTop_FillN_Curv(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i), 10);

			value_bottom = value_bottom
					+ getAreaBottom_FillN_Curv(
					posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i), 10);
		}
		// 返回K值
		return value_top / value_bottom;
	}

	/**
	 * Raw-sample K over all pulses.
	 */
	private float getK_noFill(List<Integer> posShuff0ArrayList,
									   List<Integer> posShuff1ArrayList,
									   List<Integer> posShuff2ArrayList) {
		float value_top = 0;
		float value_bottom = 0;

		for (int i = 0; i < posShuff0ArrayList.size(); i++) {

			value_top = value_top
					+ getAreaTop_NoFill(posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i));

			value_bottom = value_bottom
					+ getAreaBottom_NoFill(
					posShuff0ArrayList.get(i),
					posShuff1ArrayList.get(i),
					posShuff2ArrayList.get(i));
		}
		// 返回K值
		return value_top / value_bottom;
	}

	/**
	 * Returns 0 unless at least five pulses were found; otherwise it averages the peak height
	 * above each pulse's start trough.
	 */
	private float getWaveTopAverageBegin(List<Integer> posShuff0ArrayList,
												  List<Integer> posShuff1ArrayList,
												  List<Integer> posShuff2ArrayList) {
		float value = 0;

		// 至少检测到5次脉冲波形
		if (posShuff0ArrayList.size() >= 5
				&& posShuff0ArrayList.get(posShuff0ArrayList.size() - 1) <= (mValues.length - 1)) {
			float sum = 0;
			for (int i = 0; i < posShuff0ArrayList.size(); i++) {
				float tf = mValues[posShuff1ArrayList.get(i)] - mValues[posShuff0ArrayList.get(i)];
				sum = sum + tf;
			}
			value = sum / posShuff0ArrayList.size();
		}

		return value;
	}

	/**
	 * Same gate as getWaveTopAverageBegin, but it averages the peak height above each pulse's end
	 * trough.
	 */
	private float getWaveTopAverageEnd(List<Integer> posShuff0ArrayList,
												List<Integer> posShuff1ArrayList,
												List<Integer> posShuff2ArrayList) {
		float value = 0;

		// 至少检测到5次脉冲波形
		if (posShuff0ArrayList.size() >= 5
				&& posShuff0ArrayList.get(posShuff0ArrayList.size() - 1) <= (mValues.length - 1)) {
			float sum = 0;
			for (int i = 0; i < posShuff0ArrayList.size(); i++) {
				float tf = mValues[posShuff1ArrayList.get(i)] - mValues[posShuff2ArrayList.get(i)];
				sum = sum + tf;
			}
			value = sum / posShuff2ArrayList.size();
		}

		return value;
	}

	/**
	 * The paint's stroke width is converted from dp here, so mContext must already be set; every
	 * constructor assigns it before calling init.
	 */
	private void init() {
		mValues = null;

		mForePaint.setStrokeWidth(dip2px(mContext, 3));
		mForePaint.setAntiAlias(true);
		mForePaint.setColor(getResources().getColor(ResourceIds.ColorRes.button_bkg_orange_solid_press));
	}

	/**
	 * Clears the sample buffers and the K history, but leaves the metric fields and
	 * mWaveStart/mWaveEnd unchanged; resetValues covers the metric fields.
	 */
	public void clearCache() {
		if (null != mPoints) {
			mPoints = null;
		}
		if (null != mValues) {
			mValues = null;
		}
		mkList.clear();
	}

	/**
	 * Plain mean of every value in mkList; returns 0 when the list is empty.
	 */
	public float getKValueAverge() {
		float kValueAverge = 0;
		if (mkList.size() > 0) {
			float sum = 0;
			for (int i = 0; i < mkList.size(); i++) {
				sum = sum + mkList.get(i);
			}
			kValueAverge = sum / mkList.size();
		}
		return kValueAverge;
	}

	/**
	 * Uses mWaveStart/mWaveEnd from the last qualifying draw, so it is only meaningful after
	 * onDraw has run on the current buffer.
	 */
	public ArrayList<String> getWavemValues() {
		ArrayList<String> values = new ArrayList<String>();
		if (null != mValues) {
			for (int i = mWaveStart; i <= mWaveEnd; i++) {
				// The output stops before the final sample, so mWaveEnd equal to length-1 is never
				// included.
				if (i >= mValues.length - 1) {
					break;
				}
				values.add(mValues[i] + "");
			}
		}
		return values;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mValues == null) {
			return;
		}

		StringBuffer mStringBuffer = new StringBuffer(4096);
		for (int i = 0; i < mValues.length; i++) {
			mStringBuffer.append(mValues[i]);
			mStringBuffer.append("    ");
		}

		// 可视画图区域大小
		int width = getWidth();
		int height = getHeight();
		mRect.set(0, 0, width, height);

		// The largest magnitude sets the scale, so that value maps to a quarter of the view height
		// above or below the vertical centre.
		float maxValue = 0;
		for (int i = 0; i < mValues.length; i++) {
			if (Math.abs(mValues[i]) > maxValue) {
				maxValue = Math.abs(mValues[i]);
			}
		}
		// The segment buffer is kept across draws and allocated only when missing or too small.
		if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
			mPoints = new float[VALUE_NUM * 4];
		}

		// height/4 and height/2 are integer divisions, so odd heights are truncated before
		// scaling.
		float quarterHeight = height / 4;
		// Slots are right-aligned: with 100 samples, i runs from 156 to 254, so a short buffer
		// occupies the right part of the width and index maps slot i back to sample i-156.
		for (int i = VALUE_NUM - mValues.length; i < VALUE_NUM - 1; i++) {
			int index = i - (VALUE_NUM - mValues.length);

			// The x position is computed in integer arithmetic, e.g. width 1080 at i=1 gives
			// 1080/255 = 4.
			mPoints[i * 4] = mRect.width() * i / (VALUE_NUM - 1);
			mPoints[i * 4 + 1] = height / 2 - mValues[index] / (maxValue)
					* quarterHeight;
			mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (VALUE_NUM - 1);
			mPoints[i * 4 + 3] = height / 2 - (mValues[index + 1] / maxValue)
					* quarterHeight;
		}

		// 绘制波形图曲线
		float[] LinePoints = Arrays.copyOfRange(mPoints, mPoints.length
				- mValues.length * 4, mPoints.length);
		canvas.drawLines(LinePoints, mForePaint);

		// Pulse detection and metrics need at least 10 samples; shorter buffers are only drawn.
		if (mValues.length < 10) {
			return;
		}

		// 查找波峰、波谷值点
		List<Integer> posShuff0ArrayList = new ArrayList<Integer>();
		List<Integer> posShuff1ArrayList = new ArrayList<Integer>();
		List<Integer> posShuff2ArrayList = new ArrayList<Integer>();

		// visit_odd is a two-state walker: true while climbing toward a peak, false while
		// descending toward a trough. A signal that opens rising treats index 0 as its first
		// trough.
		boolean visit_odd = mValues[0] > mValues[1] ? false : true;
		int index_odd = 0;
		int index_even = 0;
		for (int i = 0; i < mValues.length - 1; i++) {
			boolean isOdd = visit_odd ? true : false;
			if (isOdd) {

				// Equal neighbours keep the climb going, so a flat top is assigned to its last
				// sample.
				if (mValues[i] <= mValues[i + 1]) {

				} else {
					// The first drop marks i as the peak and switches to descending.
					visit_odd = false;
					index_odd = i;
				}

			} else {

				if (mValues[i] >= mValues[i + 1]) {

				} else {

					// Triples with repeated indices, such as the start when the signal opens
					// falling and both indices are still 0, only move the trough marker forward.
					if (index_even != index_odd
							&& index_even != i
							&& index_odd != i) {
						float oddVa = mValues[index_odd];
						float evenV1 = mValues[index_even];
						float evenV2 = mValues[i];

						// A pulse is kept only when its two troughs differ by at most a quarter of
						// the smaller side's amplitude. Troughs 0 and 1 around peak 10 give
						// min(10,9)=9; 1 ≤ 2.25, so it is kept. Troughs 0 and 4 give min(10,6)=6;
						// 4 > 1.5, so it is rejected.
						float minV = Math.min(oddVa - evenV1, oddVa - evenV2);
						if (Math.abs(evenV1 - evenV2) > (minV / 4)) {
							visit_odd = true;
							index_even = i;
						} else {

							posShuff0ArrayList.add(index_even);
							posShuff1ArrayList.add(index_odd);
							posShuff2ArrayList.add(i);

							visit_odd = true;
							index_even = i; // 接续查找
						}
					} else {
						visit_odd = true;
						index_even = i;
					}
				}

			}

		}

		// A single pulse does not update the range used by getWavemValues.
		if (posShuff0ArrayList.size() > 1) {
			mWaveStart = posShuff0ArrayList.get(0);
			mWaveEnd = posShuff2ArrayList.get(posShuff2ArrayList.size() - 1);
		}

		// K_noFill
		float v_K_noFill = getK_noFill(posShuff0ArrayList, posShuff1ArrayList,
				posShuff2ArrayList);
		// NaN means no pulse was found, so the previous value is kept.
		if (!Float.isNaN(v_K_noFill)) {
			mValueK_noFill = v_K_noFill;
		}

		// J_noFill
		float v_J_noFill = getJ_noFill(posShuff0ArrayList, posShuff1ArrayList,
				posShuff2ArrayList);
		if (!Float.isNaN(v_J_noFill)) {
			mValueJ_noFill = v_J_noFill;
		}

		// K_FillN
		float v_K_FillN = getK_FillN(posShuff0ArrayList, posShuff1ArrayList,
				posShuff2ArrayList);
		if (!Float.isNaN(v_K_FillN)) {
			mValueK_FillN = v_K_FillN;
		}

		// J_FillN
		float v_J_FillN = getJ_FillN(posShuff0ArrayList, posShuff1ArrayList,
				posShuff2ArrayList);
		if (!Float.isNaN(v_J_FillN)) {
			mValueJ_FillN = v_J_FillN;
		}

		// K_FillN_Curv
		float v_K_FillN_Curv = getK_FillN_Curv(posShuff0ArrayList,
				posShuff1ArrayList, posShuff2ArrayList);
		if (!Float.isNaN(v_K_FillN_Curv)) {
			mValueK_FillN_Curv = v_K_FillN_Curv;
			// Adds one entry per draw, so repeated redraws of the same buffer add the same value
			// again.
			mkList.add(v_K_FillN_Curv);
		}

		// J_FillN_Curv
		float v_J_FillN_Curv = getJ_FillN_Curv(posShuff0ArrayList,
				posShuff1ArrayList, posShuff2ArrayList);
		if (!Float.isNaN(v_J_FillN_Curv)) {
			mValueJ_FillN_Curv = v_J_FillN_Curv;
		}

		// height_begin
		float v_height_begin = getWaveTopAverageBegin(posShuff0ArrayList,
				posShuff1ArrayList, posShuff2ArrayList);
		// getWaveTopAverageBegin returns 0 rather than NaN when there are too few pulses, so this
		// check does not preserve the previous height.
		if (!Float.isNaN(v_height_begin)) {
			mHeight_begin = v_height_begin;
		}

		// height_end
		float v_height_end = getWaveTopAverageEnd(posShuff0ArrayList,
				posShuff1ArrayList, posShuff2ArrayList);
		if (!Float.isNaN(v_height_end)) {
			mHeight_end = v_height_end;
		}

		posShuff0ArrayList.clear();
		posShuff2ArrayList.clear();
		posShuff1ArrayList.clear();
	}

	/**
	 * Zeroes the scalar metrics only; mkList, the sample buffers and the wave range are left for
	 * clearCache.
	 */
	public void resetValues() {
		mValueK_noFill = 0;
		mValueJ_noFill = 0;
		mValueK_FillN = 0;
		mValueJ_FillN = 0;
		mValueK_FillN_Curv = 0;
		mValueJ_FillN_Curv = 0;

		mHeight_begin = 0;
		mHeight_end = 0;
	}

	public void updateVisualizer(float[] data) {
		// Longer input is cut to its last VALUE_NUM samples. Shorter input is kept by reference,
		// so changes the caller makes later show up in the next draw.
		if (data.length > VALUE_NUM) {
			mValues = Arrays.copyOfRange(data, data.length - VALUE_NUM, data.length);
		} else {
			mValues = data;
		}

		// The metrics are not computed here; they are computed in the onDraw that this redraw
		// request leads to.
		invalidate();
	}
}
