/*
 * Keeps a launch count in preferences and decides from it when to ask for a rating or a share.
 * appLaunched raises the count and, for users where isRPCUser is true, resets the count and the
 * rated flag when the app version changes. shouldRate and shouldShowShare test the count against
 * modular thresholds, rated records a rating for the current version, and the remind version is
 * kept separately.
 */
package comm.cchong.BloodAssistant.manager;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.AppVersion;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

public class RateAndShareHelper {
	private static final String KEY_OP_COUNT = "p3";
	private static final String KEY_LAST_VERSION = "p4";
	private static final String KEY_HAS_RATE_THIS_VERSION = "p5";
	private static final String KEY_VERSION_REMIND = "version_remind";

	private static final int RATE_OP_COUNT = 40;
	private static final int RATE_OP_COUNT_SILENCE = 3000;
	private static final int SHARE_OP_COUNT = 100;
	private static final int SHARE_OP_COUNT_SILENCE = 400;

	public static void appLaunched(Context context) {
		int count = PreferenceUtils.get(context.getApplicationContext(),
				KEY_OP_COUNT, 0);
		if (BloodApp.getInstance().isRPCUser()) {
			String lastVersion = PreferenceUtils.get(
					context.getApplicationContext(), KEY_LAST_VERSION, "0");
			boolean rated = PreferenceUtils.get(
					context.getApplicationContext(), KEY_HAS_RATE_THIS_VERSION,
					false);
			// Count is written as count + 1 before the version check; the branches below then
			// either reset it or write the same value again.
			PreferenceUtils.set(context.getApplicationContext(), KEY_OP_COUNT,
					count + 1);
			if (!lastVersion.equals(AppVersion.getAppVersion())) {
				// A new version restarts the cycle: count 0, the stored version updated and the
				// rated flag cleared.
				PreferenceUtils.set(context.getApplicationContext(),
						KEY_OP_COUNT, 0, KEY_LAST_VERSION,
						AppVersion.getAppVersion(),
						KEY_HAS_RATE_THIS_VERSION, false);
			} else {
				PreferenceUtils.set(context.getApplicationContext(),
						KEY_OP_COUNT, ++count);
			}
		} else {
			PreferenceUtils.set(context.getApplicationContext(), KEY_OP_COUNT,
					count + 1);
		}
	}

	public static void cancel(Context context) {
	}

	public static void rated(Context context) {
		PreferenceUtils.set(context.getApplicationContext(),
				KEY_HAS_RATE_THIS_VERSION, true, KEY_LAST_VERSION,
				AppVersion.getAppVersion());
	}

	public static boolean shouldInitRemind(Context context) {
		String remindVersion = PreferenceUtils.get(
				context.getApplicationContext(), KEY_VERSION_REMIND, "");

		// True when the stored remind version is empty or only whitespace: "" or "  " gives true,
		// "3.1" gives false.
		return !TextUtils.isEmpty(remindVersion) ? TextUtils
				.isEmpty(remindVersion.trim()) : true;
	}

	public static boolean shouldRate(Context context) {
		boolean hasRate = PreferenceUtils.get(
				context.getApplicationContext(), KEY_HAS_RATE_THIS_VERSION,
				false);
		int opCount = PreferenceUtils.get(context.getApplicationContext(),
				KEY_OP_COUNT, 0);
		if (BloodApp.getInstance().isRPCUser()) {
			if (!hasRate) {
				// Prompts only when the count is exactly 4, i.e. the fourth launch after the
				// launch that reset the count for a new version.
				return opCount == 4;
			} else {
				return false;
			}
		} else {
			if (!hasRate) {
				// Without a rating this is true at counts 3, 43, 83 and so on; after a rating only
				// at 3, 3003 and so on.
				return (opCount % RATE_OP_COUNT) == 3;
			} else {
				return (opCount % RATE_OP_COUNT_SILENCE) == 3;
			}
		}
	}

	public static boolean shouldShowShare(Context context) {
		int count = PreferenceUtils.get(context.getApplicationContext(),
				KEY_OP_COUNT, 0);
		if (BloodApp.getInstance().isRPCUser()) {
			// SHARE_OP_COUNT / 10 is 10 in both branches: true at counts 10, 110, 210 here, and at
			// 10, 410, 810 below.
			return (count % SHARE_OP_COUNT) == (SHARE_OP_COUNT / 10);
		} else {
			return (count % SHARE_OP_COUNT_SILENCE) == (SHARE_OP_COUNT / 10);
		}
	}

	public static void updateRemindVersion(Context context) {
		PreferenceUtils.set(context.getApplicationContext(),
				KEY_VERSION_REMIND, AppVersion.getAppVersion());
	}
}
