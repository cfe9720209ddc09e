/*
 * Builds the GET request that fetches one news item's content together with a page of its replies,
 * twenty replies per page. The action follows the app language, and the reply is parsed as a
 * ReplyListResponse.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NewsContentOperation extends GetRequest {

    private int mStart;
    private int mNewsId;
    private int mSize;

    public NewsContentOperation(int newsId, int start,
            int size, Callback callback) {
        super(callback);
        mNewsId = newsId;
        mSize = size;
        mStart = start;
    }

    @Override
    public String buildUrlQuery() {
        StringBuilder sBuilder = new StringBuilder("http://www.sample-health.example/api/do_bbs.php");
        sBuilder.append("?Action=");
        sBuilder.append(BloodApp.getInstance().isLanguageCN() ? "getInfoContent"  
                : "getInfoContent_en");
        sBuilder.append("&info_id=").append(mNewsId);
        // Offset to a one-based page for pages of 20. For example, start 0 gives page 1 and start
        // 40 gives page 3. The page size sent is always 20, whatever size was passed in.
        sBuilder.append("&pages=").append((mStart / 20) + 1);
        sBuilder.append("&nums=").append(20);
        return sBuilder.toString();
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new ReplyListResponse();
    }
}
