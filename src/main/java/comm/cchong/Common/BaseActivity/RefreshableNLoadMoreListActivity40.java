/*
 * Base for a paged list screen with pull-to-refresh and load-more: subclasses supply the adapter
 * and the request that fetches one page, and this class drives first load, refresh and load-more.
 * loadDataList shows the matching status and sends the subclass's request through the scheduler.
 * LoadDataCallback, built by getWebOperationCallback, merges each returned page into mDataArray
 * and the adapter, then updates the status view and the load-more footer. onContentViewSet must
 * run before any load, since the callbacks use mCommonListView and mAdapter.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.View.ListStatusView;
import comm.cchong.Common.View.RefreshStatusView;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.activity_refreshable_list_40)
@Deprecated
public abstract class RefreshableNLoadMoreListActivity40<T> extends CCSupportNetworkActivity {
	protected RefreshStatusView mCommonListView;
    /**
     * Every item loaded so far, across pages; its size is the start index of the next load-more
     * request.
     */
    protected ArrayList<T> mDataArray = new ArrayList<T>();
    protected GroupedAdapter<T> mAdapter;

	private static final int BATCH_SIZE = 20;

	@Override
	protected void onContentViewSet() {
		super.onContentViewSet();

        // Retry from the error state reloads the first page under the full loading status,
        // pull-to-refresh reloads it under the refresh label, and reaching the end asks for the
        // next page.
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
		
        mCommonListView.getListView().setRefreshEnabled(isRefreshEnabled());
        mCommonListView.getListView().setLoadMoreEnabled(isLoadMoreEnabled());
        mCommonListView.getListView().setDividerHeight(0);

        AdapterView.OnItemClickListener listener = getOnItemClickListener();
        if (listener != null) {
        	mCommonListView.getListView().setOnItemClickListener(listener);
        }
        
        AdapterView.OnItemLongClickListener longClickListener = getOnItemLongClickListener();
        if (longClickListener != null) {
        	mCommonListView.getListView().setOnItemLongClickListener(longClickListener);
        }
        
        // mAdapter must be set here, before any load starts, because the callback clears and fills
        // it.
        mAdapter = getListAdapter();
        setAdapter(mAdapter);
	}

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		if (isLoadDataOnCreate()) {
			loadDataList(false, false);
		}
	}
	
	protected void setAdapter(GroupedAdapter<T> adapter) {
		mCommonListView.getListView().setAdapter(adapter);
	}
	
	/**
	 * Any start above zero counts as load-more, so the callback appends: start 40 appends, start 0
	 * replaces.
	 */
	protected BaseHttpRequest.Callback getWebOperationCallback(int start) {
		return new LoadDataCallback(start > 0);
	}
	
    protected boolean isRefreshEnabled() {
		return true;
	}

	protected boolean isLoadMoreEnabled() {
		return true;
	}
	
	protected boolean isLoadDataOnCreate() {
		return true;
	}
	
    protected abstract GroupedAdapter<T> getListAdapter();
	protected abstract BaseHttpRequest getLoadDataWebOperation(int startIndex, int wantedDataCount);
	/**
	 * Subclasses may change the page size; the callback's load-more check compares against
	 * this value.
	 */
	protected int getBatchSize() {
		return BATCH_SIZE;
	}
	
	/**
	 * Load-more wins over refresh. With 40 items shown it requests from index 40, getBatchSize()
	 * items at a time, and leaves the status view as it is. A first load or retry shows LOADING
	 * and a refresh shows REFRESH, and both start at 0.
	 */
	protected void loadDataList(boolean bLoadingMore, boolean bRefresh) {
        int startIndex = 0;
        
        if (bLoadingMore) {
            startIndex = mDataArray.size();
        } else if (!bRefresh) {
			mCommonListView.setStatus(ListStatusView.LoadStatus.LOADING);
        } else {
			mCommonListView.setStatus(ListStatusView.LoadStatus.REFRESH, R.string.pull_to_refresh_refreshing_label);
        }

        getScheduler().sendOperation(getLoadDataWebOperation(startIndex, getBatchSize()));
    }
	
    /**
     * Hook that gets only the newly returned page, before it is merged.
     */
    protected void preProcessData(List<T> data) {
    	
    }
    
    /**
     * Hook that gets the whole accumulated list after the new page is appended.
     */
    protected void postProcessData(List<T> data) {
    	
    }

	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}
	
	protected AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
		return null;
	}
	
    protected class LoadDataCallback implements BaseHttpRequest.Callback {

    	private boolean mLoadingMore = false;
    	
    	public LoadDataCallback(boolean loadingMore) {
    		mLoadingMore = loadingMore;
    	}
    	
        @Override
        public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
        	// The cast is unchecked: the result data must be a non-null list of T, since addAll
        	// and size are called on it.
        	List<T> data = (List<T>) result.getData();
        	
        	preProcessData(data);
        	
            if (!mLoadingMore) { // 不是加载更多，清空已有数据，重新显示
            	// A first load or refresh replaces everything, so both the list and the adapter
            	// are emptied first.
            	mDataArray.clear();
                mAdapter.clear();
            }

            mDataArray.addAll(data);
            
            postProcessData(mDataArray); // 后处理
            
            // all data goes into one group
            mAdapter.addGroup("", mDataArray);

            // Status follows the accumulated list, but the load-more check below uses only the new
            // page. With a batch size of 20, a page of 20 items keeps load-more on, while a page
            // of 13 turns it off as the last page.
            if (mDataArray.size() > 0) {
            	mCommonListView.setStatus(ListStatusView.LoadStatus.IDLE);
            } else {
				mCommonListView.setStatus(ListStatusView.LoadStatus.EMPTY, R.string.no_content);
            }
            
            /*
             * 只有设置启用加载更多，并且返回数据满一页，才启用加载更多按钮
             */
            mCommonListView.getListView().setLoadMoreEnabled(isLoadMoreEnabled() && data.size() >= getBatchSize());

            // Ends whichever indicator this request started, refresh or load-more.
            if (!mLoadingMore) {
            	mCommonListView.getListView().onRefreshComplete();
            } else {
            	mCommonListView.getListView().onLoadMoreComplete();
            }
            
            mCommonListView.getListView().requestLayout();
        }

        @Override
        public void operationExecutedFailed(BaseHttpRequest sender,
                Exception exceptionMessage) {

            // A failed first load or refresh replaces the list with a retryable error state. A
            // failed load-more keeps the items already shown and only shows a toast, using the
            // exception text when there is one.
            if (!mLoadingMore) {
				mCommonListView.setStatus(ListStatusView.LoadStatus.ERROR, R.string.listview_load_data_failed_and_retry);
            } else {
                if (exceptionMessage == null) {
                    showToast(R.string.listview_load_data_failed);
                } else {
                    showToast(exceptionMessage.toString());
                }
            }

            mCommonListView.getListView().onRefreshComplete();
            mCommonListView.getListView().onLoadMoreComplete();
        }
    }
}
