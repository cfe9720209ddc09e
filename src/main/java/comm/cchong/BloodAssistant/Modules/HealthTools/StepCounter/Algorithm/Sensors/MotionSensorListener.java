package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.AccelerationFilter;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.Peak;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.StepCounter;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.StepDetector;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;

/**
 * Feeds accelerometer samples through AccelerationFilter into StepDetector and records each step
 * it reports. After IDLE_TIME of still samples the service goes to sleep, and HeartBeatReceiver
 * wakes it on motion.
 */
public class MotionSensorListener implements SensorEventListener {
	private static final long IDLE_TIME = 10000;
	private static MotionSensorListener sInstance = null;

	private final AccelerationFilter mFilter = new AccelerationFilter();
	private final StepDetector mDetector = new StepDetector();
	private long mStillSince = -1;

	private MotionSensorListener() {
		// Each call is one step; the detector's own total restarts after a gap, so it is not used.
		mDetector.setStepListener(new StepCounter.StepListener() {
			@Override
			public void onStep(Peak peak, int totalStepCount) {
				PedometerManager.sharedInstance(ContextHolder.context()).addRecordStep(ContextHolder.context());
			}
		});
	}

	public static synchronized MotionSensorListener getInstance() {
		if (sInstance == null) {
			sInstance = new MotionSensorListener();
		}
		return sInstance;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Times in ms from the event itself: batched events are delivered up to 10 s late.
		long time = event.timestamp / 1000000L;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		mFilter.filter(time, x, y, z);
		mDetector.onAccelerometerChanged(time, x, y, z, (float) mFilter.getNorm());

		if (!Accelerometer.isNoMovement(event.values)) {
			mStillSince = -1;
		} else if (mStillSince < 0) {
			mStillSince = time;
		} else if (time - mStillSince >= IDLE_TIME && PedometerService.getInstance() != null) {
			mStillSince = -1;
			PedometerService.getInstance().setSleepy();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
