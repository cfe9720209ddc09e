/*
 * Shows a fixed screen that only sets the heart-rate principle layout and its title on top of the
 * base network activity.
 */
package comm.cchong.Measure;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class HeartRateBasedActivity extends CCSupportNetworkActivity {

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate_based);
		setTitle(getResources().getString(R.string.cc_cardio_base_yuanli_guangdian));
	}
}
