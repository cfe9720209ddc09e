/*
 * Shows a multi-day workout plan as a row of round day tabs above a pager that has one page per
 * day. On create, it picks an asset JSON path from the plan type and level passed in the intent,
 * parses the file into WorkoutDay objects, and builds one tab and one prebuilt content fragment
 * per day. Tab clicks move the pager; page changes recolour the tabs against the stored progress
 * and scroll the tab strip to keep the chosen tab visible. The first onResume opens the day given
 * by saved progress, and later resumes restore the last page viewed.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.activity_workout_plan_list)
public class WorkoutPlanListActivity extends CCSupportNetworkActivity implements LazyMoveViewPager.OnPageChangeListener
{
	/**
	 * Plan type from intent key z4. It is compared with the four WorkoutLevelActivity type
	 * constants and also serves as the prefix of the progress preference key.
	 */
	@IntentArgs(key = "z4")
	private String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;

	/**
	 * Level from intent key z0, expected to be 1 to 6. It indexes the short level-name array
	 * directly and is shifted down by one only for the progress key.
	 */
	@IntentArgs(key = "z0")
	private int mLevelID = 1;

	/**
	 * Asset path of the plan; it stays BODY_LEVEL_1 if the type or level matches no branch in
	 * getWorkoutDaysData.
	 */
	private String mCfgFileName = WorkoutConfig.BODY_LEVEL_1;

	protected LazyMoveViewPager mViewPager;
	protected WorkoutPagerAdapter mAdapter;
	protected ArrayList<NewsType> mTabs;
	protected HorizontalScrollView mScrollLayoutView;

	/**
	 * One button per day, filled in the same order as mTabs, so a tab's array index, its view tag
	 * and its pager position are the same number.
	 */
	private TextView[] mTabButtons = null;

	private ArrayList<WorkoutDay> mDataList = new ArrayList<WorkoutDay>();

	/**
	 * Number of completed days, read from preferences on the first resume; tabs with a higher
	 * index are drawn as not yet reached.
	 */
	private int mCurrentProcess = 0;

	protected boolean useDefaultActionBar() {
		return false;
	}

	/**
	 * Last selected page, or -1 until the first onPageSelected. onResume uses it to decide between
	 * opening at the saved progress and restoring this page.
	 */
	private int mSelIdx = -1;

	/**
	 * Fills mDataList from the asset for the current type and level, and sets the title. Any
	 * exception, such as a missing asset or malformed JSON, is swallowed. The list then keeps only
	 * the days added before the failure and may be empty, which gives zero tabs.
	 */
	private void getWorkoutDaysData() {
		try {
			String[] lvNameShort = getResources().getStringArray(R.array.td_short_level_name_plan);
			if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)) {
				setTitle(getString(R.string.hiit_workout) + " - " + lvNameShort[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutConfig.BODY_LEVEL_6;
					break;
				}
			} else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)) {
				setTitle(getString(R.string.abs_workout) + " - " + lvNameShort[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutConfig.ABS_LEVEL_6;
					break;
				}
			} else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)) {
				setTitle(getString(R.string.ass_workout) + " - " + lvNameShort[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutConfig.ASS_LEVEL_6;
					break;
				}
			} else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)) {
				setTitle(getString(R.string.leg_workout) + " - " + lvNameShort[mLevelID]);
				switch (mLevelID) {
				case 1:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_1;
					break;
				case 2:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_2;
					break;
				case 3:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_3;
					break;
				case 4:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_4;
					break;
				case 5:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_5;
					break;
				case 6:
					mCfgFileName = WorkoutConfig.LEG_LEVEL_6;
					break;
				}
			}
			// Reads the whole asset into a buffer sized by available(), using one read call, and
			// decodes it with the platform default charset.
			InputStream is = this.getAssets().open(mCfgFileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			String content = new String(buffer);

			// The top level is an array of day objects. A day without a name keeps the empty
			// default, and a day without exercise keeps its empty list.
			JSONArray wp = JSONArray.parseArray(content);
			for (int i = 0; i < wp.size(); i++) {
				JSONObject wJson = (JSONObject) wp.get(i);
				WorkoutDay wd = new WorkoutDay();

				if (wJson.getString("name") != null) {
					wd.name = wJson.getString("name");
				}

				if (wJson.getString("exercise") != null) {
					// The exercise value is read back as a string and parsed again as its own
					// array.
					JSONArray wpe = JSONArray.parseArray(wJson.getString("exercise"));
					ArrayList<WorkoutDay.WorkoutExercise> list = new ArrayList<WorkoutDay.WorkoutExercise>();
					for (int j = 0; j < wpe.size(); j++) {
						WorkoutDay.WorkoutExercise we = new WorkoutDay.WorkoutExercise();
						JSONObject wJsonExercise = (JSONObject) wpe.get(j);
						if (wJsonExercise.get("actionId") != null) {
							// Converting through toString accepts either a JSON number or a
							// numeric string, so 12 and "12" both give 12. A non-numeric value
							// throws and ends the rest of the load.
							we.actionId = Integer.parseInt((wJsonExercise.get("actionId")).toString());
						}
						if (wJsonExercise.get("time") != null) {
							// The time is kept as text, so a number 30 becomes "30".
							we.time = wJsonExercise.get("time").toString();
						}
						list.add(we);
					}
					wd.exercise = list;
				}

				mDataList.add(wd);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Each tab's type is the day's index as a string, such as "0" or "1". The pager adapter uses
	 * it as the key into its fragment map, so it must match the keys built there.
	 */
	private void initTitleTabs() {
		mTabs = new ArrayList<NewsType>();
		for (int i = 0; i < mDataList.size(); i++) {
			mTabs.add(new NewsType("" + i, mDataList.get(i).name));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Day pages are rebuilt from the asset on every create, so saved pager fragments are not restored.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. The data must load before initTitleTabs and before the adapter is built,
	 * because the adapter's constructor reads mDataList to create one fragment per day.
	 */
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		getWorkoutDaysData();

		mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
		mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);

		initTitleTabs();

		mTabButtons = new TextView[mTabs.size()];

		mAdapter = new WorkoutPagerAdapter(getSupportFragmentManager());
		mAdapter.setTabs(mTabs);
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(this);

		LinearLayout tabView = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

		// Each button's tag is its index, which the click listener reads back to choose the page.
		for (int i = 0; i < mTabs.size(); i++) {
			TextView btn = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_circle, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			float margin = getResources().getDimension(R.dimen.margin5);
			lp.setMargins((int) margin, (int) margin, (int) margin, (int) margin);
			btn.setText(mTabs.get(i).getName());
			btn.setLayoutParams(lp);
			tabView.addView(btn);
			mTabButtons[i] = btn;
			btn.setTag(i);
			btn.setOnClickListener(mOnNewsTabClickListener);
		}
	}

	/**
	 * Moves the pager to the tapped tab's page using the default animation; a failing cast or call
	 * is ignored.
	 */
	private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				mViewPager.setCurrentItem((Integer) v.getTag());
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Jumps to the page without smooth scrolling.
	 */
	public void SelectTab(int index) {
		mViewPager.setCurrentItem(index, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * The selected tab turns red and is disabled so it can't be tapped again. The others are green
	 * up to and including mCurrentProcess and dark gray after it. Example: with progress 2 and
	 * page 4 selected, tabs 0 to 2 are green, 3 is gray, 4 is red, and 5 onward are gray.
	 */
	@Override
	public void onPageSelected(int position) {

		for (int i = 0; i < mTabButtons.length; i++) {
			if (position == i) {
				mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
				mTabButtons[i].setBackgroundResource(R.drawable.circle_red_workout_plan);
				mTabButtons[i].setEnabled(false);
			} else {
				if (i > mCurrentProcess) {
					mTabButtons[i].setBackgroundResource(R.drawable.circle_dark_gray_workout_plan);
				} else {
					mTabButtons[i].setBackgroundResource(R.drawable.circle_green_workout_plan);
				}
				mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
				mTabButtons[i].setEnabled(true);
			}
		}

		// If the tab's right edge is past the visible window, scroll right so the tab ends
		// margin15 inside the edge. Example: right 500, scrollX 0 and width 400 give scrollBy(100
		// + margin15).
		if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
			mScrollLayoutView.scrollBy(mTabButtons[position].getRight() + (int) getResources().getDimension(R.dimen.margin15) - mScrollLayoutView.getScrollX()
					- mScrollLayoutView.getWidth(), 0);
		} else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
			// If the tab's left edge is hidden on the left, scroll back until that edge lines up
			// with the start of the window.
			mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
		}

		mSelIdx = position;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The progress key is type + "_" + (level - 1), e.g. level 3 of HIIT reads "<type>_2". A
		// finished plan (progress equal to the tab count) opens on its last day.
		if (mSelIdx == -1) {
			int lvIdx = mLevelID - 1;
			mCurrentProcess = PreferenceUtils.get(getApplicationContext(), mLevelType + "_" + lvIdx, 0);
			// Clamped so that progress equal to or above the tab count still lands on a real tab;
			// for example, progress 7 with 7 tabs opens tab 6.
			int selIdx = Math.min(mCurrentProcess, mTabButtons.length - 1);
			
			SelectTab(selIdx);			
			// onPageSelected is also called directly, so the colours and scroll position are
			// applied here without relying on the pager's listener.
			onPageSelected(selIdx);
		} else {
			// Later resumes keep the page last shown and do not reread progress, so
			// mCurrentProcess keeps the value read on the first resume.
			SelectTab(mSelIdx);			
			onPageSelected(mSelIdx);
		}
	}

	/**
	 * Serves fragments that are all created up front, one per day and keyed by the index string;
	 * getItem only looks them up.
	 */
	private class WorkoutPagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<NewsType> mTabItems;

		public Map<String, Fragment> mFragments = new HashMap<String, Fragment>();

		public WorkoutPagerAdapter(FragmentManager fm) {
			super(fm);

			for (int i = 0; i < mDataList.size(); i++) {
				WorkoutPlanContentFragment frg = new WorkoutPlanContentFragment();
				frg.mContext = WorkoutPlanListActivity.this;

				// Each fragment gets its own day's exercises and name, plus values shared across
				// the plan: day count, asset path, plan type and this activity.
				frg.setCfgList(mDataList.get(i).exercise);
				frg.setDayID(mDataList.get(i).name);
				frg.setDataListSize(mDataList.size());
				frg.setCfgFileName(mCfgFileName);
				frg.setDayType(mLevelType);
				frg.setListActivity(WorkoutPlanListActivity.this);

				mFragments.put("" + i, frg);
			}
		}

		public void setTabs(ArrayList<NewsType> tabs) {
			mTabItems = tabs;
		}

		@Override
		public int getCount() {
			return mTabItems.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Looks up the fragment by the tab's type string, which initTitleTabs set to the same
			// index the constructor used as the key.
			return mFragments.get(mTabItems.get(position).getType());
		}

		/**
		 * Returning null saves no page state. This matches onCreate dropping saved fragments, so
		 * pages always come from the freshly built map.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}

}
