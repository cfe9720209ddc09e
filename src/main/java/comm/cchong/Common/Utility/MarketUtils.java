package comm.cchong.Common.Utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import comm.cchong.MainPage.UpdateService;

import java.io.File;

/**
 * Hands work to other apps through intents: the app market, the photo album and camera, the video
 * player, the browser and the package installer.
 */
public class MarketUtils {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public static void choosePhoto(Activity activity, int requestCode) {
		activity.startActivityForResult(choosePhotoIntent(), requestCode);
	}

	public static void choosePhoto(Fragment fragment, int requestCode) {
		fragment.startActivityForResult(choosePhotoIntent(), requestCode);
	}

	/** The camera writes the picture to output; the result comes back under requestCode. */
	public static void takePhoto(Activity activity, int requestCode, Uri output) {
		activity.startActivityForResult(takePhotoIntent(output), requestCode);
	}

	public static void takePhoto(Fragment fragment, int requestCode, Uri output) {
		fragment.startActivityForResult(takePhotoIntent(output), requestCode);
	}

	private static Intent choosePhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	private static Intent takePhotoIntent(Uri output) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	/** This app's page in the market (where the user rates or updates it). */
	public static void openAppInMarket(Context context) {
		openAppInMarket(context, context.getPackageName());
	}

	/** The package's market page; without a market app, its web page. */
	public static void openAppInMarket(Context context, String packageName) {
		try {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			viewUri(context, "http://play.google.com/store/apps/details?id=" + packageName);
		}
	}

	public static void openAppInMarket_IfUpdate(Context context) {
		openAppInMarket(context);
	}

	public static boolean isPkgInstalled(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openVideo(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		start(context, intent);
	}

	public static void viewUri(Context context, String url) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Asks the package installer to install the APK file at apkPath. */
	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), APK_TYPE);
		start(context, intent);
	}

	/** Downloads the APK in the background (UpdateService) and then offers to install it. */
	public static void downloadApkFileFast(Context context, String url) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("url", url);
		context.startService(intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
