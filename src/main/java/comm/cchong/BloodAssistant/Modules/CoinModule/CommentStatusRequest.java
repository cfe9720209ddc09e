/*
 * Defines a GET request whose whole URL comes from the caller and is sent unchanged. The JSON
 * response is mapped, key by key through the JSONDict annotations, onto a CommentStatusResult: a
 * status string, a message, and flags for whether a topic, a reply and a comment exist.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class CommentStatusRequest extends GetRequest {

    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;


    /**
     * This is an inner, non-static class, so each instance is tied to an enclosing request object.
     */
    public class CommentStatusResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "hasTopic")
        public boolean hasTopic = false;

        @JSONDict(key = "hasReply")
        public boolean hasReply = false;

        @JSONDict(key = "hasComment")
        public boolean hasComment = false;
    }

    public CommentStatusRequest(String url, BaseHttpRequest.Callback cb) {
        super(cb);
        mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        // Nothing is appended here, so any query string must already be in the url given to the
        // constructor.
        return mURL;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new CommentStatusResult();
    }


}
