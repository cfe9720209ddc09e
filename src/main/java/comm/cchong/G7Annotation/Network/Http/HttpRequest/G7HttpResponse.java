/*
 * A mutable holder that callbacks read; until set, success is false, the code is 0 and content,
 * data and exception are null.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

/**
 * Outcome of one request: the body, the HTTP code, the parsed data or the exception.
 */
public class G7HttpResponse {
	private boolean mIsSuccess = false;
	private String mContent;
	private int mHttpCode;
	private Exception mException;
	/**
	 * Any parsed result is stored as a plain Object, so readers cast it to the type they expect.
	 */
	private Object mData;

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getHttpCode() {
		return mHttpCode;
	}

	public void setHttpCode(int httpCode) {
		mHttpCode = httpCode;
	}

	public Exception getException() {
		return mException;
	}

	public void setException(Exception exception) {
		mException = exception;
	}

	public Object getData() {
		return mData;
	}

	public void setData(Object data) {
		mData = data;
	}
}
