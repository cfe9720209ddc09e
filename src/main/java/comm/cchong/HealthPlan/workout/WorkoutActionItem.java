/*
 * Plain holder for one action's title, ids and rate text; it has no behaviour.
 */
package comm.cchong.HealthPlan.workout;

public class WorkoutActionItem
{
	public String mTitle;
	public int mActionID;
	public int mImgIconID;
	public String mRate;
}
