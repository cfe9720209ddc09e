/*
 * Builds the GET request for one page of the food list, twelve items per page, choosing the
 * Chinese or English action from the app language. The reply is parsed as a NewsListResponse, the
 * same type the news list uses.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FoodsListOperation extends GetRequest {
    
    private int mPageNum;
    public FoodsListOperation(int start, Callback callback) {
        super(callback);
        // Turns a zero-based item offset into a one-based page number for pages of 12. For
        // example, start 0 gives page 1, start 24 gives page 3, and start 13 rounds down to page
        // 2.
        mPageNum = (start / 12) + 1;
    }
    
    @Override
    public String buildUrlQuery() {
        StringBuilder sBuilder = new StringBuilder("http://www.sample-health.example/api/do_bbs.php");
        sBuilder.append("?Action=");
        sBuilder.append(BloodApp.getInstance().isLanguageCN() ? "getFoodsList"
                : "getFoodsList_en");
        sBuilder.append("&pages=");
        sBuilder.append(mPageNum);
        sBuilder.append("&nums=");
        sBuilder.append(12);
        return sBuilder.toString();
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new NewsListResponse();
    }
}
