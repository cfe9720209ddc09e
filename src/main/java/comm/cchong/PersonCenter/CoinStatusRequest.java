/*
 * GET request that fetches the exact URL the caller supplies and parses the JSON reply into a
 * CoinStatusResult.
 */
package comm.cchong.PersonCenter;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class CoinStatusRequest extends GetRequest {
	public static final int DEFAULT_BOARD_ID = 1;
	
	private String mURL;

	/**
	 * The URL is stored whole and buildUrlQuery returns it unchanged, so the caller must include
	 * every query parameter.
	 */
	public CoinStatusRequest(String url, BaseHttpRequest.Callback callback) {
		super(callback);
		mURL = url;
	}

	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new CoinStatusResult();
	}

	/**
	 * Filled from the JSON keys named in the annotations; its fields start as empty strings and 0.
	 */
	public class CoinStatusResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "msg")
		public String msg = "";
		
		@JSONDict(key="coin")
		public int coinNum = 0;
	}
}
