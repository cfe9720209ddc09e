/*
 * Shows the colour-blindness test fragment on its own screen, with a button that opens the vision
 * background page, and closes itself when the fragment reports a final result through the short
 * syncResult callback.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_vision_semang_direct)
public class VisionSemangActivity extends CCSupportNetworkActivity {
	private VisionSemangFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_vision_tab_3));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming),new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent in = new Intent(VisionSemangActivity.this, VisionBasedActivity.class);
                startActivity(in);
            }
        });
		
		// The fragment comes from the layout, so it exists once onContinueCreate runs and the
		// callback is attached before any test result.
		fragment = (VisionSemangFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.setCb(new ScoreCallback() {
			@Override
			public void syncResult(int totalScore, int victoryCount, int eqCoeffient, int mixValue, float zoominAvg, String scoreJson) {
			}

			@Override
			public void syncResult(int totalScore, int victoryCount, String scoreJson) {
				// Only this three-argument result closes the screen; the other callbacks are
				// ignored.
				finish();
			}

			@Override
			public void addScore(int score) {
			}
		});
	}
}
