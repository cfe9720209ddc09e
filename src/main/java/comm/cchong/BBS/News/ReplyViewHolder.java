/*
 * Binds one ReplyItem into a comment row. The row is either a sofa placeholder (isSofa) or the
 * full row with avatar, display name, relative time, emoji-expanded content, floor label and, when
 * the comment quotes another, the quoted block. The topic id and the ReplyStateListener are
 * static, so all holders share them and they must be set before rows are tapped. The reply button
 * passes the comment id and floor label to that listener. Admins also get delete and blacklist
 * buttons, which send GET operations and show a toast with the server's result.
 */
package comm.cchong.BBS.News;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BBS.News.ReplyListResponse.ReplyItem;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

public class ReplyViewHolder extends G7ViewHolder<ReplyItem> {

	@ViewBinding(id = R.id.list_item)
	private LinearLayout mWholeView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
	private WebImageView mUserPortraitView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
	private TextView mNicknameView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_time_tv)
	private TextView mTimeView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_content_tv)
	private TextView mContentView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	private TextView mSofaView;
	
	@ViewBinding(id = R.id.gendor_topic_detail_reply_btn_iv)
	private View mReplyImageView;
	
	@ViewBinding(id = R.id.topic_detail_comment_id)
	private TextView mCommentOrder;
	
	@ViewBinding(id=R.id.at_layout)
    private View mReplyLy;
	
	@ViewBinding(id=R.id.at_title)
    private TextView mReplyTitle;
	
	@ViewBinding(id=R.id.at_content)
    private TextView mReplyContent;
	
	@ViewBinding(id=R.id.at_date)
    private TextView mReplyDate;
	
	@ViewBinding(id = R.id.btn_del)
	private TextView btnDel;
	
	@ViewBinding(id = R.id.btn_black)
	private TextView btnBlack;
	
	/**
	 * Static, so every holder sees the value from the most recent setTopicId call.
	 */
	private static int mTopicId = 0;

	@Override
	public int getViewLayout(ReplyItem item) {
		return R.layout.cell_news_reply_detail;
	}
	public static void setTopicId(int tID){
		mTopicId = tID;
	}
	/**
	 * Static, so each holder reports to the last listener passed to setCB; while it is null, the
	 * reply button does nothing.
	 */
	private static ReplyStateListener mCB = null;
	public static void setCB(ReplyStateListener cb){
		mCB = cb;
	}
	@Override
	protected void setData(final Context context, final ReplyItem item) {
		try{
			// Each branch sets both views because a holder can switch between sofa and normal
			// items.
			if(item.isSofa){
				mSofaView.setVisibility(View.VISIBLE);
				mWholeView.setVisibility(View.GONE);
			}else{
				mSofaView.setVisibility(View.GONE);
				mWholeView.setVisibility(View.VISIBLE);
				
				// With no photo URL, the portrait falls back to a default drawable chosen by
				// user_id.
				if(!TextUtils.isEmpty(item.Photo)){
					mUserPortraitView.setImageURL(UserInfo.getUsablePhoto(item.Photo), context);
				}else{
					mUserPortraitView.setImageResource(UserInfo.getDefaultUserPhoto(item.user_id));
				}
				mNicknameView.setText(BBSFormatUtils.getDisplayName(item.user_id, item.Nickname));
	            mTimeView.setText(BBSFormatUtils.getDistTime(context, item.comment_date));
	            mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.itemContent));
	            
				// The avatar and the nickname both open the commenter's page keyed by user_id.
				mUserPortraitView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.o(context,
								UserPageDetailActivity.class,
								"username",
								item.user_id);
					}
				});
				
				mNicknameView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NV.o(context,
								UserPageDetailActivity.class,
								"username",
								item.user_id);
					}
				});
				
				// Floors 1 to 3 use their own strings. From 4 up, the number is prefixed to the
				// bbs_reply_level string, so order 7 gives "7" followed by that text.
				if(item.comment_order == 1){
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_1));
				}else if(item.comment_order == 2){
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_2));
				}else if(item.comment_order == 3){
					mCommentOrder.setText(context.getString(R.string.bbs_reply_level_3));
				}else{
					mCommentOrder.setText(item.comment_order+context.getString(R.string.bbs_reply_level));
				}
				
				// A zero or negative at_id hides the quote block. A null or non-numeric at_id
				// throws, and the catch below hides the row.
				if(Integer.parseInt(item.atUseiID)>0){
					mReplyLy.setVisibility(View.VISIBLE);
					mReplyTitle.setText(BBSFormatUtils.getDisplayName(item.atUserName, item.atNickName));
					mReplyContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.atUserContent));
					mReplyDate.setText(BBSFormatUtils.getDistTime(context, item.atDate));
				}else{
					mReplyLy.setVisibility(View.GONE);
				}

				mReplyImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mCB!=null){
							// The label is read from the TextView when the click happens, so it
							// passes the text set for this row's item.
							mCB.syncReplyState(item.comment_id,mCommentOrder.getText().toString());
						}
					}
		        });
				// The buttons are shown and wired only when the current user is an admin.
				if(BloodApp.getInstance().getCCUser().isAdmin) {
					btnDel.setVisibility(View.VISIBLE);
					btnBlack.setVisibility(View.VISIBLE);
					btnDel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DeleteReply(context, item.comment_id);
						}
					});
					btnBlack.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BlackUser(context, item.user_id);
						}
					});
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Only mWholeView is hidden here; the sofa view keeps the visibility it had before.
			mWholeView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks the admin flag and a non-empty username again at call time and sends nothing
	 * otherwise. The username is added to the query as the acting account. A "success" status
	 * shows a success toast, and any other status shows a failure toast. Only the success callback
	 * is overridden, so failures use ToastErrorListener's own handling.
	 */
	private void DeleteReply(final Context context, int replyId) {
		boolean bIsAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String username = BloodApp.getInstance().getCCUser().Username;
		if(!TextUtils.isEmpty(username) && bIsAdmin) {
			ToastErrorListener listener = new ToastErrorListener(context) {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
					UrlQueryOperation.QueryResult data = (UrlQueryOperation.QueryResult)result.getData();
					if ("success".equals(data.status)) {
						Toast.makeText(context, "删除帖子成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "删除帖子失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
			};
			String url = "http://www.bbs-api.example/api/do_bbs.php?Action=deleteInfoReply&reply_id="+replyId;
			url += "&username="+username;
			UrlQueryOperation op = new UrlQueryOperation(url, listener);
			RequestSender rs = new RequestSender(context);
			rs.sendOperation(op);
		}
	}
	
	/**
	 * Works like DeleteReply, but it sends the blackUser action with the target user's id and
	 * shows blacklist success or failure toasts.
	 */
	private void BlackUser(final Context context, String userId) {
		boolean bIsAdmin = BloodApp.getInstance().getCCUser().isAdmin;
		String username = BloodApp.getInstance().getCCUser().Username;
		if(!TextUtils.isEmpty(username) && bIsAdmin) {
			ToastErrorListener listener = new ToastErrorListener(context) {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
					UrlQueryOperation.QueryResult data = (UrlQueryOperation.QueryResult)result.getData();
					if ("success".equals(data.status)) {
						Toast.makeText(context, "拉黑成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "拉黑失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
			};
			String url = "http://www.bbs-api.example/api/do_bbs.php?Action=blackUser&user_id=" + userId;
			url += "&username="+username;
			UrlQueryOperation op = new UrlQueryOperation(url, listener);
			RequestSender rs = new RequestSender(context);
			rs.sendOperation(op);
		}
	}
}
