/*
 * Shows the measurement-failed screen, whose re-measure button just calls onBackPressed, so the
 * user returns to whatever screen opened it.
 */
package comm.cchong.Measure.heartrate;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class HeartRateFailedActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_failed);
        setTitle(getResources().getString(R.string.cc_measure_failed));
        findViewById(R.id.btn_remeasure).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
