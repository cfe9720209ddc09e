package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws dotNum equal dots in a row as a page indicator: the dot at position is white and the rest
 * are gray. Each dot's radius is half the view height.
 */
public class GuideDotView extends View {

	private int dotNum = 3;
	private int position = 0;

	private Paint paint = new Paint();

	public GuideDotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuideDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuideDotView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int radius = getHeight() / 2;
		// The end dots touch the view edges. For a width of 100 and a height of 20, the radius is
		// 10 and the gap is (100 - 20) / 2 = 40, giving centres at 10, 50 and 90.
		int dotDis = (getWidth() - radius * 2) / (dotNum - 1);
		paint.setAntiAlias(true);
		for (int i = 0; i < dotNum; i++) {
			// A position outside 0 to dotNum - 1 leaves every dot gray.
			if (i == position) {
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(Color.GRAY);
			}
			canvas.drawCircle(radius + i * dotDis, radius, radius, paint);
		}
	}

	public void setDotNum(int num) {
		dotNum = num;
		invalidate();
	}

	public void setPosition(int pos) {
		position = pos;
		invalidate();
	}

}
