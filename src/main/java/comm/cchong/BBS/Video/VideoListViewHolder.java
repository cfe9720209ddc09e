/*
 * Binds one NewsListResponse.NewsItem to a cell_video_list row: cover image, title, formatted time
 * and page-view count. Tapping the row first sends a view-count request for the item's id, then
 * passes CommonWebViewActivity40 and the item's info_source to NV.o.
 */
package comm.cchong.BBS.Video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BBS.News.NewsListResponse;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

public class VideoListViewHolder extends G7ViewHolder<NewsListResponse.NewsItem> {
    @ViewBinding(id = R.id.cell_newslist_webimageview_image)
    private WebImageView mImg;
    @ViewBinding(id = R.id.cell_newslist_textview_title)
    private TextView mTitleView;
    @ViewBinding(id = R.id.cell_newslist_imageview_new)
    private ImageView mNewImg;
    @ViewBinding(id = R.id.cell_newslist_textview_abstract)
    private TextView mTextAbstract;
    @ViewBinding(id = R.id.cell_newslist_textview_time)
    private TextView mTimeView;
    @ViewBinding(id = R.id.gendor_bbs_content_bravo_tv)
    private TextView mBravoNumView;
    @ViewBinding(id = R.id.cell_news_list)
    private View mItem;

    /**
     * The request's success and failure handlers both do nothing, so its result never reaches the
     * user.
     */
    private void OpenVideoView(Context context,int videoID){
        BaseHttpRequest.Callback callback = new ToastErrorListener(context) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {

            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest sender, Exception ex) {

            }
        };

        AddVideoViewOperation operation = new AddVideoViewOperation(videoID,callback);
        RequestSender sender = new RequestSender(context);
        sender.sendOperation(operation);
    }

    @Override
    public int getViewLayout(NewsListResponse.NewsItem item) {
        return R.layout.cell_video_list;
    }

    @Override
    protected void setData(final Context context, final NewsListResponse.NewsItem item) {
        try {

            mImg.setImageURL(item.info_titleimg, context);

            String title = item.info_title;
            mTitleView.setText(title);

            // info_date is formatted by BBSFormatUtils.getDistTime before display.
            String time = BBSFormatUtils.getDistTime(context, item.info_date);
            mTimeView.setText(time);

            // The count view shows the raw info_pageview string as sent by the server.
            String bravos = item.info_pageview;

            mBravoNumView.setText(bravos);

            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenVideoView(context,item.info_id);
                    // Navigation does not wait for the view report sent just before it.
                    NV.o(context, CommonWebViewActivity40.class, "z666", Boolean.valueOf(true), "z5", item.info_source);
                }
            });

            // Top items hide their time.
            if (item.info_top == 1) {
                // INVISIBLE keeps the time's space in the layout; the else branch restores
                // visibility when a row view is bound again to a non-top item.
                mTimeView.setVisibility(View.INVISIBLE);
            } else {
                mTimeView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while binding, such as a null field, is only logged, leaving the rest of
            // the row as it was.
            e.printStackTrace();
        }
    }
}
