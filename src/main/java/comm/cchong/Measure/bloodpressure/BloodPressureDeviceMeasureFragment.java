package comm.cchong.Measure.bloodpressure;

import android.view.View;

import comm.cchong.BloodAssistantPro.R;

/**
 * The device tab outside Chinese locales: starts the Bluetooth monitor; buying goes through a
 * WeChat contact, so that button is hidden.
 */
public class BloodPressureDeviceMeasureFragment extends BloodPressureDeviceMeasureFragment2 {

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        findViewById(R.id.cc_buy).setVisibility(View.GONE);
    }
}
