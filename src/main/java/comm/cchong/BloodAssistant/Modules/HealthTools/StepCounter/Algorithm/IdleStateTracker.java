/*
 * Reports whether more than one second passed between consecutive sensor events, a sign the CPU
 * slept. After reinit the next push compares the current time with itself, so it reports false.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm;

import android.hardware.SensorEvent;

public class IdleStateTracker {
	private long lastEventTime = 0;
	private boolean isCPUOFF = false;

	public IdleStateTracker() {
		reinit();
	}

	public boolean isCPUOff() {
		return isCPUOFF;
	}

	public void pushData(SensorEvent event) {
		if (lastEventTime == 0) {
			lastEventTime = System.currentTimeMillis();
			isCPUOFF = false;
		}
		isCPUOFF = System.currentTimeMillis() - lastEventTime > 1000;
		lastEventTime = System.currentTimeMillis();
	}

	public void reinit() {
		lastEventTime = 0;
		isCPUOFF = false;
	}

}
