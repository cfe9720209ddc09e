/*
 * Smooths heart-rate readings, keeping only those whose rounded accuracy level matches the best
 * level seen. The first 9 readings at that level fill a buffer; once full they seed a window of up
 * to 30 values, later matching readings are appended and the oldest dropped, and getAverageBPM
 * returns the integer mean. A value of 0 resets everything.
 */
package com.fennonex.cardioface.sensor;

public class HeartRateEstimator {

	public static final int MIN_VALUES_FOR_KEY = 9;
	public static final int MAX_VALUES_FOR_KEY = 30;

	public static final int MIDDLE_ACCURACY = 0;
	public static final int MAX_ACCURACY = 7;

	/**
	 * mBuffer holds the 9 seed readings; mValues holds up to 30 window values plus one slot used
	 * before the oldest is dropped.
	 */
	private int[] mBuffer = new int[MIN_VALUES_FOR_KEY];
	private int[] mValues = new int[MAX_VALUES_FOR_KEY + 1];

	private int mValuesIndex = 0;
	private int mBufferIndex = 0;

	private int mAccuracy = MIDDLE_ACCURACY;
	private int mLastAccuracy = MIDDLE_ACCURACY;

	public void addValue(int value, float accuracy) {
		if (value == 0) {
			clearData();
			return;
		}

		// calc current accuracy
		int baseAccuracy = Math.round(accuracy * MAX_ACCURACY);

		// A higher level restarts seeding while the old window stays in place; readings at any
		// other level are ignored.
		if (baseAccuracy > 0) {
			if (baseAccuracy > mAccuracy) {
				mAccuracy = baseAccuracy;
				mBufferIndex = 0;
			} 
		}

		if (mBufferIndex == MIN_VALUES_FOR_KEY) {
			// ok, we have enough values now
			for (int i = 0; i < mBufferIndex; i++) {
				mValues[i] = mBuffer[i];
			}

			// mBufferIndex moves past 9, marking the window as live for the check below, so this
			// call's value is appended too if its level matches.
			mValuesIndex = mBufferIndex;
			mBufferIndex++;

			mLastAccuracy = mAccuracy;

		} else if (mBufferIndex < MIN_VALUES_FOR_KEY && baseAccuracy == mAccuracy) {
			mBuffer[mBufferIndex] = value;
			mBufferIndex++;
		}

		if (mBufferIndex > MIN_VALUES_FOR_KEY && baseAccuracy == mLastAccuracy) {
			// simply add the values, but only as many as needed.
			mValues[mValuesIndex] = value;
			mValuesIndex++;

			// On the 31st value everything shifts left and the oldest is lost, keeping 30.
			if (mValuesIndex > MAX_VALUES_FOR_KEY) {
				for (int i = 0; i < MAX_VALUES_FOR_KEY; i++) {
					mValues[i] = mValues[i + 1];
				}
				mValuesIndex--;
			}
		}
	}

	/**
	 * Array contents are kept; with the indexes reset, old values are overwritten before they are
	 * read.
	 */
	public void clearData() {
		mValuesIndex = 0;
		mBufferIndex = 0;
		mAccuracy = MIDDLE_ACCURACY;
		mLastAccuracy = MIDDLE_ACCURACY;
	}

	/**
	 * Returns 0 until a window has been seeded at a level above 0. mValuesIndex is at least 9
	 * whenever mLastAccuracy is above 0, so the division never sees zero; e.g. 70, 72 and 75 give
	 * 217 / 3 = 72.
	 */
	public int getAverageBPM() {
		int avg = 0;
		if (mLastAccuracy > MIDDLE_ACCURACY) {
			for (int i = 0; i < mValuesIndex; i++) {
				avg += mValues[i];
			}

			avg = avg / mValuesIndex;
		}

		return avg;
	}

}
