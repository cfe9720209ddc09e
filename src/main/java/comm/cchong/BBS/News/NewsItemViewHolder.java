/*
 * Binds one NewsItem into a news list cell for the G7 adapter framework. getViewLayout supplies
 * the cell layout, and setData fills the annotated views with the image, title, relative time,
 * comment count and page-view count. Tapping the cell opens NewsDetailActivity with the item's id.
 * Any exception during binding is printed, and the views set before it keep their new values.
 */
package comm.cchong.BBS.News;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BBS.News.NewsListResponse.NewsItem;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

public class NewsItemViewHolder extends G7ViewHolder<NewsItem> {

	@ViewBinding(id = R.id.cell_news_list)
	private View mItem;
	
    @ViewBinding(id = R.id.cell_newslist_webimageview_image)
    private WebImageView mImg;

    @ViewBinding(id = R.id.cell_newslist_textview_title)
    private TextView mTitleView;

    @ViewBinding(id = R.id.cell_newslist_textview_time)
    private TextView mTimeView;
    
    @ViewBinding(id = R.id.cell_newslist_imageview_new)
    private ImageView mNewImg;

    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mReplyNumView;

    @ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
    private TextView mBravoNumView;

	@Override
	public int getViewLayout(NewsItem item) {
		return R.layout.cell_news_list;
	}
	
	@Override
	protected void setData(final Context context,final NewsItem item) {
		try{
			mImg.setImageURL(item.info_titleimg, context);
	        mTitleView.setText(item.info_title);
	        String time = item.info_date;
	        time = BBSFormatUtils.getDistTime(context, time);
	        mTimeView.setText(time);
	        // Both counts are String fields, so these calls use the CharSequence overload of
	        // setText rather than the resource-id one.
	        mReplyNumView.setText(item.info_comment_number);
	        mBravoNumView.setText(item.info_pageview);
	        // The listener is replaced on each bind, so a recycled cell opens the item it
	        // currently shows.
	        mItem.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	NV.o(context,
	                        NewsDetailActivity.class,
	                        "z0", Integer.valueOf(item.info_id));
	            }
	        });

	        // Both branches set visibility because the holder is reused; otherwise a pinned row's
	        // hidden time would carry over to the next item. INVISIBLE keeps the time's space in
	        // the layout.
	        if (item.info_top == 1) {
	        	mTimeView.setVisibility(View.INVISIBLE);
	        }else {
	        	mTimeView.setVisibility(View.VISIBLE);
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
