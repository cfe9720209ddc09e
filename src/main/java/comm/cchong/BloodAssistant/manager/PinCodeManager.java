package comm.cchong.BloodAssistant.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PinCodeManager {

	/**
	 * All state is static: one PIN session for the whole process.
	 */
	private static long lastActivateTime = 0;
	private static long lastDeactivateTime = 0;
	private static String pinCode = null;
	private static SharedPreferences preference;
	private static final String PREF_NAME = "pinCode";
	private static boolean triggered = true;
	private static boolean forceCheckPin = true;
	private static boolean returnToHome = false;

	/***
	 * 激活
	 */
	public static void activate() {
		lastActivateTime = System.currentTimeMillis();
	}

	/**
	 * 判断输入的PinCode是否正确
	 * 
	 * @param code
	 * @return
	 */
	public static boolean checkPinCode(String code) {
		// An empty input never matches, even when no PIN is stored as "".
		if (!TextUtils.isEmpty(code) && code.equals(pinCode)) {
			triggered = false;
			forceCheckPin = false;
			return true;
		}
		return false;
	}

	/**
	 * Marks the pin code as checked.
	 */
	public static void checkedPinCode() {
		triggered = false;
	}

	/**
	 * 取消激活
	 */
	public static void deactivate() {
		lastDeactivateTime = System.currentTimeMillis();
	}

	/**
	 * Stops forcing the pin check.
	 */
	public static void disableForceCheckPin() {
		forceCheckPin = false;
	}

	/**
	 * From now, needCheckPinCode will be true while the pin code is enabled.
	 */
	public static void enableForceCheckPin() {
		forceCheckPin = true;
	}

	public static boolean isPinCodeEnabled(Context context) {
		if (preference == null) {
			preference = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			// The stored PIN is read only once; later changes must go through setPinCode to be
			// seen.
			pinCode = preference.getString(PREF_NAME, "");
		}
		// An empty PIN means the feature is off.
		return !TextUtils.isEmpty(pinCode);
	}

	/**
	 * Checks if need checking pin code.
	 * 
	 * @param context
	 * @return true if pin code feature is turned on and needs checking right now.
	 */
	public static boolean needCheckPinCode(Context context) {
		// While returning to home, no PIN check is asked for.
		if (!isPinCodeEnabled(context) || returnToHome) {
			return false;
		}
		// Without a forced check, the PIN is skipped when activation came at most 60 s after the
		// last deactivation, e.g. leaving and coming back in 30 s.
		if (!forceCheckPin
				&& (lastActivateTime - lastDeactivateTime) <= 60 * 1000) {
			triggered = false;
		} else {
			triggered = true;
		}
		return triggered;
	}

	public static boolean needReturnToHome() {
		return returnToHome;
	}

	public static void setNeedReturnToHome(boolean returnToHome) {
		PinCodeManager.returnToHome = returnToHome;
	}

	public static void setPinCode(Context context, String code) {
		// Null is stored as "", which turns the PIN feature off.
		pinCode = code == null ? "" : code;
		if (preference == null) {
			preference = context.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
		}
		preference.edit().putString(PREF_NAME, pinCode).commit();
		triggered = false;
	}

	/**
	 * 跳过一次(另开activity后可以避免输PIN)
	 */
	public static void skipOnce() {
		// Deactivate before activate, so the gap is near zero and the next needCheckPinCode skips
		// the PIN unless forced.
		deactivate();
		activate();
	}
}
