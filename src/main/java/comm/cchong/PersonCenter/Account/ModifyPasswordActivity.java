/*
 * Lets the current user change their password. save checks the three input fields locally, then
 * changePWD sends a ChangePasswordRequest through the activity scheduler, and a listener handles
 * the reply. save must store the new and old passwords in mNewPassowrd and mOldPassword before it
 * calls changePWD, because both the request and the success callback read those fields rather than
 * the text views. save shows a progress dialog tagged "a", and the listener dismisses it on either
 * outcome. On success the cached user and the "cc2" preference take the new password, and the
 * screen closes.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.userapi.ChangePasswordRequest;
import comm.cchong.PersonCenter.userapi.ChangePasswordResult;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_modify_password)
public class ModifyPasswordActivity extends CCSupportNetworkActivity {
            	
	@ViewBinding(id = R.id.modifypassword_edittext_psw)
	private TextView mPasswordView;
	@ViewBinding(id = R.id.modifypassword_edittext_new_psw)
	private TextView mNewPasswordView;
	@ViewBinding(id = R.id.modifypassword_edittext_confirm_psw)
	private TextView mConfirmPasswordView;
	@ViewBinding(id = R.id.modifypassword_button_save, click = "save")
	private Button mSaveButton;
	
	/**
	 * Set only by save, once every check has passed. The listener reads it later, when the reply
	 * arrives, so it must not change while a request is in flight.
	 */
	private String mNewPassowrd = "";
	private String mOldPassword = "";
	
	public void changePWD(){
	      try {
	    	  ToastErrorListener listener = new ToastErrorListener(getApplicationContext()){
				@Override
				public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
					// Dismisses the dialog tagged "a" that save opened, before the superclass
					// handles the failure.
					dismissDialog("a");
					super.operationExecutedFailed(request, e);
				}

				@Override
				public void operationExecutedSuccess(BaseHttpRequest request,
						BaseHttpRequest.Result result) {
					dismissDialog("a");
					try{
						ChangePasswordResult response = (ChangePasswordResult)result.getData();
						
						// Any status other than "success" leaves the cached password untouched and
						// shows the server's msg instead. The screen stays open so the user can
						// retry.
						if ("success".equals(response.status)){
							// Updates the in-memory user and stores it back through setCCUser, so
							// the next save compares against the new password.
							UserInfo myAccount = BloodApp.getInstance().getCCUser();
							myAccount.setPassword(mNewPassowrd);
							BloodApp.getInstance().setCCUser(myAccount);
							
							Toast.makeText(ModifyPasswordActivity.this, getString(R.string.modifypassword_modify_success), Toast.LENGTH_LONG).show();
							PreferenceUtils.set(getApplication(), "cc2", mNewPassowrd);
							finish();
						}else {
							Toast.makeText(ModifyPasswordActivity.this, response.msg, Toast.LENGTH_LONG).show();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
			    }    
			};
			UserInfo myAccount = BloodApp.getInstance().getCCUser();
	        // Takes the username from the currently cached user; the passwords come from the
	        // fields that save set.
	        ChangePasswordRequest operation = new ChangePasswordRequest(myAccount.Username, mOldPassword, mNewPassowrd, listener);
	        getScheduler().sendOperation(operation);
	      } catch (Exception e1) {
	    	  e1.printStackTrace();
	      }		
	}
		
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		//进入页面默认title
		setTitle(R.string.modify_password);
	}
	
	public void save(View v) {
		String oldPW = mPasswordView.getText().toString();
		
		// 原密码
		if (TextUtils.isEmpty(oldPW)) {
			showToast(R.string.modifypassword_psw_empty);
			return;
		} else {
			UserInfo myAccount = BloodApp.getInstance().getCCUser();
			// The old password is checked against the locally cached user before any network call,
			// so a wrong entry is rejected without a request.
			if (!oldPW.equals(myAccount.Password)) {
				showToast(R.string.modifypassword_psw_not_matched);
				return;			
			}			
		}
		
		String newPW = mNewPasswordView.getText().toString();
		String confirmPW = mConfirmPasswordView.getText().toString();
		
		// 新密码
		if (TextUtils.isEmpty(newPW)) {
			showToast(R.string.modifypassword_new_psw_empty);
			return;			
		} else if (oldPW.equals(newPW)) {
			showToast(R.string.modifypassword_psw_same);
			return;
		} else if (newPW.length() < 6 || newPW.length() > 100) {
            showToast(R.string.register_password_err);
            return;
        }
		
		// 重复输入新密码
		if (TextUtils.isEmpty(confirmPW)) {
			showToast(R.string.modifypassword_confirm_psw_empty);
			return;						
		} else if (!newPW.equals(confirmPW)) {
			showToast(R.string.modifypassword_confirm_psw_not_matched);
			return;									
		}
		
		mNewPassowrd = newPW;
		mOldPassword = oldPW;
		// The tag "a" must match the one the listener dismisses in changePWD.
		showDialog(new ProgressDialogFragment().setTitle(getString(R.string.submitting)), "a");
		changePWD();
	}
	
	@Override
	protected void showToast(String text, int duration) {
		// toast with a custom layout instead of the default one
		TextView wechat_like_toast = (TextView) getLayoutInflater().inflate(R.layout.view_modifypassword_toast, null);
		wechat_like_toast.setText(text);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(duration);
		toast.setView(wechat_like_toast);
		toast.show();
	}
}
