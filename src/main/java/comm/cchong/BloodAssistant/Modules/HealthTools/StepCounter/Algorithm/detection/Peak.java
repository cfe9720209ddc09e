/*
 * Mutable record of one detected extreme: its time, direction and magnitude, plus a flag for
 * whether it was counted; instances are reused in place through set.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection;

public class Peak
{
	public enum PeakType
	{
		DOWN,
		UP,
		NONE,
	}
	public enum ThresholdZone
	{
		BETWEEN,
		UNDER_LOW,
		OVER_HIGH,
	}
	boolean isCounted = false;
	public long time;
	public PeakType peakType;
	public float magnitude;
	
	public void set(long time, PeakType peakType, float magnitude)
	{
		this.time = time;
		this.peakType = peakType;
		this.magnitude = magnitude;
	}
}
