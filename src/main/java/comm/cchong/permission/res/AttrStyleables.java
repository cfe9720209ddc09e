package comm.cchong.permission.res;

import comm.cchong.BloodAssistantPro.R;

/**
 * Attribute arrays of the custom widgets (res/values/attrs_common_core.xml), read by index in
 * declaration order.
 */
public class AttrStyleables {
	public static final int[] TriangleView = R.styleable.TriangleView;
	public static final int[] FilledCircleView = R.styleable.FilledCircleView;
	public static final int[] PedometerArcView = R.styleable.PedometerArcView;
	public static final int[] numberpicker = R.styleable.numberpicker;
}
