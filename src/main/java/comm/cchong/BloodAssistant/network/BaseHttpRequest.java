/*
 * Abstract base for the app's HTTP requests: subclasses supply the query via buildUrlQuery, the
 * form fields via getPostData and, when they want parsed results, a template via
 * prepareResultObject. getUrl puts the server host in front of relative queries and adds device
 * stat info, and getRequestData turns key/value pairs into a URL-encoded form body. When a reply
 * arrives, requestResultReturned marks success and builds a ResponseException for failures,
 * parseContent turns the body into a Result, and onRequestReturn passes either to the registered
 * callbacks. The context must be set before the request runs, which RequestSender.sendOperation
 * does.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.FileLog;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequest;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.ReqAttr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@ReqAttr(charset = "utf-8")
public abstract class BaseHttpRequest extends G7HttpRequest implements G7HttpRequestCallback {
	/**
	 * Host address, stat info and error message strings are all read through this context, so it
	 * has to be set before getUrl or any failure handling runs.
	 */
	protected Context context;	
	protected FragmentActivity fragmentActivity;
	
    public interface Callback {
        void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result);

        void operationExecutedFailed(BaseHttpRequest request, Exception e);
    }

    /**
     * Holds a single parsed object for a JSON object body, an ArrayList of parsed objects for a
     * JSON array body, or null when nothing could be parsed.
     */
    public static class Result {

        public Result(Object object) {
            this.data = object;
        }

        private Object data = null;

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

    }

	/**
	 * Carries the HTTP status with the message; toString returns only the message, so anything
	 * that prints the exception shows the server or default text.
	 */
	public static class ResponseException extends Exception {
		private static final long serialVersionUID = 8516962562905040046L;
		
		private final int httpCode;
		private final String errorMsg;
		public ResponseException(int code, String errorMsg) {
			this.httpCode = code;
			this.errorMsg = errorMsg;
		}
		public int getHttpCode() { return this.httpCode; }
		public String toString() { return this.errorMsg; }
	}
	
    /**
     * Notified in insertion order by notifyExecutedSuccess and notifyExecutedFailed; null entries
     * are skipped.
     */
    protected ArrayList<Callback> callbacks = new ArrayList<Callback>();

    protected final String Default_Error_Message = "Temporarily cannot access the server. Please retry";

    /**
     * A null or empty argument list leaves no callbacks registered.
     */
    public BaseHttpRequest(Callback... callbacks) {
        if (callbacks != null && callbacks.length > 0)
            this.callbacks.addAll(Arrays.asList(callbacks));
    }

    public abstract String buildUrlQuery();
    protected int cacheDuration(){return 0;}
    /**
     * The cache file name is the bare query string, without the host or the appended stat info.
     */
    @Override protected String cacheFileName() { return buildUrlQuery(); }
    @Override protected boolean forceLoad() {
        return true;
    }

    protected String getServerAddress() {
        return ServerConfig.getInstance(context).onlineHost();
    }
    protected boolean needStatInfo() { return true; }

    @Override
    protected String getUrl() {
        String query = buildUrlQuery();

        StringBuilder urlBuilder = new StringBuilder();

        // Queries that already begin with "http" (which includes https) are used as is; a query
        // such as "/api/x?id=3" becomes host + "/api/x?id=3" + "&" + stat info.
        if (!query.startsWith("http"))
            urlBuilder.append(getServerAddress());

        urlBuilder.append(query);
        appendStatInfo(urlBuilder);

        return urlBuilder.toString();
    }


    protected abstract String[] getPostData();

    @Override
    protected String getRequestData() {
        StringBuilder builder = new StringBuilder();
        String[] posts = getPostData();
        String postStrs = "";
        if (posts == null)
            return "";

        // Entries alternate key, value; stopping at length - 1 drops a trailing key with no value,
        // and pairs with an empty key or value are skipped, so {"a","1","b",""} gives "a=1". Only
        // values are URL-encoded.
        for (int i = 0; i < posts.length - 1;) {
            String key = posts[i++];
            String value = posts[i++];

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                continue;
            try {
                value = URLEncoder.encode(value, getPostContentEncoding());
            } catch (UnsupportedEncodingException e) {
            }
            builder.append(String.format("&%s=%s", key, value, getPostContentEncoding()));
        }

        // Removes the leading '&' added before the first pair.
        if (builder.length() > 0) {
            postStrs = builder.substring(1);
        }

        return postStrs;
    }

    protected String getPostContentEncoding() {
        return "UTF-8";
    }

    @Override
    protected int getConnectionTimeout() {
        return ServerConfig.DownloadTimeOut;
    }


    /**
     * Uses '?' when the URL has no query yet and '&' otherwise, so the stat info always joins the
     * existing parameters correctly.
     */
    protected void appendStatInfo(StringBuilder sb) {
        if (needStatInfo()) {
            if (sb.toString().indexOf("?") < 0)
                sb.append("?" + ServerConfig.getInstance(context).getStatInfo());
            else
                sb.append("&" + ServerConfig.getInstance(context).getStatInfo());
        }
    }

    /**
     * Returns the task id from the sender, or -1 when no sender is given.
     */
    public int sendOperation(final RequestSender requestSender) {
    	return requestSender!=null ? (requestSender.sendOperation(this)) : -1; 
    }

    protected int getPriority() {
        return 0;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestReturn(G7HttpResponse response) {
        // The success flag was set earlier in requestResultReturned from the status code.
        if (response.isSuccess()) {
            notifyExecutedSuccess((Result) response.getData());

        } else {

            Exception err = response.getException();
			// Failures that are not ResponseException, such as connection errors, become a 504
			// with the default message.
			if(!(err instanceof ResponseException)) {
				err = new ResponseException(HttpStatus.SC_GATEWAY_TIMEOUT, context.getString(R.string.default_network_error));
			}

            notifyExecutedFailed(err);

        }
    }

    @Override
    public void onRequestCancelled(G7HttpResponse response) {
    }

    @Override
    public void onRequestProgress(Integer... values) {
        if (values.length > 1) {

        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Object parseContent(String data) {
        // Always returns a non-null Result; its data stays null when parsing yields nothing.
        Result newResult = new Result(null);
        Result result = parseResponseString(context, data);

        if (result != null)
            newResult.data =  result.data;

        return newResult;
    }

    public Result testParseResult(Context c, String data) {
        return parseResponseString(c, data);
    }

    /**
     * Takes the message from the body's "error_msg" field and falls back to the default network
     * error string when the field is absent or the body is not JSON.
     */
    protected Exception parseExceptionContent(int httpCode, String content) {
    	String errorMessage = "";
    	if (httpCode == HttpStatus.SC_MOVED_TEMPORARILY) {
    		if(!buildUrlQuery().startsWith("http")) {
    		}
    	}
		JSONObject jobj;
		try {
			jobj = new JSONObject(content);
	    	errorMessage = jobj.optString("error_msg", context.getString(R.string.default_network_error));
		}
		catch (Exception e) {
			FileLog.debug(e);
			errorMessage = context.getString(R.string.default_network_error);
		}
    	
    	return new ResponseException(httpCode, errorMessage);
    }

    /**
     * Returns null when no result template is provided, and Result(null) when the text is not
     * valid JSON.
     */
    protected Result parseResponseString(Context context, String data) {
        if (prepareResultObject() == null)
            return null;

        Result newResult = null;

        Object jsonObject;
        try {
            // Reads only the first value to decide between object and array; a top-level string or
            // number falls through both branches and gives null.
            jsonObject = new JSONTokener(data).nextValue();
        } catch (JSONException e1) {
            e1.printStackTrace();
            return new Result(null);
        }

        if (jsonObject instanceof JSONObject) {

            newResult = new Result(prepareResultObject().fromJSONString(data));

        } else if (jsonObject instanceof JSONArray) {

            try {
                ArrayList<Object> array = new ArrayList<Object>();

                JSONArray jArray = new JSONArray(data);
                for (int i = 0; i < jArray.length(); i++) {
                    // Each array element is re-serialised and parsed through a fresh call to
                    // prepareResultObject.
                    array.add(prepareResultObject().fromJSONString(jArray.getString(i)));
                }

                newResult = new Result(array);

            } catch (JSONException e) {
                // On an array parse error newResult stays null.
                e.printStackTrace();
            }

        }
        return newResult;
    }

    protected JSONableObject prepareResultObject() {
        return null;
    }

	@Override
	protected void requestResultReturned(G7HttpResponse response, int responseCode, String content) {
		try {
			// Errors from the parent are printed so the success flag and exception below are still
			// set.
			super.requestResultReturned(response, responseCode, content);
		} catch (Exception e) { e.printStackTrace(); }

		// A code of -1 counts as success, as does any 2xx such as 204; 302 or 404 are failures.
		boolean isSuc = (responseCode==-1||(responseCode>=200&&responseCode<300));
		response.setIsSuccess(isSuc);
		if(!isSuc) response.setException(this.parseExceptionContent(responseCode, content));
	}

    protected void notifyExecutedSuccess(Result result) {
        if (!callbacks.isEmpty())
            try {
                // The try wraps the whole loop, so an exception in one callback stops the
                // callbacks after it.
                for (Callback callback : callbacks)
                    if (callback != null)
                        callback.operationExecutedSuccess(this, result);
            } catch (Exception e) {
                FileLog.debug(e);
                e.printStackTrace();
            }
    }

    protected void notifyExecutedFailed(Exception ex) {
    	// The host counter advances on every failure, even when there are no callbacks.
    	ServerConfig.chooseNextHost();
        if (!callbacks.isEmpty()) {
        	Exception e = ex;
    		if(e==null||!(ex instanceof ResponseException)) {
    			e = new ResponseException(HttpStatus.SC_GATEWAY_TIMEOUT, context.getString(R.string.default_network_error));
    		}
            try {
                for (Callback callback : callbacks)
                    if (callback != null)
                        callback.operationExecutedFailed(this, e);
            } catch (Exception ex2) {
                FileLog.debug(ex2);
            }
        }
    }
    public FragmentActivity getFragmentActivity() {
		return fragmentActivity;
	}
    
	public void setFragmentActivity(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}
	
	
}
