package comm.cchong.G7Annotation.Application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import comm.cchong.G7Annotation.Utils.BroadcastUtils;

/**
 * Base application: its @BroadcastResponder methods receive local broadcasts for the life of the
 * process, and onUserLaunchApp runs when the user opens the app from the launcher.
 */
public class G7Application extends Application {
	private BroadcastReceiver mResponder;

	@Override
	public void onCreate() {
		super.onCreate();
		Pair<BroadcastReceiver, IntentFilter> pair = BroadcastUtils.createReceiver(this, this);
		if (pair != null) {
			mResponder = pair.first;
			LocalBroadcastManager.getInstance(this).registerReceiver(pair.first, pair.second);
		}
	}

	@Override
	public void onTerminate() {
		if (mResponder != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mResponder);
			mResponder = null;
		}
		super.onTerminate();
	}

	/**
	 * Called by G7Activity for an activity started from the launcher.
	 */
	protected void onUserLaunchApp(Context context, Intent intent) {
	}

	public void userLaunchApp(Context context, Intent intent) {
		onUserLaunchApp(context, intent);
	}
}
