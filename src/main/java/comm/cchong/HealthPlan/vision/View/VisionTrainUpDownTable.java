/*
 * Animates a ball (a filled circle) that bounces diagonally over a grid for a vision exercise. A
 * background thread started at construction moves the ball every 50 ms while the shared static
 * sleepBitcon flag is false. It reflects the ball off the view edges and calls postInvalidate, so
 * onDraw repaints the grid and the ball. A delayed task runs two seconds after construction, puts
 * the ball in the bottom-left corner and derives its slope from the laid-out size. Both the task
 * and the thread lock on the view while they change the position state.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

public class VisionTrainUpDownTable extends View implements Runnable {
	private Paint mPaint = new Paint();
	private Paint mBkgPaint = new Paint();
	private Paint mBkgBoldPaint = new Paint();
	
	/**
	 * Top-left corner of the ball's bounding square; WIDTH is its diameter, replaced in
	 * initSinView by a dimension resource.
	 */
	private int mPosX = 0;
	private int mPosY = 0;
	private int WIDTH = 50;
	/**
	 * Vertical pixels moved per horizontal pixel; a negative value means upward, since screen y
	 * grows downward.
	 */
	private float mXielv = 1.0f;
	private int mDirectionX = 1;
	private Thread threadSin;

	public VisionTrainUpDownTable(Context context) {
		super(context);

		initSinView();
	}

	public VisionTrainUpDownTable(Context context, AttributeSet attrs) {
		super(context, attrs);

		initSinView();
	}

	// 画网格线
	public void drawGrid(Canvas c) {
		//override this to draw background of the grid
		int w = getWidth();
		int h = getHeight();
		// Sixty columns span the width, e.g. a width of 600 gives 10-pixel cells; every fifth line
		// gets the bold paint drawn on top.
		int cellSize = w / 60;
		int xNum = 0;
		int yNum = 0;
		
		int rowCount = h / cellSize;
		for (int ii = 0; ii < rowCount + 1; ii++) {
			c.drawLine(0, ii * cellSize, w, ii * cellSize, mBkgPaint);
			if (ii % 5 == 0) {
				c.drawLine(0, ii * cellSize, w, ii * cellSize, mBkgBoldPaint);
				yNum++;
			}
		}
		
		for (int ii = 0; ii < 61; ii++) {
			if (ii % 5 == 0) {
				c.drawLine(ii * cellSize, 0, ii * cellSize, h, mBkgBoldPaint);
				xNum++;
			} else {
				c.drawLine(ii * cellSize, 0, ii * cellSize, h, mBkgPaint);
			}
		}
		
		//draw circle
		c.drawCircle(mPosX + WIDTH / 2, mPosY + WIDTH /2, WIDTH / 2, mPaint);
	}

	public void initSinView() {
		mPaint.setStrokeWidth(4); // 线宽
		mPaint.setAntiAlias(false); // 反锯齿
		mPaint.setColor(this.getResources().getColor(R.color.text_green_4)); // 设置画笔颜色
		
		mBkgPaint.setStrokeWidth(1); // 线宽
		mBkgPaint.setAntiAlias(true); // 反锯齿
		mBkgPaint.setColor(this.getResources().getColor(R.color.stroke)); // 设置画笔颜色
		
		mBkgBoldPaint.setStrokeWidth(2); // 线宽
		mBkgBoldPaint.setAntiAlias(true); // 反锯齿
		mBkgBoldPaint.setColor(this.getResources().getColor(R.color.stroke)); //设置画笔颜色
		
		WIDTH = getResources().getDimensionPixelOffset(R.dimen.margin30);
		Handler handler = new Handler();
		// reset the ball to the bottom-left corner once the view has been laid out
		handler.postDelayed(new Runnable() {
			public void run() {
				synchronized (VisionTrainUpDownTable.this) {
				mPosX = 0;
				mPosY = getHeight() - WIDTH;
				mDirectionX = 1;
				// Slope is 9 times the height-to-width ratio, pointing upward: a 600x900 view
				// gives -13.5, so each tick moves 3 px sideways and about 40 px up, because the
				// compound assignment truncates to int.
				mXielv = -1.0f * getHeight() * 9 / getWidth();
				}
			}
		}, 2000);

		threadSin = new Thread(this);
		threadSin.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the animation thread after a detach, which interrupts and clears it; a thread
		// left from the constructor is kept.
		if (threadSin == null) {
			threadSin = new Thread(this);
			threadSin.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (threadSin != null) {
			threadSin.interrupt();
			threadSin = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		drawGrid(canvas); //画网格线
	}

	/**
	 * Static, so one switch pauses or plays every instance; it starts true, which leaves the ball
	 * still until playWave is called.
	 */
	public static Boolean sleepBitcon = true;

	//开始播放
	public void playWave() {
		sleepBitcon = false;
	}

	//停止播放
	public void stopWave() {
		sleepBitcon = true;
	}
	
	//动画效果
	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {

			try {
				// 开关控制
				if (!sleepBitcon) {
					synchronized (this) {
					mPosX = mPosX + mDirectionX * 3;
					mPosY += (mXielv * 3);

					// Overshoot is mirrored back inside the edge and the direction flipped, e.g. y
					// = -12 becomes 12; the lower bound is the height minus the diameter, so the
					// whole ball stays visible.
					if (mPosY < 0) {
						mPosY = 0 - mPosY;
						mXielv = -mXielv;
					} else if (mPosY > getHeight() - WIDTH) {
						mPosY = 2 * (getHeight() - WIDTH) - mPosY;
						mXielv = -mXielv;
					}

					if (mPosX > getWidth() - WIDTH) {
						mPosX = 2 * (getWidth() - WIDTH) - mPosX;
						mDirectionX = -mDirectionX;
					} else if (mPosX < 0) {
						mPosX = 0 - mPosX;
						mDirectionX = -mDirectionX;
					}
					}
				}

				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag when it throws; restoring the flag lets the
				// while condition end the loop.
				Thread.currentThread().interrupt();
			}

			postInvalidate();
		}
	}
}
