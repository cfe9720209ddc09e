/*
 * Drives a five-tab bottom bar whose per-tab icons, title views and clickable containers sit in
 * parallel arrays indexed by tab position. A click maps the container's id back to an index,
 * styles that tab as selected and reports the index to the callback. setSelectedIndex restyles the
 * old and new tabs. A separate message marker is toggled by showNewMsg and hideNewMsg.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

public class TabBar {
	public static interface OnTabClickListener {
		void tabIndexClicked(int index);
	}

	/**
	 * All four id arrays must keep the same length and order, since index i in each one refers to
	 * the same tab.
	 */
	private static final int[] sSelectedIconImageIds = {
			R.drawable.tabbar_measure_selected,
			R.drawable.tabbar_data_selected, R.drawable.tabbar_healthplan_selected,
			R.drawable.tabbar_forum_selected, R.drawable.tabbar_usercenter_selected };

	private static final int[] sNormalIconImageIds = {
			R.drawable.tabbar_measure_normal,
			R.drawable.tabbar_data_normal, R.drawable.tabbar_healthplan_normal,
			R.drawable.tabbar_forum_normal, R.drawable.tabbar_usercenter_normal };

	private static final int[] sTitleIds = {
			R.id.tabbar_textview_measure,
			R.id.tabbar_textview_data_manager, R.id.tabbar_textview_health_plan,
			R.id.tabbar_textview_news, R.id.tabbar_textview_user_center };

	private static final int[] sRelativeLayoutIds = {
			R.id.tabbar_relativelayout_measure,
			R.id.tabbar_relativelayout_data_manager,
			R.id.tabbar_relativelayout_health_plan,
			R.id.tabbar_relativelayout_news, R.id.tabbar_relativelayout_user_center };

	private TextView[] mTitles;
	private View[] mParentView;
	private View[] mTabBarLinearLayouts;
	/**
	 * Index of the tab currently styled as selected; setSelectedIndex reads it to unstyle that tab
	 * first.
	 */
	private int mSelectedIndex;
	private OnTabClickListener mCallback = null;
	private View mMsgStatus;

	private int mSelectedTextColor;
	private int mUnselectedTextColor;

	public TabBar(Activity contentActivity, OnTabClickListener l) {
		mSelectedIndex = 0;
		mCallback = l;

		mSelectedTextColor = contentActivity.getResources().getColor(R.color.actionbar_button_select_color);
		mUnselectedTextColor = contentActivity.getResources().getColor(R.color.actionbar_button_normal_color);
		mMsgStatus = contentActivity.findViewById(R.id.msg_status);

		mTitles = new TextView[sRelativeLayoutIds.length];
		mParentView = new View[sRelativeLayoutIds.length];
		mTabBarLinearLayouts = new View[sRelativeLayoutIds.length];

		// The click listener field is already set here, because field initializers run before the
		// constructor body.
		View view = contentActivity.findViewById(R.id.tab_host_tab_bar);
		for (int i = 0; i < sRelativeLayoutIds.length; i++) {
			mTitles[i] = (TextView) view.findViewById(sTitleIds[i]);
			mParentView[i] = (View) mTitles[i].getParent();
			mTabBarLinearLayouts[i] = view.findViewById(sRelativeLayoutIds[i]);
			mTabBarLinearLayouts[i].setOnClickListener(listener);
		}

		// mSelectedIndex is already 0, so this unstyles tab 0 and then styles it again, leaving
		// tab 0 selected.
		setSelectedIndex(0);
	}

	public int getCurrentIndex() {
		return mSelectedIndex;
	}

	public void hideNewMsg() {
		mMsgStatus.setVisibility(View.INVISIBLE);
	}

	/**
	 * For example, with tab 1 selected, setSelectedIndex(3) gives tab 1 the normal icon and
	 * colour, then gives tab 3 the selected icon and colour. An index outside 0..4 throws after
	 * the old tab was unstyled but before mSelectedIndex changes.
	 */
	public void setSelectedIndex(int i) {
		mTabBarLinearLayouts[mSelectedIndex].setSelected(false);
		mTitles[mSelectedIndex].setCompoundDrawablesWithIntrinsicBounds(0, sNormalIconImageIds[mSelectedIndex], 0, 0);
		mTitles[mSelectedIndex].setTextColor(mUnselectedTextColor);

		mTabBarLinearLayouts[i].setSelected(true);
		mTitles[i].setCompoundDrawablesWithIntrinsicBounds(0, sSelectedIconImageIds[i], 0, 0);
		mTitles[i].setTextColor(mSelectedTextColor);
		mSelectedIndex = i;
	}

	public void showNewMsg() {
		mMsgStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * With no callback set, a click does not even change the selection; clicking the tab already
	 * selected still restyles it and calls the callback again.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			if (mCallback != null) {
				// Stays -1 only when the clicked view's id is not one of the tab container ids.
				int specIndex = -1;
				for (int i = 0; i < sRelativeLayoutIds.length; i++) {
					if (sRelativeLayoutIds[i] == view.getId()) {
						specIndex = i;
						break;
					}
				}

				if (specIndex != -1) {
					setSelectedIndex(specIndex);
					mCallback.tabIndexClicked(specIndex);
				}
			}
		}
	};
}
