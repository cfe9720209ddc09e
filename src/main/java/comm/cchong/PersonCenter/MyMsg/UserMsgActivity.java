/*
 * Hosts three swipeable tabs, each backed by a fragment, under a row of text buttons that mirrors
 * the pager. onContinueCreate builds the tab list and sizes mTabButtons to it. Only then does it
 * call initView, which fills that array, wires the pager and selects the tab given by the intent's
 * "tabID" extra. Tapping a button moves the pager, and onPageSelected restyles the buttons so the
 * current one is highlighted and disabled.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.MyTopic.MyTopicStatusFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_user_msg)
public class UserMsgActivity extends CCSupportActivity implements ViewPager.OnPageChangeListener {
	@ViewBinding(id = R.id.measure_viewpager)
	protected ViewPager mViewPager;

	protected ArrayList<NewsType> mTabs;
	private TextView[] mTabButtons = null;
	private int mSelIdx = -1;
	/**
	 * Keys shared by mTabs and TabPagerAdapter's map; a tab gets a fragment only if its key is in
	 * that map.
	 */
	private final String STR_TAB_0 = "STR_TAB_0";
	private final String STR_TAB_1 = "STR_TAB_1";
	private final String STR_TAB_2 = "STR_TAB_2";

	protected boolean useDefaultActionBar() {
		return false;
	}

	private void initTitleTabs() {
		mTabs = new ArrayList<NewsType>();
		mTabs.add(new NewsType(STR_TAB_0, this.getResources().getString(R.string.cc_user_topic_tab_0)));
		mTabs.add(new NewsType(STR_TAB_1, this.getResources().getString(R.string.cc_user_msg_tab_1)));
		mTabs.add(new NewsType(STR_TAB_2, this.getResources().getString(R.string.cc_user_msg_tab_2)));
	}

	protected void initView() {

		TabPagerAdapter adapter;
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.setTabs(mTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

		for (int i = 0; i < mTabs.size(); i++) {

			TextView textView = (TextView) this.getLayoutInflater().inflate(R.layout.view_tab_head_first_long, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1.0f;
			textView.setText(mTabs.get(i).getName());
			textView.setLayoutParams(lp);
			tabsLayout.addView(textView);
			// The array must already have one slot per tab, which onContinueCreate allocates
			// before calling initView.
			mTabButtons[i] = textView;

			// The tag holds the tab index that mOnNewsTabClickListener passes to setCurrentItem.
			textView.setTag(i);
			textView.setOnClickListener(mOnNewsTabClickListener);
		}
		// Styles the first button directly, before any page-change event has fired.
		onPageSelected(0);

		int tabID = getIntent().getIntExtra("tabID", 0);
		// With three tabs, an extra such as 5 or -1 is ignored and the first tab stays selected.
		if (tabID >= 0 && tabID < mTabs.size())
			mViewPager.setCurrentItem(tabID);
	}

	/**
	 * Creates all three fragments up front and returns one by looking up the tab's type key;
	 * setTabs must run before the pager calls getCount.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		Map<String, Fragment> fragments;
		private ArrayList<NewsType> tabs;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<String, Fragment>();
			fragments.put(STR_TAB_0, new MyTopicStatusFragment());
			fragments.put(STR_TAB_1, new MsgUserListFragment());
			fragments.put(STR_TAB_2, new MsgListFragment());
		}

		public void setTabs(ArrayList<NewsType> tabs) {
			this.tabs = tabs;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(tabs.get(position).getType());
		}

	}

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Keeps the screen on while this window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initTitleTabs();

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserMsgActivity.this.onBackPressed();
			}
		});

		// Sized after initTitleTabs so it matches the tab count, and before initView, which writes
		// into it and calls onPageSelected.
		mTabButtons = new TextView[mTabs.size()];
		initView();

    }

	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			mViewPager.setCurrentItem((Integer) v.getTag());

		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
				// Disabling the selected button makes a second tap on it do nothing.
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.grouped_list_outer_border));
				mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
				mTabButtons[i].setEnabled(true);

			}
		}
		mSelIdx = position;
	}

}
