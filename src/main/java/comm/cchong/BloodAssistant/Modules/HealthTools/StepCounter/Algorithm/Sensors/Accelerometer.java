/*
 * Holds the device's measured gravity magnitude, stored in shared preferences, and static helpers
 * that judge stillness against it. The singleton's constructor loads the stored value. If only the
 * default is present, it starts a calibration listener under its own wake lock. That listener
 * feeds a GravityEstimator until it yields a different value, then saves the value and stops.
 * Other accelerometer settings are also stored here.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import java.util.ArrayList;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;

public class Accelerometer {
	/**
	 * Also marks the uncalibrated state: while mGravity equals it, calibration keeps running.
	 */
	public static final float DEFAULT_GRAVITY = 9.812345f;
	private static Accelerometer instance_ = null;
	/**
	 * These fields call ContextHolder.context() when the class or instance is created, so the
	 * holder must be set before first use.
	 */
	private static PowerManager sPowerManager = (PowerManager) ContextHolder
			.context().getSystemService(Context.POWER_SERVICE);

	private SensorManager mSensorManager = (SensorManager) ContextHolder
			.context().getSystemService(Context.SENSOR_SERVICE);

	private Sensor mSensor = mSensorManager
			.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	private GravityCalibrationListener mGravityDetectorListener;
	private WakeLockHelper mPwlForGravity = new WakeLockHelper(
			"startDetectGravity");

	private float mGravity = 0.0f;
	/**
	 * Cached reciprocal; setGravity keeps it in step with mGravity.
	 */
	private float mGravityInv = 0.0f;
	private int isAccFrequencyChange_;
	private int mIsWakeupAligned;

	private Accelerometer() {
		// With no accelerometer, gravity, its inverse and the wake-up flag all stay 0 and no
		// calibration starts.
		if (mSensor != null) {
			SharedPreferences pref = getUserPreferences();
			mGravity = pref.getFloat(
					"ACC_GRAVITY",
					DEFAULT_GRAVITY);
			// Stored values at or below 1.0 are replaced by the default, which also triggers
			// recalibration.
			if (mGravity <= 1.0)
				mGravity = DEFAULT_GRAVITY;
			mGravityInv = 1.0f / mGravity;
			if (mGravity == DEFAULT_GRAVITY) {
				startDetectGravity();
			}

			// -1 when nothing has been saved yet.
			mIsWakeupAligned = pref.getInt(
					"WAKEUP_ALIGNED", -1);
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Accelerometer getInstance() {
		if (instance_ == null) {
			instance_ = new Accelerometer();
		}
		return instance_;
	}

	public class GravityCalibrationListener implements SensorEventListener {
		public GravityEstimator mGravityDetector = new GravityEstimator();

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Events that arrive after calibration has finished are ignored.
			if (mGravity == DEFAULT_GRAVITY) {
				mGravityDetector.pushEvent(event);
				// The estimator reports the default until a 200-sample window is steady enough, so
				// any other value is a result.
				if (mGravityDetector.gravity() != DEFAULT_GRAVITY) {
					setGravity((float) mGravityDetector.gravity());
					stopDetectGravity();
				}
			}
		}
	}

	public static SharedPreferences getUserPreferences() {
		return ContextHolder.context().getSharedPreferences(
				"XIAOBAI_EV", Context.MODE_PRIVATE);
	}

	/**
	 * True if any sample departs from gravity; an empty list gives false.
	 */
	public static boolean isBigMotion(ArrayList<float[]> sensorValues) {
		for (float[] sensorValue : sensorValues) {
			if (!isNoMovement(sensorValue))
				return true;
		}
		return false;
	}

	public static boolean isBigMotion(float sensorValue[]) {
		if (!isNoMovement(sensorValue))
			return true;
		return false;
	}

	/**
	 * Example with gravity 9.812345: (0, 0, 9.8) has magnitude 9.8, off by 0.012, so still; (0, 0,
	 * 10.5) is off by about 0.69, so movement.
	 */
	public static boolean isNoMovement(float sensorValue[]) {
		return (Math
				.abs(Math.sqrt(sensorValue[0] * sensorValue[0] + sensorValue[1]
						* sensorValue[1] + sensorValue[2] * sensorValue[2])
						- Accelerometer.getInstance().gravity()) < 0.45D);
	}

	public static boolean isScreenOn() {
		return sPowerManager.isScreenOn();
	}

	private void startDetectGravity() {
		mPwlForGravity.acquireWakeLock(ContextHolder.context());
		mGravityDetectorListener = new GravityCalibrationListener();
		// Sampling period of 50 000 µs, about 20 Hz.
		mSensorManager.registerListener(mGravityDetectorListener, mSensor,
				50000);
	}

	private void stopDetectGravity() {
		mSensorManager.unregisterListener(mGravityDetectorListener);
		mPwlForGravity.releaseWakeLock();
	}

	public float gravity() {
		return mGravity;
	}

	public float gravityInv() {
		return mGravityInv;
	}

	public boolean isPartialWakeLockAcc() {
		return true;
	}

	public int isWakeupAligned() {
		return mIsWakeupAligned;
	}

	public void setAccFrequencyChange(int accFrequencyChange) {
		SharedPreferences pref = getUserPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("ACC_FREQUENCY_CHANGE",
				accFrequencyChange);
		editor.commit();
		isAccFrequencyChange_ = accFrequencyChange;
	}

	/**
	 * Only stores the value; no field holds it.
	 */
	public void setAccelerometerFrozen(int accFrozenOnStandby) {
		SharedPreferences pref = getUserPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("ACC_FROZON_ON_STANDBY",
				accFrozenOnStandby);
		editor.commit();
	}

	public void setGravity(float gravity) {
		SharedPreferences pref = getUserPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat("ACC_GRAVITY", gravity);
		// commit writes synchronously, so the value is stored when the setter returns, and the
		// inverse is recomputed from it.
		editor.commit();
		mGravity = gravity;
		mGravityInv = 1.0f / mGravity;
	}

	public void setWakeupAligned(int wakeupAligned) {
		SharedPreferences pref = getUserPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("WAKEUP_ALIGNED",
				wakeupAligned);
		editor.commit();
		mIsWakeupAligned = wakeupAligned;
	}
}
