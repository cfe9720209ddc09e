/*
 * Shows the depression questionnaire fragment on its own titled screen. onContinueCreate finds the
 * fragment declared in the layout and installs a callback whose three-value result closes the
 * activity once the answers are submitted and stored.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_hand_input_xinliyiyu)
public class XinliYiyuDirectMeasureActivity extends CCSupportNetworkActivity
{

    private XinliYiyuzhengFragment fragment;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.cc_measure_xinli_yiyu_title));
        // The layout must declare a XinliYiyuzhengFragment with id fragment.
        fragment = (XinliYiyuzhengFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setMbShowResult(true);
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int i) {

            }

            @Override
            public void syncResult(int sys, int dia, String string) {
                finish();
            }

            @Override
            public void syncResult(int hr, int hrv, int ri, int hrs, float kkk, String wave) {

            }
        });
        // The final setting is false, so a submit stores the verdict and closes this screen
        // without opening the result activity.
        fragment.setMbShowResult(false);
    }
}
