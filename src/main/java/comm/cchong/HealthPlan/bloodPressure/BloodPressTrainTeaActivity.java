/*
 * Shows a screen built entirely from its layout, setting only the title from a string resource
 * after the base class's create step; it contains no other logic.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_blood_pressuare_tea)
public class BloodPressTrainTeaActivity extends CCSupportNetworkActivity {
    private boolean mInited = false;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.blood_press_tea_title));
    }
}
