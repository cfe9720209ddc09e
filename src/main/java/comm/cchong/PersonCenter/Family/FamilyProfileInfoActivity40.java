/*
 * Shows the family list screen and opens FamilyProfileEditActivity40 when the add-member view is
 * tapped.
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_patient_info_list_40)
public class FamilyProfileInfoActivity40 extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.add_family_number)
	private View mAddFamilyNumber;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(getString(R.string.cc_usercenter_my_family));
		// Launches the edit form with no extras; the form takes the member details from its own
		// input fields.
		mAddFamilyNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.o(FamilyProfileInfoActivity40.this, FamilyProfileEditActivity40.class);
			}

		});

	}
}
