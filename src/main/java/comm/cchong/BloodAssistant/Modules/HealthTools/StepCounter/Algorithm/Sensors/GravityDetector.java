package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.hardware.SensorEvent;

/**
 * Estimates gravity from accelerometer events; GravityEstimator is the implementation.
 */
public interface GravityDetector {
	void pushEvent(SensorEvent event);

	void reset();

	double gravity();
}
