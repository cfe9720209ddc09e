/*
 * Runs a three-tab blood pressure measuring screen (phone camera, device and hand entry) on a
 * pager, with a row of header text views above it. onContinueCreate builds the tab list and
 * allocates the header array before initView runs, because initView fills that array and its call
 * to onPageSelected(0) walks it. TabPagerAdapter maps each tab key to a fragment built once in its
 * constructor, and the phone fragment's callback stores the result level string. Header clicks,
 * swipes and the tabID intent extra all go through the pager. onPageSelected restyles the headers,
 * scrolls them into view and records mSelIdx, which onBackPressed uses to ask the current tab to
 * handle back.
 */
package comm.cchong.Measure.bloodpressure;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.fennonex.cardioface.BloodPressureFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.Measure.HeartRateBasedActivity;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id= R.layout.fragment_measure_tab_long)
public class BloodPressureMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {
	
	@ViewBinding(id = R.id.msg_tabs_layout_scroll)
	protected HorizontalScrollView mScrollLayoutView;
	
	@ViewBinding(id = R.id.measure_viewpager)
	protected LockTouchViewPage mViewPager;
	
	/**
	 * The order of entries here is the page order, and each entry's type key must match a key in
	 * the adapter's fragment map.
	 */
	protected ArrayList<NewsType> mCCCommonTabs;
	
	/**
	 * Allocated in onContinueCreate with one slot per tab, and filled by initView in tab order.
	 */
	private TextView[] mTabButtons = null;
	/**
	 * Stays -1 until onPageSelected first runs, which initView triggers directly with index 0.
	 */
	private int mSelIdx = -1;
	BloodPressureFragment fragment;
	
	/**
	 * These keys link the NewsType entries to the fragments stored in TabPagerAdapter.
	 */
	private final String STR_TAB_1 = "PHONE";
	private final String STR_TAB_2 = "DEVICE"; 
	private final String STR_TAB_3 = "HAND";
	
	/**
	 * The tabID intent extra and the header indices refer to positions in the order these entries
	 * are added.
	 */
	private void initTitleTabs() {
		mCCCommonTabs = new ArrayList<NewsType>();

		mCCCommonTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_1)));
		mCCCommonTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_2)));
		mCCCommonTabs.add(new NewsType(STR_TAB_3, getResources().getString(R.string.cc_measure_bloodpress_activity_tab_3)));
	}
	
	protected boolean useDefaultActionBar() {
		return false;
	}
	

	/**
	 * All fragments are built once in the constructor and looked up by the type key of tab i, so
	 * setTabs must be called before the pager asks for pages or a count.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<NewsType> tabs;
		private Map<String, Fragment> fragmentsByKey = new HashMap<String, Fragment>();

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
			fragment = new BloodPressureFragment();
			// Only the three-argument syncResult does anything: it stores the level string under
			// "bloodPressure" with a mobile type tag and shows a saved toast. The other two
			// callbacks are empty.
			fragment.setCb(new ScoreCallback() {
				@Override
				public void addScore(int score) {
				}

				@Override
				public void syncResult(int v1, int v2, int v3, int v4, float v5, String v6) {
				}

				@Override
				public void syncResult(int user_id, int hostory, String resultLevelString) {
					BodyCheckStore.writeDataWithExtra(BloodPressureMeasureActivity.this,
					                                       "bloodPressure",
					                                       resultLevelString, "type:mobile;");
					Toast.makeText(BloodPressureMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store),
					                Toast.LENGTH_SHORT).show();
				}
			});
			fragment.setShowResult(true);
			fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
			// Passes the stored "cc3" preference, or an empty string when none is stored.
			fragment.setFixStr(PreferenceUtils.get(BloodPressureMeasureActivity.this, "cc3", ""));
			if(false == BloodApp.getInstance().isLanguageCN()){
				fragment.setFixShow(false);
			}
			
			fragmentsByKey.put(STR_TAB_1, fragment);
			// The device tab uses a different fragment class depending on whether the app language
			// is Chinese.
			if (BloodApp.getInstance().isLanguageCN()) {
					fragmentsByKey.put(STR_TAB_2, new BloodPressureDeviceMeasureFragment2());
			}else{
					fragmentsByKey.put(STR_TAB_2, new BloodPressureDeviceMeasureFragment());	
			}
			fragmentsByKey.put(STR_TAB_3, new BloodPressureHandMeasureFragment());
		}

		public void setTabs(ArrayList<NewsType> tabs) {
			this.tabs = tabs;
		}

		@Override
		public Fragment getItem(int i) {
			return fragmentsByKey.get(tabs.get(i).getType());
		}

		/**
		 * Only the phone tab's fragment is asked to handle back, and its boolean result is
		 * returned. The other tabs return false, so the activity's default back runs.
		 */
		public boolean handleBackPress(int tabIndex) {
			Fragment f = fragmentsByKey.get(tabs.get(tabIndex).getType());
			if (f instanceof BloodPressureFragment) {
				return ((BloodPressureFragment) f).onBackPressedFragment();
			}

			return false;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}
	}
	
	protected void initView() {
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		adapter.setTabs(mCCCommonTabs);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		final LinearLayout tabsHeadLayout = (LinearLayout) this.findViewById(R.id.msg_tabs_layout_tabs);

		// Each header gets weight 1 so the headers share the row width. Its tag holds its index,
		// which the click listener reads to switch pages.
		for (int i = 0; i < mCCCommonTabs.size(); i++) {
			@SuppressLint("InflateParams")
			TextView v = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;

			v.setText(mCCCommonTabs.get(i).getName());
			v.setLayoutParams(lp);
			tabsHeadLayout.addView(v);
			mTabButtons[i] = v;
			v.setTag(Integer.valueOf(i));
			v.setOnClickListener(mOnNewsTabClickListener);
		}

		// Called directly so the headers are styled and mSelIdx is set even if the pager stays on
		// page 0.
		onPageSelected(0);
		// Values outside 0 to 2 are ignored and page 0 stays shown. For example, tabID 2 opens the
		// hand tab.
		int tabID = getIntent().getIntExtra("tabID", 0);
		if (tabID >= 0 && tabID < 3) {
			mViewPager.setCurrentItem(tabID);
		}
		
		// A limit of 2 keeps both non-visible pages of the three alive, so switching tabs does not
		// rebuild them.
		mViewPager.setOffscreenPageLimit(2);
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Asks the adapter about the currently selected tab, and falls back to normal back
		// handling only when that tab did not consume the press.
		if (!((TabPagerAdapter) mViewPager.getAdapter()).handleBackPress(mSelIdx))
			super.onBackPressed();
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
        // Keeps the screen on while measuring.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        initTitleTabs();
        // Must come after initTitleTabs and before initView, which stores one header per tab into
        // this array.
        mTabButtons = new TextView[mCCCommonTabs.size()];
        
        setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));
        this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent intent = new Intent(BloodPressureMeasureActivity.this, HeartRateBasedActivity.class);
        		startActivity(intent);
        	}
        });
        this.getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// RPC users get the video activity with a title built from the screen title.
        		// Others get a web view activity with different extras.
        		if(BloodApp.getInstance().isRPCUser()){
                    NV.o(BloodPressureMeasureActivity.this, VideoHelpActivity.class, 
                    		"z5", "http://media.example/videos/help/bp.mp4",
                    		"z6", BloodPressureMeasureActivity.this.getTitle()+" - 使用帮助视频");
        		}else{
        			NV.o(BloodPressureMeasureActivity.this,
        					  CommonWebViewActivity40.class, "z666", true, "z5",
        					  "http://www.app.example/video/bp_help_en.php");
        		}
        	}
        });
        initView();
	}
	
	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the Integer index set on the header in initView.
			mViewPager.setCurrentItem((Integer) v.getTag());
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The selected header turns white and is disabled so it cannot be clicked again. The others
	 * get the pressed-background colour and are re-enabled.
	 */
	@Override
	public void onPageSelected(int position) {
		// 查找按钮状态
		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setEnabled(false);
			} else {
				mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
				mTabButtons[i].setEnabled(true);
			}
		}

		// 调整滚动的位置
		if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
			mScrollLayoutView.scrollBy(mTabButtons[position].getRight()
			                - mScrollLayoutView.getScrollX()
			                - mScrollLayoutView.getWidth(), 0);
		} else if (mTabButtons[position].getLeft() < mScrollLayoutView
		                .getScrollX()) {
			mScrollLayoutView.scrollBy(mTabButtons[position].getLeft()
			                - mScrollLayoutView.getScrollX(), 0);
		}

		// Read by onBackPressed to pick the tab that handles back.
		mSelIdx = position;
	}
}
