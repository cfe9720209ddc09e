/*
 * Fetches the list of forum boards in one request and shows each ForumClassInfo row through
 * ForumListViewHolder. View setup turns on pull-to-refresh and posts the first load to the main
 * thread 100 ms later. The request callback sends success into refreshListView, which replaces the
 * list when the offset is zero or less and appends otherwise. Failures go to the base class
 * callback.
 */
package comm.cchong.BBS;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import comm.cchong.BBS.ClassListResult.ForumClassInfo;
import comm.cchong.BBS.TopicListResult.TopicItem;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_list_home)
public class BBSHomeListFragment extends RemoteDataList2Fragment {

    private boolean mHasTop = false;
    private boolean mHasHeader = false;

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Holders are matched by item class, so only ForumClassInfo items get the board row
        // layout.
        adapter.setHolderForObject(ForumClassInfo.class, ForumListViewHolder.class);
        return adapter;
    }

    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    private View getHeaderView(List<ForumClassInfo> lis) {
        // Runs on every refresh and clears mHasTop; refreshListView reads the flag right after
        // this call to decide on the header and on the empty-list placeholder.
        mHasTop = false;
        LinearLayout header =  (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header_container, null);
        return header;
    }

    @Override
    protected int getBatchSize() {
        return 20;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int offset, int limit) {
        // Offset and limit are not sent with the request; the offset only decides, in the
        // callback, whether results replace or append.
        return new ClassListWithoutNewsRequest(getWebOperationCallback(offset));
    }

    @Override
    protected Callback getWebOperationCallback(final int start) {
        // The base callback for this start offset is kept so that failure handling stays the base
        // class's, and only success handling is replaced.
        final Callback fallback = super.getWebOperationCallback(start);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                // For example, a first load with start 0 clears the list, while a start of 20
                // would append to it.
                if (start <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
                fallback.operationExecutedFailed(sender, e);
            }
        };
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enablePullRefresh(true);
        // The Runnable runs on the main looper after 100 ms. Any exception from starting the load
        // is swallowed, so the fragment stays up with an empty list.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {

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
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // The board list comes whole (the request has no paging), so there is never more to load.
        return false;
    }

    protected void refreshListView(boolean keepData, BaseHttpRequest.Result result) {
        // The result data must be a ClassListResult, or the cast throws.
        ClassListResult out = (ClassListResult) result.getData();
        List newsArray = out.results;
        preProcessData(newsArray);

        View header = getHeaderView(out.results);
        if (mHasTop && !mHasHeader) {
            mAdapter.addHeader(header);
            mHasHeader = true;
        }

        // When the list is replaced, data, adapter items and footers are cleared before the new
        // batch is added, so old rows and footers do not stack.
        if (!keepData) {
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
        }

        mDataArray.addAll(newsArray);

        postProcessData(mDataArray);

        // Only the new batch goes to the adapter as a group. mDataArray holds every row, which is
        // what the status check below counts.
        mAdapter.addGroup(newsArray, getListTitle(isLoadMoreEnabled()));
        mAdapter.notifyDataSetChanged();


        // With rows the list goes idle. If it is empty and mHasTop is false, the no_content
        // message shows. Otherwise a placeholder TopicItem marked isFake is added to mDataArray
        // only, not to the adapter.
        if (mDataArray.size() > 0) {
            setListStatus(ListStatus.STATE_IDLE);
        } else if (!mHasTop) {
            setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
        } else {
            setListStatus(ListStatus.STATE_IDLE);
            TopicItem fakeTopicItem = new TopicItem();
            fakeTopicItem.isFake = true;
            ArrayList<TopicItem> tlist = new ArrayList<TopicItem>();
            tlist.add(fakeTopicItem);
            mDataArray.addAll(tlist);
        }

        if (isLoadMoreEnabled()) {
            // A batch shorter than 20 means the end was reached, so loading more is switched off.
            if (newsArray.size() < getBatchSize()) {
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
