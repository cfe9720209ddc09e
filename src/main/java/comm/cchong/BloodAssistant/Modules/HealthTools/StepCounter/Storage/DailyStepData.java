/*
 * Holds one day of pedometer data: a date, a taken flag, and a cumulative step series indexed by
 * time slice. getStep reads the last value and falls back to the day's stepCounterValue in
 * BodyCheckStore when the series is empty or its last value is not positive. setStep keeps the
 * series non-decreasing.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.database.BodyCheckStore;

import java.util.ArrayList;

public class DailyStepData {
    /**
     * 日期
     */
    public String date = "";
    /**
     * 羊毛是否已经被扯过
     */
    public boolean goldTaken = false;
    /**
     * 步数
     */
    public ArrayList<Integer> stepArray = new ArrayList<Integer>();
    public Context mContext;

    protected DailyStepData(Context context) {
        mContext = context;
    }

    /**
     * Returns 0 when there is no context, the stored value is empty, or it does not parse as an
     * integer.
     */
    private int getDBStep() {

        int step = 0;
        if (mContext != null) {
            BodyCheckStore bodyCheckStore = BodyCheckStore.getInstance(mContext);
            String strStepCounterValue = bodyCheckStore.getTijianItemByDay(date, "stepCounterValue").getValue();
            if (!TextUtils.isEmpty(strStepCounterValue)) {
                try {
                    step = Integer.parseInt(strStepCounterValue);
                } catch (Exception err) {
                }
            }
        }
        return  step;
    }

    public int getStep() {
        if (stepArray.size() == 0) {
            return getDBStep();
        } else {
            // 返回最后一条记录, 该数字为单调不减的
            int step = stepArray.get(stepArray.size() - 1);
            if (step <= 0){
                step = getDBStep();
            }
            return step;
        }
    }

    /**
     * Pads missing slices with the current total, then raises every slice from timeSlice onward to
     * stepCount if it is lower. Example: [10, 40] with setStep(3, 50) becomes [10, 40, 40, 50].
     */
    public void setStep(int timeSlice, int stepCount) {
        int lastCount = getStep();
        // 数组可能过短，填入之前没有数据
        while (stepArray.size() <= timeSlice) {
            stepArray.add(lastCount);
        }
        for (int i = timeSlice; i < stepArray.size(); i++) {
            // 始终取较大的值
            if (stepCount > stepArray.get(i)) {
                stepArray.set(i, stepCount);
            }
        }
    }
}
