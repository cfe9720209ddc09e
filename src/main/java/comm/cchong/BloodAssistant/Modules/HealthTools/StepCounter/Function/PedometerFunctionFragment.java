/*
 * Shows the step counter one day per ViewPager page. Page positions are record indexes in the
 * shared PedometerManager, and each page is a PedometerStaticFragment built for that index's date.
 * The field date holds the day being shown: reloadData uses it to pick the page, and
 * updateDateViews rewrites it from the current page. Page changes, arrow clicks and broadcasts all
 * end in updateDateViews and updateSettingBtn, which show or hide the previous/next arrows and
 * switch between the settings button and the calorie panel. The host must supply the state view
 * through setStateComponent, and onPause saves the manager's data.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog.StepCounterUserInfoDialog;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.FoodEquivalent;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Widget.PedometerStateView;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.PersonCenter.Share.ShareHelper;

import java.util.Calendar;

@ContentView(id=R.layout.dau_activity_pedometer)
public class PedometerFunctionFragment extends G7Fragment implements ViewPager.OnPageChangeListener
{
	public static final String TAG = "PedometerFunctionFragment";
	@ViewBinding(id=R.id.step_counter_viewpager)
	protected ViewPager mViewPager;

	@ViewBinding(id=R.id.step_counter_image_view_previous_date)
	protected View mPreviousDate;
    @ViewBinding(id=R.id.step_counter_image_view_next_date)
	protected View mNextDate;
    @ViewBinding(id=R.id.step_counter_linear_layout_content)
    protected View mContentLayout;

	/**
	 * Not bound by annotation; it stays null until setStateComponent runs, which is why
	 * onPageScrolled and reloadData catch exceptions.
	 */
	public PedometerStateView mStateComponent;

    @ViewBinding(id=R.id.stepcounter_textview_calories)
    private TextView mTextCalories;
    @ViewBinding(id=R.id.stepcounter_imageview_food)
    private ImageView mImageFood;
    @ViewBinding(id=R.id.stepcounter_btn_setting)
    private View mViewSettings;
    @ViewBinding(id=R.id.stepcounter_btn_calories)
    private LinearLayout mViewCalories;

	protected PedometerPagerAdapter mAdapter;

	/**
	 * Filled from the "h12" intent argument, defaulting to today's year-month-day text;
	 * updateDateViews replaces it with the date of the current page.
	 */
	@IntentArgs(key="h12")
	public String date = DateUtils.getServerStrYMD(Calendar.getInstance());

    /**
     * The calorie total comes from the manager for the shown date. The food icon appears only when
     * FoodEquivalent reports a positive doubled count; INVISIBLE keeps the icon's space in the
     * layout.
     */
    private void countCalories(){
        PedometerManager man = PedometerManager.sharedInstance();
        int calories = man.getCalories(date, getActivity());
        FoodEquivalent equivalent = new FoodEquivalent();
        equivalent.setCalories(calories);

        if (equivalent.getDoubledCount() > 0) {
            mTextCalories.setText("消耗"+calories+"大卡 ≈ "+equivalent.getChineseCount());
            mImageFood.setImageResource(equivalent.getWhiteIcon());
            mImageFood.setVisibility(View.VISIBLE);
        } else {
            mTextCalories.setText("消耗"+calories+"大卡");
            mImageFood.setVisibility(View.INVISIBLE);
        }
    }

    private void updateRunningBtn(){
    }

	/**
	 * The two "previous" ids move back one page and any other id moves forward one. ViewPager
	 * clamps the target, so "previous" on page 0 stays on page 0.
	 */
	@ClickResponder(idStr={"step_counter_image_view_previous_date", "step_counter_image_view_previous_date_top", "step_counter_image_view_next_date_top","step_counter_image_view_next_date"})
	public void dateChanged(View v)
	{
		if (v.getId() == R.id.step_counter_image_view_previous_date || v.getId() == R.id.step_counter_image_view_previous_date_top) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
		} else {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
		}
		updateDateViews();
        updateSettingBtn();
	}

	@ClickResponder(idStr={"stepcounter_btn_setting","stepcounter_btn_calories"})
	public void setUserInfo(View v){
		StepCounterUserInfoDialog dialog = new StepCounterUserInfoDialog();
		// After the dialog closes, the settings button and calorie panel are rechecked because the
		// user info may now be set.
		dialog.setListener(new StepCounterUserInfoDialog.DismissListener() {
			@Override
			public void onDismiss() {
				updateSettingBtn();
			}
		});
		showDialog(dialog, "");
	}

    @ClickResponder(idStr={"stepcounter_btn_share"})
    public void share(View v){

    }

	@ClickResponder(id=R.id.stepcounter_btn_history)
	public void gotoHistory(View v) {
        HistoryBarChartActivity.openHistoryBarActivity_StepCounter(getActivity());
	}

	@ClickResponder(id=R.id.stepcounter_btn_grap)
	public void gotoGrap(View v) {
        HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
	}

	/**
	 * Casts the host to CCSupportActivity, so any other host throws ClassCastException here. On
	 * click, the share uses the page recorded in mPageSelected, not the pager's current item.
	 */
	public void initShareActionBtn()
	{

		((CCSupportActivity)getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share),  new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{// 异常处理， 当值不存在时，并没有获取如何显示，所以需要异常处理，防止chongqu
				try {
					String date = PedometerManager.sharedInstance().getStepRecordDate(mPageSelected);

					int steps = PedometerManager.sharedInstance().getStep(date);
                    // Calories are computed from the step count here, while countCalories asks the
                    // manager by date.
                    int calories = PedometerManager.sharedInstance().getCalories(steps, getActivity());

					String detailMsg = "我今天走了" + steps + "步, "+getString(R.string.cc_calories)+" ≈ " + calories+getString(R.string.cc_calories_unit)+";" +
							"小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";

                    String shareWxMsg = "我今天走了" + steps + "步！";

					String title = getString(R.string.cc_data_stepcounter) + " : " + steps;
                    String shareTitle = title;
					shareTitle += ";\n"+getString(R.string.cc_calories)+" ≈ " + calories+getString(R.string.cc_calories_unit)+";";

					shareTitle += "\n"+getString(R.string.cc_measure_result_share_try)+"\n #health @SampleHealthApp\n";

					// The share dialog opens only when the host is a CCSupportNetworkActivity;
					// otherwise the click does nothing.
					if(getActivity() instanceof CCSupportNetworkActivity){
						ShareHelper.initDlg((CCSupportNetworkActivity)getActivity(), "分享计步数", detailMsg, shareWxMsg, getString(R.string.share_result), title, shareTitle);
					}
					else if(getActivity() instanceof CCSupportNetworkActivity){
						ShareHelper.initDlg((CCSupportNetworkActivity)getActivity(), "分享计步数", detailMsg, shareWxMsg, getString(R.string.share_result), title, shareTitle);
					}

				} catch (Exception e) {
				}

			}
		});
	}

	@Override
	protected void initView(View rootView)
	{
		super.initView(rootView);
		// Pages are managed by the activity's support fragment manager, not this fragment's child
		// manager.
		mAdapter = new PedometerPagerAdapter(getActivity().getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);

		initShareActionBtn();
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{
		try{
			// Position and offset let the state view turn smoothly between days while dragging;
			// failures are printed and ignored.
			mStateComponent.setStateAngle(arg0, arg1);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int arg0)
	{
		updateDateViews();
		updateSettingBtn();
		// Set after the views update, and read later by the share button.
		mPageSelected = arg0;
	}
	public int mPageSelected = 0;
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPause() {
		super.onPause();

		// Persists the manager's data each time the fragment leaves the foreground.
		PedometerManager.sharedInstance().saveData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// reloadData ignores its context and intent arguments, so nulls are passed.
		reloadData(null, null);
        updateSettingBtn();
        updateRunningBtn();
	}

	@BroadcastResponder(action="STEP_COUNTER_RUNNING_STATE_CHANGED")
	public void runningStateChanged(Context context, Intent intent){
	}

	@BroadcastResponder(action="STEP_COUNTER_STEPS_CHANGED")
	public void stepCountChanged(Context context, Intent intent){
        // New steps change the calorie figure, so the panel is refreshed.
        updateSettingBtn();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@BroadcastResponder(action="STEP_COUNTER_DATASET_CHANGED")
	public void reloadData(Context context, Intent intent){
		try
		{
			// checkDataToday runs first so the current date index includes today. Example: a
			// current index of 6 gives 7 pages at positions 0–6, and the pager then jumps to the
			// index of date.
			PedometerManager man = PedometerManager.sharedInstance(getActivity());
			man.checkDataToday(getActivity());
			mAdapter.setDayCount(man.getCurrentDateIndex() + 1);
			mAdapter.notifyDataSetChanged();

			mStateComponent.setTodayIndex(man.getCurrentDateIndex());

			mViewPager.setCurrentItem(man.getDateIndex(date));

			updateDateViews();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

    private static class PedometerPagerAdapter extends FragmentStatePagerAdapter{
        /**
         * Read once when the adapter is built; reloadData updates it later through setDayCount.
         */
        protected int dayCount = PedometerManager.sharedInstance().getCurrentDateIndex() + 1;

        public PedometerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        protected void setDayCount(int count){
            dayCount = count;
        }

        @Override
        public int getCount()
        {
            return dayCount;
        }

        @Override
        public Fragment getItem(int position)
        {
			// Each page receives its day's date under the "date" argument key.
			PedometerStaticFragment f = new PedometerStaticFragment();
			String date = PedometerManager.sharedInstance().getStepRecordDate(position);
			Bundle b = new Bundle();
			b.putString("date", date);
			f.setArguments(b);
            return f;
        }
    }

	public void setStateComponent(PedometerStateView stateComponent) {
		mStateComponent = stateComponent;
		// Passed as the second listener; clicking it does nothing.
		View.OnClickListener gotPrevious = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		};
		View.OnClickListener gotoNext = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches the counter between running and stopped, then refreshes the state
				// view's running image.
				PedometerManager man = PedometerManager.sharedInstance();
				man.toggleRunning(getActivity());
				mStateComponent.setRunningResource();
			}
		};
		mStateComponent.setListeners(gotoNext,gotPrevious);
	}
	/**
	 * 更新日期显示
     *
	 * 点击page或者左右日期后，显示的日期改变
	 */
	protected void updateDateViews()
	{
		PedometerManager man = PedometerManager.sharedInstance();
		// The manager is checked for today first, then date is set from the pager's current item.
		// Each arrow is GONE when the manager returns null or an empty neighbouring day, which
		// hides it on the first and last pages.
		man.checkDataToday(getActivity());
		date = man.getStepRecordDate(mViewPager.getCurrentItem());

		if (!TextUtils.isEmpty(man.getPreviousDay(date))) {
			mPreviousDate.setVisibility(View.VISIBLE);
		} else {
			mPreviousDate.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(man.getNextDay(date))) {
			mNextDate.setVisibility(View.VISIBLE);
		} else {
			mNextDate.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据是否设置了用户信息，切换设置按钮与卡路里显示
	 */
	protected void updateSettingBtn()
	{
		PedometerManager pedometerManager = PedometerManager.sharedInstance();
		// Calories are only computed when user info is set; without it the settings button is
		// shown instead.
		if (pedometerManager.isDataSet(getActivity())) {

			mViewSettings.setVisibility(View.GONE);
			mViewCalories.setVisibility(View.VISIBLE);
			countCalories();

		} else {
			mViewSettings.setVisibility(View.VISIBLE);
			mViewCalories.setVisibility(View.GONE);
		}
	}
}
