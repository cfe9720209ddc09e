/*
 * Uploads a collection of media items one at a time. Each upload is started from the callback of
 * the previous one, and all items go to a listener once none is left waiting. Each item's
 * uploadedUrl carries its state: empty means still to send, a marker string means the attempt
 * failed, and anything else is the server path. Requests go through one lazily built RequestSender
 * owned by a shared instance.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.request.media.UploadRequest;
import comm.cchong.Common.Utility.BitmapUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MediaUploadHelper {
	
	public static class UploadItem {
		// file path
		public String path;
		// type
		public int contentType;
		public int width;
		public int height;
		// when uploaded return the url
		public String uploadedUrl;

		public UploadItem(String path, int contentType) {
			if (path.startsWith("file://")) {
				this.path = path.substring("file://".length());
			} else {
				this.path = path; 
			}
			this.contentType = contentType;
			this.uploadedUrl = null;
		}
	}
	
	public static class UploadFailureException extends Exception {
		private static final long serialVersionUID = 1543572223936819649L;
	}
	
	public static interface UploadResultListener {
		public void onUploadReturn(Collection<UploadItem> items, Exception e);
	}
	
	public static class UploadToastListener implements UploadResultListener {
		private Context context;
		public UploadToastListener(Context context) {
			this.context = context;
		}
		
		/**
		 * Empty hook, called with the first item after a call that reported no exception;
		 * subclasses override it.
		 */
		public void onUploadSucceed(UploadItem item) {
			
		}
		
		@Override
		public void onUploadReturn(Collection<UploadItem> items, Exception e) {
			if (e != null) {
				e.printStackTrace();
				Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
			} else if (items != null && items.iterator().hasNext()) {
				onUploadSucceed(items.iterator().next());
			} else {
				Toast.makeText(context, R.string.upload_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected static MediaUploadHelper sInstance = null;

	public MediaUploadHelper() {}

	protected static MediaUploadHelper sharedInstance() {
		if (sInstance == null) {
			sInstance = new MediaUploadHelper();
		}

		return sInstance;
	}
	/**
	 * Marker stored in uploadedUrl after a failed attempt. It is non-empty, so the search below
	 * skips that item, and each item is tried once per run.
	 */
	protected static final String sFailedURL = "failed_url";
	public static void uploadMedia(final Collection<UploadItem> tasks, final UploadResultListener callback ,
			final Context context) {
		// Find the upload item
		UploadItem current = null;
		Iterator<UploadItem> iterator;
		// Picks the first item whose uploadedUrl is null or empty; items holding a URL or the
		// failure marker are passed over.
		for (iterator = tasks.iterator(); iterator.hasNext();) {
			current = iterator.next();
			if (TextUtils.isEmpty(current.uploadedUrl)) {
				break;
			}
			current = null;
		}
		
		// Finished run: failure markers are reset to null so those items read as not uploaded, and
		// one UploadFailureException is reported if at least one failed. Example: with items A and
		// B, A fails and B succeeds, so the listener gets A with null, B with its path, and the
		// exception.
		if (current == null) {
			Exception exception = null;
			for (UploadItem item : tasks) {
				if (item.uploadedUrl.equals(sFailedURL)) {
					item.uploadedUrl = null;
					if (exception == null) {
						exception = new UploadFailureException();
					}
				}
			}
			
			callback.onUploadReturn(tasks, exception);
		} else {
			// Find the type
			String type = "";
			String uri = current.path;
			if (current.contentType == MediaType.AUDIO) {
				type = "audio";
			} else if (current.contentType == MediaType.IMAGE) {
				type = "image";
				// A null from scaling leaves the original path to be sent; types other than audio
				// and image are sent with an empty type string.
				BitmapUtils.ScaledImage scaledImage = BitmapUtils.scaleImageToWithSize(current.path, 1280, 1280);
				if (scaledImage != null) {
					uri = scaledImage.imageUri;
				}
			}
			
			final UploadItem uploadingItem = current;
			
			// Both callbacks record the outcome on the item and call uploadMedia again, which
			// moves on to the next empty item. A success whose data is not an UploadResult counts
			// as a failure.
			UploadRequest request = new UploadRequest(type, uri, new BaseHttpRequest.Callback() {
				@Override
				public void operationExecutedFailed(BaseHttpRequest req, Exception error) {
					uploadingItem.uploadedUrl = sFailedURL;
					uploadMedia(tasks, callback, context);
				}
				@Override
				public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result ret) {
					if (ret != null && ret.getData() != null && ret.getData() instanceof UploadRequest.UploadResult) {
						UploadRequest.UploadResult result = (UploadRequest.UploadResult) ret.getData();
						uploadingItem.uploadedUrl = result.mFilePath;
					} else {
						uploadingItem.uploadedUrl = sFailedURL;
					}
					
					uploadMedia(tasks, callback, context);
				}
			});
			
			request.sendOperation(sharedInstance().getScheduler(context));
		}
	}

	protected RequestSender getScheduler(Context context) {
		if (mScheduler == null) {
			mScheduler = new RequestSender(context.getApplicationContext());
		}

		return mScheduler;
	}

	protected RequestSender mScheduler = null;

	/**
	 * Upload one media item
	 */
	public static void uploadOneMedia(Context context, UploadItem item, UploadResultListener listener) {
		List<UploadItem> items = new ArrayList<UploadItem>();
		items.add(item);
		uploadMedia(items, listener, context);
	}
}
