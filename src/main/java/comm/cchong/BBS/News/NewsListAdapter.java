/*
 * Plain BaseAdapter over a list of NewsItem that shows the list in reverse order, so position 0 is
 * the last element. getView inflates a white cell, caches its views in a NewsListItemHolder
 * through the view tag, and binds the item. Ad items open CommonWebViewActivity40 with info_source
 * and hide time and counts; other items open NewsDetailActivity with info_id. getListHeightHint
 * measures every row so that NewsListLoader can give the ListView a fixed height that holds all
 * rows. The list reference is stored as given, so the caller and the adapter share one list.
 */
package comm.cchong.BBS.News;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BBS.News.NewsListResponse.NewsItem;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

	/**
	 * The inflater is built once from the constructor's context; mContext is also used for image
	 * loading, time formatting and navigation.
	 */
	LayoutInflater mInflater;
    ArrayList<NewsItem> mList;
    Context mContext;
    public NewsListAdapter(Context context, ArrayList<NewsItem> list) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Reverses the index: with 5 items, position 0 maps to index 4 and position 4 maps to
        // index 0.
        return mList.get(mList.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the same reversed index, so the id names the underlying list element, not the row
        // position.
        return mList.size() - 1 - position;
    }


    /**
     * 获取可以容纳所有Item的所需列表高度
     */
    public int getListHeightHint(){
    	// Starts at 5 and adds each row's measured height, so an empty list yields 5.
    	int h = 5;
		for (int i = 0; i < getCount(); i++) {
			// With no convert view, each call inflates a fresh cell to measure, and it has no
			// parent.
			View itemView = getView(i, null, null);
			
			 WebImageView img = (WebImageView) itemView
		                .findViewById(R.id.cell_newslist_webimageview_image);

		        TextView titleView = (TextView) itemView
		                .findViewById(R.id.cell_newslist_textview_title);

		        TextView timeView = (TextView) itemView
		                .findViewById(R.id.cell_newslist_textview_time);

		        TextView replyNumView = (TextView) itemView
		                .findViewById(R.id.gendor_bbs_content_reply_tv);

		        TextView bravoNumView = (TextView) itemView
		                .findViewById(R.id.gendor_bbs_content_bravo_tv);

		        NewsItem item = mList.get(i);
		        titleView.setText(item.info_title);
		        String time = item.info_date;
		        time = BBSFormatUtils.getDistTime(mContext, time);
		        timeView.setText(time);
		        replyNumView.setText(item.info_comment_number);
		        bravoNumView.setText(item.info_pageview);
			
			// measure(0, 0) passes UNSPECIFIED specs of size 0, so each row reports its natural
			// size with no width or height limit.
			itemView.measure(0, 0);
			h = h + itemView.getMeasuredHeight();
		}
		return h;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsListItemHolder holder;
        View view = convertView;
        // A new row is inflated without a root and its views are looked up once. A recycled row
        // gets its holder back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.cell_news_list_white, null);
            holder = new NewsListItemHolder();
            holder.mImg = (WebImageView) view
                    .findViewById(R.id.cell_newslist_webimageview_image);

            holder.mTitleView = (TextView) view
                    .findViewById(R.id.cell_newslist_textview_title);

            holder.mTimeView = (TextView) view
                    .findViewById(R.id.cell_newslist_textview_time);

            holder.mReplyNumView = (TextView) view
                    .findViewById(R.id.gendor_bbs_content_reply_tv);

            holder.mBravoNumView = (TextView) view
                    .findViewById(R.id.gendor_bbs_content_bravo_tv);


            view.setTag(holder);
        } else {
            holder = (NewsListItemHolder) view.getTag();
        }

        // getItem applies the reversal, so this item matches the row's place in the reversed
        // order.
        final NewsItem item = (NewsItem) getItem(position);

        holder.mImg.setImageURL(item.info_titleimg, mContext);
        holder.mTitleView.setText(item.info_title);
        String time = item.info_date;
        time = BBSFormatUtils.getDistTime(mContext, time);
        holder.mTimeView.setText(time);
        holder.mReplyNumView.setText(item.info_comment_number);
        holder.mBravoNumView.setText(item.info_pageview);
        // The listener captures this row's item, and info_ad is read when the click happens.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(item.info_ad){
                	NV.o(mContext,
                            CommonWebViewActivity40.class,
                            "z666", Boolean.valueOf(true), "z5", item.info_source);
                }else{
                	NV.o(mContext,
                            NewsDetailActivity.class,
                            "z0", Integer.valueOf(item.info_id));
                }
            }
        });

        // The pin check runs before the ad check, so an ad row always ends with its time hidden.
        if (item.info_top == 1) {
        	holder.mTimeView.setVisibility(View.INVISIBLE);
        }else {
        	holder.mTimeView.setVisibility(View.VISIBLE);
        }
        
        // The else branch restores only the two counts; the time keeps whatever the pin check set.
        if(item.info_ad){
        	holder.mTimeView.setVisibility(View.INVISIBLE);
        	holder.mReplyNumView.setVisibility(View.INVISIBLE);
        	holder.mBravoNumView.setVisibility(View.INVISIBLE);
        }else{
        	holder.mReplyNumView.setVisibility(View.VISIBLE);
        	holder.mBravoNumView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Holds the five views found once per inflated row and is stored in that row's tag.
     */
    public static class NewsListItemHolder {
        WebImageView mImg;
        TextView mTitleView;
        TextView mTimeView;
        TextView mReplyNumView;
        TextView mBravoNumView;
    }
}
