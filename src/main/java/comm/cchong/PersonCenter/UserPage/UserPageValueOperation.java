/*
 * Sends a GET request to a caller-built URL and parses the reply into UserPageValueResult, which
 * carries status, msg, a value string and a tick string. buildUrlQuery returns the stored URL as
 * it is, and prepareResultObject gives the GetRequest base a fresh result to fill.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserPageValueOperation extends GetRequest {
    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;

    public UserPageValueOperation(String url,BaseHttpRequest.Callback cb) {
    	super(cb);
        this.mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    public class UserPageValueResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status ;
        @JSONDict(key = "msg")
        public String msg ;
        @JSONDict(key = "value")
        public String value ;
        /**
         * tick is the only field with a default, "0"; status, msg and value start as null.
         */
        @JSONDict(key = "tick")
        public String tick = "0";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new UserPageValueResult();
    }
}
