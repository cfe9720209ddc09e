/*
 * For each start command, builds a target path from the extras, sends a FileDownloadRequest
 * through one shared RequestSender, and on success passes the file to MarketUtils.installApp.
 * Every exit calls stopSelf with its own startId, so the service stops only when the most recent
 * start has finished. onDestroy then destroys the sender.
 */
package comm.cchong.MainPage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistant.request.media.FileDownloadRequest;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import java.io.File;

/**
 * Downloads an APK (extras "url", and "package" + "version" naming the file) into the download
 * folder and hands it to the package installer. A file already downloaded is installed at once.
 */
public class UpdateService extends Service {

	private RequestSender mSender;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String url = intent == null ? null : intent.getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		String pkg = intent.getStringExtra("package");
		// With "package" com.x and "version" 3, the file is named com.x_3.apk. Without a package,
		// the name is derived from the URL.
		String name = TextUtils.isEmpty(pkg) ? ServerConfig.getLocalMediaFileName(url)
				: pkg + "_" + intent.getStringExtra("version");
		final String path = new File(StorageUtils.getTempDownloadPath(), name + ".apk").getAbsolutePath();
		// Created on the first command and reused by later ones until onDestroy.
		if (mSender == null) {
			mSender = new RequestSender(this);
		}
		mSender.sendOperation(new FileDownloadRequest(url, path, 0, null), new G7HttpRequestCallback() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestProgress(Integer... values) {
			}

			@Override
			public void onRequestReturn(G7HttpResponse response) {
				if (response.isSuccess()) {
					MarketUtils.installApp(UpdateService.this, path);
				}
				// Called on failure too, so a failed download still ends this start.
				stopSelf(startId);
			}

			@Override
			public void onRequestCancelled(G7HttpResponse response) {
				stopSelf(startId);
			}
		});
		// NOT_STICKY: if the process is killed, the system does not restart the service to repeat
		// the download.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mSender != null) {
			mSender.destroy();
		}
		super.onDestroy();
	}
}
