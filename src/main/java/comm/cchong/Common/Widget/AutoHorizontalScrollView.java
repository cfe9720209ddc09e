/*
 * A horizontal scroller that, once the finger lifts and scrolling slows, snaps so an item of its
 * single child ViewGroup lines up with the left edge. When the last item is mostly visible, it
 * scrolls to the end instead. onTouchEvent records whether the gesture has ended, and it and
 * onScrollChanged then call scrollToNearestItem when the last scroll step is small. mIsAutoScroll
 * blocks repeated snaps until a new touch begins.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import comm.cchong.Common.Utility.DeviceInfo;

public class AutoHorizontalScrollView extends HorizontalScrollView {

	private ViewGroup mViewRoot = null;
	private int mLastMoveX = 0;
	private boolean mIsTouchUp = false;
	private boolean mIsAutoScroll = false;
	
	private final int mWindowWidth;

	public AutoHorizontalScrollView(Context context) {
		super(context);
		mWindowWidth = DeviceInfo.getInstance(getContext()).getScreenWidth();
	}

	public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWindowWidth = DeviceInfo.getInstance(getContext()).getScreenWidth();
	}

	public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWindowWidth = DeviceInfo.getInstance(getContext()).getScreenWidth();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This is set only when the view is inflated from XML; otherwise it stays null and no
		// snapping happens.
		mViewRoot = (ViewGroup)getChildAt(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		mLastMoveX = l - oldl;
		
		// mIsTouchUp stays true after release, so a fling's slowing steps land here and snap once
		// a step drops under 20 px.
		if (mIsTouchUp && Math.abs(mLastMoveX) < 20) {
			scrollToNearestItem();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mIsTouchUp = event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP;
		if (!mIsTouchUp)
			mIsAutoScroll = false;
		boolean ret = super.onTouchEvent(event);

		if (mIsTouchUp && Math.abs(mLastMoveX) < 5) {
			scrollToNearestItem();
		}
		return ret;
	}
	
	public void scrollToNearestItem() {
		if (mViewRoot == null || mViewRoot.getChildCount() <= 0 || mIsAutoScroll)
			return;
		
		// Set before scrolling so the onScrollChanged calls caused by smoothScrollTo do not start
		// another snap; only the next touch that is not a release clears it.
		mIsAutoScroll = true;
		
		int scrollX = getScrollX();
		int minLeft = mViewRoot.getPaddingLeft();
		int rightPadding = this.getPaddingLeft() + this.getPaddingRight();
		int totalWidth = mViewRoot.getWidth() + rightPadding;
		
		View lastView = mViewRoot.getChildAt(mViewRoot.getChildCount() - 1);
		// Walks the items left to right, with minLeft as the current item's left edge. A scrollX
		// in an item's first half snaps back to that edge, and one past the half snaps to the next
		// item. With items 200 wide, no padding and scrollX 250, item 0 does not match, minLeft
		// becomes 200, and item 1 snaps to 200. A scrollX exactly on an edge matches nothing.
		for (int i = 0; i < mViewRoot.getChildCount(); i++) {
			View view = mViewRoot.getChildAt(i);
			int width = view.getWidth();
			// Snaps to the end when the window's right edge passes the middle of the last item.
			// The window width here is the screen width, not this view's width.
			if (mWindowWidth + scrollX > totalWidth - lastView.getWidth() / 2) {
				smoothScrollTo(totalWidth - mWindowWidth, 0);
				invalidate();
				break;
			} else if (scrollX > minLeft && scrollX <= minLeft + width / 2) {
				smoothScrollTo(i == 0 ? 0 : minLeft, 0);
				invalidate();
				break;
			} else if (scrollX > minLeft + width / 2&& scrollX < minLeft + width) {
				smoothScrollTo(minLeft + width, 0);
				invalidate();
				break;
			} else {
				minLeft += width;
				continue;
			}
		}
	}
}
