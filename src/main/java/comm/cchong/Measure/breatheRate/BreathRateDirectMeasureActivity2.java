/*
 * Shows the sound-based breath-rate fragment on its own screen, with the sound title and the
 * fragment's result view turned off. This activity registers no callback and stores nothing
 * itself.
 */
package comm.cchong.Measure.breatheRate;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_direct_measure_breathrate2)
public class BreathRateDirectMeasureActivity2 extends CCSupportNetworkActivity {

	private BreathRateSoundFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_breathrate_title_sound));
		fragment=(BreathRateSoundFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.setMbShowResult(false);
	}
	
}
