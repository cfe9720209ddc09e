/*
 * Registration screen that also offers social sign-in through the login flow it inherits from
 * LoginActivity40_V2. gotoRegister validates the trimmed username, the password and the terms
 * checkbox, shows the "register" dialog, copies the values into mUserName and mPassword, and calls
 * registerMe, which sends a RegisterRequest through the scheduler. On success the returned user,
 * with the typed password set on it, becomes the cached user, its credentials are saved under the
 * "cc1" to "cc4" preferences, and the screen closes. Failures go to onLoginFailed, and other
 * statuses show the server message. Typed values move between this screen and the login screen
 * under the extra keys "k2" and "k3".
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Utility.CharacterUtil;
import comm.cchong.Common.Utility.InputValidator;
import comm.cchong.Common.Utility.UsageUploader;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.login.MiPushSync;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_register_40)
public class RegisterActivity40 extends LoginActivity40_V2 {

    /**
     * Tag shared by showDialog in gotoRegister and by the dismissDialog calls in onLoginFailed and
     * in the non-success branch of registerMe.
     */
    private static final String REGISTER_DIALOG = "register";

    @ViewBinding(id = R.id.register_edittext_username)
    private EditText mUsernameEdit;
    @ViewBinding(id = R.id.register_edittext_password)
    private EditText mPasswordEdit;
    @ViewBinding(id = R.id.register_checkbox_terms)
    private CheckBox mCheckbox;

    private String mPassword;
    private String mUserName;

    /**
     * Opens CChongLoginActivity40 with the untrimmed username and password, under the same "k2"
     * and "k3" keys that parseExtras reads.
     */
    protected void gotoLgoin() {
        NV.o(this, CChongLoginActivity40.class,
                "k2", mUsernameEdit.getText().toString(),
                "k3", mPasswordEdit.getText().toString());
    }

    @ClickResponder(idStr = "register_button_reg")
    protected void gotoRegister(View v) {
        String username = mUsernameEdit.getText().toString().trim();
        if (!InputValidator.isUsernameValid(username)) {
            showToast(R.string.register_username_err);
            return;
        }

        String password = mPasswordEdit.getText().toString().trim();
        if (!InputValidator.isPasswordValid(password)) {
            showToast(R.string.register_password_err);
            return;
        }

        if (!mCheckbox.isChecked()) {
            showToast(R.string.register_terms_err);
            return;
        }

        // The dialog appears only after all three checks pass, so an early return never leaves it
        // open.
        showDialog(R.string.registering_hint, REGISTER_DIALOG);

        // The fields are read and trimmed again the same way as in validation, so the stored
        // values are the ones that passed the checks.
        mPassword = mPasswordEdit.getText().toString().trim();
        mUserName = mUsernameEdit.getText().toString().trim();
        registerMe();
    }

    @ClickResponder(idStr = "register_textview_terms")
    protected void onClickTerms(View v) {

        // Picks the Chinese or English statement page by app language and appends it to the online
        // host from ServerConfig. "z5" carries the address and "z6" the page title.
        String suffix = BloodApp.getInstance().isLanguageCN() ? "/statement.htm" : "/statement_en.htm";
        NV.o(this, CommonWebViewActivity40.class,
                "z5", ServerConfig.getInstance(getApplicationContext()).onlineHost() + suffix,
                "z6", getString(R.string.declaration));
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.register));
        mUsernameEdit.setFocusable(true);
        mUsernameEdit.setFocusableInTouchMode(true);
        mUsernameEdit.requestFocus();

        // Each social button starts the matching inherited login flow, then records a usage event
        // named after that button.
        findViewById(R.id.register_button_sina_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginBySina();
                UsageUploader.uploadUsageInfo(RegisterActivity40.this, "RegisterActivity_loginby_sina");
            }
        });
        findViewById(R.id.register_button_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginByWeChat(RegisterActivity40.this);
                UsageUploader.uploadUsageInfo(RegisterActivity40.this, "RegisterActivity_loginby_wechat");
            }
        });

        findViewById(R.id.register_button_qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginByTencent();
                UsageUploader.uploadUsageInfo(RegisterActivity40.this, "RegisterActivity_loginby_qq");
            }
        });

        // The action-bar button closes this screen before it opens the login screen, so this
        // screen is not left underneath it, and the typed values are carried along.
        getCCSupportActionBar().setNaviBtn(getString(R.string.login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                gotoLgoin();
            }
        });
    }

    @Override
    protected void onLoginFailed(Exception exp) {
        // Dismisses both the "login" and the "register" dialog, so whichever one is open gets
        // closed. Every failure, whatever the exception type, shows the same generic network-error
        // toast.
        dismissDialog("login");
        dismissDialog(REGISTER_DIALOG);
        if (exp instanceof BaseHttpRequest.ResponseException) {
            BaseHttpRequest.ResponseException post_e = (BaseHttpRequest.ResponseException) exp;

        }
        showToast(R.string.default_network_error);
    }

    @Override
    protected void parseExtras() {
        // Prefills the fields from "k2" and "k3" when they are present. Missing or empty values
        // leave the fields as they are.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String username = extras.getString("k2");
            if (!CharacterUtil.isEmpty(username)) {
                mUsernameEdit.setText(username);
            }

            String passwrod = extras.getString("k3");
            if (!CharacterUtil.isEmpty(passwrod)) {
                mPasswordEdit.setText(passwrod);
            }
        }
    }

    protected void registerMe() {
        try {
            ToastErrorListener listener = new ToastErrorListener(getApplicationContext()) {
                @Override
                public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
                    onLoginFailed(e);
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest request,
                                                     BaseHttpRequest.Result result) {

                    try {
                        LoginResult loginResult = (LoginResult) result.getData();
                        // Only a "success" status stores the account. Any other status shows the
                        // server message and dismisses the dialog, leaving the inputs in place for
                        // another try.
                        if ("success".equals(loginResult.status)) {
                            UserInfo myAccount = loginResult.res;
                            // The returned user gets the password the user typed before it is
                            // cached and saved.
                            myAccount.setPassword(mPassword);
                            BloodApp.getInstance().setCCUser(myAccount);
                            MiPushSync.trySyncMiRegID(getApplicationContext());

                            // Username, password, Fix and FixTime are saved under "cc1" to "cc4".
                            // "cc2" is the same key that ModifyPasswordActivity updates when the
                            // password changes.
                            PreferenceUtils.set(getApplication(), "cc1", myAccount.Username);
                            PreferenceUtils.set(getApplication(), "cc2", mPassword);
                            PreferenceUtils.set(getApplication(), "cc3", myAccount.Fix);
                            PreferenceUtils.set(getApplication(), "cc4", myAccount.FixTime);

                            Toast.makeText(RegisterActivity40.this, loginResult.msg, Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(RegisterActivity40.this, loginResult.msg, Toast.LENGTH_LONG).show();
                            dismissDialog(REGISTER_DIALOG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Uses the trimmed values stored by gotoRegister; the listener sends failures to
            // onLoginFailed.
            RegisterRequest registerRequest = new RegisterRequest(mUserName, mPassword, listener);
            getScheduler().sendOperation(registerRequest);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
