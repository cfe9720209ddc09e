/*
 * Base for plain GET requests. It fixes the method to GET and returns null body data, leaving the
 * URL and result handling to subclasses.
 */
package comm.cchong.BloodAssistant.request.api;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

public abstract class GetRequest extends BaseHttpRequest {

	public GetRequest(Callback aCallback) {
		super(aCallback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.GET;
	}

	@Override
	protected String[] getPostData() {
		return null;
	}
}
