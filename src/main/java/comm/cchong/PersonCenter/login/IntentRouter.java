package comm.cchong.PersonCenter.login;

import android.content.Context;
import android.content.Intent;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSHomeListActivity;
import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryBubbleChartActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryTwoBarChartActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainShuiqianActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity2;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;

public class IntentRouter {
    /**
     * Compares each known key with constant.equals(type), so a null type matches nothing and, like
     * any unknown key, reaches the final else. Keys must match exactly in case and spelling; for
     * example, the vision key here is "visonSeruo", the same string that getDataListIntentByType
     * matches.
     */
    public static Intent getCheckIntentByType(Context context, String type) {
        if ("bloodPressure".equals(type)) {
            return NV.buildIntent(context, BloodPressureDirectMeasureActivity.class);
        } else if ("bmi".equals(type)) {
            return NV.buildIntent(context, BmiCalActivity.class);
        } else if ("visionValue".equals(type)) {
            return NV.buildIntent(context, VisionValueActivity.class);
        } else if ("visionSemang".equals(type)) {
            return NV.buildIntent(context, VisionSemangActivity.class);
        } else if ("visonSeruo".equals(type)) {
            return NV.buildIntent(context, VisionSeruoActivity.class);
        } else if ("listen".equals(type)) {
            return NV.buildIntent(context, ListenDirectMeasureActivity.class);
        } else if ("heartRate".equals(type)) {
            return NV.buildIntent(context, HeartRateDirectMeasureActivity.class);
        } else if ("breathRate".equals(type)) {
            return NV.buildIntent(context, BreathRateDirectMeasureActivity.class);
        } else if ("breathRate2".equals(type)) {
            return NV.buildIntent(context, BreathRateDirectMeasureActivity2.class);
        } else if ("lungsBreath".equals(type)) {
            return NV.buildIntent(context, LungsBreathDirectMeasureActivity.class);
        } else if ("oxygen".equals(type)) {
            return NV.buildIntent(context, OxygenDirectMeasureActivity.class);
        } else if ("xinliKangya".equals(type)) {
            return NV.buildIntent(context, XinliKangyaDirectMeasureActivity.class);
        } else if ("xinliYiyu".equals(type)) {
            return NV.buildIntent(context, XinliYiyuDirectMeasureActivity.class);
        } else if ("xinliZibi".equals(type)) {
            return NV.buildIntent(context, XinliZibiDirectMeasureActivity.class);
        } else if ("kkk".equals(type)) {
            return NV.buildIntent(context, BodyWaveActivity.class);
        } else if ("wave".equals(type)) {
            return NV.buildIntent(context, BodyWaveActivity.class);
        } else if ("emo".equals(type)) {
            return NV.buildIntent(context, BodyWaveActivity.class);
        } else {
            return NV.buildIntent(context, BodyWaveActivity.class);
        }
    }

    /**
     * In every chart branch the "type" extra repeats the matched key and "type_name" carries a
     * localized label, so the chart screen receives the same key the caller passed. Which chart
     * class is chosen depends on the key: two-bar, bubble or plain bar.
     */
    public static Intent getDataListIntentByType(Context context, String type) {
        if ("bloodPressure".equals(type)) {
            // Blood pressure uses the two-bar chart and labels the left and right series with the
            // high and low blood-pressure strings.
            return NV.buildIntent(context, HistoryTwoBarChartActivity.class,
                    "type", "bloodPressure",
                    "type_name", context.getResources().getString(R.string.cc_data_bloodpress),
                    "unit_left", context.getResources().getString(R.string.cc_data_bloodpress_high),
                    "unit_right", context.getResources().getString(R.string.cc_data_bloodpress_low));
        } else if ("stature".equals(type)) {
            // Height, weight, BMI and temperature pass data_add_measure=false to the bar chart;
            // the other bar-chart keys leave that extra unset.
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "stature",
                    "type_name", context.getString(R.string.cc_data_height),
                    "data_add_measure", false);
        } else if ("weight".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "weight",
                    "type_name", context.getString(R.string.cc_data_weight),
                    "data_add_measure", false);
        } else if ("bmi".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "bmi",
                    "type_name", context.getString(R.string.cc_data_bmi),
                    "data_add_measure", false);
        } else if ("temperature".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "temperature",
                    "type_name", context.getString(R.string.cc_data_temperature),
                    "data_add_measure", false);
        } else if ("visionValue".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "visionValue",
                    "type_name", context.getString(R.string.cc_data_vision_value));
        } else if ("visionSemang".equals(type)) {
            // visionSemang, visonSeruo, xinliYiyu and xinliZibi go to the bubble chart instead of
            // the bar chart.
            return NV.buildIntent(context, HistoryBubbleChartActivity.class,
                    "type", "visionSemang",
                    "type_name", context.getString(R.string.cc_data_vision_semang));
        } else if ("visonSeruo".equals(type)) {
            return NV.buildIntent(context, HistoryBubbleChartActivity.class,
                    "type", "visonSeruo",
                    "type_name", context.getString(R.string.cc_data_vision_seruo));
        } else if ("listen".equals(type)) {
            // listen reuses the two-bar chart, with the left series labelled by the low string and
            // the right by the high string, the reverse order from blood pressure.
            return NV.buildIntent(context, HistoryTwoBarChartActivity.class,
                    "type", "listen",
                    "type_name", context.getResources().getString(R.string.cc_data_listen),
                    "unit_left", context.getResources().getString(R.string.cc_low),
                    "unit_right", context.getResources().getString(R.string.cc_high));
        } else if ("heartRate".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "heartRate",
                    "type_name", context.getString(R.string.cc_data_heartrate));
        } else if ("breathRate".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "breathRate",
                    "type_name", context.getString(R.string.cc_data_breathrate));
        } else if ("lungsBreath".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "lungsBreath",
                    "type_name", context.getString(R.string.cc_data_lungsbreath));
        } else if ("oxygen".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "oxygen",
                    "type_name", context.getString(R.string.cc_data_oxygen));
        } else if ("xinliKangya".equals(type)) {
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "xinliKangya",
                    "type_name", context.getString(R.string.cc_data_xinli_kangya));
        } else if ("xinliYiyu".equals(type)) {
            return NV.buildIntent(context, HistoryBubbleChartActivity.class,
                    "type", "xinliYiyu",
                    "type_name", context.getString(R.string.cc_data_xinli_yiyu));
        } else if ("xinliZibi".equals(type)) {
            return NV.buildIntent(context, HistoryBubbleChartActivity.class,
                    "type", "xinliZibi",
                    "type_name", context.getString(R.string.cc_data_xinli_zibi));
        } else if ("kkk".equals(type)) {
            // kkk is the only branch that passes data_add_edit=false rather than data_add_measure.
            return NV.buildIntent(context, HistoryBarChartActivity.class,
                    "type", "kkk",
                    "type_name", context.getString(R.string.cc_data_xuezhi),
                    "data_add_edit", false);
        } else if ("wave".equals(type)) {
            // wave and emo open their own list screens and pass no extras.
            return NV.buildIntent(context, WaveListActivity.class);
        } else if ("emo".equals(type)) {
            return NV.buildIntent(context, EmoListActivity.class);
        } else {
            // Null and unknown keys, breathRate2 among them, get the general measure-data history
            // Intent built by HistoryGrapActivity.
            return HistoryGrapActivity.getHistoryGrapActivity_MeasureData(context);
        }
    }

    /**
     * Unlike the other two lookups there is no default: a null or unknown key leaves intent null,
     * so every caller, getIntentByURL included, has to handle a null return.
     */
    public static Intent getExeIntentByType(Context context, String type) {
        Intent intent = null;
        if ("visionTrain1".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainExericeActivity.class);
        } else if ("visionTrain2".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainCloseTwoEyeActivity.class);
        } else if ("visionTrain3".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainBlindMoveActivity.class);
        } else if ("visionTrain4".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainRandomBallActivity.class);
        } else if ("visionTrain5".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainLeftRightBallActivity.class);
        } else if ("visionTrain6".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainUpDownBallActivity.class);
        } else if ("visionTrain7".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainFocusActivity.class);
        } else if ("visionTrain8".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainZayanActivity.class);
        } else if ("visionTrain9".equals(type)) {
            intent = NV.buildIntent(context, VisionTrainTwoObjectActivity.class);
        } else if ("listenTrain1".equals(type)) {
            // The five listening keys share one activity and differ only in the "step" extra, 1 to
            // 5; for example, listenTrain3 passes step=3.
            intent = NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 1);
        } else if ("listenTrain2".equals(type)) {
            intent = NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 2);
        } else if ("listenTrain3".equals(type)) {
            intent = NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 3);
        } else if ("listenTrain4".equals(type)) {
            intent = NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 4);
        } else if ("listenTrain5".equals(type)) {
            intent = NV.buildIntent(context, ListenTrainExericeActivity.class, "step", 5);
        } else if ("bloodPressTrain1".equals(type)) {
            intent = NV.buildIntent(context, BloodPressTrainExericeActivity.class);
        } else if ("weightTrain1".equals(type)) {
            intent = NV.buildIntent(context, LoseWeightTrainExericeActivity.class);
        } else if ("weightTrain2".equals(type)) {
            intent = NV.buildIntent(context, LoseWeightTrainShuiqianActivity.class);
        } else if ("sevenMinitesTrain".equals(type)) {
            // The four workout keys share WorkoutLevelActivity and select the level through the
            // "z4" extra, set to one of its LEVEL_TYPE constants; the neck key has its own
            // activity.
            intent = NV.buildIntent(context, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
        } else if ("workoutABSTrain".equals(type)) {
            intent = NV.buildIntent(context, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
        } else if ("workoutASSTrain".equals(type)) {
            intent = NV.buildIntent(context, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
        } else if ("workoutLegTrain".equals(type)) {
            intent = NV.buildIntent(context, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
        } else if ("workoutNeckTrain".equals(type)) {
            intent = NV.buildIntent(context, NeckExeActivity.class);
        }
        return intent;
    }

    public static Intent getIntentByURL(Context context, String url) {
        Intent intent = null;
        try {
            // A null url throws here and is caught below; a url with any other prefix skips all
            // parsing and returns null.
            if (url.startsWith("cchong://")) {
                String detail_url = url.substring("cchong://".length());
                String[] arrs = detail_url.split("/");

                if (arrs.length >= 1) {
                    String action = arrs[0];
                    if (action.equals("news")) {
                        if (arrs.length >= 2) {
                            // Integer.parseInt throws on a non-numeric id such as "news/abc", and
                            // the catch below turns that into a null return.
                            intent = NV.buildIntent(context, NewsDetailActivity.class, "z0",
                                    Integer.parseInt(arrs[1]));
                        } else {
                            intent = NV.buildIntent(context, NewsListActivity.class);
                        }
                    } else if (action.equals("topic")) {
                        if (arrs.length >= 2) {
                            intent = NV.buildIntent(context, BBSDetailActivity.class, "topic_id",
                                    Integer.parseInt(arrs[1]));
                        } else {
                            intent = NV.buildIntent(context, BBSHomeListActivity.class);
                        }
                    } else if (action.equals("check")) {
                        if (arrs.length >= 2) {
                            // An unknown type here still yields an Intent, because
                            // getCheckIntentByType falls back to BodyWaveActivity.
                            intent = getCheckIntentByType(context, arrs[1]);
                        } else {
                            intent = NV.buildIntent(context, BodyWaveActivity.class);
                        }
                    } else if (action.equals("view_data_list")) {
                        if (arrs.length >= 2) {
                            intent = getDataListIntentByType(context, arrs[1]);
                        } else {
                            intent = HistoryGrapActivity.getHistoryGrapActivity_MeasureData(context);
                        }
                    } else if (action.equals("exe_plan")) {
                        // An exe_plan link without a code, or with a code getExeIntentByType does
                        // not know, returns null.
                        if (arrs.length >= 2) {
                            String exe_code = arrs[1];
                            intent = getExeIntentByType(context, arrs[1]);
                        }
                    } else if (action.equals("data_item")) {
                    }
                }
            }
        } catch (Exception e) {
            // The exception is only logged. intent is assigned only after a call returns, so any
            // throw leaves it null and the caller gets null.
            e.printStackTrace();
        }
        return intent;
    }
}
