/*
 * Runs a colour-spotting game on a square grid: onDraw paints gridSize × gridSize rounded squares
 * in color, with one random square in specialcolor, and records that square's bounds. onTouchEvent
 * counts a tap inside those bounds as a hit. Each hit adds to the static ColorGameScore.PASS,
 * grows the grid by one on every third hit up to 10, and picks new colours whose difference
 * shrinks as the grid grows. mbEnable lets the owner switch tapping off between rounds.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

public class GameDrawrect extends View {

	/************** * 属性 ************* */
	private int width;
	private int height;

	/**
	 * Hit counter starting at 1: the grid grows when it is a multiple of 3 before the increment,
	 * which happens on the 3rd, 6th and 9th hits and so on.
	 */
	private int add = 1;


    private boolean mbEnable = true;

	private int gridSize = 2;

	/** 随机正常背景块颜色生成 */
	private Random random = new Random();
	/**
	 * Each channel is nextInt(255), so it ranges from 0 to 254.
	 */
	private int color = Color.rgb(random.nextInt(255), random.nextInt(255),
			random.nextInt(255));
	
	/** 特殊色块颜色 */
	private int specialcolor = color - 120;

	/** 存储特殊点击块的坐标位置 */
	private int specialx, specialxto, specialy, specialyto;

	public GameDrawrect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GameDrawrect(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GameDrawrect(Context context) {
		super(context);

	}
	
	public boolean isMbEnable() {
		return mbEnable;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		width = canvas.getWidth();
		height = canvas.getHeight();

		/********* 准备绘画块基本数据 ************ */
		int squareIndex = 1;

		// A new position is chosen on every draw, so the odd square moves whenever the view is
		// invalidated.
		Random r = new Random();

		// 1-based position of the odd square in row-major order, matched against the squareIndex
		// counter.
		int choose = r.nextInt(gridSize * gridSize) + 1;// choose为特殊方块的颜色的位置,grid的平方为色块的数量
		Paint cPaint = new Paint();
		// Sizes come from the canvas width only, with 10 px margins: width 1000 and gridSize 3
		// give squares of (1000 − 20) / 3 = 326 px and a gap of (980 − 978) / 3 = 0.
		int initsquarewidth = (width - 20) / gridSize;// 色块的边长
		int sub = (width - 20 - gridSize * initsquarewidth) / gridSize;// 色块之间的间隔
		int initsquarehight = initsquarewidth;

		int initwidth = 10;
		int initheight = 10;
		cPaint.setColor(color);
		/********* 绘制颜色背景的色块 ************ */
		/** 绘制矩形的属性 */
		cPaint.setStrokeJoin(Paint.Join.ROUND); // 设置外边缘
		cPaint.setStrokeCap(Paint.Cap.ROUND); // 形状
		cPaint.setStrokeWidth(3); // 宽度

		// 绘制矩形块
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				if (squareIndex == choose) {
					RectF r2 = new RectF(initwidth + initsquarewidth * j + sub
							* j, initheight + initsquarehight * i + sub * i,
							initsquarewidth + 5 + initsquarewidth
									* j, initsquarehight + 5
									+ initsquarehight * i); // 所建矩形区域
					// These bounds, not r2, are what onTouchEvent tests for a hit.
					specialx = (initsquarewidth + 2) * j + 5;
					specialxto = initsquarewidth + 5 + initsquarewidth
							* j;
					specialy = (initsquarehight + 2) * i + 5;
					specialyto = initsquarehight + 5 + initsquarehight * i;
					Paint specialPaint = new Paint();
					specialPaint.setColor(specialcolor);
					canvas.drawRoundRect(r2, 15, 15, specialPaint);// 绘制颜色矩形
				} else {
					RectF r2 = new RectF(initwidth + initsquarewidth * j + sub
							* j, initheight + initsquarehight * i + sub * i,
							initsquarewidth * j + 5 + initsquarewidth,
							initsquarehight * i + 5
									+ initsquarehight); // 所建矩形区域
					canvas.drawRoundRect(r2, 15, 15, cPaint);
				}

				squareIndex++;
			}
		}
	}

	public void setMbEnable(boolean mbEnable) {
		this.mbEnable = mbEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

        // A tap scores once: only the finger going down counts, not the moves and the lift after.
        if(!mbEnable || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        float x = event.getX();
		float y = event.getY();

		/** 点击了特殊点的范围 */
		if (x >= specialx && x <= specialxto && y >= specialy
				&& y <= specialyto) {
			// PASS is static, so the count is shared with the fragment that shows and stores it.
			ColorGameScore.PASS += 1;

			// Once gridSize reaches 10, neither the grid nor add changes again.
			if (gridSize < 10) {
				if (add % 3 == 0) {

					gridSize++;
					add++;

				} else {
					add++;
				}

			}
			

			// Every hit picks a fresh colour, and the odd square's offset shrinks from 120 at size
			// 2 to 8 at size 10. Subtracting from the packed ARGB int lowers the blue byte,
			// borrowing from green when blue is below the offset: rgb(10, 20, 200) − 120 leaves
			// blue at 80.
			if (gridSize == 2) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 120;
			} else if (gridSize == 3) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 80;
			} else if (gridSize == 4) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 60;
			} else if (gridSize == 5) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 50;
			} else if (gridSize == 6) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 40;
			} else if (gridSize == 7) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 30;
			} else if (gridSize == 8) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 15;
			} else if (gridSize == 9) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 12;
			} else if (gridSize == 10) {
				color = Color.rgb(random.nextInt(255), random.nextInt(255),
						random.nextInt(255));
				specialcolor = color - 8;
			}

			invalidate(); // 实现布局重画即实现界面更新

		}

		// Every event is consumed, whether tapping is disabled, the tap missed or the action is
		// not a press.
		return true;
	}

    /**
     * Returns to the 2 × 2 level with new colours; it does not call invalidate, so the change
     * shows on the next redraw.
     */
    public void resetDrawRect()
    {
        gridSize = 2;
        color = Color.rgb(random.nextInt(255), random.nextInt(255),
                random.nextInt(255));
        specialcolor = color - 120;
    }
}
