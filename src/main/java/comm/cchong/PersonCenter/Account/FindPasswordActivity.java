/*
 * Sends a password-recovery request for a username typed on screen and reports the outcome with
 * toasts. Input is checked locally first, and only valid input shows a progress dialog and goes to
 * the network through the activity's scheduler. The dialog is shown and dismissed under the same
 * tag, so both callbacks must keep using it to close the dialog.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.ForgetPasswordRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.InputValidator;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_find_pass)
@URLRegister(url = "cchong://account/find_password/")
public class FindPasswordActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.findpass_edittext_phone)
    private EditText mPhoneEdit;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.find_pass_title);
    }

    /**
     * Empty input and input rejected by InputValidator each stop with their own toast, and no
     * request is sent.
     */
    @ClickResponder(idStr = "findpass_button_submit")
    protected void onSubmitPhone(View btn) {
        String phone = mPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_username_hint);
        } else if (!InputValidator.isUsernameValid(mPhoneEdit.getText().toString())) {
            showToast(R.string.register_username_err);
        } else {
            showDialog(R.string.submitting, "submitting");
            getScheduler().sendOperation(new ForgetPasswordRequest(phone, new BaseHttpRequest.Callback() {
                @Override
                public void operationExecutedFailed(BaseHttpRequest req, Exception ex) {
                    FindPasswordActivity.this.dismissDialog("submitting");
                    FindPasswordActivity.this.showToast(ex.toString());
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result res) {
                    // Any result string other than "success" is reported as a network error; in
                    // both cases the dialog closes and the activity finishes.
                    ForgetPasswordRequest.ForgetResult result = (ForgetPasswordRequest.ForgetResult) res.getData();
                    if (result.result.equals("success")) {
                        FindPasswordActivity.this.showToast(R.string.pass_link_sent);
                    } else {
                        FindPasswordActivity.this.showToast(R.string.default_network_error);
                    }
                    FindPasswordActivity.this.dismissDialog("submitting");
                    FindPasswordActivity.this.finish();
                }
            }));
        }
    }
}
