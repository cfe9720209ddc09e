/*
 * Hosts the quiz fragment declared in its layout as a standalone screen. It turns off the
 * fragment's own result screen and gives it a callback that closes this activity once a result is
 * synced. Score updates and the six-argument sync are ignored.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_hand_input_xinlizibi)
public class XinliZibiDirectMeasureActivity extends CCSupportNetworkActivity {
    private XinliZibizhengFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        this.setTitle(this.getResources().getString(R.string.cc_measure_xinli_zibi_title));
        fragment = (XinliZibizhengFragment)this.getSupportFragmentManager().findFragmentById(R.id.fragment);

        // The fragment calls the three-argument syncResult after storing a result, so submitting
        // the quiz ends this screen.
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int type, int personIdentifer, String resultTxt) {
                finish();
            }

            @Override
            public void syncResult(int systolic, int itsType, int high, int low, float basetime, String heart) {

            }
        });
        fragment.setMbShowResult(false);
    }
}
