/*
 * Keeps one process-wide Context in a static field. context() returns null until setContext has
 * been called.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util;

import android.content.Context;

public class ContextHolder {
	static Context sContext;
	public static boolean isBackground(){
		return true;
	}

	public static Context context() {
		return sContext;
	}

	public static void setContext(Context sContext) {
		ContextHolder.sContext = sContext;
	}
}
