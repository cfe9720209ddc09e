/*
 * Requests one page of messages exchanged between two users. The constructor URL-encodes both user
 * names, keeps the message type as given, and turns a start offset into a page number.
 * buildUrlQuery formats these into the getMsgListForFriend query with a fixed page size of 20.
 * prepareResultObject supplies FriendMsgListResult, whose "res" array becomes MsgItem entries.
 */
package comm.cchong.PersonCenter.Family;

import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.PersonCenter.MyMsg.MsgItem;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FriendMsgListOperation extends GetRequest {

	private String mUserFrom, mUserTarget, mMsgType;
	private int mPageNum;

	public class FriendMsgListResult extends JSONableObject {

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String type;

		@JSONDict(key = "res")
		public ArrayList<MsgItem> list;

	}

	public FriendMsgListOperation(String userFrom, String userTarget,
			String msgType, int nStart, Callback listener) {
		super(listener);

		this.mMsgType = msgType;
		this.mUserTarget = userTarget == null ? null : URLEncoder.encode(userTarget);
		this.mUserFrom = userFrom == null ? null : URLEncoder.encode(userFrom);
		// 每页 20 条,页码从 1 开始
		this.mPageNum = nStart / 20 + 1;
	}

	@Override
	public String buildUrlQuery() {
		// The username parameter carries the target user and from carries userFrom. A null name
		// appears as "null", and msgType is inserted unencoded.
		return String
				.format("http://www.health-service.example/api/do_msg.php?Action=getMsgListForFriend&username=%s&from=%s&type=%s&pages=%d&nums=20",
						mUserTarget, mUserFrom, mMsgType, mPageNum);
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new FriendMsgListResult();
	};
}
