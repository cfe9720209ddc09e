/*
 * Shows a paged, pull-to-refresh list of videos. initView schedules the first load, and
 * getLoadDataWebOperation builds each request as a VideoListOperation from mInfoID and the list
 * position. The callback here passes the parsed NewsListResponse to refreshListView, which either
 * replaces or appends items and decides whether more pages remain. mInfoID is read only when a
 * request is built, so setInfoID must run before the first load.
 */
package comm.cchong.BBS.Video;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import comm.cchong.BBS.TopicListResult;
import comm.cchong.BBS.News.NewsListResponse;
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
public class VideoListFragment extends RemoteDataList2Fragment {
    @ViewBinding(id = R.id.gendor_circle_whole_module_fl)
    private FrameLayout mWholeModuleView;

    /**
     * Category id sent as class_id; 0 until setInfoID is called.
     */
    private int mInfoID = 0;


    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }


    private View getHeaderView(List list) {
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
        return layout;
    }

    @Override
    protected int getBatchSize() {
        // Page size, equal to the nums=10 sent by VideoListOperation; a reply shorter than this
        // marks the last page.
        return 10;
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());

        adapter.setHolderForObject(NewsListResponse.NewsItem.class, VideoListViewHolder.class);

        return adapter;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int position, int offset) {
        // position is the count of items already loaded; VideoListOperation turns it into a page
        // number, e.g. 20 becomes page 3.
        return new VideoListOperation(mInfoID, position, getWebOperationCallback(position));
    }

    @Override
    protected BaseHttpRequest.Callback getWebOperationCallback(final int position) {
        // Only the failure path goes to the base callback; success is handled here so results pass
        // through refreshListView.
        final BaseHttpRequest.Callback parentCallback = super.getWebOperationCallback(position);

        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                // Position 0 or below is a first load or refresh, so the list is replaced; any
                // later position appends a page.
                if (position <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }
            @Override
            public void operationExecutedFailed(BaseHttpRequest sender, Exception ex) {
                parentCallback.operationExecutedFailed(sender, ex);
            }
        };
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        //not show dividerHeight
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        enablePullRefresh(true);

        // The first load is posted to the main thread 100 ms later rather than run inside
        // initView, and any exception it throws is ignored.
        final Handler handler = new Handler(getActivity().getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception e) {
                }
            }
        };

        handler.postDelayed(r, 100);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected void refreshListView(boolean append, BaseHttpRequest.Result result) {
        //List
        NewsListResponse leftTopicsResult = (NewsListResponse)result.getData();
        List<NewsListResponse.NewsItem> itemList = leftTopicsResult.results;
        preProcessData(itemList);

        //Header
        View headerView = getHeaderView(itemList);

        //DataSource
        if (!append) {
            // A refresh drops old data, adapter items and the no-more footer so the new first page
            // doesn't follow stale rows.
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
        }

        mDataArray.addAll(itemList);

        postProcessData(mDataArray);

        mAdapter.addGroup(itemList, getListTitle(isLoadMoreEnabled()));
        mAdapter.notifyDataSetChanged();

        if (mDataArray.size() > 0) {
            setListStatus(ListStatus.STATE_IDLE);
        } else {
            setListStatus(ListStatus.STATE_IDLE);

            // With no data a single TopicItem marked isFake is added to mDataArray only, not to
            // the adapter.
            TopicListResult.TopicItem emptyItem = new TopicListResult.TopicItem();

            emptyItem.isFake = true;

            ArrayList taskArrayList = new ArrayList();
            taskArrayList.add(emptyItem);
            mDataArray.addAll(taskArrayList);
        }

        if (isLoadMoreEnabled()) {
            // Example: a page of 7 items adds the no-more footer and turns load-more off; a full
            // page of 10 keeps it on, so the next request may come back empty.
            if (itemList.size() < getBatchSize()) {
                mAdapter.addFooter(getFooterView());
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    public void setInfoID(int infoID){
        mInfoID = infoID;
    }
}
