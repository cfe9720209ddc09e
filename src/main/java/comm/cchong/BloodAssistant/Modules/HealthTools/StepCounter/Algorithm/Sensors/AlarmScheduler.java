/*
 * Arms and cancels a one-shot wake-up alarm that broadcasts to HeartBeatReceiver 7 s later. The
 * single PendingIntent built in the constructor is reused. cancelAlarm therefore removes whatever
 * setAlarm scheduled, and a new setAlarm replaces an earlier pending one.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;

public class AlarmScheduler {
	private static final long TIME_INTERVAL = 7000L;
	private static AlarmScheduler sInstance = null;

	private AlarmManager manager;
	private String mAlarmName = ContextHolder.context().getPackageName()
			+ "TIMER_ALARM";
	private PendingIntent pendingIntent = null;
	private long startTime = 0L;

	private AlarmScheduler() {
		Context context = ContextHolder.context();
		Intent intent = new Intent(context, HeartBeatReceiver.class);
		intent.setAction(mAlarmName);
		this.startTime = System.currentTimeMillis();
		pendingIntent = PendingIntent.getBroadcast(context,
				0, intent, 0);
		manager = (AlarmManager) ContextHolder.context().getSystemService(
				Context.ALARM_SERVICE);
	}

	/**
	 * Lazy singleton; creation is not synchronized.
	 */
	public static AlarmScheduler getInstance() {
		if (sInstance == null) {
			sInstance = new AlarmScheduler();
		}
		return sInstance;
	}

	public void cancelAlarm() {
		this.manager.cancel(pendingIntent);
	}

	public void setAlarm() {
		this.startTime = System.currentTimeMillis();
		// Example: called at time T ms, the alarm fires at T + 7000; RTC_WAKEUP wakes the device
		// if it is asleep.
		long nextTimer = startTime + TIME_INTERVAL;
		this.manager.set(AlarmManager.RTC_WAKEUP, nextTimer, pendingIntent);
	}

}
