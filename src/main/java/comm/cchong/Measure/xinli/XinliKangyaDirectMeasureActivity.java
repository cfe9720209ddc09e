/*
 * Hosts the heart-rate face fragment of its layout with result display turned off. When the
 * fragment's three-argument syncResult delivers the score string, it is stored under
 * "xinliKangya", a stored toast shows and the screen closes.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;
import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

/**
 * Stress-resistance test from the data recorder: stores the score and returns.
 */
@ContentView(id = R.layout.activity_measure_kangya)
public class XinliKangyaDirectMeasureActivity extends CCSupportNetworkActivity {

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_data_xinli_kangya));
        // The cast requires R.id.fragment in the layout to be a WidgetHeartrateFaceFragment.
        WidgetHeartrateFaceFragment fragment = (WidgetHeartrateFaceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int i) {
            }

            // Only the string reaches the store; the two ints are unused.
            @Override
            public void syncResult(int sys, int dia, String score) {
                BodyCheckStore.writeDataWithExtra(XinliKangyaDirectMeasureActivity.this, "xinliKangya", score, "type:mobile;");
                Toast.makeText(XinliKangyaDirectMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                finish();
            }

            // The other callbacks are ignored.
            @Override
            public void syncResult(int hr, int hrv, int ri, int hrs, float kkk, String wave) {
            }
        });
        fragment.setMbShowResult(false);
    }
}
