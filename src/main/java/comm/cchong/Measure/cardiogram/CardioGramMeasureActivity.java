/*
 * Presents cardiogram measurement as two swipeable pages, phone and device, under a row of tab
 * labels. onContinueCreate keeps the screen on, builds the tab list, sizes the label array from it
 * and then calls initView, which wires a pager adapter and one clickable label per tab. A label
 * click moves the pager, and the pager's onPageSelected then highlights that label, disables it
 * and scrolls the label strip until the label is fully visible.
 */
package comm.cchong.Measure.cardiogram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennonex.cardioface.CardioGramFragment;

import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 心电图测量界面，显示手机测量和心电仪测量两个tab
 * 
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class CardioGramMeasureActivity extends CCSupportNetworkActivity
		implements ViewPager.OnPageChangeListener {
	@ViewBinding(id = R.id.measure_viewpager)
	protected LockTouchViewPage mViewPager;
	private TextView[] mTabButtons = null;
	private int mSelIdx = -1;

	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	protected HorizontalScrollView mScrollLayoutView;

	/**
	 * Ordered tab list: each entry's type is the key the adapter uses to find that page's
	 * fragment, and its position is the page index.
	 */
	protected ArrayList<NewsType> mTabs;

	private final String STR_TAB_1 = "PHONE";

	private final String STR_TAB_2 = "DEVICE";

	private void initTitleTabs() {
		mTabs = new ArrayList<NewsType>();
		mTabs.add(new NewsType(STR_TAB_1, "手机测量"));
		mTabs.add(new NewsType(STR_TAB_2, "心电仪测量"));
	}

	/**
	 * Needs mTabs built and mTabButtons allocated to the same size first, since each inflated
	 * label is stored at its tab index.
	 */
	protected void initView() {
		TabPagerAdapter adapter = new TabPagerAdapter(
				getSupportFragmentManager());

		adapter.setTabs(mTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabShowLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

		for (int i = 0; i < mTabs.size(); i++) {
			TextView button = (TextView) getLayoutInflater()
					.inflate(R.layout.view_tab_head_first_wrapcontent_long,
							null);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			param.weight = 1;

			button.setText((mTabs.get(i)).getName());
			button.setLayoutParams(param);
			tabShowLayout.addView(button);
			mTabButtons[i] = button;
			// The tag holds the tab index, which the click listener reads back to choose the page.
			button.setTag(i);
			button.setOnClickListener(mOnNewsTabClickListener);
		}

		// Page 0 is shown first, but the pager does not report it through the listener, so the
		// first label is highlighted by hand.
		onPageSelected(0); // 初始化一下
	}

	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View arg0) {
			final int tagIdx = ((Integer) arg0.getTag()).intValue();
			mViewPager.setCurrentItem(tagIdx);
		}

	};

	private class TabPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<NewsType> tabs;
		/**
		 * Both fragments are created once, in the constructor, and getItem hands back these same
		 * instances, keyed by tab type.
		 */
		private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments.put(STR_TAB_1, new CardioGramFragment());
			fragments.put(STR_TAB_2, new CardioGramMeasureDevicesFragment());
		}

		public void setTabs(ArrayList<NewsType> tab) {
			this.tabs = tab;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A tab whose type is not one of the two keys gets a null fragment.
			return fragments.get(tabs.get(position).getType());
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// 让屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Order matters: mTabButtons is sized from mTabs and must exist before initView fills it.
		initTitleTabs();
		mTabButtons = new TextView[mTabs.size()];
		setTitle("心电图测量");
		initView();
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageSelected(final int position) {
		// The selected label turns white and is disabled so it cannot be clicked again; every
		// other label is re-enabled.
		for (int i = 0; i < mTabButtons.length; ++i) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(
						android.R.color.white));
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(
						R.color.listview_pressed_bkg));
				mTabButtons[i].setEnabled(true);
			}
		}

		// Scrolls only as far as needed: with scrollX 100 and width 300 the visible span is
		// 100..400, so a label ending at 500 scrolls the strip by 100.
		if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
			final int dx = mTabButtons[position].getRight()
					- mScrollLayoutView.getScrollX()
					- mScrollLayoutView.getWidth();
			mScrollLayoutView.scrollBy(dx, 0);
		} else if (mTabButtons[position].getLeft() < mScrollLayoutView
				.getScrollX()) {
			// dx is negative here: a label starting at 50 with scrollX 100 scrolls back by -50, so
			// its left edge meets the strip's left edge.
			final int dx = mTabButtons[position].getLeft()
					- mScrollLayoutView.getScrollX();
			mScrollLayoutView.scrollBy(dx, 0);
		} // else 不需要滚动

		mSelIdx = position;

	}

	protected boolean useDefaultActionBar() {
		return false;
	}
}
