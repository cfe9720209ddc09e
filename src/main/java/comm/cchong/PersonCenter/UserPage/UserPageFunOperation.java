/*
 * Sends a GET request to a URL the caller builds in full and parses the reply into a
 * UserPageFunResult with status, msg, fun_num and is_fun. The constructor stores the URL,
 * buildUrlQuery hands it back, and prepareResultObject gives the GetRequest base a fresh object to
 * fill.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserPageFunOperation extends GetRequest {
    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;

    public UserPageFunOperation(String url,BaseHttpRequest.Callback cb) {
    	super(cb);
        this.mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        // The URL is returned exactly as given, so every query parameter and any encoding must
        // already be in it.
        return mURL;
    }

    public class UserPageFunResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "msg")
        public String msg  = "";
        @JSONDict(key = "fun_num")
        public String fun_num  = "";
        @JSONDict(key = "is_fun")
        public boolean is_fun  = false;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        // Being a non-static inner class, each result holds a reference to the operation that
        // created it.
        return new UserPageFunResult();
    }
}
