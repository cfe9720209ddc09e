/*
 * GET request for a topic's detail and one page of its comments, parsed into TopicContentResult.
 * The current user's name is added as user_id each time the URL is built.
 */
package comm.cchong.BBS;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class TopicContentRequest extends GetRequest {

	private int mTopicId;
	private int mStart;
	private int mSize;
	private int mReviewId;
	
	public TopicContentRequest(int topic_id, int review_id ,int start, int size, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mTopicId = topic_id;
		mSize = size;
		mStart = start;
		mReviewId = review_id;
	}

	@Override
	public String buildUrlQuery() {
		// The page follows the offset rule of the list request with a fixed size of 20 in the URL,
		// so start 20 asks for page 2.
		return String.format("http://www.forum-api.example/api/do_bbs.php?Action=getNewsContentWithUserName" + "&news_id=%d&pages=%d&nums=%d&user_id=%s", mTopicId, (mStart/20)+1, 20, BloodApp.getInstance().getCCUser().Username); 
	}
	
	@Override
	protected JSONableObject prepareResultObject() {
		return new TopicContentResult();
	}
}
