/*
 * Base for requests sent with the HTTP DELETE method. It supplies null body data and leaves the
 * URL and result handling to subclasses.
 */
package comm.cchong.BloodAssistant.request.api;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

public abstract class DeleteRequest extends BaseHttpRequest {

	public DeleteRequest(Callback aCallback) {
		super(aCallback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.DELETE;
	}

	@Override
	protected String[] getPostData() {
		return null;
	}
}
