/*
 * Asks the server whether a newer build of the app exists. It posts the app's package name to a
 * Chinese or an English endpoint, chosen from the app's language setting, and reads the reply into
 * a VersionInfo. That object holds the status, the message, the latest and forced versions and the
 * update link. The POST method comes from PostRequest.
 */
package comm.cchong.BloodAssistant.request.api;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * 
 * 检查程序更新请求
 * 
 *
 */
public class CheckVersionRequest extends PostRequest {
	
	private String phone;
	
	public CheckVersionRequest(Callback callback) {
		super(callback);
	}

	@Override
	public String buildUrlQuery() {
		// The endpoint is chosen again on every call, so a language change takes effect on the
		// next check.
		if(BloodApp.getInstance().isLanguageCN()) return "http://www.app-server.example/api/do_version.php?Action=CheckVersion_v2";
		else return "http://www.app-server.example/api/do_default_en.php?Action=CheckVersion_v2";
	}
	
	@Override
	protected String[] getPostData() {
		// The post data is a single key/value pair: the field name followed by the package name.
		return new String[]{"package_name",BloodApp.getInstance().getPackageName()};
	}

	public class VersionInfo extends JSONableObject {
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg;
		
		@JSONDict(key = "force_update")
		public boolean force_update = false;
		
		@JSONDict(key = "latest_version")
		public String latest_version;	
		
		@JSONDict(key = "force_version")
		public String force_version;
		
		@JSONDict(key = "update_packetname")
		public String update_packetname;				
		
		
		@JSONDict(key = "update_url")
		public String update_url;				
	}

	@Override
	protected Result parseResponseString(Context context, String tempString) {
		// A fresh VersionInfo parses the raw body, and whatever fromJSONString returns is wrapped
		// as the result.
		return new Result(new VersionInfo().fromJSONString(tempString));
	}
}
