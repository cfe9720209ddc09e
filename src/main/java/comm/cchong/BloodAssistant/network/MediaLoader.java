/*
 * Delivers a local audio file to a callback, downloading it through a shared RequestSender only
 * when it is not already on disk.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.request.media.FileDownloadRequest;

import java.io.File;

public class MediaLoader {

	protected MediaLoader(Context context) {
		this.mScheduler = new RequestSender(context.getApplicationContext());
	}

	protected RequestSender mScheduler = null;

	protected static MediaLoader sAudioLoader = null;

	/**
	 * Lazily created single instance; the first caller's context supplies the application context
	 * for the scheduler.
	 */
	public static MediaLoader sharedInstance(Context context) {
		if (sAudioLoader == null)
			sAudioLoader = new MediaLoader(context);
		return sAudioLoader;
	}

	public void loadAudio(String audioId, String localPath, final BaseHttpRequest.Callback callback) {
		// An empty path fails at once, and an existing non-empty file succeeds at once; both cases
		// pass null request and result to the callback.
		if (TextUtils.isEmpty(localPath))
			callback.operationExecutedFailed(null, null);
		else {
			File f = new File(localPath);
			if (f.exists() && f.length() > 0)
				callback.operationExecutedSuccess(null, null);
			else {
				FileDownloadRequest req = new FileDownloadRequest(audioId, localPath, 1, callback);
				req.sendOperation(mScheduler);
			}
		}
	}
}
