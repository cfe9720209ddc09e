/*
 * Sends one DataItem of a given type to the server entirely through the query string, with an
 * empty body, and returns null instead of parsing the reply. Value, user name and extra are
 * URL-encoded. Day, month, time and tick are appended as stored, without encoding.
 */
package comm.cchong.DataRecorder.request;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.DataRecorder.item.DataItem;

import java.net.URLEncoder;

public class DataUploadRequest extends PostRequest {

	private DataItem item;
	private String type;
	public DataUploadRequest(String szDataType, DataItem dataItem,
			BaseHttpRequest.Callback callback) {
		super(callback);
		type = szDataType;
		item = dataItem;
		
	}

	@Override
	public String buildUrlQuery() {
		return "/api/do_data_item.php?Action=CCDataUpload&type="+type+"&cc_value="+URLEncoder.encode(item.getValue())+"&cc_day="+item.getDay()+"&cc_user="+URLEncoder.encode(String.valueOf(item.getUserName()))+"&cc_month="+item.getMonth()
						+"&cc_time="+item.getTime()+"&cc_extra="+URLEncoder.encode(String.valueOf(item.getExtra()))+"&cc_tick="+item.getTick();
	}
	
	@Override
	protected String[] getPostData() {
		return new String[0];
	}
	
	
	@Override
	protected BaseHttpRequest.Result parseResponseString(Context c, String json) {
		return null;
	}

}
