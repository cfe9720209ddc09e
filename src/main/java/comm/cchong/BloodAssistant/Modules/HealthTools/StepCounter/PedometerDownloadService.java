/*
 * Downloads the separate pedometer APK and records its progress in a shared preference, so the
 * static helpers can check the state without binding to the service. The callback writes Init on
 * start and Downloading on each progress tick. On return it writes Finish or Failed, on cancel
 * Corrupt, and both of those stop the service. downloadApp installs a finished file, leaves a
 * recorded download alone, or starts the service. downloadAppSilence starts it only on wifi, when
 * nothing is installed, downloading or downloaded. getInstallAlertDialog offers to install, or
 * else opens an intent the caller supplies.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;

import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.request.media.FileDownloadRequest;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Service.ServiceRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.io.File;

@ServiceRegister(id = "download_pedometer")
public class PedometerDownloadService extends Service {

    public static final String APP_PACKAGE_NAME = "comm.cchong.Pedometer";
    private static final String APP_CHINESE_NAME = "体检宝计步器";
    private static final String APP_DOWNLOAD_URL = "https://apps.example/download/latest/?app=7";
    /**
     * Preference key for the DownloadStatus; the static helpers read this value rather than asking
     * a running service.
     */
    private static final String APP_DOWNLOAD_STATUS = "comm.cchong.pedometer.status";

    public static final String APP_DOWNLOAD_MODE = "comm.cchong.pedometer.mode";

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * These values are written to the preference; Init is also the default when nothing has been
     * stored yet.
     */
    public enum DownloadStatus {
        Init, Downloading, Corrupt, Finish, Failed,
    }

    private static final String TAG = "PedometerDownloadService";

    private RequestSender mWebOperationScheduler;

    /**
     * Every status change goes through setDownloadStatus, so it reaches the static helpers through
     * the shared preference.
     */
    private G7HttpRequestCallback mRequestCallback = new G7HttpRequestCallback() {

        @Override
        public void onRequestStart() {
            setDownloadStatus(DownloadStatus.Init);
        }

        @Override
        public void onRequestCancelled(G7HttpResponse response) {
            setDownloadStatus(DownloadStatus.Corrupt);
            PedometerDownloadService.this.stopSelf();
        }

        @Override
        public void onRequestProgress(Integer... progress) {
            // Written on every progress tick, not only the first.
            setDownloadStatus(DownloadStatus.Downloading);
        }

        @Override
        public void onRequestReturn(G7HttpResponse response) {
            setDownloadStatus(response.isSuccess() ? DownloadStatus.Finish : DownloadStatus.Failed);
            PedometerDownloadService.this.stopSelf();
        }
    };

    /**
     * Built when the service object is created, so each onStartCommand on the same instance sends
     * this same request object.
     */
    private FileDownloadRequest mOperation = new FileDownloadRequest(APP_DOWNLOAD_URL, getDownloadAppPath(APP_PACKAGE_NAME), 2, null);

    public static void downloadApp(Context context) {
        // Checked in order: a finished, uninstalled file is installed even if another state could
        // apply; a download recorded as running is not started a second time.
        if (hasDownload(context)) {
            installDownloadApp(context);
        } else if (isDownloading(context)) {
            setSilenceDownload(false);
        } else {
            startService(context);
        }
    }

    // Downloads in the background only when on wifi
    public static void downloadAppSilence(Context context) {
        if (!isInstalled(context) && !isDownloading(context) && !hasDownload(context)) {
            // Any connection type other than "wifi" skips the download entirely.
            if (DeviceInfo.getInstance(context).getConnectionType().equals("wifi")) {
                startService(context);
            }
        }
    }

    public static String getDownloadAppPath(String pkgName) {
        // Example: "comm.cchong.Pedometer" gives the absolute path of comm.cchong.Pedometer.apk
        // inside the temp download directory.
        return new File( StorageUtils.getTempDownloadPath(), pkgName + ".apk").getAbsolutePath();
    }

    public static DownloadStatus getDownloadStatus(Context context) {
        return PreferenceUtils.get(context, APP_DOWNLOAD_STATUS, DownloadStatus.Init);
    }

    public static boolean hasDownload(Context context) {
        // All three must hold: status is Finish, the APK still exists on disk, and the package is
        // not installed. Once the app is installed this returns false, so downloadApp falls
        // through to starting the service.
        return  getDownloadStatus(context) == DownloadStatus.Finish && fileExists(getDownloadAppPath(APP_PACKAGE_NAME))&& !MarketUtils.isPkgInstalled(context, APP_PACKAGE_NAME);
    }

    public static boolean isDownloading(Context context) {
        return getDownloadStatus(context) == DownloadStatus.Downloading;
    }

    public static boolean isInstalled(Context context) {
        return MarketUtils.isPkgInstalled(context, APP_PACKAGE_NAME);
    }

    public static AlertDialogFragment getInstallAlertDialog(final Context context, final Intent intentWhenClickNo) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle("是否安装" + APP_CHINESE_NAME);
        dialog.setButtons("是", "否");
        dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 is the first ("yes") button
                if (which == 0) {
                    PedometerDownloadService.installDownloadApp(context);
                } else {
                    // Any button other than the first launches the intent the caller supplied.
                    context.startActivity(intentWhenClickNo);
                }
            }
        });
        return dialog;
    }

    private static void installDownloadApp(Context context) {
        MarketUtils.installApp(context, getDownloadAppPath(APP_PACKAGE_NAME));
    }

    @Deprecated
    public static void setSilenceDownload(boolean isSilence) {
    }

    private static void startService(Context context) {
        // Uses the application context and the same id as the ServiceRegister annotation, with the
        // mode extra set to false.
        context.startService(SV.getIntentFromId(context.getApplicationContext(), "download_pedometer",
                PedometerDownloadService.APP_DOWNLOAD_MODE, false));
    }

    /**
     * Created on the first start command and reused after that.
     */
    private RequestSender getWebOperationScheduler() {
        if (mWebOperationScheduler == null) {
            mWebOperationScheduler = new RequestSender(this);
        }
        return mWebOperationScheduler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service, so binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command sends the request again; the service stops itself only from the
        // return or cancel callbacks.
        getWebOperationScheduler().sendOperation(mOperation, mRequestCallback);
        // START_STICKY asks the system to recreate the service after its process is killed; the
        // intent is not read here, so a restart sends the request again.
        return START_STICKY;
    }

    private void setDownloadStatus(DownloadStatus status) {
        // Written under APP_DOWNLOAD_STATUS, the key getDownloadStatus reads with Init as its
        // default.
        PreferenceUtils.set(PedometerDownloadService.this, APP_DOWNLOAD_STATUS, status);
    }
}
