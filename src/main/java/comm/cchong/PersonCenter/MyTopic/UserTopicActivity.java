/*
 * Hosts a three-page pager of the user's forum activity: a BBSHomeTabFragment in user-list mode,
 * the reply-comment list and the topic-status list. onContinueCreate builds the tab descriptors
 * and sizes the tab-button array from them. Only then does it call initView, which attaches the
 * pager adapter, adds one equal-width button per tab and opens the tab named by the "tabID" extra.
 * Button clicks move the pager, and each page change recolours the buttons.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.BBSHomeTabFragment;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_user_msg)
public class UserTopicActivity extends CCSupportActivity implements ViewPager.OnPageChangeListener {
	@ViewBinding(id = R.id.measure_viewpager)
	protected ViewPager mViewPager;

	protected ArrayList<NewsType> mTabs;
	private TextView[] mTabButtons = null;

	private int mSelIdx = -1;

	/**
	 * Creates one fragment per tab type in its constructor. getItem returns the fragment keyed by
	 * the type of the tab at that position. setTabs must run before the pager calls getCount.
	 */
	private class TopicPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<NewsType> mTabs;
		private Map<String, Fragment> mFragments = new HashMap<String, Fragment>();

		public TopicPagerAdapter(FragmentManager fm) {
			super(fm);
			BBSHomeTabFragment BBSFragment = new BBSHomeTabFragment();
			BBSFragment.setUserListMode();

			mFragments.put(STR_TAB_0, BBSFragment);
			mFragments.put(STR_TAB_1, new MyTopicCommentFragment());
			mFragments.put(STR_TAB_2, new MyTopicStatusFragment());
		}

		public void setTabs(ArrayList<NewsType> tabs) {
			mTabs = tabs;
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(mTabs.get(position).getType());
		}
	}

	private final String STR_TAB_0 = "DONGTAI";// 话题
	private final String STR_TAB_1 = "TIXING";// 回复
	private final String STR_TAB_2 = "SHIXIN";// 话题状态

	/**
	 * The order of this list fixes the page order. The first two tabs use strings tab_1 and tab_2
	 * and the third uses tab_0. Each type key must match a key in TopicPagerAdapter.
	 */
	private void initTitleTabs() {
		mTabs = new ArrayList<NewsType>();
		mTabs.add(new NewsType(STR_TAB_0, getResources().getString(R.string.cc_user_topic_tab_1)));
		mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_user_topic_tab_2)));
		mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_user_topic_tab_0)));
	}

	/**
	 * The index comes from the Integer tag that initView sets on each button.
	 */
	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	protected boolean useDefaultActionBar() {
		return false;
	}

	protected void initView() {
		TopicPagerAdapter adapter = new TopicPagerAdapter(getSupportFragmentManager());
		adapter.setTabs(mTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first, null);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;

			tv.setText(mTabs.get(i).getName());
			tv.setLayoutParams(lp);
			tabLayout.addView(tv);
			mTabButtons[i] = tv;

			tv.setTag(i);
			tv.setOnClickListener(mOnNewsTabClickListener);
		}

		// Paints the buttons for page 0 directly. A later move to another page reaches
		// onPageSelected through the listener set above.
		onPageSelected(0);

		// Without the extra, the second tab opens. Values outside 0 to 2 leave the pager on the
		// first tab.
		int tabId = getIntent().getIntExtra("tabID", 1);
		if (tabId >= 0 && tabId < 3) {
			mViewPager.setCurrentItem(tabId);
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initTitleTabs();

		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The array must exist before initView fills it and calls onPageSelected.
		int nTabs = mTabs.size();
		mTabButtons = new TextView[nTabs];

		initView();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The selected button turns white and is disabled. The others take the pressed-background
	 * colour and stay clickable.
	 */
	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
				mTabButtons[i].setEnabled(true);
			}
		}
		mSelIdx = position;
	}
}
