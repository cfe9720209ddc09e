/*
 * Shows an instructions screen whose first button leaves as Back would, returning to the screen
 * that opened it, and whose second opens VisionTrainFocusActivity on top.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;

public class VisionBasedActivity extends CCSupportNetworkActivity {
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState); 
        // The layout has to supply goto_test and goto_doex, since both are looked up right after.
        this.setContentView(R.layout.activity_vision_based);
        this.setTitle(getResources().getString(R.string.cc_cardio_base_shuoming));
        this.findViewById(R.id.goto_test).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the Back behaviour rather than an intent, so no new activity is started.
                VisionBasedActivity.this.onBackPressed();
            }
        });
        this.findViewById(R.id.goto_doex).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(VisionBasedActivity.this, VisionTrainFocusActivity.class);
                VisionBasedActivity.this.startActivity(i);
            }
        });
    }
}
