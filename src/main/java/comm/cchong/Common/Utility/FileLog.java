package comm.cchong.Common.Utility;

import android.content.Context;
import android.util.Log;

/**
 * Debug logging. Analytics events (logFlurry) go to the log too: the analytics service is not
 * part of this build.
 */
public class FileLog {
	private static final String TAG = "cchong";

	public static void debug(Throwable t) {
		Log.d(TAG, "", t);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void fileLog(Context context, String message) {
		Log.d(TAG, message);
	}

	public static void logFlurry(String event, String... keyValues) {
		StringBuilder sb = new StringBuilder(event);
		for (String s : keyValues) {
			sb.append(' ').append(s);
		}
		Log.i(TAG, sb.toString());
	}
}
