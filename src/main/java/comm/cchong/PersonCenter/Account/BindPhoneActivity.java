/*
 * Lets a signed-in user bind a phone number and password to the current account, or skip that
 * step. The "hw28" intent argument decides in onContinueCreate whether the skip button is shown.
 * Submit validates both fields and posts a "userBind" request carrying the current user's Username
 * and Type. On a "success" response, the returned user replaces the app's current user, the
 * credentials are written to preferences, and the activity finishes with RESULT_OK. Skip also
 * finishes with RESULT_OK, and so does a RESULT_OK result for request code ACTIVATE_REQ.
 */
package comm.cchong.PersonCenter.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GenericRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.InputValidator;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.login.MiPushSync;
import comm.cchong.net.UserInfo;

@URLRegister(url = "cchong://register/bindphone/")
@ContentView(id = R.layout.activity_bind_phone)
public class BindPhoneActivity extends CCSupportNetworkActivity {

    /**
     * Request code that onActivityResult matches; a RESULT_OK for it closes this screen with
     * RESULT_OK as well.
     */
    private static final int ACTIVATE_REQ = 68;

    @ViewBinding(id = R.id.login_edittext_password)
    protected EditText mPasswordEdit;

    @ViewBinding(id = R.id.bindphone_button_skip)
    protected View mSkipButton;

    /**
     * Filled from the intent extra "hw28"; the field starts as true, so the skip button is shown
     * unless injection sets it to false.
     */
    @IntentArgs(key = "hw28")
    protected boolean mShowSkip = true;

    @ViewBinding(id = R.id.bindphone_textedit_phone)
    protected EditText mPhoneEdit;

    @ViewBinding(id = R.id.bindphone_button_submit)
    protected View mSubmit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair ACTIVATE_REQ plus RESULT_OK is handled here; every other result is passed
        // to the base class unchanged.
        if (requestCode == ACTIVATE_REQ && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // GONE rather than INVISIBLE, so a hidden skip button takes no layout space.
        if (mShowSkip) {
            mSkipButton.setVisibility(View.VISIBLE);
        } else {
            mSkipButton.setVisibility(View.GONE);
        }
    }

    @ClickResponder(idStr = "bindphone_button_submit")
    protected void onSubmitPhone(View v) {
        final String phone = mPhoneEdit.getText().toString();
        final String password = mPasswordEdit.getText().toString();
        // The phone is checked with the username rule first, then the password; the first failing
        // check shows its toast and no request is sent.
        if (!InputValidator.isUsernameValid(phone)) {
            showToast(R.string.register_username_err);
        } else if (!InputValidator.isPasswordValid(password)) {
            showToast(R.string.register_password_err);
        } else {

            // The dialog is tagged "loading" so the callbacks can dismiss it by that tag;
            // disabling submit keeps a second bind request from starting while one is pending.
            showDialog(R.string.loading, "loading");
            mSubmit.setEnabled(false);

            String apiUrl = "http://www.health-app.example/api/do_v2.php";

            // Parameters are alternating key/value pairs; the response JSON is parsed into
            // BindPhoneResponse and handed to the callback as res.getData().
            GenericRequest bindPhoneRequest = new GenericRequest(apiUrl, BindPhoneResponse.class, new String[] { "Action",
                    "userBind", "third_username", BloodApp.getInstance().getCCUser().Username, "third_usertype",
                    BloodApp.getInstance().getCCUser().Type, "mobile", phone, "password", password }, G7HttpMethod.POST,
                    new BaseHttpRequest.Callback() {

                        @Override
                        public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
                            // Also reached from the success callback with a null exception when
                            // the response is empty or has an unexpected status, so every such
                            // path ends with the generic network-error toast.
                            mSubmit.setEnabled(true);
                            dismissDialog("loading");
                            showToast(R.string.default_network_error);
                        }

                        @Override
                        public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result res) {
                            // Re-enabled on every response, so the user can retry after a "failed"
                            // status.
                            mSubmit.setEnabled(true);
                            if (res != null && res.getData() != null) {
                                dismissDialog("loading");
                                final BindPhoneResponse response = (BindPhoneResponse) res.getData();
                                // "success" completes the bind; "failed" shows the server's msg
                                // and keeps the screen open; any other status is treated like a
                                // network failure.
                                if (response.mStatus.equals("success")) {
                                    showToast(getString(R.string.bindphone_bind_succ));

                                    // The returned user gets the typed password before it becomes
                                    // the app's current user, so the stored user carries the
                                    // credentials that were just bound.
                                    UserInfo user = response.mUsr;
                                    user.setPassword(password);
                                    BloodApp.getInstance().setCCUser(user);
                                    // 同步小米云推送的 regid
                                    MiPushSync.trySyncMiRegID(getApplicationContext());
                                    // set preference
                                    PreferenceUtils.set(getApplication(), "cc1", user.Username);
                                    // Keys "cc1" to "cc4" hold the username, password, Fix and
                                    // FixTime; each successful bind overwrites them.
                                    PreferenceUtils.set(getApplication(), "cc2", password);
                                    PreferenceUtils.set(getApplication(), "cc3", user.Fix);
                                    PreferenceUtils.set(getApplication(), "cc4",
                                            user.FixTime);

                                    // RESULT_OK tells the caller that the bind finished, after
                                    // which this screen closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else if (response.mStatus.equals("failed")) {
                                    showToast(response.mMsg);
                                } else {
                                    operationExecutedFailed(operation, null);
                                }
                            } else {
                                // A null result or null data goes to the failure handler, which
                                // also dismisses the loading dialog.
                                operationExecutedFailed(operation, null);
                            }
                        }
                    });

            // Only queues the request; the callbacks above run when it completes.
            bindPhoneRequest.sendOperation(getScheduler());

        }
    }

    @ClickResponder(idStr = "bindphone_button_skip")
    public void skip(View v) {
        // Returns the same RESULT_OK as a successful bind, so the caller cannot tell the two apart
        // from the result code.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Holds the bind response: the status string, a message shown on "failed", and the user object
     * under "res".
     */
    public static class BindPhoneResponse extends JSONableObject {
        @JSONDict(key = "status")
        protected String mStatus;

        @JSONDict(key = "msg")
        protected String mMsg;

        @JSONDict(key = "res")
        protected UserInfo mUsr;
    }
}
