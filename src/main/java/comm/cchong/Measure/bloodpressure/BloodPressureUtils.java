/*
 * Maps blood pressure and heart rate readings to level codes and scores. All methods are static
 * and keep no state. getBloodPressLevel reads the shared threshold tables mHighArray and
 * mLowArray. The other two methods use only local numbers.
 */
package comm.cchong.Measure.bloodpressure;

public class BloodPressureUtils {

	public static int getBloodPressLevel(final int mHighPress, final int mLowPress) {
		int level = BLOOD_PRESSURE_NORMAL_PLUS;
		// Branches are tried top-down and the first match wins. Systolic picks the band, and
		// diastolic above the same table index raises the result one level. For example, 170/95
		// passes 160 but not 180; 95 is not above 100, so the result is LEVEL1. Either value below
		// index 0 gives LOW first, so 150/55 is LOW. By the final branch, only systolic above 120
		// or diastolic above 80 can give NORMAL_PLUS: 125/75 is NORMAL_PLUS and 115/75 is NORMAL.
		if (mHighPress < mHighArray[0] || mLowPress < mLowArray[0]) {
			// 低血压
			level = BLOOD_PRESSURE_LOW;
		} else if (mHighPress > mHighArray[4]) {
			// 重度高血压
			if (mLowPress > mLowArray[4]) {
				level = BLOOD_PRESSURE_HIGH_LEVEL3;
			} else {
				level = BLOOD_PRESSURE_HIGH_LEVEL2;
			}
		} else if (mHighPress > mHighArray[3]) {
			// 中度高血压
			if (mLowPress > mLowArray[3]) {
				level = BLOOD_PRESSURE_HIGH_LEVEL2;
			} else {
				level = BLOOD_PRESSURE_HIGH_LEVEL1;
			}
		} else if (mHighPress > mHighArray[2]) {
			// 轻度高血压
			if (mLowPress > mLowArray[2]) {
				level = BLOOD_PRESSURE_HIGH_LEVEL1;
			} else {
				// Mild systolic with diastolic not above 90 returns LEVEL4, whose value is 11.
				level = BLOOD_PRESSURE_HIGH_LEVEL4;
			}
		} else if (mHighPress < mHighArray[0] || mHighPress > mHighArray[1]
				|| mLowPress < mLowArray[0] || mLowPress > mLowArray[1]) {
			// 正常偏高
			level = BLOOD_PRESSURE_NORMAL_PLUS;
		} else {
			// 正常（理想血压）
			level = BLOOD_PRESSURE_NORMAL;
		}
		return level;
	}

    /**
     * Each upper bound is inclusive, and the score dips toward the middle. For example, 60 gives
     * 8, 95 gives 4 and 130 gives 8.
     */
    public static int getHeartRateHealth(final int heartRate) {
    	int result = 3;
    	// Rates below 50, and rates above 160, keep the starting score of 3.
    	if (heartRate < 50) {			
		} else if (heartRate <= 60) {
			result = 8;
		} else if (heartRate <= 70) {
			result = 7;
		} else if (heartRate <= 80) {
			result = 6;
		} else if (heartRate <= 90) {
			result = 5;
		} else if (heartRate <= 100) {
			result = 4;
		} else if (heartRate <= 110) {
			result = 5;
		} else if (heartRate <= 120) {
			result = 6;
		} else if (heartRate <= 160) {
			result = 8;
		}
    	
    	return result;
    }

	public static int[] getBloodPressEvaluation22(int highPress, int lowPress) {
		int[] result = null;
		result = new int[3];
		result[0] = 1;
		result[1] = 120;
		result[2] = 25;

		int nExtremeHigh[] = { 120, 150 };
		int nExtremeLow[] = { 80, 100 };

		int limit = 0;
		double frate = ((lowPress - nExtremeLow[0]) * 1.0 / 10);
		if (highPress < nExtremeHigh[0]) {
			double hrate = (highPress - nExtremeHigh[0]) * 1.0 / 15;
			if (lowPress >= nExtremeLow[0]) {
				limit = (int) (nExtremeHigh[0] + 20 * frate);
			} else {
				limit = (int) (nExtremeHigh[0] + 15 * frate);
			}

			// frate becomes the larger of the two rates.
			if (!(hrate < frate)) {
				frate = hrate;
			}
			// Worked case 85/70: hrate = -35/15 ≈ -2.33 and frate = -1. The larger is -1, so
			// nRange = -1. Since 85 < 90, result[0] = 0.
			int nRange = (int) Math.floor(frate);
			if (highPress < limit) {
				result[1] = limit;
			} else {
				result[1] = highPress;
			}
			if (nRange < 0) {
				result[0] = 1;
				result[2] = result[0] * 20 + (result[1] - 90) * 20 / 40;

				if (highPress < 90 || lowPress < 60)
					result[0] = 0;
			} else if (frate < 0.5) {
				result[0] = 1;
				result[2] = result[0] * 20 + (result[1] - 90) * 20 / 40;

				if (highPress < 90 || lowPress < 60)
					result[0] = 0;
			}
		}

		result[1] = highPress;
		// Integer division, so 85 gives 1700/90 = 18.
		result[2] = result[1] * 20 / 90;

		return result;
	}

	public final static int BLOOD_PRESSURE_LOW = 1;
	public final static int BLOOD_PRESSURE_NORMAL = 2;
	public final static int BLOOD_PRESSURE_NORMAL_PLUS = 3;
	public final static int BLOOD_PRESSURE_HIGH_LEVEL1 = 4;
	public final static int BLOOD_PRESSURE_HIGH_LEVEL2 = 5;
	public final static int BLOOD_PRESSURE_HIGH_LEVEL3 = 6;
	public final static int BLOOD_PRESSURE_HIGH_LEVEL4 = 11;
	public final static int mHighArray[] = { 90, 120, 140, 160, 180 };
	public final static int mLowArray[] = { 60, 80, 90, 100, 110 };
}
