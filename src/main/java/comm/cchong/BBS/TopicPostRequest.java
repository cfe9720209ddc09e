/*
 * Posts a new topic to a forum board with the postNews action, or postNews_en when the language is
 * not Chinese. The constructor URL-encodes the title, content and both image paths. These travel
 * in the query string with the user and board ids, and the body is empty. The reply is parsed into
 * TopicPostResult.
 */
package comm.cchong.BBS;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class TopicPostRequest extends PostRequest {

	private String mTitle = "";
	private String mContent = "";
	private String mImagePath = "";
	private String mUserID;
	private int mForumID = 1;
	private String mImagePath_full = "";
	
	public TopicPostRequest(String userid, int forumid, String title, String content, String imagePath, String imagePath_full, BaseHttpRequest.Callback callback) {
		super(callback);
		
		// Every string argument has to be non-null, since URLEncoder.encode throws on null; the
		// empty-string defaults above are always replaced here.
		mTitle = URLEncoder.encode(title);
		mContent = URLEncoder.encode(content);
		mImagePath = URLEncoder.encode(imagePath);
		mImagePath_full = URLEncoder.encode(imagePath_full);
		mUserID = userid;
		mForumID = forumid;
	}

	@Override
	public String buildUrlQuery() {
		
		String url = "";
		if(BloodApp.getInstance().isLanguageCN()) {
			url += "http://www.forum-api.example/api/do_bbs.php?Action=postNews";
		} else {
			url += "http://www.forum-api.example/api/do_bbs.php?Action=postNews_en";
		}
		
		// For board 3 and user u1 the query continues with class_id=3&user_id=u1 and then the
		// encoded title, content and paths, with the user id left unencoded.
		url += "&class_id=";
		url += mForumID;
		url += "&user_id=";
		url += mUserID;
		url += "&title=";
		url += mTitle;
		url += "&content=";
		url += mContent;
		url += "&picture=";
		url += mImagePath;
		url += "&picture_full=";
		url += mImagePath_full;

		return url;
	}

	@Override
	protected String[] getPostData() {
		return new String[]{};
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new TopicPostResult();
	}
	
	public class TopicPostResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key = "hadAddCoin")
		public boolean hadAddCoin = false;
	}
	
}
