/*
 * Requests a user's family list from the server. The constructor URL-encodes the user name, and
 * buildUrlQuery puts it into the GET query for the getFamilyList action. prepareResultObject
 * supplies an empty FamilyListResult for the response to be parsed into.
 */
package comm.cchong.PersonCenter.Family;

import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;
import java.util.ArrayList;

public class FamilyListOperation extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;

	private String mUserName;

	/**
	 * Response shape: the "res" array becomes FamilyMember entries, and the "msg" value lands in
	 * the field named type.
	 */
	public class FamilyListResult extends JSONableObject {

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String type;

		@JSONDict(key = "res")
		public ArrayList<FamilyMember> list;

	}

	public FamilyListOperation(String userName, Callback listener) {
		super(listener);
		// A null name stays null, so String.format writes the text "null" into the query.
		// Otherwise encoding makes the name query-safe, e.g. "a b" becomes "a+b".
		this.mUserName = userName == null ? null : URLEncoder.encode(userName);
	}

	@Override
	public String buildUrlQuery() {
		return String.format("http://www.health-service.example/api/do_user_friends.php?Action=getFamilyList&username=%s", mUserName);
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new FamilyListResult();
	};
}
