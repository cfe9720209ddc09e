/*
 * Shows the profile page of the user named by the "username" intent extra: a header with photo,
 * nickname, fan and following counts, follow, family and message buttons, and a timeline fragment
 * below it. onContinueCreate wires the title bar and decides whether the owner's or a visitor's
 * controls appear, and onResume calls getUserInfo on every return to the page. The getUserInfo
 * reply is stored in the activity's fields and drawn by resetUserHeaderInfo, which sets every
 * header value and rebinds every button listener. Follow and unfollow replies update only the fan
 * count and the follow button, while cancelling family redraws the whole header. Click handlers
 * read the shared fields when clicked, so they use the latest values loaded.
 */
package comm.cchong.PersonCenter.UserPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.PictureDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Family.AddFamilyOperation;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;
import comm.cchong.PersonCenter.Family.UrlQueryOperation;
import comm.cchong.PersonCenter.UserPhotoHelper;
import comm.cchong.PersonCenter.login.UserLoginChecker;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_user_page_detail)
public class UserPageDetailActivity extends CCSupportNetworkActivity {

	/**
	 * Profile being shown, taken from the intent and sent as user_id in every request; the ""
	 * default makes getUserInfo send nothing and hides nothing.
	 */
	@IntentArgs(key = "username")
	private String mUsernameStr = "";
	/**
	 * Face and nickname start empty and are filled only by the getUserInfo success callback.
	 */
	private String mUserFaceStr = "";
	protected UserPageTimelineFragment fragment;
	@ViewBinding(id = R.id.userface)
	protected WebImageView mPhoto;
	@ViewBinding(id = R.id.nickname)
	protected TextView mNickname;
	@ViewBinding(id = R.id.notice_num)
	protected TextView mNoticeNum;
	@ViewBinding(id = R.id.fun_num)
	protected TextView mFunNum;
	@ViewBinding(id = R.id.btn_msg)
	protected View mBtnMsg;
	@ViewBinding(id = R.id.btn_friend)
	protected TextView mBtnFriend;
	@ViewBinding(id = R.id.btn_add)
	protected TextView mBtnNotice;
	@ViewBinding(id = R.id.btn_add_title)
	protected TextView mBtnNoticeTitle;
	@ViewBinding(id = R.id.ly_fun)
	protected View mLyFun;
	@ViewBinding(id = R.id.ly_notice)
	protected View mLyNotice;
	private String mNicknameStr = "";
	/**
	 * Server flags: mbFun true makes the follow button offer cancel-notice, and mbFriend true
	 * makes the family button offer cancel-family.
	 */
	private boolean mbFun = false;
	private boolean mbFriend = false;
	/**
	 * Counts are kept as the strings received; setFunNumber and setNoticeNumber show "0" for an
	 * empty value.
	 */
	private String strFunNum = "";
	private String strNoticeNum = "";
	
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        View vTitleBack = findViewById(R.id.title_back);
        vTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
       
        // The first initData gets empty nickname and face, because no reply has arrived yet;
        // resetUserHeaderInfo calls it again with the loaded values.
        fragment = (UserPageTimelineFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        
        fragment.initData(mUsernameStr,mNicknameStr,mUserFaceStr);

        // Owner check: both names must be non-empty and equal, so a guest viewer or an empty extra
        // always gets the visitor layout.
        if (!TextUtils.isEmpty(mUsernameStr) && !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username) && mUsernameStr.equals(BloodApp.getInstance().getCCUser().Username)) {
        	View vAddDetailView = findViewById(R.id.user_center_text_view_add_detail_info);
        	vAddDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The owner branch still checks login on click, since the login state can
                	// change while the page is open.
                	if (UserLoginChecker.checkUser(UserPageDetailActivity.this))
                	{
                		Intent intent = new Intent(UserPageDetailActivity.this, AddDetailInfoActivity.class);
                    	startActivity(intent);
                	}
                }
            });
        	
        	View vAddPost = findViewById(R.id.cc_title_add_post);
        	vAddPost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if (UserLoginChecker.checkUser(UserPageDetailActivity.this))
                	{
                        // Opens the post composer with forum_id 1.
                        NV.o(UserPageDetailActivity.this, BBSStartPostActivity.class,"forum_id",1);
                	}        	                	
                }
            });
        	
        	// For the owner this stays hidden later too, because initNoticeBtn re-shows it only
        	// when the two usernames differ.
        	mBtnNoticeTitle.setVisibility(View.GONE);
        }else{
        	View vAddDetailView = findViewById(R.id.user_center_text_view_add_detail_info);
        	vAddDetailView.setVisibility(View.GONE);
        	
        	View vAddPost = findViewById(R.id.cc_title_add_post);
        	vAddPost.setVisibility(View.GONE);
        	
        	mBtnNoticeTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The header is fetched again on each resume, so counts and button states are reloaded
        // after returning from other screens.
        getUserInfo();
    }

	//增加关注，取消关注
	private void addNotice() {
		UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
		// A guest viewer is sent to login and no request is made.
		if (TextUtils.isEmpty(mUserInfo.Username)) {
			NV.o(UserPageDetailActivity.this, CChongLoginActivity40.class);
			return;
		}
		String url = "";
		// The action name depends on the app language: addNotice or addNotice_en.
		if (BloodApp.getInstance().isLanguageCN())
		{
			url = "http://www.api-server.example/api/do_userpage.php?Action=" + "addNotice" + "&username=";
		}else{
			url = "http://www.api-server.example/api/do_userpage.php?Action=" + "addNotice_en" + "&username=";
		}
		// The query carries the viewer's username, then the profiled user as user_id.
		url += mUserInfo.Username;
		url += "&user_id=";
		url += mUsernameStr;
		
		UserPageFunOperation op = new UserPageFunOperation(url, new BaseHttpRequest.Callback(){
			@Override
            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                try {
                    // The reply carries the new fan count and follow state, and initNoticeBtn
                    // swaps the button to its opposite action; a bad reply is only printed, and
                    // failures leave the UI unchanged.
                    UserPageFunOperation.UserPageFunResult data = (UserPageFunOperation.UserPageFunResult) result.getData();
                    setFunNumber(data.fun_num);
                	initNoticeBtn(data.is_fun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
			
			@Override
			public void operationExecutedFailed(BaseHttpRequest req, Exception error){
			}
		});

        getScheduler().sendOperation(op);
	}
	
	/**
	 * Reached from the confirm dialog built by initNoticeBtn when bFun is true; it always uses the
	 * cancelNotice action, whatever the language.
	 */
	private void cancelNotice(){
		UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
		String url = "http://www.api-server.example/api/do_userpage.php?Action=" + "cancelNotice" + "&username=";
		url += mUserInfo.Username;
		url += "&user_id=";
		url += mUsernameStr;
		
		UserPageFunOperation op = new UserPageFunOperation(url, new BaseHttpRequest.Callback(){
			@Override
            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                try {
                    UserPageFunOperation.UserPageFunResult data = (UserPageFunOperation.UserPageFunResult) result.getData();
                    setFunNumber(data.fun_num);
                    initNoticeBtn(data.is_fun);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
			
			@Override
			public void operationExecutedFailed(BaseHttpRequest req, Exception error){
				
			}
		});

        getScheduler().sendOperation(op);
	}
	//用户基本信息 包括头像、昵称等
	private void getUserInfo() {
		// With no username extra, nothing is requested and the header keeps its layout defaults.
		if (!TextUtils.isEmpty(mUsernameStr))
		{
	        UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
			String url = "http://www.api-server.example/api/do_userpage.php?Action=" + "getUserInfo" + "&username=";
			url += mUserInfo.Username;
			url += "&user_id=";
			url += mUsernameStr;
			
			UserPageInfoOperation op = new UserPageInfoOperation(url, new BaseHttpRequest.Callback(){
				@Override
				public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
		            try {
		            	// All reply fields are copied into the activity state before one full
		            	// redraw; if an exception occurs, the previous header stays.
		            	UserPageInfoOperation.UserPageInfoResult data = (UserPageInfoOperation.UserPageInfoResult) result.getData();
		            	mUserFaceStr = data.userface;
		            	mNicknameStr = data.nickname;
		            	mUserFaceStr = data.userface;
		            	strFunNum = data.fun_num;
		            	strNoticeNum = data.notice_num; 
		            	mbFun = data.is_fun ;
		            	mbFriend = data.is_friend;
		            	resetUserHeaderInfo();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest req, Exception error){
					
				}
			});
	
	        getScheduler().sendOperation(op);
		}
	}
	
	
	/**
	 * Each call replaces the listener, so the button always performs the opposite of the current
	 * state: when bFriend is true, it reads cancel-family and calls cancelFamilyUser.
	 */
	private void initFriendBtn(boolean bFriend){
		if (bFriend)
		{
			mBtnFriend.setText(getString(R.string.cc_userpage_cancel_family));
			mBtnFriend.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	cancelFamilyUser();
	            }
	        });
		}else{
			mBtnFriend.setText(getString(R.string.cc_userpage_add_family));
			mBtnFriend.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	AddFamilyUser();
	            }
	        });
		}
	}
	
	private void initNoticeBtn(boolean bFun){
		if (bFun)
		{
			mBtnNotice.setText(getString(R.string.cc_userpage_cancel_notice));
			mBtnNotice.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The confirmation dialog is built on each click.
	            	AlertDialogFragment dialogFragment = new AlertDialogFragment().setCanCancel(true)
                            .setTitle(getString(R.string.cc_userpage_cancel_notice) + "?")
                            .setButtons(getString(R.string.cancel),
                            		    getString(R.string.confirm))
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 1 matches the confirm label, the second one passed to
                                    // setButtons; cancel or dismiss does nothing.
                                    if (which == 1) {
                                    	cancelNotice();
                                    }
                                }
                            });
	            	showDialog(dialogFragment, "");
	            }
	        });
			// The title-bar follow shortcut hides while the viewer already follows.
			mBtnNoticeTitle.setVisibility(View.GONE);
		}else{
			mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
			mBtnNotice.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	addNotice();
	            }
	        });
			// Shown only to visitors, so the owner never sees a follow shortcut for themselves.
			if (!mUsernameStr.equals(BloodApp.getInstance().getCCUser().Username)) mBtnNoticeTitle.setVisibility(View.VISIBLE);
			mBtnNoticeTitle.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	addNotice();
	            }
	        });
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; both getUserInfo and the follow replies
	 * pass their value here.
	 */
	private void setFunNumber(String strFunNum){
		if (TextUtils.isEmpty(strFunNum))
		{
			mFunNum.setText("0");
		}else{
			mFunNum.setText(strFunNum);
		}
		
		mLyFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Opens the fan list with type "fun"; the title uses the display name evaluated at
            	// click time.
            	NV.o(UserPageDetailActivity.this, UserPageNoticeListActivity.class, "user_id", mUsernameStr, "type", "fun", "title", getString(R.string.cc_userpage_funs) + " - " + BBSFormatUtils.getDisplayName(mUsernameStr, mNicknameStr));
            	
            }
        });
	}
	
	private void setNoticeNumber(String strNoticeNum){
		if (TextUtils.isEmpty(strNoticeNum))
		{
			mNoticeNum.setText("0");
		}else{
			mNoticeNum.setText(strNoticeNum);
		}		
		
		mLyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same as the fan list, but with type "notice" for the following list.
            	NV.o(UserPageDetailActivity.this, UserPageNoticeListActivity.class, "user_id", mUsernameStr, "type", "notice", "title", getString(R.string.cc_userpage_subscribe) + " - " + BBSFormatUtils.getDisplayName(mUsernameStr, mNicknameStr));
            }
        });
	}
	
	/**
	 * The single redraw path, called after getUserInfo and cancelFamilyUser succeed; it re-feeds
	 * the timeline fragment and rebinds every button from the current fields.
	 */
	private void resetUserHeaderInfo() {
        // With no face URL, the default image is chosen from the username, and this branch sets no
        // photo listener.
        if (!TextUtils.isEmpty(mUserFaceStr)) {
        	mPhoto.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
        	mPhoto.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The owner's own photo goes to UserPhotoHelper; anyone else's opens the full
	            	// picture, passed under the "g8" key.
	            	if (!TextUtils.isEmpty(mUsernameStr) && !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username) && mUsernameStr.equals(BloodApp.getInstance().getCCUser().Username)) 
	            	{
	                    UserPhotoHelper.onPhotoClicked(UserPageDetailActivity.this, mPhoto);
	            	}else{
	            		NV.o(UserPageDetailActivity.this, PictureDetailActivity.class, "g8", UserInfo.getUsablePhoto(mUserFaceStr));
	            	}
	            }
	        });
        } else {
        	mPhoto.setImageResource(UserInfo.getDefaultUserPhoto(mUsernameStr));
        }
       
        mNickname.setText(UserInfo.getUsableNickname(this, mNicknameStr));
        setNoticeNumber(strNoticeNum);
        setFunNumber(strFunNum);
        
    	fragment.initData(mUsernameStr,mNicknameStr,mUserFaceStr);
    	
    	mBtnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Does nothing when there is no profiled username, and sends a guest viewer to
            	// login; otherwise it opens the chat with a fixed no-relation label.
            	if (!TextUtils.isEmpty(mUsernameStr))
            	{
            		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) 
            		{
            			NV.o(UserPageDetailActivity.this, CChongLoginActivity40.class);
            		}else{
		            	NV.o(UserPageDetailActivity.this, FamilyChatDetailActivity.class
		            								, "mobile", mUsernameStr
		            								, "nickname", mNicknameStr
		            								, "userface", mUserFaceStr
		            								, "relation", getString(R.string.cc_userpage_family_none));
            		}
            	}
            }
        });
    	
    	initNoticeBtn(mbFun);
    	initFriendBtn(mbFriend);
	}
	
	/**
	 * Needs a login, like addNotice. It shows a blocking progress message while it runs, toasts
	 * the server's msg, and leaves errors to ToastErrorListener. mbFriend is not changed here, so
	 * the button changes only after a later getUserInfo.
	 */
	public void AddFamilyUser(){
		try
		{
			UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
			if (TextUtils.isEmpty(mUserInfo.Username)) {
				NV.o(UserPageDetailActivity.this, CChongLoginActivity40.class);
				return;
			}
			BaseHttpRequest.Callback networkCallback = new ToastErrorListener(this) {
				
				@Override
	            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
	                try {
	                    AddFamilyOperation.AddFamilyResult data = (AddFamilyOperation.AddFamilyResult) result.getData();
	                    Toast.makeText(UserPageDetailActivity.this, data.msg, Toast.LENGTH_SHORT).show();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
				}
			};
			
			// New family entries get the default relation label.
			AddFamilyOperation operation = new AddFamilyOperation(mUserInfo.Username, mUsernameStr, getString(R.string.cc_userpage_family_default),networkCallback);
	        getScheduler().sendBlockOperation(UserPageDetailActivity.this, operation, getString(R.string.cc_userpage_adding_family));

		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Runs without confirmation; the reply's is_friend is stored, and the whole header is redrawn
	 * from the stored fields.
	 */
	public void cancelFamilyUser(){
		try
		{
			UserInfo mUserInfo = BloodApp.getInstance().getCCUser();
			String url = "http://www.api-server.example/api/do_user_friends.php?Action=" + "cancelFamily" + "&username=";
			url += mUserInfo.Username;
			url += "&user_id=";
			url += mUsernameStr;
			
			UrlQueryOperation op = new UrlQueryOperation(url, new BaseHttpRequest.Callback(){
				@Override
	            public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
	                try {
	                    UrlQueryOperation.FriendStatusResult data = (UrlQueryOperation.FriendStatusResult) result.getData();
	                    mbFriend = data.is_friend;
	                    
	                    resetUserHeaderInfo();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest req, Exception error){
					
				}
			});

	        getScheduler().sendOperation(op);

		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Returning false opts out of the base activity's default action bar; the layout's own
     * title_back view handles back.
     */
    protected boolean useDefaultActionBar() {
        return false;
    }
}
