/*
 * GET request for one page of the news list in a given class. The URL Action depends on whether
 * the app language is Chinese. Each page holds 12 items, and the reply is parsed into a
 * NewsListResponse.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NewsListRequest extends GetRequest {
    private int mPageNum;
	private int mInfoClassId;
	public static final int DEFAULT_BOARD_ID = 1;
	
    public NewsListRequest(int infoClassId, int position, BaseHttpRequest.Callback c) {
        super(c);
        // Converts an item position into a 1-based page of 12 items: positions 0-11 give page 1,
        // position 12 gives page 2, and position 30 gives page 3.
        mPageNum = position/12 + 1;
        mInfoClassId = infoClassId;
    }
    
    /**
     * Like the constructor above, but it always uses class DEFAULT_BOARD_ID.
     */
    public NewsListRequest(int position, BaseHttpRequest.Callback c) {
        super(c);
        mPageNum = position/12 + 1;
        mInfoClassId = DEFAULT_BOARD_ID;
    }

	@Override
	public String buildUrlQuery() {
        String urlString = "";
        // The class id, page and a fixed count of 12 are appended to the Action URL. The count
        // must match the divisor used in the constructors.
        if(BloodApp.getInstance().isLanguageCN()){
        	urlString = "http://www.bbs-api.example/api/do_bbs.php?Action="+"getInfoList_weixin";
        }else{
        	urlString = "http://www.bbs-api.example/api/do_bbs.php?Action="+"getInfoList_en";
        }
        urlString = urlString+"&class_id="+mInfoClassId;
        urlString = urlString+"&pages="+mPageNum;
        urlString = urlString+"&nums="+"12";
		return urlString;
	}

    @Override
    protected JSONableObject prepareResultObject() {
        // Supplies the object that GetRequest fills from the JSON reply.
        return new NewsListResponse();
    }

}
