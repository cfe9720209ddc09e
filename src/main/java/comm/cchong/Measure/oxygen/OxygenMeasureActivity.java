/*
 * Hosts the oxygen fragment of its layout and gives it a callback. The callback's three-argument
 * syncResult stores the value under "oxygen", shows a stored toast and, when showResult is false,
 * closes the screen. showResult is read both there and for setMbShowResult, so a subclass that
 * overrides it changes both.
 */
package comm.cchong.Measure.oxygen;

import android.os.Bundle;
import android.widget.Toast;

import com.fennonex.cardioface.OxygenFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

/**
 * Blood-oxygen measurement from the measure menu: stores the value and opens the result screen.
 */
@ContentView(id = R.layout.activity_measure_oxygen)
public class OxygenMeasureActivity extends CCSupportNetworkActivity {

    protected boolean showResult() {
        return true;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_data_oxygen));

        // The cast holds only while R.id.fragment in the layout is an OxygenFragment.
        OxygenFragment fragment = (OxygenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int score) {
            }

            @Override
            public void syncResult(int testType, int testID, int nScore, int nMaxScore, float nIndex, String strDesc) {
            }

            @Override
            public void syncResult(int testID, int nIndexID, String value) {
                // The value string is written as given, with the extra "type:mobile;".
                BodyCheckStore.writeDataWithExtra(OxygenMeasureActivity.this, "oxygen", value, "type:mobile;");
                Toast.makeText(OxygenMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                // With showResult true the screen stays open after storing.
                if (!showResult()) {
                    finish();
                }
            }
        });
        fragment.setMbShowResult(showResult());
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
    }
}
