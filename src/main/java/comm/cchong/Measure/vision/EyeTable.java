/*
 * Draws a scrollable eye chart of 23 rows of E letters, with labels in side columns. Row sizes
 * come from dimension resources and are scaled against the first row, so that row spans the chart
 * width. init loads the sizes, the labels and a screen-based scale once. onDraw lays out every row
 * from scrollOffset and records contentHeight, which both the drag code in onTouchEvent and the
 * fling animation use to clamp scrolling. A fling starts a Timer whose task posts messages to
 * handler, so offset changes and redraws happen on the thread that created the view, and
 * findRowIndex repeats onDraw's row-height math to map a touch y to a row.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

class EyeTable extends View implements GestureDetector.OnGestureListener {
	private static final int DEFAULT_SPACING = 28;

	private GestureDetector gestureDetector;

	private Context context = null;
	private int screenHeight = 480;
	private int screenWidth = 320;
	private float chartWidth;
	private String title = "";
	/**
	 * Letter sizes, with index 0 read from eye_3_0 up to index 22 from eye_5_2; drawing uses only
	 * each entry's ratio to rowSizes[0].
	 */
	private float[] rowSizes = new float[23];
	private String refValue = "";
	private String refValue2 = "";

	private float scale;
	/**
	 * Pixels the chart is scrolled up by, clamped so offset plus view height never passes
	 * contentHeight, and then never below 0, which wins when the content is shorter than the view.
	 */
	private float scrollOffset = 0;
	private float lastTouchY = -1;
	private float rowSpacing;
	private Paint paint;
	private String[] chartLabels;
	private String[] sideLabels;

	/**
	 * One list of letter orientations (0 to 3) per row, filled lazily by onDraw so each letter
	 * keeps its direction across redraws and scrolling.
	 */
	private ArrayList<ArrayList<Integer>> randomLetters = new ArrayList<ArrayList<Integer>>();

	/**
	 * Total drawn height, written at the end of each onDraw; it is 0 before the first draw, so any
	 * earlier scroll clamps to 0.
	 */
	private float contentHeight = 0;

	public EyeTable(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public EyeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	/**
	 * Multiplies dp by the display density and adds half a pixel, keeping the float: 20 dp at
	 * density 3 gives 60.5.
	 */
	public static float dp2px(Context cx, float dpi) {
		final float scale = cx.getResources().getDisplayMetrics().density;
		return (dpi * scale + 0.5f);
	}

	private void init(Context context) {
		Resources r = getResources();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(android.R.color.black));
		paint.setTextSize(getResources().getDimension(R.dimen.text_tiny));

		refValue = r.getString(R.string.str_ref_value);
		refValue2 = r.getString(R.string.str_ref_value2);
		title = r.getString(R.string.str_eye_guard);

		chartLabels = r.getStringArray(R.array.str_eye_table);
		sideLabels = r.getStringArray(R.array.str_eye_table2);

		rowSizes[22] = r.getDimension(R.dimen.eye_5_2);
		rowSizes[21] = r.getDimension(R.dimen.eye_5_1);
		rowSizes[20] = r.getDimension(R.dimen.eye_5_0);
		rowSizes[19] = r.getDimension(R.dimen.eye_4_9);
		rowSizes[18] = r.getDimension(R.dimen.eye_4_8);
		rowSizes[17] = r.getDimension(R.dimen.eye_4_7);
		rowSizes[16] = r.getDimension(R.dimen.eye_4_6);
		rowSizes[15] = r.getDimension(R.dimen.eye_4_5);
		rowSizes[14] = r.getDimension(R.dimen.eye_4_4);
		rowSizes[13] = r.getDimension(R.dimen.eye_4_3);
		rowSizes[12] = r.getDimension(R.dimen.eye_4_2);
		rowSizes[11] = r.getDimension(R.dimen.eye_4_1);
		rowSizes[10] = r.getDimension(R.dimen.eye_4_0);
		rowSizes[9] = r.getDimension(R.dimen.eye_3_9);
		rowSizes[8] = r.getDimension(R.dimen.eye_3_8);
		rowSizes[7] = r.getDimension(R.dimen.eye_3_7);
		rowSizes[6] = r.getDimension(R.dimen.eye_3_6);
		rowSizes[5] = r.getDimension(R.dimen.eye_3_5);
		rowSizes[4] = r.getDimension(R.dimen.eye_3_4);
		rowSizes[3] = r.getDimension(R.dimen.eye_3_3);
		rowSizes[2] = r.getDimension(R.dimen.eye_3_2);
		rowSizes[1] = r.getDimension(R.dimen.eye_3_1);
		rowSizes[0] = r.getDimension(R.dimen.eye_3_0);

		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int mWidthPixels = dm.widthPixels;
		int mHeightPixels = dm.heightPixels;
		float mDensity = dm.density;
		float mDpi = dm.densityDpi;
		// Scale relative to a 480 px wide screen at density 1.5: for 1080 px at density 3,
		// 480/1080 × 3/1.5 ≈ 0.889, which the next step nudges 5% toward 1, giving ≈ 0.933.
		scale = (480f / mWidthPixels);

		scale = scale * mDensity / 1.5f;

		if (scale < 1f) {
			scale *= 1.05f;
		} else if (scale > 1f) {
			scale *= 0.95f;
		}
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// 每行之间的间距
		rowSpacing = r.getDimension(R.dimen.eye_row_dis);

		// 左边的表格线
		chartWidth = (screenWidth * 3 / 4);
		// 格式化视网膜尺寸
		for (int i = 0; i < rowSizes.length; i++) {
			// Each size goes through EyeChartUtil.formatDm, and one empty letter list is added per
			// row, so randomLetters lines up index for index with rowSizes.
			rowSizes[i] = EyeChartUtil.formatDm(rowSizes[i]);
			ArrayList<Integer> al = new ArrayList<Integer>();
			randomLetters.add(al);
		}

		// The detector is fed from onTouchEvent and calls back into this view's gesture methods,
		// of which only onFling does work.
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Indexes 1 to 22 read chartLabels directly; 0, negative values and 23 or more all fall back
	 * to the last label.
	 */
	public String getLabel(int index) {
		return index > 0 && index < rowSizes.length ? chartLabels[index]
				: chartLabels[chartLabels.length - 1];
	}

	/**
	 * 手触摸到指定的y坐标下面所指定的表行，返回该行的索引
	 */
	public int findRowIndex(int y) {
		// Starts a running total at 15 dp and, for each row i, returns i as soon as that total,
		// covering rows before i, exceeds y + scrollOffset; otherwise it adds row i's step (size
		// plus rowSpacing, at least 13 dp). A y inside row 0 therefore returns 1, and a y past
		// every row returns 0; the step formula matches onDraw, so layout changes belong in both.
		float padding = dp2px(context, 20);
		float totalWidth = chartWidth - padding * 2;
		float totalHeight = dp2px(context, 15);
		for (int i = 0; i < rowSizes.length; i++) {
			// 超出所点击的区域
			if (totalHeight > y + scrollOffset) {
				return i;
			}
			float ySize = totalWidth * rowSizes[i] / rowSizes[0] * scale;
			float thisRowSpace = ySize + rowSpacing;
			if (thisRowSpace < dp2px(context, 13)) {
				thisRowSpace = dp2px(context, 13);
			}
			totalHeight += thisRowSpace;
		}
		return 0;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Rows start 15 dp below the title baseline, which sits 20 dp minus scrollOffset from the top,
	 * and each row's step is added to height; the final total becomes contentHeight for scroll
	 * clamping.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = dp2px(context, 20) - scrollOffset;

		canvas.drawText(title, chartWidth / 2, y, paint);
		canvas.drawLine((float) (chartWidth + screenWidth / 8), 0f,
				(float) (chartWidth + screenWidth / 8), (float) screenHeight,
				paint);
		canvas.drawLine((float) (screenWidth / 8), 0f,
				(float) (screenWidth / 8), (float) screenHeight, paint);

		canvas.drawText(refValue, dp2px(context, 5) + chartWidth
				+ screenWidth / 8, y, paint);
		canvas.drawText(refValue2, dp2px(context, 5), y, paint);

		float leftPadding = dp2px(context, 15);
		float padding = dp2px(context, 20);
		// 绘制每一行视网膜
		float height = 0;
		float baseWidth = chartWidth - 2 * padding;// 定位为中间表
		float scaledSize;
		int eyeFlag = 0;
		for (int i = 0; i < rowSizes.length; i++) {
			// With chartWidth 810 and padding 60.5 px, baseWidth is 689, so at scale 0.933 row 0
			// comes out at about 643 px.
			scaledSize = baseWidth * rowSizes[i] / rowSizes[0] * scale;
			// 所能容上的E数量
			int count = (int) (baseWidth / (scaledSize + padding));
			// count is how many letters plus gaps fit, and surplus is half the leftover width,
			// which centres the row; row 0 is measured without gaps, so 689 / 643 gives one letter
			// with (689 % 643) / 2 = 23 px on the left.
			int surplus = (int) (baseWidth % (scaledSize + padding)) / 2;

			if (i == 0) {
				surplus = (int) (baseWidth % (scaledSize)) / 2;
				count = (int) (baseWidth / (scaledSize));
			}
			// Both label arrays are read from the end, so chartLabels needs at least 23 entries
			// and sideLabels at least as many as chartLabels.
			canvas.drawText(chartLabels[chartLabels.length - 1 - i], dp2px(context, 5)
					+ chartWidth + screenWidth / 8, y + scaledSize / 2 + leftPadding + height, paint);
			canvas.drawText(sideLabels[chartLabels.length - 1 - i], dp2px(context, 5), y
					+ scaledSize / 2 + leftPadding + height, paint);

			for (int j = 0; j < count; j++) {
				// A letter is generated only the first time position j of row i is drawn, and
				// eyeFlag carries over between rows within one draw, so each newly generated
				// letter differs from the one generated just before it.
				if (randomLetters.get(i).size() <= j) {
					Random rand = new Random();
					int flag = rand.nextInt(4);
					// 每一行视力,里面的E不要重复
					while (eyeFlag == flag) {
						flag = rand.nextInt(4);
					}
					randomLetters.get(i).add(flag);
					eyeFlag = flag;
				}
				// X skips the left label column (one eighth of the screen), then the centring
				// surplus and one gap, and steps by letter size plus gap.
				float startX = surplus + padding + j * (scaledSize + padding) + screenWidth / 8;
				// Passes the stored orientation for this position and a fifth of the row size.
				EyeChartUtil.drawEye_E(canvas, paint, randomLetters.get(i).get(j), startX, y
						+ leftPadding + height, scaledSize / 5, true);

			}
			// 计算下一个的坐标
			float thisRowSpace = scaledSize + rowSpacing;
			// Row steps never drop below 13 dp however small the letters get, and findRowIndex
			// applies the same floor.
			if (thisRowSpace < dp2px(context, 13)) {
				thisRowSpace = dp2px(context, 13);
			}
			height += thisRowSpace;
		}
		contentHeight = leftPadding + height;
	}

	/**
	 * Turns a fling into an animated scroll: velocity is minus a third of velocityY and frameCount
	 * is |velocity / 200| + 5. For velocityY −3000 that gives velocity 1000 and 10 frames, so the
	 * handler adds 100 px per tick over 11 ticks, stopping once frameIndex exceeds 10. Any running
	 * animation is stopped first, because startTimer only builds a new Timer and task when the
	 * fields are null.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (velocityY <= 0) {
			scrollDown = true;
		} else {
			scrollDown = false;
		}
		velocity = 0 - (velocityY / 3);

		frameCount = (int) Math.abs(velocity / 200) + 5;
		frameIndex = 0;
		stopTimer();
		startTimer();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	/**
	 * A drag moves scrollOffset by the finger's change in y and clamps it like the fling handler;
	 * the detector's result is returned, and since onDown answers true, the view keeps receiving
	 * the move and up events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();

			scrollOffset += (lastTouchY - y);
			if (scrollOffset + getHeight() > contentHeight) {
				scrollOffset = contentHeight - getHeight();
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			lastTouchY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			lastTouchY = -1;// 重置
			break;
		}
		return gestureDetector.onTouchEvent(event);
	}

	public class WorkerThread extends Thread {

	}

	private Timer timer = null;
	private TimerTask timerTask = null;
	private int frameCount;
	private int frameIndex;
	public float velocity;
	private boolean scrollDown;

	/**
	 * Created on the view's thread, so Timer messages are handled there; each what == 1 moves
	 * scrollOffset by velocity / frameCount, clamps it, redraws and stops the timer once
	 * frameIndex passes frameCount.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				scrollOffset += (velocity / frameCount);
				if (scrollOffset + getHeight() > contentHeight) {
					scrollOffset = contentHeight - getHeight();
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				invalidate();
				frameIndex++;
				if (frameIndex > frameCount) {
					stopTimer();
				}
			}
		}
	};

	/**
	 * Schedules the task 10 ms from now and then every 40 ms; an IllegalStateException from
	 * schedule, thrown for a cancelled timer or an already scheduled or cancelled task, is
	 * ignored.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}

		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			};
		}

		if (timer != null && timerTask != null)
			try {
				timer.schedule(timerTask, 10, 40);
			} catch (IllegalStateException e) {
			}
	}

	/**
	 * Cancels both objects and clears the fields, so the next startTimer builds fresh ones.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
}
