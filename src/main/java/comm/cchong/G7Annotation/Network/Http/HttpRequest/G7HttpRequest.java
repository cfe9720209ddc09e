/*
 * Performs one HTTP exchange over HttpURLConnection. Subclasses supply the URL, the force-reload
 * choice and the content parser, and the ReqAttr on the runtime class supplies the charset and the
 * method. execute opens the connection and sets headers, including a Cookie header from the cookie
 * store. It sends the body for POST or PUT when there is data, records returned cookies, then
 * reads the body, falling back to the error stream. Unless cancellation was set, the response is
 * filled and passed to requestResultReturned. Cancellation is a volatile flag checked while
 * reading, and failures are stored in the response instead of being thrown.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.os.Build;
import android.text.TextUtils;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.G7Annotation.OS.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Http请求具体类， 核心方法是根据Url请求，返回一个G7HttpResponse对象.
 * 一般有两种方式使用：
 * 1.继承这个类，重写getUrl(),getRequestData(),parseContent()方法，然后调用G7HttpClient的sendRequest方法请求
 * 2.新建这个类的匿名类并实现getUrl(),getRequestData(),parseContent()方法，然后调用G7HttpClient的sendRequest方法请求
 * 
 * 同时可以使用@ReqAttr描述一系列属性
 */
@ReqAttr(charset = "utf-8")
public abstract class G7HttpRequest {
	/* 请求是否已取消 */
	protected volatile boolean mCanceled = false;
	/* 此任务的句柄 */
	protected AsyncTask<Void, Integer, G7HttpResponse> mTask;

	/**
	 * 缓存文件名，默认为类名
	 * @return 类名
	 */
	protected String cacheFileName() {
		return this.getClass().getSimpleName();
	}

	public void cancel() {
		// The flag is volatile because the worker thread reads it while the caller may set it from
		// another thread.
		mCanceled = true;
	}

	/**
	 * 执行请求并返回请求结果
	 * 
	 * @return Http请求返回数据
	 */
	public G7HttpResponse execute() {
		G7HttpResponse response = new G7HttpResponse();
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(getUrl());
			connection = (HttpURLConnection) url.openConnection();
			// Set request related properties and enable data input
			setRequestProperty(connection);
			connection.setDoInput(true);
			// Requesting the output stream opens the connection implicitly, so connect is called
			// only on the other path.
			if (needWriteOutput()) {
				connection.setDoOutput(true);
				out = connection.getOutputStream();
				writeOutputStream(out);
			} else {
				connection.connect();
			}

			// Reading the header fields makes the request happen if it has not been sent yet.
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			if (headerFields != null) {
				List<String> cookie = headerFields.get("Set-Cookie");
				if (null != cookie && cookie.size() > 0) {
					updateCookie(cookie);
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
					java.net.CookieHandler cookieHandler = java.net.CookieHandler.getDefault();
					try {
						// Below Gingerbread the received headers are also handed to the default
						// CookieHandler by hand; any failure is ignored.
						cookieHandler.put(new URI(this.getUrl()), headerFields);
					} catch (URISyntaxException e) {
					} catch (IOException e) {
					}
				}
			}

			try {
				in = connection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				// 从错误流中获取错误消息
				in = connection.getErrorStream();
			}
			// The length is -1 when unknown, and readInputStream then reports no progress.
			int contentLength = connection.getContentLength();
			// Content-Encoding names a compression such as gzip, not a charset; the annotation
			// charset is used instead.
			String contentEncode = getClass().getAnnotation(ReqAttr.class).charset();
			String content = readInputStream(contentLength, contentEncode, in);
			if (!isCanceled()) {
				response.setContent(content);

				// If the status code cannot be read, 401 is recorded instead.
				int returnCode = 401;
				try {
					returnCode = connection.getResponseCode();
				} catch (IOException e) {
				}
				response.setHttpCode(returnCode);

				requestResultReturned(response, returnCode, content);
			}

			connection.disconnect();
			return response;
		} catch (Exception e) {
			// Any failure, including IOExceptions rethrown unchecked by readInputStream, ends up
			// in the response rather than reaching the caller.
			e.printStackTrace();
			response.setException(e);
			return response;
		}
		finally {
	        try
	        {
	            if (in != null){
	                in.close();
	            }
	        }
	        catch (IOException e)
	        {
	            // Ignore
	        }
	        finally
	        {
	            try
	            {
	                if (out != null){
	                	out.close();
	                }
	            }
	            catch (IOException e){
	                // Ignore
	            }
	        }
	        if (connection != null) {
				connection.disconnect();
			}
	    }
	}

	protected boolean followRedirects() {
		// Redirects are not followed, so a 3xx status and its body are returned as they are.
		return false;
	}

	/**
	 * 强制再加载
	 * 
	 * @return 是否强制刷新
	 */
	protected abstract boolean forceLoad();

	protected int getConnectionTimeout() {
		// Connect timeout in milliseconds; no read timeout is set.
		return 3000;
	}

	protected String getContentType() {
		return "application/x-www-form-urlencoded";
	}

	/**
	 * 获取请求方法
	 * 
	 * @return 请求方法
	 */
	protected G7HttpMethod getMethod() {
		return getClass().getAnnotation(ReqAttr.class).method();
	}

	/**
	 * 采用POST时，返回的字符串作为POST请求的数据，默认返回空字符串
	 * 
	 * @return POST数据
	 */
	protected String getRequestData() {
		return "";
	}

	/**
	 * 请求方法的字符串
	 */
	protected String getRequestMethod() {
		// Any method other than POST, DELETE or PUT is sent as GET.
		G7HttpMethod method = getMethod();
		String requestMethod = "GET";
		if (method == G7HttpMethod.POST) {
			requestMethod = "POST";
		} else if (method == G7HttpMethod.DELETE) {
			requestMethod = "DELETE";
		} else if (method == G7HttpMethod.PUT) {
			requestMethod = "PUT";
		}
		return requestMethod;
	}

	/**
	 * 获取URL，需要重写实现
	 * 
	 * @return URL地址
	 */
	protected abstract String getUrl();

	/**
	 * 请求是否被取消
	 * 
	 * @return 是否取消
	 */
	public boolean isCanceled() {
		return mCanceled;
	}

	protected boolean needWriteOutput() {
		// A body is written only for POST or PUT with non-empty request data; every other request
		// just connects.
		return (getMethod() == G7HttpMethod.POST || getMethod() == G7HttpMethod.PUT) && !TextUtils.isEmpty(getRequestData());
	}

	protected HttpUriRequest obtainUriRequest() {
		return null;
	}

	/**
	 * 解析返回内容，需要重写实现
	 * 
	 * @param content
	 *            返回内容的字符串
	 * @return 返回内容相应类的实例
	 */
	protected abstract Object parseContent(String content);

	protected String readInputStream(int contentLength, String contentEncode, InputStream in) {
		try {
			// 读取内容
			BufferedReader bfReader = null;
			String content = "";
			if (null == in) {
				content = "";
			} else {
				// The reader decodes with the platform default charset; contentEncode is used only
				// to count bytes for progress.
				bfReader = new BufferedReader(new InputStreamReader(in));
				StringBuilder sb = new StringBuilder();
				String nextLine;
				try {
					// readLine strips line terminators, so a newline is appended after each line.
					while (null != (nextLine = bfReader.readLine())) {
						if (isCanceled()) {
							// On cancellation the collected text is discarded, so an empty string
							// is returned.
							sb = new StringBuilder();
							break;
						} else {
							sb.append(nextLine).append('\n');
							if (null != mTask && contentLength > -1) {
								// 计算解析百分比
								mTask.publishProgress(sb.toString().getBytes(contentEncode).length * 100 / contentLength);
							}
						}
					}
				} catch (IOException e) {
					throw e;
				} finally {
					try {
						bfReader.close();
					} catch (IOException e) {
					}
				}
				content = sb.toString();
			}
			return content;
		} catch (Throwable t) {
			// Rethrows any failure, including checked ones, without wrapping it.
			throw sneakyThrow(t);
		}
	}

	/**
	 * 请求返回后的处理
	 * 
	 * @param response
	 *            返回结果
	 * @param returnCode
	 *            HTTP返回码
	 * @param content
	 *            HTTP返回内容
	 */
	protected void requestResultReturned(G7HttpResponse response, int returnCode, String content) {
		// A response is marked successful whenever a body was read; returnCode is not consulted.
		response.setIsSuccess(true);
		// 此处获取字符串内容，交给用户转换
		if (!TextUtils.isEmpty(content)) {
			// Empty content leaves the data unset, so parseContent is never called with an empty
			// string.
			response.setData(parseContent(content));
		}
	}

	protected void setRequestProperty(HttpURLConnection connection) throws ProtocolException {
		String cookiestr = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			// Below Gingerbread the cookie string comes from the older store, matching the
			// CookieManager the client installed.
			cookiestr = G7CookieStore22.getCookieStr(this.getUrl()).toString();
		} else {
			cookiestr = G7CookieStore.getCookieStr(this.getUrl()).toString();
		}

		connection.setRequestProperty("Cookie", cookiestr);

		connection.setRequestProperty("Content-Type", getContentType());
		connection.setConnectTimeout(getConnectionTimeout());
		connection.setRequestMethod(getRequestMethod());

		// Use caches unless the force load flag is set
		connection.setUseCaches(!forceLoad());
		connection.setInstanceFollowRedirects(followRedirects());
	}

	/**
	 * 设置任务句柄，可以对其进行取消、查询操作
	 * 
	 * @param task
	 *            一个AsyncTask对象
	 */
	public void setTask(AsyncTask<Void, Integer, G7HttpResponse> task) {
		mTask = task;
	}

	/**
	 * 子类可以重写这个函数进行Cookie的存储操作
	 * 
	 * @param cookie
	 *            服务器返回的Cookie
	 */
	protected void updateCookie(List<String> cookie) {
	}

	/**
	 * 输出到服务器的数据
	 * 
	 * @param out
	 * @throws IOException
	 */
	protected void writeOutputStream(OutputStream out) throws IOException {
		String charset = this.getClass().getAnnotation(ReqAttr.class).charset();

		// The body is encoded with the charset from the ReqAttr on the runtime class.
		out.write(this.getRequestData().getBytes(charset));
		out.flush();
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast is erased at runtime, so the original throwable propagates unchanged
		// and unchecked.
		throw (T) thrown;
	}
}
