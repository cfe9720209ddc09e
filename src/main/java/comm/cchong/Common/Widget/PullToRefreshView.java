/*
 * Stacks a pull-down header above its inflated children and turns a downward drag on the first
 * ScrollView child, made while it is scrolled to the top, into a growing header.
 * onInterceptTouchEvent claims the gesture once it passes the touch slop, onTouchEvent then
 * resizes the header by 0.8 of each move, and on release either starts a refresh or animates the
 * header closed. mHeaderState, mLastMotionY and the measured mHeaderViewHeight are shared by these
 * handlers; onRefreshComplete() is the only way out of the refreshing state.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import comm.cchong.BloodAssistantPro.R;

public class PullToRefreshView extends LinearLayout {
	// 下拉状态
	private static final int PULL_TO_REFRESH = 2;
	// 允许下拉状态
	private static final int RELEASE_TO_REFRESH = 3;
	// 正在刷新状态
	private static final int REFRESHING = 4;
	private HeaderView mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private int mHeaderViewHeight;
	private int mHeaderState;
	private int mLastMotionY;
	private RefreshListener mRefreshListener;
	private ScrollView mScrollView;
	private int mTouchSlop;

	/**
	 * 下拉头。
	 */
	private class HeaderView extends XListViewHeader {
		private static final int SCROLL_DURATION = 400;
		private Scroller scroller;

		public HeaderView(Context context) {
			super(context);
			initScroller();
		}

		public HeaderView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initScroller();
		}

		private void initScroller() {
			scroller = new Scroller(getContext());
		}

		public void animateToHeight(int startHeight, int endHeight) {
			scroller.startScroll(0, startHeight, 0, endHeight - startHeight,
					SCROLL_DURATION);
			invalidate();
		}

		@Override
		public void computeScroll() {
			if (scroller.computeScrollOffset()) {
				// Each frame applies the scroller's current Y as the header's visible height, so
				// animateToHeight animates height rather than scroll position.
				mHeaderView.setVisiableHeight(scroller.getCurrY());
				postInvalidate();
			}
			super.computeScroll();
		}
	}

	public static abstract interface RefreshListener {
		public abstract void OnRefresh();
	}

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// 获取下拉头的排除高度
	private int getHeaderTopMargin() {
		// Zero or above means the header is fully shown; with a 60 px header and 45 px visible
		// this returns −15.
		return mHeaderView.getVisiableHeight() - mHeaderViewHeight;
	}

	// 下拉距离改变的事件处理
	private void headerPrepareToRefresh(int deltaY) {
		// 移动距离过小时加倍，确保能拉动。
		int adjustedDeltaY = deltaY;
		// A 1 px move scaled by 0.8 truncates to 0, so it is doubled to 2, giving 1 px; larger
		// moves are damped to 80%.
		if(Math.abs(deltaY) < 2)
			adjustedDeltaY = deltaY * 2;

		int newHeight = (int) (adjustedDeltaY * 0.8F)
				+ mHeaderView.getVisiableHeight();
		updateHeaderViewTopMargin(newHeight - mHeaderViewHeight, false);
	}

	// 正在刷新的事件处理
	private void headerRefreshing() {
		if (mRefreshListener != null) {
			// State is set to REFRESHING first so the update below keeps it instead of resetting
			// it to ready or normal; the header animates to its full height.
			mHeaderState = REFRESHING;
			updateHeaderViewTopMargin(0, true);
			mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
			mRefreshListener.OnRefresh();
		} else {
			// With no listener nothing would end the refresh, so the header just collapses.
			onRefreshComplete();
		}
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new HeaderView(context);
		mHeaderViewContent = ((RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content));
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(mHeaderView, localLayoutParams);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Measuring with unspecified specs gives the content's natural height,
						// used as the threshold for a full pull; it stays 0 until this first
						// layout.
						mHeaderViewContent.measure(0, 0);
						mHeaderViewHeight = mHeaderViewContent
								.getMeasuredHeight();
						PullToRefreshView.this.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	// 遍历视图查找合适的ScrollView
	private void initScrollView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollView) {
				mScrollView = ((ScrollView) child);
				break;
			}
		}
	}

	private boolean isRefreshViewScroll(int deltaY) {
		// The gesture belongs to the header while any of it is showing, or when pulling down with
		// the scroll view at its top.
		if (mHeaderView.getVisiableHeight() > 0
				|| (deltaY > 0 && mScrollView.getScrollY() == 0))
			return true;
		else
			return false;
	}

	// 更新下拉头的动态变化(动画变化)
	private void updateHeaderViewTopMargin(int delta, boolean upImmediately) {
		// newHeight is the new visible height; pulling past the full height means releasing will
		// refresh. While refreshing, the state is left as it is. Header state 0 pairs with
		// PULL_TO_REFRESH and 1 with RELEASE_TO_REFRESH.
		int newHeight = mHeaderViewHeight + delta;
		if (mHeaderState != REFRESHING) {
			if (newHeight > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
				mHeaderState = RELEASE_TO_REFRESH;
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
				mHeaderState = PULL_TO_REFRESH;
			}
		}
		// Animated updates slide from the current visible height over 400 ms; otherwise the height
		// is set at once, as while dragging.
		if (upImmediately) {
			mHeaderView.animateToHeight(mHeaderView.getVisiableHeight(),
					mHeaderViewHeight + delta);
		} else {
			mHeaderView.setVisiableHeight(mHeaderViewHeight + delta);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initScrollView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		int rawY = (int) paramMotionEvent.getRawY();
		switch (paramMotionEvent.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = rawY;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = rawY - mLastMotionY;
			// mLastMotionY only moves once the drag passes the slop, so small moves accumulate
			// until the gesture is decided.
			if (Math.abs(deltaY) > mTouchSlop) {
				mLastMotionY = rawY;
				return isRefreshViewScroll(deltaY);
			}
		}
		return false;
	}

	// 下拉刷新结束以后复原
	public void onRefreshComplete() {
		updateHeaderViewTopMargin(-mHeaderViewHeight, true);
		// updateHeaderViewTopMargin leaves the state alone while REFRESHING, so it is reset
		// explicitly here.
		mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		mHeaderState = PULL_TO_REFRESH;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mHeaderState == REFRESHING) {
				if (getHeaderTopMargin() >= 0) {
					updateHeaderViewTopMargin(0, true);
				}
			} else {
				// With a 60 px header: 30 px visible gives −30 and collapses; 60 px or more gives
				// 0 or above and starts a refresh; a hidden header (−60) is left as is.
				int delta = getHeaderTopMargin();
				if (delta < 0) {
					if (delta > -mHeaderViewHeight) {
						updateHeaderViewTopMargin(-mHeaderViewHeight, true);
					}
				} else {
					headerRefreshing();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = rawY - mLastMotionY;
			mLastMotionY = rawY;
			headerPrepareToRefresh(deltaY);
		}
		return super.onTouchEvent(event);
	}

	public void setOnRefreshListener(RefreshListener l) {
		mRefreshListener = l;
	}
}
