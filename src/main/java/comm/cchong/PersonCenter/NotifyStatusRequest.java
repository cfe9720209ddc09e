/*
 * GET request that fetches the caller's URL unchanged and parses the JSON reply into a
 * NotifyStatusResult: status and message, flags for new messages, replies and settings, and four
 * counters.
 */
package comm.cchong.PersonCenter;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NotifyStatusRequest extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;
	
	private String mURL;

	/**
	 * The URL must already carry every query parameter, because buildUrlQuery returns it as given.
	 */
	public NotifyStatusRequest(String url, BaseHttpRequest.Callback callback) {
		super(callback);
		mURL = url;
	}

	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new NotifyStatusResult();
	}

	/**
	 * Fields are bound to the JSON keys in their annotations; until parsed, the flags are false,
	 * the counters 0 and the strings empty.
	 */
	public class NotifyStatusResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key="hasNewMsg")
		public boolean hasNewMsg = false;
		
		@JSONDict(key="hasNewReply")
		public boolean hasNewReply = false;
		
		@JSONDict(key="hasNewSetting")
		public boolean hasNewSetting = false;
		
		@JSONDict(key="coinNum")
		public int coinNum = 0;
		
		@JSONDict(key="funsNum")
		public int funsNum = 0;
		
		@JSONDict(key="noticeNum")
		public int noticeNum = 0;
		
		@JSONDict(key="postNum")
		public int postNum = 0;
	}
}
