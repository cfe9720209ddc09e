/*
 * Callbacks a list raises to ask for more, refreshed, or reloaded data.
 */
package comm.cchong.Common.BaseFragment;

public interface RequestDataListener {
	public void onRequestLoadMore();

	public void onRequestRefresh();

	public void onRequestReload();
}
