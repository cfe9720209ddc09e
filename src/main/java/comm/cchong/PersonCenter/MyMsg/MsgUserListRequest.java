/*
 * Sends a GET to a URL that its caller has fully built, such as the one from MsgUserListFragment.
 * The reply is parsed into MsgUserListResult, whose "res" array becomes a list of UserMsgItem.
 */
package comm.cchong.PersonCenter.MyMsg;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class MsgUserListRequest extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;
	private String mURL;

	public MsgUserListRequest(String url, BaseHttpRequest.Callback cb) {
		super(cb);
		mURL = url;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new MsgUserListResult();
	}

	@Override
	public String buildUrlQuery() {
		// Returned unchanged: nothing is added or encoded here.
		return mURL;
	}

	public class MsgUserListResult extends JSONableObject {

		@JSONDict(key = "res")
		public ArrayList<UserMsgItem> list;

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String msg;

	}

}
