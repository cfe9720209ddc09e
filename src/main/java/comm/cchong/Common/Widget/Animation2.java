/*
 * Minimal contract for an animation that can be started, redrawn, cleared and timed.
 */
package comm.cchong.Common.Widget;

public interface Animation2 {
	public void redraw();
	public void clear();
	public void start();
	public void setDuration(long time);
}
