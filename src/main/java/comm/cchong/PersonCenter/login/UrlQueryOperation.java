/*
 * A GET request that uses a caller-supplied URL as its query, with the JSON reply read into a
 * QueryResult of three string fields.
 */
package comm.cchong.PersonCenter.login;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UrlQueryOperation extends GetRequest {
	// Construct function
	public UrlQueryOperation(String url, BaseHttpRequest.Callback responser) {
		super(responser);
		// buildUrlQuery returns this value unchanged, so the caller must pass the complete URL.
		mURL = url;
	}
	
	public static final int DEFAULT_BOARD_ID = 1;
	private String mURL;
	
	@Override
	protected JSONableObject prepareResultObject() {
		return new QueryResult();
	}
	
	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	public class QueryResult extends JSONableObject {
		@JSONDict(key = { "msg" })
		public String msg;

		@JSONDict(key = { "status" })
		public String status;

		@JSONDict(key = { "result" })
		public String result;
	}
}
