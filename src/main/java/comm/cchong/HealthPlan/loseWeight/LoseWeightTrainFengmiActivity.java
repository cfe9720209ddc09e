/*
 * Shows a static weight-loss page; once the base class has finished creation, its only code sets
 * the screen title to a localized string.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_lose_weight_fengmi)
public class LoseWeightTrainFengmiActivity extends CCSupportNetworkActivity {
    @Override
    protected void onContinueCreate(Bundle extra) {
        super.onContinueCreate(extra);

        setTitle(getResources().getString(R.string.cc_train_weight_fengmijianfei));
    }
}
