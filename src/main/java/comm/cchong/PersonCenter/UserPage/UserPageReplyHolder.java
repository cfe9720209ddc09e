/*
 * Binds a UserPageReplyItem to a list row: avatar, display name, reply text with emoji, relative
 * date and an optional topic excerpt. Tapping the avatar opens that user's page, and tapping the
 * row opens the topic detail screen by numeric topic id. All binding runs inside one try block, so
 * an exception stops the rest of the row from being filled and is only printed.
 */
package comm.cchong.PersonCenter.UserPage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.net.UserInfo;

public class UserPageReplyHolder extends G7ViewHolder<UserPageReplyItem> {

    @ViewBinding(id = R.id.title)
    private TextView mTitleContent;
    @ViewBinding(id = R.id.ly_item_list)
    private View mItem;
    @ViewBinding(id = R.id.nickname)
    private TextView mNicknameView;
    @ViewBinding(id = R.id.userface)
    private WebImageView mUserFace;
    @ViewBinding(id = R.id.topic_base)
    private TextView mTopicBase;

    @ViewBinding(id = R.id.date)
    private TextView mTimeView;

    @Override
    public int getViewLayout(UserPageReplyItem item) {
        return R.layout.cell_topic_status_reply_item;
    }

    @Override
    protected void setData(final Context context, final UserPageReplyItem item) {
        try {
            // A non-empty userface is loaded as a remote image through getUsablePhoto; otherwise a
            // bundled picture chosen from the username is shown.
            if (!TextUtils.isEmpty(item.userface)) {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(item.userface), context);
            } else {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(item.username));
            }
            mUserFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	NV.o(context, UserPageDetailActivity.class,"username",item.username);
                }
            });
            // getDisplayName receives both username and nickname, so a row still gets a name when
            // one of them is empty.
            mNicknameView.setText(BBSFormatUtils.getDisplayName(item.username, item.nickname));
            // Empty text hides the view instead of leaving a blank line; both branches set
            // visibility, so the result does not depend on the view's earlier state.
            if (TextUtils.isEmpty(item.comment_content)) {
                mTitleContent.setVisibility(View.GONE);
            } else {
                mTitleContent.setVisibility(View.VISIBLE);
                mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.comment_content));
            }
            mTimeView.setText(BBSFormatUtils.getDistTime(context, item.comment_date));
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topic_id is a String and is parsed only at click time; a non-numeric id
                    // throws NumberFormatException inside the listener, which the setData try
                    // block does not cover.
                    NV.o(context, BBSDetailActivity.class, "topic_id", Integer.parseInt(item.topic_id));
                }
            });

            // The topic excerpt follows the same rule as the reply text: hidden when empty,
            // otherwise shown with emoji expanded.
            if(TextUtils.isEmpty(item.topic_base)){
            	mTopicBase.setVisibility(View.GONE);
            }else {
            	mTopicBase.setVisibility(View.VISIBLE);
            	mTopicBase.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_base));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
