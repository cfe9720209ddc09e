/*
 * Sends one push, or starts or stops the "pedometer" service, depending on the action string.
 * Every broadcast ends by starting the "step_counter_local" service, whichever branch ran.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import comm.cchong.G7Annotation.Service.SV;

/**
 * Receives the one-shot alarms of StepCounterLocalPushService by their action, then starts that
 * service again so it sets the next alarms.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant is the receiver of each equals call, so a null or unknown action matches no
		// branch and goes straight to the final restart.
		String action = intent.getAction();
		if (StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH.equals(action)) {
			StepCounterLocalPushService.sendPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION.equals(action)) {
			StepCounterLocalPushService.sendCompetitionPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_AFTERNOON.equals(action)) {
			StepCounterLocalPushService.sendCompetitionAfternoonPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_EVENING.equals(action)) {
			StepCounterLocalPushService.sendCompetitionEveningPush(context);
		} else if (StepCounterLocalPushService.ACTION_PEDOMETER_COMPETITION_WEEK.equals(action)) {
			StepCounterLocalPushService.sendCompetitionWeekPush(context);
		} else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_START_SERVICE.equals(action)) {
			// Only the start and stop actions touch the "pedometer" service; the push actions
			// leave it as it is.
			SV.startService(context, "pedometer");
		} else if (StepCounterLocalPushService.ACTION_STEP_COUNTER_STOP_SERVICE.equals(action)) {
			SV.stopService(context, "pedometer");
		}
		// Runs after every branch and after no match too, so each broadcast restarts the local
		// push service.
		SV.startService(context, "step_counter_local");
	}
}
