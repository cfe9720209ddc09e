/*
 * Sends the user ID, push registration ID and device ID to the service as an HTTP GET. The URL is
 * built by plain concatenation, with no encoding and no language switch, so a null value appears
 * as the text "null".
 */
package comm.cchong.PersonCenter.userapi;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

/**
 * 推送接口：同步推送注册ID和设备ID
 * 
 */
public class SyncRegIdRequest extends GetRequest {

	
	private String mDeviceID;
	private String mRegID;
	private String mUseID;

	public SyncRegIdRequest(final String user_id, final String reg_id, final String device_id, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUseID = user_id;
		mRegID = reg_id;
		mDeviceID = device_id;
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.app-service.example/api/do_v2.php?Action=syncRegID" + 
		"&user_id="+mUseID + 
		"&reg_id="+mRegID + 
		"&device_id="+mDeviceID;
	}	
}
