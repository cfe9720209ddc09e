/*
 * Receives list status changes together with a message describing the new status.
 */
package comm.cchong.Common.BaseFragment;

public interface ListStatusListener {
	public void onListStatusChange(ListStatus status, String statusMsg);
}
