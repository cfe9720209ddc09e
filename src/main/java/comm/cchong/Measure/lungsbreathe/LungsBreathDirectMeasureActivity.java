/*
 * Hosts the microphone breath test without tabs. It takes the LungsBreatheFragment declared in its
 * layout and turns off that fragment's own result screen. It then closes itself as soon as the
 * fragment reports a result through the callback.
 */
package comm.cchong.Measure.lungsbreathe;

import android.os.Bundle;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_hand_input_lungsbreath)
public class LungsBreathDirectMeasureActivity extends CCSupportNetworkActivity {

    private LungsBreatheFragment fragment;
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.cc_measure_lungsbreath_title));
        // The fragment is looked up in the inflated layout by id; if the layout lacks it, fragment
        // is null and setCb throws.
        fragment = ((LungsBreatheFragment)getSupportFragmentManager().findFragmentById(R.id.fragment));
        fragment.setCb(new ScoreCallback() {

            @Override
            public void syncResult(int type, int result, String data) {
                // The fragment calls this string-result variant right after storing its value, so
                // the activity closes once the reading is saved.
                finish();
            }

            @Override
            public void syncResult(int type, int result, int systolic,
                                   int diastolic, float heartRate, String data) {

            }
            @Override
            public void addScore(int amount) {
            }
        });
        fragment.setMbShowResult(false);
    }

}
