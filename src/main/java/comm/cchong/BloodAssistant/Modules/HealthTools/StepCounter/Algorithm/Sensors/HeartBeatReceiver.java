/*
 * Handles the heartbeat alarm from AlarmScheduler: it wakes the CPU, samples the accelerometer
 * briefly and decides whether continuous tracking should resume. If a sample shows motion or the
 * app is in the foreground, it calls the service's setActive. If 300 ms pass without either, it
 * re-arms the alarm, which keeps the low-power cycle going.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;

public class HeartBeatReceiver extends BroadcastReceiver implements
		SensorEventListener {
	// Taken from the context of each broadcast: the receiver can be created before the app sets
	// ContextHolder.
	private SensorManager mSensorManager;
	private Sensor mSensor;

	/**
	 * Start of the sampling window, set again on each broadcast.
	 */
	private long startTime = 0;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onReceive(Context context, Intent intent) {
		this.mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.mSensor = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Keeps the CPU awake until one of the onSensorChanged branches releases the lock.
		WakeLockHelper.getInstance().acquireWakeLock(context);
		this.startTime = System.currentTimeMillis();
		this.mSensorManager.registerListener(this, this.mSensor,
				50000);
	}

	public void onSensorChanged(SensorEvent event) {
		// The timeout is checked first, so a sample arriving after 300 ms isn't tested for motion.
		// The alarm is re-armed only when a service instance exists.
		if (System.currentTimeMillis() - this.startTime > 300) {
			this.mSensorManager.unregisterListener(this);
			if (PedometerService.getInstance() != null) {
				AlarmScheduler.getInstance().setAlarm();
			}
			WakeLockHelper.getInstance().releaseWakeLock();
		} else if (Accelerometer.isBigMotion(event.values)) {
			this.mSensorManager.unregisterListener(this);
			WakeLockHelper.getInstance().releaseWakeLock();
			// The service instance may be null, for example before onCreate completes.
			if (PedometerService.getInstance() != null) {
				PedometerService.getInstance().setActive();
			}
		} else if (!ContextHolder.isBackground()) {
			this.mSensorManager.unregisterListener(this);
			WakeLockHelper.getInstance().releaseWakeLock();
			if (PedometerService.getInstance() != null) {
				PedometerService.getInstance().setActive();
			}
		}
	}

}
