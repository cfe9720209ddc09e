/*
 * Shows a paged list of news items, twelve per page, fetched by category with NewsListRequest or,
 * in food mode, with FoodsListOperation. initView starts the first load 100 ms later. Each result
 * goes through the callback to refreshListView, which replaces the list for offset 0 or appends
 * for later offsets, adds a no-more footer on a short page, and turns load more on or off. The
 * category id and food mode have to be set before that first load, because the request is built
 * from them.
 */
package comm.cchong.BBS.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import comm.cchong.BBS.TopicListResult;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class NewsListFragment extends RemoteDataList2Fragment {

    /**
     * Category id sent with NewsListRequest. It defaults to 1 and is set by the host activity
     * through setInfoID.
     */
    private int mInfoID = 1;

    /**
     * When true, requests go to the food list instead of the category list. Only setFoodMode
     * changes it.
     */
    private boolean mbFoodMode = false;

    @ViewBinding(id = R.id.gendor_circle_whole_module_fl)
    private FrameLayout mWholeModuleView;
    
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    /**
     * Inflates and returns the empty header container without reading the list.
     */
    private View getHeaderView(final List<NewsListResponse.NewsItem> newsList) {
        LinearLayout v = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
        return v;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int start, int size) {
        // Both request types are keyed to the same offset, and so is their callback. For example,
        // with start 24, FoodsListOperation asks for page 3 of 12.
        return mbFoodMode ? new FoodsListOperation(start, getWebOperationCallback(start))
                : new NewsListRequest(mInfoID, start, getWebOperationCallback(start));
    }

    /**
     * A success at offset 0 replaces the list, and any later offset appends to it. Failures are
     * passed to the base class's callback for the same offset.
     */
    @Override
    protected BaseHttpRequest.Callback getWebOperationCallback(final int start) {
        
        final BaseHttpRequest.Callback fallback = super.getWebOperationCallback(start);
        
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                if (start <= 0)
                    refreshListView(false, result);
                else
                    refreshListView(true, result);
            }
            
            @Override
            public void operationExecutedFailed(BaseHttpRequest req, Exception ex) {
                fallback.operationExecutedFailed(req, ex);
            }
        };
    }
  
    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(this.getActivity());
        adapter.setHolderForObject(NewsListResponse.NewsItem.class, NewsItemViewHolder.class);
        return adapter;
    }
    
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enablePullRefresh(true);
        // The first load runs 100 ms after setup on the main looper, and any exception it throws
        // is ignored.
        new Handler(getActivity().getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadDataList(false, false);
                        } catch (Exception e) {
                        }
                    }
                }, 100);
    }

    @Override
    protected int getBatchSize() {
        // Matches the page size of 12 used by FoodsListOperation. A page shorter than this ends
        // load more.
        return 12;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    /**
     * Unlike the detail list, this one has no header, clears its footers on replace, and sets the
     * idle state even when the result is empty.
     */
    protected void refreshListView(boolean fLoadExtra, BaseHttpRequest.Result result) {
        NewsListResponse res = (NewsListResponse) result.getData();
        List<NewsListResponse.NewsItem> localGroupData 
            = res.results;
        
        // 是否预处理
        this.preProcessData(localGroupData);

        getHeaderView(localGroupData);
        
        if (!fLoadExtra) {
            this.mDataArray.clear();
            this.mAdapter.clearItems();
            // Footers are cleared along with the items, so a refresh does not keep an old no-more
            // footer.
            this.mAdapter.clearFooters();
        }
        this.mDataArray.addAll(localGroupData);
        this.postProcessData(this.mDataArray);
        this.mAdapter.addGroup(localGroupData, this.getListTitle(isLoadMoreEnabled()));
        this.mAdapter.notifyDataSetChanged();
        // Both branches set the idle state, so an empty result never shows the empty state.
        if (this.mDataArray.size() > 0)// 非第一页也可能没有数据
            this.setListStatus(ListStatus.STATE_IDLE);
        else
            this.setListStatus(ListStatus.STATE_IDLE);

        // 空占位
        if (this.mDataArray.size() == 0) {
            // When nothing has loaded, a fake TopicItem goes into mDataArray only; the adapter
            // group has already been added without it.
            ArrayList<TopicListResult.TopicItem> arr = new ArrayList<TopicListResult.TopicItem>();
            TopicListResult.TopicItem msg = new TopicListResult.TopicItem();
            msg.isFake = true;
            arr.add(msg);
            this.mDataArray.addAll(arr);
        }

        if (isLoadMoreEnabled()) {
            // For example, a page of 12 keeps load more on, while a page of 5 adds the no-more
            // footer and turns load more off.
            if (localGroupData.size() < this.getBatchSize()) {
                mAdapter.addFooter(this.getFooterView());
                this.enableLoadMore(false);
            } else {
                this.enableLoadMore(true);
            }
        }

        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before the first load, since getLoadDataWebOperation reads it.
     */
    public void setInfoID(int mInfoID) {
        this.mInfoID = mInfoID;
    }
    
    /**
     * Switches the request type used by later loads; it must be set before the first load to
     * affect it.
     */
    public void setFoodMode(boolean mbFoodMode) {
        this.mbFoodMode = mbFoodMode;
    }
}
