/*
 * GET request that sends a like for a topic through the postSupport action, with the topic id as
 * news_id; it does not override prepareResultObject.
 */
package comm.cchong.BBS;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class TopicSupportRequest extends GetRequest {

	private int mTopicId = 0;
	
	public TopicSupportRequest(int topic_id, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mTopicId = topic_id;
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.forum-api.example/api/do_bbs.php?Action=postSupport&news_id=" + mTopicId; 
	}
}
