/*
 * Hosts the HeartRateFragment declared in the layout for a single phone measurement. It installs a
 * callback, turns off the fragment's own result display and passes on the app-wide ad flag. When
 * the fragment reports the three-argument syncResult, the JSON is stored under "heartRate" tagged
 * "type:mobile;", a saved toast is shown and the activity closes. addScore and the six-argument
 * syncResult do nothing here.
 */
package comm.cchong.Measure.heartrate;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.HeartRateFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_hand_input_heartrate)
public class HeartRateDirectMeasureActivity extends CCSupportNetworkActivity {

    private HeartRateFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));

        // The layout must contain a HeartRateFragment with id fragment; if it is absent, the setCb
        // call on the null result throws.
        fragment = (HeartRateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int heartRate) {

            }

            @Override
            public void syncResult(int heartRate, int sysPressure, int sysTime, int sportState, float prop, String json) {

            }

            @Override
            public void syncResult(int heartRate, int sysPressure, String json) {
                BodyCheckStore.writeDataWithExtra(HeartRateDirectMeasureActivity.this, "heartRate", json, "type:mobile;");
                Toast.makeText(HeartRateDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                // Closing right after the save returns the user to the caller, since this screen
                // shows no result of its own.
                finish();
            }
        });

        // Result display is off because this activity finishes as soon as a result arrives.
        fragment.setMbShowResult(false);
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
    }
}
