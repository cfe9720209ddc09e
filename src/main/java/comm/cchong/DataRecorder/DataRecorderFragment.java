/*
 * Shows one selected day's body-check and workout records under a collapsible calendar, and links
 * each row to a manual-entry dialog, a measuring activity or a history chart. initView finds every
 * view, opens the BodyCheckStore database into helper and wires the click listeners. onStart fixes
 * the calendar at full height; onResume then reloads every row through updateListData and
 * collapses the calendar shortly after. Each update method reads the selected day's stored item by
 * key from helper and sets its row's text, check box and measure-button visibility. The calendar
 * calls back on day and month changes, and ResizeCalenderView animates the calendar height for
 * taps, drags and releases.
 */
package comm.cchong.DataRecorder;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.WaveView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Utility.ActivityLauncher;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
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
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureBTFixActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity2;
import comm.cchong.Measure.emoface.EmoRateRequest;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionColorGameActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import java.util.ArrayList;

/**
 * Implements CalendarListener so mCalender, once given this fragment through setCallfuc(this) in
 * initView, can report day and month changes. The selected calendar day is the single piece of
 * state that decides which records every row shows, which rows may be edited and which measure
 * buttons appear.
 */
public class DataRecorderFragment extends CCCheckFragment implements CalendarListener {

    /**
     * Reports drags and expand or collapse gestures of the record list; the listener set in
     * initView turns them into height changes of mCalender between heightHintLow() and
     * heightHint().
     */
    private ExpandScrollView mScrollView;
    private View mPullBtn;
    private CalenderViewWithoutLayout mCalender;
    private ImageView mPreMonthImg, mNextMonthImg;
    private TextView mDayMessage;
    /**
     * Edit views open manual-entry dialogs and measure views start measuring activities; for most
     * of them the parent view is treated as the whole row and opens that item's history chart
     * instead.
     */
    private View mStatureEdit, mWeightEdit, mVisonValueEdit, mVisonValueMeasure, mVisonSemangMeasure, mVisonSeruoMeasure, mBloodPressureEdit, mBloodPressureMeasure, mHeartRateEdit, mHeartRateMeasure, mListenEdit, mListenMeasure, mGlucoseAdd;
    private View mLungsBreathEdit, mLungsBreathMeasure, mKKKMeasure, mXinliKangyaEdit, mXinliKangyaMeasure, mXinliYiyuMeasure, mXinliZibiMeasure, mOxygenEdit, mOxygenMeasure, mWaveAdd, mBacktoTodayBtn;
    private View mTemperatureEdit, mBreathRateEdit, mBreathRateMeasure, mBreathRateMeasure2, mBmiEdit, mFatRateAdd, mEmoMeasure, mColorGameMeasure, mWaistAdd;
    /**
     * Status boxes that are checked when the selected day has a record for the item: steps above
     * zero, a BMI value or a computable one, a stored pulse wave or a stored emotion value.
     */
    private CheckBox mCheckView_stepcounter, mCheckViewBmi, mCheckView_ppg, mCheckViewEmo;
    /**
     * The paired texts (Txt and Txt2) act as a two-choice selector for yes-or-no items; the one
     * matching the stored value is disabled so only the other choice stays tappable.
     */
    private TextView mStepNumer, mXinliYiyuTxt, mXinliYiyuTxt2, mXinliZibiTxt, mXinliZibiTxt2, mVisonSemangTxt, mVisonSemangTxt2, mVisonSeruoTxt, mVisonSeruoTxt2, mEmoText;
    private WaveView mWaveView;
    /**
     * Swapped by calenderSelectDayChange: mInputDisable is shown when the selected day compares
     * greater than today, mInputEnable otherwise.
     */
    private View mInputEnable, mInputDisable;

    /**
     * Assigned in initView; every update method reads through it, so initView must run before
     * onResume calls updateListData, which the onViewCreated-then-onStart-then-onResume order
     * provides.
     */
    private AbstractTijianDatabase helper;
    private View mGrapViewBtn;
    /**
     * Kept from initView; only the task button lookup uses it directly, every other lookup goes
     * through the fragment's findViewById.
     */
    View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The super call's result is discarded and the layout is inflated here; all view lookups
        // and listeners are set later in initView, called from onViewCreated on this returned
        // view.
        return inflater.inflate(R.layout.fragment_data_recorder, null);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mRootView = rootView;

        mRootView.findViewById(R.id.cc_task).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The task entry at the top of the screen opens MyTaskActivity through NV and
                // carries no date.
                NV.open(getActivity(), MyTaskActivity.class);
            }
        });

        mPreMonthImg = (ImageView) findViewById(R.id.left_img);
        mNextMonthImg = (ImageView) findViewById(R.id.right_img);
        mCalender = (CalenderViewWithoutLayout) findViewById(R.id.calender);
        mDayMessage = (TextView) findViewById(R.id.day_message);
        mPullBtn = findViewById(R.id.pull_botton);
        mScrollView = (ExpandScrollView) findViewById(R.id.scroll_list);
        mGrapViewBtn = findViewById(R.id.btn_trend);

        mPreMonthImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The month arrows only move the calendar page with its own animation; the record
                // rows are refreshed later through the day-change callback, not here.
                mCalender.moveLeftWithFlash();
            }
        });
        mNextMonthImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                mCalender.moveRightWithFlash();
            }
        });
        /**
         * set calender and data list
         */
        mCalender.setCallfuc(this);
        mPullBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {

                // The pull button toggles only between the two resting heights. Example: with
                // heightHint() 400 and heightHintLow() 100, a 400-high calendar first jumps to the
                // selected day's page, then shrinks from 400 to 100 over 500 ms; a 100-high one
                // grows back to 400. At any in-between height, such as mid-animation, the tap does
                // nothing.
                if (mCalender.getHeight() == mCalender.heightHint()) {
                    // The page switch and redraw come before shrinking so the collapsed strip
                    // shows the week holding the selected day rather than whatever page was open.
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 500);
                } else if (mCalender.getHeight() == mCalender.heightHintLow()) {
                    ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
                }

            }
        });
        /**
         * set calende resize when scrol list
         */
        mScrollView.setExpandListener(new ExpandableTouchListener() {

            @Override
            public void onExpand() {
                // Expands only from exactly the low height; a partly dragged calendar is left for
                // onMouseUp to snap.
                if (mCalender.getHeight() == mCalender.heightHintLow()) {
                    ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
                }
            }

            @Override
            public void onUnexpand() {

                if (mCalender.getHeight() == mCalender.heightHint()) {
                    // Same collapse sequence as the pull button: switch to the selected day's page
                    // and redraw, then shrink, so the visible strip holds the selected day.
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 500);
                }
            }

            @Override
            public void onMouseUp() {

                // The snap threshold is three quarters of the sum of both heights, not their
                // midpoint. Example: heightHint() 400 and heightHintLow() 100 give (400 + 100) * 3
                // / 4 = 375, so a release at 300 animates down to 100 and a release at 390
                // animates up to 400, both over 500 ms starting from the current height.
                int aver = (mCalender.heightHint() + mCalender.heightHintLow()) * 3 / 4;
                if (mCalender.getHeight() <= aver) {
                    ResizeCalenderView(mCalender.getHeight(), mCalender.heightHintLow(), 500);
                } else {
                    ResizeCalenderView(mCalender.getHeight(), mCalender.heightHint(), 500);
                }

            }

            @Override
            public boolean onMouseMove(int off) {
                ViewGroup.LayoutParams param = mCalender.getLayoutParams();
                // Refuses a drag that pushes further past a limit: growing when already at or
                // above heightHint(), or shrinking when at or below heightHintLow(). It returns
                // false without touching the layout, and true after every height change it does
                // apply.
                if (off > 0 && param.height >= mCalender.heightHint() || off < 0 && param.height <= mCalender.heightHintLow()) {
                    return false;
                }
                // The offset is added, then clamped into the allowed range. Example: height 380,
                // off +50 gives 430, cut back to 400 when heightHint() is 400; height 120, off -50
                // gives 70, raised to heightHintLow() 100.
                param.height += off;
                if (param.height > mCalender.heightHint()) {
                    param.height = mCalender.heightHint();
                }
                if (param.height < mCalender.heightHintLow()) {
                    param.height = mCalender.heightHintLow();
                }
                mCalender.setLayoutParams(param);

                return true;
            }
        });

        mGrapViewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trend button opens the combined measure-data chart rather than the chart of
                // a single item.
                HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());
            }
        });

        /*
         * 初始化视图
         */
        mStatureEdit = findViewById(R.id.cc_edit_stature);
        mWeightEdit = findViewById(R.id.cc_edit_weight);
        mVisonValueEdit = findViewById(R.id.cc_edit_vision_value);
        mVisonValueMeasure = findViewById(R.id.cc_measure_vision_value);
        mVisonSemangTxt = (TextView) findViewById(R.id.cc_value_eyes_semang);
        mVisonSemangTxt2 = (TextView) findViewById(R.id.cc_value_eyes_semang_2);
        mVisonSemangMeasure = findViewById(R.id.cc_measure_vision_semang);
        mVisonSeruoTxt = (TextView) findViewById(R.id.cc_value_eyes_seruo);
        mVisonSeruoTxt2 = (TextView) findViewById(R.id.cc_value_eyes_seruo_2);
        mVisonSeruoMeasure = findViewById(R.id.cc_measure_vision_seruo);
        mListenEdit = findViewById(R.id.cc_edit_listen);
        mListenMeasure = findViewById(R.id.cc_measure_listen);
        mBloodPressureEdit = findViewById(R.id.cc_edit_bloodpressure);
        mBloodPressureMeasure = findViewById(R.id.cc_measure_bloodpressure);
        mHeartRateEdit = findViewById(R.id.cc_edit_heartrate);
        mHeartRateMeasure = findViewById(R.id.cc_measure_heartrate);
        mLungsBreathEdit = findViewById(R.id.cc_edit_lungs);
        mLungsBreathMeasure = findViewById(R.id.cc_measure_lungs);
        mKKKMeasure = findViewById(R.id.cc_measure_kkk);
        mOxygenEdit = findViewById(R.id.cc_edit_oxygen);
        mOxygenMeasure = findViewById(R.id.cc_measure_oxygen);
        mXinliKangyaEdit = findViewById(R.id.cc_edit_kangya);
        mXinliKangyaMeasure = findViewById(R.id.cc_measure_kangya);
        mXinliYiyuTxt = (TextView) findViewById(R.id.cc_value_yiyu);
        mXinliYiyuTxt2 = (TextView) findViewById(R.id.cc_value_yiyu_2);
        mXinliYiyuMeasure = findViewById(R.id.cc_measure_yiyu);
        mXinliZibiTxt = (TextView) findViewById(R.id.cc_value_zibi);
        mXinliZibiTxt2 = (TextView) findViewById(R.id.cc_value_zibi_2);
        mXinliZibiMeasure = findViewById(R.id.cc_measure_zibi);
        mTemperatureEdit = findViewById(R.id.cc_edit_temperature);
        mBreathRateEdit = findViewById(R.id.cc_edit_breathrate);
        mBreathRateMeasure = findViewById(R.id.cc_measure_breathrate);
        mBreathRateMeasure2 = findViewById(R.id.cc_measure_breathrate_2);

        mBmiEdit = findViewById(R.id.cc_edit_bmi);
        mEmoText = (TextView) findViewById(R.id.cc_value_emo);
        mEmoMeasure = findViewById(R.id.cc_measure_emo);
        mColorGameMeasure = findViewById(R.id.cc_measure_color_game);

        mCheckView_stepcounter = (CheckBox) findViewById(R.id.cc_status_stepcounter);
        mCheckView_ppg = (CheckBox) findViewById(R.id.cc_status_ppg);

        mCheckViewBmi = (CheckBox) findViewById(R.id.cc_status_bmi);
        mCheckViewEmo = (CheckBox) findViewById(R.id.cc_status_emo);

        mStepNumer = (TextView) findViewById(R.id.icon_step_value_txt_2);
        mWaveView = (WaveView) findViewById(R.id.cc_value_wave_ppg);
        mWaveAdd = findViewById(R.id.cc_measure_wave_ppg);

        mGlucoseAdd = findViewById(R.id.cc_edit_glucose);
        mWaistAdd = findViewById(R.id.cc_edit_waist);
        mFatRateAdd = findViewById(R.id.cc_edit_fatrate);

        mBacktoTodayBtn = findViewById(R.id.back_to_today);

        mInputEnable = findViewById(R.id.input_enable);
        mInputDisable = findViewById(R.id.input_disable);
        /**
         * 体测项目数据库
         */
        helper = BodyCheckStore.getInstance(getActivity());

        // From here each item follows one pattern: the edit or measure view gets its own click
        // listener, and its parent view gets a second listener that opens the item's history
        // chart. A tap on the child view is handled by the child, so the chart opens only for taps
        // elsewhere in the row.
        mStatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStatureData();
            }
        });
        ((View) mStatureEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The height history chart takes no date; it is reached from the row regardless of
                // the selected calendar day.
                HistoryGrapActivity.openHistoryGrapActivity_Height(getActivity());
            }
        });

        mWeightEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWeightData();
            }
        });
        ((View) mWeightEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Weight(getActivity());
            }
        });

        mVisonValueEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVisonValueData();
            }
        });
        mVisonValueMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Measuring activities are started with plain intents carrying no date; the
                // matching update methods hide these buttons unless the selected day compares
                // equal to today, so results belong to today.
                Intent intent = new Intent(getActivity(), VisionValueActivity.class);
                startActivity(intent);
            }
        });

        ((View) mVisonValueEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionValue(getActivity());
            }
        });

        mVisonSemangMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VisionSemangActivity.class);
                startActivity(intent);
            }
        });
        mVisonSemangTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first choice disables it and re-enables the second, so only the
                // unselected answer stays tappable, then stores the normal string for the selected
                // calendar day with the extra "type:hand;".
                mVisonSemangTxt2.setEnabled(true);
                mVisonSemangTxt.setEnabled(false);
                BodyCheckStore.writeDataWithExtra(getActivity(), "visionSemang", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                // Re-reads the day's stored value and recomputes both enabled states and the
                // status box, so the screen reflects what the store holds and not only the
                // optimistic toggle above.
                updateVisonSemangData();
            }
        });
        mVisonSemangTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSemangTxt.setEnabled(true);
                mVisonSemangTxt2.setEnabled(false);
                // The second choice writes the abnormal string; updateItemBooleanState later tells
                // the two apart by comparing the stored value with each view's displayed text, so
                // these texts and the strings written must match exactly.
                BodyCheckStore.writeDataWithExtra(getActivity(), "visionSemang", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSemangData();
            }
        });
        ((View) mVisonSemangTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(getActivity());
            }
        });

        mVisonSeruoMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VisionSeruoActivity.class);
                startActivity(intent);
            }
        });
        mVisonSeruoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSeruoTxt2.setEnabled(true);
                mVisonSeruoTxt.setEnabled(false);
                // The key "visonSeruo" must be spelled the same here and in updateVisonSeruoData,
                // otherwise the written value would never be read back and the row would stay
                // unchecked.
                BodyCheckStore.writeDataWithExtra(getActivity(), "visonSeruo", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSeruoData();
            }
        });
        mVisonSeruoTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVisonSeruoTxt.setEnabled(true);
                mVisonSeruoTxt2.setEnabled(false);
                BodyCheckStore.writeDataWithExtra(getActivity(), "visonSeruo", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateVisonSeruoData();
            }
        });
        ((View) mVisonSeruoTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(getActivity());
            }
        });

        mListenEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addListenData();
            }
        });
        mListenMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ListenDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mListenMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Listen(getActivity());
            }
        });

        mBloodPressureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBloodPressureData();
            }
        });

        // The device-based blood pressure entry is wired only when the app reports a Chinese
        // language setting; for every other language the button is removed from the layout with
        // GONE.
        if (BloodApp.getInstance().isLanguageCN()) {
            findViewById(R.id.add_blood_pressure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NV.open takes key and value pairs after the activity class; here "fixMode"
                    // is false and "goDataList" is true.
                    NV.open(getActivity(), BloodPressureBTFixActivity.class, "fixMode", false, "goDataList", true);
                }
            });
        } else {
            findViewById(R.id.add_blood_pressure).setVisibility(View.GONE);
        }

        mBloodPressureMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BloodPressureDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mBloodPressureMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(getActivity());
            }
        });

        mHeartRateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHeartRateData();
            }
        });
        mHeartRateMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HeartRateDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mHeartRateMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_HeartRate(getActivity());
            }
        });

        mLungsBreathEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLungsBreathData();
            }
        });
        mLungsBreathMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LungsBreathDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mLungsBreathMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(getActivity());
            }
        });

        mOxygenEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOxygenData();
            }
        });
        mOxygenMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OxygenDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mOxygenMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Oxygen(getActivity());
            }
        });

        mKKKMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this row and the pulse-wave row open BodyWaveActivity with "showResult"
                // false; they differ only in the title string passed.
                NV.open(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_xuezhi));
            }
        });
        ((View) mKKKMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_KKK(getActivity());
            }
        });

        mWaveAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_ppg));
            }
        });
        ((View) mWaveView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most rows, the pulse-wave row opens WaveListActivity rather than a
                // HistoryGrapActivity chart.
                NV.open(getActivity(), WaveListActivity.class);
            }
        });

        mXinliKangyaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addXinliKangyaData();
            }
        });
        mXinliKangyaMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XinliKangyaDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        ((View) mXinliKangyaMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(getActivity());
            }
        });
        // The two items below have a measuring activity but no manual-entry dialog; manual input
        // for them is the two-choice text selector further down.
        mXinliYiyuMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XinliYiyuDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        mXinliZibiMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XinliZibiDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        mXinliYiyuTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliYiyuTxt2.setEnabled(true);
                mXinliYiyuTxt.setEnabled(false);
                // Same toggle pattern as the vision selectors, stored under "xinliYiyu" and
                // re-read through updateXinliYiyuData.
                BodyCheckStore.writeDataWithExtra(getActivity(), "xinliYiyu", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliYiyuData();
            }
        });
        mXinliYiyuTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliYiyuTxt.setEnabled(true);
                mXinliYiyuTxt2.setEnabled(false);
                BodyCheckStore.writeDataWithExtra(getActivity(), "xinliYiyu", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliYiyuData();
            }
        });
        ((View) mXinliYiyuTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(getActivity());
            }
        });
        mXinliZibiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliZibiTxt2.setEnabled(true);
                mXinliZibiTxt.setEnabled(false);
                // Stored under "xinliZibi" and refreshed through updateXinliZiData, which reads
                // the same key.
                BodyCheckStore.writeDataWithExtra(getActivity(), "xinliZibi", getString(R.string.cc_data_normal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliZiData();
            }
        });
        mXinliZibiTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXinliZibiTxt.setEnabled(true);
                mXinliZibiTxt2.setEnabled(false);
                BodyCheckStore.writeDataWithExtra(getActivity(), "xinliZibi", getString(R.string.cc_data_disnormal), "type:hand;", mCalender.getSelectedCalendar());
                updateXinliZiData();
            }
        });
        ((View) mXinliZibiTxt2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(getActivity());
            }
        });

        mTemperatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTemperatureData();
            }
        });
        ((View) mTemperatureEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_Temperature(getActivity());
            }
        });

        mBreathRateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBreathRateData();
            }
        });
        mBreathRateMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Breath rate has two measuring activities; both buttons are shown or hidden
                // together in updateBreathRateData.
                Intent intent = new Intent(getActivity(), BreathRateDirectMeasureActivity.class);
                startActivity(intent);
            }
        });
        mBreathRateMeasure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BreathRateDirectMeasureActivity2.class);
                startActivity(intent);
            }
        });

        ((View) mBreathRateMeasure2.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breath rate chart is attached to the parent of the second measure button.
                HistoryGrapActivity.openHistoryGrapActivity_BreathRate(getActivity());
            }
        });

        ((View) mStepNumer.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step row has only a chart link; step counts come from PedometerManager, not
                // from manual entry.
                HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
            }
        });

        mBmiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selected date under the key "h12", unlike the dialog-based items,
                // which receive getSelectDate2() and getSelectedCalendar().
                NV.open(getActivity(), BmiCalActivity.class, "h12", mCalender.getSelectDate());
            }
        });
        ((View) mBmiEdit.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Bmi(getActivity());
            }
        });

        mGlucoseAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGlucoseData();
            }
        });

        ((View) mGlucoseAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Glucose(getActivity());
            }
        });

        mWaistAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWaistData();
            }
        });

        ((View) mWaistAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Waist(getActivity());
            }
        });

        mFatRateAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Body fat is entered in FatRateCalActivity, opened without the selected date; its
                // row is refreshed only when onResume reruns updateListData.
                NV.open(getActivity(), FatRateCalActivity.class);
            }
        });
        ((View) mFatRateAdd.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_FatRate(getActivity());
            }
        });

        mBacktoTodayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the calendar selection back to today and redraws it; the rows follow only
                // if the calendar reports the change through calenderSelectDayChange.
                mCalender.resetToday();
                mCalender.invalidate();
            }
        });

        mEmoMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emotion measurement reuses BodyWaveActivity with "getEmoAuto" set to true,
                // in addition to "showResult" false and its own title.
                NV.open(getActivity(), BodyWaveActivity.class, "showResult", false, "getEmoAuto", true, "title", getString(R.string.cc_data_emo));
            }
        });
        ((View) mEmoMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), EmoListActivity.class);
            }
        });

        mColorGameMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.open(getActivity(), VisionColorGameActivity.class);
            }
        });
        ((View) mColorGameMeasure.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_ColorGame(getActivity());
            }
        });

        // Each ActivityLauncher.launch call pairs a view id with an activity class; the four
        // WorkoutLevelActivity entries add one extra under "z4" selecting the level type.
        ActivityLauncher.launch(getActivity(), R.id.go_neck_workout, NeckExeActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_hiit, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        ActivityLauncher.launch(getActivity(), R.id.go_abs, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
        ActivityLauncher.launch(getActivity(), R.id.go_ass, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
        ActivityLauncher.launch(getActivity(), R.id.go_leg, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        ActivityLauncher.launch(getActivity(), R.id.go_fast_weight, LoseWeightTrainExericeActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_fast_workout, FastExeActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_eye_yanbaojiancao, VisionTrainExericeActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_eye_circle, VisionTrainFocusActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_eye_left_right, VisionTrainLeftRightBallActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_eye_up_down, VisionTrainUpDownBallActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_eye_zayan, VisionTrainZayanActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_random_move, VisionTrainRandomBallActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_blind_move, VisionTrainBlindMoveActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_close_two_eye, VisionTrainCloseTwoEyeActivity.class);
        ActivityLauncher.launch(getActivity(), R.id.go_two_object, VisionTrainTwoObjectActivity.class);

        findViewById(R.id.ly_neck_workout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each workout and eye-training row opens its own history chart; the completion
                // marks for these rows are set in updateWorkoutState.
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutNeck(getActivity());
            }
        });
        findViewById(R.id.ly_hiit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutHiit(getActivity());
            }
        });
        findViewById(R.id.ly_abs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutABS(getActivity());
            }
        });
        findViewById(R.id.ly_ass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutASS(getActivity());
            }
        });
        findViewById(R.id.ly_leg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutLeg(getActivity());
            }
        });

        findViewById(R.id.ly_fast_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_FastLoseWeight(getActivity());
            }
        });
        findViewById(R.id.ly_fast_workout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_WorkoutFast(getActivity());
            }
        });

        //视力操
        findViewById(R.id.ly_eye_yanbaojiancao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_yanbaojiancao(getActivity());
            }
        });
        findViewById(R.id.ly_eye_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_circle(getActivity());
            }
        });
        findViewById(R.id.ly_eye_left_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_left_right(getActivity());
            }
        });
        findViewById(R.id.ly_eye_up_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_up_down(getActivity());
            }
        });
        findViewById(R.id.ly_eye_zayan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_eye_zayan(getActivity());
            }
        });
        findViewById(R.id.ly_random_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_random_move(getActivity());
            }
        });
        findViewById(R.id.ly_blind_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_blind_move(getActivity());
            }
        });
        findViewById(R.id.ly_close_two_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_close_two_eye(getActivity());
            }
        });
        findViewById(R.id.ly_two_object).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_two_object(getActivity());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here, after the view exists, so every field is set before onStart and
        // onResume touch mCalender or helper.
        initView(view);
        view.invalidate();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts every visible session at full calendar height; onResume's showFlash then
        // collapses it, giving a short shrink on each return to the screen.
        ViewGroup.LayoutParams param = mCalender.getLayoutParams();
        param.height = mCalender.heightHint();

        mCalender.setLayoutParams(param);
        // Header text is taken from the calendar once here and again on every month change.
        mDayMessage.setText(mCalender.getInfoTxt());
    }

    @Override
    public void restoreNormalSize() {

        // Grows from the low height to full height over 500 ms, always starting at heightHintLow()
        // whatever the current height.
        ResizeCalenderView(mCalender.heightHintLow(), mCalender.heightHint(), 500);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows are reloaded on every resume so values saved by measuring or calculating activities
        // appear when the user returns.
        updateListData();

        showFlash();
    }

    /**
     * 重置日历的高度
     *
     * @param fromHeight 起始值
     * @param endHeight  终止值
     * @param duration   时间
     */
    private void ResizeCalenderView(int fromHeight, int endHeight, int duration) {
        ValueAnimator valueAnimator;
        // Each frame writes the animated integer into the calendar's layout height and reapplies
        // the layout params, which triggers a relayout. Example: from 400 to 100 over 500 ms with
        // the default accelerate-decelerate timing, the height is 250 at 250 ms.
        valueAnimator = ValueAnimator.ofInt(fromHeight, endHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
                Integer height = (Integer) paramValueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mCalender.getLayoutParams();
                layoutParams.height = height;
                mCalender.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public void showFlash() {
        try {
            // Posts to the main looper with a 10 ms delay so the collapse runs after the current
            // layout pass. The catch ignores any exception, such as getActivity() returning null
            // when the fragment is detached.
            new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    mCalender.gotoSelectDayPage();
                    mCalender.invalidate();
                    // The same page-switch, redraw and shrink sequence as the pull button, but
                    // faster, 210 ms instead of 500 ms.
                    ResizeCalenderView(mCalender.heightHint(), mCalender.heightHintLow(), 210);
                }
            }, 10);
        } catch (Exception e) {
        }
    }

    /**
     * 更新列表数据
     */

    public void updateListData() {
        // Every row reads its stored values itself; updateBmiData reads weight and stature from
        // the store, not from the views, so the order of these calls does not change what is
        // shown.
        updateStatureData();
        updateWeightData();
        updateTemperatureData();
        updateBreathRateData();
        updateVisonValueData();
        updateVisonSemangData();
        updateVisonSeruoData();
        updateListenData();
        updateBloodPressureData();
        updateHeartRateData();
        updateLungsBreathData();
        updateKKKData();
        updateOxygenData();
        updateXinliKangyaData();
        updateXinliYiyuData();
        updateXinliZiData();
        updateStepInfo();
        updateBmiData();
        updateEmoData();
        updateWaveData();
        updateColorGameData();
        updateGlucoseData();
        updateWaistData();
        updateFatRateData();
        updateWorkoutState();
    }

    /********************************************* add measure data *********************************************/


    /**
     * 手动输入消息框
     */

    /**
     * input stature data。
     */
    private void addStatureData() {
        // Each manual-entry dialog receives the selected day in two forms and a callback; on OK
        // only the affected row is refreshed, not the whole list.
        DataEntryDialogs.addStatureDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateStatureData();
            }
        });
    }

    /**
     * input weight data.
     */
    private void addWeightData() {
        DataEntryDialogs.addWeightDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateWeightData();
            }
        });
    }

    /**
     * input waist data.
     */
    private void addWaistData() {
        DataEntryDialogs.addWaistDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateWaistData();
            }
        });
    }

    /**
     * input temperature data.
     */
    private void addTemperatureData() {
        DataEntryDialogs.addTemperatureDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateTemperatureData();
            }
        });
    }

    /**
     * input breath rate data.
     */
    private void addBreathRateData() {
        // The dialog's default is the row's current text when the view exists, otherwise the fixed
        // fallback. That text includes any unit appended by updateItemValueState and is empty when
        // the day has no record, so the dialog may receive "" rather than "16".
        String defValue = "16";
        TextView breathRateTxt = (TextView) findViewById(R.id.cc_value_breathrate);
        if (breathRateTxt != null) {
            defValue = breathRateTxt.getText().toString();
        }
        DataEntryDialogs.addBreathRateDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateBreathRateData();
            }
        });
    }

    /**
     * input listen data.
     */
    private void addListenData() {
        // Same default rule as breath rate: the shown hearing value, with its unit, or "20~20000"
        // only when the value view is missing.
        String defValue = "20~20000";
        TextView listenTxt = (TextView) findViewById(R.id.cc_value_listen);
        if (listenTxt != null) {
            defValue = listenTxt.getText().toString();
        }

        DataEntryDialogs.addListenDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateListenData();
            }
        });
    }

    /**
     * input vision value data.
     */
    private void addVisonValueData() {
        String defValue = "1.50";
        TextView visionValueTxt = (TextView) findViewById(R.id.cc_value_eyes_value);
        if (visionValueTxt != null) {
            defValue = visionValueTxt.getText().toString();
        }
        DataEntryDialogs.addVisonValueDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateVisonValueData();
            }
        });
    }

    /**
     * input blood pressure data.
     */
    private void addBloodPressureData() {
        // The fallback uses the slash format "75/115"; a recorded value is passed as displayed,
        // with its unit.
        String defValue = "75/115";
        TextView bloodPressureTxt = (TextView) findViewById(R.id.cc_value_bloodpressure);
        if (bloodPressureTxt != null) {
            defValue = bloodPressureTxt.getText().toString();
        }
        DataEntryDialogs.addBloodPressureDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateBloodPressureData();
            }
        });
    }

    /**
     * add heart rate data.
     */
    private void addHeartRateData() {
        String defValue = "75";
        TextView heartRateTxt = (TextView) findViewById(R.id.cc_value_heartrate);
        if (heartRateTxt != null) {
            defValue = heartRateTxt.getText().toString();
        }
        DataEntryDialogs.addHeartRateDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateHeartRateData();
            }
        });
    }

    private void addLungsBreathData() {
        // Lung capacity follows the same default rule, with "2000" as the fallback.
        String defValue = "2000";
        TextView lungsBreathTxt = (TextView) findViewById(R.id.cc_value_lungs);
        if (lungsBreathTxt != null) {
            defValue = lungsBreathTxt.getText().toString();
        }
        DataEntryDialogs.addLungsBreathDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateLungsBreathData();
            }
        });
    }

    /**
     * add oxygen data.
     */
    private void addOxygenData() {
        String defValue = "94";
        TextView oxygenTxt = (TextView) findViewById(R.id.cc_value_oxygen);
        if (oxygenTxt != null) {
            defValue = oxygenTxt.getText().toString();
        }
        DataEntryDialogs.addOxygenDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateOxygenData();
            }
        });
    }

    /**
     * xinli kangya data.
     */
    private void addXinliKangyaData() {
        String defValue = "80";
        TextView kangyaTxt = (TextView) findViewById(R.id.cc_value_kangya);
        if (kangyaTxt != null) {
            defValue = kangyaTxt.getText().toString();
        }
        DataEntryDialogs.addXinliKangyaDlg(getActivity(), defValue, mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateXinliKangyaData();
            }
        });
    }

    /**
     * add blood sugar data.
     */
    private void addGlucoseData() {
        // Glucose, like stature, weight, waist and temperature, is entered without a default value
        // taken from the screen.
        DataEntryDialogs.addGlucoseDlg(getActivity(), mCalender.getSelectDate2(), mCalender.getSelectedCalendar(), new DataEntryDialogs.OkCallback() {
            @Override
            public void onOK_CB() {
                updateGlucoseData();
            }
        });
    }

    /************************************************  BMI **************************************************/

    private void updateBmiData() {
        TextView bmiTxt = (TextView) findViewById(R.id.cc_value_bmi);
        if (bmiTxt != null) {
            // A stored BMI value for the selected day takes priority and is shown as stored,
            // without a unit.
            String str = helper.getTijianItemByDay(mCalender.getSelectDate(), "bmi").getValue_multilang(getActivity());
            if (!TextUtils.isEmpty(str)) {
                bmiTxt.setText(str);
                mCheckViewBmi.setChecked(true);
            } else {
                // Without a stored BMI, the value is computed from the same day's stored weight
                // and stature; the box is checked whenever both strings are non-empty.
                String weightStr = helper.getTijianItemByDay(mCalender.getSelectDate(), "weight").getValue_multilang(getActivity());

                String statureStr = helper.getTijianItemByDay(mCalender.getSelectDate(), "stature").getValue_multilang(getActivity());

                if (!TextUtils.isEmpty(weightStr) && !TextUtils.isEmpty(statureStr)) {
                    mCheckViewBmi.setChecked(true);
                    float value = 0f;
                    // Float.parseFloat throws NumberFormatException for a string that is not a
                    // number, and this method does not catch it.
                    float weightV = Float.parseFloat(weightStr);
                    float statureV = Float.parseFloat(statureStr) / 100;
                    // Example: weight 70 and stature 175 give 175 / 100 = 1.75, so 70 / (1.75 *
                    // 1.75) = 22.857; times 100 and rounded gives 2286, divided by 100 gives
                    // 22.86.
                    if (weightV > 0 && statureV > 0) {

                        // 体质指数 = 体重(KG)/(身高(M))^2;
                        float BmiValue = weightV / (statureV * statureV);
                        //保留两位小数
                        BmiValue = Math.round(BmiValue * 100) / 100f;
                        value = BmiValue;
                    }
                    // If either parsed value is zero or negative, value stays 0 and the row shows
                    // "0.0" with the box still checked.
                    bmiTxt.setText(value + "");
                } else {
                    mCheckViewBmi.setChecked(false);
                    bmiTxt.setText("");
                }
            }
        }
    }

    /**
     * 刷新emo data
     */
    private void updateEmoData() {
        // Unlike most items this reads the raw getValue() rather than the language-specific value,
        // because only its first ";" field is used as a code for EmoRateRequest.
        String str = helper.getTijianItemByDay(mCalender.getSelectDate(), "emo").getValue();

        if (!TextUtils.isEmpty(str)) {
            // Java's split drops trailing empty strings, so a value made only of semicolons, such
            // as ";;", yields an empty array and falls into the cleared branch; "3;x" yields "3"
            // as the first field.
            String[] tmp_arr = str.split(";");
            if (tmp_arr.length > 0) {
                mEmoText.setText(EmoRateRequest.getStrBy_rc(getActivity(), tmp_arr[0]));
                mCheckViewEmo.setChecked(true);
            } else {
                mEmoText.setText("");
                mCheckViewEmo.setChecked(false);
            }
        } else {
            mEmoText.setText("");
            mCheckViewEmo.setChecked(false);
        }

        // Measure buttons appear only when the selected day compares equal to today, the same rule
        // the other measured items use.
        if (mCalender.selectCmpToday() == 0)
            mEmoMeasure.setVisibility(View.VISIBLE);
        else
            mEmoMeasure.setVisibility(View.GONE);
    }

    private void updateColorGameData() {
        updateItemValueState("visonColorGame", R.id.cc_value_color_game, R.id.cc_status_color_game);
        if (mCalender.selectCmpToday() == 0)
            mColorGameMeasure.setVisibility(View.VISIBLE);
        else
            mColorGameMeasure.setVisibility(View.GONE);
    }

    /**
     * 刷新ppg wave data
     */
    private void updateWaveData() {
        String str = helper.getTijianItemByDay(mCalender.getSelectDate(), "wave").getValue();
        if (!TextUtils.isEmpty(str)) {
            // The stored wave is a bracketed, comma-separated list; brackets are stripped before
            // splitting, so "[12,15,9]" becomes the points "12", "15" and "9", kept as strings.
            str = str.replace("[", "").replace("]", "");
            String[] tmp_str_arr = str.split(",");
            ArrayList<String> points = new ArrayList<>();
            for (int i = 0, c = tmp_str_arr.length; i < c; i++) {
                points.add(tmp_str_arr[i]);
            }

            mWaveView.setVisibility(View.VISIBLE);
            // The view is reset before the new points are fed in, so each refresh draws only the
            // selected day's wave.
            mWaveView.reset();
            mWaveView.updateVisualizer(points);
            mCheckView_ppg.setChecked(true);
        } else {
            mWaveView.setVisibility(View.GONE);
            mCheckView_ppg.setChecked(false);
        }

        if (mCalender.selectCmpToday() == 0)
            mWaveAdd.setVisibility(View.VISIBLE);
        else
            mWaveAdd.setVisibility(View.GONE);
    }

    /**
     * Fat, waist, stature, weight, temperature and glucose rows have no today-only measure button;
     * their update methods only set the value text and status box.
     */
    private void updateFatRateData() {
        updateItemValueState("fatPercent", R.id.cc_value_fatrate, R.id.cc_status_fatrate);
    }

    private void updateWaistData() {
        updateItemValueState("waistCircum", R.id.cc_value_waist, R.id.cc_status_waist);
    }

    /**
     * update stature data.
     */
    private void updateStatureData() {
        updateItemValueState("stature", R.id.cc_value_stature, R.id.cc_status_stature);
    }

    /**
     * update weight data.
     */
    private void updateWeightData() {
        updateItemValueState("weight", R.id.cc_value_weight, R.id.cc_status_weight);
    }

    /**
     * update listen data.
     * 更新完成状态，按钮显示情况
     */
    private void updateListenData() {
        updateItemValueState("listen", R.id.cc_value_listen, R.id.cc_status_listen);
        if (mCalender.selectCmpToday() == 0)
            mListenMeasure.setVisibility(View.VISIBLE);
        else
            mListenMeasure.setVisibility(View.GONE);
    }

    /**
     * update temperature data.
     * 更新完成状态
     */
    private void updateTemperatureData() {
        updateItemValueState("temperature", R.id.cc_value_temperature, R.id.cc_status_temperature);
    }

    /**
     * update breath rate data.
     * 更新完成状态
     */
    private void updateBreathRateData() {
        updateItemValueState("breathRate", R.id.cc_value_breathrate, R.id.cc_status_breathrate);

        // Both breath-rate measuring buttons share the today-only rule and are always shown or
        // hidden together.
        if (mCalender.selectCmpToday() == 0) {
            mBreathRateMeasure.setVisibility(View.VISIBLE);
            mBreathRateMeasure2.setVisibility(View.VISIBLE);

        } else {
            mBreathRateMeasure.setVisibility(View.GONE);
            mBreathRateMeasure2.setVisibility(View.GONE);
        }
    }

    private void updateVisonValueData() {
        updateItemValueState("visionValue", R.id.cc_value_eyes_value, R.id.cc_status_vision_value);
        if (mCalender.selectCmpToday() == 0)
            mVisonValueMeasure.setVisibility(View.VISIBLE);
        else
            mVisonValueMeasure.setVisibility(View.GONE);
    }

    private void updateVisonSemangData() {
        updateItemBooleanState("visionSemang", R.id.cc_value_eyes_semang, R.id.cc_value_eyes_semang_2, R.id.cc_status_semang);
        if (mCalender.selectCmpToday() == 0)
            mVisonSemangMeasure.setVisibility(View.VISIBLE);
        else
            mVisonSemangMeasure.setVisibility(View.GONE);
    }

    private void updateVisonSeruoData() {
        updateItemBooleanState("visonSeruo", R.id.cc_value_eyes_seruo, R.id.cc_value_eyes_seruo_2, R.id.cc_status_seruo);
        if (mCalender.selectCmpToday() == 0)
            mVisonSeruoMeasure.setVisibility(View.VISIBLE);
        else
            mVisonSeruoMeasure.setVisibility(View.GONE);
    }

    private void updateBloodPressureData() {
        updateItemValueState("bloodPressure", R.id.cc_value_bloodpressure, R.id.cc_status_bloodpressure);
        if (mCalender.selectCmpToday() == 0)
            mBloodPressureMeasure.setVisibility(View.VISIBLE);
        else
            mBloodPressureMeasure.setVisibility(View.GONE);
    }

    private void updateHeartRateData() {
        updateItemValueState("heartRate", R.id.cc_value_heartrate, R.id.cc_status_heartrate);
        if (mCalender.selectCmpToday() == 0)
            mHeartRateMeasure.setVisibility(View.VISIBLE);
        else
            mHeartRateMeasure.setVisibility(View.GONE);
    }

    private void updateLungsBreathData() {
        updateItemValueState("lungsBreath", R.id.cc_value_lungs, R.id.cc_status_lungs);
        if (mCalender.selectCmpToday() == 0)
            mLungsBreathMeasure.setVisibility(View.VISIBLE);
        else
            mLungsBreathMeasure.setVisibility(View.GONE);
    }

    private void updateKKKData() {
        updateItemValueState("kkk", R.id.cc_value_kkk, R.id.cc_status_kkk);
        if (mCalender.selectCmpToday() == 0)
            mKKKMeasure.setVisibility(View.VISIBLE);
        else
            mKKKMeasure.setVisibility(View.GONE);
    }

    private void updateOxygenData() {
        updateItemValueState("oxygen", R.id.cc_value_oxygen, R.id.cc_status_oxygen);
        if (mCalender.selectCmpToday() == 0)
            mOxygenMeasure.setVisibility(View.VISIBLE);
        else
            mOxygenMeasure.setVisibility(View.GONE);
    }

    private void updateXinliKangyaData() {
        updateItemValueState("xinliKangya", R.id.cc_value_kangya, R.id.cc_status_xinlikangya);
        if (mCalender.selectCmpToday() == 0)
            mXinliKangyaMeasure.setVisibility(View.VISIBLE);
        else
            mXinliKangyaMeasure.setVisibility(View.GONE);
    }

    private void updateXinliYiyuData() {
        updateItemBooleanState("xinliYiyu", R.id.cc_value_yiyu, R.id.cc_value_yiyu_2, R.id.cc_status_xinliyiyu);
        if (mCalender.selectCmpToday() == 0)
            mXinliYiyuMeasure.setVisibility(View.VISIBLE);
        else
            mXinliYiyuMeasure.setVisibility(View.GONE);
    }

    private void updateXinliZiData() {
        updateItemBooleanState("xinliZibi", R.id.cc_value_zibi, R.id.cc_value_zibi_2, R.id.cc_status_xinlizibi);
        if (mCalender.selectCmpToday() == 0)
            mXinliZibiMeasure.setVisibility(View.VISIBLE);
        else
            mXinliZibiMeasure.setVisibility(View.GONE);
    }

    /**
     * Generic row refresh for numeric items: reads the selected day's language-specific value for
     * itemname, shows it followed by the item's unit from DataItem.getUnit and checks the box. A
     * null or empty value clears the text and unchecks the box. If either view id is missing from
     * the layout, the method does nothing.
     */
    private void updateItemValueState(String itemname, int valuetxt, int statusbox) {
        CheckBox cb = (CheckBox) findViewById(statusbox);
        TextView txt = (TextView) findViewById(valuetxt);
        if (cb != null && txt != null) {
            String value = helper.getTijianItemByDay(mCalender.getSelectDate(), itemname).getValue_multilang(getActivity());
            if (value == null || value.isEmpty()) {
                txt.setText("");
                cb.setChecked(false);
            } else {
                // Because the unit is appended here, the text later read as a dialog default
                // contains value and unit together.
                txt.setText(value + DataItem.getUnit(getActivity(), itemname));
                cb.setChecked(true);
            }
        }
    }

    private void updateItemBooleanState(String itemname, int valuetxt1, int valuetxt2, int statusbox) {
        // Decides the selector state by comparing the stored value with each text's current
        // content. If it equals the first text, the first is disabled; if it equals the second,
        // the second is disabled; otherwise both stay enabled and the box is unchecked. A null
        // value matches neither text.
        String data = helper.getTijianItemByDay(mCalender.getSelectDate(), itemname).getValue_multilang(getActivity());
        TextView txt1 = (TextView) findViewById(valuetxt1);
        TextView txt2 = (TextView) findViewById(valuetxt2);
        CheckBox cb = (CheckBox) findViewById(statusbox);

        if (txt1 != null && txt2 != null) {
            String one = txt1.getText().toString(), two = txt2.getText().toString();
            if (one.equals(data)) {
                txt1.setEnabled(false);
                txt2.setEnabled(true);
                cb.setChecked(true);
            } else if (two.equals(data)) {
                txt1.setEnabled(true);
                txt2.setEnabled(false);
                cb.setChecked(true);
            } else {
                txt1.setEnabled(true);
                txt2.setEnabled(true);
                cb.setChecked(false);
            }
        }
    }

    /**
     * 显示运动信息完成状态
     */
    private void updateWorkoutState() {
        // Each workout or eye-training row is marked done when its key has any value stored for
        // the selected day; the keys pair with the rows by these ids, not by their names.
        updateWorkoutItemState("workoutNeckTrain", R.id.cc_head_neck_workout, R.id.cc_status_neck_workout);
        updateWorkoutItemState("sevenMinitesTrain", R.id.cc_head_hiit, R.id.cc_status_hiit);
        updateWorkoutItemState("workoutABSTrain", R.id.cc_head_abs, R.id.cc_status_abs);
        updateWorkoutItemState("workoutASSTrain", R.id.cc_head_ass, R.id.cc_status_ass);
        updateWorkoutItemState("workoutLegTrain", R.id.cc_head_leg, R.id.cc_status_leg);


        updateWorkoutItemState("weightTrain1", R.id.cc_head_fast_weight, R.id.cc_status_fast_weight);
        updateWorkoutItemState("fastTrain", R.id.cc_head_fast_workout, R.id.cc_status_fast_workout);


        updateWorkoutItemState("visionTrain1", R.id.cc_head_eye_yanbaojiancao, R.id.cc_status_eye_yanbaojiancao);
        updateWorkoutItemState("visionTrain2", R.id.cc_head_close_two_eye, R.id.cc_status_close_two_eye);
        updateWorkoutItemState("visionTrain3", R.id.cc_head_blind_move, R.id.cc_status_blind_move);
        updateWorkoutItemState("visionTrain4", R.id.cc_head_random_move, R.id.cc_status_random_move);
        updateWorkoutItemState("visionTrain5", R.id.cc_head_eye_left_right, R.id.cc_status_eye_left_right);
        updateWorkoutItemState("visionTrain6", R.id.cc_head_eye_up_down, R.id.cc_status_eye_up_down);
        updateWorkoutItemState("visionTrain7", R.id.cc_head_eye_circle, R.id.cc_status_eye_circle);
        updateWorkoutItemState("visionTrain8", R.id.cc_head_eye_zayan, R.id.cc_status_eye_zayan);
        updateWorkoutItemState("visionTrain9", R.id.cc_head_two_object, R.id.cc_status_two_object);
    }

    /**
     * 显示运动信息完成状态
     */
    private void updateWorkoutItemState(String itemname, int headconter, int statusimageId) {
        // The "head" id belongs to a check box, and the status id to an image; both must exist or
        // the row is left untouched.
        CheckBox checkbox = (CheckBox) findViewById(headconter);
        ImageView status = (ImageView) findViewById(statusimageId);
        if (checkbox != null && status != null) {
            String value = helper.getTijianItemByDay(mCalender.getSelectDate(), itemname).getValue_multilang(getActivity());
            if (!TextUtils.isEmpty(value)) {
                checkbox.setChecked(true);
                status.setImageResource(R.drawable.img_right);
                status.setVisibility(View.VISIBLE);
            } else {
                checkbox.setChecked(false);
                // INVISIBLE, not GONE, keeps the tick's space so the row layout does not shift
                // between done and not-done days.
                status.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateStepInfo() {
        // Step counts come from PedometerManager for the selected date rather than from helper;
        // the box is checked only for a count above zero, so 0 shows "0" unchecked.
        int step4show = PedometerManager.sharedInstance().getDailyData(mCalender.getSelectDate(), getActivity()).getStep();

        mStepNumer.setText("" + step4show);
        mCheckView_stepcounter.setChecked((step4show > 0));
    }

    private void updateGlucoseData() {
        updateItemValueState("glucose", R.id.cc_value_glucose, R.id.cc_status_glucose);

    }

    @Override
    public void calenderSelectDayChange() {
        // For a day comparing greater than today the input panel is swapped for the disabled one
        // and the rows are not reloaded. For today or earlier days the panel is enabled and every
        // row is refreshed for the new day.
        if (mCalender.selectCmpToday() > 0) {
            mInputEnable.setVisibility(View.GONE);
            mInputDisable.setVisibility(View.VISIBLE);
        } else {
            mInputEnable.setVisibility(View.VISIBLE);
            updateListData();
            mInputDisable.setVisibility(View.GONE);
        }
    }

    @Override
    public void calenderMonthChange() {
        // Only the header text changes on a month change; the rows keep showing the selected day
        // until the day itself changes.
        mDayMessage.setText(mCalender.getInfoTxt());
    }
}
