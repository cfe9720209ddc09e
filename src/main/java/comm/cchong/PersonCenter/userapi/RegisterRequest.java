/*
 * Registers an account with an HTTP GET and parses the reply into the same LoginResult that login
 * uses, so the reply's res is read as UserInfo. Four constructors take more and more fields; any
 * field not supplied stays an empty string and is still sent as an empty parameter. The endpoint
 * follows the app's Chinese-language flag when the URL is built.
 */
package comm.cchong.PersonCenter.userapi;

import android.content.Context;
import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

import java.net.URLEncoder;

public class RegisterRequest extends GetRequest {
	/**
	 * Empty defaults keep the short constructors producing well-formed query values, for example
	 * "usertype=" with nothing after it, rather than the text "null".
	 */
	private String mUsername = "";
	private String mPassword = "";
	private String mUserType = "";
	private String mNickname = "";
	private String mUserFace = "";

	public RegisterRequest(final String username, final String passwd,
			final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
	}

	public RegisterRequest(final String username, final String passwd, final String usertype, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mUserType = usertype;
	}

	public RegisterRequest(final String username, final String passwd, final String usertype, final String nickname, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mUserType = usertype;
		// The nickname and userface are form-encoded at construction, and buildUrlQuery adds them
		// unchanged; at build time it Uri-encodes only the password.
		mNickname = URLEncoder.encode(nickname);
	}

	public RegisterRequest(final String username, final String passwd, final String usertype, final String nickname, final String userface, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mUserType = usertype;
		mNickname = URLEncoder.encode(nickname);
		mUserFace = URLEncoder.encode(userface);
	}

	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		return isCn ? String.format(
				"http://www.app-service.example/api/do_v2.php?Action=userRegister&username=%s&password=%s&usertype=%s&nickname=%s&userface=%s",
				mUsername, Uri.encode(mPassword), mUserType, mNickname, mUserFace)
			: String.format(
				"http://www.app-service.example/api/do_default_en.php?Action=userRegister&username=%s&password=%s&usertype=%s&nickname=%s&userface=%s",
				mUsername, Uri.encode(mPassword), mUserType, mNickname, mUserFace);
	}

	@Override
	protected BaseHttpRequest.Result parseResponseString(Context context, String data) {
		// LoginResult is reused because the register reply is read with the same status, msg and
		// res keys.
		LoginResult res = new LoginResult();
		return new BaseHttpRequest.Result(res.fromJSONString(data));
	}
}
