/*
 * Sends a password change as an HTTP GET and parses the reply into a ChangePasswordResult. The URL
 * carries the stored username, the current password and the new password, and its endpoint is
 * chosen by the app's Chinese-language flag when buildUrlQuery runs.
 */
package comm.cchong.PersonCenter.userapi;

import android.content.Context;
import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class ChangePasswordRequest extends GetRequest
{
	private String mUsername;
	private String mPassword;
	private String mNewPassword;

	public ChangePasswordRequest(final String username, final String passwd, final String newPasswd, final BaseHttpRequest.Callback callback) 
	{
		super(callback);
		
		mUsername = username;
		mPassword = passwd;
		mNewPassword = newPasswd;
	}

	@Override
	public String buildUrlQuery() 
	{
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		
		// All three values go through Uri.encode, so characters such as & or = in a password
		// cannot split the query.
		return isCn ? String.format(
						"http://www.app-service.example/api/do_v2.php?Action=userChangePassword&username=%s&password=%s&new_password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword), Uri.encode(mNewPassword))
					: String.format(
						"http://www.app-service.example/api/do_default_en.php?Action=userChangePassword&username=%s&password=%s&new_password=%s",
						Uri.encode(mUsername), Uri.encode(mPassword), Uri.encode(mNewPassword));
	}
	
	@Override
	protected BaseHttpRequest.Result parseResponseString(Context context, String data) 
	{
		ChangePasswordResult res = new ChangePasswordResult();
		// Whatever fromJSONString returns is wrapped in a BaseHttpRequest.Result for the callback.
		return new BaseHttpRequest.Result(res.fromJSONString(data));
	}
}
