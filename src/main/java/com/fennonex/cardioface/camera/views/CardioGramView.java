/*
 * Draws a grid background and, while bPressed is set and values have been supplied, a row of
 * copies of a fixed heartbeat template that scrolls to the right. updateVisualizer stores the
 * values and invalidates. onDraw maps them to line segments in mPoints, then walks those segments
 * from right to left. It sizes one template copy by each segment's rise and run and stops once the
 * copies pass the left edge. mLeftFlash persists between draws and shifts every copy right by 3 dp
 * per draw, wrapping once it reaches the width of the rightmost copy.
 */
package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.ResourceIds;

import java.util.Arrays;

public class CardioGramView extends View {

	public CardioGramView(Context context) {
		super(context);
		
		mContext = context;

		init();
	}

	public CardioGramView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		init();
	}

	public CardioGramView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		init();
	}

	/**
	 * Read only by onDraw; while false only the grid is drawn, and supplied values are kept until
	 * it turns true.
	 */
	public boolean bPressed = false;

	private float[] mValues;

	private float[] mPoints;

	/**
	 * Capacity of the plotted window: updateVisualizer trims to this many values and mPoints holds
	 * four floats, one segment, per slot.
	 */
	private int VALUE_NUM = 256;

	private Rect mRect = new Rect();

	private Paint mForePaint = new Paint(); // 绘制的曲线
	private Paint mBkgPaint = new Paint(); // 背景纹路
	private Paint mBkgBoldPaint = new Paint(); // 背景纹路
	private Bitmap mBitmap = null;            //画笔头
	private Bitmap mBitmapButtom = null;    //尾部

	private float mMaxValue = 0;
	private float mScale = 1;    //画笔头缩放倍率

	/**
	 * Horizontal shift in pixels added to every template copy; onDraw grows it each draw and wraps
	 * it to 0, which makes the copies scroll.
	 */
	private float mLeftFlash = 0;  //偏移

	private float[] mResult;

	private Context mContext;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 1 dp gives
	 * 3.25, which truncates to 3.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	private void init() {
		mValues = null;
		mForePaint.setStrokeWidth(dip2px(mContext, 1f)); // 线宽
		mForePaint.setAntiAlias(false); // 抗锯齿
		// 设置画笔的颜色
		mForePaint.setColor(getResources().getColor(
				ResourceIds.ColorRes.button_bkg_orange_solid_press));

		mBkgPaint.setStrokeWidth(dip2px(mContext, 0.5f)); // 线宽
		mBkgPaint.setAntiAlias(true); // 抗锯齿
		// 设置画笔的颜色
		mBkgPaint.setColor(getResources().getColor(ResourceIds.ColorRes.stroke));

		mBkgBoldPaint.setStrokeWidth(dip2px(mContext, 1f)); // 线宽
		mBkgBoldPaint.setAntiAlias(true); // 抗锯齿
		// 设置画笔的颜色
		mBkgBoldPaint.setColor(getResources().getColor(ResourceIds.ColorRes.stroke));

		// Decoding here lets onDraw read mBitmap's width without loading it first.
		getBitmap();
		getBitmapBottom();
	}

	private Bitmap resizeBitmap(Bitmap bitmap, float w, float h) {

		float scaleY = 0.5f;
		if(h<=0.47f){
			scaleY = 0.47f;
		}
		else if(h>0.47f&&h<=10f){
			scaleY = 0.47f+h*0.3f/97f;
		}
		else{
			scaleY = 0.5f+(h-10f)/490f;
		}

		float scaleX = 0.25f;
		if(w<=0.2f){
			scaleX = 0.2f;
		}else if(w>0.3f&&w<=10f){
			scaleX = 0.2f+0.05f*w/9.7f;
		}
		else{
			scaleX = 0.25f+(w-10f)/490f;
		}

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX*mScale, scaleY*mScale);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Forty equal rows fill the height, so each cell is height/40 pixels (integer) and the column
	 * count follows from the width. If the height is under 40 px, the cell size is held at 1 pixel.
	 */
	public void drawGrid(Canvas canvas)
	{
		int width = getWidth();
		int height = getHeight();
		int cellSize = Math.max(height/40, 1);
		int cols = width/cellSize;
		int origion = (height - cellSize*40)/2;
		int realHeight = cellSize*40;
		int row = 0, col = 0, boldrow = 0, boldcol = 0;
		
		//横线
		for(row = 0; row < 41; ++row){
			canvas.drawLine(0, row*cellSize, width, row*cellSize, mBkgPaint);
			if(row%5 == 0){
				canvas.drawLine(0, row*cellSize, width, row*cellSize, mBkgBoldPaint);
				++boldrow;
			}
		}
		
		//竖线
		for(col = 0; col < cols+1; ++col){
			if(col%5 == 0){
				canvas.drawLine(col*cellSize, 0, col*cellSize, realHeight, mBkgBoldPaint);
				++boldcol;
			}
			else {
				canvas.drawLine(col*cellSize, 0, col*cellSize, realHeight, mBkgPaint);
			}
		}
	}

	/**
	 * Decodes on the first call and caches the result, so later calls return the same Bitmap.
	 */
	protected Bitmap getBitmap() {
		if (mBitmap == null) {
			mBitmap = BitmapFactory.decodeResource(getResources(),
					ResourceIds.drawable.heart_wave);
		}

		return mBitmap;
	}

	protected Bitmap getBitmapBottom() {
		if (mBitmapButtom == null) {
			mBitmapButtom = BitmapFactory.decodeResource(getResources(),
					ResourceIds.drawable.heart_wave_bottom);
		}

		return mBitmapButtom;
	}

	// 心电图数据
	private short sample[] = {48,53,53,57,53,53,48,57,53,43,
			53,57,53,53,48,47,47,42,52,52,
			51,51,51,41,51,41,46,55,60,51,
			50,45,50,54,54,54,54,50,54,50,
			50,45,45,50,50,49,53,53,49,39,
			43,48,52,57,57,57,57,62,62,67,
			71,81,81,76,76,81,90,90,100,110,
			120,120,125,125,139,143,138,143,138,133,
			128,123,137,142,137,142,147,137,142,137,
			136,127,122,117,102,87,73,73,58,58,
			58,53,58,58,53,43,33,38,38,38,
			42,46,42,46,37,37,37,37,42,42,
			41,41,36,31,36,31,36,45,31,21,
			11,2,2,6,16,59,88,118,152,201,
			273,366,458,570,663,741,785,761,697,634,
			487,350,238,160,96,18,-49,-74,-74,-74,
			-49,-35,-44,-25,-15,-2,-2,-2,-2,-2,
			-3,-3,1,1,6,6,11,16,26,21,
			30,30,30,39,44,49,54,44,44,44,
			44,39,44,54,59,63,58,53,53,58,
			52,62,62,62,57,57,52,57,57,62,
			61,66,61,66,61,66,61,61,71,71,
			66,71,71,71,75,74,79,84,79,89,
			88,78,83,93,98,98,93,103,103,98,
			102,102,102,112,121,121,126,126,126,131,
			136,141,146,151,151,150,150,154,154,164,
			173,173,168,178,168,173,178,178,183,188,
			187,182,177,172,177,172,172,172,167,162,
			157,148,148,143,138,142,132,122,117,112,
			107,102,102,97,92,92,92,87,82,82,
			76,71,76,76,71,66,62,62,62,57,
			62,62,62,62,52,56,56,51,56,61,
			60,60,55,55,60,55,55,60,64,64,
			63,44,54,54,59,59,59,54,59,54,
			54,54,54,59,59,58,53,53,48,53,
			52,52,57,57,47,52,47,47,42,47,
			56,56,46,46,41,46,46,46,46,51,
			51,46,46,46,51,50,55,45,50,55,
			49,39,49,49,54,58,58,54,58,49,
			43,53,53,53,48,48,57,53,43,53,
			57,57,53,53,53,47,42,47,52,47,
			55,55,55,60,51,46,51,51,55,65,
			59,54,50,50,50,50,50,54,54,54,
			50,45,54,54,50,53,58,58,63,49};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		
		// Base template scale: one sample unit of 1000 spans a third of the height, and one sample
		// step spans a thousandth of the width, before the per-segment scales below.
		float wave = getHeight()/3f;
		float partWave = getWidth()/1000f;
		float origion = getHeight()/2f;

		if (bPressed&&mValues!=null) {

			int width = getWidth();
			int height = getHeight();

			int cu_height = height / 2;

			mRect.set(0, 0, width, height);

			float max_value = 0;
			for (int i = 0; i < mValues.length; i++) {
				if (Math.abs(mValues[i]) > max_value) {
					max_value = Math.abs(mValues[i]);
				}
			}

			// Doubling the peak keeps the plotted points within a quarter of the height either
			// side of the centre; an all-zero input is drawn flat at the centre.
			mMaxValue = max_value > 0 ? max_value * 2 : 1;

			StringBuffer sb = new StringBuffer(4096);

			for (int i = 0; i < mValues.length; i++) {
				sb.append(mValues[i]);
				sb.append("    ");
			}

			if (mPoints == null || mPoints.length < VALUE_NUM * 4) {
				mPoints = new float[VALUE_NUM * 4];
			}
			// Zeroing on every draw leaves slots before the first value at 0, which the backward
			// loop below treats as empty.
			Arrays.fill(mPoints, 0f);

			float val = cu_height / 2;

			// Values are right-aligned: with 100 values, i runs from 156 to 254 and segment i
			// joins value i-156 to value i-155; x uses integer division, so with a width of 1020,
			// i = 200 gives x = 800.
			for (int i = VALUE_NUM - mValues.length; i < VALUE_NUM - 1; i++) {

				int valIndex = i - (VALUE_NUM - mValues.length);

				mPoints[i * 4] = mRect.width() * i / (VALUE_NUM - 1);
				mPoints[i * 4 + 1] = (float) (height / 2) + (mValues[valIndex] / mMaxValue) * val;
				mPoints[i * 4 + 2] = mRect.width() * (i + 1) / (VALUE_NUM - 1);
				mPoints[i * 4 + 3] = (float) (height / 2) + (mValues[valIndex + 1] / mMaxValue) * val;
			}

			sb = new StringBuffer(10240);
			
			for (int i = 0; i < mPoints.length; ++i) {
				sb.append(mPoints[i]);
				sb.append("    ");
			}
			// Stays -1 when no copy is drawn, so the wrap check at the end resets mLeftFlash to 0.
			float offset = -1;

			// Copies are laid out right to left, each ending where the previous one began,
			// starting at the right edge.
			float left = width;       //当前指针指向的位置
			// 循环从后往前绘制
			for (int i = mPoints.length - 1; i >= 3; i -= 4) {
				if (Math.abs(mPoints[i]) < 0.1f&&Math.abs(mPoints[i - 1]) < 0.1f
						&&Math.abs(mPoints[i - 2]) < 0.1f&&Math.abs(mPoints[i - 3]) < 0.1f) {
					continue;
				} else {
					
					// Rise is |y2 - y1| and run is |x2 - x1|; a segment flatter or narrower than
					// 0.05 px adds no copy and leaves left unchanged.
					float yWave = Math.abs(mPoints[i] - mPoints[i-2]);
					float xPart = Math.abs(mPoints[i-1] - mPoints[i - 3]);
					if(yWave<0.05f||xPart<0.05f)
						continue;

					// Stops once the previous copy has moved more than one bitmap width past the
					// left edge.
					if(left<0-mBitmap.getWidth()){
						break;
					}

					// Piecewise-linear and continuous at the joints: a rise up to 0.5 gives 0.5
					// and a rise of 10 gives 0.595, then 0.005 per pixel, so a 30 px rise gives
					// 0.695.
					float bitYScale = 0.5f;
					if(yWave<=0.5f){
						bitYScale = 0.5f;
					}
					else if(yWave>0.5f&&yWave<=10f){
						bitYScale = 0.5f+(yWave-0.5f)/100f;
					}
					else{
						bitYScale = (yWave-10f)/200f+0.595f;
					}

					// Same shape for the run: 0.35 up to 0.35 px, 0.543 at 10 px, then 0.01 per
					// pixel; a 4 px run gives 0.35 + 3.65/50 = 0.423.
					float bitXScale = 0.35f;
					if(xPart<=0.35f){
						bitXScale = 0.35f;
					}
					else if(xPart>0.35f&&xPart<=10f){
						bitXScale = 0.35f+(xPart-0.35f)/50f;
					}
					else{
						bitXScale = 0.543f+(xPart-10f)/100f;
					}

					float[] sampleValues = new float[sample.length * 4];
					
					// Moving left by this copy's width first makes the copy span from the new left
					// to the previous one.
					left -= partWave*sample.length*bitXScale;

					for (int k = 0; k < sample.length - 1; k++) {
						sampleValues[k * 4] = k * partWave*bitXScale + left+mLeftFlash;
						// Screen y grows downward, so positive samples rise above the centre: with
						// a height of 900, bitYScale 0.5 and a sample of 600, y = 450 -
						// 600*300*0.5/1000 = 360.
						sampleValues[k * 4 + 1] = origion - sample[k] * wave*bitYScale/1000f;
						sampleValues[k * 4 + 2] = (k + 1) * partWave*bitXScale + left+mLeftFlash;
						sampleValues[k * 4 + 3] = origion - sample[k + 1] * wave*bitYScale/1000f;
					}
					canvas.drawLines(Arrays.copyOfRange(sampleValues, 0, sampleValues.length), mForePaint);
					// Records the width of the first copy drawn, the rightmost, which sets the
					// wrap period for mLeftFlash.
					if(offset<0)
						offset = bitXScale*(sample.length*partWave);
				}
			}		
			
			// Advances once per draw, so the scroll speed follows how often the view is
			// invalidated.
			mLeftFlash += dip2px(mContext, 3f);
			if(mLeftFlash>=offset){
				mLeftFlash = 0f;
			}
		}
	}

	/**
	 * Keeps at most the last 256 values; shorter arrays are held without copying, so later
	 * changes by the caller show on the next draw.
	 */
	public void updateVisualizer(float[] values) {
		if (values.length > VALUE_NUM) {
			mValues = Arrays.copyOfRange(values, values.length - VALUE_NUM, values.length);
		} else {
			mValues = values;
		}
		mResult = values;
		invalidate();
	}
}
