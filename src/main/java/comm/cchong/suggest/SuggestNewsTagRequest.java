/*
 * A POST request that sends a title and content to a suggestion service at path
 * "/suggest/news_tag". It fills in the server address, query path, post fields and result object
 * that PostRequest asks for. The reply is read into SuggestResult, whose errno and content fields
 * are filled through @JSONDict.
 */
package comm.cchong.suggest;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class SuggestNewsTagRequest extends PostRequest {
    private String mTitle;
    private String mContent;

    public SuggestNewsTagRequest(String title,String content,BaseHttpRequest.Callback callback) {
        super(callback);
        mContent = content;
        mTitle = title;
    }

    @Override
    public String buildUrlQuery() {
        return "/suggest/news_tag";
    }

    @Override
    protected String[] getPostData() {
        // Flat array of alternating keys and values, so its length must stay even; site and uid
        // are fixed strings.
        return new String[]{
                "title",mTitle,
                "content",mContent,
                "site","app-service.example",
                "uid","YOUR_UID"
        };
    }

    public static class SuggestResult extends JSONableObject {
        @JSONDict(key = "errno")
        public int errorNo;

        @JSONDict(key = "content")
        public String content;
    }

    @Override
    protected String getServerAddress() {
        // Fixed host for this request only, separate from ApiConstants.WEB_SERVER_URL.
        return "http://sug.m.so.com";
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new SuggestResult();
    }
}
