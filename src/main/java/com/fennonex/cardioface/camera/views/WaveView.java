/*
 * Parses up to 256 strings into a fixed value buffer and plots them as a line around the vertical
 * centre, with the largest magnitude reaching a quarter of the height. updateVisualizer overwrites
 * the buffer from index 0 and sets the count that onDraw uses both as its draw condition and as
 * the x divisor. The counted values therefore span the full width, and later slots fall beyond the
 * right edge. reset zeroes the buffer and the count, which stops drawing, without calling
 * invalidate().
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

public class WaveView extends View {
	
	private float[] mValues;

	private float[] mPoints;

	private int VALUE_NUM = 256;

	private int mValuesLenth = 0;
	
	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint(); // 绘制的曲线

	private Context mContext;

	public WaveView(Context context) {
		super(context);
		
		mContext = context;

		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;

		init();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;

		init();
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void init() {
		// Fixed at 256 entries and never replaced, so valIndex in onDraw always equals i.
		mValues = new float[VALUE_NUM];
		mForePaint.setStrokeWidth(dip2px(mContext, 3f)); // 线宽
		mForePaint.setAntiAlias(true); // 抗锯齿
		// 设置画笔的颜色
		mForePaint.setColor(getResources().getColor(ResourceIds.ColorRes.button_bkg_orange_solid_press));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);			

		if (mValues !=null && mValuesLenth != 0) {

			int width = getWidth();
			int height = getHeight();

			mRect.set(0, 0, width, height);

			float max_value = 0;
			// Scans the whole buffer, so entries past mValuesLenth left from earlier input still
			// count toward the peak.
			for (int i = 0; i < mValues.length; i++) {
				if (Math.abs(mValues[i]) > max_value) {
					max_value = Math.abs(mValues[i]);
				}
			}

			if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
				mPoints = new float[VALUE_NUM * 4];
			}

			float val = height / 4;

			for (int i = 0; i < VALUE_NUM - 1; i++) {
				
				int valIndex = i - (VALUE_NUM - mValues.length);
				
				// With 128 values and a width of 1024, slot 64 starts at x = 512 and slot 127 ends
				// at x = 1024.
				mPoints[i * 4] = mRect.width() * i / mValuesLenth;
				mPoints[i * 4 + 1] = (float) (height / 2) - (mValues[valIndex] / max_value) * val;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / mValuesLenth;
				mPoints[i * 4 + 3] = (float) (height / 2) - (mValues[valIndex + 1] / max_value) * val;
			}

			canvas.drawLines(Arrays.copyOfRange(mPoints, 0, mPoints.length), mForePaint);
		}
	}

	/**
	 * Drawing stops at the next redraw because onDraw needs a nonzero count.
	 */
	public void reset() {
		mValuesLenth = 0;
		for (int i = 0; i < VALUE_NUM; i++) {
			mValues[i] = 0;
		}
	}

	/**
	 * Overwrites from index 0 and recounts mValuesLenth from zero on each call. A
	 * string that does not parse stops the loop, keeps the values already parsed and skips
	 * invalidate().
	 */
	public void updateVisualizer(ArrayList<String> values) {

		if(values == null || values.size() == 0)
			return;

		try {
			mValuesLenth = 0;
			// Input beyond 256 strings is ignored; buffer entries past the new count keep their
			// earlier values.
			for(int i = 0; i < values.size()&&i<VALUE_NUM; ++i) {
				mValues[i] = Float.parseFloat(values.get(i));
				mValuesLenth++;
			}

			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
