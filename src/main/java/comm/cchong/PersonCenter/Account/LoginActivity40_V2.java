/*
 * Login screen that can also finish sign-in from a WeChat authorization broadcast. Each instance
 * keeps a token, saved across recreation in the instance state and defaulting to its hash code,
 * and it acts on a broadcast only when the broadcast's "state" extra equals that token. A matching
 * broadcast turns the union ID into a username, registers it through RegisterRequest, and on
 * success stores the user in the app and in preferences before the screen finishes.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.G7Annotation.Activities.G7Activity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.login.MiPushSync;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.net.UserInfo;

public class LoginActivity40_V2 extends LoginActivity40 {
    /**
     * Bundle key under which the instance token survives recreation.
     */
    private static final String KEY_1ST_INSTANCE = "1stInstance";
    /**
     * Token compared with the broadcast's state; it stays null until it is restored or first
     * needed.
     */
    String mFirstInstance = null;

    public static void gotoLoginByWeChat(Activity activity)
    {
    }

    public static void gotoLoginBySina(G7Activity activity)
    {
    }

    protected static void login(final G7Activity activity, int requestCode, String phone, String password, int url) {
        login(activity, requestCode, phone, password, url, true);
    }

    /**
     * Static counterpart of the inherited login for callers that only hold a G7Activity: the same
     * empty-field toasts and single login dialog, applied to that activity.
     */
    public static void login(final G7Activity activity, int requestCode, String phone, String password, int url, boolean showDialog) {
        if (TextUtils.isEmpty(phone)) {
            activity.showToast(R.string.login_username_hint);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            activity.showToast(R.string.login_password_hint);
            return;
        }

        activity.dismissDialog(LOGIN_DIALOG);
        if (showDialog) {
            activity.showDialog(R.string.loggingin_hint, LOGIN_DIALOG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result from either request code 39 or the login request code finishes with
        // RESULT_OK; anything else goes to the base class, which still closes this screen for code
        // 39 but without setting a result.
        if (((resultCode == RESULT_OK) && (requestCode == 39))
            || ((resultCode == RESULT_OK) && (requestCode == RequestCodes.REQCODE_LOGIN))) {
            setResult(RESULT_OK);
            finish();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // On recreation the saved token is restored, and if none was saved the current hash code
        // becomes the token.
        if(savedInstanceState != null)
        {
            mFirstInstance = savedInstanceState.getString(KEY_1ST_INSTANCE);
            if (TextUtils.isEmpty(mFirstInstance))
                mFirstInstance = Integer.toString(hashCode());

            savedInstanceState.putString(KEY_1ST_INSTANCE, mFirstInstance);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the token, or the hash code if none is set yet, so a recreated instance still
        // accepts a broadcast aimed at the one it replaced.
        String firstInstance = mFirstInstance;
        outState.putString(KEY_1ST_INSTANCE, TextUtils.isEmpty(firstInstance) ? Integer.toString(hashCode()) : firstInstance);
    }

    @BroadcastResponder(action = "auth_succeed")
    public void onWeChatAuthSucceeded(Context context, Intent data)
    {
        String instance = data.getStringExtra("state");

        // A token is made sure to exist before the comparison, so a broadcast with a missing or
        // different state is ignored instead of failing on null.
        if (TextUtils.isEmpty(mFirstInstance))
            mFirstInstance = Integer.toString(hashCode());

        if (!mFirstInstance.equals(instance))
            return;

        showToast("微信授权成功");
        String picurl = data.getStringExtra("headimgurl");
        String nick = data.getStringExtra("nickname");

        // The username is "weixin" followed by the union ID, so the same WeChat account maps to
        // the same username on every sign-in.
        String phone = "weixin";
        String unionid = data.getStringExtra("unionId");
        phone += unionid;
        try {
            ToastErrorListener listener = new ToastErrorListener(getApplicationContext()) {
                @Override
                public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
                    LoginActivity40_V2.this.finish();
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                    try {
                        LoginResult loginResult = (LoginResult) result.getData();
                        // Only a "success" status stores the account: the user gets the fixed
                        // password, becomes the app's current user, triggers a push-ID sync, and
                        // its username, password and Fix fields go to preferences for later
                        // sessions. Either status then finishes the screen.
                        if("success".equals(loginResult.status)) {
                            UserInfo user = loginResult.res;
                            user.setPassword("11111111");
                            BloodApp.getInstance().setCCUser(user);

                            MiPushSync.trySyncMiRegID(LoginActivity40_V2.this.getApplicationContext());

                            PreferenceUtils.set(LoginActivity40_V2.this.getApplication(), "cc1", user.Username);
                            PreferenceUtils.set(LoginActivity40_V2.this.getApplication(), "cc2", "11111111");
                            PreferenceUtils.set(LoginActivity40_V2.this.getApplication(), "cc3", user.Fix);
                            PreferenceUtils.set(LoginActivity40_V2.this.getApplication(), "cc4", user.FixTime);
                            LoginActivity40_V2.this.finish();
                        }
                        else {
                            LoginActivity40_V2.this.finish();
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            // Registers with the WeChat nickname, the avatar URL and the same fixed password that
            // is stored on success.
            RegisterRequest request = new RegisterRequest(phone, "11111111", "weixin", nick, picurl, listener);
            getScheduler().sendOperation(request);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
