/*
 * Static entry points for reporting a usage action by id; the two-argument form forwards with a
 * null callback.
 */
package comm.cchong.Common.Utility;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;

public class UsageUploader {
	public static void uploadUsageInfo(Context mContext, String action_id) {
		uploadUsageInfo(mContext, action_id, null);
	}

	public static void uploadUsageInfo(Context mContext, String action_id, Callback callback) {
	}
}
