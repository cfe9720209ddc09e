/*
 * Fetches a user's stored records of one data type and parses the reply into DataItem objects. The
 * three-argument constructor leaves start and size at -1, which selects a full restore; the paging
 * constructor selects one page. The body is empty, so type and user travel only in the query
 * string.
 */
package comm.cchong.DataRecorder.request;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DataListRequest extends PostRequest {

	private String mType;
	private String mUsername;
	private int mSize = -1;
	private int mStart = -1;
	public DataListRequest(String dataType, String szUserName, int start,
			int size, BaseHttpRequest.Callback callback) {
		super(callback);
		mType = dataType;
		mUsername = szUserName;
		mSize = size;
		mStart = start;
	}
	
	
	public DataListRequest(String dataType, String szUserName,
			BaseHttpRequest.Callback callback) {
		super(callback);
		mType = dataType;
		mUsername = szUserName;
	}


	@Override
	public String buildUrlQuery() {
		// Both markers at -1 means the short constructor was used. Otherwise start 40 gives page
		// 40 / 20 + 1 = 3, and nums is always 20, whatever size was passed.
		if (mSize == -1 && mStart == -1) {
			return "http://www.healthdata.example/api/do_data_item.php?Action=restoreData&type=" + mType + "&username="
			+ URLEncoder.encode(String.valueOf(mUsername));
		} else {
			// pages are 1-based, 20 items each
			int page = mStart / 20 + 1;
			return  "http://www.healthdata.example/api/do_data_item.php?Action=getDataList&nums=20&type=" + mType + "&username="
					+ URLEncoder.encode(String.valueOf(mUsername))+"&pages="+page;
		}
		
	}
	
	@Override
	protected String[] getPostData() {
		return new String[0];
	}

	/**
	 * The reply's msg value lands in the field named type, and res is read as a list of DataItem.
	 */
	public static class DataListResponse extends JSONableObject {
		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String type;

		@JSONDict(key = "res")
		public ArrayList<DataItem> list;

	}

	@Override
	protected BaseHttpRequest.Result parseResponseString(Context c, String json) {
		return new BaseHttpRequest.Result(new DataListResponse().fromJSONString(json));
	}

}
