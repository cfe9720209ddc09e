/*
 * Login screen that checks the typed username and password, sends a LoginRequest through the
 * scheduler and, when the server answers with status success, makes the returned user the app-wide
 * user, saves it to preferences, sets RESULT_OK and finishes. Intent extras can prefill both
 * fields and the title, and can start an auto login through the inherited login method. The Sina,
 * WeChat, QQ and register buttons hand off to inherited methods and record a usage event. The
 * login button click must set mUserName and mPassword before LoginMe runs, because LoginMe reads
 * both.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.ActivityLauncher;
import comm.cchong.Common.Utility.CharacterUtil;
import comm.cchong.Common.Utility.UsageUploader;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.login.MiPushSync;
import comm.cchong.PersonCenter.userapi.LoginRequest;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.net.UserInfo;

/**
 * 登陆界面
 * 
 */
@ContentView(id = R.layout.activity_login_40)
@URLRegister(url = "cchong://account/login/")
public class CChongLoginActivity40 extends LoginActivity40_V2 {

	/**
	 * Written into the username field by parseExtras, and used together with mDefPassword and
	 * mAutoLogin for auto login in onContinueCreate.
	 */
	@IntentArgs(key = "k2")
	protected String mDefUsername;

	@ViewBinding(id = R.id.login_scrollview_bottom)
	protected ScrollView mScrollView;
	
	@ViewBinding(id = R.id.login_edittext_username)
	protected EditText mUsernameEdit;
	
	@IntentArgs(key = "k3")
	protected String mDefPassword;
	@IntentArgs(key = "z13")
	protected String mDefTitle = "";
	@ViewBinding(id = R.id.login_edittext_password)
	protected EditText mPasswordEdit;
	
	@IntentArgs(key = "k4")
	protected boolean mAutoLogin;
	
	@ViewBinding(id = R.id.more_login_layout)
	protected LinearLayout mMoreLoginLayout;
	
	/**
	 * When true, onResume does not close the screen for a user who is already logged in, and the
	 * register button is not added to the action bar.
	 */
	@IntentArgs(key = "j8")
	protected boolean mForgetPin = false;
	
	@ViewBinding(id = R.id.login_button_login)
	protected TextView mLoginButton;
	
	/**
	 * Trimmed input captured by the login button click; LoginMe sends these values and the success
	 * path saves mPassword with the user.
	 */
	private String mUserName;
	private String mPassword;
		
	@Override
	public void onResume() {
		super.onResume();
		
		// A stored username means a user is already logged in, so the screen closes itself unless
		// it was opened for the forget-pin flow; finish runs 100 ms later through a Handler rather
		// than inside onResume.
		if (!mForgetPin && !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 100);
		}
	}
	
	/**
	 * Sends the request asynchronously and receives the outcome through the listener callbacks; an
	 * exception while building or scheduling it is only printed.
	 */
	public void LoginMe() {
		try {
			ToastErrorListener listner = new ToastErrorListener(getApplicationContext()) {
				@Override
				public void operationExecutedFailed(BaseHttpRequest w, Exception e) {
					// Request or network failures go to the inherited onLoginFailed.
					onLoginFailed(e);
				}

				@Override
				public void operationExecutedSuccess(BaseHttpRequest w, BaseHttpRequest.Result r) {
					try {
						LoginResult lr = (LoginResult) r.getData();

						// A reply can arrive without error and still reject the login: any status
						// other than exactly success shows the server message, dismisses the
						// dialog tagged login and leaves the screen open for another try.
						if (!"success".equals(lr.status)) {
							Toast.makeText(CChongLoginActivity40.this, lr.msg, Toast.LENGTH_LONG).show();
							dismissDialog("login");
							return;
						}

						UserInfo userInfo = lr.res;
						// The typed password is attached to the returned user before it becomes
						// the app-wide user.
						userInfo.setPassword(mPassword);
						
						BloodApp.getInstance().setCCUser(userInfo);

						// Username, password, Fix and FixTime are stored under keys cc1 to cc4 so
						// they remain after the process ends.
						PreferenceUtils.set(getApplication(), "cc1", userInfo.Username);
						PreferenceUtils.set(getApplication(), "cc2", mPassword);
						PreferenceUtils.set(getApplication(), "cc3", userInfo.Fix);
						PreferenceUtils.set(getApplication(), "cc4", userInfo.FixTime);
						
						// RESULT_OK tells a caller that started this screen for a result that
						// login succeeded; finish does not stop the current method, so the MiPush
						// sync still runs.
						setResult(RESULT_OK);
						finish();
						MiPushSync.trySyncMiRegID(getApplicationContext());
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};

			// Uses the trimmed values captured by the login button click.
			LoginRequest login = new LoginRequest(mUserName, mPassword, listner);
			getScheduler().sendOperation(login);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean checkPrerequisite() {
		return super.checkPrerequisite();
	}

	@ClickResponder(idStr = "login_textview_findpass")
	protected void gotoForgetPass(View v) {
		NV.o(this, FindPasswordActivity.class);
	}
	
	/**
	 * Unlike the login button, reads the fields without trimming and goes through the inherited
	 * login method instead of LoginMe.
	 */
	protected void gotoLoginByCchong() {
		String sPhoneNumber = mUsernameEdit.getText().toString();
		String sPinCode = mPasswordEdit.getText().toString();
		login(0, sPhoneNumber, sPinCode, 1);
	}

	protected void gotoRegister() {
		String phone = mUsernameEdit.getText().toString();
		String pin = mPasswordEdit.getText().toString();
		// The untrimmed values are passed under keys k2 and k3, the same keys this activity reads
		// mDefUsername and mDefPassword from.
		NV.o(this, RegisterActivity40.class, "k2", phone, "k3", pin);
	}

	/**
	 * Scrolls the bottom scroll view so the top of the focused field, measured in its parent,
	 * lines up with the view's top edge.
	 */
	private View.OnFocusChangeListener mOnFocusChangedListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mScrollView.smoothScrollTo(0, v.getTop());
			}
		}
	};


	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		mUsernameEdit.setOnFocusChangeListener(mOnFocusChangedListener);
		mPasswordEdit.setOnFocusChangeListener(mOnFocusChangedListener);
		
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of trimming, input made only of spaces counts as empty and is rejected
				// below.
				mUserName = mUsernameEdit.getText().toString().trim();
				mPassword = mPasswordEdit.getText().toString().trim();
				
				// 前置条件断言
				if (TextUtils.isEmpty(mUserName)) {
					showToast(R.string.login_username_hint);
				} else if (TextUtils.isEmpty(mPassword)) {
					showToast(R.string.login_password_hint);
				} else {
					// Any earlier dialog tagged login is dismissed first so only one is shown; the
					// rejected-status path dismisses it by the same tag.
					dismissDialog("login");
					showDialog(R.string.loggingin_hint, "login"); // 显示登陆对话框
					LoginMe(); // 开始登陆
				}
			}
		});
		
		ActivityLauncher.bindClickToActivity(this, R.id.forget_pass, FindPasswordActivity.class);
		
		// Each social button is optional in the layout, and the null checks let layouts without it
		// load.
		View sina_login_btn = findViewById(R.id.login_button_sina_login);
		if (sina_login_btn != null) {
			sina_login_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLoginBySina();
					UsageUploader.uploadUsageInfo(CChongLoginActivity40.this, "LoginActivity_loginby_sina");
				}
			});
		}

		View wechat_login_btn = findViewById(R.id.login_button_wechat_login);
		if (wechat_login_btn != null) {
			wechat_login_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLoginByWeChat(CChongLoginActivity40.this);
					UsageUploader.uploadUsageInfo(CChongLoginActivity40.this, "LoginActivity_loginby_wechat");
				}
			});
		}

		View qq_login_btn = findViewById(R.id.login_button_qq_login);
		if (qq_login_btn != null) {
			qq_login_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoLoginByTencent();
					UsageUploader.uploadUsageInfo(CChongLoginActivity40.this, "LoginActivity_loginby_qq");
				}
			});
		}

		View more_login_btn = findViewById(R.id.login_button_show_more_login);
		if (more_login_btn != null) {
			more_login_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the extra login options. When they are shown, the scroll is posted
					// so it runs after the layout change, and it moves by the more_login_height
					// dimension converted to pixels.
					if (mMoreLoginLayout.getVisibility() == View.VISIBLE) {
						mMoreLoginLayout.setVisibility(View.GONE);
					} else {
						mMoreLoginLayout.setVisibility(View.VISIBLE);
						
						final int moreloginLayoutHeight = (int) getResources().getDimension(R.dimen.more_login_height);
						
						mScrollView.post(new Runnable() {
							@Override
							public void run() {
								mScrollView.smoothScrollBy(0, moreloginLayoutHeight);
							}
						});
					}
				}
			});
		}
		
		// Auto login needs the flag and both prefilled credentials; otherwise focus goes to the
		// username field, which also fires the scroll listener.
		if (mAutoLogin && !CharacterUtil.isEmpty(mDefUsername) && !CharacterUtil.isEmpty(mDefPassword)) {
			login(0, mDefUsername, mDefPassword, 1);
		} else {
			mUsernameEdit.setFocusable(true);
			mUsernameEdit.setFocusableInTouchMode(true);
			mUsernameEdit.requestFocus();
		}
		
		if (!mForgetPin) {
			// The register button finishes this screen and then hands the typed values on through
			// gotoRegister.
			getCCSupportActionBar().setNaviBtn(getString(R.string.register), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					
					gotoRegister();
					
					UsageUploader.uploadUsageInfo(CChongLoginActivity40.this, "LoginActivity_register");
				}
			});
		}
	}

	@Override
	protected void parseExtras() {
		super.parseExtras();
		
		// Null or empty extras leave the fields and title as they are; TextUtils.isEmpty treats a
		// null mDefTitle as empty.
		if (!CharacterUtil.isEmpty(mDefUsername)) {
			mUsernameEdit.setText(mDefUsername);
		}
		
		if (!CharacterUtil.isEmpty(mDefPassword)) {
			mPasswordEdit.setText(mDefPassword);
		}

		if (!TextUtils.isEmpty(mDefTitle)) {
			getCCSupportActionBar().setTitle(mDefTitle);
			setTitle(mDefTitle);
		}
	}
}
