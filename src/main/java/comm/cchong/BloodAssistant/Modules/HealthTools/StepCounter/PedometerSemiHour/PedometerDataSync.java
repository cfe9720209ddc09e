/*
 * Uploads stored half-hour step series to the server. run first has PedometerManager save its
 * data, then checkOutOfDate reads every stored day file from the last synced day onward. Each
 * non-empty series becomes a one-key JSON object padded to 49 values, and the collected array is
 * posted through PedometerStatRequest. Only a successful response moves the synced day forward, to
 * the day the send began. That day, and any days whose upload failed, are therefore sent again on
 * the next run.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Context;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.StepRecord;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class PedometerDataSync {

    /** The day of the last sync the server took: that day and later ones are sent again. */
    private static final String PREF_SYNCED_DAY = "pedometer_stat_synced_day";

    public static void run(Context context) {
        // The save has to come before the files are read; otherwise the latest counts would miss
        // this upload.
        updateData();
        checkOutOfDate(context);
    }

    /** Today's steps go to its day file, which is what gets sent. */
    private static void updateData() {
        PedometerManager manager = PedometerManager.sharedInstance();
        // A null manager only skips the save, and the files already on disk are still sent.
        if (manager != null) {
            manager.saveData();
        }
    }

    /**
     * Builds {date: [values]} for one day; mDataLineChart must hold at least one value because its
     * last value is read for padding.
     */
    public static JSONObject transformSingleData(StepRecord.DayRecord sr) {
        JSONArray dataArray = new JSONArray();
        for (Integer step : sr.mDataLineChart) {
            dataArray.put(step.intValue());
        }
        // pad to 49 values with the last value
        int lastValue = sr.mDataLineChart.get(sr.mDataLineChart.size() - 1).intValue();
        // For example, 30 values ending in 4200 get 19 more 4200s, while a series already at 49
        // values or longer is left as it is.
        while (dataArray.length() < 49) {
            dataArray.put(lastValue);
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(sr.getDate(), dataArray);
        } catch (JSONException e) {
            // A JSON failure returns null, and checkOutOfDate then leaves that day out.
            jo = null;
        }
        return jo;
    }

    private static void sendData(String data, final Context context) {
        // The day is fixed when the send starts, so a reply that arrives after midnight still
        // records the day on which the data was gathered.
        final String today = DateUtils.getServerStrYMD(Calendar.getInstance());
        new RequestSender(context).sendOperation(new PedometerStatRequest(data, new BaseHttpRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                PreferenceUtils.set(context, PREF_SYNCED_DAY, today);
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest req, Exception e) {
            }
        }));
    }

    /** Sends the half-hour series of every day from the last synced one on, as [{date: [...]}, ...]. */
    private static void checkOutOfDate(Context context) {
        PedometerFileManager files = PedometerFileManager.getPedometerFileManager(context);
        String syncedDay = PreferenceUtils.get(context, PREF_SYNCED_DAY, "");
        JSONArray days = new JSONArray();
        for (String date : files.getFileNames()) {
            DailyStepData data = files.getDailySteps(date);
            // Dates are compared as strings: with nothing stored, the empty string sorts first and
            // every day passes, and the synced day itself is kept because it compares equal.
            // Skipping empty series also keeps transformSingleData from reading a last value that
            // does not exist.
            if (date.compareTo(syncedDay) < 0 || data.stepArray.isEmpty()) {
                continue;
            }
            StepRecord.DayRecord day = new StepRecord.DayRecord(date, data.getStep());
            day.setDataLineChart(data.stepArray);
            JSONObject jo = transformSingleData(day);
            if (jo != null) {
                days.put(jo);
            }
        }
        // Nothing is posted when no day qualifies.
        if (days.length() > 0) {
            sendData(days.toString(), context);
        }
    }

    public static class PedometerStatRequest extends PostRequest {

        private String mData;

        public PedometerStatRequest(String data, BaseHttpRequest.Callback cb) {
            super(cb);
            mData = data;
        }

        @Override
        public String buildUrlQuery() {
            return "/api/v4/pedometer/stat";
        }

        @Override
        protected String[] getPostData() {
            // The whole JSON array travels under the single key stat_v2.
            return new String[]{"stat_v2", mData};
        }
    }
}
