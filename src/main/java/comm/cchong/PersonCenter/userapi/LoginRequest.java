/*
 * Sends a login as an HTTP GET with the username and password in the query and parses the reply
 * into a LoginResult, whose res field carries the user's UserInfo. The endpoint is the Chinese or
 * the English one, depending on the app language when the URL is built.
 */
package comm.cchong.PersonCenter.userapi;

import android.content.Context;
import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class LoginRequest extends GetRequest {
	private String mUsername;
	private String mPassword;

	public LoginRequest(final String username, final String passwd,
			final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
	}

	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		// Both credentials are Uri-encoded, so spaces or & in them stay inside their own
		// parameter.
		return isCn ? String.format(
						"http://www.app-service.example/api/do_v2.php?Action=userLogin&username=%s&password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword))
					: String.format(
						"http://www.app-service.example/api/do_default_en.php?Action=userLogin&username=%s&password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword));
	}
	
	@Override
	protected BaseHttpRequest.Result parseResponseString(Context context, String data) {
		LoginResult res = new LoginResult();
		return new BaseHttpRequest.Result(res.fromJSONString(data));
	}
}
