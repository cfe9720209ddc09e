/*
 * A ScrollView that reports the vertical drag distance between move events to an
 * ExpandableTouchListener and lets it consume a move. A release calls onMouseUp. Moves the
 * listener does not consume, and all other events, still scroll normally.
 */
package comm.cchong.Measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import comm.cchong.DataRecorder.ExpandableTouchListener;

public class ExpandScrollView_Measure extends ScrollView {
	public ExpandScrollView_Measure(Context context) {
		super(context);
	}

	public ExpandScrollView_Measure(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A value of -1 means there is no reference point. The first move after a reset only records
	 * the position and consumes the event.
	 */
	private int mLastMotionY = -1;

	private ExpandableTouchListener mListener = null;

	public void setExpandListener(ExpandableTouchListener l) {
		mListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean bResult = true;
		switch (me.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = -1;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mLastMotionY < 0) {
				mLastMotionY = (int) me.getRawY();
				return true;
			}

			int y = (int) me.getRawY();
			// Raw screen Y grows downward, so a downward drag gives a positive delta.
			int nDeltaY = y - mLastMotionY;
			mLastMotionY = (int) me.getRawY();

			// A listener must be set through setExpandListener before any move or release event
			// reaches this view.
			boolean bIntercepted = mListener.onMouseMove(nDeltaY);
			if (bIntercepted)
				return true;

			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mLastMotionY = -1;
			break;
		case MotionEvent.ACTION_UP:
			mLastMotionY = -1;
			mListener.onMouseUp();
			break;
		}

		bResult = super.onTouchEvent(me);
		return bResult;
	}
}
