/*
 * Builds the GET request for one page of a user's messages of one type, and supplies MsgListResult
 * as the object its JSON reply is parsed into.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.net.Uri;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class MsgListRequest extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;
	private int mPageNum;
	private String mMsgType;
	private String mUserName;

	public MsgListRequest(String userName, String msgType, int start, BaseHttpRequest.Callback cb) {
		super(cb);

		this.mMsgType = msgType;
		this.mUserName = userName;
		// Turns a zero-based item offset into a one-based page of 20: start 0 gives page 1, 20
		// gives 2, and 39 still gives 2.
		this.mPageNum = (start / 20) + 1;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new MsgListResult();
	}

	@Override
	public String buildUrlQuery() {
		// nums=20 must match the divisor in the constructor, or pages and offsets stop lining up.
		return String.format("http://www.msg-service.example/api/do_msg.php?Action=getMsgList&username=%s&type=%s&pages=%d&nums=20",
				Uri.encode(mUserName), Uri.encode(mMsgType), mPageNum);

	}

	public class MsgListResult extends JSONableObject {

		@JSONDict(key = "res")
		public ArrayList<MsgItem> list;

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String msg;

	}

}
