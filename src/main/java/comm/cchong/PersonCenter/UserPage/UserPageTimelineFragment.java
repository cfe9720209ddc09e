/*
 * Shows one user's posts as a paged timeline in a list with pull-to-refresh and load-more.
 * initData supplies the user name the page URL needs, passes name, nickname and face to static
 * TimelineViewHolder methods, and registers a static delete listener that onDestroy clears.
 * initView schedules the first load 100 ms later. Each page request comes from
 * getLoadDataWebOperation, and its callback sends the result to refreshListView, which replaces or
 * appends rows and manages the end-of-list footer.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_user_post)
public class UserPageTimelineFragment extends RemoteDataList2Fragment {
    private String mUserName,mNickName,mUserface;
    private boolean mHasFooter = false;
    private TimelineViewHolder.DeleteListener mDeleteListener;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private View mProgress;

    @ViewBinding(id = R.id.refreshable_no_data)
    private View mText;
    @ViewBinding(id = R.id.no_data_text)
    private TextView mNoDataText;
    
    @ViewBinding(id = R.id.input)
    private View mStartPost;
    
    @ViewBinding(id = R.id.input_img)
    private View mStartPostImg;

    /**
     * Inflates a new footer on each call with no parent; the mHasFooter flag keeps more than one
     * from being added.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
    }
    
    @Override
    protected int getBatchSize() {
        // Page size. getLoadDataWebOperation hard-codes the same 12 in its page arithmetic and
        // URL, so the three must change together.
        return 12;
    }

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Only TopicItem objects are mapped, to TimelineViewHolder, which matches the element type
        // of UserPageTimelineResult.list.
        adapter.setHolderForObject(TopicItem.class, TimelineViewHolder.class);
        return adapter;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int offset, int limit) {
    	String url = "";
    	// Turns a row offset into a 1-based page number: offset 0 gives page 1, offset 12 gives
    	// page 2, and offset 25 gives page 3 (25/12 = 2, plus 1).
    	int pages = offset/12 + 1;
    	// The username is URI-encoded before it goes into the query; nums=12 has to agree with
    	// getBatchSize.
    	url = "http://www.app.example/api/do_userpage.php?Action=getTimeLineItem&nums=12&username="+Uri.encode(mUserName)+"&pages="+pages;
        return new UserPageTimelineOperation(url,getWebOperationCallback(offset));
    }

    @Override
    protected BaseHttpRequest.Callback getWebOperationCallback(final int offset) {
        // The base callback is kept only to handle failures; success is handled by the listener
        // below.
        final BaseHttpRequest.Callback baseCallback = super.getWebOperationCallback(offset);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result result) {
                // An offset of zero or less means a first load or refresh, so the list is
                // replaced; any larger offset appends.
                if (offset <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest operation, Exception e) {
                baseCallback.operationExecutedFailed(operation, e);
            }
        };
    }

    public void initData(String username,String nickname,String uf) {
        mUserName = username;
        mNickName = nickname;
        mUserface = uf;
        // These values go to static TimelineViewHolder methods rather than to one holder;
        // refreshListView repeats the face and nickname calls before each batch is shown.
        TimelineViewHolder.setUserFace(mUserface);
        TimelineViewHolder.setNickName(mNickName);
        TimelineViewHolder.setUserName(mUserName);
        // After a successful delete, this reopens the same user's page and finishes the current
        // activity, rebuilding the screen instead of removing a single row.
        TimelineViewHolder.DeleteListener listener = new TimelineViewHolder.DeleteListener() {
            @Override
            public void onDeleteSuccess() {
                NV.o(getActivity(),UserPageDetailActivity.class,"username",mUserName);
                getActivity().finish();
            }
        };
        // Kept in a field so onDestroy can tell whether the static slot still holds this
        // fragment's listener.
        mDeleteListener = listener;
        TimelineViewHolder.mDelSuccess = listener;
        
        // The compose controls appear only on the signed-in user's own page, and both open the
        // post editor for forum 1. mUserName must be non-null here, or equals throws.
        if(mUserName.equals(BloodApp.getInstance().getCCUser().Username)){
        	mStartPost.setVisibility(View.VISIBLE);
            mStartPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	NV.o(getActivity(), BBSStartPostActivity.class,"forum_id",1);
                }
            });
        	mStartPostImg.setVisibility(View.VISIBLE);
            mStartPostImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	NV.o(getActivity(), BBSStartPostActivity.class,"forum_id",1);
                }
            });
        } else {
        	mStartPost.setVisibility(View.GONE);
        	mStartPostImg.setVisibility(View.GONE);
        }
        
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enablePullRefresh(true);
        // The first load runs 100 ms later on the main looper; any exception it throws is
        // swallowed without logging.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);
                } catch (Exception e) {
                }
            }
        }, 100L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only while it is still this fragment's, so one registered
        // later by another fragment is left in place.
        if (TimelineViewHolder.mDelSuccess == mDeleteListener) {
            TimelineViewHolder.mDelSuccess = null;
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected void refreshListView(boolean isLoadMore, BaseHttpRequest.Result result) {
        // The cast assumes the result came from UserPageTimelineOperation, which is what
        // getLoadDataWebOperation creates.
        UserPageTimelineOperation.UserPageTimelineResult serverResponse = (UserPageTimelineOperation.UserPageTimelineResult) result.getData();
        TimelineViewHolder.setUserFace(mUserface);
        TimelineViewHolder.setNickName(mNickName);
        List<TopicItem> res_list = serverResponse.list;
        // Any status other than success leaves the rows, the progress bar and the no-data view
        // unchanged.
        if ("success".equals(serverResponse.status)) {
            if (res_list == null || res_list.size() == 0) {
                // An empty page after rows already exist means the end was reached: the footer is
                // added once, progress is hidden, and the method returns without touching the
                // data. An empty first load shows the no-data text and goes on.
                if (isLoadMore && mDataArray.size() != 0){
                	if (!mHasFooter) mAdapter.addFooter(getFooterView());
                    mHasFooter = true;
                    mProgress.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    return;
                } else {
                	mNoDataText.setText(R.string.cc_userpage_no_dynamic);
                    mText.setVisibility(View.VISIBLE);
                }
            } else {
                mText.setVisibility(View.GONE);
            }

            mProgress.setVisibility(View.GONE);

            if (res_list != null) {
                preProcessData(res_list);
                // A refresh drops old rows, groups and footers and resets mHasFooter so the footer
                // can be added again.
                if (!isLoadMore) {
                    mDataArray.clear();
                    mAdapter.clearItems();
                    mAdapter.clearFooters();
                    mHasFooter = false;
                }
                // A page of 1 to 11 rows is the last one, so the footer goes on now; a full 12-row
                // page leaves it off.
                if (res_list.size() > 0 && res_list.size() < getBatchSize() && !mHasFooter) {
                    mAdapter.addFooter(getFooterView());
                    mHasFooter = true;
                }
                mDataArray.addAll(res_list);
                postProcessData(mDataArray);

                // Each page is added to the adapter as its own group, while mDataArray keeps the
                // flat list of every row.
                mAdapter.addGroup(res_list, getListTitle(isLoadMoreEnabled()));
                mAdapter.notifyDataSetChanged();
                if (mDataArray.size() > 0) {
                    setListStatus(ListStatus.STATE_IDLE);
                }

                // A short page turns load-more off and a full one keeps it on, so a final page of
                // exactly 12 costs one more request that comes back empty.
                if (isLoadMoreEnabled()) {
                    if (res_list.size() < getBatchSize()) {
                        enableLoadMore(false);
                    } else {
                        enableLoadMore(true);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
