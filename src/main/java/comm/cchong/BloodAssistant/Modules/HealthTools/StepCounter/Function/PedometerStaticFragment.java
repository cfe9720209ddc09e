/*
 * Shows one day's pedometer statistics: the step total and goal arc, a half-hourly line chart, the
 * best-day record, distance and calorie estimates, and a button that turns unclaimed steps into
 * coins. onResume reads the "date" argument, decides whether that day is today, and loads the
 * day's data from the shared PedometerManager; every later method relies on it having run. While
 * today is shown, step and running-state broadcasts refresh the views. A successful coin claim
 * adds the claimed steps to the day's "coinGain" record, and showStepViews subtracts that record
 * so the same steps cannot be claimed twice.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.FoodEquivalent;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.UiHelper;
import comm.cchong.Common.Widget.AnimationGroup;
import comm.cchong.Common.Widget.ArcViewNew;
import comm.cchong.Common.Widget.CYLineChartView;
import comm.cchong.Common.Widget.CYNumberSwitcher;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

@ContentView(id = R.layout.dau_fragment_pedometer_statistic)
public class PedometerStaticFragment extends G7Fragment {

    @ViewBinding(id = R.id.pedometer_linearlayout_whole)
    protected LinearLayout mLLWhole;

    @ViewBinding(id = R.id.bottom_logo)
    protected View mLogo;

    @ViewBinding(id = R.id.pedometer_imageview_triangle)
    protected View mImageTriangle;

    @ViewBinding(id = R.id.pedometer_linearlayout_steps)
    protected View mStepsLayout;

    @ViewBinding(id = R.id.pedometer_textview_steps)
    protected CYNumberSwitcher mNumberSwitcher;

    @ViewBinding(id = R.id.pedometer_arcview_step)
    protected ArcViewNew mArcViewStep;

    @ViewBinding(id = R.id.pedometer_linegraphcontentview_chart)
    private CYLineChartView mGraphContentView;

    @ViewBinding(id = R.id.pedometer_textview_step)
    private TextView mTextStep;

    @ViewBinding(id = R.id.pedometer_textview_date)
    private TextView mTextDate;

    @ViewBinding(id = R.id.pedometer_textview_gold)
    private TextView mTextGold;

    @ViewBinding(id = R.id.pedometer_tv_take_gold)
    private TextView mTextTakeGold;

    @ViewBinding(id = R.id.pedometer_relativelayout_past)
    private View mTextPast;

    @ViewBinding(id = R.id.pedometer_textview_record)
    private TextView mTextRecord;

    @ViewBinding(id = R.id.pedometer_rl_info)
    private RelativeLayout mRLInfo;

    @ViewBinding(id = R.id.pedometer_scrollview_whole)
    private ScrollView mScrollWhole;

    @ViewBinding(id = R.id.step_counter_share_imageview_food)
    private ImageView mShareFood;

    @ViewBinding(id = R.id.step_counter_distance)
    private TextView mDistance;

    @ViewBinding(id = R.id.step_counter_share_calories)
    private View mShareLayoutCalories;

    @ViewBinding(id = R.id.step_counter_share_textview_calories)
    private TextView mShareCalories;

    @ViewBinding(id = R.id.step_counter_share_textview_gold)
    private TextView mShareGold;

    @ViewBinding(id = R.id.cpe_calories)
    private TextView mCPcalories;
    @ViewBinding(id = R.id.cpe_distance)
    private TextView mCPdistance;
    @ViewBinding(id = R.id.cpe_coin)
    private TextView mCPcoin;

    /**
     * Set in onResume from mDate; it picks live counts from the manager over the stored daily
     * record and decides whether broadcasts refresh the screen.
     */
    private boolean mIsToday;

    private PedometerManager mPedometerManager;

    /**
     * Remembers the last visibility hint so the next onResume can animate when the page is already
     * visible.
     */
    private boolean mNeedAnimation = false;

    /**
     * Set only at the end of the first onResume; until then setUserVisibleHint must not touch the
     * views or the manager.
     */
    private boolean mResumed = false;

    private AnimationGroup mAnimatorManager;

    private long mAnimationDuration = 1000;

    private DailyStepData mDailyData;
    private static final int SINGLE_BITMAP_SIZE = 2500000;
    protected String mDate;
    /**
     * Static, so the count is shared by every instance of this fragment; resetLineChart sets it
     * back to zero.
     */
    private static int stepsChangedNum = 0;

    /**
     * Calendar months start at 0, hence the +1; the month and day are padded to two digits so the
     * key matches the year-MM-dd form used for BodyCheckStore lookups.
     */
    public String getSelectDate(Calendar cal) {
        return (cal.get(Calendar.YEAR) + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(cal.get(Calendar.MONTH) + 1) + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(cal.get(Calendar.DAY_OF_MONTH)));
    }

    private void setShareStepView(int steps) {

        mShareGold.setText(String.valueOf(getGoldCount(steps)));
        countCalories(steps);
    }

    /**
     * One coin per 100 steps, truncated and capped at 500: 4250 steps give 42, and anything above
     * 50000 gives 500.
     */
    private int getGoldCount(int steps) {
        return steps > 50000 ? 500 : (steps / 100);
    }

    private boolean mAutoTakeCoin = false;

    public int getCalories(){
        return mPedometerManager.getCalories(getSteps(),getActivity());
    }

    /**
     * Same source choice as showStepViews: the live counter for today, the stored record for past
     * days.
     */
    private int getSteps() {
        return mIsToday ? mPedometerManager.getCurrentStep() : mDailyData.getStep();
    }

    private void countCalories(int steps){
        final int calories = mPedometerManager.getCalories(steps,getActivity());
        FoodEquivalent equivalent = new FoodEquivalent();
        equivalent.setCalories(calories);

        mShareCalories.setText(getString(R.string.cc_calories) + " ≈ " + calories + getString(R.string.cc_calories_unit));
        mShareFood.setVisibility(View.INVISIBLE);


        // Stride is height * 0.4 / 100, so a height of 170 gives 0.68 per step and 10000 steps
        // show a distance of 6800, truncated to an int.
        final float m_per_step = mPedometerManager.getHeight(getActivity()) * 0.4f / 100;

        mDistance.setText(getString(R.string.cc_distance) + " ≈ " + (int) (steps * m_per_step) + getString(R.string.cc_distance_unit));

        mCPdistance.setText("" + (int)(steps * m_per_step));
        mCPcalories.setText("" + calories);
        // Plain steps / 100, without the 500 cap that getGoldCount applies.
        mCPcoin.setText("" + steps / 100);
    }

    /**
     * 获取屏幕截图.
     *
     * @return the bitmap
     */
    public Bitmap takeScreenShot() {

        // The info block is hidden only while capturing; both layouts are made visible again
        // before the images are joined.
        mRLInfo.setVisibility(View.GONE);
        boolean is_history = !mPedometerManager.isDataSet(getActivity());
        if (is_history) {
            mShareLayoutCalories.setVisibility(View.GONE);
        }

        // The page and the logo are captured separately and stacked by spliceImages, with
        // SINGLE_BITMAP_SIZE passed as the size argument of each capture.
        Bitmap screenShot = UiHelper.takeScreenShotWithoutCrop(mLLWhole, SINGLE_BITMAP_SIZE);
        Bitmap logoScreenShot = UiHelper.takeScreenShotWithoutCrop(mLogo, SINGLE_BITMAP_SIZE);
        mRLInfo.setVisibility(View.VISIBLE);

        mShareLayoutCalories.setVisibility(View.VISIBLE);

        return UiHelper.spliceImages(screenShot, logoScreenShot);
    }

    private void setIsToday() {
        mIsToday = DateUtils.isTodayYMD(mDate);
    }

    private void showAnimation() {
        mAnimatorManager.start();
    }

    private void clearAnimation() {
        mAnimatorManager.clear();
    }

    /**
     * Paused state: the triangle shows and the arc becomes clickable, so tapping it reaches
     * toggleDetection and restarts counting.
     */
    protected void showPausedViews() {
        mImageTriangle.setVisibility(View.VISIBLE);
        mStepsLayout.setVisibility(View.INVISIBLE);
        mArcViewStep.setClickable(true);
        clearAnimation();

    }

    protected void showRunningViews(boolean animation) {
        mImageTriangle.setVisibility(View.INVISIBLE);
        mStepsLayout.setVisibility(View.VISIBLE);
        mArcViewStep.setClickable(false);
        // A page that is not visible never animates, so a swipe back into view starts from a
        // cleared state.
        if (!getUserVisibleHint()) {
            clearAnimation();
        } else if (animation) {
            showAnimation();
        }
    }

    protected void updateViews(boolean animation, Context context) {
        showStepViews();
        // Only today can look paused; past days always use the running layout, because there is
        // nothing to toggle.
        if (mIsToday && !mPedometerManager.isRunning(context)) {
            showPausedViews();
        } else {
            showRunningViews(animation);
            
        }
    }

    /**
     * Pads the list in place with its last value, or with 0 when it is empty, so the chart can
     * index all 49 slots; this changes mDailyData.stepArray itself.
     */
    private void fillList(ArrayList<Integer> list, int length){
        int tail = list.size() == 0 ? 0 : list.get(list.size() - 1);
        while (list.size() < length){
            list.add(tail);
        }
    }

    /**
     * Values are cumulative, so each odd-index entry minus the previous one gives the steps in
     * that slot: entries 100, 400, 450 give 100, 300, 50, and the result is 300. The floor of 1
     * keeps the later 1/max finite.
     */
    private int getMaxStep(ArrayList<Integer> list){
        //取奇数下标之间步数增量的最大值，至少为1
        int last_step = 0;
        int max = 1;
        for (int i = START_INDEX; i < list.size(); i += 2){
            int step = list.get(i) - last_step;
            if (step > max){
                max = step;
            }
            last_step = list.get(i);
        }
        return max;
    }
    private static final int START_INDEX = 1;

    private ArrayList<CYLineChartView.DataPoint> getPedometerData(){

        ArrayList<Integer> list = mDailyData.stepArray;

        ArrayList<CYLineChartView.DataPoint> data = new ArrayList<CYLineChartView.DataPoint>();

        fillList(list, 49);

        //max因为画折线要有一个参照
        final float max = getMaxStep(list);

        // Each slot's step gain times 1/max gives a y value where the busiest slot reaches 1.
        final float verConversion = 1f/max;

        int displayPoint = 48;
        if (mIsToday){
            // For today only, slots up to the current half hour are drawn: at 14:xx this gives 29,
            // so odd indices 1 to 29 yield 15 points.
            displayPoint = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 2 + 1;
            if (displayPoint >= 48){
                displayPoint = 48;
            }
        }

        int preStepIndex = 0;
        for (int i = START_INDEX; i <= displayPoint; i += 2){
            float yPercent = verConversion * (list.get(i) - preStepIndex);
            // x runs from 0 for index 1 to 46/48 for index 47, spreading the points evenly across
            // the width.
            CYLineChartView.DataPoint point = new CYLineChartView.DataPoint((float)(i - START_INDEX) / 48, yPercent);
            data.add(point);
            preStepIndex = list.get(i);
        }
        
         //如果不是今天就一直保持为0
        if(!mIsToday)
        data.add(new CYLineChartView.DataPoint(1, 0));

        return data;
    }

    /**
     * Record text refreshes on every broadcast, but the chart is rebuilt only on the 11th
     * broadcast after the last reset, which limits redraws.
     */
    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        setTextRecord();
        stepsChangedNum++;
        if (mIsToday) {
            updateViews(false, context);
            if (stepsChangedNum > 10) {
                resetLineChart();
            }
        }
    }

    @BroadcastResponder(action = "STEP_COUNTER_RUNNING_STATE_CHANGED")
    public void runningStateChanged(Context context, Intent intent) {
        if (mIsToday) {
            updateViews(true, context);
        }
    }

    private void setTextRecord() {
        final int top = mPedometerManager.getMaxStep(getActivity());
        if (top < PedometerManager.STEP_COUNTER_GOAL_STEP) {
            mTextRecord.setText(getResources().getString(R.string.pedometer_target_5000_step));
        } else {
            mTextRecord.setText(getResources().getString(R.string.pedometer_top) + top + getResources().getString(R.string.cc_data_stepcounter));
        }
    }

    private int getAngle(int step) {
        // The arc starts at -90 and spans 360 degrees at the goal: half the goal gives 180 - 90 =
        // 90. At or past the goal it stops at 269, just short of a full circle. step * 360 is
        // computed before the integer division.
        return step >= PedometerManager.STEP_COUNTER_GOAL_STEP ? 269 : step * 360 / PedometerManager.STEP_COUNTER_GOAL_STEP - 90;
    }

    private boolean isNotTime() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < GOLD_TAKEN_TIME;
    }

    private boolean hasTaken() {
        return PedometerManager.sharedInstance().getGoldTaken(mDate);
    }

    /**
     * Reads mDailyData, so onResume must already have loaded it.
     */
    private void resetLineChart() {
        stepsChangedNum = 0;
        mGraphContentView.setDataList(getPedometerData());
        mGraphContentView.redraw();
    }

    private void showTodayGoldViews() {
        mTextTakeGold.setVisibility(View.VISIBLE);
        mTextPast.setVisibility(View.GONE);
    }

    private static final int GOLD_TAKEN_TIME = 20;
    
    
    /**
     * Only today's page offers claiming; past days show the past-day view instead.
     */
    private void updateGoldViews() {

        if (mIsToday) {
            showTodayGoldViews();
        } else {
            showPastGoldViews();
        }
    }

    private void showPastGoldViews() {
        mTextTakeGold.setVisibility(View.GONE);
        mTextPast.setVisibility(View.VISIBLE);
    }

    private void showStepViews() {

        // Total steps for the day drive the number switcher, arc and share views; only the
        // unclaimed part drives the claim text and gold count.
        final int step = mIsToday ? mPedometerManager.getCurrentStep() : mDailyData.getStep();

        int newSteps = step;
        // The "coinGain" item for the selected day holds the steps already turned into coins; when
        // it is empty, nothing has been claimed yet.
        String steps = BodyCheckStore.getInstance(getActivity()).getTijianItemByDay(getSelectDate(DateUtils.getCalendarFromYMD(mDate)), "coinGain").getValue();
        int oldSteps = 0;
        if(!TextUtils.isEmpty(steps))
        {
            oldSteps = Integer.parseInt(steps);
        }
        
        // Unclaimed steps, clamped at 0: 3450 total with 2000 claimed leaves 1450, which is worth
        // 14 coins.
        newSteps -= oldSteps;
        
        if(newSteps < 0)
        {
            newSteps = 0;
        }
        
        mTextStep.setText("" + newSteps);
        
        mNumberSwitcher.setNumber(step);

        mTextGold.setText(String.valueOf(getGoldCount(newSteps)));

        mArcViewStep.setDegreeFrom(-90);
        mArcViewStep.setDegreeTo(getAngle(step));

        setShareStepView(step);
    }

    @ClickResponder(idStr = "pedometer_arcview_step")
    public void toggleDetection(View v) {
        mPedometerManager.toggleRunning(getActivity());
    }

    public void setDate(String date) {
    	mDate = date;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before onResume, when there is nothing to animate yet;
            // mNeedAnimation carries the request over to updateViews in onResume.
            if (mResumed) {
                // Mirrors updateViews: a paused today page shows the static triangle, so it gets
                // no animation.
                if (!mIsToday || mPedometerManager.isRunning(getActivity())) {
                    showAnimation();
                }
            }
            mNeedAnimation = true;
        } else {
            if (mResumed) {
                clearAnimation();
                // scroll whole to top
                mScrollWhole.scrollTo(0, 0);
            }
            mNeedAnimation = false;
        }
    }

    @Override
    protected void initView(final View v) {
        super.initView(v);
        initAnimatorManager();
    }

    /**
     * Created once per fragment instance; the arc, number switcher and chart animate together over
     * mAnimationDuration.
     */
    private void initAnimatorManager() {
        if (mAnimatorManager == null) {
            mAnimatorManager = new AnimationGroup();
            mAnimatorManager.setDuration(mAnimationDuration);
            mAnimatorManager.setAfterDuration(mAnimationDuration);

            mAnimatorManager.addSyncAnimator(mArcViewStep);
            mAnimatorManager.addSyncAnimator(mNumberSwitcher);
            mAnimatorManager.addSyncAnimator(mNumberSwitcher);

            mAnimatorManager.addSyncAnimator(mGraphContentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The date must be read and mIsToday set before the data source is chosen on the next
        // line.
        mDate = getArguments().getString("date");
        setIsToday();
        mPedometerManager = PedometerManager.sharedInstance();

        mDailyData = mIsToday ? mPedometerManager.getDataToday() : mPedometerManager.getDailyData(mDate, getActivity());

        setTextRecord();

        resetLineChart();
        updateViews(mNeedAnimation, getActivity());
        updateGoldViews();

        mTextDate.setText(DateUtils.isTodayYMD(mDate) ? getResources().getString(R.string.general_today) : DateUtils.convertCalendarYMD2MD(mDate));

        // Set last, so visibility callbacks only touch the views once they are filled.
        mResumed = true;
    }

    private void takeCoin() {

        // Claims the unclaimed steps last shown in mTextStep by showStepViews; below 100 the claim
        // would be worth no coins, so the user is told and nothing is sent.
        mAutoTakeCoin = false;

        // 金币领取的步数
        int stepCoin = Integer.parseInt(mTextStep.getText().toString());

        if (stepCoin < 100) {
            showToast(getResources().getString(R.string.pedometer_more_100_could_take));
            return;
        }

        String content = String.format("{\"steps\": %d}", stepCoin);

        try {
            URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ToastErrorListener listener = new ToastErrorListener(getActivity()) {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {

                AddCoinRequest.AddCoinResult coinResult = (AddCoinRequest.AddCoinResult) result.getData();

                // Any status other than "success" only shows the server message; no local data
                // changes.
                if (!"success".equals(coinResult.status)) {

                    PedometerStaticFragment.this.showToast(coinResult.msg);

                } else {

                    AddCoinRequest.CoinToash_show(PedometerStaticFragment.this.getActivity(), coinResult.add_coin);

                    // 更新金币数
                    UserInfo cur_user = BloodApp.getInstance().getCCUser();
                    // The locally cached user takes the coin balance returned by the server.
                    cur_user.Coin = coinResult.coin;
                    BloodApp.getInstance().setCCUser(cur_user);
                    Calendar calendar = DateUtils.getCalendarFromYMD(mDate);
                    String steps = BodyCheckStore.getInstance(PedometerStaticFragment.this.getActivity()).getTijianItemByDay(getSelectDate(calendar), "coinGain").getValue();
                     // The newly claimed steps are added to the stored total for the day, so
                     // showStepViews then computes an unclaimed count near zero.
                     int value = Integer.parseInt(mTextStep.getText().toString()) ;
                    if(!TextUtils.isEmpty(steps))
                    {
                        value+= Integer.parseInt(steps);
                    }
                    BodyCheckStore.writeDataWithExtra(PedometerStaticFragment.this.getActivity(),"coinGain", "" + value, "type:mobile;");
                    showStepViews();
                }
            }
        };

        UserInfo cur_user = BloodApp.getInstance().getCCUser();
        // The coin amount sent is the gold text computed from the unclaimed steps, along with the
        // user's current balance.
        AddCoinRequest acr = new AddCoinRequest(cur_user.Username, cur_user.Password, mTextGold.getText().toString(), cur_user.Coin, "coinGain", listener);
        new RequestSender(getActivity()).sendBlockOperation(getActivity(), acr, getString(R.string.stepcounter_taking_coin));

    }

    @ClickResponder(idStr = "pedometer_tv_take_gold")
    private void onTakeCoinClicked(View v) {
        // Without a username the claim opens the login screen instead of sending a request.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.o(getActivity(), CChongLoginActivity40.class, "z13", getString(R.string.cc_coin_login_to_gain_coins));
            return;
        }
        takeCoin();
    }

    /**
     * Public refresh of the record, chart and step views; it needs onResume to have set up the
     * manager and the daily data.
     */
    public void invalidate(){
        setTextRecord();
        resetLineChart();
        showStepViews();
    }

}
