/*
 * Binds one forum board row, with its name, icon, topic counts and latest topic title, and opens
 * the board on tap. A class id of 0 marks the news entry. That entry hides the today count, shows
 * the latest title without emoji conversion, and opens the news list instead of a forum.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.ClassListResult.ForumClassInfo;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Emoji.EmojiHelper;

public class ForumListViewHolder extends G7ViewHolder<ClassListResult.ForumClassInfo> {
	@ViewBinding(id = R.id.forum_img)
	private WebImageView mImg;

	@ViewBinding(id = R.id.forum_name)
	private TextView mName;

	@ViewBinding(id = R.id.item)
	private View mView;

	@ViewBinding(id = R.id.forum_topic_num)
	private TextView mTopicNum;

	@ViewBinding(id = R.id.forum_topic_str)
	private TextView mTopicStr;

	@ViewBinding(id = R.id.total_topic_num)
	private TextView mTotalTopicNum;

	@ViewBinding(id = R.id.lastest_topic_title)
	private TextView mLastestTopicTitle;

	@Override
	public int getViewLayout(ForumClassInfo item) {
		return R.layout.cell_forum_list_item;
	}

	@Override
	protected void setData(final Context context, final ForumClassInfo forum) {
		try {
			// A non-numeric or null class_id throws here before any view is touched, so nothing in
			// the row is set and no click listener is attached.
			final int id = Integer.parseInt(forum.class_id);
			mName.setText(forum.name);
			mImg.setImageURL(forum.img, context);
			if (id == 0) {
				mTopicNum.setVisibility(View.GONE);
				mTopicStr.setVisibility(View.GONE);
				mTotalTopicNum.setText(forum.topic_num);
				mLastestTopicTitle.setText(forum.lastest_topic_title);
			} else {
				mTopicNum.setVisibility(View.VISIBLE);
				mTopicStr.setVisibility(View.VISIBLE);
				mTopicNum.setText(forum.today_total);
				mTotalTopicNum.setText(forum.topic_num);
				mLastestTopicTitle.setText(EmojiHelper.getInstace(context).getExpressionString(context, forum.lastest_topic_title));
			}
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Negative ids match neither branch, so a tap does nothing.
					if (id > 0) {
						NV.o(context, BBSForumAcitivity.class, "forum_id", id, "forum_name", forum.name);
					} else if (id == 0) {
						NV.o(context, NewsListActivity.class, "d5", context.getString(R.string.tab_bar_forum_news_long), "z0", 1);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
