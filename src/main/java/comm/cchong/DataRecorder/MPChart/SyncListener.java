/*
 * Callback that WaveRecordAdapter fires after it deletes a record.
 */
package comm.cchong.DataRecorder.MPChart;

public interface SyncListener {

	public void syncData();

}
