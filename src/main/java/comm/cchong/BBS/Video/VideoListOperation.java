/*
 * GET request for one page of the video list in a category; the reply is parsed into a
 * NewsListResponse.
 */
package comm.cchong.BBS.Video;

import comm.cchong.BBS.News.NewsListResponse;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class VideoListOperation extends GetRequest {

    private int mPageNum;
    private int mClassID;

    public VideoListOperation(int classID,int pageNum, BaseHttpRequest.Callback callback) {
        super(callback);
        // Turns an item offset into a 1-based page of 10 by integer division: offset 0 gives page
        // 1, 10 gives page 2, 25 gives page 3.
        mPageNum = pageNum / 10 + 1;
        mClassID = classID;
    }

    @Override
    public String buildUrlQuery() {
        String strServerURL;
        // Chinese-language users get getVideoList, all others getVideoList_en.
        if (BloodApp.getInstance().isLanguageCN()) {
            strServerURL ="http://www.appserver.example/api/do_bbs.php?Action="+"getVideoList";
        }else
        {
            strServerURL ="http://www.appserver.example/api/do_bbs.php?Action="+"getVideoList_en";
        }
        strServerURL += "&pages=" + mPageNum;
        strServerURL += "&class_id=" + mClassID;
        strServerURL += "&nums=" + 10;
        return strServerURL;
    }


    @Override
    protected JSONableObject prepareResultObject() {
        return new NewsListResponse();
    }
}
