/*
 * Builds the GET request for the recommended news list, with no paging parameters. The Chinese and
 * English action names differ by more than the language suffix, and the reply is parsed as a
 * NewsListResponse, like the regular news list.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class RecommendListOperation extends GetRequest {

    public RecommendListOperation(Callback callback) {
        super(callback);
    }

    @Override
    public String buildUrlQuery() {
        StringBuilder sBuilder = new StringBuilder("http://www.sample-health.example/api/do_bbs.php");
        sBuilder.append("?Action=");
        sBuilder.append(BloodApp.getInstance().isLanguageCN() ? "getInfoRecomendListWithAD"
                : "getInfoRecomendList_en");
        return sBuilder.toString();
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new NewsListResponse();
    }
}
