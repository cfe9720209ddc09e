/*
 * Loads a remote list page by page, fills a grouped adapter, and keeps the list's status in step.
 * A load starts from onStart, the pull and load-more hooks, or forceReload. Each is sent through
 * the scheduler, and ListDataCallback applies the result through refreshListView. When silenceLoad
 * is true, the first page is also cached to a file named after the concrete class and shown again
 * at the next initView. Results that arrive while the list is scrolling wait until it stops, using
 * the scroll state that the scroll listeners record.
 */
package comm.cchong.Common.BaseFragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import comm.cchong.BloodAssistant.handler.ContextHandler;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class RemoteDataList2Fragment extends RefreshableListFragment implements RequestDataListener {
	/**
	 * Default page size, and the threshold for load more: a page with fewer real items turns load
	 * more off.
	 */
	private static final int BATCH_SIZE = 20;

	protected G7BaseAdapter mAdapter;
	protected ArrayList<Object> mDataArray = new ArrayList<Object>();
	protected boolean mDataInited = false;
	protected ContextHandler mHandler = null;
	private int mScrollStatus = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Set once cached data is shown, so that a plain reload can keep that data on screen without a
	 * loading indicator.
	 */
	protected boolean mDataRestored = false;

	/**
	 * When true, the first page is cached and restored, and a failed first-page load keeps the
	 * list idle with a toast instead of showing the error state.
	 */
	protected boolean silenceLoad() {
		return false;
	}
	
	public void forceReload() { 
		loadDataList(false, false);
	}

	protected int getBatchSize() {
		return BATCH_SIZE;
	}

	protected String getListTitle(boolean hasLoadMore) {
		return "";
	}

	protected abstract BaseHttpRequest getLoadDataWebOperation(int startIndex, int batchSize);

	protected abstract G7BaseAdapter getListAdapter();

	protected OnItemClickListener getOnItemClickListener() {
		return null;
	}

	protected OnItemLongClickListener getOnItemLongClickListener() {
		return null;
	}

	/**
	 * Used both for the load-more start offset and for the full-page check, so subclasses whose
	 * lists hold extra non-data entries can override it to count only real items.
	 */
	protected int getRealSize(List data) {
		return data.size();
	}

	/**
	 * A start index of 0 gives a callback that replaces the list; any later offset, such as 20,
	 * gives one that appends.
	 */
	protected Callback getWebOperationCallback(int startIndex) {
		return new ListDataCallback(startIndex > 0);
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

		mHandler = new ContextHandler(getActivity());

		setOnRequestDataListener(RemoteDataList2Fragment.this);
		// Load more stays off until refreshListView sees a full page.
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

		getListView().setOnScrollListener(getDefaultScrollListener());
		
		// 需加载缓存数据
		if (silenceLoad()) {
			// Null on any read failure other than end of file leaves the view untouched; any list,
			// even an empty one, is shown and then forced to idle.
			List<?> data = restoreListData();
			if (data != null) {
				mDataRestored = true;
				refreshListView(false, data);
				setListStatus(ListStatus.STATE_IDLE);
			}			
		}
	}
	
	protected OnScrollListener getDefaultScrollListener() {
		// Records the scroll state only; ListDataCallback reads it to decide whether to refresh
		// now or wait.
		return new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollStatus = scrollState;
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
		};
	}

	protected class ListDataCallback implements Callback {
		private boolean mLoadingMore;

		public ListDataCallback(boolean loadingMore) {
			mLoadingMore = loadingMore;
		}

		@Override
		public void operationExecutedFailed(BaseHttpRequest request, Exception error) {
			// A failed first page with no cache shows the retry error state; otherwise the data
			// already shown stays and only a toast reports the failure.
			if ((!mLoadingMore) && (!silenceLoad())) {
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
		public void operationExecutedSuccess(BaseHttpRequest request, final Result result) {
			if ((result == null) || (result.getData() == null)) { // 跳转到失败处理
				operationExecutedFailed(request, null);
				return;
			}
			
			// Only a first page is cached, and it replaces the whole file, so appended pages are
			// never stored.
			if ((silenceLoad()) && (!mLoadingMore)) { // 保存数据到缓存
				saveListData((List<?>)result.getData());
			}
			
			// Refreshing while the list is still moving would reset its adapter mid-scroll, so a
			// one-shot listener waits for the idle state.
			if (mScrollStatus == OnScrollListener.SCROLL_STATE_IDLE) {
				// 非滚动状态加载完毕，立刻刷新列表
				refreshListView(mLoadingMore, (List<?>)result.getData());
			} else {
				// 滚动状态加载完毕，等滚动停止后再刷新
				getListView().setOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						mScrollStatus = scrollState;
						if (mScrollStatus == OnScrollListener.SCROLL_STATE_IDLE) {
							// The default listener goes back first, so later scroll stops do not
							// apply this result again.
							getListView().setOnScrollListener(getDefaultScrollListener());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									refreshListView(mLoadingMore, (List<?>)result.getData());
								}
							});
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
				});
			}
		}
	}

	/**
	 * Detaches the adapter while changing it, then reattaches it and restores the scroll position.
	 * For example, first visible item 5 at top offset -12 returns via setSelectionFromTop(5, -12).
	 */
	protected void refreshListView(boolean loadingMore, List dataList) {
		// 获取当前ListView中第一项可见位置
		int firstVisibleItem = getListView().getFirstVisiblePosition();

		// 获取当前第一项的视图及其顶部偏移
		View itemView = getListView().getChildAt(0);
		int itemViewDistanceFromTop = (itemView == null) ? 0 : itemView.getTop();
		
		// 清空Adapter
		getListView().setAdapter(null);

		// 对数据进行变换，比如按要求添加section，再添加到Adapter
		preProcessData(dataList);
		// A first page or refresh replaces everything; load more appends to what is held.
		if (!loadingMore) {
			mDataArray.clear();
			mAdapter.clearItems();
		}
		mDataArray.addAll(dataList);
		// The post hook sees the whole accumulated array, while the pre hook saw only the new
		// page.
		postProcessData(mDataArray);
		// The adapter receives only the new page, as one more group titled by getListTitle.
		mAdapter.addGroup(dataList, getListTitle(isLoadMoreEnabled()));

		// 重新设置Adapter，并恢复当前第一项可见的位置
		getListView().setAdapter(mAdapter);
		getListView().setSelectionFromTop(firstVisibleItem, itemViewDistanceFromTop);

		// 设置合适的状态
		if (mAdapter.getCount() > 0) {
			setListStatus(ListStatus.STATE_IDLE);
		} else {
			setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
		}
		// With batch size 20, a page of 20 real items enables load more; a page of 7 disables it.
		enableLoadMore(isLoadMoreEnabled() ? (getRealSize(dataList) >= getBatchSize()) : false);
	}

	protected void preProcessData(List<?> dataList) {

	}

	protected void postProcessData(List<?> dataArray) {

	}

	protected void loadDataList(boolean loadingMore, boolean isRefresh) {
		int startIndex = 0;

		if (loadingMore) {
			// The next page starts after the real items already held, e.g. 40 after two full
			// pages.
			startIndex = getRealSize(mDataArray);
		} else if (isRefresh) {
			setListStatus(ListStatus.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
		} else { // 保证数据必然重新加载
			// With silent loading and restored data shown, the cached list stays visible while the
			// fresh first page loads.
			if (silenceLoad() && mDataRestored) {
				// 静默加载，且有恢复数据，则不用显示等待状态...
			} else {
				setListStatus(ListStatus.STATE_LOADING);
			}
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

		// The flag limits the automatic load to the first onStart; returning to the fragment does
		// not reload.
		if (!mDataInited) {
			mDataInited = true;

			loadDataList(false, false);
		}
	}
	
	/**
	 * 恢复列表数据
	 */
	protected List<?> restoreListData() {
		List<Object> data = new ArrayList<Object>();
		FileInputStream fileInput = null;
		
		try {
			// The cache file is keyed by the concrete class's canonical name, so each subclass has
			// its own cache.
			File file = StorageUtils.getDataFile(getClass().getCanonicalName());
			fileInput = new FileInputStream(file);
			ObjectInputStream input = new ObjectInputStream(fileInput);
			// Objects are read until EOFException, which is the normal end and keeps what was
			// read. Other failures, such as a missing file, return null.
			while (true) {
				data.add(input.readObject());	
			}	
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		} finally {
			if (fileInput != null) {
				try {
					fileInput.close();
				} catch (IOException e) {
				}
			}
		}
		
		return data;
	}
	
	
	/**
	 * 保存列表数据
	 */
	protected void saveListData(List<?> data) {
		try {
			// Objects are written one after another, matching the read loop in restoreListData;
			// IOExceptions are swallowed, so a failed save shows nothing.
			File file = StorageUtils.getDataFile(getClass().getCanonicalName());
			ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file));
			for (Object obj : data) {
				output.writeObject(obj);	
			}
			output.close();
		} catch (IOException e) {
			
		}
	}
}
