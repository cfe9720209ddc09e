/*
 * Estimates gravity as the mean acceleration magnitude over each window of 200 samples, accepting
 * a window only if it was steady. Until a window is accepted, gravity() returns the default.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.hardware.SensorEvent;

public class GravityEstimator implements GravityDetector {

	private static final int POOL_SIZE = 200;

	private double[] mDataPool = new double[POOL_SIZE];

	private int mCurrentSize = 0;

	private double mGravity;

	public GravityEstimator() {
		reset();
	}

	public double gravity() {
		return mGravity;
	}

	@Override
	public void pushEvent(SensorEvent event) {
		double input = Math.sqrt(event.values[0] * event.values[0]
				+ event.values[1] * event.values[1] + event.values[2]
				* event.values[2]);

		mDataPool[mCurrentSize] = input;
		mCurrentSize++;
		if (mCurrentSize >= POOL_SIZE) {
			// update gravity.
			mCurrentSize = 0;

			double sum = 0;
			for (int i = 0; i < POOL_SIZE; ++i) {
				sum += mDataPool[i];
			}
			double mean = sum / POOL_SIZE;

			double diff = 0;
			for (int i = 0; i < POOL_SIZE; ++i) {
				diff += Math.abs(mDataPool[i] - mean);
			}

			// A deviation sum over 10 below the mean means an average deviation under mean/20. For
			// example, a mean of 9.8 needs an average deviation under 0.49; an average of 0.3
			// gives 6 < 9.8, so the mean is accepted.
			diff = diff / 10;
			if (diff < mean) {
				mGravity = mean;
			}
		}
	}

	@Override
	public void reset() {
		// Old samples stay in the array but are overwritten from index 0.
		mCurrentSize = 0;
		mGravity = Accelerometer.DEFAULT_GRAVITY;
	}
}
