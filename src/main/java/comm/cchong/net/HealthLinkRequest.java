/*
 * Builds a GET request for a configurable link entry and parses the reply into HealthLinkData. The
 * base request class calls buildUrlQuery() for the address and prepareResultObject() for the
 * object to fill. The address depends on the app's language setting.
 */
package comm.cchong.net;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class HealthLinkRequest extends GetRequest {

	public HealthLinkRequest(BaseHttpRequest.Callback cb) {
		super(cb);
	}

	@Override
	public String buildUrlQuery() {
		// When isLanguageCN() is true the Action is getHuanliangCtl; otherwise it is the
		// getHuanliangCtl_google variant.
		return BloodApp.getInstance().isLanguageCN() ? "http://www.service.example/api/do_banner.php?Action=getHuanliangCtl"
				: "http://www.service.example/api/do_banner.php?Action=getHuanliangCtl_google";
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new HealthLinkData();
	}

	/**
	 * The enable and openself flags start true, and every string field starts empty.
	 */
	public class HealthLinkData extends JSONableObject {
		@JSONDict(key = "msg")
		public String msg = "";

		@JSONDict(key = "status")
		public String status = "";

		@JSONDict(key = "enable")
		public boolean enable = true;

		@JSONDict(key = "openself")
		public boolean openself = true;

		@JSONDict(key = "name")
		public String name = "";

		@JSONDict(key = "pkg_name")
		public String pkg_name = "";

		@JSONDict(key = "image")
		public String image = "";

		@JSONDict(key = "url")
		public String url = "";
	}

}
