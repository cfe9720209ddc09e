/*
 * Plots up to the last 256 supplied values as a connected line around the vertical centre. Values
 * are scaled so the largest magnitude reaches a quarter of the height above or below the centre.
 * updateVisualizer trims or keeps the array and invalidates; onDraw right-aligns the values as
 * segments in mPoints and draws the part from the first filled slot on.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.ResourceIds;

import java.util.Arrays;

public class CardioView extends View {

	public CardioView(Context context) {
		super(context);
		
		mContext = context;

		init();
	}

	public CardioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContext = context;

		init();
	}

	public CardioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;

		init();
	}

	private float[] mValues;

	private float[] mPoints;

	private int VALUE_NUM = 256;

	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint(); // 绘制的曲线

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private Context mContext;
	
	private void init() {
		mValues = null;
		mForePaint.setStrokeWidth(dip2px(mContext, 3f)); // 线宽
		mForePaint.setAntiAlias(true); // 抗锯齿
		// 设置画笔的颜色
		mForePaint.setColor(getResources().getColor(ResourceIds.ColorRes.button_bkg_orange_solid_press));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mValues != null) {

			int width = getWidth();
			int height = getHeight();

			mRect.set(0, 0, width, height);

			float max_value = 0;
			for (int i = 0; i < mValues.length; i++) {
				if (Math.abs(mValues[i]) > max_value) {
					max_value = Math.abs(mValues[i]);
				}
			}

			// An all-zero input would otherwise divide by zero; with 1 it plots flat at the
			// centre.
			if (max_value == 0) {
				max_value = 1;
			}

			if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
				mPoints = new float[VALUE_NUM * 4];
			}

			// Integer division: a height of 601 gives 150, the pixel offset of the largest
			// magnitude.
			float val = height / 4;

			// With 100 values, slot 156 joins value 0 to value 1; x uses integer division, so a
			// width of 1020 and i = 200 give x = 800.
			for (int i = (VALUE_NUM - mValues.length); i < VALUE_NUM - 1; i++) {
				
				int valIndex = i - (VALUE_NUM - mValues.length);
				
				mPoints[i * 4] = mRect.width() * i / (VALUE_NUM - 1);
				// Screen y grows downward, so subtracting plots positive values upward. An
				// all-zero input is drawn as a flat line.
				mPoints[i * 4 + 1] = (float) (height / 2) - (mValues[valIndex] / max_value) * val;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (VALUE_NUM - 1);
				mPoints[i * 4 + 3] = (float) (height / 2) - (mValues[valIndex + 1] / max_value) * val;
			}

			// Starts at slot VALUE_NUM - n for n values, so only the slots from the first filled
			// one on are drawn.
			canvas.drawLines(Arrays.copyOfRange(mPoints, mPoints.length - mValues.length*4, mPoints.length), mForePaint);
		}
	}

	/**
	 * Arrays longer than 256 are copied down to their last 256 values; shorter ones are kept by
	 * reference, so later changes by the caller show on the next draw.
	 */
	public void updateVisualizer(float[] values) {
		if(values.length > VALUE_NUM) {
			mValues = Arrays.copyOfRange(values, values.length - VALUE_NUM, values.length);
		}
		else {
			mValues = values;
		}
		invalidate();
	}

}
