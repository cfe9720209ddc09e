/*
 * POST request that sends is_favor with 1 or 0 in its body for the topic id given in the query
 * string, and parses the reply itself into a TopicFavorResult.
 */
package comm.cchong.BBS;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;

public class TopicFavorRequest extends PostRequest {

	private int mTopicId;
	private int mFavor;
	public TopicFavorRequest(int topicId,int isFavor,BaseHttpRequest.Callback callback) {
		super(callback);
		mTopicId = topicId;
		mFavor = isFavor;
	}

	@Override
	public String buildUrlQuery() {
		return String.format("http://www.forum-api.example/api/do.php?news_id=%s",""+mTopicId);
	}

	@Override
	protected String[] getPostData() {
		return new String[] {"is_favor",""+mFavor};
	}

	@Override
	protected BaseHttpRequest.Result parseResponseString(Context context, String response) {
		BaseHttpRequest.Result result = null;
		TopicFavorResult topFavorResult;
		try {
			topFavorResult = (TopicFavorResult) new TopicFavorResult().fromJSONString(response);
			result = new BaseHttpRequest.Result(topFavorResult);
		} catch (Exception e) {
			e.printStackTrace();
			result = new BaseHttpRequest.Result(null);
		}
		
		return result;
	}

}
