/*
 * Renders one MsgItem as a chat bubble and turns its callback URLs into actions. Three static
 * strings, set from outside through the setters, are shared by every holder. userName decides
 * which side a message sits on, while userFace and myFace supply the two avatars. setData shows
 * the title, content, time and avatars, then up to two buttons. Clicking a button, or the whole
 * row when neither button has a title, runs onBtnClick on the matching callback URL and then
 * setMsgReaded.
 */
package comm.cchong.PersonCenter.Family;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.MyMsg.MsgItem;
import comm.cchong.PersonCenter.MyMsg.MsgProcDlgActivity;
import comm.cchong.PersonCenter.login.IntentRouter;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

public class FamilyMsgViewHolder extends G7ViewHolder<MsgItem> {

	@ViewBinding(id = R.id.item_msg_list)
	private View mItem;
	@ViewBinding(id = R.id.msg_ly)
	private LinearLayout mMsgLy;

	@ViewBinding(id = R.id.msg_content)
	private TextView mContentView;
	@ViewBinding(id = R.id.msg_title)
	private TextView mTitleView;
	@ViewBinding(id = R.id.msg_date)
	private TextView mTimeView;
	@ViewBinding(id = R.id.userface_my)
	private WebImageView mUsrFaceFrom;
	@ViewBinding(id = R.id.userface_mobile)
	private WebImageView mUsrFaceMobile;
	@ViewBinding(id = R.id.btn_1)
	private TextView mBtn1;
	@ViewBinding(id = R.id.btn_2)
	private TextView mBtn2;

	/**
	 * Static, so one value applies to every row of every holder. It should be set before binding;
	 * with the empty default, no non-empty sender matches and every message goes left.
	 */
	private static String userName = "";
	private static String userFace = "";
	private static String myFace = "";

	public static void setUserName(String userName) {
		FamilyMsgViewHolder.userName = userName;
	}

	public static void setUserFace(String uerFace) {
		FamilyMsgViewHolder.userFace = uerFace;
	}

	public static void setMyFace(String myFace) {
		FamilyMsgViewHolder.myFace = myFace;
	}

	@Override
	public int getViewLayout(MsgItem t) {
		return R.layout.cell_chat_msg_list;
	}

	/**
	 * Sends a setMsgReaded request for the message id through RequestSender. The success handler
	 * does nothing with the result, so failures are left to ToastErrorListener's handling.
	 */
	private void setMsgReaded(final Context context, String msgId) {
		final Callback callback = new ToastErrorListener(context) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender, Result obj) {
				UrlQueryOperation.QueryResult result = (UrlQueryOperation.QueryResult) obj.getData();
			}
		};
		final String url = String.format("http://www.health-service.example/api/do_msg.php?Action=setMsgReaded&msg_id=%s", msgId);
		UrlQueryOperation operation = new UrlQueryOperation(url, callback);
		new RequestSender(context).sendOperation(operation);
	}

	private void onBtnClick(Context context, String url, String msgId) {
		try {
			if (url.startsWith("api://")) {
				url = url.replace("api://", "http://");
				url += "&msg_id=";
				url += msgId;
				
				NV.o(context, MsgProcDlgActivity.class, "z5", url);
			} else if (url.startsWith("cchong://")) {
				Intent data = IntentRouter.getIntentByURL(context, url);
				if (data != null) {
					context.startActivity(data);
				}
			} else if (url.startsWith("http://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// A null url throws at startsWith, and startActivity throws if nothing handles the
			// intent. Both are only printed.
			e.printStackTrace();
		}
	}

	@Override
	protected void setData(final Context context, final MsgItem item) {
		try {
			// 设置内容
			if (!TextUtils.isEmpty(item.msg_title)) {
				mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.msg_title));
				mTitleView.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item.msg_content)) {
				mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.msg_content));
				mContentView.setVisibility(View.VISIBLE);
			} else {
				mContentView.setVisibility(View.GONE);
			}

			// 设置时间
			mTimeView.setText(BBSFormatUtils.getDistTime(context, item.msg_date));

			// Both avatars are loaded on every bind; the branch below only toggles which one is
			// visible.
			mUsrFaceMobile.setImageURL(UserInfo.getUsablePhoto(userFace), context);
			mUsrFaceFrom.setImageURL(UserInfo.getUsablePhoto(myFace), context);

			// 设置对应的背景
			if (item.msg_username.equals(userName)) {
				mMsgLy.setGravity(Gravity.RIGHT);
				mUsrFaceMobile.setVisibility(View.INVISIBLE);
				mUsrFaceFrom.setVisibility(View.VISIBLE);
				mItem.setBackgroundResource(R.drawable.chatto_bg_normal);
			} else {
				mMsgLy.setGravity(Gravity.LEFT);
				mUsrFaceMobile.setVisibility(View.VISIBLE);
				mUsrFaceFrom.setVisibility(View.INVISIBLE);
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
			}

			// Cleared when either button is shown; the row itself becomes clickable only when
			// neither button has a title.
			boolean useItemClick = true;
			if (!TextUtils.isEmpty(item.msg_cb_title_1)) {
				mBtn1.setVisibility(View.VISIBLE);
				mBtn1.setText(item.msg_cb_title_1);
				mBtn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnClick(context, item.msg_callback_1, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
				useItemClick = false;
			} else {
				mBtn1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(item.msg_cb_title_2)) {
				mBtn2.setVisibility(View.VISIBLE);
				mBtn2.setText(item.msg_cb_title_2);
				mBtn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnClick(context, item.msg_callback_2, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
				useItemClick = false;
			} else {
				mBtn2.setVisibility(View.GONE);
			}

			// With no buttons, the row uses msg_callback_1, or msg_callback_2 when the first is
			// empty. If both are empty, onBtnClick does nothing (or prints the null exception),
			// yet the message is still reported read.
			if (useItemClick) {
				String btnCb = item.msg_callback_1;
				if (TextUtils.isEmpty(btnCb)) {
					btnCb = item.msg_callback_2;
				}
				final String callbackUrl = btnCb;

				mItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBtnClick(context, callbackUrl, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
			} else {
				// Clearing the listener stops a reused row from keeping a previous item's click
				// action.
				mItem.setOnClickListener(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
