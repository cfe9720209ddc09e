/*
 * Shows two calibration choices. Each button opens its own activity through NV.o, and only the
 * Bluetooth path passes an extra, "fixMode" true.
 */
package comm.cchong.Measure;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.bloodpressure.BloodPressureBTFixActivity;

/**
 * Calibration guide opened by the measuring screens' "fix" button: calibrate by entering cuff
 * values by hand, or with the Bluetooth monitor.
 */
public class MeasureFixGuideActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // The layout is set here rather than through @ContentView. The findViewById calls below
        // only find the buttons because they run after this line.
        setContentView(R.layout.activity_measure_fix_guide);
        setTitle(getString(R.string.jiaozhun_txt));

        findViewById(R.id.fix_by_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MeasureFixGuideActivity.this, MeasureFixByHandActivity.class);
            }
        });
        findViewById(R.id.fix_by_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MeasureFixGuideActivity.this, BloodPressureBTFixActivity.class, "fixMode", true);
            }
        });
    }
}
