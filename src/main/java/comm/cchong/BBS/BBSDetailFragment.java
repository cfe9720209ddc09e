/*
 * Shows one forum topic as a header above a paged list of its replies, and lets the user post a
 * reply with an optional photo and, for admins, moderate the topic. initView posts the first load;
 * loadDataList builds a TopicContentRequest through getLoadDataWebOperation, and its callback
 * hands each page to refreshListView, which adds the header once and then replaces or appends
 * replies. Building the header also fills the strTopic* fields that the action-bar share button
 * reads. A reply runs onSubmit, then startPost (scale the photo, send the comment), then
 * UploadPhotoFile on a worker thread, then mHandler, then resetFragment, which relaunches the
 * activity. setTopicId must be called before the first load, because every request is built from
 * mTopicId.
 */
package comm.cchong.BBS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.UserPage.UserPageFunOperation;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.HttpAdapter;
import comm.cchong.net.UserInfo;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_detail)
public class BBSDetailFragment extends RemoteDataList2Fragment {
    
    /**
     * Topic whose content and replies are requested; it is also sent with each posted reply and
     * used to relaunch the page in resetFragment.
     */
    private int mTopicId;
    /**
     * Passed as-is into TopicContentRequest; it stays -1 unless setmReviewId is called.
     */
    private int mReviewId = -1;

    /**
     * These four share fields stay empty until getHeaderView runs on the first successful load, so
     * the share button does nothing before then.
     */
    private String strTopicTitleContent = "";
    private String strTopicTitle = "";
    private String strTopicImage = "";
    private String strTopicURL = "";
    
    /**
     * Ensures the topic header is added to the adapter only on the first successful page, not
     * again on every refresh or load-more.
     */
    private boolean noHeader = true ;
    /**
     * Guards against adding the "no more" footer view twice when several short pages arrive.
     */
    private boolean mHasFooter = false;
    /**
     * Start offset of the most recent request; refreshListView reads it to decide whether an empty
     * page means the topic has no replies at all.
     */
    private int mStartNum = 0;
    
    @ViewBinding(id=R.id.et_sendmessage) private EditText mEditContentView;
    @ViewBinding(id=R.id.btn_send) private View mSubmitView;
    @ViewBinding(id=R.id.gendor_reply_footer_choose_pic_iv) private ImageView mUploadPicView;
    /**
     * Both fields are bound to the same view id, so they refer to one ImageView; its tag holds the
     * chosen photo path, or null when no photo is picked.
     */
    @ViewBinding(id=R.id.gendor_reply_footer_choose_pic_iv) private ImageView mChoosePicView;
    
    /**
     * Path of the scaled copy of the photo to upload. startPost sets it, and it is empty when the
     * reply has no photo, which UploadPhotoFile checks.
     */
    private String mUploadFilePath="";
    /**
     * Set from the comment response. It makes mHandler show the coin toast and wait 1000 ms
     * instead of 10 ms before reloading.
     */
    private boolean bShowGetCoin =false;

    @Override
    protected G7BaseAdapter getListAdapter() {
        // Only TopicReply objects get a row holder; the header and footer are added separately as
        // views.
        G7BaseAdapter adapter =  new G7BaseAdapter(getActivity());
        adapter.setHolderForObject(TopicContentResult.TopicReply.class, TopicReplyViewHolder.class);
        
        return adapter;
    }

    @Override
    protected int getBatchSize() {
        // TopicContentRequest asks for pages of 20, so a page of fewer than 20 is the last one.
        return 20;
    }

    @Override
    protected BaseHttpRequest getLoadDataWebOperation(int startNum, int batchSize) {
        // The offset is stored here because refreshListView receives only the result, not the
        // offset that produced it.
        mStartNum = startNum;
        return new TopicContentRequest(mTopicId, mReviewId, startNum, batchSize,  getWebOperationCallback(startNum));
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
    protected void loadDataList(boolean loadMore, boolean pullRefresh) {

    	// 加载更多
        int startNum = 0;

        // A load-more continues from the number of items already held. For example, after one full
        // page of 20 the next request starts at 20.
        if (loadMore) {
            startNum = mDataArray.size();
        } else if (!pullRefresh) {
            setListStatus(ListStatus.STATE_LOADING);
        } else {
            setListStatus(ListStatus.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
        }

        getScheduler().sendOperation(getLoadDataWebOperation(startNum, getBatchSize()));
    }
    
    @Override
    protected BaseHttpRequest.Callback getWebOperationCallback(final int startNum) {

    	// The superclass callback is kept so failures still take its default handling, while
    	// success is routed to this class's own refreshListView.
    	final BaseHttpRequest.Callback fallback = super.getWebOperationCallback(startNum);

        return new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
				
                // An offset of 0 means a first load or refresh, which replaces the list; any later
                // offset appends.
                if (startNum <= 0) {
                    BBSDetailFragment.this.refreshListView(false, result);
                } else {
                	BBSDetailFragment.this.refreshListView(true, result);
                }
                
				
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest req, Exception e) {
				fallback.operationExecutedFailed(req, e);				
			}
        	
        };
    }
    
    /**
     * Adds the header and footer views and the "sofa" placeholder as needed, then merges the page
     * into mDataArray and the adapter and turns load-more on or off. It assumes the result data is
     * a TopicContentResult.
     */
    protected void refreshListView(boolean append, BaseHttpRequest.Result result) {
        TopicContentResult myResult = (TopicContentResult)result.getData();
        List<TopicContentResult.TopicReply> arrayForProcessing = myResult.result.replys;
        
        // A null reply list is treated as an empty page, so the placeholder and status logic below
        // still run.
        if(arrayForProcessing == null) {
            arrayForProcessing =  new ArrayList<TopicContentResult.TopicReply>();
        }
        
        try {
        	if(noHeader) {
                  mAdapter.addHeader(getHeaderView(myResult.result.topic));
                  noHeader = false;
                }
        	
        // A page that is non-empty but shorter than 20 is the last page. For example, 7 replies
        // adds the footer, while 20 replies does not. An empty page never adds the footer because
        // this check runs before the placeholder is inserted.
        if(arrayForProcessing.size() > 0 && arrayForProcessing.size() < getBatchSize() && !mHasFooter) {
            mAdapter.addFooter(getFooterView());
            mHasFooter = true;
        }
        	
        // For a first page with no replies, one item flagged isSofa is added so the list shows a
        // placeholder row instead of the empty state. The size then becomes 1, so the status below
        // is idle and load-more is turned off.
        if(mStartNum < getBatchSize() && 0 == arrayForProcessing.size()){
        	    TopicContentResult.TopicReply tpr = new TopicContentResult.TopicReply();
        	    tpr.isSofa = true;
        	    arrayForProcessing.add(tpr);
        }
        	
        // The holder gets the topic id through a static setter before the rows are bound.
        TopicReplyViewHolder.setTopicId(mTopicId);
        preProcessData(arrayForProcessing);
            // Reset Data
            if (!append) {
                mDataArray.clear();
                mAdapter.clearItems();
            }

            mDataArray.addAll(arrayForProcessing);

            postProcessData(mDataArray);

            mAdapter.addGroup(arrayForProcessing, getListTitle(isLoadMoreEnabled()));

            mAdapter.notifyDataSetChanged();

            // Because of the placeholder, a first page always yields at least one item, so the
            // empty state appears only if the page arrives with a non-zero offset and no items.
            if (mDataArray.size() > 0) {
                setListStatus(ListStatus.STATE_IDLE);
            } else {
                setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
            }

            // Check more
            enableLoadMore(isLoadMoreEnabled() && arrayForProcessing.size() >= getBatchSize());
            if (isLoadMoreEnabled()) {
                if (arrayForProcessing.size() >= getBatchSize()){
                    enableLoadMore(true);
                } else {
                    enableLoadMore(false);
                }
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Inflates the topic header and fills it with title, author, time, body, reply count, badges,
     * up to three images and admin buttons. As side effects, it sets the activity title and the
     * share fields.
     */
    private View getHeaderView(TopicListResult.TopicItem tp) {

    	View headerBBSDetail = getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_detail_header, null);
    	try {

    		TextView titleView = (TextView) headerBBSDetail.findViewById(R.id.gendor_bbs_content_title_tv);

    		final TopicListResult.TopicItem topic = tp;

    		// The activity title and header title both go through EmojiHelper, so emoji codes in
    		// the title are rendered as expressions.
    		getActivity().setTitle(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), topic.title));
    		titleView.setText(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), topic.title));

    		WebImageView portraitView = (WebImageView) headerBBSDetail.findViewById(R.id.gendor_detail_header_portrait_wiv);

    		if(!TextUtils.isEmpty(topic.photo))
    			portraitView.setImageURL(UserInfo.getUsablePhoto(topic.photo),getActivity());
    		else
    			portraitView.setImageResource(UserInfo.getDefaultUserPhoto(topic.userID));

            // The share text is built from the title and body; the share URL embeds the topic's
            // newsID.
            strTopicTitle = topic.title+"\n";
    		strTopicTitleContent = topic.title+"\n" + topic.content;
    		strTopicURL = "http://www.bp-forum.example/bbs/newscontent.php?share=1&nid="+topic.newsID;    		

    		portraitView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				NV.o(getActivity(), UserPageDetailActivity.class, "username", topic.userID);
    			}
    		});

    		TextView nicknameView = (TextView) headerBBSDetail.findViewById(R.id.gendor_bbs_content_nickname_tv);
    		nicknameView.setText(BBSFormatUtils.getDisplayName(topic.userID, topic.nickName));
    		nicknameView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				NV.o(getActivity(), UserPageDetailActivity.class, "username", topic.userID);
    			}
    		});

    		TextView timeView = (TextView) headerBBSDetail.findViewById(R.id.gendor_bbs_content_time_tv);
    		timeView.setText(BBSFormatUtils.getDistTime(getActivity(), topic.newsData));

    		TextView contentView = (TextView) headerBBSDetail.findViewById(R.id.gendor_detail_header_content_tv);
    		contentView.setText(EmojiHelper.getInstace(getActivity()).getExpressionString(getActivity(), topic.content));

    		TextView replyView = (TextView) headerBBSDetail.findViewById(R.id.gendor_bbs_content_reply_tv);
    		replyView.setText(""+ topic.commentNumber);
    		replyView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Both the reply count and the reply icon open the post screen with the topic
    				// id, title and an addressee line made from the author's display name.
    				NV.o(getActivity(), BBSStartPostActivity.class, "topic_id", topic.newsID, "hx3", topic.title, "d5", getString(R.string.bbs_reply_dot) + BBSFormatUtils.getDisplayName(topic.userID, topic.nickName));
    			}
    		});

    		headerBBSDetail.findViewById(R.id.image_reply).setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				NV.o(getActivity(), BBSStartPostActivity.class, "topic_id", topic.newsID, "hx3", topic.title, "d5", getString(R.string.bbs_reply_dot) + BBSFormatUtils.getDisplayName(topic.userID, topic.nickName));
    			}
    		});
        	
    		View topTag = headerBBSDetail.findViewById(R.id.bbs_content_title_top);
    		View eliteTag = headerBBSDetail.findViewById(R.id.bbs_content_title_excellent);
        	
    		// The badges show only for the exact value 1; any other value hides them.
    		if(topic.isTop == 1)
    			topTag.setVisibility(View.VISIBLE);
    		else
    			topTag.setVisibility(View.GONE);

    		if(topic.isExcellent == 1)
    			eliteTag.setVisibility(View.VISIBLE);
    		else
    			eliteTag.setVisibility(View.GONE);

            View btnAddWatching = headerBBSDetail.findViewById(R.id.btn_add_title);

            // The follow button is shown only when the server sets showAddNotice. addNotice hides
            // it again once the request succeeds.
            if(topic.showAddNotice) {
                btnAddWatching.setVisibility(View.VISIBLE);
                btnAddWatching.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addNotice(getActivity(), view, topic.userID);
                    }
                });
            }
            else
                btnAddWatching.setVisibility(View.GONE);

            WebImageView imgView;
            WebImageView imgView2;
            WebImageView imgView3;

            imgView = (WebImageView) headerBBSDetail.findViewById(R.id.gendor_detail_header_image_iv);
            imgView2 = (WebImageView) headerBBSDetail.findViewById(R.id.gendor_detail_header_image_iv2);
            imgView3 = (WebImageView) headerBBSDetail.findViewById(R.id.gendor_detail_header_image_iv3);
            // images_full holds names separated by "|". Index 0 to 2 fill the three image views,
            // and anything past the third is ignored. For example, "a.jpg|b.jpg" shows two views
            // and hides the third.
            if((!TextUtils.isEmpty(topic.images_full))){
            		String [] listImg = null;
            		
            			listImg = (topic.images_full).split("\\|");            			
            		
            		if(listImg.length > 2){
            			imgView3.setVisibility(View.VISIBLE);
            			setWebImageView(getActivity(), imgView3, listImg[2]);
            		}
            		else
            			imgView3.setVisibility(View.GONE);
            		
            		if(listImg.length > 1){
            			imgView2.setVisibility(View.VISIBLE);
            			setWebImageView(getActivity(), imgView2, listImg[1]);
            		}
            		else
            			imgView2.setVisibility(View.GONE);
            		
            		if(listImg.length > 0){
            			imgView.setVisibility(View.VISIBLE);
            			setWebImageView(getActivity(), imgView, listImg[0]);               			
            			// The first image becomes the share image. Without images, the author's
            			// photo is used instead.
            			strTopicImage =  getFullImagePath(listImg[0]);
            		}
            		else {
            			imgView.setVisibility(View.GONE);
            			strTopicImage =  UserInfo.getUsablePhoto(topic.photo);
            		}
            }else{
                imgView.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.GONE);
                
                strTopicImage =  UserInfo.getUsablePhoto(topic.photo);
            }

            // The moderation buttons are only made visible and wired when the current user is an
            // admin; otherwise they keep their layout visibility.
            if(BloodApp.getInstance().getCCUser().isAdmin){
                View btnDelete = headerBBSDetail.findViewById(R.id.btn_del);
                View btnBlack = headerBBSDetail.findViewById(R.id.btn_black);
                TextView btnTop = (TextView)headerBBSDetail.findViewById(R.id.btn_admin_top);
                TextView btnExcellent = (TextView)headerBBSDetail.findViewById(R.id.btn_admin_excellent);
                // Each label reflects the topic's current state as it was when the header was
                // built.
                if(topic.isTop == 1)
                    btnTop.setText("去顶");
            	else
                    btnTop.setText("置顶");
                if(topic.isExcellent == 1)
                    btnExcellent.setText("去精");
            	else
                    btnExcellent.setText("加精");
                
                btnDelete.setVisibility(View.VISIBLE);
                btnBlack.setVisibility(View.VISIBLE);
                btnTop.setVisibility(View.VISIBLE);
                btnExcellent.setVisibility(View.VISIBLE);
                
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		DeleteTopic(topic.newsID);                			
                    }
                });
                btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlackUser(topic.userID);  
                    }
                });
                btnTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// A click sends the opposite of the state captured at header time: 1 sends
                    	// 0 and anything else sends 1. The captured topic is not updated
                    	// afterwards, so repeated clicks send the same value until the page
                    	// reloads.
                    	if(topic.isTop == 1)
                    		changTopicTopState(topic.newsID, 0);
                    	else
                    		changTopicTopState(topic.newsID, 1);
                    }
                });
                btnExcellent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if(topic.isExcellent == 1)
                    		changTopicExcellentState(topic.newsID, 0);
                    	else
                    		changTopicExcellentState(topic.newsID, 1);                    	
                    }
                });                
            }
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}

        return headerBBSDetail;
    }

    /**
     * Inflated fresh each time, but refreshListView adds it at most once.
     */
    private View getFooterView() {
        return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
    }
    
	private String getFullImagePath(String imgName) {

        String urlPath = "";

        if (TextUtils.isEmpty(imgName)){
        	urlPath = "";
        }
        else if (imgName.toLowerCase().startsWith("http://")){
            urlPath = imgName;
        }else{
        	urlPath = "http://images.bp-forum-cdn.example/xyzsup_" + imgName;
        }
        	
        return urlPath;
	}
	
	/**
	 * Applies the same URL rule as getFullImagePath, both to load the image and to open
	 * PictureDetailActivity with the full URL on tap.
	 */
	private void setWebImageView(final Context mContext, WebImageView imgView, final String imgName){ 

		imgView.setVisibility(View.VISIBLE);

        // 按屏幕宽度设置图片尺寸
        WindowManager winManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        
        // The view is sized to the full screen width with wrapped height. Its maximum height is
        // five widths, so on a 1080-pixel-wide screen the image may be up to 5400 pixels tall.
        int screenWidth = winManager.getDefaultDisplay().getWidth();
        
        ViewGroup.LayoutParams lps = imgView.getLayoutParams();
        lps.width = screenWidth;
        lps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        
        imgView.setLayoutParams(lps);
        
        imgView.setMaxWidth(screenWidth);
        imgView.setMaxHeight( 5*screenWidth);

		if (!TextUtils.isEmpty(imgName)) {

			// An empty name leaves the view visible but with no image and no click handler.
			if (imgName.toLowerCase().startsWith("http://")) {
		        
				imgView.setImageURL(imgName, mContext);	
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						NV.o(mContext, PictureDetailActivity.class,
								"g8", imgName);
					}
				});

			} else {
		        
				imgView.setImageURL("http://images.bp-forum-cdn.example/xyzsup_" + imgName, mContext);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.o(mContext, PictureDetailActivity.class,"g8", "http://images.bp-forum-cdn.example/xyzsup_" + imgName);
					}
				});
				
			}

		}
	
	}
    
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Removes dividers and the selection highlight so replies render as plain stacked cells.
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        enablePullRefresh(true);

        // Keeps the keyboard hidden when the page opens, even though the reply box is on screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
       
       
        // The image view's tag doubles as the selection state. With a path set, a tap opens the
        // preview, which can delete the photo (see onActivityResult); without one, a tap opens the
        // photo chooser.
        mChoosePicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String filePath = (String)mUploadPicView.getTag();
				
				if(filePath != null){
					//启动查看大图
					NV.or(getActivity(), RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class, "j4", filePath);
				} else {
					ChoosePhotoDialogFragment chosePhotoDialog = ChoosePhotoDialogFragment.getNewInstance();
					initChoosePhotoDialog(chosePhotoDialog);
					showDialog(chosePhotoDialog, ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
				}
			}
		});
         
         // If the chooser dialog already exists under its tag, as when the fragment manager
         // restores it, its callback is set again so a picked photo still reaches mUploadPicView.
         ChoosePhotoDialogFragment df = (ChoosePhotoDialogFragment) getActivity().getSupportFragmentManager().
        		 findFragmentByTag(ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
         if (df != null) {
             initChoosePhotoDialog(df);
         }
        
        ((CCSupportNetworkActivity) getActivity()).getCCSupportActionBar().setNaviBtn( getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Sharing needs the URL, which only exists after the header is built. The strings
               // set here feed the different targets that ShareHelper offers.
               if(!TextUtils.isEmpty(strTopicURL)){
					String strTitle = strTopicTitle;
					String strTitleWechat = strTopicTitle+"\n" + getString(R.string.cc_measure_result_share_try)+ "\n #health @VitalsTracker\n";
					String strTitleContent =strTopicTitleContent;
					String strTitleContent_website = strTopicTitleContent +"\n文章详情:"+strTopicURL+" #体检宝-手机测血压视力心率#";
					if (getActivity() instanceof CCSupportNetworkActivity) {
						ShareHelper.initDlgWithURL_IMG(
								(CCSupportNetworkActivity) getActivity(), "分享帖子",
								strTitleContent_website,strTitleContent, strTopicURL,
								strTopicImage, getString(R.string.share),
								strTitle,strTitleWechat, strTopicURL);
					}
				}
            }
        });
        
        // The first load is posted 100 ms later on the main looper rather than called directly,
        // and any exception from it is swallowed.
        Handler handle = new Handler(getActivity().getMainLooper());  
        	handle.postDelayed(new Runnable() {  
            public void run() { 
            	try{
            		loadDataList(false, false);
            	}
            	catch(Exception e){                		
                }
            }     
        }, 100);
        
        
     }
    
    /**
     * Prepares the optional photo, then sends the comment with only the photo's file name. The
     * file itself is uploaded afterwards by UploadPhotoFile, and only if the comment succeeds.
     */
    private void startPost(String uploadFilePath, String content) {

        // Cleared first, so a reply without a photo leaves it empty and UploadPhotoFile skips the
        // upload.
        mUploadFilePath = "";

        if (!TextUtils.isEmpty(uploadFilePath)) {
			
        	//计算缩放比例
        	FileInputStream is = null;
        	Bitmap bitmap = null;
        	
        	try {
    			is = new FileInputStream(uploadFilePath);
    			bitmap = BitmapFactory.decodeStream(is);
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (is != null) try { is.close(); } catch (Exception e) { }
    		}
        	
        	// A photo wider or taller than 1280 is scaled to fit 1280x1280. Smaller photos still
        	// go through scaleImageTo, so the path always names a produced copy. If decoding
        	// failed and bitmap is null, the exception is caught and the path stays empty.
        	try{
	        	if(bitmap.getWidth() > 1280 || bitmap.getHeight() > 1280)
	        		mUploadFilePath =  BitmapUtils.scaleImageTo(uploadFilePath, 1280, 1280);
	        	else
	        		if(bitmap.getWidth() > 2 || bitmap.getHeight() > 2)
	        			mUploadFilePath =  BitmapUtils.scaleImageTo(uploadFilePath, bitmap.getWidth()-1, bitmap.getHeight()-1);
	        		else
	        			mUploadFilePath =  BitmapUtils.scaleImageTo(uploadFilePath, bitmap.getWidth()+1, bitmap.getHeight()+1);
        	}
        	catch (Exception exp){
        	  exp.printStackTrace();	
        	}
        	// An empty path here means decoding or scaling failed. The post is aborted and the
        	// send button re-enabled, since onSubmit disabled it.
        	if (TextUtils.isEmpty(mUploadFilePath)) {
        		showToast(R.string.upload_failed);
        		mSubmitView.setEnabled(true);
        		return;
        	}
		}

        String uploadFile = "";
        {
            // Takes the last path segment as the name sent with the comment; for example,
            // "/a/b/c.jpg" gives "c.jpg". With no photo, "" splits to one empty element, so
            // uploadFile stays "".
            String[] temp = mUploadFilePath.split("/");

            if(temp.length >= 1 && !TextUtils.isEmpty(temp[temp.length - 1]))
                uploadFile = temp[temp.length - 1];
        }
        
        // The request carries the topic id, the logged-in username, the photo file name and the
        // text.
        BaseHttpRequest startPostRequest = new CommentPostRequest(mTopicId,BloodApp.getInstance().getCCUser().Username, uploadFile, content, new BaseHttpRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseHttpRequest request, Exception ex) {
                BBSDetailFragment.this.showToast(R.string.bbs_create_failed);
                mSubmitView.setEnabled(true) ;
            }

            @Override
            public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {

                CommentPostRequest.CommentPostResult re = (CommentPostRequest.CommentPostResult) result.getData();

                // A response whose status is not exactly "success" is routed to the failure
                // handler, which toasts and re-enables the send button.
                if (!"success".equals(re.status)) {
                    operationExecutedFailed(request, null);
                } else {
                	bShowGetCoin = re.hadAddCoin;                	
                	mSubmitView.setEnabled(true) ;
                	// The send button is re-enabled before the upload starts; the page is
                	// relaunched only after the upload step finishes or is skipped.
                	UploadPhotoFile();
                }
            }
        });

        // Sent as a blocking operation with a progress label, unlike the non-blocking list loads.
        getScheduler().sendBlockOperation(getActivity(), startPostRequest, getString(R.string.pull_to_refresh_refreshing_label));
    }
    
    
    /**
     * Message codes that the upload thread sends to mHandler.
     */
    public final static int UPLOAD_FAILED  = 1;
    public final static int UPLOAD_SUCCESS  = 2;
    
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the fragment. The upload thread's messages are therefore handled there, where
     * toasts and the reload can run.
     */
    public  Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg){
							
			super.handleMessage(msg);
			
			if(msg.what == UPLOAD_FAILED){
				showToast(R.string.upload_failed);
			}			
			else if(msg.what == UPLOAD_SUCCESS){
                showToast(R.string.bbs_start_post_post_success);

                // The reload waits 10 ms, or 1000 ms when the coin toast is shown. On a failed
                // upload no reload happens and the page stays as it is.
                int lDelay = 10;

                if (bShowGetCoin) {
                    lDelay = 1000;

                    Toast.makeText(getActivity(),getString(R.string.cc_coin_gain) + " 5 " + getString(R.string.cc_coin_xxx_coins),Toast.LENGTH_LONG).show();
                }

                Handler handle = new Handler(getActivity().getMainLooper());
                handle.postDelayed(new Runnable() {
                    public void run() {
                        try {

                            resetFragment();
                        } catch (Exception e) {
                        }
                    }
                }, lDelay);
			}
    	}    	
    };
   
        
    //上传帖子配图
    public  void UploadPhotoFile() {
         		
          	// With no photo to upload, the flow finishes at once: it shows the success toast and
          	// relaunches the page without a network call.
          	if(TextUtils.isEmpty(mUploadFilePath))
         	{
          		showToast(R.string.bbs_start_post_post_success);
          		
          		resetFragment();
         	}
         	else
         	{		
         		showToast(R.string.uploading_hint);
         		
         		new Thread() {
         			
         			@Override
         			public void run() {				
         				// The network upload runs off the calling thread, and only its outcome is
         				// passed back through mHandler.
         				Looper.prepare();
         				
         				HttpAdapter http = new HttpAdapter(getActivity());
         				String url = "http://www.bp-forum.example/api/upload.php";
         				String result = http.uploadFile(  mUploadFilePath, url, "");
         				// A null result or any result containing "error" counts as a failure;
         				// anything else counts as success.
         				if(result == null || result.contains("error")) {
         					// Failed
         					mHandler.sendEmptyMessage(UPLOAD_FAILED);
         				} else {    						
         					// Success						
         					mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
         				}         		    	
         				Looper.myLooper().quit();
         				Looper.loop();
         			}        			
         		}.start();
         	}    	
    }
    
    
    /**
     * Validates login and text, then disables the send button and starts the post. startPost's
     * callbacks re-enable the button on every exit path.
     */
    private void onSubmit() {
        long newClickTime=System.currentTimeMillis();
        // Clicks less than 800 ms apart are ignored, and each ignored click still moves
        // lastClickTime. For example, clicks at 1000, 1500 and 2100 ms are accepted, ignored and
        // ignored, because each gap is under 800 ms.
        if (newClickTime - lastClickTime < 800) {
            lastClickTime=newClickTime;
            return;
        }
        lastClickTime=newClickTime;
        
        bShowGetCoin = false;
        
        String contentStr = mEditContentView.getText().toString().trim();

        final UserInfo ui = BloodApp.getInstance().getCCUser();

        // A user with no username is sent to the login screen instead of posting.
        if (TextUtils.isEmpty(ui.Username))
            NV.o(getActivity(), CChongLoginActivity40.class);
        else {
            // 上传的图片
            String uploadFile = (String)mUploadPicView.getTag();            	
            
            // The text is trimmed, so whitespace-only input is rejected; a photo alone cannot be
            // posted.
            if (TextUtils.isEmpty(contentStr)) {
                showToast(R.string.bbs_start_post_please_input_content);
            }  else {
                // Start Posting
                mSubmitView.setEnabled(false) ;
                startPost(uploadFile , contentStr);
            }
        }
    	
    }
    
    /**
     * Reloads the whole page by starting a new BBSDetailActivity for the same topic and finishing
     * the current one, so the new reply appears.
     */
    private void resetFragment(){
		
        //刷新整个页面
        NV.o(this, BBSDetailActivity.class, "topic_id",mTopicId);
        getActivity().finish();	
	}
    
    /**
     * Must be set before the delayed first load in initView runs.
     */
    public void setTopicId(int topicId) {
        mTopicId = topicId;
    }

    public void setmReviewId(int reviewId) {
        mReviewId = reviewId;
    }
    
    /**
     * On a successful pick, the superclass callback handles the view, and the path is stored in
     * the tag that onSubmit and the image click handler read.
     */
    private void initChoosePhotoDialog(ChoosePhotoDialogFragment chosePhotoDialog) {
		chosePhotoDialog.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback(mUploadPicView){

			@Override
			protected void onSuccess(Uri uri, String path) {
				super.onSuccess(uri, path);
				
				mUploadPicView.setTag(path);
				
			}
	    	
		});
    }
    
   
    /**
     * The switch is on resultCode. Only a RESULT_OK returned for the delete-photo request clears
     * the selected photo and restores the camera icon, so the next tap opens the chooser again.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch(resultCode) {
        case Activity.RESULT_OK:
            if(reqCode == RequestCodes.REQCODE_DELETE_PHOTO){
            	mUploadPicView.setTag(null);
            	mUploadPicView.setImageResource(R.drawable.bbs_start_post_icon_take_pic);            
            }
            break;
        }
    }
    
    /**
     * Sends a delete request for the topic and shows a success or failure toast. The page itself
     * is not refreshed afterwards.
     */
    private void DeleteTopic(int topicid)   	
    {
    	boolean bAdmin =BloodApp.getInstance().getCCUser().isAdmin;
		String Name = BloodApp.getInstance().getCCUser().Username;
		
		// Does nothing unless a user is logged in and is an admin, which repeats the visibility
		// check made in getHeaderView.
		if(TextUtils.isEmpty(Name) || bAdmin != true )   return  ;		
     
        ToastErrorListener callback = new ToastErrorListener(getActivity()) {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                UrlQueryOperation.QueryResult res = (UrlQueryOperation.QueryResult) result.getData();

                if("success".equals(res.status)){
                	 Toast.makeText(getActivity(), "删除帖子成功", Toast.LENGTH_SHORT).show();
                 }else{
                	 Toast.makeText(getActivity(), "删除帖子失败", Toast.LENGTH_SHORT).show();
                 }
					
            }
        };
        
        String strUrl = "http://www.bp-forum.example/";
		
        // The request is a GET query that carries the topic id and the acting username.
        strUrl += "api/do_bbs.php?Action=deleteTopic&news_id="+ topicid ;	
		strUrl += "&username="+ Name ;
		
		UrlQueryOperation operation = new UrlQueryOperation(strUrl, callback);
		
		new RequestSender(getActivity()).sendOperation(operation);
		
    }
    
    
    /**
     * Sends a block request for the topic's author, guarded like DeleteTopic, and reports the
     * outcome only by toast.
     */
    private void BlackUser(String userid)   	
    {
    	boolean bAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String Name = BloodApp.getInstance().getCCUser().Username;
		
		// Requires both a username and admin rights before sending anything.
		if(TextUtils.isEmpty(Name) || bAdmin != true)   return  ;		
     
        ToastErrorListener callback = new ToastErrorListener(getActivity()) {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                UrlQueryOperation.QueryResult res = (UrlQueryOperation.QueryResult) result.getData();

                if("success".equals(res.status)){
                	 Toast.makeText(getActivity(), "拉黑成功", Toast.LENGTH_SHORT).show();
                 }else{
                	 Toast.makeText(getActivity(), "拉黑失败", Toast.LENGTH_SHORT).show();
                 }
					
            }
        };
        
        String strUrl = "http://www.bp-forum.example/";
        
        strUrl += "api/do_bbs.php?Action=blackUser&user_id="+ userid ;	
		strUrl += "&username="+ Name ;
		
		UrlQueryOperation operation = new UrlQueryOperation(strUrl, callback);
		
		new RequestSender(getActivity()).sendOperation(operation);
		
    }
    
    /**
     * Sets the topic's pinned state to the given status (0 or 1 from the header button). Unlike
     * DeleteTopic, only the admin flag is checked, not the username.
     */
    private void changTopicTopState(int topicid, int isTop){
		String Name = BloodApp.getInstance().getCCUser().Username;
		boolean bAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		if(bAdmin)
		{
			ToastErrorListener callback = new ToastErrorListener(getActivity()) {
	
				@Override
				public void operationExecutedSuccess(BaseHttpRequest sender,
						BaseHttpRequest.Result result) {
					UrlQueryOperation.QueryResult res = (UrlQueryOperation.QueryResult) result.getData();
	
					if("success".equals(res.status)){
						Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();	
					}	 
				}
			};
	
			String strUrl = "http://www.bp-forum.example/";
	
			strUrl += "api/do_bbs.php?Action=changTopicTopState&username="+ Name ;	
			strUrl += "&news_id=" + topicid  ;
			// The status value is passed straight through; the server's reply decides which toast
			// is shown.
			strUrl += "&status=" + isTop  ;
	
			UrlQueryOperation operation = new UrlQueryOperation(strUrl, callback);
	
			new RequestSender(getActivity()).sendOperation(operation);
		}
	}
	
	/**
	 * Works like changTopicTopState, but for the excellent flag, using its own action name in the
	 * query.
	 */
	private void changTopicExcellentState(int topicid, int Excellent){
		String Name = BloodApp.getInstance().getCCUser().Username;
		boolean bAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		if(bAdmin){
			ToastErrorListener callback = new ToastErrorListener(getActivity()) {
	
				@Override
				public void operationExecutedSuccess(BaseHttpRequest sender,
						BaseHttpRequest.Result result) {
					UrlQueryOperation.QueryResult res = (UrlQueryOperation.QueryResult) result.getData();
	
					if("success".equals(res.status)){
						Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
					}
					
				}
			};
	
			String strUrl = "http://www.bp-forum.example/";
	
			strUrl += "api/do_bbs.php?Action=changTopicExcellentState&username="+ Name ;	
			strUrl += "&news_id=" + topicid  ;
			strUrl += "&status=" + Excellent  ;
	
			UrlQueryOperation operation = new UrlQueryOperation(strUrl, callback);
	
			new RequestSender(getActivity()).sendOperation(operation);
		}
		
	}
	
	
	/**
	 * Asks the server to add fid to the current user's follow list. A user who is not logged in is
	 * sent to login instead.
	 */
	private void addNotice(final Context context,final View view,String fid){
		UserInfo baseUserInfo = BloodApp.getInstance().getCCUser();
		String mUserName = baseUserInfo.Username;

		if(TextUtils.isEmpty(mUserName)) {
			NV.o(context, CChongLoginActivity40.class);
		} else {
			String url = "";
			// The action name depends on the app language: non-Chinese locales use the _en
			// variant.
			if(!BloodApp.getInstance().isLanguageCN()){
				url = "http://www.bp-forum.example/api/do_userpage.php?Action=addNotice_en&username="+mUserName;
			} else {
				url = "http://www.bp-forum.example/api/do_userpage.php?Action=addNotice&username="+mUserName;
			}
			url += "&user_id="+fid;
			UserPageFunOperation operation = new UserPageFunOperation(url, new BaseHttpRequest.Callback(){
				@Override
				public void operationExecutedSuccess(BaseHttpRequest req,
						BaseHttpRequest.Result result) {
					try {
						UserPageFunOperation.UserPageFunResult urData = (UserPageFunOperation.UserPageFunResult) result.getData();
						// On success, the follow button is hidden; the parsed result is cast but
						// otherwise unused.
						view.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Failures are ignored, so the button stays visible and can be tapped again.
				@Override
				public void operationExecutedFailed(BaseHttpRequest req,
						Exception ex) {					
				}

			});
			RequestSender sender = new RequestSender(context);
			sender.sendOperation(operation);
		}
	}

	/**
	 * Time of the last send click, in milliseconds, used by onSubmit's 800 ms guard. At 0 the
	 * first click is always accepted.
	 */
	private long lastClickTime   = 0;

}
