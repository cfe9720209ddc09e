/*
 * Supplies the name string and the step array that XinliTrainActivity runs as one timed training.
 */
package comm.cchong.HealthPlan.xinli;

import comm.cchong.BloodAssistantPro.R;

public class XinliZibizhengTrainActivity extends XinliTrainActivity
{
	@Override
	protected int getTrainNameRes()
	{
		return R.string.xinli_train_zibi;
	}

	@Override
	protected int getStepsRes()
	{
		return R.array.xinli_train_zibi_steps;
	}
}
