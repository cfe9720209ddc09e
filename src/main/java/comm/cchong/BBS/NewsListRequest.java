/*
 * GET request for one page of topics in a forum board, parsed into TopicListResult. Pages hold 20
 * items. The board id is 1 when the constructor without forum_id is used.
 */
package comm.cchong.BBS;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NewsListRequest extends GetRequest {

	private int mForumid = 1;
	private int mPageNum;
	public static final int DEFAULT_BOARD_ID = 1;
	
	public NewsListRequest(int forum_id, int start, BaseHttpRequest.Callback callback) {
		super(callback);
		
		// Turns an item offset into a 1-based page number of 20 items: start 0 gives page 1, 39
		// gives page 2 and 40 gives page 3.
		mPageNum = start / 20 + 1;
		mForumid = forum_id;
	}
	
	public NewsListRequest(int start, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mPageNum = start / 20 + 1;
		mForumid = DEFAULT_BOARD_ID;
	}

	@Override
	public String buildUrlQuery() {
		String action = BloodApp.getInstance().isLanguageCN()?"getNewsListWithTop":"getNewsListWithTop_en";
		String url = "http://www.forum-api.example/api/do_bbs.php?Action=" + action + "&class_id=";
		url += mForumid;
		url += "&pages=";
		url += mPageNum;
		url += "&nums=20";
		
		return url;
	}
	
	@Override
	protected JSONableObject prepareResultObject() {
		return new TopicListResult();
	}
}
