/*
 * Asks the server to delete one record of a given type, identified only by the item's user name
 * and tick; the value and date fields are not sent. The body is empty, and parseResponseString
 * returns null rather than parsing the reply.
 */
package comm.cchong.DataRecorder.request;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.DataRecorder.item.DataItem;

import java.net.URLEncoder;

public class DataRemoveRequest extends PostRequest {

	private DataItem item;
	private String type;
	public DataRemoveRequest(String szDataType, DataItem dataItem,
			BaseHttpRequest.Callback callback) {
		super(callback);
		type = szDataType;
		item = dataItem;
	}
	
	@Override
	public String buildUrlQuery() {
		return "/api/do_data_item.php?Action=CCDataRemove&type="+type+"&cc_user="+URLEncoder.encode(String.valueOf(item.getUserName()))+"&cc_tick="+item.getTick();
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
