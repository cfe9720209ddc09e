/*
 * Binds one reply record to a row of a reply list. The header shows the app's current user from
 * BloodApp rather than any field of the item. The reply text and the quoted topic text go through
 * EmojiHelper, and the date is shown as a relative time. Tapping the avatar opens that user's
 * page, and tapping the row opens the topic. setData runs all binding inside one try block, so a
 * failure stops partway and only prints the stack trace.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageCommentItem;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.net.UserInfo;

public class TopicReplyHolder extends G7ViewHolder<UserPageCommentItem>
{
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;

	@ViewBinding(id = R.id.nickname)
	private TextView mNicknameView;

	@ViewBinding(id = R.id.date)
	private TextView mTimeView;

	@ViewBinding(id = R.id.title)
	private TextView mTitleContent;
	
	@ViewBinding(id = R.id.ly_item_list)
	private View mItem;

	@ViewBinding(id = R.id.topic_base)
	private TextView mTopicBase;
	
	@Override
	public int getViewLayout(UserPageCommentItem data)
	{
		return R.layout.cell_topic_status_reply_item;
	}

	@Override
	protected void setData(final Context context, final UserPageCommentItem item)
	{
		try
		{
			// The same user is shown on every row; an empty Photo falls back to a default picture
			// chosen from Username.
			final UserInfo user = BloodApp.getInstance().getCCUser();

			if (!TextUtils.isEmpty(user.Photo))
			{
				mUserFace.setImageURL(UserInfo.getUsablePhoto(user.Photo), context);
			}
			else
			{
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(user.Username));
			}
			mUserFace.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					NV.open(context, UserPageDetailActivity.class, "username", user.Username);
				}
			});
			
			mNicknameView.setText(BBSFormatUtils.getDisplayName(user.Username, user.Nickname));

			// Empty or null reply text removes the title view with GONE; the quoted topic text
			// below follows the same rule.
			if (TextUtils.isEmpty(item.comment_content)) 
			{
				mTitleContent.setVisibility(View.GONE);
			} 
			else 
			{
				mTitleContent.setVisibility(View.VISIBLE);
				mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.comment_content));
			}
	
			mTimeView.setText(BBSFormatUtils.getDistTime(context, item.comment_date));
			mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only a positive topic_id opens the topic; zero or a negative value makes the
					// tap do nothing.
					if (item.topic_id > 0) 
					{
						NV.open(context, BBSDetailActivity.class, "topic_id", item.topic_id);
					}
				}
			});

			if (TextUtils.isEmpty(item.topic_base)) 
			{
				mTopicBase.setVisibility(View.GONE);
			} 
			else 
			{
				mTopicBase.setVisibility(View.VISIBLE);
				mTopicBase.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_base));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
