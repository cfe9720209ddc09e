/*
 * Shows one news item as a list: a header with the title, details and the article page in a web
 * view, then pages of reader replies, with an input box for posting a comment or a reply. initView
 * posts the first load 100 ms later. loadDataList sends a NewsContentOperation, whose callback
 * passes the result to refreshListView; that method adds the header and a no-more footer once
 * each, shows a placeholder when the first page has no replies, and replaces or appends rows.
 * Building the header also fills the share fields read by the share button. Posting goes through
 * PostCommentOperation, and on success the activity is reopened so the list reloads.
 */
package comm.cchong.BBS.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.HTML5WebView2;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_news_detail)
public class NewsDetailFragment extends RemoteDataList2Fragment {

    /**
     * Set by the host activity through setNewsId, and read both when loading replies and when
     * posting.
     */
    private int mNewsId;

    private int mReviewId = -1;

    /**
     * Offset of the latest request, saved by getLoadDataWebOperation and read by refreshListView
     * to decide whether the placeholder item applies.
     */
    private int mStartNum;
    
    /**
     * Stays true until the first result adds the header, so later pages and refreshes do not add
     * it again.
     */
    private boolean noHeader = true;
    /**
     * Set once the no-more footer is added, so it is never added twice.
     */
    private boolean mHasFooter = false;
    
    @ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
    private View mChoosePicView;
    
    @ViewBinding(id = R.id.et_sendmessage)
    private EditText mEditContentView;
    
    @ViewBinding(id = R.id.btn_send)
    private View mSubmitView;

    /**
     * Sent as at_id with each post. It starts at 0 and is set by the reply holder's callback to
     * the reply being answered.
     */
    private int mReplyID = 0;

    /**
     * 新闻标题，用作分享标题
     */
    private String strTopicTitle = "";

    /**
     * 新闻标题内容，用作分享内容
     */
    private String strTopicTitleContent = "";

    /**
     * 新闻标题图片，用作分享图片
     */
    private String strTopicImage = "";

    /**
     * 新闻URL，用作分享的链接标识
     */
    private String strTopicURL = "";
    
    
    /**
     * Inflates a new view on each call. refreshListView adds it at most once, when a non-empty
     * page shorter than a full batch arrives.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(
                R.layout.cell_bbs_no_more, null);
    }

    /**
     * Builds the header row from the news item and, as it goes, stores the title, summary, image
     * and share link that the share button uses. Any exception is only printed, so a partly filled
     * header is still returned.
     */
    private View getHeaderView(final NewsListResponse.NewsItem msg) {
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.cell_news_detail_header, null);
        try {
            TextView tvNewsTitle = (TextView) v.findViewById(R.id.news_title);
            tvNewsTitle.setText(msg.info_title);

            // 新闻来源 + 发布时间 + 摘要 + 预览次数 + 评论次数 + 新闻链接

            // 资讯主题
            strTopicTitle = msg.info_title;
            // 资讯内容消息
            strTopicTitleContent = msg.info_title + "\n" + msg.info_abstract;
            // 新闻图片路径
            strTopicImage = msg.info_titleimg;
            
            TextView tvAuthor = (TextView) v.findViewById(R.id.news_author);
            if(TextUtils.isEmpty(msg.info_author)){
                tvAuthor.setVisibility(View.GONE);
            }else{
                tvAuthor.setText(msg.info_author);
            }
                
            TextView tvDate = (TextView) v.findViewById(R.id.news_date);
            if(TextUtils.isEmpty(msg.info_date)){
                tvDate.setVisibility(View.GONE);
            }else{
                // Shows only the first ten characters of the date. A non-empty value shorter than
                // that makes substring throw, and the catch below then skips the rest of the
                // header setup, including the web view.
                tvDate.setText(msg.info_date.substring(0, 10));
            }
                
            TextView tvAbstract = (TextView) v.findViewById(R.id.news_abstract);
            if(TextUtils.isEmpty(msg.info_abstract)){
                tvAbstract.setVisibility(View.GONE);
            }else{
                tvAbstract.setText(msg.info_abstract);
            }
                

            TextView tvLoveNUm = (TextView) v.findViewById(R.id.love_num);
            tvLoveNUm.setText(msg.info_pageview);

            TextView tvCommentNum = (TextView) v
                    .findViewById(R.id.comment_num);
            tvCommentNum.setText(msg.info_comment_number);

            // riUrl is the page loaded in the web view, while strTopicURL is the link that gets
            // shared. For Chinese items of class 20 both are the source link, and the text fields
            // are hidden so only the page shows. Every other item loads a view page and shares a
            // separate share=1 page, both keyed by info_id.
            String riUrl = "";
            if (BloodApp.getInstance().isLanguageCN()) {
                if (msg.info_classid == 20) {
                    // 此类资讯直接打开来源链接
                    strTopicURL = msg.info_source;
                    riUrl = strTopicURL;
                    tvNewsTitle.setVisibility(View.GONE);
                    tvAuthor.setVisibility(View.GONE);
                    tvDate.setVisibility(View.GONE);
                    tvAbstract.setVisibility(View.GONE);
                    tvLoveNUm.setVisibility(View.GONE);
                    tvCommentNum.setVisibility(View.GONE);
                } else {
                    strTopicURL = "http://sample-health.example/info/infocontent.php?share=1&info_id="
                            + msg.info_id;
                    riUrl = "http://www.sample-health.example/info/infocontentview.php?info_id="
                            + msg.info_id;
                }

            } else {
                strTopicURL = "http://sample-health.example/info/infocontent_en.php?share=1&info_id="
                        + msg.info_id;
                riUrl = "http://www.sample-health.example/info/infocontentview_en.php?info_id="
                        + msg.info_id;

            }

            HTML5WebView2 mWebView = (HTML5WebView2) v.findViewById(R.id.news_content);
            mWebView.setBackgroundColor(getResources().getColor(R.color.text_white));
            mWebView.loadUrl(riUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Sends the text as a comment, or as a reply once mReplyID has been set. A user with an empty
     * user name is sent to the login screen and nothing is posted. Empty or whitespace-only text
     * only shows a toast.
     */
    private void onSubmit() {
        // 评论 & 回复

        String content = mEditContentView.getText().toString().trim();
        // 没有登陆，弹出登陆页面
        if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)){
            NV.o(getActivity(), CChongLoginActivity40.class);
            return;
        }
        
        if (TextUtils.isEmpty(content)){
            showToast(R.string.bbs_start_post_please_input_content);
        }else{
            // The send button stays disabled while the request runs and is re-enabled only on
            // failure, so repeated taps cannot post twice. On success the activity is reopened
            // instead.
            mSubmitView.setEnabled(false);
            startPost(content);
        }
    }

    /**
     * Sends the post as a blocking operation with a waiting message. On success it finishes this
     * activity and opens a new detail activity for the same news id, so the list reloads with the
     * new post. The delay is 10 ms, or 1000 ms when coins were awarded, so the coin toast is shown
     * first.
     */
    private void startPost(String content) {
        final PostCommentOperation req = new PostCommentOperation(mNewsId,
                BloodApp.getInstance().getCCUser().Username, mReplyID, content,
                new BaseHttpRequest.Callback() {
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest req, Exception ex) {
                        showToast(R.string.bbs_create_failed);
                        mSubmitView.setEnabled(true);
                    }
                    
                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                        PostCommentOperation.PostCommentResult res = (PostCommentOperation.PostCommentResult) result
                                .getData();
                        
                        // Any status other than "success" is handled like a failed request: it
                        // shows a toast and re-enables the button.
                        if (!"success".equals(res.status)) {
                            showToast(R.string.bbs_create_failed);
                            mSubmitView.setEnabled(true);
                            return;
                        }
                        // Copied into a final local so the delayed runnable can use it.
                        final int id = mNewsId;
                        int timeout = 10;
                        
                        if (res.hadAddCoin) {
                            Toast.makeText(getActivity(), getString(R.string.cc_coin_gain) + " 5 "
                                            + getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
                            timeout = 1000;
                        }
                        
                        new Handler(getActivity().getMainLooper())
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        try {
                                            // The restart runs finish first and then reopens the
                                            // screen with the same id under key "z0". Any
                                            // exception thrown during the restart is ignored.
                                            getActivity().finish();
                                            NV.o(getActivity(), NewsDetailActivity.class, "z0", id);
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, timeout);
                    }
                });
        String strWaiting = getString(R.string.pull_to_refresh_refreshing_label);
        getScheduler().sendBlockOperation(getActivity(), req, strWaiting);
    }

    /**
     * Hides the picture button, sets the comment hint, and wires the send button and the action
     * bar's share button. It then schedules the first load.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enablePullRefresh(true);
        
        mChoosePicView.setVisibility(View.GONE);
        mEditContentView.setHint(getString(R.string.bbs_post_comment));
        
        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        
        // 绑定分享按钮
        ((CCSupportNetworkActivity) getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // There is nothing to share until the header has been built and has set
                // strTopicURL.
                if (TextUtils.isEmpty(strTopicURL)) {
                    return;
                }

                String title = strTopicTitle;
                String strShare = strTopicTitle + "\n"
                        + getString(R.string.cc_measure_result_share_try)
                        + "\n #health @SampleHealthApp\n";
                String strQZoneShare = strTopicTitleContent;
                String strBigPicShareContent = strTopicTitleContent
                        + "\n资讯详情:" + strTopicURL
                        + " #体检宝-手机测血压视力心率#";

                // The share dialog needs the host to be a CCSupportNetworkActivity; with any other
                // host the tap does nothing.
                if (getActivity() instanceof CCSupportNetworkActivity) {
                    ShareHelper.initDlgWithURL_IMG(
                            (CCSupportNetworkActivity) (getActivity()),
                            "分享资讯", strBigPicShareContent, strQZoneShare,
                            strTopicURL, strTopicImage,
                            getString(R.string.share), title, strShare,
                            strTopicURL);
                }
            }
        });

        // The first load runs 100 ms later on the main looper. loadDataList(false, false) shows
        // the loading state and requests offset 0, and any exception it throws is ignored.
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
        // NewsContentOperation asks for pages of 20, so a page of fewer than 20 is the last one.
        return 20;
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
    protected G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(this.getActivity());
        adapter.setHolderForObject(ReplyListResponse.ReplyItem.class, ReplyViewHolder.class);
        return adapter;
    }

    /**
     * Load more continues from the current item count, while both the first load and pull refresh
     * start at offset 0, showing the loading or refreshing state. For example, with 20 replies
     * loaded, load more requests start 20, which NewsContentOperation sends as page 2.
     */
    @Override
    protected void loadDataList(boolean loadMore, boolean pullRefresh) {
        int firstEntry = 0;
        if (loadMore) {
            firstEntry = this.mDataArray.size();
        } else if (!pullRefresh) {
            this.setListStatus(ListStatus.STATE_LOADING);
        } else {
            setListStatus(ListStatus.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
        }
        getScheduler().sendOperation(getLoadDataWebOperation(firstEntry, getBatchSize()));
    }
    
    /**
     * Records the offset in mStartNum before building the request, so mStartNum always holds the
     * offset of the latest request sent.
     */
    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int start, int size) {
        mStartNum = start;
        return new NewsContentOperation(mNewsId, mStartNum, size, getWebOperationCallback(mStartNum));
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

    /**
     * Adds the header and footer as needed, inserts the placeholder, updates the rows and sets the
     * list state and load more. A null reply list is treated as empty. Any exception is only
     * printed, which can leave the list partly updated.
     */
    protected void refreshListView(boolean fLoadExtra, BaseHttpRequest.Result result) {
        ReplyListResponse res = (ReplyListResponse) result.getData();
        
        List<ReplyListResponse.ReplyItem> localgroupData = null;
        localgroupData = res.result.replys;
       
         if(localgroupData==null)
        	 localgroupData 
                = new ArrayList<ReplyListResponse.ReplyItem>();
         
        try {
        	// 刷行头信息
        	if(this.noHeader){
        		// Built from the topic in the first result only. Later pages and refreshes do not
        		// rebuild it, so the share fields keep their first values.
        		this.mAdapter.addHeader(this.getHeaderView(res.result.topic));
        		this.noHeader = false;
        	}
        	
        	// A non-empty page with fewer than 20 replies is the last one, so the no-more footer
        	// goes in here, once only. An empty page adds no footer.
        	if(localgroupData.size()>0 && localgroupData.size() < this.getBatchSize() && !this.mHasFooter){
        		this.mAdapter.addFooter(this.getFooterView());
        		this.mHasFooter = true;
        	}
        	
        	// "去沙发"的假消息
            if (mStartNum < getBatchSize() && localgroupData.size() == 0) {
                // When the latest request started below offset 20 and returned no replies, a
                // single item flagged isSofa is shown instead. The list then holds one row, so its
                // state becomes idle rather than empty, and load more turns off.
                ReplyListResponse.ReplyItem fakeItem = new ReplyListResponse.ReplyItem();
                fakeItem.isSofa = true;
                localgroupData.add(fakeItem);
            }
            
			// 设置监听器，用回复功能
			ReplyViewHolder.setTopicId(this.mNewsId);
			// The news id and this callback are handed to ReplyViewHolder through static setters
			// on every page. Choosing a reply row stores its id for the next post and shows the
			// given text after the reply label in the input hint.
			ReplyViewHolder.setCB(new ReplyStateListener() {
	
					@Override
					public void syncReplyState(int replyId, String msg) {
						mReplyID = replyId;
						mEditContentView.setHint(getString(R.string.bbs_reply) 
								// 回复楼层
							    + msg);
					}
					
				});
			
	        //是否预处理
			this.preProcessData(localgroupData);
	
			// Only a first page or a refresh clears the earlier rows; appended pages keep them.
			if (!fLoadExtra) {
			    this.mDataArray.clear();
			    this.mAdapter.clearItems();
			}
			
			this.mDataArray.addAll(localgroupData);
			this.postProcessData(this.mDataArray);
			this.mAdapter.addGroup(localgroupData, this.getListTitle(this.isLoadMoreEnabled()));
			this.mAdapter.notifyDataSetChanged();
	
			if (this.mDataArray.size() > 0)// 非第一页也可能没有数据
				this.setListStatus(ListStatus.STATE_IDLE);

			else
				this.setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
			// Load more stays on only after a full page of 20. For example, 20 replies turn it on,
			// while 7 replies or the lone placeholder turn it off. The check below applies the
			// same rule again.
			this.enableLoadMore(this.isLoadMoreEnabled()
					&& localgroupData.size() >= this.getBatchSize());
			
			if (this.isLoadMoreEnabled()) {
	
				if (localgroupData.size() < this.getBatchSize()) // 最后一页获取小于batchsize
					this.enableLoadMore(false);
				else
					this.enableLoadMore(true);
			}
			
			this.mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Must be called before the first load, because both the content request and posts read this
     * id.
     */
    public void setNewsId(int mNewsId) {
        this.mNewsId = mNewsId;
    }
}
