/*
 * Callback contract for expand, unexpand, move-with-id (returning a flag) and release events.
 */
package comm.cchong.DataRecorder;

public interface ExpandableTouchListener {
	public void onExpand();
	public void onUnexpand();
	public boolean onMouseMove(int id);
	public void onMouseUp();
}
