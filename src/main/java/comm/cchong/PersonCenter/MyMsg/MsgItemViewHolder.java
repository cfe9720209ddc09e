/*
 * Renders one MsgItem as a list row and turns taps on it into actions. setData hides an empty
 * title, content or sender, picks the read or unread icon, and shows up to two action buttons;
 * when no button is shown, the whole row becomes the tap target. Each tap hands a callback string
 * to onBtnClick, which acts on its prefix, and then reports the message as read to the server
 * through setMsgReaded.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.login.IntentRouter;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

public class MsgItemViewHolder extends G7ViewHolder<MsgItem> {

	@ViewBinding(id = R.id.item_msg_list)
	private View mItem;

	@ViewBinding(id = R.id.msg_from_title)
	private View mMsgFromTitle;

	@ViewBinding(id = R.id.msg_title)
	private TextView mTitleView;

	@ViewBinding(id = R.id.msg_content)
	private TextView mContentView;

	@ViewBinding(id = R.id.msg_date)
	private TextView mTimeView;

	@ViewBinding(id = R.id.msg_from)
	private TextView mMsgFrom;

	@ViewBinding(id = R.id.msg_status)
	private ImageView mNewStatus;

	@ViewBinding(id = R.id.btn_1)
	private TextView mBtn1;

	@ViewBinding(id = R.id.btn_2)
	private TextView mBtn2;

	@Override
	public int getViewLayout(MsgItem item) {
		return R.layout.cell_msg_list;
	}

	@Override
	protected void setData(final Context context, final MsgItem item) {
		// Any exception while binding is only printed, and the views not yet reached keep whatever
		// they showed before this call.
		try {
			if (!TextUtils.isEmpty(item.msg_title)) {
				this.mTitleView.setText(item.msg_title);
				this.mTitleView.setVisibility(View.VISIBLE);
			} else
				this.mTitleView.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(item.msg_content)) {
				this.mContentView.setText(item.msg_content);
				this.mContentView.setVisibility(View.VISIBLE);
			} else
				this.mContentView.setVisibility(View.GONE);
            mTimeView.setText(BBSFormatUtils.getDistTime(context, item.msg_date));
			if (TextUtils.isEmpty(item.msg_from))
				mMsgFromTitle.setVisibility(View.GONE);
			else {
				mMsgFromTitle.setVisibility(View.VISIBLE);
				mMsgFrom.setText(UserInfo.getShowUsername(item.msg_from));
			}

			// Only the exact string "unread" selects the unread icon; null or any other status
			// shows the read icon.
			if (!("unread".equals(item.msg_status)))
				mNewStatus.setImageResource(R.drawable.msg_readed);
			else
				mNewStatus.setImageResource(R.drawable.msg_unread);

			// Set when either callback button is visible, and it decides below whether taps go to
			// the buttons or to the whole row.
			boolean shownBtn = false;
			if (!TextUtils.isEmpty(item.msg_cb_title_1)) {
				mBtn1.setVisibility(View.VISIBLE);
				shownBtn = true;
				mBtn1.setText(item.msg_cb_title_1);
				mBtn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBtnClick(context, item.msg_callback_1, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
			} else
				mBtn1.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(item.msg_cb_title_2)) {
				mBtn2.setVisibility(View.VISIBLE);
				shownBtn = true;
				mBtn2.setText(item.msg_cb_title_2);
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				mBtn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBtnClick(context, item.msg_callback_2, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
			} else
				mBtn2.setVisibility(View.GONE);

			// Without buttons the whole item opens the message's callback
			if (!shownBtn) {
				// Neither button title is set here, yet a callback may still be: msg_callback_1
				// wins and msg_callback_2 is the fallback. If both are empty, the tap opens
				// nothing but still sends the read report.
				String callback = item.msg_callback_1;
				if (TextUtils.isEmpty(callback)) {
					callback = item.msg_callback_2;
				}
				final String finalCallback = callback;
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				mItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBtnClick(context, finalCallback, item.msg_id);
						setMsgReaded(context, item.msg_id);
					}
				});
			} else {
				mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
				// Removes any row-wide listener, so with buttons shown a tap on the row outside
				// them does nothing.
				mItem.setOnClickListener(null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the mark-as-read request for msgID through RequestSender, with the id appended to the
	 * query as given. On success the result is only cast and nothing on screen changes, and
	 * failures go to ToastErrorListener.
	 */
	private void setMsgReaded(Context context, String msgID) {

		BaseHttpRequest.Callback callback = new ToastErrorListener(context) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result obj) {
				UrlQueryOperation.QueryResult ret = (UrlQueryOperation.QueryResult) obj.getData();
			}

		};
		String url = "http://www.msg-service.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + msgID;
		RequestSender sender = new RequestSender(context);
		UrlQueryOperation op = new UrlQueryOperation(url, callback);
		sender.sendOperation(op);
	}

	private void onBtnClick(Context context, String callback, String msgID) {

		try {
			if (callback.startsWith("api://")) {
				String url = callback.replace("api://", "http://");
				url += "&msg_id=";
				url += msgID;
				NV.o(context, MsgProcDlgActivity.class, "z5", url);
			} else if (callback.startsWith("cchong://")) {
				Intent intent = IntentRouter.getIntentByURL(context, callback);
				if (intent != null)
					context.startActivity(intent);
			} else if (callback.startsWith("http://")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(callback));
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
