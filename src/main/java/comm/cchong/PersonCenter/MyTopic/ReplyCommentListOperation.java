/*
 * A GET request that returns the caller-built URL unchanged from buildUrlQuery. The response is
 * parsed into a CommentListResult whose fields come from the JSON keys "res", "status" and "msg".
 */
package comm.cchong.PersonCenter.MyTopic;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.PersonCenter.UserPage.UserPageCommentItem;

import java.util.ArrayList;

public class ReplyCommentListOperation extends GetRequest {
	public final static int DEFAULT_BOARD_ID = 1;
	private String mURL;

	public ReplyCommentListOperation(String url, BaseHttpRequest.Callback callback) {
		super(callback);
		mURL = url;
	}

	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new CommentListResult();
	}

	/**
	 * The fragments shown read list only after status equals "success", and otherwise leave their
	 * data unchanged.
	 */
	public class CommentListResult extends JSONableObject {
		@JSONDict(key = { "res" })
		public ArrayList<UserPageCommentItem> list;

		@JSONDict(key = { "status" })
		public String status;

		@JSONDict(key = { "msg" })
		public String msg;
	}
}
