/*
 * GET request that asks the forum API for its board list with the getClassList action and has the
 * reply parsed into a ClassListResult.
 */
package comm.cchong.BBS;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class ClassListRequest extends GetRequest {

	public ClassListRequest(BaseHttpRequest.Callback callback) {
		super(callback);
	}

	@Override
	public String buildUrlQuery() {
		
		return String.format("http://www.forum-api.example/api/do_bbs.php?Action=%s","getClassList");
	}
	@Override
	protected JSONableObject prepareResultObject() {
		return new ClassListResult();
	}
}
