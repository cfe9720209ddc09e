/*
 * Process-wide singleton that remembers the newest known app version, its update notes and when
 * the user last postponed updating, keeping these and a pending-download flag in the "version"
 * preferences. setNewVersion accepts only a version higher than the stored one; hasNewVersion and
 * canGetNewVersion compare it with the running version and clear the pending flag when nothing
 * newer exists. updateLater records a postponement, while updateNow clears it, marks a download
 * pending and starts it.
 */
package comm.cchong.BloodAssistant.manager;

import android.content.Context;
import android.content.SharedPreferences;

import comm.cchong.BloodApp.AppVersion;
import comm.cchong.BloodApp.BloodApp;

public class VersionManager {
	private String newVersion = "1.0.0";
	private String newUpdates = "";
	private static VersionManager manager = null;
	private SharedPreferences pref = null;
	private int lastDelayTime = 0;

	private VersionManager(Context context) {
		if (pref == null) {
			pref = context.getSharedPreferences("version",
					Context.MODE_PRIVATE);
			newVersion = pref.getString("newVersion", "1.0.0");
			newUpdates = pref.getString("newUpdates", "");
			lastDelayTime = pref.getInt("lastDelayTime", 0);
		}
	}

	private void cancelPendingDownload() {
		pref.edit().putInt("pendingDownload", 0).commit();
	}

	/**
	 * Built from the first caller's Context; later contexts are ignored.
	 */
	public static VersionManager getInstance(Context context) {
		if (manager == null) {
			manager = new VersionManager(context);
		}
		return manager;
	}

	private void startDownload(Context context) {
		BloodApp.startDownloadUpdate(context);
	}

	public boolean canGetNewVersion() {
		boolean ret = checkIfHasNewVersion(getNewVersion(),
				AppVersion.getShortAppVersion());
		if (!ret) {
			cancelPendingDownload();
		}
		return ret;
	}

	/**
	 * Compares dot-separated numeric parts left to right and the first differing part decides:
	 * "2.1" vs "2.0.9" is true, "1.2" vs "1.3" is false. When all shared parts match, the longer
	 * string wins, so "1.2.0" vs "1.2" is true and equal strings give false; a non-numeric part or
	 * null gives false.
	 */
	public boolean checkIfHasNewVersion(String newVer, String oldVer) {
		boolean ret = true;
		try {
			String[] newVerStrs = newVer.split("\\.");
			String[] oldVerStrs = oldVer.split("\\.");
			for (int i = 0, iLen = Math.min(newVerStrs.length,
					oldVerStrs.length); i < iLen; i++) {
				int newVal = Integer.parseInt(newVerStrs[i]);
				int oldVal = Integer.parseInt(oldVerStrs[i]);
				if (newVal > oldVal) {
					return ret;
				}
				if (newVal < oldVal) {
					return false;
				}
			}
			ret = newVerStrs.length > oldVerStrs.length;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public String getNewUpdates() {
		return newUpdates;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public boolean hasNewVersion() {
		return hasNewVersion(false);
	}

	public boolean hasNewVersion(boolean includeUserDelay) {
		// Times are seconds since the epoch; the limit is 172,800 s (two days) since the last
		// postponement, and with lastDelayTime 0 the gap is always large enough.
		int nowTime = (int) (System.currentTimeMillis() / 1000);
		int delay = nowTime - lastDelayTime;
		boolean ret = checkIfHasNewVersion(getNewVersion(),
				AppVersion.getShortAppVersion());
		if (!ret) {
			cancelPendingDownload();
			return false;
		}
		return (delay > 24 * 60 * 60 * 2 || includeUserDelay);
	}

	public boolean hasPendingDownload() {
		return pref.getInt("pendingDownload", 0) == 1;
	}

	public void setNewVersion(String version, String updatesReadme) {
		// With "1.0.0" stored, "1.0.1" is accepted while "1.0.0" or "0.9" is ignored; only the
		// version string is written to preferences.
		if (checkIfHasNewVersion(version, getNewVersion())) {
			pref.edit().putString("newVersion", version).commit();
			newVersion = version;
			newUpdates = updatesReadme;
		}
	}

	public void updateLater() {
		lastDelayTime = (int) (System.currentTimeMillis() / 1000);
		pref.edit().putInt("lastDelayTime", lastDelayTime).commit();
	}

	public void updateNow(Context context) {
		pref.edit().putInt("lastDelayTime", 0).putInt("pendingDownload", 1)
				.commit();
		lastDelayTime = 0;
		startDownload(context);
	}
}
