/*
 * Shows the health plan screen: it sets the activity title and then asks the HealthPlanFragment
 * embedded in the layout under R.id.fragment to hide its own title. The cast fails if that slot
 * holds another type.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_health_plan)
public class HealthPlanActivity extends CCSupportNetworkActivity {
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.tab_bar_health_plan));
	
		HealthPlanFragment fragment = (HealthPlanFragment)  this.getSupportFragmentManager().findFragmentById(R.id.fragment);
		fragment.hideTitle();
	}

}
