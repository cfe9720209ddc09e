/*
 * Shows the single-screen cardiogram measurement: the layout embeds a CardioGramFragment, and
 * onContinueCreate sets the title and looks that fragment up by its layout id.
 */
package comm.cchong.Measure.cardiogram;

import android.os.Bundle;

import com.fennonex.cardioface.CardioGramFragment;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_hand_input_cardiogram)
public class CardioGramDirectMeasureActivity extends CCSupportNetworkActivity {
	private CardioGramFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle("心电图测量");
		// The cast holds only while R.id.fragment declares a CardioGramFragment.
		fragment = (CardioGramFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
	}


}
