/*
 * Builds a GET request that reports one view of a video to the server's addVideoView action,
 * sending the stored id as video_id; the callback receives the outcome.
 */
package comm.cchong.BBS.Video;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class AddVideoViewOperation extends GetRequest {
    
    private int mID ;

    public AddVideoViewOperation(int videoID, BaseHttpRequest.Callback callback) {
        super(callback);
        mID = videoID;

    }

    @Override
    public String buildUrlQuery() {
        return "http://www.appserver.example/api/do_bbs.php?Action=addVideoView&video_id=" + mID;
    }
}
