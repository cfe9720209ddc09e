/*
 * Form for adding a family member. The save button checks that the mobile and relation fields are
 * non-empty and copies them into strMobile and strRelation, then AddFamilyUser sends an
 * AddFamilyOperation for the current user. The request goes through sendBlockOperation with a
 * progress message. The reply's msg is always shown, but the screen closes only when the status is
 * "success".
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_edit_patient_profile)
public class FamilyProfileEditActivity40 extends CCSupportNetworkActivity {
	@ViewBinding(id = R.id.edit_mobile)
	protected EditText mMobile;
	@ViewBinding(id = R.id.edit_relation)
	protected EditText mRelation;	
	@ViewBinding(id = R.id.button_save)
	protected Button mSaveProfile;
			
	/**
	 * Set by the click handler just before AddFamilyUser, which reads them to build the request.
	 */
	private String strMobile;
	private String strRelation;
	
	public void AddFamilyUser(){
	      try {
	    	  // Only success is overridden, so failures get ToastErrorListener's own handling.
	    	  ToastErrorListener listener = new ToastErrorListener(getApplicationContext()){
				@Override
				public void operationExecutedSuccess(BaseHttpRequest request,
							BaseHttpRequest.Result result) {
					
					try{
						AddFamilyOperation.AddFamilyResult add_result = (AddFamilyOperation.AddFamilyResult)result.getData();
						
						Toast.makeText(FamilyProfileEditActivity40.this, add_result.msg, Toast.LENGTH_SHORT).show();
						// Any other status keeps the form open with the entered values so the user
						// can correct them.
						if ("success".equals(add_result.status)) {
							FamilyProfileEditActivity40.this.finish();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}    
			};
				
			UserInfo myAccount = BloodApp.getInstance().getCCUser();
	        AddFamilyOperation operation = new AddFamilyOperation(myAccount.Username, strMobile, strRelation, listener);
	        getScheduler().sendBlockOperation(this, operation, getString(R.string.adding_family));
	      } catch (Exception e1) {
	    	  e1.printStackTrace();
	      }
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(R.string.editpatientprofile_title);
		mSaveProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strMobile = mMobile.getText().toString();
				strRelation = mRelation.getText().toString();	

 		        // An empty mobile reuses the registration username error text. Only emptiness is
 		        // checked here, not the number's format.
 		        if (TextUtils.isEmpty(strMobile)) {
		            showToast(R.string.register_username_err);
		            return;
		        }		        
 		        if (TextUtils.isEmpty(strRelation)) {
				    showToast(R.string.register_relation_err);
				    return;
				}
		        AddFamilyUser();
			}
		});
	}
	 
}
