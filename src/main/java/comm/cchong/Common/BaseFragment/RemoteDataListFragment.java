/*
 * Loads a typed remote list page by page into a GroupedAdapter and keeps the list status in step.
 * Loads start from onStart, the pull and load-more hooks, or forceReload, and go through the
 * scheduler. SimpleListDataCallback updates the data array and adapter directly when a result
 * arrives. It has no cache and does not defer updates while the list scrolls.
 */
package comm.cchong.Common.BaseFragment;

import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
@Deprecated
public abstract class RemoteDataListFragment<T> extends RefreshableListFragment implements RequestDataListener {
	private static final int BATCH_SIZE = 20;

	protected GroupedAdapter<T> mAdapter;
	protected ArrayList<T> mDataArray = new ArrayList<T>();
	protected boolean mDataInited = false;

	protected int getBatchSize() {
		return BATCH_SIZE;
	}

	protected String getListTitle(boolean hasLoadMore) {
		return "";
	}

	protected abstract BaseHttpRequest getLoadDataWebOperation(int startIndex, int batchSize);

	protected abstract GroupedAdapter getListAdapter();

	protected OnItemClickListener getOnItemClickListener() {
		return null;
	}

	protected OnItemLongClickListener getOnItemLongClickListener() {
		return null;
	}

	/**
	 * A start index of 0 replaces the list; any later offset appends.
	 */
	protected Callback getWebOperationCallback(int startIndex) {
		return new SimpleListDataCallback(startIndex > 0);
	}

	protected boolean isLoadMoreEnabled() {
		return true;
	}

	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);

		setOnRequestDataListener(this);
		// Load more remains off until a result brings a full page.
		enableLoadMore(false);
		enablePullRefresh(isPullRefreshEnabled());

		OnItemClickListener onItemClickListener = getOnItemClickListener();
		if (onItemClickListener != null) {
			getListView().setOnItemClickListener(onItemClickListener);
		}

		OnItemLongClickListener onItemLongClickListener = getOnItemLongClickListener();
		if (onItemLongClickListener != null) {
			getListView().setOnItemLongClickListener(onItemLongClickListener);
		}

		mAdapter = getListAdapter();
		getListView().setAdapter(mAdapter);
	}

	protected class SimpleListDataCallback implements Callback {
		private boolean mLoadingMore;

		public SimpleListDataCallback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedFailed(BaseHttpRequest request, Exception error) {
			// A failed first page shows the retry error state; a failed load more keeps the
			// current items idle and shows a toast.
			if (!mLoadingMore) {
				setListStatus(ListStatus.STATE_ERROR, R.string.listview_load_data_failed_and_retry);
			} else {
				setListStatus(ListStatus.STATE_IDLE);
				if (error == null) {
					showToast(R.string.default_network_error);
				} else {
					showToast(error.toString());
				}
			}
		}

		@Override
		public void operationExecutedSuccess(BaseHttpRequest request, Result result) {
			if ((result == null) || (result.getData() == null)) {
				operationExecutedFailed(request, null);
				return;
			}

			// Unchecked cast: the result data is taken as a list of T.
			List<T> pageData = (List<T>) result.getData();
			preProcessData(pageData);
			if (!mLoadingMore) {
				mDataArray.clear();
				mAdapter.clear();
			}
			mDataArray.addAll(pageData);
			postProcessData(mDataArray);
			// Each page becomes its own group, with the title first in this adapter's signature.
			mAdapter.addGroup(getListTitle(isLoadMoreEnabled()), pageData);

			// Emptiness is judged by the accumulated array, not by the adapter count.
			if (mDataArray.size() > 0) {
				setListStatus(ListStatus.STATE_IDLE);
			} else {
				setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
			}
			// The full-page check uses the raw page size: 20 items with batch 20 enable load more,
			// and fewer disable it.
			enableLoadMore(isLoadMoreEnabled() ? (pageData.size() >= getBatchSize()) : false);
			// The adapter was changed in place without being set again, so the list is asked to
			// lay itself out again.
			getListView().requestLayout();
		}
	}

	protected void preProcessData(List<T> dataList) {

	}

	protected void postProcessData(List<T> dataArray) {

	}

	protected void loadDataList(boolean loadingMore, boolean isRefresh) {
		int startIndex = 0;

		if (loadingMore) {
			// The next page starts after every item already held.
			startIndex = mDataArray.size();
		} else if (isRefresh) {
			setListStatus(ListStatus.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
		} else { // 保证数据必然重新加载
			setListStatus(ListStatus.STATE_LOADING);
		}

		getScheduler().sendOperation(getLoadDataWebOperation(startIndex, getBatchSize()));
	}

	@Override
	public void onRequestLoadMore() {
		loadDataList(true, false);
	}

	@Override
	public void onRequestRefresh() {
		loadDataList(false, true);
	}

	@Override
	public void onRequestReload() {
		loadDataList(false, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The automatic load runs only on the first onStart.
		if (!mDataInited) {
			mDataInited = true;

			loadDataList(false, false);
		}
	}
	
	public void forceReload() { 
		loadDataList(false, false);
	}
}
