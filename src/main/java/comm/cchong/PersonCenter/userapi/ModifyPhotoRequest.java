/*
 * Builds an HTTP GET that sets a user's photo value, choosing the endpoint by the app language.
 * The photo string is placed in the query as given, so it must already be URL-safe; only the
 * password is Uri-encoded.
 */
package comm.cchong.PersonCenter.userapi;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class ModifyPhotoRequest extends GetRequest {
	private String mUsername;
	private String mPassword;
	private String mPhoto;
	
	public ModifyPhotoRequest(final String username, final String passwd, final String photo, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mPhoto = photo;
	}

	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		return isCn ? String.format(
						"http://www.app-service.example/api/do_v2.php?Action=modify_photo&username=%s&password=%s&photo=%s",
						mUsername, Uri.encode(mPassword), mPhoto)
					: String.format(
						"http://www.app-service.example/api/do_default_en.php?Action=modify_photo&username=%s&password=%s&photo=%s",
						mUsername, Uri.encode(mPassword), mPhoto);
	}
	
}
