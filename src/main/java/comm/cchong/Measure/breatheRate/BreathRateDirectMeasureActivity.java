/*
 * Hosts a breath-rate fragment taken from its layout. When the fragment reports a result string,
 * the activity saves it as a "breathRate" record tagged "type:mobile;", shows a stored toast, and
 * closes. The fragment is configured once in onContinueCreate with a callback, a hidden result
 * view and the app-wide ad flag.
 */
package comm.cchong.Measure.breatheRate;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.BreathRateCardioFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_direct_measure_breathrate)
public class BreathRateDirectMeasureActivity extends CCSupportNetworkActivity {

	private BreathRateCardioFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_breathrate_title_cardio));
		fragment=(BreathRateCardioFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Only the three-argument syncResult acts. addScore and the six-argument overload do
		// nothing.
		fragment.setCb(new ScoreCallback(){

			@Override
			public void syncResult(int userid, int timestamp, String result) {
				BodyCheckStore.writeDataWithExtra(BreathRateDirectMeasureActivity.this, "breathRate", result, "type:mobile;");
				Toast.makeText(BreathRateDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				// Closing right after the save means one measurement ends this screen.
				finish();
				
			}

			@Override
			public void addScore(int score) {
				
			}

			@Override
			public void syncResult(int userid, int timestamp, int hrv, int heartrate, float breathrate, String result) {
				
			}
			
		}
		);
		// The fragment's own result display is turned off because this activity closes on the
		// result instead.
		fragment.setMbShowResult(false);
		fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
	}

}
