/*
 * Holds one question's text and the index of its chosen answer option.
 */
package comm.cchong.Measure.xinli;

public class XinliQuestion {
	public String string;
	public int selected;
}
