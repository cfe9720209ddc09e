package comm.cchong.Measure.heartrate;

import comm.cchong.Measure.bloodpressure.BloodPressureDeviceMeasureFragment2;

/**
 * Heart rate from the Bluetooth blood-pressure monitor, which measures it along with the
 * pressure: the same buy/start page as the blood-pressure device tab.
 */
public class HeartRateMeasureDeviceFragment extends BloodPressureDeviceMeasureFragment2 {
}
