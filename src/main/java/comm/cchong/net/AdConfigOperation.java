/*
 * Asks a fixed server endpoint for ad display switches with a GET request, and parses the reply
 * into an AdConfigResult. The base request class calls buildUrlQuery() for the address and
 * prepareResultObject() for the object to fill. That object's fields carry @JSONDict keys that
 * name the matching JSON properties.
 */
package comm.cchong.net;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class AdConfigOperation extends GetRequest {

	public AdConfigOperation(BaseHttpRequest.Callback cb) {
		super(cb);
	}

	@Override
	public String buildUrlQuery() {
		// The address is constant; the query carries only the Action parameter and nothing from
		// the caller.
		return "http://www.service.example/api/do_banner.php?Action=getSSPADCtl_google";
	}

	@Override
	protected JSONableObject prepareResultObject() {
		// Each call returns a new object, so values from an earlier reply are not reused.
		return new AdConfigResult();
	}

	public class AdConfigResult extends JSONableObject {
		@JSONDict(key = "msg")
		public String msg = "";

		@JSONDict(key = "status")
		public String status = "";

		/**
		 * The key is spelled "spashAD" here. This flag and interstitialAD start off, while the
		 * five flags below start on.
		 */
		@JSONDict(key = "spashAD")
		public boolean spashADFlg = false;

		@JSONDict(key = "interstitialAD")
		public boolean interstitialADFlg = false;

		@JSONDict(key = "indexAD")
		public boolean indexADFlg = true;

		@JSONDict(key = "resultAD")
		public boolean resultADFlg = true;
		
		@JSONDict(key = "newsAD")
		public boolean newsADFlg = true;
		
		@JSONDict(key = "measureAD")
		public boolean measureFlg = true;
		
		@JSONDict(key = "workoutAD")
		public boolean workoutFlg = true;
	}

}
