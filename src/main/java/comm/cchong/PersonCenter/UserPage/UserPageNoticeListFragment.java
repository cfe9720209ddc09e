/*
 * Shows one user's following list (type "notice") or fan list (any other type) as a paged list of
 * profiles, with pull-to-refresh and load-more. The host calls initData to set the user and type,
 * and initView posts the first load 100 ms later. getLoadDataWebOperation turns the item offset
 * into a page request, and the success callback sends the reply to refreshListView.
 * refreshListView replaces or appends rows, adds an end-of-list footer once, turns load-more on or
 * off, and shows the empty-state text.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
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
import comm.cchong.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_user_post)
public class UserPageNoticeListFragment extends RemoteDataList2Fragment {

    private String mUserID;
    private String mType;
    
    @ViewBinding(id = R.id.no_data_text)
    private TextView mNoDataText;
    @ViewBinding(id = R.id.input)
    private View mStartPost;
    @ViewBinding(id = R.id.input_img)
    private View mStartPostImg;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    private View mText;

    @Override
    protected void initView(View v) {
        super.initView(v);

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        enablePullRefresh(true);

        // The first load is posted to run after the current main-thread work; the request it
        // builds reads mUserID and mType, which initData sets. Any exception from that load is
        // swallowed.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    UserPageNoticeListFragment.this.loadDataList(false, false);
                }catch(Exception e){
                }
            }
        }, 100);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected int getBatchSize() {
        // Page size 12 must match the "12" sent as nums and the divisor used in
        // getLoadDataWebOperation.
        return 12;
    }

    public void initData(String userId, String type){
    	mUserID = userId;
    	mType = type;
    	
    	// When the listed user is the viewer, both post entry points are shown, and each opens the
    	// composer with forum_id 1.
    	if (mUserID.equals(BloodApp.getInstance().getCCUser().Username))
    	{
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
    	}else{
            mStartPost.setVisibility(View.GONE);
            mStartPostImg.setVisibility(View.GONE);
    	}
    }
    
    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Each UserProfile row is drawn by NoticeViewHolder.
        adapter.setHolderForObject(UserProfile.class, NoticeViewHolder.class);
        return adapter;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int startId, int cnt) {
        UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
        
        // startId is an item offset, and cnt is not used; the page is offset/12 + 1, so offsets 0,
        // 12 and 24 request pages 1, 2 and 3.
        int nPages = startId / 12 + 1;
        
        String url = "";
        if ("notice".equals(mType))
        	url = "http://www.api-server.example/api/do_userpage.php?Action=" + "getNoticeList";
        else
        	url = "http://www.api-server.example/api/do_userpage.php?Action=" + "getFunList";
        url = url + "&nums=" + "12";
        url = url + "&username=";
        url = url + mUserInfo.Username;
        url = url + "&user_id=";
        url = url + mUserID;
        url = url + "&pages=";
        url = url + nPages;
        
        return new UserPageTopicListOperation(url, this.getWebOperationCallback(startId));
    }

    @Override
    protected BaseHttpRequest.Callback getWebOperationCallback(final int startId) {
        // The base callback is kept only to handle failures; successes go through refreshListView.
        final BaseHttpRequest.Callback defCallback = super.getWebOperationCallback(startId);
        return new ToastErrorListener(getActivity()) {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                if (startId <= 0) { //first page: replace the list instead of appending

                    UserPageNoticeListFragment.this.refreshListView(false, result);
                } else { //using incremental update
                	UserPageNoticeListFragment.this.refreshListView(true, result);
                }
            }
            
            @Override
            public void operationExecutedFailed(BaseHttpRequest req, Exception error) {
                defCallback.operationExecutedFailed(req, error);
            }

        };
    }
    
    protected void refreshListView(boolean bIncrementalUpdate, BaseHttpRequest.Result result) {
        try{
        	UserPageTopicListOperation.UserPageTopicListResult data = (UserPageTopicListOperation.UserPageTopicListResult) result.getData();
	        if ("success".equals(data.status))
	        {
	            List<UserProfile> list = data.list;
	            // An empty page while appending to a non-empty list only adds the "no more" footer
	            // once and returns. Otherwise the empty-state text is shown.
	            if (list == null || list.size() == 0) {
	                if (bIncrementalUpdate && mDataArray.size() != 0)
	                {
	                   	if (!mHasFooter) mAdapter.addFooter(getFooterView());
	                   	mHasFooter = true;
	                   	mProgress.setVisibility(View.GONE);
	                    mAdapter.notifyDataSetChanged();
	                    return;
	                }
	              	setNodataView();
	               	mText.setVisibility(View.VISIBLE);
	            } else {
	                mText.setVisibility(View.GONE);
	            }
	                
	            // A full refresh clears data, rows and footers and resets mHasFooter, so the
	            // footer can be added again.
	            if (!bIncrementalUpdate) {
	               	mDataArray.clear();
	               	mAdapter.clearItems();
	               	mAdapter.clearFooters();
	               	mHasFooter = false;
	            }
	            if(list.size() > 0){
	                // A short page marks the last one: 5 items, fewer than 12, add the footer
	                // once.
	                if (list.size() < getBatchSize() && !mHasFooter) {
	                   	mAdapter.addFooter(getFooterView());
	                   	mHasFooter = true;
	                }
	            }
	            preProcessData(list);
	                
	                
	            mDataArray.addAll(list);
	            postProcessData(mDataArray);
	                
	            mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
	                
	            mAdapter.notifyDataSetChanged();
	
	            // Switches to idle only when there are rows to show.
	            if (mDataArray.size() > 0) {
	                setListStatus(ListStatus.STATE_IDLE);
	            }
	
	            if (isLoadMoreEnabled()) {
	                // 12 items keep load-more on, and the next request uses offset 12, which is
	                // page 2; fewer than 12 turn it off.
	                if (list.size() < getBatchSize()) {
	                    enableLoadMore(false);
	                } else {
	                    enableLoadMore(true);
	                }
	            }
	
	            mAdapter.notifyDataSetChanged();
	        }
        } catch (Exception e) {
        	// Any failure while reading the reply, such as a wrong result type, shows the
        	// empty-state text.
        	setNodataView();
        	e.printStackTrace();
        }
    }
    
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
    }
    
    /**
     * Ensures at most one "no more" footer; it is reset only by a full refresh.
     */
    private boolean mHasFooter = false;
    /**
     * The message depends on the list type and on whether the user is in China; the loading
     * spinner is hidden as well.
     */
    private void setNodataView() {
    	if("notice".equals(mType)){
    		if (BloodApp.getInstance().isChinaUser())
    		{
    			mNoDataText.setText("目前还没有关注...");
    		}else{
    			mNoDataText.setText("No followings yet...");
    		}
    	}else{
    		if (BloodApp.getInstance().isChinaUser())
    		{
    			mNoDataText.setText("目前还没有粉丝...");
    		}else{
    			mNoDataText.setText("No fans yet...");
    		}
    	}
    	mText.setVisibility(View.VISIBLE);
    	mProgress.setVisibility(View.GONE);
    }
}
