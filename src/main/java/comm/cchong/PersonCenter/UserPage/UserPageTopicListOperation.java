/*
 * Sends a GET request to a caller-built URL and parses the reply into UserPageTopicListResult,
 * whose res array becomes a list of UserProfile objects. buildUrlQuery returns the stored URL
 * unchanged, and none of the result fields has a default, so they start as null.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class UserPageTopicListOperation extends GetRequest {
    private String mURL;
    public static final int DEFAULT_BOARD_ID = 1;

    public UserPageTopicListOperation(String url,BaseHttpRequest.Callback cb) {
    	super(cb);
        this.mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    public class UserPageTopicListResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status ;
        @JSONDict(key = "msg")
        public String msg ;

        /**
         * Elements are parsed as UserProfile, not UserPageTopic, so readers must expect that type.
         */
        @JSONDict(key = "res")
        public ArrayList<UserProfile> list;
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new UserPageTopicListResult();
    }
}
