/*
 * Plain holder for one answer choice: its text, selection flag and value.
 */
package comm.cchong.Measure.xinli;

public class XinliChoice {
	public String string;
	public boolean selected;
	public int value;
}
