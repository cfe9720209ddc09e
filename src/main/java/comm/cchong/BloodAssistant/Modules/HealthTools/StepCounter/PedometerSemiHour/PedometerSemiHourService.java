/*
 * Runs the pedometer's half-hourly job on an alarm that reschedules itself. Each doMyJob computes
 * the delay to the next run and hands it to putAlarm. Before 06:00 it only waits for 06:00; from
 * then on it starts the pedometer service and syncs data whenever the pedometer is running, then
 * aims at the next half-hour mark.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour;

import android.content.Intent;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Service.CChongPollingService;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Service.ServiceRegister;

import java.util.Calendar;

@ServiceRegister(id = "pedometer_semi_hour")
public class PedometerSemiHourService extends CChongPollingService {

    private final static long DURATION = 30 * 60L;

    @Override
    protected int getRequestCode() {
        return 1487623;
    }

    @Override
    protected Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    @Override
    protected void doMyJob(Intent intent) {

        int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int curMin = Calendar.getInstance().get(Calendar.MINUTE);
        long trueDelaySec;
        if (curHour < 6) {
            // For example, at 04:20 the delay is (2*60-20)*60 = 6000 s, which lands at 06:00.
            trueDelaySec = ((6 - curHour) * 60 - curMin) * 60;
        } else {

            checkAliveAndDoMyJob();

            // Seconds are ignored: at 14:47 the delay is 1800-17*60 = 780 s, so the next run comes
            // shortly after 15:00.
            trueDelaySec = DURATION - (curMin % 30) * 60;

            if (getResources().getBoolean(R.bool.on_test)) {
                trueDelaySec = 30L;
            }
        }

        putAlarm(trueDelaySec);
    }

    protected void checkAliveAndDoMyJob() {

        if (!PedometerManager.sharedInstance().isRunning(this)) {
            return;
        }

        SV.startService(this, "pedometer");
        PedometerDataSync.run(this);
    }
}
