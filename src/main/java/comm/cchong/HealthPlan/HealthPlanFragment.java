/*
 * Shows a health-plan screen that wires each tappable row to a handler and displays today's step
 * count. Each handler passes the host activity and a target class, sometimes with extra string and
 * number arguments, to NV.o or to a HistoryGrapActivity opener. Setup runs in onViewCreated
 * through initView. initView also stores the PedometerManager singleton, today's DailyStepData and
 * the four step widgets in fields. onResume fills the step widgets through updateStepInfo and then
 * animates them through showFlash, and a STEP_COUNTER_STEPS_CHANGED broadcast calls updateStepInfo
 * again; both step methods read fields that only initView sets.
 */
package comm.cchong.HealthPlan;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BBS.Video.VideoListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Widget.CYNumberSwitcherRed;
import comm.cchong.Common.Widget.CYNumberSwitcherRedSmall;
import comm.cchong.Common.Widget.SpringProgressView;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainTeaActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainZhuyuActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainFengmiActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.reminder.ReminderListActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.SixPackExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.HealthPlan.xinli.XinliKangyaTrainActivity;
import comm.cchong.HealthPlan.xinli.XinliYiyuzhengTrainActivity;
import comm.cchong.HealthPlan.xinli.XinliZibizhengTrainActivity;
import comm.cchong.PersonCenter.Share.ShareHelper;

/**
 * All view lookups in this class use the inherited findViewById with only an id, so they resolve
 * against the view handled by the base CCCheckFragment rather than a view held here.
 */
public class HealthPlanFragment extends CCCheckFragment {

    /**
     * Shared pedometer instance, stored in initView; it supplies the height used for the distance
     * estimate and the step-to-calorie conversion.
     */
    private PedometerManager mPedometerManager;
    /**
     * Today's step record, fetched once in initView; updateStepInfo reads its step count on every
     * refresh and never fetches the record again.
     */
    private DailyStepData mDailyData;
    /**
     * Step progress bar; updateStepInfo and the showFlash animation both set its maximum to 5000
     * before each current count.
     */
    private SpringProgressView mStepBar;
    /**
     * Large step-count display; showFlash reads the number stored here as the end value of its
     * animation, so updateStepInfo has to set it first.
     */
    private CYNumberSwitcherRed mStepNum;
    /**
     * Calorie display, filled from PedometerManager.getCalories for the current step count.
     */
    private CYNumberSwitcherRedSmall mCalariesNum;
    /**
     * Distance display, filled with the height-based estimate computed in updateStepInfo.
     */
    private CYNumberSwitcherRedSmall mDistanceNum;

    /**
     * Pushes today's step count into the three number widgets and the progress bar. It catches
     * nothing itself, so a failure here reaches the caller. onResume catches it, while the
     * broadcast handler does not.
     */
    private void updateStepInfo() {
        int steps = mDailyData.getStep();

        mStepNum.setNumber(steps);

        // Step length is the height times 0.4, divided by 100. For example, with getHeight
        // returning 170, stepLength is 0.68, and 5000 steps give 3400.0, which the int cast turns
        // into 3400. Any fraction is dropped, not rounded.
        float stepLength = mPedometerManager.getHeight(getActivity()) * 0.4f / 100.0f;
        int distance = (int) (stepLength * steps);
        mDistanceNum.setNumber(distance);

        int calories = mPedometerManager.getCalories(steps, this.getActivity());
        mCalariesNum.setNumber(calories);

        // The 5000 maximum is written here and again in showFlash, so changing the goal means
        // changing both places.
        mStepBar.setMaxCount(5000);
        mStepBar.setCurrentCount(steps);
    }

    /**
     * Attaches a click handler to every row in the layout, hides some rows when the app language
     * is not Chinese, and finally stores the pedometer data and step widgets. Everything sits in
     * one try block, so an exception at any step ends setup there and skips every later step,
     * including the field assignments at the end. A row added here must have its id present in
     * fragment_health_plan, or the lookup result cannot take a listener and setup stops at that
     * row.
     */
    @Override
    protected void initView(View parent) {
        super.initView(parent);
        try {
            // Header actions. The share button goes through gotoShareApp, which only acts when the
            // host is a CCSupportNetworkActivity.
            findViewById(R.id.cc_task).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), MyTaskActivity.class);
                }
            });
            findViewById(R.id.cc_title_share).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    gotoShareApp(v);
                }
            });
            // Vision exercise rows: each passes only its own activity class, with no further
            // arguments.
            findViewById(R.id.random_move).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainRandomBallActivity.class);
                }
            });
            findViewById(R.id.up_down).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    NV.o(getActivity(), VisionTrainUpDownBallActivity.class);
                }
            });
            findViewById(R.id.left_right).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainLeftRightBallActivity.class);
                }
            });
            findViewById(R.id.two_object).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainTwoObjectActivity.class);
                }
            });
            findViewById(R.id.circle_focus).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainFocusActivity.class);
                }
            });
            findViewById(R.id.blind_move).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainBlindMoveActivity.class);
                }
            });
            findViewById(R.id.zayan).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainZayanActivity.class);
                }
            });
            findViewById(R.id.close_two_eye).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainCloseTwoEyeActivity.class);
                }
            });

            // yanbaojiancao is set to GONE further down for non-Chinese languages. Its listener is
            // still attached, but a GONE view receives no taps.
            findViewById(R.id.yanbaojiancao).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainExericeActivity.class);
                }
            });
            // Every plan section ends with the same three kinds of row: a history chart through a
            // section-specific HistoryGrapActivity opener, a food news list, and a video list.
            findViewById(R.id.vision_fenxi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_VisionPlan(getActivity());
                }
            });
            findViewById(R.id.vision_food).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Food and video rows share one pattern. NV.o gets NewsListActivity or
                    // VideoListActivity, then "d5" with a title built as category string + " - " +
                    // section string, then "z0" with an integer. Each section uses its own
                    // integer, and its food and video rows use different ones, here 2 and 8.
                    NV.o(getActivity(), NewsListActivity.class, "d5",
                            getString(R.string.tab_bar_forum_diet) + " - " + getString(R.string.cc_health_plan_vision), "z0", 2);
                }
            });
            findViewById(R.id.vision_video).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VideoListActivity.class, "d5",
                            getString(R.string.cc_health_video) + " - " + getString(R.string.cc_health_plan_vision), "z0", 8);
                }
            });

            // The five listening rows all pass ListenTrainExericeActivity with "step" and the
            // numbers 1 to 5. That number is the only thing telling the rows apart, so moving a
            // row must keep its number.
            findViewById(R.id.nieerlang).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ListenTrainExericeActivity.class, "step", 1);
                }
            });
            findViewById(R.id.nieerping).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ListenTrainExericeActivity.class, "step", 2);
                }
            });
            findViewById(R.id.songerlang).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ListenTrainExericeActivity.class, "step", 3);
                }
            });
            findViewById(R.id.ningertuo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ListenTrainExericeActivity.class, "step", 4);
                }
            });
            findViewById(R.id.laerlang).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ListenTrainExericeActivity.class, "step", 5);
                }
            });
            findViewById(R.id.listen_fenxi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_ListenPlan(getActivity());
                }
            });
            findViewById(R.id.listen_food).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NewsListActivity.class, "d5",
                            getString(R.string.tab_bar_forum_diet) + " - " + getString(R.string.cc_health_plan_listen), "z0", 3);
                }
            });
            findViewById(R.id.listen_video).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VideoListActivity.class, "d5",
                            getString(R.string.cc_health_video) + " - " + getString(R.string.cc_health_plan_listen), "z0", 9);
                }
            });
            // Workout rows pass WorkoutLevelActivity with "z4" and one of its LEVEL_TYPE
            // constants. hot_plan_1, 2, 4 and 5 below repeat the HIIT, ABS, ASS and LEG choices,
            // so a change here should be matched there.
            findViewById(R.id.weight_plan_hiit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
                }
            });
            findViewById(R.id.weight_plan_abs).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
                }
            });
            findViewById(R.id.weight_plan_ass).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
                }
            });
            findViewById(R.id.weight_plan_leg).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
                }
            });
            // workout_fast and workout_abs pass their exercise classes with no arguments;
            // hot_plan_8 reuses FastExeActivity.
            findViewById(R.id.workout_fast).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), FastExeActivity.class);
                }
            });
            findViewById(R.id.workout_abs).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), SixPackExeActivity.class);
                }
            });
            // Weight-loss rows; shuiqianjianfei and fengmijianfei are hidden outside Chinese,
            // leaving kuaisujianfei and the three section rows.
            findViewById(R.id.kuaisujianfei).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), LoseWeightTrainExericeActivity.class);
                }
            });
            findViewById(R.id.shuiqianjianfei).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), LoseWeightTrainShuiqianActivity.class);
                }
            });
            findViewById(R.id.fengmijianfei).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), LoseWeightTrainFengmiActivity.class);
                }
            });
            findViewById(R.id.weight_fenxi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_LoseweightPlan(getActivity());
                }
            });
            findViewById(R.id.weight_food).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NewsListActivity.class, "d5",
                            getString(R.string.tab_bar_forum_diet) + " - " + getString(R.string.cc_weight_ctrl), "z0", 5);
                }
            });
            findViewById(R.id.weight_video).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VideoListActivity.class, "d5",
                            getString(R.string.cc_health_video) + " - " + getString(R.string.cc_weight_ctrl), "z0", 11);
                }
            });
            // Blood-pressure rows. Outside Chinese, btv_workout, jiangyacao, zhuyu and tea are all
            // hidden, so only bp_fenxi, bp_food and bp_video stay visible in this section.
            findViewById(R.id.btv_workout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), BloodPressTrainBTVActivity.class);
                }
            });
            findViewById(R.id.jiangyacao).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), BloodPressTrainExericeActivity.class);
                }
            });
            findViewById(R.id.zhuyu).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), BloodPressTrainZhuyuActivity.class);
                }
            });
            findViewById(R.id.tea).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), BloodPressTrainTeaActivity.class);
                }
            });
            findViewById(R.id.bp_fenxi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_BPPlan(getActivity());
                }
            });
            findViewById(R.id.bp_food).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NewsListActivity.class, "d5",
                            getString(R.string.tab_bar_forum_diet) + " - " + getString(R.string.cc_bloodpressure_ctrl), "z0", 4);
                }
            });
            findViewById(R.id.bp_video).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VideoListActivity.class, "d5",
                            getString(R.string.cc_health_video) + " - " + getString(R.string.cc_bloodpressure_ctrl), "z0", 10);
                }
            });
            // Xinli training rows. All three are hidden outside Chinese, leaving only the chart,
            // food and video rows of this section.
            findViewById(R.id.yiyuzheng).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), XinliYiyuzhengTrainActivity.class);
                }
            });
            findViewById(R.id.zibizheng).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), XinliZibizhengTrainActivity.class);
                }
            });
            findViewById(R.id.kangya).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), XinliKangyaTrainActivity.class);
                }
            });
            findViewById(R.id.xinli_fenxi).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HistoryGrapActivity.openHistoryGrapActivity_XinliPlan(getActivity());
                }
            });
            findViewById(R.id.xinli_food).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NewsListActivity.class, "d5",
                            getString(R.string.tab_bar_forum_diet) + " - " + getString(R.string.cc_health_plan_xinli), "z0", 6);
                }
            });
            findViewById(R.id.xinli_video).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    NV.o(getActivity(), VideoListActivity.class, "d5",
                            getString(R.string.cc_health_video) + " - " + getString(R.string.cc_health_plan_xinli), "z0", 12);
                }
            });

            // The ten hot_plan shortcuts reuse targets wired above. hot_plan_3 matches
            // circle_focus, hot_plan_6 matches left_right, hot_plan_7 matches close_two_eye,
            // hot_plan_8 matches workout_fast, hot_plan_9 matches btv_workout and hot_plan_10
            // matches neck_workout. A target changed in one place has to change in its twin.
            findViewById(R.id.hot_plan_1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
                }
            });
            findViewById(R.id.hot_plan_2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
                }
            });
            findViewById(R.id.hot_plan_3).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainFocusActivity.class);
                }
            });
            findViewById(R.id.hot_plan_4).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
                }
            });
            findViewById(R.id.hot_plan_5).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
                }
            });
            findViewById(R.id.hot_plan_6).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainLeftRightBallActivity.class);
                }
            });
            findViewById(R.id.hot_plan_7).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), VisionTrainCloseTwoEyeActivity.class);
                }
            });
            findViewById(R.id.hot_plan_8).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), FastExeActivity.class);
                }
            });
            findViewById(R.id.hot_plan_9).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), BloodPressTrainBTVActivity.class);
                }
            });
            findViewById(R.id.hot_plan_10).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NeckExeActivity.class);
                }
            });
            findViewById(R.id.neck_workout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), NeckExeActivity.class);
                }
            });
            // remider and ly_hr_zone pass their classes with no arguments. HRCalActivity has no
            // import, so it resolves from this package.
            findViewById(R.id.remider).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), ReminderListActivity.class);
                }
            });
            findViewById(R.id.ly_hr_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.o(getActivity(), HRCalActivity.class);
                }
            });
            // When the language is not Chinese, 16 rows are set to GONE after their listeners are
            // attached. hot_plan_9 is hidden along with btv_workout because both lead to
            // BloodPressTrainBTVActivity. isLanguageCN is read only here, so a language change
            // shows up only when initView runs again.
            if (!BloodApp.getInstance().isLanguageCN()) {
                findViewById(R.id.jiangyacao).setVisibility(View.GONE);
                findViewById(R.id.yanbaojiancao).setVisibility(View.GONE);
                findViewById(R.id.nieerlang).setVisibility(View.GONE);
                findViewById(R.id.nieerping).setVisibility(View.GONE);
                findViewById(R.id.songerlang).setVisibility(View.GONE);
                findViewById(R.id.ningertuo).setVisibility(View.GONE);
                findViewById(R.id.laerlang).setVisibility(View.GONE);
                findViewById(R.id.shuiqianjianfei).setVisibility(View.GONE);
                findViewById(R.id.fengmijianfei).setVisibility(View.GONE);
                findViewById(R.id.zhuyu).setVisibility(View.GONE);
                findViewById(R.id.tea).setVisibility(View.GONE);
                findViewById(R.id.yiyuzheng).setVisibility(View.GONE);
                findViewById(R.id.zibizheng).setVisibility(View.GONE);
                findViewById(R.id.kangya).setVisibility(View.GONE);
                findViewById(R.id.btv_workout).setVisibility(View.GONE);
                findViewById(R.id.hot_plan_9).setVisibility(View.GONE);

            }

            // These fields are assigned only after every listener above, so updateStepInfo and
            // showFlash work only if setup reaches this point.
            mPedometerManager = PedometerManager.sharedInstance();
            mDailyData = mPedometerManager.getDataToday();

            // The casts expect these exact widget types in the layout; any other view type throws
            // ClassCastException, which the surrounding catch absorbs, leaving the remaining
            // fields null.
            mStepNum = (CYNumberSwitcherRed)findViewById(R.id.step_numbers);
            mCalariesNum = (CYNumberSwitcherRedSmall)findViewById(R.id.step_calories);
            mDistanceNum = (CYNumberSwitcherRedSmall)findViewById(R.id.step_meter);

            mStepBar = (SpringProgressView)findViewById(R.id.step_bar);

            // The step summary row passes PedometerActivity with "att" and false.
            findViewById(R.id.step_ly).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.o(getActivity(),
                            PedometerActivity.class,
                            "att",
                            false);
                }

            });

        } catch (Exception e) {

        }

    }

    /**
     * Builds the share texts and hands them to ShareHelper.initDlg. The default text is the
     * share-content string, a newline, the share-try string, then a hashtag line ending in a
     * newline. The email title and body are fixed literals, not resources, so they do not follow
     * the app language. When the host activity is not a CCSupportNetworkActivity, no dialog is set
     * up.
     */
    protected void gotoShareApp(View v) {
        String shareTitleStr = getString(R.string.share_app);

        String szDftWeixinContent = getString(R.string.cc_measure_result_share_content);
        String szDftContent = szDftWeixinContent + "\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @PulseDiaryApp\n";
        String szEmailTitle = "体检宝-用手机测血压视力心率情绪";
        String szEmailContent = "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~";

        if (getActivity() instanceof CCSupportNetworkActivity)
            ShareHelper.initDlg((CCSupportNetworkActivity) getActivity(), shareTitleStr, szEmailContent, szEmailTitle, shareTitleStr, szDftWeixinContent, szDftContent);
        else if (getActivity() instanceof CCSupportNetworkActivity)
            ShareHelper.initDlg((CCSupportNetworkActivity) getActivity(), shareTitleStr, szEmailContent, szEmailTitle, shareTitleStr, szDftWeixinContent, szDftContent);
    }

    // 隐藏标题导航栏
    public void hideTitle() {
        // Needs ly_title to exist in the inflated fragment_health_plan layout, so it only has an
        // effect once the view has been created.
        findViewById(R.id.ly_title).setVisibility(View.GONE);
    }

    /**
     * The view returned by the base onCreateView is discarded; fragment_health_plan is inflated
     * with a null root, so it is not attached to the container at inflation time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_health_plan, null);
    }

    /**
     * Runs on every resume. updateStepInfo comes first because showFlash animates up to the number
     * it stores. Any exception is caught and the screen is left as it was, for example when
     * initView stopped before setting the fields.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            updateStepInfo();
            showFlash();
        } catch (Exception e) {

        }

    }

    /**
     * initView runs only once the inflated view exists, so its lookups can find the rows.
     * invalidate then asks for a redraw after the visibility changes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Animates the bar's current count from 0 up to the displayed step count over 1000 ms, setting
     * the 5000 maximum on each frame, then calls start on the three number widgets. With 3000
     * steps, the bar climbs from 0 to 3000 within one second. With 0 steps, ofInt(0, 0) holds the
     * bar at 0. Exceptions are caught, so a missing widget just skips the animation.
     */
    public void showFlash() {
        try {
            ValueAnimator animator = ValueAnimator.ofInt(0, mStepNum.getNumber());

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ofInt produces Integer animated values, so this cast always matches.
                    int svalue = (Integer)(animation.getAnimatedValue());

                    mStepBar.setMaxCount(5000);
                    mStepBar.setCurrentCount(svalue);
                }
            });

            animator.setDuration(1000);
            animator.start();

            mStepNum.start();
            mCalariesNum.start();
            mDistanceNum.start();
        }
        catch (Exception e) {

        }
    }

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        updateStepInfo();
    }

}
