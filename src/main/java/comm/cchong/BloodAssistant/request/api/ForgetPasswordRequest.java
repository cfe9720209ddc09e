/*
 * Starts a password reset over GET. The phone number is URL-encoded once in the constructor and
 * sent as the username query parameter. The reply is read into a ForgetResult holding result,
 * status and message fields.
 */
package comm.cchong.BloodAssistant.request.api;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class ForgetPasswordRequest extends GetRequest {
	
	private String phone;
	
	public ForgetPasswordRequest(String phone, Callback callback) {
		super(callback);
		this.phone=URLEncoder.encode(phone);
	}

	public class ForgetResult extends JSONableObject {
		@JSONDict(key = "result")
		public String result;
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg;
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.app-server.example/api/do.php?Action=Forget&username=" + phone;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new ForgetResult();
	}
}
