package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors;

import android.content.Context;
import android.os.PowerManager;

/**
 * A partial wake lock that is not reference counted: callers acquire and release it unevenly
 * (the probe and setActive both acquire, setSleepy releases once), so one release frees it.
 */
public class WakeLockHelper {
	private static WakeLockHelper sInstance = null;

	private final String mTag;
	private PowerManager.WakeLock mWakeLock;

	public WakeLockHelper(String tag) {
		mTag = tag;
	}

	public static synchronized WakeLockHelper getInstance() {
		if (sInstance == null) {
			sInstance = new WakeLockHelper("pedometer");
		}
		return sInstance;
	}

	public synchronized void acquireWakeLock(Context context) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, mTag);
			mWakeLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
	}

	public synchronized void releaseWakeLock() {
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}
}
