/*
 * A request configured entirely at construction: URL, HTTP method, body parameters, result class,
 * cache duration and force-load flag. The shorter constructors chain down to the full one and
 * default to GET, no parameters, forced load and zero cache duration. On reply,
 * parseResponseString creates the result class by reflection and fills it from the JSON body.
 */
package comm.cchong.BloodAssistant.request.api;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericRequest extends BaseHttpRequest {
	private String mURL;
	private Class<?> mResultClazz;
	private String[] mParams;
	private G7HttpMethod mMethod = G7HttpMethod.GET;
	private int mCacheDuration = 0;
	private boolean mForceLoad = true;

	public GenericRequest(String url, Class<?> responseClazz, Callback aCallback) {
		this(url, responseClazz, G7HttpMethod.GET, aCallback);
	}
	
	public GenericRequest(String url, Class<?> responseClazz, G7HttpMethod method, Callback aCallback) {
		this(url, responseClazz, null, method, aCallback);
	}

	public GenericRequest(String url, Class<?> responseClazz, String[] params, G7HttpMethod method, Callback aCallback) {
		this(url, responseClazz, params, method, true, 0, aCallback);
	}
	
	/**
	 * Every shorter constructor ends here. The field initializers are overwritten, so passing a
	 * null method leaves mMethod null.
	 */
	public GenericRequest(String url, Class<?> clazz, String[] params, G7HttpMethod method, boolean forceLoad, int cacheDuration, Callback aCallback) {
		super(aCallback);
		mURL = url;
		mResultClazz = clazz;
		mParams = params;
		mMethod = method;
		mForceLoad  = forceLoad;
		mCacheDuration = cacheDuration;
	}

	@Override
	protected boolean forceLoad() {
		return mForceLoad;
	}
	
	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	public G7HttpMethod getMethod() {
		return mMethod;
	}

	@Override
	protected String[] getPostData() {
		return mParams;
	}

	@Override
	protected Result parseResponseString(Context context, String tempString) {
		Result result = null;
		// With no result class, as file downloads use, the body is not parsed and a Result holding
		// null is returned.
		if (mResultClazz == null) {
			return new Result(null);
		}
		try {
			JSONObject jObjectData = new JSONObject(tempString);
			// newInstance needs an accessible no-argument constructor. A class that does not
			// extend JSONableObject throws ClassCastException, which is not caught here.
			JSONableObject r = (JSONableObject) mResultClazz.newInstance();
			result = new Result(r.fromJSONObject(jObjectData));
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any caught reflection or JSON failure leaves result null, so callers get a Result
		// holding null instead of an exception. For example, a body of "[]" fails the JSONObject
		// constructor and ends here.
		if (result == null) {
			result = new Result(null);
		}
		return result;
	}
	
	@Override
	protected int cacheDuration() {
		return mCacheDuration;
	}
}
