/*
 * Callbacks a sensor uses to deliver readings with stability, confidence and HRV, plus message
 * keys, errors, ticks and hide requests.
 */
package com.fennonex.cardioface.sensor;

public interface SensorListener {
	public void onSensorUpdate(int value, int signalStability,
                               int confidence, float hrv);
	public void onSensorMessage(int messageKey);
	public void onSensorError(String message);
	public void onSensorTick();
	public void onSensorHideMessage();
}
