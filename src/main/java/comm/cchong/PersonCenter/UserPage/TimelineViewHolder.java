/*
 * Binds one TopicItem into a row of a user's timeline: the author header, the emoji-rendered title
 * and body, a relative date, the comment count, up to three square thumbnails and a delete button.
 * The author's name, nickname and face come from static fields that every row shares, so the
 * setters must run before rows bind. The delete button shows only when that static userName equals
 * the logged-in Username. A tap opens a confirm dialog, after which DeleteTopic sends the request
 * and, on "success", calls the static mDelSuccess. The screen width is read once per holder and
 * used to size the thumbnails.
 */
package comm.cchong.PersonCenter.UserPage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

public class TimelineViewHolder extends G7ViewHolder<TopicItem> {
    @ViewBinding(id = R.id.item_list)
    private View mItem;
    @ViewBinding(id = R.id.title)
    private TextView mTitleView;
    @ViewBinding(id = R.id.content)
    private TextView mTitleContent;
    @ViewBinding(id = R.id.date)
    private TextView mTimeView;

    @ViewBinding(id = R.id.nickname)
    private TextView mNicknameView;

    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mCommentNum;

    @ViewBinding(id = R.id.userface)
    private WebImageView mUserFace;

    @ViewBinding(id = R.id.userpage_ly)
    private View mImageLy;

    @ViewBinding(id = R.id.userpage_pic_1)
    private WebImageView mImage1;

    @ViewBinding(id = R.id.userpage_pic_2)
    private WebImageView mImage2;

    @ViewBinding(id = R.id.userpage_pic_3)
    private WebImageView mImage3;
	private final static String sHost = "http://img.health-app.example/";
	
	@ViewBinding(id = R.id.delete)
	private View mAddDelete;
	
	/**
	 * Screen width in pixels. The value 0 means it has not been read yet; the first setData on
	 * this holder fills it.
	 */
	private int mScreenWidth = 0;

	/**
	 * Sends nothing when no user is logged in. The current user's name and password go in the
	 * query, and the password passes through Uri.encode first. Only the success callback is
	 * overridden; other outcomes are left to ToastErrorListener. A status other than "success"
	 * shows a "Failed" toast.
	 */
	private void DeleteTopic(final Context context, int topic_id)
	{
		String userpsw = BloodApp.getInstance().getCCUser().Password;
		String username = BloodApp.getInstance().getCCUser().Username;
		if(!TextUtils.isEmpty(username)){
			ToastErrorListener listener = new ToastErrorListener(context){
				@Override
				public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result nr) {
					UrlQueryOperation.QueryResult data=(UrlQueryOperation.QueryResult) nr.getData();
					// Calling equals on the literal keeps a null status on the "Failed" path.
					if("success".equals(data.status)){
						if(mDelSuccess!=null)
							mDelSuccess.onDeleteSuccess();
					}else
						Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
				}
	    	};
			UrlQueryOperation op = new UrlQueryOperation("http://www.health-app.example/api/do_userpage.php?Action=deleteTopic"
					+ "&topic_id=" + topic_id 
					+ "&username=" + username
					+ "&password=" + Uri.encode(userpsw), listener);
			new RequestSender(context).sendOperation(op);
		}					
	}
	/**
	 * Inside UserPageDetailActivity a dialog fragment is shown through that activity. Any other
	 * context gets a plain AlertDialog. In both cases DeleteTopic runs only on confirm, and cancel
	 * just closes.
	 */
	private void ShowDlgDelete(final Context context,
			final int topic_id) {
		if (context instanceof UserPageDetailActivity) {
			AlertDialogFragment dialog = new AlertDialogFragment()
					.setCanCancel(true)
					.setTitle(
							context.getString(R.string.cc_data_delete)
									+ "?")
					.setButtons(
							context.getString(R.string.cancel),
							context.getString(R.string.confirm))
					.setOnButtonClickListener(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// index 1 is the confirm button
									if (which == 1) {
										DeleteTopic(context,topic_id);
									}
								}
							});
			((UserPageDetailActivity) context).showDialog(dialog,"");
		} else
			new AlertDialog.Builder(context)
					.setTitle(
							context.getString(R.string.cc_data_delete)
									+ "?")
					.setNegativeButton(
							context.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
					.setPositiveButton(
							context.getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									DeleteTopic(context,topic_id);
								}
							}).create().show();
	}
	
	/**
	 * These are static, so every timeline row shows the same author, and they stay empty until the
	 * setters run. userName also decides whether the delete button is visible.
	 */
	private static String nickName = "";
	private static String userName = "";
	private static String userFace = "";

	public static void setNickName(String nickname)
	{
		nickName = nickname;
	}
	public static void setUserName(String username)
	{
		userName = username;
	}
	public static void setUserFace(String userface)
	{
		userFace = userface;
	}

	/**
	 * One static listener serves all holders. When it is null, a successful delete notifies no
	 * one.
	 */
	public static DeleteListener mDelSuccess = null;
    public interface DeleteListener{
        void onDeleteSuccess();
    }

	@Override
	public int getViewLayout(TopicItem item) {
		return R.layout.cell_userpage_timeline_item;
	}

    private void setWebImageView(Context context, WebImageView mImage, String img)
    {
        mImage.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(img))
            return;
        if(img.toLowerCase().startsWith("http://"))
            mImage.setImageURL(img,context);
        else
            mImage.setImageURL(sHost + "xyzsup_" + img, context);
    }
    
	@Override
	protected void setData(final Context context, final TopicItem item) {
		try{
	        // Asks the WindowManager only while the cached width is still unset.
	        if(mScreenWidth<=0){
	            WindowManager wm =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	            DisplayMetrics dm = new DisplayMetrics();
	            wm.getDefaultDisplay().getMetrics(dm);
	            mScreenWidth=dm.widthPixels;
	        }
			if(!TextUtils.isEmpty(userFace)){
				mUserFace.setImageURL(UserInfo.getUsablePhoto(userFace), context);
			}else{
				
				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(userName));
			}
			mNicknameView.setText(nickName);
			mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_title));
			if(TextUtils.isEmpty(item.topic_content))
				mTitleContent.setVisibility(View.GONE);
			else{
				mTitleContent.setVisibility(View.VISIBLE);
				mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_content));
			}
			mTimeView.setText(BBSFormatUtils.getDistTime(context, item.topic_date));
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.o(context, BBSDetailActivity.class, "topic_id", Integer.parseInt(item.topic_id));
				}
			});
			mCommentNum.setText("" + item.comment_number);
			// Ownership check: the delete button appears only when the static userName matches the
			// logged-in Username. Otherwise it is GONE, so it takes no space.
			if(userName.equals(BloodApp.getInstance().getCCUser().Username)){
				mAddDelete.setVisibility(View.VISIBLE);
				mAddDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowDlgDelete(context,Integer.parseInt(item.topic_id));
					}
				});
			}else{
				mAddDelete.setVisibility(View.GONE);
			}

            if(!TextUtils.isEmpty(item.topic_image)){
                mImageLy.setVisibility(View.VISIBLE);
                // topic_image is a "|"-separated list. split takes a regex, so the pipe is
                // escaped: "a.jpg|b.jpg" gives two entries.
                String []allImgs=item.topic_image.split("\\|");
                // Three quarters of the screen width is shared equally by the images. At a width
                // of 1080, three images get 1080*3/12 = 270 px each and one image gets 810 px;
                // integer division drops any remainder.
                int imgSize=mScreenWidth*3/(allImgs.length*4);

                // Slots are filled from the third down to the first and kept square by copying
                // width into height. A slot without an image becomes INVISIBLE rather than GONE,
                // so the filled slots keep their places.
                if(allImgs.length>2){
                    mImage3.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params= mImage3.getLayoutParams();
                    params.width=imgSize;
                    params.height=params.width;
                    mImage3.setLayoutParams(params);
                    setWebImageView(context,mImage3,allImgs[2]);
                }else{
                    mImage3.setVisibility(View.INVISIBLE);
                }
                if(allImgs.length>1){
                    mImage2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params= mImage2.getLayoutParams();
                    params.width=imgSize;
                    params.height=params.width;
                    mImage2.setLayoutParams(params);
                    setWebImageView(context,mImage2,allImgs[1]);
                }else{
                    mImage2.setVisibility(View.INVISIBLE);
                }
                if(allImgs.length>0){
                    mImage1.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params= mImage1.getLayoutParams();
                    params.width=imgSize;
                    params.height=params.width;
                    mImage1.setLayoutParams(params);
                    setWebImageView(context,mImage1,allImgs[0]);
                }else{
                    mImage1.setVisibility(View.INVISIBLE);
                }
                if(allImgs.length<=0)
                    mImageLy.setVisibility(View.GONE);
            }else{
                // With no image value the whole thumbnail strip is removed from the layout.
                mImageLy.setVisibility(View.GONE);
            }
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}	
}
