/*
 * Requests a name from a fixed endpoint with a GET request and parses the reply into
 * WeixinNameResult. The base request class drives buildUrlQuery() and prepareResultObject().
 */
package comm.cchong.net;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class WeixinNameRequest extends GetRequest {

	public WeixinNameRequest(BaseHttpRequest.Callback cb) {
		super(cb);
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.service.example/api/do_banner.php?Action=getWeixinName";
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new WeixinNameResult();
	}

	/**
	 * Besides the msg and status fields, name holds the requested value; all three start as empty
	 * strings.
	 */
	public class WeixinNameResult extends JSONableObject {
		@JSONDict(key = "msg")
		public String msg = "";

		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "name")
		public String name = "";

	}
}
