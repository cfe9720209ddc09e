/*
 * Sends a GET to the URL the caller supplies, unchanged, and has the reply parsed into
 * FriendStatusResult through prepareResultObject.
 */
package comm.cchong.PersonCenter.Family;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UrlQueryOperation extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;

	/**
	 * The fields start as empty strings and false before parsing fills them from the reply's keys.
	 */
	public class FriendStatusResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";
		
		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key = "is_friend")
        public boolean is_friend = false;
	}
	
	private String mURL;
	
	public UrlQueryOperation(String url, BaseHttpRequest.Callback callback) {
		super(callback);
		mURL = url;
	}

	@Override
	public String buildUrlQuery() {
		return mURL;
	}
	
	@Override
	protected JSONableObject prepareResultObject() {
		return new FriendStatusResult();
	}	
}
