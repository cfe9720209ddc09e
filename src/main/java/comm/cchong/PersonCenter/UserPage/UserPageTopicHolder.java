/*
 * Binds a UserPageTopic to a timeline row: author avatar and name, title and body with emoji,
 * relative date, comment count, an optional add button, and up to three square thumbnails. The add
 * button calls addNotice, which opens the login screen when nobody is signed in and otherwise
 * sends a UserPageFunOperation that hides the button on success. Screen width is read once per
 * holder and cached to size the thumbnails. Binding runs in one try block whose exceptions are
 * only printed.
 */
package comm.cchong.PersonCenter.UserPage;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.net.UserInfo;

public class UserPageTopicHolder extends G7ViewHolder<UserPageTopic> {

    @ViewBinding(id = R.id.title)
    private TextView mTitleView;
    @ViewBinding(id = R.id.content)
    private TextView mTitleContent;
    @ViewBinding(id = R.id.item_list)
    private View mItem;
    @ViewBinding(id = R.id.nickname)
    private TextView mNicknameView;
    @ViewBinding(id = R.id.userface)
    private WebImageView mUserFace;
    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mCommentNum;
    @ViewBinding(id = R.id.date)
    private TextView mTimeView;
    
    @ViewBinding(id = R.id.btn_add_title)
    private View mAddNotice;
    
    @ViewBinding(id = R.id.userpage_ly)
    private View mImageLy;
    @ViewBinding(id = R.id.userpage_pic_1)
    private WebImageView mImage1;
    @ViewBinding(id = R.id.userpage_pic_2)
    private WebImageView mImage2;
    @ViewBinding(id = R.id.userpage_pic_3)
    private WebImageView mImage3;
    
    
    /**
     * The author's name passed in goes into the user_id parameter, while the signed-in user's name
     * goes into username; neither is URL-encoded.
     */
    private void addNotice(final Context context, final View view, String username){
    	UserInfo userInfo = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(userInfo.Username)) {
            NV.o(context, CChongLoginActivity40.class);
        } else {
    		String url_action = "";
    		// The action name gets an _en suffix whenever isLanguageCN returns false.
    		if(!BloodApp.getInstance().isLanguageCN()){
    			url_action = "http://www.app.example/api/do_userpage.php?Action=addNotice_en&username="+userInfo.Username;
    		} else {
    			url_action = "http://www.app.example/api/do_userpage.php?Action=addNotice&username="+userInfo.Username;
    		}
    		url_action += "&user_id=" + username;
    		UserPageFunOperation api = new UserPageFunOperation(
    				url_action, 
    				new BaseHttpRequest.Callback() {
	                    @Override
	                    public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result result) {
	                        try {
	                            // A successful reply hides the tapped button; if the cast fails,
	                            // the exception is printed and the button stays.
	                            UserPageFunOperation.UserPageFunResult res_value = (UserPageFunOperation.UserPageFunResult) result.getData();
	                            view.setVisibility(View.GONE);
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }

	                    // Failures are ignored, so the button stays visible and can be tapped
	                    // again.
	                    @Override
	                    public void operationExecutedFailed(BaseHttpRequest operation, Exception e) {
	                    }
	                });
	        new RequestSender(context).sendOperation(api);
        }
    }

    /**
     * Screen width in pixels; it is 0 until the first setData reads it from the default display.
     */
    private int mScreenWidth = 0;

    @Override
    public int getViewLayout(UserPageTopic item) {
        return R.layout.cell_userpage_timeline_item;
    }


    private void setWebImageView(Context context, WebImageView webImageView, String path) {
        webImageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(path)) {
            if (path.toLowerCase().startsWith("http://")) {
                webImageView.setImageURL(path, context);
            } else {
                path = "http://images.app.example/xyzsup_" + path;
                webImageView.setImageURL(path, context);
            }
        }
    }

    @Override
    protected void setData(final Context context, final UserPageTopic item) {
        try {
            // The width is fetched only while it is still 0 or less, so each holder reads it once.
            if (mScreenWidth <= 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                mScreenWidth = metrics.widthPixels;
            }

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
            mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_title));
            if (TextUtils.isEmpty(item.topic_content)) {
                mTitleContent.setVisibility(View.GONE);
            } else {
                mTitleContent.setVisibility(View.VISIBLE);
                mTitleContent.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.topic_content));
            }
            mTimeView.setText(BBSFormatUtils.getDistTime(context, item.topic_date));
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topic_id is parsed only at click time; a non-numeric id throws inside the
                    // listener, outside this try block.
                    NV.o(context, BBSDetailActivity.class, "topic_id", Integer.parseInt(item.topic_id));
                }
            });

            // Concatenating with an empty string turns the int count into text, so setText gets a
            // CharSequence.
            mCommentNum.setText("" + item.comment_number);
            
            // Both branches set visibility, so the button's state follows showAddNotice on every
            // bind.
            if(item.showAddNotice) {
            	mAddNotice.setVisibility(View.VISIBLE);
                mAddNotice.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
	                    // The clicked view is passed along so the request callback hides exactly
	                    // this button.
	                    addNotice(context,v,item.username);
	                }
		        });
            }else {
            	mAddNotice.setVisibility(View.GONE);
            }
            

            if(!TextUtils.isEmpty(item.topic_image)){
            	mImageLy.setVisibility(View.VISIBLE);
            	// split takes a regex, so the pipe is escaped; "a|b|c" yields three paths.
            	String[] image_path = item.topic_image.split("\\|");
            	// Three quarters of the screen width is shared among the paths. On a 1080 px
            	// screen, 1 image is 810 px, 2 are 405 px each and 3 are 270 px each; 4 paths
            	// still divide by 4, giving 202 px, though only three are shown.
            	int image_width = mScreenWidth * 3 / 4 / image_path.length;

            	// Slots fill from the third down; an unused slot is INVISIBLE rather than GONE, so
            	// it keeps its space and the used slots stay where they are.
            	if ( image_path.length > 2 ) {
	                mImage3.setVisibility(View.VISIBLE);
	                ViewGroup.LayoutParams p = mImage3.getLayoutParams();
		            p.width = image_width;
		            p.height = image_width;
		            mImage3.setLayoutParams(p);
	            	setWebImageView(context, mImage3, image_path[2]);
	            } else {
	            	mImage3.setVisibility(View.INVISIBLE);
	            }
	            if ( image_path.length > 1 ) {
	                mImage2.setVisibility(View.VISIBLE);
	                ViewGroup.LayoutParams p = mImage2.getLayoutParams();
		            p.width = image_width;
		            p.height = image_width;
		            mImage2.setLayoutParams(p);
	            	setWebImageView(context, mImage2, image_path[1]);
	            } else {
	            	mImage2.setVisibility(View.INVISIBLE);
	            }
	            if ( image_path.length > 0 ) {
	                mImage1.setVisibility(View.VISIBLE);
	                ViewGroup.LayoutParams p = mImage1.getLayoutParams();
		            p.width = image_width;
		            p.height = image_width;
		            mImage1.setLayoutParams(p);
	            	setWebImageView(context, mImage1, image_path[0]);
	            } else {
	            	mImage1.setVisibility(View.INVISIBLE);
	            }
	            if( image_path.length <= 0 ){
	            	mImageLy.setVisibility(View.GONE);
	            }
            } else {
            	mImageLy.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
