/*
 * Shows a paged list of topics from one of four sources picked by mode flags: the user's feedback
 * topics, the user's replies, the user's own topics, or a forum's topics by id (default 1).
 * Pull-to-refresh is on, and the first page loads 100 ms after view setup. Each page request
 * carries its offset, and the callback replaces the list for offset 0 or less and appends
 * otherwise. refreshListView adds a forum header once, shows a no-topic text on a non-success
 * status, and stops paging with a "no more" footer when a page is short. Mode flags take effect on
 * the next load.
 */
package comm.cchong.BBS;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.ClassListResult.ForumClassInfo;
import comm.cchong.BBS.TopicListResult.TopicItem;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.BannerImageView;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.MyTopic.UserFeedbackTopicOperation;
import comm.cchong.PersonCenter.MyTopic.UserReplyTopicListOperation;
import comm.cchong.PersonCenter.MyTopic.UserTopicListOperation;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_home)
public class BBSHomeTabFragment extends RemoteDataList2Fragment {

    /**
     * Hidden in both user list modes, either by the mode setters or by initView.
     */
    @ViewBinding(id = R.id.post_news_btn)
    private View mPostNewsBtn;

    @ViewBinding(id = R.id.gendor_circle_whole_module_fl)
    private FrameLayout mWholeModuleView;

    @ViewBinding(id = R.id.home_iv_banner)
    private BannerImageView mBannerImageView;

    @Override
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        adapter.setHolderForObject(TopicItem.class, BBSTopicCellHolder.class);
        return adapter;
    }

    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private View mProgress;
    @ViewBinding(id = R.id.refreshable_no_data)
    private TextView mText;
    @ViewBinding(id = R.id.timeline_bkg)
    private View mTimeLineBg;
    /**
     * Cleared by getHeaderView; it decides between the empty message and the placeholder row in
     * refreshListView.
     */
    private boolean mHasTop = false;
    private boolean mHasHeader = false;
    private int mForumID = 1;
    private boolean mbUserList = false;
    private boolean mbUserReplayList = false;
    
    /**
     * Public flag that getLoadDataWebOperation checks first, so feedback mode wins over the other
     * modes.
     */
    public boolean mbFeedBackMode = false;

    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_list_no_more, null);
    }

    /**
     * Fills the header from the forum info of the first response; a null fi would throw here.
     */
    private View getHeaderView(ForumClassInfo fi) {
        mHasTop = false;
        LinearLayout g7_list_header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_header, null);
        WebImageView iv = (WebImageView) g7_list_header.findViewById(R.id.forum_img);
        iv.setImageURL(fi.img, getActivity());
        TextView num = (TextView) g7_list_header.findViewById(R.id.forum_name);
        num.setText(fi.name);
        num = (TextView) g7_list_header.findViewById(R.id.forum_topic_num);
        num.setText(fi.topic_num);
        num = (TextView) g7_list_header.findViewById(R.id.forum_abstract);
        num.setText(fi.class_abstract);
        return g7_list_header;
    }

    @Override
    protected int getBatchSize() {
        return 20;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int offset, int limit) {
        // The user comes from the app singleton. All three user modes send its Username; forum
        // mode ignores it.
        UserInfo user = BloodApp.getInstance().getCCUser();
        
        // Order of precedence is feedback, then replies, then own topics, then forum. For example,
        // with both mbUserList and mbUserReplayList set, the reply list loads.
        if (this.mbFeedBackMode) {
        	return new UserFeedbackTopicOperation(user.Username, offset, getWebOperationCallback(offset));
        }
        else if (mbUserReplayList) {
        	return new UserReplyTopicListOperation(user.Username, offset, getWebOperationCallback(offset));
        }
        else if (mbUserList) {
            return new UserTopicListOperation(user.Username, offset, getWebOperationCallback(offset));
	    } else {
	        return new NewsListRequest(this.mForumID, offset, getWebOperationCallback(offset));
	    }
    }

    @Override
    protected Callback getWebOperationCallback(final int start) {
        final Callback fallback = super.getWebOperationCallback(start);
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                if(mbUserList || mbUserReplayList) {
                } else {
                    ;
                }

                // start 0 gives keepData false and replaces the rows; start 20 gives true and
                // appends the next page.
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
        setForumID(mForumID);
        // Covers a mode set before the view was bound, when the setters could not hide the button
        // themselves.
        if(this.mbUserList || mbUserReplayList) {
			mPostNewsBtn.setVisibility(View.GONE);
        }

        // The first load is posted 100 ms later on the main looper; exceptions from starting it
        // are swallowed.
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
        return true;
    }

    protected void refreshListView(boolean keepData, BaseHttpRequest.Result result) {
        TopicListResult out = (TopicListResult) result.getData();
        List newsArray = out.results;
        preProcessData(newsArray);
        // The no-topic text shows only when the status is not "success" and no earlier rows stay listed;
        // a later failed page keeps the rows.
        if (!"success".equals(out.status) && (mDataArray.size() == 0 || !keepData)) {
            mProgress.setVisibility(View.GONE);
            mText.setText(getString(R.string.bbs_class_no_topic));
            mText.setVisibility(View.VISIBLE);
        } else {
            mText.setVisibility(View.GONE);
        }

        // The header is built once per fragment from the first response's results_forum; later
        // refreshes keep it.
        if(!mHasHeader) {
            mHasHeader = true;
            View header = getHeaderView(out.results_forum);
            mAdapter.addHeader(header);
        }

        // Replacing clears rows, adapter items and footers, so a refresh does not stack "no more"
        // footers.
        if (!keepData) {
            mDataArray.clear();
            mAdapter.clearItems();
            mAdapter.clearFooters();
        }

        mDataArray.addAll(newsArray);

        postProcessData(mDataArray);

        // Only the new page goes to the adapter as a group, while mDataArray keeps every loaded
        // row.
        mAdapter.addGroup(newsArray, getListTitle(isLoadMoreEnabled()));
        mAdapter.notifyDataSetChanged();

        // Idle with rows; the empty message if there are none and mHasTop is false; otherwise a
        // placeholder TopicItem marked isFake goes into mDataArray only.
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
            // For example, a full page of 20 keeps load-more on, while a page of 7 adds the "no
            // more" footer and turns load-more off.
            if (newsArray.size() < getBatchSize()) {
                mAdapter.addFooter(getFooterView());
                enableLoadMore(false);
            } else {
                enableLoadMore(true);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the id; the next load request uses it.
     */
    public void setForumID(int mForumID) {
        this.mForumID = mForumID;
    }

	/**
	 * The flag is set before the button is touched. If the view is not bound yet, the hide call
	 * throws and the exception is printed, and initView hides the button later.
	 */
	public void setUserListMode() {
		try {
			this.mbUserList = true;
			this.mPostNewsBtn.setVisibility(View.GONE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setUserReplayListMode() {
		try {
			this.mbUserReplayList = true;
			this.mPostNewsBtn.setVisibility(View.GONE);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
}
