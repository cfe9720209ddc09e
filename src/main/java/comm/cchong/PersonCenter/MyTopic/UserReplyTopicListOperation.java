/*
 * Fetches one page of topics the given user has replied to, parsed into the BBS TopicListResult.
 * Offsets become 1-based pages of 20 through integer division, so offset 19 still gives page 1 and
 * offset 20 gives page 2. buildUrlQuery URL-encodes the username before placing it in the query.
 */
package comm.cchong.PersonCenter.MyTopic;

import comm.cchong.BBS.TopicListResult;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class UserReplyTopicListOperation extends GetRequest {
    public final static int DEFAULT_BOARD_ID = 1;
    private int mPageNum;
    private String mUsername;

    public UserReplyTopicListOperation(String username, int offset, BaseHttpRequest.Callback callback) {
        super(callback);
        mPageNum = offset / 20 + 1;
        mUsername = username;
    }

    @Override
    public String buildUrlQuery() {
        String urlFormat = "http://www.healthforum.example/api/do_topic.php?Action=getUserReplyTopicList&username=%s&pages=%d" + "&nums=20";
        return String.format(urlFormat, URLEncoder.encode(mUsername), mPageNum);
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new TopicListResult();
    }
}
