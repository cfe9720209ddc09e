/*
 * Throws AndroidRuntimeException when a condition is false. Every overload passes through
 * assertTrue(boolean, String).
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util;

import android.text.TextUtils;
import android.util.AndroidRuntimeException;

public class AssertUtils {
	public static void assertError() {
		assertError(null);
	}

	public static void assertError(String msg) {
		assertTrue(false, msg);
	}

	public static void assertTrue(boolean res) {
		assertTrue(res, null);
	}

	public static void assertTrue(boolean res, String msg) {
		// A null or empty message is replaced with "Assert Exception", so the thrown exception
		// always carries text.
		if (!res) {
			if (TextUtils.isEmpty(msg)) {
				msg = "Assert Exception";
			}
			throw new AndroidRuntimeException(msg);
		}
	}
}
