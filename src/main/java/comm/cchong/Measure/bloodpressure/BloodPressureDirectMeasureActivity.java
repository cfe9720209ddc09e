/*
 * Activity that hosts a BloodPressureFragment declared in the layout named by the ContentView
 * annotation. When the fragment reports a result through the three-argument callback, the comments
 * string is stored as a bloodPressure record tagged type:mobile, a stored message is shown and the
 * screen closes.
 */
package comm.cchong.Measure.bloodpressure;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.BloodPressureFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id=R.layout.activity_hand_input_bloodpressure)
public class BloodPressureDirectMeasureActivity extends CCSupportNetworkActivity
{
	private BloodPressureFragment fragment;
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_bloodpress_title));
		
		// The fragment must be declared in the layout under id fragment, because the cast and
		// setCb are applied to it directly during onContinueCreate.
		fragment = (BloodPressureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		
		fragment.setCb(new ScoreCallback() {
			
			@Override
			public void syncResult(int TIsLung, int NIBP_S, int NIBP_D, int PR, float Temp, String comments)
			{
			}
			
			@Override
			public void syncResult(int systolic, int diastolic, String comments)
			{
			    // Only the comments string is written; systolic and diastolic are not stored as
			    // separate values.
			    BodyCheckStore.writeDataWithExtra(BloodPressureDirectMeasureActivity.this, "bloodPressure", comments, "type:mobile;");
			    Toast.makeText(BloodPressureDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void addScore(int code)
			{
			}
		});
		
		// The fragment's own result display is turned off since this activity stores the data and
		// finishes instead; the ad flag comes from the application-wide BloodApp instance.
		fragment.setShowResult(false);
		fragment.setShowAD( BloodApp.getInstance().mbMeasureAD );
	}
}
