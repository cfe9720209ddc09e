/*
 * A GET request that sends the caller-built URL exactly as given. The reply is parsed into a
 * StatusListResult, whose list, status and msg fields are filled from the JSON keys "res",
 * "status" and "msg".
 */
package comm.cchong.PersonCenter.MyTopic;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.PersonCenter.UserPage.UserPageReplyItem;

import java.util.ArrayList;

public class TopicStatusListOperation extends GetRequest {
	public final static int DEFAULT_BOARD_ID = 1;
	private String mURL;

	public TopicStatusListOperation(String url, BaseHttpRequest.Callback callback) {
		super(callback);
		mURL = url;
	}
	
	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new StatusListResult();
	}
	
	/**
	 * MyTopicStatusFragment compares status with "success" before using list.
	 */
	public class StatusListResult extends JSONableObject {
		@JSONDict(key = { "res" })
		public ArrayList<UserPageReplyItem> list;

		@JSONDict(key = { "status" })
		public String status;

		@JSONDict(key = { "msg" })
		public String msg;
	}
}
