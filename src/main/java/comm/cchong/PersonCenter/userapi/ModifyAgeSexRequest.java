/*
 * Builds an HTTP GET that updates a user's age and sex, with the endpoint chosen by the app
 * language. The reply is left to GetRequest's own parsing.
 */
package comm.cchong.PersonCenter.userapi;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class ModifyAgeSexRequest extends GetRequest {
	private String mUsername;
	private String mPassword;
	private String mAge;
	private String mSex;
	
	public ModifyAgeSexRequest(final String username, final String passwd, final String age, final String sex, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mAge = age;
		mSex = sex;
	}

	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		// Only the password is passed through Uri.encode; the username, age and sex are inserted
		// as given, so callers must pass URL-safe text such as age "30".
		return isCn ? String.format(
				"http://www.app-service.example/api/do_v2.php?Action=modify_age_sex&username=%s&password=%s&age=%s&sex=%s",
				mUsername, Uri.encode(mPassword), mAge, mSex)
			: String.format(
				"http://www.app-service.example/api/do_default_en.php?Action=modify_age_sex&username=%s&password=%s&age=%s&sex=%s",
				mUsername, Uri.encode(mPassword), mAge, mSex);
	}
}
