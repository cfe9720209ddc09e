/*
 * Builds its views in code. A bottom-aligned container of adjustable height holds a fixed 60dp
 * content block with a spinner and a hint row in its centre. RefreshableListView sets the
 * container height as the user pulls and switches the state, which changes the spinner and the
 * hint text.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

/**
 * Pull-down header: a container whose height is the visible part, holding the content
 * (R.id.xlistview_header_content) with a spinner and a hint. State 0 = pull, 1 = release to
 * refresh, 2 = refreshing.
 */
public class XListViewHeader extends LinearLayout {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private TextView mHintView;
	/**
	 * -1 matches no state, so the setState(STATE_NORMAL) call in init is not skipped by the
	 * equality check.
	 */
	private int mState = -1;

	public XListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// With bottom gravity, the content sits at the bottom of the shorter container and slides
		// into view as the height grows.
		setGravity(Gravity.BOTTOM);
		mContainer = new LinearLayout(context);
		mContainer.setGravity(Gravity.BOTTOM);
		RelativeLayout content = new RelativeLayout(context);
		content.setId(R.id.xlistview_header_content);
		// The content height is 60dp turned into pixels. RefreshableListView compares the pull
		// against this height and sizes its footer from it.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		mContainer.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mProgressBar = new ProgressBar(context);
		// The spinner is half the content height, 30dp.
		int size = height / 2;
		row.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
		mHintView = new TextView(context);
		row.addView(mHintView);
		RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		content.addView(row, rowParams);

		// The container starts at height 0, so the header is hidden until pulled.
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// A repeated state returns early; RefreshableListView sets the state on every move event.
		if (state == mState) {
			return;
		}
		// The spinner shows only while refreshing.
		mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_REFRESHING) {
			mHintView.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			mHintView.setText(R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		// Negative heights become 0. An upward drag can ask for less than nothing.
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the layout params, not the measured height, so the value set last is seen at once,
		// before the next layout.
		return mContainer.getLayoutParams().height;
	}
}
