/*
 * Base for sensors: keeps the context and the SensorListener that receives readings, and leaves
 * start, stop and the running check to subclasses.
 */
package com.fennonex.cardioface.sensor;

import android.content.Context;

public abstract class SensorBase {
	private int osVersion;
	protected Context ctx;
	protected SensorListener callback;
	
	public SensorBase(Context ctx, SensorListener callback) {
		this.ctx = ctx;
		this.callback = callback;
	}
	
	public abstract boolean start();

	public abstract boolean stop();

	public abstract boolean isRunning();
}
