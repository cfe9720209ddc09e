/*
 * Base for POST requests. It fixes only the method, so subclasses such as CheckVersionRequest
 * supply their own post data and URL.
 */
package comm.cchong.BloodAssistant.request.api;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

public abstract class PostRequest extends BaseHttpRequest {

	public PostRequest(Callback aCallback) {
		super(aCallback);
	}

	@Override
	public G7HttpMethod getMethod() {
		return G7HttpMethod.POST;
	}
}
