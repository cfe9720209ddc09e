/*
 * Reuses the hearing-test layout, looks up its ListenMeasureFragment and installs a ScoreCallback
 * whose frequency-range method just finishes the activity. The other two callback methods are
 * empty, so the range values reported here are discarded.
 */
package comm.cchong.Measure.listening;

import android.os.Bundle;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_measure_listening)
public class ListenDirectMeasureActivity extends CCSupportNetworkActivity {
	/*
	 * 
	 * 听力测试完成后直接结束页面，不跳转结果页面
	 */
	private ListenMeasureFragment fragment;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_listen_title));
		// The cast assumes the layout's R.id.fragment is a ListenMeasureFragment; any other
		// fragment type there throws ClassCastException.
		fragment = (ListenMeasureFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		fragment.setCb(new ScoreCallback() {

			@Override
			public void syncResult(int minFrec, int maxFrec, String content) {
				// minFrec, maxFrec and content are not used; finishing returns to whichever screen
				// started this one.
				finish();
			}

			@Override
			public void syncResult(int avg, int minPressure, int maxPressure,
					int iks, float hr, String hrv) {
			}

			@Override
			public void addScore(int score) {
			}
		});
	}
}
