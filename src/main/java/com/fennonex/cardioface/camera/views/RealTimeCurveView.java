/*
 * Draws a blue horizontal centre line and, once at least two values are set, a red polyline of the
 * supplied data over it. Each value is one x step, and the canvas is moved to the vertical centre
 * and stretched so that x = 255 lands on the right edge. The y values are used as raw pixel
 * offsets from the centre. setRealTimeCurveData keeps the array by reference with its length and
 * invalidates; onLayout records the size the centre line uses.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RealTimeCurveView extends View {

	private final static String XINTAG = "GKP864";

	private int mLeft, mTop, mRight, mBottom;

	private float[] mRealTimeCurveData = new float[0];
	private int mCurveLength = 0;
	private float mViewTotalHeight = 0;
	private float mViewTotalWidth = 0;
	private Paint mPaint; // 绘制心率曲线画笔

	public RealTimeCurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Style.STROKE); // 空心
		mPaint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);

		// One Paint draws both the line and the curve, so its colour is set before each use.
		mPaint.setColor(Color.BLUE);
		canvas.drawLine(0, mViewTotalHeight/2, mViewTotalWidth, mViewTotalHeight/2, mPaint);

		if (mRealTimeCurveData != null && mCurveLength > 1) {
			float lineGap = mViewTotalHeight / 100;

			Path path = new Path();
			// Only the first mCurveLength entries are read, so the array must hold at least that
			// many.
			path.moveTo(0, mRealTimeCurveData[0]);

			for (int i = 1; i < mCurveLength; i++) {
				path.lineTo(i, mRealTimeCurveData[i]);
			}

			float scaleWidth = getWidth() / 255f;
			canvas.translate(0, mViewTotalHeight / 2);
			// Stretches x only: with a width of 510, point 100 lands at pixel 200.
			canvas.scale(scaleWidth, 1f);
			mPaint.setColor(Color.RED);
			canvas.drawPath(path, mPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		// Stored for onDraw's centre line, which would sit at 0 before the first layout.
		mViewTotalHeight = mBottom - mTop;
		mViewTotalWidth = mRight - mLeft;
	}

	/**
	 * 外部传递信号数据。
	 * 
	 * @param curveData
	 *            传递的新数据
	 */
	public void setRealTimeCurveData(float[] curveData, int CurveDataLength) {
		mRealTimeCurveData = curveData;
		mCurveLength = CurveDataLength;
		invalidate(); // 刷新界面曲线
	}
}
