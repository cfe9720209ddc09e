/*
 * Abstract base for login screens that holds the shared dialog tag, the input checks and the
 * failure reporting. login requires both fields to be filled, then closes any open login dialog
 * before it optionally opens a new one, so at most one is shown at a time.
 */
package comm.cchong.PersonCenter.Account;

import android.content.Intent;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public abstract class LoginActivity40 extends CCSupportNetworkActivity {
    protected static final String LOGIN_DIALOG = "login";
    protected static final int INT_LOGIN_DIALOG = 8182;

    protected void gotoLoginByTencent()
    {
    }

    protected void gotoLoginBySina()
    {
    }

    /**
     * Shortcut that always shows the progress dialog.
     */
    protected void login(int url, String phone, String password, int requestCode) {
        this.login(url, phone, password, requestCode, true);
    }

    protected void login(int url, String phone, String password, int requestCode, boolean showDialog) {

        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.login_username_hint);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.login_password_hint);
            return;
        }

        dismissDialog(LOGIN_DIALOG);
        if (showDialog) {
            showDialog(R.string.loggingin_hint, LOGIN_DIALOG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 39 always closes this screen and passes RESULT_OK up only when the child
        // returned it; other codes go to the superclass.
        if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
            }
            finish();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * HTTP 401 means bad credentials, a null exception gets the generic network message, and
     * anything else shows the exception text. The instanceof test is false for null, so a null
     * exception reaches the second branch.
     */
    protected void onLoginFailed(Exception ex) {
        dismissDialog(LOGIN_DIALOG);

        if (ex instanceof BaseHttpRequest.ResponseException && ((BaseHttpRequest.ResponseException) ex).getHttpCode() == 401) {
            showToast(R.string.username_error);
        } else if (ex == null) {
            showToast(R.string.default_network_error);
        } else {
            showToast(ex.toString());
        }
    }
}
