package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Context;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.StepRecord;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedometerDataSync {

    public static void run(Context context) {
        updateData();
        checkOutOfDate(context);
    }

    private static void updateData() {
    }

    /**
     * Turns a day record into a JSON object of {date: [steps...]} with 49 entries (48 half hours
     * plus one).
     */
    public static JSONObject transformSingleData(StepRecord.DayRecord sr) {
        JSONArray dataArray = new JSONArray();
        for (Integer step : sr.mDataLineChart) {
            dataArray.put(step.intValue());
        }
        // pad to 49 values with the last value
        int lastValue = sr.mDataLineChart.get(sr.mDataLineChart.size() - 1).intValue();
        // Longer lists are left as they are; only short ones are padded.
        while (dataArray.length() < 49) {
            dataArray.put(lastValue);
        }

        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put(sr.getDate(), dataArray);
        } catch (JSONException e) {
            // Returns null on JSON failure, so callers must check for null.
            jo = null;
        }
        return jo;
    }

    private static void sendData(String data, Context context) {
    }

    private static void checkOutOfDate(Context context) {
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
            return new String[]{"stat_v2", mData};
        }
    }
}
