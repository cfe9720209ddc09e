/*
 * Binds one forum topic into a list cell built from the cell_bbs_content layout: it fills the
 * title, marks pinned and excellent topics, shows author, time and reply count, and lays out up to
 * three thumbnails. setData is the entry point. It caches the screen width on first use, then
 * chooses between the pinned layout, which hides the author row and images, and the normal layout.
 * Thumbnail paths come from the item's pipe-separated images_full string, and setWebImageView
 * turns each into a full address before loading it.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BBS.TopicListResult.TopicItem;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

public class BBSTopicCellHolder extends G7ViewHolder<TopicItem> {

	@ViewBinding(id=R.id.gendor_bbs_content_nickname_tv)
	private TextView mNicknameView;
	
	@ViewBinding(id=R.id.gendor_bbs_content_time_tv)
	private TextView mTimeView;
	
	@ViewBinding(id=R.id.gendor_bbs_content_title_tv)
	private TextView mTitleView;
	
	@ViewBinding(id=R.id.gendor_bbs_content_reply_tv)
	private TextView mReplyNumView;
	
	@ViewBinding(id=R.id.gendor_bbs_content_user_module_rl)
	private View mBottomLyout;
	
	@ViewBinding(id = R.id.userpage_pic_1)
	private WebImageView mImage1;

	@ViewBinding(id = R.id.userpage_pic_2)
	private WebImageView mImage2;

	@ViewBinding(id = R.id.userpage_pic_3)
	private WebImageView mImage3;

	@ViewBinding(id = R.id.gendor_bbs_content_module_ll)
	private RelativeLayout mContentModuleView;

	@ViewBinding(id = R.id.userpage_ly)
	private View mImageLy;
	
	@ViewBinding(id = R.id.gendor_bbs_content_whole_ll)
	private LinearLayout mWholeView;
	
	@ViewBinding(id = R.id.bbs_content_title_excellent)
	private View mViewExcellent;
	
	@ViewBinding(id = R.id.bbs_content_title_top)
	private View mViewTop;
	
	@ViewBinding(id=R.id.top_seperate)
	private View mViewTopSeperate;
	
	
	@Override
	public int getViewLayout(TopicItem item) {
		return R.layout.cell_bbs_content;
	}
	
	/**
	 * Screen width in pixels, read once from the display metrics and reused by later setData calls
	 * on this holder while it stays above zero.
	 */
	private int mScreenWidth = 0;
	@Override
	protected void setData(final Context context, final TopicItem item) {
		try {
			
			// Queried only while still zero, so binding the same holder again skips the system
			// service lookup.
			if(mScreenWidth <= 0) {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				mScreenWidth = dm.widthPixels;
			}
			
			
			mWholeView.setVisibility(View.VISIBLE);
			
			mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.title));
			
			// Tapping anywhere in the cell opens the detail screen, passing the item's newsID as
			// topic_id.
			mWholeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.o(context, BBSDetailActivity.class, "topic_id", item.newsID);
				}
			});

			if (item.hasSeperator == 1) {
				mViewTopSeperate.setVisibility(View.VISIBLE);
			} else {
				mViewTopSeperate.setVisibility(View.GONE);
			}

			// A pinned topic shows only its title and pin marker; the author row, excellent marker
			// and images are hidden, so their views keep whatever text they held from an earlier
			// bind.
			if (item.isTop == 1) {
				mViewTop.setVisibility(View.VISIBLE);
				mBottomLyout.setVisibility(View.GONE);
				mViewExcellent.setVisibility(View.GONE);
				mImageLy.setVisibility(View.GONE);
			} else {

				mBottomLyout.setVisibility(View.VISIBLE);
				mViewTop.setVisibility(View.GONE);

				if (item.isExcellent == 1) {
					mViewExcellent.setVisibility(View.VISIBLE);
				} else {
					mViewExcellent.setVisibility(View.GONE);
				}

				mNicknameView.setText(BBSFormatUtils.getDisplayName(item.userID, item.nickName));
				mTimeView.setText(BBSFormatUtils.getDistTime(context,item.lastDate));
				mReplyNumView.setText("" + item.commentNumber);
				
				if (!TextUtils.isEmpty(item.images_full)) {
					mImageLy.setVisibility(View.VISIBLE);
					// split takes a regular expression, so the pipe is escaped to be matched
					// literally.
					String[] images = item.images_full.split("\\|");
					
					// Each thumbnail is a square taking an equal share of four fifths of the
					// screen width, using integer division: on a 1080-pixel screen, three images
					// give 1080*4/15 = 288 pixels each and one image gives 864.
					int width = mScreenWidth*4/(images.length*5);
					
					// Slots are filled from the third down. Unused slots become INVISIBLE rather
					// than GONE, so they still take up their place in the row. Only indices 0 to 2
					// are read, so a fourth path or later is not shown.
					if (images.length > 2) {
						mImage3.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp=mImage3.getLayoutParams();
						lp.width=lp.height=width;
						mImage3.setLayoutParams(lp);
						setWebImageView(context, mImage3, images[2]);
					} else {
						mImage3.setVisibility(View.INVISIBLE);
					}

					if (images.length > 1) {
						mImage2.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp=mImage2.getLayoutParams();
						lp.width=lp.height=width;
						mImage2.setLayoutParams(lp);
						setWebImageView(context, mImage2, images[1]);
					} else {
						mImage2.setVisibility(View.INVISIBLE);
					}

					if (images.length > 0) {
						mImage1.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lp=mImage1.getLayoutParams();
						lp.width=lp.height=width;
						mImage1.setLayoutParams(lp);
						setWebImageView(context, mImage1, images[0]);
					} else {
						mImage1.setVisibility(View.INVISIBLE);
					}

					if (images.length <= 0) {
						mImageLy.setVisibility(View.GONE);
					}
				} else {
					mImageLy.setVisibility(View.GONE);
				}
			} 

		} catch (Exception e) {
			// Any failure during binding is printed and swallowed, which can leave the cell partly
			// filled.
			e.printStackTrace();
		}
	}

	private void setWebImageView(Context context, WebImageView imageView, String uri) {
		imageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(uri)) {
			if (uri.toLowerCase().startsWith("http://")) {
				imageView.setImageURL(uri, context);
			} else {
				imageView.setImageURL("http://img.forum-cdn.example/xyzsup_" + uri, context);	
			}
		}
	}
}
