/*
 * Binds one reply in a topic thread and wires up its actions. A sofa entry shows only a
 * placeholder. Any other reply fills in the author portrait and masked name, the relative time,
 * emoji-converted text, a floor label, up to three images and an optional quoted reply, plus
 * delete and block buttons for admins. The reply button reads a topic id that all holders share
 * through a static field, so setTopicId must be called before rows are tapped. Admin actions send
 * a URL query through RequestSender and toast the outcome.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.TopicContentResult.TopicReply;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.net.UserInfo;

public class TopicReplyViewHolder extends G7ViewHolder<TopicReply> {

	@ViewBinding(id = R.id.at_layout)
	private View mReplyLy;

	@ViewBinding(id = R.id.at_title)
	private TextView mReplyTitle;

	@ViewBinding(id = R.id.at_content)
	private TextView mReplyContent;

	@ViewBinding(id = R.id.at_date)
	private TextView mReplyDate;

	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	private TextView mSofaView;

	@ViewBinding(id = R.id.list_item)
	private LinearLayout mWholeView;

	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv)
	private WebImageView mImageView;
	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv2)
	private WebImageView mImageView2;
	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv3)
	private WebImageView mImageView3;
	@ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
	private WebImageView mUserPortraitView;
	@ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
	private TextView mNicknameView;
	@ViewBinding(id = R.id.gendor_topic_detail_time_tv)
	private TextView mTimeView;
	@ViewBinding(id = R.id.gendor_topic_detail_content_tv)
	private TextView mContentView;
	@ViewBinding(id = R.id.gendor_topic_detail_reply_btn_iv)
	private View mReplyImageView;
	@ViewBinding(id = R.id.topic_detail_comment_id)
	private TextView mCommentOrder;
	@ViewBinding(id = R.id.btn_del)
	private TextView btnDel;
	@ViewBinding(id = R.id.btn_black)
	private TextView btnBlack;
	
	/**
	 * Static, so one value serves every row in the process, and replies go to whichever topic was
	 * set last.
	 */
	private static int mTopicId=0;

	@Override
	public int getViewLayout(TopicReply item) {
		return R.layout.cell_bbs_topic_detail_reply;
	}
	/**
	 * Does nothing unless the current user is an admin with a non-empty user name. The target user
	 * name and the admin name go out as query parameters.
	 */
	private void BlackUser(final Context context,String UserName){
		boolean IsAdmin=BloodApp.getInstance().getCCUser().isAdmin;
        String AdminName=BloodApp.getInstance().getCCUser().Username;
    	if(!TextUtils.isEmpty(AdminName)&&IsAdmin)
    	{
    		ToastErrorListener listener = new ToastErrorListener(context) {
    			@Override
    			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result r) {
    				UrlQueryOperation.QueryResult rsp = (UrlQueryOperation.QueryResult ) r.getData();
    				// Success depends only on the status field equalling "success"; any other
    				// value shows the failure toast.
    				if("success".equals(rsp.status))
    				{
    					Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
    				}
    				else
    				{
    					Toast.makeText(context, "拉黑失败", Toast.LENGTH_SHORT).show();
    				}
    			}
    		};
    		
    		String url="http://www.forum-api.example/api/do_bbs.php?Action=blackUser&user_id="+UserName;
    		url+="&username="+AdminName;

    		UrlQueryOperation req = new UrlQueryOperation(url, listener);
    		new RequestSender(context).sendOperation(req);
    	}
	}
	/**
	 * Uses the same admin check and result handling as BlackUser, but sends the reply id to be
	 * deleted.
	 */
	private void DeleteReply(final Context context,int itemID)
	{
    	boolean IsAdmin=BloodApp.getInstance().getCCUser().isAdmin;
        String AdminName=BloodApp.getInstance().getCCUser().Username;
    	if(!TextUtils.isEmpty(AdminName)&&IsAdmin)
    	{
    		ToastErrorListener listener = new ToastErrorListener(context) {
    			@Override
    			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result r) {
    				UrlQueryOperation.QueryResult rsp = (UrlQueryOperation.QueryResult ) r.getData();
    				if("success".equals(rsp.status))
    				{
    					Toast.makeText(context, "删除帖子成功", Toast.LENGTH_SHORT).show();
    				}
    				else
    				{
    					Toast.makeText(context, "删除帖子失败", Toast.LENGTH_SHORT).show();
    				}
    			}
    		};
    		
    		String url="http://www.forum-api.example/api/do_bbs.php?Action=deleteReply&reply_id="+itemID;
    		url+="&username="+AdminName;

    		UrlQueryOperation req = new UrlQueryOperation(url, listener);
    		new RequestSender(context).sendOperation(req);
    	}
	}

	public static void setTopicId(int id)
	{
		mTopicId = id;
	}
	private void setWebImageView(final Context context, WebImageView imageView, final String url) {
		imageView.setVisibility(View.VISIBLE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The image takes the full display width in pixels and wraps its height, with the height
		// capped at five widths, e.g. 5400 px on a 1080 px wide screen.
		int width = wm.getDefaultDisplay().getWidth();
		android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = width;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageView.setLayoutParams(params);
		imageView.setMaxWidth(width);
		imageView.setMaxHeight(width * 5);
		// The default drawable is set first, so an empty or still-loading URL shows something.
		imageView.setDefaultResourceId(R.drawable.wear_default_img);
		// An empty url leaves the view visible with the default image and attaches no new click
		// listener.
		if(!TextUtils.isEmpty(url))
		{
			if(url.toLowerCase().startsWith("http://"))
			{
				imageView.setImageURL(url, context);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.o(context, PictureDetailActivity.class, "g8", url);
					}
				});
			}
			else
			{
				// Bare file names are served from the image CDN
				imageView.setImageURL("http://images.forum-cdn.example/xyzsup_" + url, context);
				// The full-screen viewer gets the same prefixed address that was loaded into the
				// view.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.o(context, PictureDetailActivity.class, "g8", "http://images.forum-cdn.example/xyzsup_" + url);
					}
				});
			}
		}
	}
	
	@Override
	protected void setData(final Context context, final TopicReply reply) {
		try{
			// A sofa entry hides the whole reply layout and shows only the placeholder text.
			if (reply.isSofa) {
				mSofaView.setVisibility(View.VISIBLE);
				mWholeView.setVisibility(View.GONE);
			} else {
				mSofaView.setVisibility(View.GONE);
				mWholeView.setVisibility(View.VISIBLE);
				// With no portrait URL, a default drawable is chosen from the user name.
				if(!TextUtils.isEmpty(reply.itemPortrait))
				{
					mUserPortraitView.setImageURL(UserInfo.getUsablePhoto(reply.itemPortrait), context);
				}
				else
				{
					mUserPortraitView.setImageResource(UserInfo.getDefaultUserPhoto(reply.userName));
				}
				mNicknameView.setText(BBSFormatUtils.getDisplayName(reply.userName, reply.nickname));
				mUserPortraitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.o(context, UserPageDetailActivity.class, "username", reply.userName);
					}
				});
				mNicknameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NV.o(context, UserPageDetailActivity.class, "username", reply.userName);
					}
				});
				mTimeView.setText(BBSFormatUtils.getDistTime(context, reply.createTime));
				mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, reply.itemContent));
				// Floors 1 to 3 have their own labels. Any other number is placed before a shared
				// suffix, so floor 7 shows "7" followed by that suffix.
				if (reply.itemOrder == 1) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_1));
				} else if (reply.itemOrder == 2) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_2));
				} else if (reply.itemOrder == 3) {
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_3));
				} else {
					mCommentOrder.setText(reply.itemOrder + context.getString(R.string.bbs_reply_level));
				}
				// The first picture comes from reply.picture; images_full below fills only the
				// second and third image views.
				if (BBSFormatUtils.isStringImageFileName(reply.picture)) {
					setWebImageView(context,mImageView,reply.picture);
				} else {
					mImageView.setVisibility(View.GONE);
				}
				mReplyImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Opens the composer with the shared topic id, this reply's id and text to
						// quote, and a title made of the reply prefix and the nickname.
						NV.o(context, BBSStartPostActivity.class, "topic_id", mTopicId, "hx2", reply.itemId, "hx3", reply.itemContent, "d5",
								context.getString(R.string.bbs_reply_dot) + reply.nickname);
					}
				});
				// The quoted block shows only for an id above zero. A non-numeric or null atUseiID
				// throws here, and the catch below then hides the reply layout.
				if (Integer.parseInt(reply.atUseiID) > 0) {
					mReplyLy.setVisibility(View.VISIBLE);
					mReplyTitle.setText(BBSFormatUtils.getDisplayName(reply.atUserName, reply.atNickName));
					mReplyContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, reply.atUserContent));
					mReplyDate.setText(BBSFormatUtils.getDistTime(context, reply.atDate));
				} else {
					mReplyLy.setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(reply.images_full))
				{
					// Splits on "|" and skips element 0: "a.jpg|b.png|c.gif" puts b.png in the
					// second view and c.gif in the third. A string with a single element hides
					// both views.
					String[] urls=reply.images_full.split("\\|");
					String url1="";
					String url2="";
					if(urls.length>1)
					{
						url1=urls[1];
					}
					if(urls.length>2)
					{
						url2=urls[2];
					}
					if(BBSFormatUtils.isStringImageFileName(url1))
					{
						setWebImageView(context,mImageView2,url1);
					}
					else
					{
						mImageView2.setVisibility(View.GONE);
					}
					if(BBSFormatUtils.isStringImageFileName(url2))
					{
						setWebImageView(context,mImageView3,url2);
					}
					else
					{
						mImageView3.setVisibility(View.GONE);
					}
				}
				else
				{
					mImageView2.setVisibility(View.GONE);
					mImageView3.setVisibility(View.GONE);
				}
				// For non-admins, both buttons keep whatever visibility they already had; only
				// admins get them shown and bound.
				boolean IsAdmin=BloodApp.getInstance().getCCUser().isAdmin;				
				if(IsAdmin)
				{
					btnDel.setVisibility(View.VISIBLE);
					btnBlack.setVisibility(View.VISIBLE);
					btnDel.setOnClickListener(new View.OnClickListener(){
						@Override
					    public void onClick(View v){
							DeleteReply(context,reply.itemId);
					    }						
					});
					btnBlack.setOnClickListener(new View.OnClickListener(){
						@Override
					    public void onClick(View v){
							BlackUser(context,reply.userName);
					    }						
					});
				}
			}
		}
		catch(Exception ex)
		{
			// Any exception during binding hides the whole reply layout, so the row shows nothing
			// rather than partly bound content.
			ex.printStackTrace();
			mWholeView.setVisibility(View.GONE);
		}
	}

}
