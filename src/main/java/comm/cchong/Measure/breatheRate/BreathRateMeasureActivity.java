/*
 * Shows three breath-rate fragments, keyed PPG, VOICE and HAND, as pager pages under a scrollable
 * row of tab labels. onContinueCreate builds mTabs, sizes mTabButtons to match, then calls
 * initView. That order matters because initView fills mTabButtons by index and onPageSelected
 * reads it. Each tab's type key finds its fragment in the adapter's map. Swipes and tab clicks
 * both end in onPageSelected, which restyles the tabs and scrolls the header.
 */
package comm.cchong.Measure.breatheRate;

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
import android.widget.Toast;

import com.fennonex.cardioface.BreathRateCardioFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class BreathRateMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

	@ViewBinding(id = R.id.measure_viewpager)
	protected LockTouchViewPage mViewPager;

	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	protected HorizontalScrollView mScrollLayoutView;
	protected ArrayList<NewsType> mTabs;
	/**
	 * Holds one label per tab at the same index as mTabs. It is allocated in onContinueCreate and
	 * filled in initView.
	 */
	private TextView[] mTabButtons = null;
	/**
	 * Records the last page index passed to onPageSelected, or -1 before the first call.
	 */
	private int mSelIdx = -1;

	/**
	 * These keys link mTabs entries to fragments in the adapter map.
	 */
	private final String STR_TAB_1 = "PPG";
	private final String STR_TAB_2 = "VOICE";
	private final String STR_TAB_3 = "HAND";

	protected boolean useDefaultActionBar() {
		return false;
	}

	/**
	 * The order of entries here sets both tab order and page order.
	 */
	private void initTitleTabs() {
		mTabs = new ArrayList<NewsType>();

		mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_measure_breathrate_activity_tab_1)));
		mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_breathrate_activity_tab_2)));
		mTabs.add(new NewsType(STR_TAB_3, getResources().getString(R.string.cc_measure_breathrate_activity_tab_3)));
	}

	/**
	 * Resolves a page in two steps: position to tab type, then tab type to fragment. All three
	 * fragments are created up front in the constructor.
	 */
	private class BreathRatePagerAdapter extends FragmentPagerAdapter {
		private ArrayList<NewsType> tabs;

		private Map<String, Fragment> fragments;

		public BreathRatePagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new HashMap<String, Fragment>();
			fragments.put(STR_TAB_1, new BreathRateCardioFragment());
			
			Fragment fragment= new BreathRateCardioFragment();
			((BreathRateCardioFragment) fragment).setCb(new ScoreCallback(){

				@Override
				public void syncResult(int userid, int timestamp, String result) {
					// This callback saves and toasts but does not finish, so the user stays on the
					// pager. The fragment's result view stays shown.
					BodyCheckStore.writeDataWithExtra(BreathRateMeasureActivity.this, "breathRate", result, "type:mobile;");
					Toast.makeText(BreathRateMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void addScore(int score) {
					
				}

				@Override
				public void syncResult(int userid, int timestamp, int hrv, int heartrate, float breathrate, String result) {
					
				}
				
			}
			);
			((BreathRateCardioFragment) fragment).setMbShowResult(true);
			((BreathRateCardioFragment) fragment).setShowAD(BloodApp.getInstance().mbMeasureAD);
			// This replaces the earlier PPG entry, so getItem returns this configured instance.
			fragments.put(STR_TAB_1, fragment);
			fragments.put(STR_TAB_2, new BreathRateSoundFragment());
			fragments.put(STR_TAB_3, new BreathRateMeasureHandFragment());
		}

		public void setTabs(ArrayList<NewsType> tabs) {
			this.tabs = tabs;
		}

		@Override
		public int getCount() {
			// setTabs must run before the pager asks for a count, since tabs starts null.
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// For example, position 1 gives "VOICE", which gives BreathRateSoundFragment.
			return fragments.get(tabs.get(position).getType());
		}
	}

	protected void initView() {
		BreathRatePagerAdapter adapter = new BreathRatePagerAdapter(getSupportFragmentManager());
		adapter.setTabs(mTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
			// Equal weights make the tabs share the row width evenly.
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mLayoutParams.weight = 1.0f;
			tab.setText(mTabs.get(i).getName());
			tab.setLayoutParams(mLayoutParams);
			tabsLayout.addView(tab);
			mTabButtons[i] = tab;

			// The tag stores the tab index, which the click listener reads back.
			tab.setTag(i);
			tab.setOnClickListener(mOnNewsTabClickListener);
		}
		// Styles the first tab as selected at startup.
		onPageSelected(0);
		// With three pages, a limit of 2 keeps every page alive while switching.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int selIdx) {
		// The selected tab is white and disabled so it cannot be clicked again. The other tabs use
		// the pressed colour and stay enabled.
		for (int i = 0; i < mTabButtons.length; i++) {
			if (selIdx == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
				mTabButtons[i].setEnabled(true);
			}
		}

		// Scrolls the header just enough to show the whole selected tab. For example, right edge
		// 500, scrollX 0 and width 400 scroll right by 100. A left edge before scrollX scrolls
		// back left by the gap.
		if (mTabButtons[selIdx].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
			mScrollLayoutView.scrollBy(mTabButtons[selIdx].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
		} else if (mTabButtons[selIdx].getLeft() < mScrollLayoutView.getScrollX()) {
			mScrollLayoutView.scrollBy(mTabButtons[selIdx].getLeft() - mScrollLayoutView.getScrollX(), 0);
		}

		mSelIdx = selIdx;
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The video icon opens VideoHelpActivity with a video URL when isRPCUser() is true.
		// Otherwise it opens a help page in CommonWebViewActivity40. Extras are passed as
		// key/value pairs.
		getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BloodApp.getInstance().isRPCUser()) {
					NV.o(BreathRateMeasureActivity.this, VideoHelpActivity.class, "z5", "http://videos.example/videos/help/breathrate.mp4", "z6", getTitle() + " - 使用帮助视频");
				}
				else {
					NV.o(BreathRateMeasureActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.help.example/video/breathrate_help_en.php");
				}
				
			}
		});
		initTitleTabs();
		// Needs mTabs from initTitleTabs and must exist before initView writes into it.
		mTabButtons = new TextView[mTabs.size()];
		setTitle(getResources().getString(R.string.cc_measure_breathrate_title));
		initView();
	}

	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the index stored as the tag in initView.
			int Idx = ((Integer) v.getTag()).intValue();
			mViewPager.setCurrentItem(Idx);
		}
	};

}
