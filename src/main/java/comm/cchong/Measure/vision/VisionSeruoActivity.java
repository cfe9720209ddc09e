/*
 * Hosts the VisionSeruoFragment declared in the layout named by @ContentView, with an action-bar
 * button that opens VisionBasedActivity. The callback closes this activity when the fragment
 * reports through the three-argument syncResult; the other two callback methods do nothing.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_vision_seruo_direct)
public class VisionSeruoActivity extends CCSupportNetworkActivity {
	private VisionSeruoFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setTitle(getResources().getString(R.string.cc_measure_vision_tab_4));

		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.cc_cardio_base_shuoming),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VisionSeruoActivity.this,
								VisionBasedActivity.class);
						startActivity(intent);
					}
				});

		// Relies on the fragment being declared in the layout with the id R.id.fragment.
		fragment = (VisionSeruoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		fragment.setCb(new ScoreCallback() {
			@Override
			public void syncResult(int personalInfoScore, int frSiftScore,
					int speed, int feature, float vital, String optionStr) {
			};

			@Override
			public void syncResult(int persnalInfoScore, int frSiftScore,
					String optionStr) {
				// Finishing here returns the user to the previous screen once the fragment reports
				// its result.
				finish();
			};

			@Override
			public void addScore(int frSiftScore) {
			};

		});
	};

}
