/*
 * Builds a POST request that records a hand-entered blood pressure fix for a user. The constructor
 * stores the user ID, fix value and base, and buildUrlQuery places them in the query string. The
 * response JSON is read into a BloodPressureFixResult.
 */
package comm.cchong.Measure;

import android.net.Uri;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class BloodPressureFixRequest extends PostRequest {
	private String mBP;
	private String mUserID;
	private String mBase;

	/**
	 * The callback goes to PostRequest; the three strings are kept as given and are encoded only
	 * when the URL is built.
	 */
	public BloodPressureFixRequest(String userId, String fixBP, String base, BaseHttpRequest.Callback toastListener) {
		super(toastListener);
		mUserID = userId;
		mBP = fixBP;
		mBase = base;
	}

	/**
	 * The values are URL-encoded before being appended to the query; getPostData sends an empty
	 * body, so these query fields are all the request carries.
	 */
	@Override
	public String buildUrlQuery() {
		String prefix = "http://www.sample-server.example/api/do_fix.php?Action=addFix_hand";
		prefix = prefix + "&value=" + Uri.encode(mBP);
		prefix = prefix + "&base=" + Uri.encode(mBase);
		prefix = prefix + "&username=" + Uri.encode(mUserID);
		return prefix;
	}

	/**
	 * Each field starts as an empty string and is mapped to the JSON key named in its JSONDict
	 * annotation.
	 */
	public class BloodPressureFixResult extends JSONableObject {
		@JSONDict(key = {
				"status"
		})
		public String status = "";

		@JSONDict(key = {
				"msg"
		})
		public String msg = "";

		@JSONDict(key = {
				"fix_str"
		})
		public String fix_str = "";

		@JSONDict(key = {
				"fix_date"
		})
		public String fix_date = "";
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new BloodPressureFixResult();
	}

	@Override
	protected String[] getPostData() {
		return new String[] {
		};
	}
}
