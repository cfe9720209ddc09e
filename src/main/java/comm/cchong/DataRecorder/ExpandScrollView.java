/*
 * Lets a listener take vertical drags the ScrollView would not use, such as pulling down at the
 * top, and reports finger lifts.
 */
package comm.cchong.DataRecorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExpandScrollView extends ScrollView {
	private ExpandableTouchListener mListener = null;
	private int mLastMotionY = -1;
	
	public ExpandScrollView(Context context) {
		super(context);
	}

	public ExpandScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int nAction = ev.getAction();
		switch (nAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = -1;
			break;
		case MotionEvent.ACTION_UP:
			mLastMotionY = -1;
			mListener.onMouseUp();
			return super.onTouchEvent(ev);
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mLastMotionY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move only records raw y and is consumed, having nothing to measure from.
			if (mLastMotionY < 0) {
				mLastMotionY = (int) ev.getRawY();
				return true;
			}
			int nDeltaY = (int) ev.getRawY() - mLastMotionY;
			mLastMotionY = (int) ev.getRawY();
			// The ScrollView scrolls when it can move that way or the listener declines; otherwise
			// the listener consumed the delta.
			if (this.computeVerticalScrollOffset() > 0 && nDeltaY > 0
					|| this.computeVerticalScrollOffset() <= 0 && nDeltaY <= 0
					|| !mListener.onMouseMove(nDeltaY)) {
				// 如果没有处理这时候就该让父容器处理
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Must be set before touches arrive.
	 */
	public void setExpandListener(ExpandableTouchListener l) {
		mListener = l;
	}

}
