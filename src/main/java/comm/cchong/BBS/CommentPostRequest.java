/*
 * Posts a reply to a forum topic using the postComment action, or postComment_en outside Chinese.
 * Every field travels in the query string and the post body is empty. The constructors URL-encode
 * the text and image paths up front, so buildUrlQuery only concatenates. The at_id parameter
 * carries the review being answered. When no separate full image path is given, picture_full
 * repeats the encoded picture path.
 */
package comm.cchong.BBS;

import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

import org.json.JSONArray;

public class CommentPostRequest extends PostRequest {

	private int mTopicId;
	private int mReviewId = 0;
	private String mUserID;
	private String mImagePath;
	private String mImagePath_full;
	private String mContent;
	
	public CommentPostRequest(int topic_id, int review_id, String userid, String imagePath, String content, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mTopicId = topic_id;
		mReviewId = review_id;
		mUserID = userid;
		// URLEncoder.encode throws on null, so imagePath and content have to be non-null strings,
		// empty when there is no picture.
		mImagePath = URLEncoder.encode(imagePath);
		mImagePath_full = mImagePath;
		mContent = URLEncoder.encode(content);
	}
	
	public CommentPostRequest(int topic_id, int review_id, String userid, String imagePath, String imagePath_full, String content, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mTopicId = topic_id;
		mReviewId = review_id;
		mUserID = userid;
		mImagePath = URLEncoder.encode(imagePath);
		mImagePath_full = URLEncoder.encode(imagePath_full);
		mContent = URLEncoder.encode(content);
	}
	
	/**
	 * This constructor leaves mReviewId at its default of 0, which is sent as at_id.
	 */
	public CommentPostRequest(int topic_id, String userid, String imagePath, String content, BaseHttpRequest.Callback callback) {
		super(callback);
		
		mTopicId = topic_id;
		mUserID = userid;
		mImagePath = URLEncoder.encode(imagePath);
		mImagePath_full = mImagePath;
		mContent = URLEncoder.encode(content);
	}

	@Override
	public String buildUrlQuery() {
		
		String url = "";
		if(BloodApp.getInstance().isLanguageCN()) {
			url += "http://www.forum-api.example/api/do_bbs.php?Action=postComment&at_id=";
		} else {
			url += "http://www.forum-api.example/api/do_bbs.php?Action=postComment_en&at_id=";
		}
		// For topic 12, review 0, user u1 and content hi with no picture, the query continues
		// at_id=0&user_id=u1&news_id=12&content=hi&picture=&picture_full= with the user id
		// inserted unencoded.
		url += mReviewId;
		url += "&user_id=";
		url += mUserID;
		url += "&news_id=";
		url += mTopicId;
		url += "&content=";
		url += mContent;
		url += "&picture=";
		url += mImagePath;
		url += "&picture_full=";
		url += mImagePath_full;
		
		return url;
	}

	/**
	 * Wraps the encoded image path in a one-element JSON array string, so a.jpg becomes ["a.jpg"].
	 * A null or empty path is first stored back as an empty string, giving [""]. Returns null if
	 * building the array throws.
	 */
	protected String generateImageJSONObj() {
		if (TextUtils.isEmpty(mImagePath)) {
			// 没有图片
			mImagePath = "";
		}

		JSONArray imageObj = null;
		String result = null;
		try {
			imageObj = new JSONArray();
			imageObj.put(mImagePath);
			result = imageObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	protected String[] getPostData() {
		// The body is empty because all the data is already in the URL.
		return new String[]{};
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new CommentPostResult();
	}
	
	public class CommentPostResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key = "hadAddCoin")
		public boolean hadAddCoin = false;
	}
	
}
