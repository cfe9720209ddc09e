/*
 * Runs uploads of a list of UploadTask entries on a background thread through a MediaUploadClient,
 * recording each returned URL and image size on the matching task. The whole list is then reported
 * to a listener on the main looper. A task counts as pending while its uploadedUrl is null. Each
 * pass snapshots the pending tasks and uploads them in order, then finishes, schedules another
 * pass after 500 ms, or gives up with RetryLimitException once the pass count reaches
 * mMaxRetryTimes. Callers set tasks, listener and retry limit before startUpload.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.net.Uri;

import comm.cchong.BloodAssistant.handler.ContextHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

@Deprecated
public class MediaUploadManager {

	private ArrayList<UploadTask> mTasksList = new ArrayList<UploadTask>();

	private MediaUploadClient mUploader;

	/**
	 * Passes allowed per startUpload; mRetryTime counts passes that ended with tasks still pending
	 * and is reset by startUpload.
	 */
	private int mMaxRetryTimes = 1;
	private int mRetryTime = 0;
	private MediaUploadManager.UploadListener mListener;
	private Context mContext;

	public static class UploadTask {
		// file path
		public String path;
		// type
		public int contentType;
		public int width;
		public int height;
		// when uploaded return the url
		public String uploadedUrl;

		public UploadTask(String path, int contentType) {
			this.path = path;
			this.contentType = contentType;
			this.uploadedUrl = null;
		}
	}

	public static interface UploadListener {
		public void onUploadReturn(Collection<MediaUploadManager.UploadTask> tasks, Exception e);
	}
	
	/**
	 * Simple upload listener
	 */
	public static abstract class SimpleUploadListener implements UploadListener {
		protected abstract void onSuccess(UploadTask task);

		@Override
		public void onUploadReturn(Collection<UploadTask> tasks, Exception e) {
			// Only a call with no exception and a non-empty list reaches onSuccess, with the first
			// task in iteration order; failures are dropped.
			if (tasks != null && !tasks.isEmpty() && e == null) onSuccess((UploadTask) tasks.toArray()[0]);
		}
	}

	public static class UploadResult {
		public Exception exception;
		public MediaUploadClient.UploadRequest task;
		public int height;
		public int width;
		public String remoteUrl;
	}

	public MediaUploadManager(Context context) {
		// Listener calls are posted through this handler so they run on the main looper rather
		// than on the worker thread.
		mHandler = new ContextHandler(context, context.getMainLooper());
		this.mContext = context;
	}

	private ContextHandler mHandler = null;

	protected MediaUploadClient getUploadClient(Context context) {
		if (mUploader == null)
			mUploader = new MediaUploadClient(context);
		return mUploader;
	}

	/**
	 * Get one un-uploaded task
	 */
	private MediaUploadClient.UploadRequest getUploadTask(int nPosition) {
		MediaUploadClient.UploadRequest task = null;
		int nNow = 0;
		// Counts only pending tasks, so position 2 means the third task whose uploadedUrl is null,
		// not list index 2; returns null when fewer pending tasks exist.
		for (UploadTask uTask : this.mTasksList) {
			// not uploaded task count add one
			if (uTask.uploadedUrl == null) {
				if (nNow == nPosition) {
					task = new MediaUploadClient.UploadRequest(Uri.parse(uTask.path), uTask.contentType);
					break;
				} else {
					nNow++;
				}
			}
		}
		return task;
	}

	/**
	 * @return how many tasks not uploaded yet
	 */
	private int getUploadTaskCount() {
		int count = 0;
		for (UploadTask uTask : this.mTasksList) {
			// not uploaded task count add one
			if (uTask.uploadedUrl == null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Update task info while uploaded
	 * 
	 * @return if should continue uploading
	 */
	private boolean onUploadTaskFinish(int nPosition, MediaUploadClient.UploadRequest task, UploadResult result, Exception e) {
		// succeed, move to next
		if (e == null) {
			// Success is written to the first task whose path equals the request's URI string,
			// which matches only when Uri.parse leaves the path unchanged. A null remoteUrl keeps
			// the task pending for the next pass.
			for (UploadTask uTask : this.mTasksList) {
				if (uTask.path.equals(task.fileUri.toString())) {
					uTask.uploadedUrl = result.remoteUrl;
					uTask.width = result.width;
					uTask.height = result.height;
					break;
				}
			}
		} else if (e instanceof IOException) {
			return false;
		} else {
			// other error
			return true;
		}
		return true;
	}

	private void retryPost(final Context context) {
		// Retry waits 500 ms on the handler's looper, then runs the next pass on a new worker
		// thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadMedia(context.getApplicationContext());
					}
				}).start();
			}
		}, 500);
	}

	/**
	 * Upload task in a worker thread
	 */
	private void uploadMedia(final Context context) {
		// if has tasks
		int nCount = getUploadTaskCount();
		// With nothing pending, the method returns without calling the listener.
		if (nCount > 0) {
			// full fill the task list
			ArrayList<MediaUploadClient.UploadRequest> taskList = new ArrayList<MediaUploadClient.UploadRequest>();
			// The pending list is built before any upload because each success changes which tasks
			// getUploadTask counts.
			for (int i = 0; i < nCount; i++)
				taskList.add(getUploadTask(i));

			int size = taskList.size();
			for (int i = 0; i < size; i++) {
				MediaUploadClient.UploadRequest task = taskList.get(i);
				// no request for this position, just skip it
				if (task == null) {
					onUploadTaskFinish(i, task, null, null);
					continue;
				}
				
				UploadResult result = new UploadResult();
				
				try {
					if (task.type == MediaType.IMAGE) {
						MediaUploadClient.UploadImageResult res = getUploadClient(context).uploadImage(task);
						result.remoteUrl = res.remoteUrl;
						result.width = res.localWidth;
						result.height = res.localHeight;
					} else {
						result.remoteUrl = getUploadClient(context).uploadFile(task);
					}
					result.task = task;
					if (false == onUploadTaskFinish(i, task, result, null)) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) mListener.onUploadReturn(mTasksList, null);
							}
						});
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					result.task = task;
					result.exception = e;
					if (false == onUploadTaskFinish(i, task, result, e)) {
						final IOException ex = e;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) mListener.onUploadReturn(mTasksList, ex);
							}
						});
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result.task = task;
					result.exception = e;
					if (false == onUploadTaskFinish(i, task, result, e)) {
						final Exception ex = e;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) mListener.onUploadReturn(mTasksList, ex);
							}
						});
						return;
					}
				}
			}

			// after one fail, some of them are uploaded, prepare for the retry
			if (getUploadTaskCount() > 0) {
				mRetryTime++;
				if (mRetryTime >= mMaxRetryTimes) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null)
								mListener.onUploadReturn(mTasksList, new RetryLimitException());
						}
					});
				} else {
					retryPost(context);
				}
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.onUploadReturn(mTasksList, null);
					}
				});
			}
		}
	}

	/**
	 * Fast upload one image
	 */
	public void fastUploadImage(String imageUrl, UploadListener listener) {
		// Forces a single pass, replaces the task list and listener, and starts with the context
		// given to the constructor.
		setMaxRetryTimes(1);
		ArrayList<UploadTask> tasks = new ArrayList<UploadTask>();
		tasks.add(new UploadTask(imageUrl, MediaType.IMAGE));
		setUploadTasks(tasks);
		setUploadListener(listener);
		startUpload(mContext);
	}

	public void setMaxRetryTimes(int times) {
		mMaxRetryTimes = times;
	}

	public void setUploadListener(UploadListener listener) {
		this.mListener = listener;
	}

	/**
	 * Tasks are copied into the manager's own list, but the UploadTask objects are shared, so the
	 * caller sees their fields updated in place.
	 */
	public void setUploadTasks(Collection<UploadTask> tasks) {
		mTasksList.clear();
		mTasksList.addAll(tasks);
	}

	/**
	 * run the uploading operation
	 */
	public void startUpload(final Context context) {
		// Resetting the counter gives each startUpload a fresh retry budget; the pass runs on a
		// new thread because uploads block on the network.
		mRetryTime = 0;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				uploadMedia(context.getApplicationContext());
			}
		});
		worker.start();
	}

	public static class RetryLimitException extends Exception {
		private static final long serialVersionUID = 1543572223936819649L;
	}
}
