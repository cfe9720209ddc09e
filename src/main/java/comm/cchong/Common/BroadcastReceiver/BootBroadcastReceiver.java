/*
 * Starts the app's background services by string key once the device finishes booting, or when
 * another caller invokes startServices directly. The start calls run after a three-second delay.
 */
package comm.cchong.Common.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import comm.cchong.G7Annotation.Service.SV;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startServices(context);
	}

	public static void startServices(final Context context) {
		// A Handler made without a Looper binds to the calling thread's looper, so callers must be
		// on a thread that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SV.startService(context, "news_pull");
				SV.startService(context, "replies_pull");
				SV.startService(context, "replies_push");
				SV.startService(context, "local_tip");
				SV.startService(context, "step_counter_local");
				SV.startService(context, "pedometer");
				SV.startService(context, "pedometer_semi_hour");
			}
		}, 3000);
	}
}
