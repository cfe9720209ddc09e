/*
 * Posts a comment or a reply on a news item. Every field, including the URL-encoded text, goes in
 * the query string, and the body data is empty. The server's answer is parsed into
 * PostCommentResult, whose status and coin flag the caller checks.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class PostCommentOperation extends PostRequest {
    
    private String mContent;
    private String mUserID;
    private int mInfoID;
    private int mAtID;
    private String mImagePath;

    public PostCommentOperation(int infoID,  String userID, int at_id, String content,
            Callback callback) {
        super(callback);

        mInfoID = infoID;
        mUserID = userID;
        mAtID = at_id;
        // Encoded once here, with the platform's default charset through the one-argument
        // URLEncoder.encode, because buildUrlQuery appends it unchanged.
        mContent = URLEncoder.encode(content);
    }

    /**
     * A non-static inner class, so prepareResultObject creates it through the enclosing operation
     * instance.
     */
    public class PostCommentResult extends JSONableObject {
        @JSONDict(key = { "status" })
        public String status = "";
        @JSONDict(key = { "msg" })
        public String msg = "";
        @JSONDict(key = { "hadAddCoin" })
        public boolean hadAddCoin = false;
    }
    

    @Override
    public String buildUrlQuery() {
        StringBuilder sBuilder = new StringBuilder("http://www.sample-health.example/api/do_bbs.php");
        sBuilder.append("?Action=postInfoComment");
        // at_id is the reply id passed by the caller, and the user id is appended without
        // encoding.
        sBuilder.append("&at_id=").append(mAtID);
        sBuilder.append("&user_id=").append(mUserID);
        sBuilder.append("&info_id=").append(mInfoID);
        sBuilder.append("&content=").append(mContent);
        return sBuilder.toString();
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new PostCommentResult();
    }

    @Override
    protected String[] getPostData() {
        return new String[0];
    }
}
