/*
 * Sends a GET request to a caller-built URL and parses the reply into a UserPageInfoResult
 * describing a user page: face, nickname, coin_num, notice_num, fun_num and the is_fun and
 * is_friend flags. The constructor stores the URL, buildUrlQuery returns it unchanged, and
 * prepareResultObject supplies the empty object the GetRequest base fills.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserPageInfoOperation extends GetRequest {
    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;

    public UserPageInfoOperation(String url,BaseHttpRequest.Callback cb) {
    	super(cb);
        this.mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        // No parameters are added here; the caller's URL must already carry the full query.
        return mURL;
    }

    /**
     * Every field has a default, empty string or false, so a reader never finds null in a freshly
     * made result.
     */
    public class UserPageInfoResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "msg")
        public String msg  = "";
        @JSONDict(key = "userface")
        public String userface  = "";
        @JSONDict(key = "nickname")
        public String nickname  = "";
        @JSONDict(key = "coin_num")
        public String coin_num  = "";
        @JSONDict(key = "notice_num")
        public String notice_num  = "";
        @JSONDict(key = "fun_num")
        public String fun_num  = "";
        @JSONDict(key = "is_fun")
        public boolean is_fun  = false;
        @JSONDict(key = "is_friend")
        public boolean is_friend  = false;
        @JSONDict(key = "friend_name")
        public String friend_name  = "";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // A new result is made on each call; as an inner class it keeps a reference to this
        // operation.
        return new UserPageInfoResult();
    }
}
