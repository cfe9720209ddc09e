package comm.cchong.Measure.stature;

import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Measure.bloodpressure.BloodPressureDeviceMeasureFragment2;

/**
 * The smart-scale tab: the app has no scale link, so the page only offers to buy one.
 */
public class WeightDeviceFragment extends BloodPressureDeviceMeasureFragment2 {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        findViewById(R.id.cc_start).setVisibility(View.GONE);
    }
}
