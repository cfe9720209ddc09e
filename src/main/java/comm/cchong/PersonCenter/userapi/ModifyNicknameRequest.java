/*
 * Builds an HTTP GET that changes a user's nickname, choosing the Chinese or English endpoint from
 * the app language when the URL is built.
 */
package comm.cchong.PersonCenter.userapi;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

import java.net.URLEncoder;

public class ModifyNicknameRequest extends GetRequest {
	private String mUsername;
	private String mPassword;
	private String mNickname;
	
	public ModifyNicknameRequest(final String username, final String passwd, final String nickname, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		// The nickname is form-encoded once here, so buildUrlQuery inserts it unchanged; "my name"
		// becomes "my+name".
		mNickname = URLEncoder.encode(nickname);
	}

	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		// The username goes in raw, while the password is Uri-encoded at build time.
		return isCn ? String.format(
						"http://www.app-service.example/api/do_v2.php?Action=modify_nickname&username=%s&password=%s&nickname=%s",
						mUsername, Uri.encode(mPassword), mNickname)
					: String.format(
						"http://www.app-service.example/api/do_default_en.php?Action=modify_nickname&username=%s&password=%s&nickname=%s",
						mUsername, Uri.encode(mPassword), mNickname);
	}
	
}
