/*
 * Sends user feedback with every value carried in the URL query string, while the POST body stays
 * an empty array. Content and username are URL-encoded in the constructor; version and score go in
 * as given.
 */
package comm.cchong.BloodAssistant.request.api;

import android.content.Context;

import java.net.URLEncoder;

public class FeedbackRequest extends PostRequest {
	
	private String content;
	private String version;
	private String score;
	private String username;
	private String deviceId;
	
	public FeedbackRequest(String content, String version, String score, String username, Callback callback) {
		super(callback);
		this.content=URLEncoder.encode(content);
		this.version=version;
		this.score=score;
		// A null username stays null, and the string concatenation in buildUrlQuery then writes
		// the literal text "null" into the query.
		this.username=username==null?null:URLEncoder.encode(username);
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.app-server.example/api/feedback.php?content="+content+"&version="+version+"&score="+score+"&username="+username;
	}

	@Override
	protected String[] getPostData() {
		return new String[]{};
	}

	@Override
	protected Result parseResponseString(Context context, String tempString) {
		// No result object is built from the reply.
		return null;
	}
}
