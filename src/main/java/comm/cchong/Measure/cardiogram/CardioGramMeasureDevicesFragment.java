package comm.cchong.Measure.cardiogram;

import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.bloodpressure.BloodPressureDeviceMeasureFragment2;

/**
 * The ECG-device tab: the app has no ECG device link, so the page only offers to buy one.
 */
public class CardioGramMeasureDevicesFragment extends BloodPressureDeviceMeasureFragment2 {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        findViewById(R.id.cc_start).setVisibility(View.GONE);
    }
}
