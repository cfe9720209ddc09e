/*
 * Runs G7HttpRequest objects on AsyncTasks through a process-wide singleton that spreads work over
 * one thread pool per priority level. sendRequest wraps a request and its callbacks in a task and
 * gives the task back to the request for progress reporting. It then dispatches the task and
 * returns an id that cancelTask can use later. Callbacks are posted to a Handler on the main
 * looper. The static pool settings are read only by the constructor, so they must be set before
 * the first getInstance call. Construction also installs a process-wide default CookieHandler
 * backed by a persistent cookie store.
 */
package comm.cchong.G7Annotation.Network.Http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7CookieStore;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7CookieStore22;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequest;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.OS.CookieManager;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.OS.CookiePolicy;
import comm.cchong.G7Annotation.OS.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.CookieHandler;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class G7HttpClient {
	/* 任务计数ID */
	private static int TASK_ID = 0;
	/* 默认的核心工作线程数和最大线程数 */
	private static final int DEF_CORE_POOL_SIZE = 2;
	/**
	 * dispatchRequest also uses this value as the busy threshold: a pool whose active thread count
	 * has reached it is treated as full.
	 */
	private static final int DEF_MAX_POOL_SIZE = 2;
	/* 默认的线程优先级数 */
	private static final int DEF_PRIORITY_LEVEL = 3;
	/* 请求分为MAX_PRIORITY到MIN_PRIORITY个优先级 */
	public static final int MAX_PRIORITY = 0;
	/**
	 * A sentinel, not a pool index; dispatchRequest maps it to the last, lowest-priority pool.
	 */
	public static final int MIN_PRIORITY = -1;
	private Context mContext;
	/* 全局的请求执行者,同一个类只有一个实例 */
	private static G7HttpClient sHttpClient = null;
	/* 回调处理器，运行在主线程 */
	private static Handler sHandler = null;
	/* 线程池优先级，核心线程数和最大线程数 */
	private static int sPriorityLevel = DEF_PRIORITY_LEVEL;
	/**
	 * The size settings are read only when the singleton builds its pools.
	 */
	private static int sCorePoolSize = DEF_CORE_POOL_SIZE;
	private static int sMaxPoolSize = DEF_MAX_POOL_SIZE;
	/* 请求线程池，每个优先级一个，序号为 0~sPriorityLevel-1，0为最高优先级 */
	private ThreadPoolExecutor[] mExecutors = null;
	/* 线程任务列表 */
	protected List<Pair<Integer, WeakReference<AsyncTask>>> mTasks;

	private G7HttpClient(Context context) {
		mContext = context;
		mTasks = new ArrayList<Pair<Integer, WeakReference<AsyncTask>>>();

		// One executor is created per level, so index 0 to sPriorityLevel-1 of this array matches
		// the priority numbers.
		mExecutors = new ThreadPoolExecutor[sPriorityLevel];
		for (int i = 0; i < mExecutors.length; i++) {
			// The queue is unbounded, so submissions are never rejected, and idle threads above
			// the core count are released after 60 seconds.
			mExecutors[i] = new ThreadPoolExecutor(sCorePoolSize, sMaxPoolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
		}

		// Below Froyo, HTTP keep-alive is switched off for the whole process.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
		// Below Gingerbread the library's own CookieManager and CookiePolicy are used; newer
		// systems use java.net. Both accept all cookies and store them through a context-backed
		// store.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			CookieManager cm = new CookieManager(new G7CookieStore22(context), CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cm);
		} else {
			java.net.CookieManager cm = new java.net.CookieManager(new G7CookieStore(context), java.net.CookiePolicy.ACCEPT_ALL);
			CookieHandler.setDefault(cm);
		}
	}

	/**
	 * 分发任务到线程池
	 * 
	 * @param task
	 *            请求任务
	 * @param priority
	 *            优先级的序号：0~sPriorityLevel-1
	 * @return 任务ID
	 */
	private int dispatchRequest(AsyncTask task, int priority) {
		// 此处会有同步问题，但是暂时不妨碍
		mTasks.add(new Pair<Integer, WeakReference<AsyncTask>>(++TASK_ID, new WeakReference<AsyncTask>(task)));

		// Zero marks "not yet dispatched"; real ids start at 1 because TASK_ID is pre-incremented.
		int resultOfDispatch = 0;
		// With the default three levels MIN_PRIORITY becomes index 2, the lowest priority pool.
		if (MIN_PRIORITY == priority) {
			priority = sPriorityLevel - 1;
		}
		// A value of -1 means no queue size has been recorded yet, so the first busy pool scanned
		// becomes the fallback.
		int minWaitingNum = -1;
		int minWaitingIndex = 0;
		// 优先级为：0~sPriorityLevel-1,sPriorityLevel -1的优先级最低
		for (int i = priority; i < sPriorityLevel; ++i) {
			// 找到空闲线程直接执行
			if (mExecutors[i].getActiveCount() < sMaxPoolSize) {
				task.executeOnExecutor(mExecutors[i]);
				resultOfDispatch = TASK_ID;
				break;
			}
			// 保存最小优先级的线程池执行等待任务数
			int waitingNum = mExecutors[i].getQueue().size();
			if (minWaitingNum < 0 || waitingNum < minWaitingNum) {
				minWaitingNum = waitingNum;
				minWaitingIndex = i;
			}
		}

		// 获取线程池手中最少的任务队列,还是将任务分发给了线程
		if (0 == resultOfDispatch) {
			// When every scanned pool is busy, the pool with the shortest queue gets the task. For
			// example, with queues 4, 1 and 3 in pools 0 to 2, pool 1 is chosen.
			task.executeOnExecutor(mExecutors[minWaitingIndex]);
			resultOfDispatch = TASK_ID;
		}

		// The returned id is the same one stored in mTasks, which is how cancelTask finds the
		// task.
		return resultOfDispatch;
	}

	public static G7HttpClient getInstance(Context context) {
		// Unsynchronized lazy init; the first caller's application context is kept for the
		// client's lifetime, later contexts are ignored.
		if (null == sHttpClient) {
			sHttpClient = new G7HttpClient(context.getApplicationContext());
			sHandler = new Handler(context.getMainLooper());
		}
		return sHttpClient;
	}

	/**
	 * 格式化一个URL请求发送后的回掉任务,其他URL请求的任务对象也通过此方法实例化
	 * 
	 * 这个AsyncTask进度为Integer，返回为G7HttpResponse
	 * 
	 * @param request
	 *            URL请求
	 * @param callbacks
	 *            回调列表
	 * @return 任务
	 */
	private AsyncTask obtainTask(final G7HttpRequest request, final G7HttpRequestCallback... callbacks) {
		// The anonymous task runs request.execute on a pool thread and forwards each lifecycle
		// stage (start, progress, return, cancel) to every callback via sHandler.
		return new AsyncTask() {
			protected void removeTask() {
				// 将任务取消，清除引用
				for (Pair<Integer, WeakReference<AsyncTask>> task : mTasks) {
					// Identity comparison. Entries whose weak reference was cleared return null
					// and never match.
					if (task.second.get() == this) {
						// The break is required because the list is modified inside the for-each
						// loop; continuing would throw ConcurrentModificationException.
						mTasks.remove(task);
						break;
					}
				}
			}

			protected void notifyProgress(final Integer... values) {
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onRequestProgress(values);
						}

					});
				}
			}

			protected G7HttpResponse executeRequest(Object... params) {
				return request.execute();
			}

			protected void finishRequest(final G7HttpResponse response) {
				super.onPostExecute(response);
				// A canceled request gets no onRequestReturn callback.
				if (!request.isCanceled()) {
					removeTask();
					for (final G7HttpRequestCallback callback : callbacks) {
						sHandler.post(new Runnable() {

							@Override
							public void run() {
								callback.onRequestReturn(response);
							}

						});
					}
				}
			}

			protected void cancelRequest(final G7HttpResponse response) {
				super.onPostExecute(response);
				// Marking the request canceled makes readInputStream stop reading and keeps
				// execute from filling the response.
				request.cancel();
				removeTask();
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onRequestCancelled(response);
						}

					});
				}
			}

			// 在bakcground线程执行
			@Override
			protected Object doInBackground(Object[] params) {
				return executeRequest(params);
			}

			@Override
			protected void onCancelled(Object result) {
				cancelRequest((G7HttpResponse) result);
			}

			// 主线程执行
			@Override
			protected void onPostExecute(Object result) {
				finishRequest((G7HttpResponse) result);
			}

			// 主线程执行
			@Override
			protected void onPreExecute() {
				for (final G7HttpRequestCallback callback : callbacks) {
					sHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onRequestStart();
						}

					});
				}
			}

			// 主线程执行
			@Override
			protected void onProgressUpdate(Object[] values) {
				notifyProgress((Integer[]) values);
			}
		};
	}

	/**
	 * 设置核心线程数，影响并发请求数
	 * 
	 * @param poolSize
	 */
	public static void setCorePoolSize(int poolSize) {
		sCorePoolSize = poolSize;
	}

	/**
	 * 设置最大线程数,影响各个优先级线程超过核心部分的并发请求数
	 * 
	 * @param poolSize
	 */
	public static void setMaxPoolSize(int poolSize) {
		sMaxPoolSize = poolSize;
	}

	/**
	 * 设置请求优先级数
	 * 
	 * @param level
	 */
	public static void setPriorityLevel(int level) {
		// Zero and negative levels are ignored, so at least one pool always exists.
		if (level > 0) {
			sPriorityLevel = level;
		}
	}

	/**
	 * 以任务ID取消之前已经发送过的请求任务
	 * 
	 * @param id
	 */
	public void cancelTask(int id) {
		// 迭代数组，找到任务
		for (Pair<Integer, WeakReference<AsyncTask>> task : mTasks) {
			// The Integer id is unboxed, so this compares numeric values, not references.
			if (task.first != id) {
				continue;
			}

			AsyncTask asyncTask = task.second.get();
			if (null != asyncTask) {
				// cancel(true) may interrupt the worker thread. The task then ends through
				// onCancelled, which calls cancelRequest.
				asyncTask.cancel(true);
			}
			mTasks.remove(task);
			break;
		}
	}

	/**
	 * 发送一个请求并设置回调函数
	 * 
	 * @param priority
	 *            优先级
	 * @param request
	 *            一个请求
	 * @param callbacks
	 *            请求完成之后需要执行的回调列表
	 * @return 任务ID
	 */
	public int sendRequest(int priority, G7HttpRequest request, G7HttpRequestCallback... callbacks) {
		AsyncTask task = obtainTask(request, callbacks);
		// 将任务进行保存，后续可以对任务进行查询、清理
		request.setTask(task);
		return dispatchRequest(task, priority);
	}

	/**
	 * 发送一个请求并设置回调函数
	 * 
	 * @param request
	 *            一个请求
	 * @param callbacks
	 *            请求完成之后需要执行的回调列表
	 * @return 任务ID
	 */
	public int sendRequest(G7HttpRequest request, G7HttpRequestCallback... callbacks) {
		// MAX_PRIORITY starts the scan at pool 0, so all pools are candidates.
		return sendRequest(MAX_PRIORITY, request, callbacks);
	}

	public void setSSLKeyStore(KeyStore keyStore) {
		SSLSocketFactory sslFactory;
		try {
			// If building the factory fails, the exception is dropped and the previous default
			// factory stays in effect.
			sslFactory = new SSLSocketFactoryEx(keyStore).getSSLSocketFactory();
			// Sets the default socket factory for every HttpsURLConnection in the process, not
			// only for this client's requests.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory);
		} catch (Exception e) {
		}
	}

	public void setSSLVerifier(HostnameVerifier verifier) {
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
	}

	public void setUserAgent(String userAgent) {
		// Sets the system property, which affects every HTTP connection in the process.
		System.setProperty("http.agent", userAgent);
	}
}
