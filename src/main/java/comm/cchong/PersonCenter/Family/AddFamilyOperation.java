/*
 * Builds a GET request asking the server to add a family member, given the current username, the
 * member's mobile number and the relation, and parses the JSON reply into AddFamilyResult. The two
 * query forms differ only in their Action value, which is chosen by the app language each time the
 * URL is built.
 */
package comm.cchong.PersonCenter.Family;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class AddFamilyOperation extends GetRequest {
	public class AddFamilyResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		
		@JSONDict(key = "msg")
		public String msg;
	}
	
	private String mUsername;
	private String mMobile;
	private String mRelation;
	
	/**
	 * Each value is URL-encoded once, here. A null username or mobile appears in the query as the
	 * text "null". The relation must be non-null, because URLEncoder.encode throws on null.
	 */
	public AddFamilyOperation(String username, String mobile, String relation, BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username == null ? null : URLEncoder.encode(username);
		mMobile = mobile == null ? null : URLEncoder.encode(mobile);
		mRelation = URLEncoder.encode(relation);
	}

	@Override
	public String buildUrlQuery() {

		if(BloodApp.getInstance().isLanguageCN()){
			return String.format("http://www.health-app.example/api/do_user_friends.php?Action=tryAddFamily&username=%s&mobile=%s&relation=%s", mUsername, mMobile, mRelation); 
		}else{
			return String.format("http://www.health-app.example/api/do_user_friends.php?Action=tryAddFamily_en&username=%s&mobile=%s&relation=%s", mUsername, mMobile, mRelation); 
		}
	}
	@Override
	protected BaseHttpRequest.Result parseResponseString(Context context, String content) {
		return new BaseHttpRequest.Result(new AddFamilyResult().fromJSONString(content));
	}
}
