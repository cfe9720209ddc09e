/*
 * Pulling down at the top of the list grows the header by a fraction of the finger's travel.
 * Letting go starts a refresh if the header was pulled past its content height; otherwise the
 * header slides back. The header height is animated through a Scroller that computeScroll reads on
 * each frame. Load-more posts onLoadMore once per load, and the caller clears the flag with
 * onLoadMoreComplete. The caller also ends a refresh with onRefreshComplete.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

/**
 * ListView with pull-down refresh (an XListViewHeader) and load-more (a footer that asks for the
 * next page once it comes into view). Load-more is detected in onScrollChanged, which the list
 * calls on every scroll and layout, so it keeps working when callers replace the scroll listener.
 */
public class RefreshableListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float PULL_RATE = 1.8f;
	private static final int SCROLL_DURATION = 400;

	private OnRefreshListener mListener;
	private XListViewHeader mHeader;
	private RelativeLayout mHeaderContent;
	private LinearLayout mFooterContent;
	private Scroller mScroller;
	/**
	 * -1 means there is no last touch point yet; the next event starts a new drag from its own
	 * position.
	 */
	private float mLastY = -1;
	private boolean mRefreshEnabled = true;
	private boolean mRefreshing;
	/**
	 * Off until setLoadMoreEnabled(true), and the footer stays hidden until then.
	 */
	private boolean mLoadMoreEnabled;
	private boolean mLoadingMore;

	public RefreshableListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mHeader = new XListViewHeader(context);
		mHeaderContent = (RelativeLayout) mHeader.findViewById(R.id.xlistview_header_content);
		addHeaderView(mHeader, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		// The footer is sized from the header content's height. At 60dp on a density-2 screen that
		// is 120px, giving 30px padding and a 60px spinner.
		int pad = mHeaderContent.getLayoutParams().height / 4;
		mFooterContent.setPadding(0, pad, 0, pad);
		mFooterContent.addView(new ProgressBar(context), new LinearLayout.LayoutParams(pad * 2, pad * 2));
		TextView hint = new TextView(context);
		hint.setText(R.string.loading);
		mFooterContent.addView(hint);
		mFooterContent.setVisibility(GONE);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		mRefreshEnabled = enabled;
		if (!enabled) {
			// Turning refresh off also cancels any refresh in progress and slides the header shut.
			onRefreshComplete();
		}
	}

	public void setLoadMoreEnabled(boolean enabled) {
		mLoadMoreEnabled = enabled;
		// Clears a pending load so the next scroll to the end can ask again.
		mLoadingMore = false;
		mFooterContent.setVisibility(enabled ? VISIBLE : GONE);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setState(XListViewHeader.STATE_NORMAL);
		animateHeaderTo(0);
	}

	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The list must hold at least one real item besides the header and footer, and its last
		// row, which is the footer, must be on screen. mLoadingMore is set before the post, so
		// repeated scroll calls ask only once.
		if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mListener != null
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			mLoadingMore = true;
			// Posted, as this runs inside scrolling and layout.
			post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onLoadMore();
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last point when a drag arrives without a down event first being seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header also shrinks on an upward move once it is partly shown, because it then
			// has height greater than 0 even though deltaY is negative.
			if (mRefreshEnabled && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeader.getVisiableHeight() > 0 || deltaY > 0)) {
				// The header moves 1/1.8 of the finger's travel: a 90px drag adds 50px.
				mHeader.setVisiableHeight(mHeader.getVisiableHeight() + (int) (deltaY / PULL_RATE));
				mHeader.setState(mHeader.getVisiableHeight() > mHeaderContent.getHeight() ? XListViewHeader.STATE_READY
						: XListViewHeader.STATE_NORMAL);
				// Returning true consumes the move so the list itself does not scroll, and
				// setSelection keeps row 0 pinned while the header grows.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Every other action (up, cancel and so on) ends the drag and decides between
			// refreshing and closing.
			mLastY = -1;
			if (!mRefreshing && mHeader.getVisiableHeight() > 0) {
				if (mRefreshEnabled && mHeader.getVisiableHeight() > mHeaderContent.getHeight() && mListener != null) {
					mRefreshing = true;
					mHeader.setState(XListViewHeader.STATE_REFRESHING);
					// While refreshing, the header stays open at exactly its content height until
					// onRefreshComplete closes it.
					animateHeaderTo(mHeaderContent.getHeight());
					mListener.onRefresh();
				} else {
					animateHeaderTo(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void animateHeaderTo(int height) {
		int from = mHeader.getVisiableHeight();
		// The scroll is from the current height to the target, with the y value standing for the
		// header height, not a real scroll offset.
		mScroller.startScroll(0, from, 0, height - from, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame sets the header height to the scroller's value until the animation ends.
			mHeader.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
