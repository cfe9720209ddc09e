/*
 * Binds one UserMsgItem to a conversation row: photo, display name, latest message run through
 * EmojiHelper, and the time since it was sent. Tapping the row opens FamilyChatDetailActivity for
 * that correspondent.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;
import comm.cchong.net.UserInfo;

public class UserMsgItemViewHolder extends G7ViewHolder<UserMsgItem> {

	@ViewBinding(id = R.id.item_list)
	private View mItem;

	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;

	@ViewBinding(id = R.id.nickname)
	private TextView mNickNameView;

	@ViewBinding(id = R.id.latest_content)
	private TextView mLatestContentView;

	@ViewBinding(id = R.id.latest_date)
	private TextView mLatestDateView;

	@Override
	public int getViewLayout(UserMsgItem item) {
		return R.layout.cell_usermsg_list_item;
	}

	@Override
	protected void setData(final Context context, final UserMsgItem item) {

		try {

			// An empty photo URL falls back to a default picture chosen from the username.
			if (!TextUtils.isEmpty(item.userface))
				mUserFace.setImageURL(UserInfo.getUsablePhoto(item.userface), context);
			else
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(item.username));

			mNickNameView.setText(BBSFormatUtils.getDisplayName(item.username, item.nickname));

            mLatestContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.usermsg_latest_content));

			mLatestDateView.setText(BBSFormatUtils.getDistTime(context, item.usermsg_latest_date));

			mItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The username is passed as the "mobile" extra, together with the nickname and
					// photo URL, and "relation" is always empty.
					NV.o(context, FamilyChatDetailActivity.class, "mobile", item.username, "nickname",
							item.nickname, "userface", item.userface, "relation", "");
				}
			});
		} catch (Exception e2) {
			// Any binding error is only printed, and views set before it keep their new values.
			e2.printStackTrace();
		}

	}

}
