/*
 * Shows a paged list with pull-to-refresh and load-more, driven by requests the subclass builds.
 * loadDataList asks getLoadDataWebOperation for the next batch and sends it through the scheduler.
 * LoadDataCallback replaces the data on a first load or refresh, appends it on load-more, and
 * updates the adapter and status view. onContinueCreate runs processIntent, sets the layout,
 * builds the list in onContentViewSet and then starts the first load.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.View.ListStatusView;
import comm.cchong.Common.View.RefreshStatusView;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class RefreshableNLoadMoreListActivity<T> extends CCSupportNetworkActivity {

	/**
	 * mLoadingMore decides whether results replace or extend the list and which completion call
	 * ends the spinner.
	 */
	protected class LoadDataCallback implements BaseHttpRequest.Callback {

		private boolean mLoadingMore;

		public LoadDataCallback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedFailed(BaseHttpRequest operation, Exception e) {
			// A first-load or refresh failure replaces the list with a retryable error status. A
			// load-more failure only toasts, so the rows already shown stay visible.
			if (!mLoadingMore)
				mCommonListView.setStatus(ListStatusView.LoadStatus.ERROR, R.string.listview_load_data_failed_and_retry);
			else {
				if (e == null)
					showToast(R.string.listview_load_data_failed);
				else
					showToast(e.toString());
			}
			// Both completion calls run, so whichever spinner is active stops.
			mCommonListView.getListView().onRefreshComplete();
			mCommonListView.getListView().onLoadMoreComplete();
		}

		@Override
		@SuppressWarnings("unchecked")
		public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result result) {
			final List<T> dataList = (List<T>) result.getData();

			// Pre work
			preProcessData(dataList);

			// A refresh or first load discards the old rows before adding the new batch.
			if (!mLoadingMore) {
				mDataArray.clear();
				mAdapter.clear();
			}

			mDataArray.addAll(dataList);
			// Post work
			postProcessData(mDataArray);

			mAdapter.addGroup("", mDataArray);
			if (mDataArray.size() > 0) {
				mCommonListView.setStatus(ListStatusView.LoadStatus.IDLE);
			} else {
				mCommonListView.setStatus(ListStatusView.LoadStatus.EMPTY, R.string.no_content);
			}

			// A short batch means the server has no more rows. With a batch size of 20, receiving
			// 13 rows turns load-more off, while receiving 20 keeps it on.
			if (dataList.size() < getBatchSize())
				mCommonListView.getListView().setLoadMoreEnabled(false);
			else
				mCommonListView.getListView().setLoadMoreEnabled(true);

			if (!mLoadingMore)
				mCommonListView.getListView().onRefreshComplete();
			else
				mCommonListView.getListView().onLoadMoreComplete();

			mCommonListView.getListView().requestLayout();
		}
	}

	private static final int BATCH_SIZE = 20;

	protected RefreshStatusView mCommonListView;

	protected ArrayList<T> mDataArray = new ArrayList<T>();

	protected GroupedAdapter<T> mAdapter;

	protected abstract BaseHttpRequest getLoadDataWebOperation(int from, int count);

	protected void preProcessData(List<T> dataList) {

	}

	protected void postProcessData(List<T> array) {

	}

	protected abstract GroupedAdapter<T> getListAdapter();

	protected int getDividerHeight() {
		return 0;
	}

	protected Drawable getDividerDrawable() {
		return null;
	}

	protected abstract int getLayoutResource();

	protected AdapterView.OnItemClickListener getOnItemClickListener() {

		return null;
	}

	protected AdapterView.OnItemLongClickListener getOnItemLongClickListener() {

		return null;
	}
	

	protected int getBatchSize() {
		return BATCH_SIZE;
	}

	/**
	 * The offset decides the mode: from 0 is a fresh load and any positive offset is load-more.
	 */
	protected BaseHttpRequest.Callback getWebOperationCallback(int from) {
		return new LoadDataCallback(from > 0);
	}

	/**
	 * When loading more, the offset is the count already held; with 40 rows loaded, the request
	 * asks for rows from 40 with count getBatchSize(). Otherwise it starts from 0 and shows
	 * LOADING for a first load or retry, or REFRESH for a pull-to-refresh.
	 */
	protected void loadDataList(final boolean loadingMore, boolean isPullToRefresh) {
		int from = 0;
		if (loadingMore) {
			from = mDataArray.size();
		} else if (!isPullToRefresh) {
			mCommonListView.setStatus(ListStatusView.LoadStatus.LOADING);
		} else {
			mCommonListView.setStatus(ListStatusView.LoadStatus.REFRESH, R.string.pull_to_refresh_refreshing_label);
		}
		getScheduler().sendOperation(
				getLoadDataWebOperation(from, getBatchSize()));
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		processIntent(getIntent());

		// The layout must be set before onContentViewSet builds the list view, and that must
		// happen before the first load touches mCommonListView.
		setContentView(getLayoutResource());

		onContentViewSet();

		loadDataList(false, false);
	}

	protected void processIntent(Intent intent) {

	}

	@Override
	protected void onContentViewSet() {
		mCommonListView = new RefreshStatusView(this, new ListStatusView.RetryListener() {
			@Override
			public void retryLoadingList() {
				loadDataList(false, false);
			}
		}, new RefreshableListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadDataList(false, true);
			}

			@Override
			public void onLoadMore() {
				loadDataList(true, false);

			}
		});

		mCommonListView.getListView().setRefreshEnabled(true);
		mCommonListView.getListView().setLoadMoreEnabled(true);

		mCommonListView.getListView().setDivider(getDividerDrawable());
		mCommonListView.getListView().setDividerHeight(getDividerHeight());

		AdapterView.OnItemClickListener itemClickListener = getOnItemClickListener();
		if (itemClickListener != null)
			mCommonListView.getListView().setOnItemClickListener(
					itemClickListener);
		AdapterView.OnItemLongClickListener longItemClickListener = getOnItemLongClickListener();
		if (longItemClickListener != null) {
			mCommonListView.getListView().setOnItemLongClickListener(
					longItemClickListener);
		}

		// The adapter is stored before any load completes, because the callback clears and fills
		// mAdapter.
		this.mAdapter = getListAdapter();
		mCommonListView.getListView().setAdapter(mAdapter);
	}
}
