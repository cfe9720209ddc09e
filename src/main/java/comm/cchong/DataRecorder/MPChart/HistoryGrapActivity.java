/*
 * Opens a chart of recorded history for one or more kinds of health data. Each static launcher
 * builds a list of type keys and usually a title, then passes them through NV.o (or
 * NV.buildIntent) as extras named "type", "d5" and, for single-measure screens, "showList". Those
 * names match the @IntentArgs keys on the fields below, which is how the values reach the
 * activity. onContinueCreate reads those fields, sets the window title, and passes the key list
 * and list flag to the HistoryGrapFragment declared in the layout. The fragment must already exist
 * when onContinueCreate runs, because it is looked up rather than created here.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

// ------- 记录图表 -----------
@ContentView(id = R.layout.activity_data_grap)
public class HistoryGrapActivity extends CCSupportNetworkActivity {

    /**
     * Type keys to chart, in the order the launcher added them. The keys are passed exactly as
     * spelled, so a launcher for the same measure must reuse the same string. For example,
     * "visonSeruo" appears in the single launcher, the vision plan and both MeasureData lists.
     */
    @IntentArgs(key = "type")
    private ArrayList<String> mTypeList = new ArrayList<String>();
    /**
     * Screen title, carried under the extra name "d5". An empty value means the default trend
     * title is used instead.
     */
    @IntentArgs(key = "d5")
    private String mTitle = "";
    /**
     * Only the single-measure launchers send "showList" as true. Every plan, training and
     * MeasureData launcher sends no "showList" extra at all.
     */
    @IntentArgs(key = "showList")
    private boolean mShowList = false;

    /**
     * Set from the layout in onContinueCreate. It stays null until then, so nothing here touches
     * it earlier.
     */
    private HistoryGrapFragment mFragment = null;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        // The base class runs first, and only then are the launch fields read and the fragment
        // configured.
        super.onContinueCreate(savedInstanceState);

        // TextUtils.isEmpty treats both null and "" as empty. Both MeasureData launchers send no
        // "d5" extra, so they fall into this branch and show the cc_trend string.
        if (TextUtils.isEmpty(mTitle)) {
            setTitle(getString(R.string.cc_trend));
        } else {
            setTitle(mTitle);
        }

        // The fragment comes from the layout named in @ContentView under the id list_fragment. If
        // that layout held no such fragment, the cast would yield null and the next line would
        // throw.
        mFragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // The type list and list flag are handed over before any other setup in this method. The
        // title bar is forced on for every launch, whatever the caller passed.
        mFragment.setTypeList(mTypeList);
        mFragment.setShowList(mShowList);
        mFragment.setShowTitlebar(true);
    }

    /**
     * Single-measure launcher pattern, used from here down to the step counter. It puts one key in
     * the list, builds the title as "<measure name> - <statistics label>" with spaces around the
     * dash, and sets showList to true. For this method the list is ["bloodPressure"].
     */
    public static void openHistoryGrapActivity_BloodPressure(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bloodPressure");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_bloodpress) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "temperature".
     */
    public static void openHistoryGrapActivity_Temperature(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("temperature");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_temperature) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "heartRate".
     */
    public static void openHistoryGrapActivity_HeartRate(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("heartRate");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_heartrate) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "visionValue".
     */
    public static void openHistoryGrapActivity_VisionValue(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_vision_value) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "visionSemang".
     */
    public static void openHistoryGrapActivity_VisionSemang(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionSemang");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_vision_semang) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * The key here is "visonSeruo", spelled as in the vision plan and MeasureData lists. Changing
     * it in only one place would split the data between two keys.
     */
    public static void openHistoryGrapActivity_VisionSeruo(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visonSeruo");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_vision_seruo) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Uses the key "visonColorGame" together with the vision tab label string rather than a
     * cc_data_ string for the title.
     */
    public static void openHistoryGrapActivity_ColorGame(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visonColorGame");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_measure_vision_tab_5) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "listen".
     */
    public static void openHistoryGrapActivity_Listen(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("listen");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_listen) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "breathRate".
     */
    public static void openHistoryGrapActivity_BreathRate(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("breathRate");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_breathrate) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "lungsBreath".
     */
    public static void openHistoryGrapActivity_LungsBreath(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("lungsBreath");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_lungsbreath) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "oxygen".
     */
    public static void openHistoryGrapActivity_Oxygen(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("oxygen");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_oxygen) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "xinliKangya".
     */
    public static void openHistoryGrapActivity_XinliKangya(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("xinliKangya");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_xinli_kangya) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "xinliYiyu".
     */
    public static void openHistoryGrapActivity_Xinliyiyu(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("xinliYiyu");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_xinli_yiyu) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "xinliZibi".
     */
    public static void openHistoryGrapActivity_Xinlizibi(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("xinliZibi");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_xinli_zibi) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * The method is named Height but sends the key "stature".
     */
    public static void openHistoryGrapActivity_Height(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("stature");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_height) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "weight".
     */
    public static void openHistoryGrapActivity_Weight(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("weight");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_weight) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * The method is named Waist and sends the key "waistCircum" with the cc_data_girth title.
     */
    public static void openHistoryGrapActivity_Waist(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("waistCircum");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_girth) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "bmi".
     */
    public static void openHistoryGrapActivity_Bmi(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bmi");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_bmi) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * The method is named FatRate and sends the key "fatPercent".
     */
    public static void openHistoryGrapActivity_FatRate(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("fatPercent");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_fatrate) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Same pattern with the key "glucose".
     */
    public static void openHistoryGrapActivity_Glucose(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("glucose");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_glucose) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Sends the key "kkk" with the cc_data_xuezhi string as the title prefix.
     */
    public static void openHistoryGrapActivity_KKK(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("kkk");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_xuezhi) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Sends the key "stepCounterValue", the same key that most plan launchers below add last.
     */
    public static void openHistoryGrapActivity_StepNumer(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("stepCounterValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_stepcounter) + " - " + context.getString(R.string.cc_train_data_tongji), "showList", true);
    }

    /**
     * Plan launcher with fourteen keys: body measurements first, then training records, then the
     * step counter. The title is built as "<statistics>-<plan name>" with no spaces around the
     * dash. No "showList" extra is sent, unlike the single-measure launchers.
     */
    public static void openHistoryGrapActivity_LoseweightPlan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bmi");
        typeList.add("stature");
        typeList.add("weight");
        typeList.add("waistCircum");
        typeList.add("fatPercent");
        typeList.add("weightTrain1");
        typeList.add("sevenMinitesTrain");
        typeList.add("workoutABSTrain");
        typeList.add("workoutASSTrain");
        typeList.add("workoutLegTrain");
        typeList.add("fastTrain");
        typeList.add("sixPackTrain");
        typeList.add("weightTrain2");
        typeList.add("stepCounterValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_health_plan_weight));
    }

    /**
     * A single key, but this launcher follows the training style: a "<statistics>-<name>" title
     * and no "showList" extra.
     */
    public static void openHistoryGrapActivity_FastLoseWeight(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("weightTrain1");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_weight_kuaisujianfei));
    }

    /**
     * Shows the three xinli measures plus the step counter. The title ends with the cc_trend
     * string rather than the statistics label.
     */
    public static void openHistoryGrapActivity_XinliPlan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("xinliKangya");
        typeList.add("xinliYiyu");
        typeList.add("xinliZibi");
        typeList.add("stepCounterValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_measure_xinli) + " - " + context.getString(R.string.cc_trend));
    }

    /**
     * Shows "listen" followed by five numbered listen-training keys and the step counter, seven
     * keys in all.
     */
    public static void openHistoryGrapActivity_ListenPlan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("listen");
        typeList.add("listenTrain1");
        typeList.add("listenTrain2");
        typeList.add("listenTrain3");
        typeList.add("listenTrain4");
        typeList.add("listenTrain5");
        typeList.add("stepCounterValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_data_listen) + " - " + context.getString(R.string.cc_train_data_tongji));
    }

    /**
     * Shows three keys: the blood pressure measure, one blood pressure training key and the step
     * counter.
     */
    public static void openHistoryGrapActivity_BPPlan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bloodPressure");
        typeList.add("bloodPressTrain1");
        typeList.add("stepCounterValue");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_measure_bloodpress) + " - " + context.getString(R.string.cc_train_data_tongji));
    }

    /**
     * Shows the four vision measures followed by visionTrain1 to visionTrain9, thirteen keys in
     * all. Unlike the other plans, it does not end with the step counter.
     */
    public static void openHistoryGrapActivity_VisionPlan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionValue");
        typeList.add("visionSemang");
        typeList.add("visonSeruo");
        typeList.add("visonColorGame");
        typeList.add("visionTrain1");
        typeList.add("visionTrain2");
        typeList.add("visionTrain3");
        typeList.add("visionTrain4");
        typeList.add("visionTrain5");
        typeList.add("visionTrain6");
        typeList.add("visionTrain7");
        typeList.add("visionTrain8");
        typeList.add("visionTrain9");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_measure_vision) + " - " + context.getString(R.string.cc_train_data_tongji));
    }

    /**
     * Each vision-training launcher from here on charts one numbered key. The number does not
     * follow the order of the methods: random move uses visionTrain4, while the next method uses
     * visionTrain1.
     */
    public static void openHistoryGrapActivity_random_move(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain4");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_random_move));
    }

    /**
     * Sends the key "visionTrain1".
     */
    public static void openHistoryGrapActivity_eye_yanbaojiancao(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain1");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_yanbaojiancao));
    }

    /**
     * Sends the key "visionTrain6".
     */
    public static void openHistoryGrapActivity_eye_up_down(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain6");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_up_down));
    }

    /**
     * Sends the key "visionTrain8".
     */
    public static void openHistoryGrapActivity_eye_zayan(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain8");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_zayan));
    }

    /**
     * Sends the key "visionTrain5".
     */
    public static void openHistoryGrapActivity_eye_left_right(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain5");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_left_right));
    }

    /**
     * Sends the key "visionTrain7" with the circle-focus title string.
     */
    public static void openHistoryGrapActivity_eye_circle(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain7");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_circle_focus));
    }

    /**
     * Sends the key "visionTrain2".
     */
    public static void openHistoryGrapActivity_close_two_eye(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain2");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_close_two_eye));
    }

    /**
     * Sends the key "visionTrain3".
     */
    public static void openHistoryGrapActivity_blind_move(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain3");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_blind_move));
    }

    /**
     * Sends the key "visionTrain9".
     */
    public static void openHistoryGrapActivity_two_object(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visionTrain9");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_vision_two_object));
    }

    /**
     * Starts the screen with twenty measurement keys only, sending neither a title nor "showList",
     * so the activity falls back to the cc_trend title. This list differs from the one in
     * getHistoryGrapActivity_MeasureData: it leaves out "fastTrain" and "stepCounterValue".
     */
    public static void openHistoryGrapActivity_MeasureData(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bloodPressure");
        typeList.add("bmi");
        typeList.add("temperature");
        typeList.add("heartRate");
        typeList.add("visionValue");
        typeList.add("visionSemang");
        typeList.add("visonSeruo");
        typeList.add("visonColorGame");
        typeList.add("listen");
        typeList.add("breathRate");
        typeList.add("lungsBreath");
        typeList.add("oxygen");
        typeList.add("xinliKangya");
        typeList.add("xinliYiyu");
        typeList.add("xinliZibi");
        typeList.add("stature");
        typeList.add("weight");
        typeList.add("waistCircum");
        typeList.add("glucose");
        typeList.add("kkk");
        NV.o(context, HistoryGrapActivity.class, "type", typeList);

    }

    /**
     * Builds the same kind of launch as the method above but returns the Intent instead of
     * starting it, so the caller decides when to start it. Its list has twenty-two keys, adding
     * "fastTrain" after "waistCircum" and "stepCounterValue" at the end.
     */
    public static Intent getHistoryGrapActivity_MeasureData(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("bloodPressure");
        typeList.add("bmi");
        typeList.add("temperature");
        typeList.add("heartRate");
        typeList.add("visionValue");
        typeList.add("visionSemang");
        typeList.add("visonSeruo");
        typeList.add("visonColorGame");
        typeList.add("listen");
        typeList.add("breathRate");
        typeList.add("lungsBreath");
        typeList.add("oxygen");
        typeList.add("xinliKangya");
        typeList.add("xinliYiyu");
        typeList.add("xinliZibi");
        typeList.add("stature");
        typeList.add("weight");
        typeList.add("waistCircum");
        typeList.add("fastTrain");
        typeList.add("glucose");
        typeList.add("kkk");
        typeList.add("stepCounterValue");

        return NV.buildIntent(context, HistoryGrapActivity.class, "type", typeList);
    }

    /**
     * Workout launcher with the key "sixPackTrain". It follows the "<statistics>-<name>" title
     * style and sends no "showList" extra.
     */
    public static void openHistoryGrapActivity_SixPack(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("sixPackTrain");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_workout_sixpack));
    }

    /**
     * Sends the key "workoutASSTrain", which is also part of the weight-loss plan list.
     */
    public static void openHistoryGrapActivity_WorkoutASS(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("workoutASSTrain");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.ass_workout));
    }

    /**
     * Sends the key "workoutNeckTrain". This key is not in any of the combined lists in this
     * class, so it is charted only through this launcher.
     */
    public static void openHistoryGrapActivity_WorkoutNeck(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("workoutNeckTrain");
        // 项拉背曲
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.neck_workout));
    }

    /**
     * Sends the key "workoutABSTrain", which is also part of the weight-loss plan list.
     */
    public static void openHistoryGrapActivity_WorkoutABS(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("workoutABSTrain");
        // 腹肌训练
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.abs_workout));
    }

    /**
     * Sends the key "workoutLegTrain", which is also part of the weight-loss plan list.
     */
    public static void openHistoryGrapActivity_WorkoutLeg(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("workoutLegTrain");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.leg_workout));
    }

    /**
     * Sends the key "fastTrain", the same key that getHistoryGrapActivity_MeasureData includes and
     * openHistoryGrapActivity_MeasureData does not.
     */
    public static void openHistoryGrapActivity_WorkoutFast(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("fastTrain");

        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.cc_train_workout_quick));
    }

    /**
     * The method is named Hiit but sends the key "sevenMinitesTrain", spelled the same way as in
     * the weight-loss plan list.
     */
    public static void openHistoryGrapActivity_WorkoutHiit(Context context) {
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("sevenMinitesTrain");
        NV.o(context, HistoryGrapActivity.class, "type", typeList, "d5", context.getString(R.string.cc_statistics) + "-" + context.getString(R.string.hiit_workout));
    }

}
