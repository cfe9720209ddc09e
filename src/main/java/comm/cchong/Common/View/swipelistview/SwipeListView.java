package comm.cchong.Common.View.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to reveal the buttons behind them. A row is a ViewGroup whose
 * last child is the front view, drawn over the others (the back view). Opened, the front view
 * keeps offsetLeft pixels on screen; one row is open at a time and a touch elsewhere closes it.
 */
public class SwipeListView extends ListView {
	private float mOffsetLeft;
	private final int mTouchSlop;
	private float mDownX, mDownY, mStartTranslation;
	private View mFront;
	private View mOpened;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	private float openDistance() {
		return mFront == null ? 0 : Math.max(0, mFront.getWidth() - mOffsetLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			mFront = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1
					? ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1) : null;
			if (mOpened != null && mOpened != mFront) {
				mOpened.animate().translationX(0);
				mOpened = null;
			}
			mStartTranslation = mFront == null ? 0 : mFront.getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * A move wider than the slop and more sideways than up or down starts a swipe; the list's own
	 * press or scroll is cancelled. Checked here and in onTouchEvent, as rows that take no touches
	 * leave the whole gesture to the list.
	 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mSwiping && mFront != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mSwiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
			return super.onTouchEvent(ev);
		}
		float open = openDistance();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = mStartTranslation + ev.getX() - mDownX;
			mFront.setTranslationX(Math.max(-open, Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean toOpen = mFront.getTranslationX() < -open / 2;
			mFront.animate().translationX(toOpen ? -open : 0);
			mOpened = toOpen ? mFront : null;
			mSwiping = false;
			break;
		}
		return true;
	}
}
