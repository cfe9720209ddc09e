/*
 * GET request for the forum board list. It picks the getClassListWithoutNews action, or its _en
 * variant when the app language is not Chinese, and parses the reply into the same ClassListResult
 * as ClassListRequest.
 */
package comm.cchong.BBS;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class ClassListWithoutNewsRequest extends GetRequest {

	public ClassListWithoutNewsRequest(BaseHttpRequest.Callback callback) {
		super(callback);
	}

	@Override
	public String buildUrlQuery() {
		// The language is read on every URL build, so a change applies from the next request on.
		String action = BloodApp.getInstance().isLanguageCN()?"getClassListWithoutNews":"getClassListWithoutNews_en";
		return String.format("http://www.forum-api.example/api/do_bbs.php?Action=%s",action);
	}
	@Override
	protected JSONableObject prepareResultObject() {
		return new ClassListResult();
	}
}
