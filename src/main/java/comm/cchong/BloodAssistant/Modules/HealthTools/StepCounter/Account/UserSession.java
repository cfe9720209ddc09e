/*
 * Keeps the signed-in account's profile and login flag in one shared instance, backed by
 * preferences, and on login downloads the step history from the server. When the app's debug flag
 * is set, the constructor ignores preferences and uses fixed demo values instead, reporting the
 * user as logged in. login persists the flag and, only when the pedometer has fewer than 2
 * recorded step counts, sends a history request keyed by the union id. The reply arrives
 * asynchronously in the callback. transformData turns it into a StepRecord, PedometerFileManager
 * writes it to the day files, and a local broadcast tells listeners the data set changed.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.StepRecord;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.request.api.GenericRequest;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

public class UserSession {
    /**
     * The union id is appended directly after the query key to form the request URL.
     */
    private static final String HISTORY_URL = "http://www.stepdata.example/api/pedometer/hist_data/?union_id=";

    /**
     * Created on the first getUser call and kept for the life of the process.
     */
    private static UserSession sUser;
    private Context mAppContext;

    private boolean mLogin;
    private String mNickname;
    private String mPortrait;
    private String mUnionId;

    public static final String PORTRAIT = "WXPortrait";
    public static final String NICKNAME = "WXNickname";
    public static final String UNION_ID = "WXUnionId";
    public static final String ACCOUNT_ACTIVE = "WXAccountActive";
    private boolean on_test = BloodApp.DEBUG;
    private String unionId = "xxxxx";
    private String nickname = "demo_user";
    private String portrait = "http://wx.qlogo.cn/mmopen/tijiashi/0";

    /**
     * Keeps only the application context so the shared instance does not hold an activity. Outside
     * debug, the defaults are logged out with empty profile strings.
     */
    private UserSession(Context context) {
        mAppContext = context.getApplicationContext();
        mLogin = on_test ? true : PreferenceUtils.get(mAppContext, ACCOUNT_ACTIVE, false);
        mUnionId = on_test? unionId : PreferenceUtils.get(mAppContext, UNION_ID, "");
        mNickname = on_test? nickname : PreferenceUtils.get(mAppContext, NICKNAME, "");
        mPortrait = on_test? portrait : PreferenceUtils.get(mAppContext, PORTRAIT, "");
    }

    /**
     * The context matters only on the first call; later callers' contexts are ignored.
     */
    public static UserSession getUser(Context context) {
        if (sUser == null)
            sUser = new UserSession(context);

        return sUser;
    }

    /**
     * On failure the stack trace is printed only, so no files are written and no broadcast is
     * sent.
     */
    private BaseHttpRequest.Callback getWebOperationCallback() {
        return new BaseHttpRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest op, BaseHttpRequest.Result r) {
                HistoryResponse history = (HistoryResponse) r.getData();
                // A missing body or day list ends the callback without touching stored data.
                if (history == null || history.result == null) {
                    return;
                }
                // The server's days go to the day files; today's file is then rewritten from the
                // steps counted here, and the pedometer screen reloads its days.
                PedometerFileManager.getPedometerFileManager(mAppContext).formatOldData(mAppContext, transformData(history));
                PedometerManager.sharedInstance().forceCheckDataToday(mAppContext);
                LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(new Intent("STEP_COUNTER_DATASET_CHANGED"));
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest op, Exception e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Each server day becomes a DayRecord: its date is parsed and reformatted into the server's
     * year-month-day form, the full series becomes chart data, and the total is the series' last
     * value, or 0 if the series is null or empty. Example: steps [120, 800, 2300] give a total of
     * 2300.
     */
    private StepRecord transformData(HistoryResponse historyResponse){
        StepRecord stepData = new StepRecord();
        int maxStep = 0, currentStep;

        for(HistoryResponse.DayHistory dayHistory : historyResponse.result){
            StepRecord.DayRecord dayData = new StepRecord.DayRecord();
            dayData.setDate(DateUtils.getServerStrYMD(DateUtils.getCalendarFromYMD(dayHistory.date)));
            dayData.setDataLineChart(dayHistory.steps);
            if(dayHistory.steps == null || dayHistory.steps.size() == 0)
                dayData.setStep(0);
            else{
                currentStep = dayHistory.steps.get(dayHistory.steps.size() - 1);
                dayData.setStep(currentStep);
                // Tracks the largest daily total across all days; it is stored on the record
                // below.
                maxStep = (currentStep > maxStep)? currentStep : maxStep;
            }

            stepData.getSteps().add(dayData);
        }

        stepData.setMaxStep(maxStep);
        stepData.getRecordStepCount();
        return stepData;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getPortrait() {
        return mPortrait;
    }

    public String getUnionId() {
        return mUnionId;
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * The history download runs only when fewer than 2 step counts are recorded locally, so
     * existing local history is not replaced by server data.
     */
    public void login() {
        mLogin = true;
        PreferenceUtils.set(mAppContext, ACCOUNT_ACTIVE, mLogin);

        int recordStepCount = PedometerManager.sharedInstance().getRecordStepCount();
        if (recordStepCount < 2) {
            String url = HISTORY_URL + getUnionId();
            GenericRequest request = new GenericRequest(url, HistoryResponse.class, getWebOperationCallback());
            new RequestSender(mAppContext).sendOperation(request);
        }
    }

    /**
     * Each setter also writes its value to preferences, so the cleared profile survives restarts.
     */
    public void logout() {
        mLogin = false;
        PreferenceUtils.set(mAppContext, ACCOUNT_ACTIVE, mLogin);

        setUnionId("");
        setPortrait("");
        setNickname("");
    }

    public void setNickname(String nickname) {
        mNickname = nickname;
        PreferenceUtils.set(mAppContext, NICKNAME, mNickname);

    }

    public void setPortrait(String portrait) {
        mPortrait = portrait;
        PreferenceUtils.set(mAppContext, PORTRAIT, mPortrait);
    }

    /**
     * login builds the history URL from this value, so it must be set before login for a real
     * download.
     */
    public void setUnionId(String unionId) {
        mUnionId = unionId;
        PreferenceUtils.set(mAppContext, UNION_ID, mUnionId);
    }


}
