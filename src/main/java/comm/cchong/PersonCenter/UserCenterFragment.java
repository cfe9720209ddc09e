/*
 * Drives the personal-center screen. It wires fixed click handlers once in onActivityCreated, and
 * on each onResume runs refreshViews, which redraws the account section from the cached user,
 * requests counters from the server and shows or hides the upgrade entry. The cached user held by
 * BloodApp is the shared state: showLoginView reads it, and the status request's success callback
 * may raise its coin count and store it back before updating the coin label. Entries leading to
 * per-user pages (profile, topics, messages, fans, subscriptions, posts) first pass
 * UserLoginChecker.checkUser.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Utility.ActivityLauncher;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.UpdateService;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import comm.cchong.PersonCenter.Family.FamilyProfileInfoActivity40;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import comm.cchong.PersonCenter.NotifyStatusRequest.NotifyStatusResult;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;
import comm.cchong.PersonCenter.login.UserLoginChecker;
import comm.cchong.net.UserInfo;

/**
 * Screen showing the signed-in user's profile, counters and app actions. Its layout is named by
 * the ContentView annotation, and each ViewBinding field is tied to one view id in that layout;
 * the fields are first read in onActivityCreated.
 */
@ContentView(id = R.layout.fragment_user_center)
public class UserCenterFragment extends CCCheckNetworkFragment {

    /**
     * Facebook entry. It and its _below companion are hidden together when the user is an RPC
     * user.
     */
    @ViewBinding(id = R.id.user_center_text_view_facebook)
    private View mAddFacebook;

    /**
     * WeChat entry. It and its _below companion are hidden together when BloodApp.isLanguageCN()
     * is false.
     */
    @ViewBinding(id = R.id.user_center_text_view_wechat)
    private View mAddWechat;

    @ViewBinding(id = R.id.usercenter_tv_name)
    protected TextView mNameText;

    @ViewBinding(id = R.id.usercenter_iv_photo)
    private WebImageView mPhotoView;

    /**
     * Shown only when Username is empty. mAccountLayout always takes the opposite visibility (see
     * showLoginView).
     */
    @ViewBinding(id = R.id.user_center_linear_layout_logout)
    protected View mLogoutLayout;

    @ViewBinding(id = R.id.usercenter_ly_account_activeinfo)
    protected View mAccountLayout;
    
    @ViewBinding(id = R.id.ly_userinfo)
    protected View mLyUserInfo;
    
    @ViewBinding(id = R.id.ly_fun)
    protected View mLyFun;
    
    @ViewBinding(id = R.id.ly_notice)
    protected View mLyNotice;

    @ViewBinding(id = R.id.ly_post)
    protected View mLyPost;
    
    /**
     * Fan, notice and post counters. The status callback fills them and blanks them again when
     * Username is empty.
     */
    @ViewBinding(id = R.id.fun_num)
    protected TextView mFunNum;
    
    @ViewBinding(id = R.id.notice_num)
    protected TextView mNoticeNum;

    @ViewBinding(id = R.id.post_num)
    protected TextView mPostNum;
    
    /**
     * Upgrade entry and its companion view. updateVersionBtn toggles both together from
     * BloodApp.hasNewVersion.
     */
    @ViewBinding(id = R.id.user_center_text_view_update)
    private TextView mVersionUpdataBtn;
    
    @ViewBinding(id = R.id.user_center_text_view_update_below)
    private View mVersionUpdataBtnBelow;
    
    @ViewBinding(id = R.id.user_center_text_view_wechat_below)
    private View mAddWechat_below;
    
    @ViewBinding(id = R.id.user_center_text_view_facebook_below)
    private View mAddFacebook_below;
    
    /**
     * New-message marker, toggled by updateMsgStatus from the status response.
     */
    @ViewBinding(id = R.id.msg_status)
    private View mMsgStatus;
    
    /**
     * Coin label, also clickable to open MyTaskActivity. It reads just "coin" when signed out and
     * "coin: N" when signed in.
     */
    @ViewBinding(id = R.id.user_coin)
    private TextView mCoinNumView;

    /**
     * Starts whatever app handles the custom scheme, with the key appended unencoded to the end of
     * an already percent-encoded address.
     */
    public boolean joinQQGroup(String key) {
    	Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            // Returns true once an activity was started, and false when startActivity threw, as
            // when no installed app handles the scheme.
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持        
        	return false;
        }
    }
    
    /**
     * The layout carries its own title controls (settings, share, add-post), so the base action
     * bar is declined.
     */
    @Override protected boolean useDefaultActionBar() {
        return false;
    }
    
    @ClickResponder(id = R.id.settings_text_view_language_set)
    protected void gotoChgLang(View v) {
    	// The language choice is handled entirely by LangChgDialogFragment; nothing here reacts to
    	// its result.
    	showDialog(new LangChgDialogFragment(), "ChgLang");
    }
    
    @ClickResponder(id = R.id.user_center_text_view_facebook)
    protected void gotoFB(View v) {
    	// Hands the page address to whichever app handles ACTION_VIEW, usually a browser.
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.facebook.com/exampleapp/"));
        getActivity().startActivity(intent);
    }
    
    @ClickResponder(id = R.id.user_center_text_view_qq)
    protected void gotoQQ(View v) {
    	// Despite its click id, this opens CommonWebViewActivity40 on a video home page: RPC users
    	// get the cn page and everyone else the en page. The extras are passed as pairs, with
    	// "z666" set to true and "z5" set to the address.
    	if (BloodApp.getInstance().isRPCUser()) {
	    	NV.o(getActivity(), CommonWebViewActivity40.class
	    			, "z666", true
	    			, "z5", "http://www.health-app.example/video/cn_home.php"
	    			); 
    	} else {
    		NV.o(getActivity(), CommonWebViewActivity40.class
	    			, "z666", true
	    			, "z5", "http://www.health-app.example/video/en_home.php"
	    			); 
    	}
    }
    
    @ClickResponder(id = R.id.settings_text_view_rateapp)
    protected void gotoRateApp(View v) {
    	MarketUtils.openAppInMarket_IfUpdate(getActivity());
    }
    
    @ClickResponder(id = R.id.settings_text_view_bloodreport)
    protected void gotoReport(View v) {
    	HistoryGrapActivity.openHistoryGrapActivity_MeasureData(getActivity());
    }
    
    @ClickResponder(id = R.id.settings_text_view_shareapp)
    protected void gotoShareApp(View v) {
    	// Example of the result: the message is the title, a newline, the try-it string, a
    	// newline, then the hashtag line and a final newline.
    	String title = getString(R.string.cc_measure_result_share_content);
    	String msg = title+"\n"+getString(R.string.cc_measure_result_share_try)+"\n #health @ExampleApp\n";
    			
		// Sharing needs a CCSupportNetworkActivity host. Under any other host activity, the tap
		// does nothing.
		if (getActivity() instanceof CCSupportNetworkActivity) {
			ShareHelper.initDlg((CCSupportNetworkActivity)getActivity(), 
					getString(R.string.share_app),
	    			"我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
	    			"体检宝-用手机测血压视力心率情绪",
	    			getString(R.string.share_app), title, msg);
		} else if (getActivity() instanceof CCSupportNetworkActivity) {
			ShareHelper.initDlg((CCSupportNetworkActivity)getActivity(), 
	    			getString(R.string.share_app),
	    			"我在用#体检宝#测量血压、心率、视力、听力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
	    			"体检宝-用手机测血压视力心率情绪",
	    			getString(R.string.share_app), title, msg);
		}
    }
    
    @ClickResponder(id = R.id.user_center_text_view_wechat)
    protected void gotoWeChat(View v) {
    	showDialog(new AddWeChatFragment(), "addWechat");
    }
    
    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once each time the host activity is created, so listeners set here stay for the
        // fragment's lifetime. Listeners on the counter blocks are reset on every resume in
        // refreshViews instead.
        super.onActivityCreated(savedInstanceState);

        // All the wiring shares one try block. If a step throws, the steps after it are skipped
        // and the exception is dropped.
        try {
        	this.findViewById(R.id.user_center_text_view_personal_info).setOnClickListener(new OnClickListener() {
	            @Override public void onClick(View v) {
	                // checkUser gates the profile page. When it returns false, nothing is started
	                // here.
	                if(UserLoginChecker.checkUser(getActivity()))
	                {
                        Intent intent = new Intent(getActivity(), FamilyProfileInfoActivity40.class);
                        startActivity(intent);
	                }
	            }
	        });
        	
        	// The task entry and the coin label both open MyTaskActivity, with no sign-in check.
        	this.findViewById(R.id.cc_task).setOnClickListener(new OnClickListener() {
	            @Override public void onClick(View v) {
                        NV.o(getActivity(), MyTaskActivity.class);
	            }
	        });
        	
        	this.findViewById(R.id.user_coin).setOnClickListener(new OnClickListener() {
	            @Override public void onClick(View v) {
                        NV.o(getActivity(), MyTaskActivity.class);
	            }
	        });
        	
	        this.findViewById(R.id.usercenter_detail_info_edit).setOnClickListener(new OnClickListener() {
	            @Override public void onClick(View v) {
	                if(UserLoginChecker.checkUser(getActivity()))
	                {
	                        Intent intent = new Intent(getActivity(), AddDetailInfoActivity.class);
	                        startActivity(intent);
	                }
	            }
	        });
	        
	        // Tapping the name opens the same detail editor as the edit button, under the same
	        // sign-in check.
	        mNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UserLoginChecker.checkUser(getActivity()))
                    {
                        Intent intent = new Intent(getActivity(), AddDetailInfoActivity.class);
                        startActivity(intent);
                    }
                }
            });

	        ActivityLauncher.cr(getActivity(), R.id.user_center_linear_layout_login_button, 0, CChongLoginActivity40.class, "j8", false);
	        ActivityLauncher.cr(getActivity(), R.id.user_center_linear_layout_register_button, 0, RegisterActivity40.class);
		
			this.findViewById(R.id.user_center_topic).setOnClickListener(new OnClickListener() {
	            @Override public void onClick(View v) {
	                if(UserLoginChecker.checkUser(getActivity()))
					{
                        NV.o(getActivity(), UserTopicActivity.class);
	                }
	            }
			});
			this.findViewById(R.id.user_center_msg).setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if(UserLoginChecker.checkUser(getActivity()))
					{
                        NV.o(getActivity(), UserMsgActivity.class);
					}
                }
			});
			ActivityLauncher.c(getActivity(), R.id.title_setting, SettingsActivity.class);	        
			ActivityLauncher.c(getActivity(), R.id.user_center_text_view_setting, SettingsActivity.class);	        			
			ActivityLauncher.c(getActivity(), R.id.settings_text_view_suggestion, SuggestionActivity.class);
			
			// Default image id for the photo view. It is the same drawable that showLoginView sets
			// directly for signed-out users.
			mPhotoView.setDefaultResourceId(R.drawable.icon_default_user_photo);
			
			// These visibility checks run only once. Language or RPC status changing later is not
			// picked up on resume.
			if (!BloodApp.getInstance().isLanguageCN()) {
				mAddWechat.setVisibility(View.GONE);
				mAddWechat_below.setVisibility(View.GONE);
			}
			
			if (BloodApp.getInstance().isRPCUser()) {
				mAddFacebook.setVisibility(View.GONE);
				mAddFacebook_below.setVisibility(View.GONE);
			}
			
	        this.findViewById(R.id.cc_title_share).setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                // The title share button reuses gotoShareApp, so both share entries build
	                // identical text.
	                gotoShareApp(view);
	            }
	        });
	        
	        mPhotoView.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View view) {
                    UserPhotoHelper.onPhotoClicked(getActivity(), mPhotoView);
	            }
	        });
		} catch (Exception e) {

		}          
    }


    @Override
    public void onResume() {
        // Every return to the screen redraws from the cached user and fetches the counters again.
        // Changes made in the login, profile or task pages therefore show without recreating the
        // fragment.
        super.onResume();
        refreshViews();
    }

    private int getNoTaskNumber(){
        int taskNum = 11;
        if(hasCheckToday("bloodPressure")){
            taskNum -= 1;
        }
        if(hasCheckToday("heartRate")){
            taskNum -= 1;
        }
        if(hasCheckToday("visionValue")){
            taskNum -= 1;
        }

        if(hasCheckToday("lungsBreath")){
            taskNum -= 1;
        }

        if(hasDoneToday("visionTrain1")){
            taskNum -= 1;
        }

        if(hasDoneToday("visionTrain1")){
            taskNum -= 1;
        }
        if(hasDoneToday("visionTrain4")){
            taskNum -= 1;
        }
        if(hasDoneToday("visionTrain5")){
            taskNum -= 1;
        }
        if(hasDoneToday("visionTrain6")){
            taskNum -= 1;
        }
        if(hasDoneToday("bloodPressTrain1")){
            taskNum -= 1;
        }
        if(hasDoneToday("weightTrain1")){
            taskNum -= 1;
        }
        int step = PedometerManager.sharedInstance().getDataToday().getStep();
        if(step >= 5000){
            taskNum -= 1;
        }
        return taskNum;
    }
    
    
    /**
     * Fetches the user-center counters for the cached user and applies them on success; no version
     * data is asked for.
     */
    private void getUsercenterStatus() {
    	UserInfo user = BloodApp.getInstance().getCCUser();
    	// Username may be empty when signed out. The request is still sent, and the empty case is
    	// handled in the callback.
    	String userid = user.Username;
    	
		NotifyStatusRequest request;
		// Uri.encode escapes the name, so characters such as spaces or & cannot split the query
		// string.
		String url = "http://www.health-app.example/api/do_version.php?Action=getUserCenterStatusWithoutVersion&username="+Uri.encode(userid);
		
		
		request = new NotifyStatusRequest(url, new Callback() {
          @Override
          public void operationExecutedFailed(BaseHttpRequest request, Exception error) {
          }
          @Override
          public void operationExecutedSuccess(BaseHttpRequest request, Result data) {
              try {
            	  // The cast expects the response data to be a NotifyStatusResult. Any exception
            	  // in this block, including a failed cast, is printed and the remaining updates
            	  // are skipped.
            	  NotifyStatusResult returnData = (NotifyStatusResult) data.getData();
            	  
            	  // The counters are set before the Username check and are blanked again in the
            	  // signed-out branch below.
            	  updateMsgStatus(returnData.hasNewMsg);
            	  mFunNum.setText(""+returnData.funsNum);
            	  mNoticeNum.setText(""+returnData.noticeNum);
            	  mPostNum.setText(""+returnData.postNum);
            	  // user is the object read before the request was sent, not a fresh read at
            	  // response time.
            	  if (!TextUtils.isEmpty(user.Username)) {
            		  // Keeps the larger of the local and server coin counts. For example, local
            		  // 30 and server 25 keeps 30, while server 40 raises it to 40. The result is
            		  // stored back through setCCUser.
            		  user.Coin = Math.max(user.Coin, returnData.coinNum);
            		  BloodApp.getInstance().setCCUser(user);
            		  mCoinNumView.setText(getString(R.string.coin)+": "+user.Coin);
            	  } else {
            		  mCoinNumView.setText(getString(R.string.coin));
            		  mFunNum.setText("");
                	  mNoticeNum.setText("");
                	  mPostNum.setText("");
            	  }
              } catch (Exception e) {
            	  e.printStackTrace();
              }
          }
      });
      // The request goes through the base fragment's scheduler, and the callback above runs when
      // it completes.
      getScheduler().sendOperation(request);

		
    }
    
    private boolean hasCheckToday(String itemKey){
        if(BodyCheckStore.hasDataByToday(getActivity(), itemKey)){
            return true;
        }
        return false;
    }

    private boolean hasDoneToday(String itemKey){
        if(BodyCheckStore.hasDataByToday(getActivity(), itemKey)){
            return true;
        }
        return false;
    }

	/**
	 * Shared by the user-info block and the post counter. Both open UserPageDetailActivity for the
	 * Username as read at click time.
	 */
	private OnClickListener mDetailPageClicker = new OnClickListener()
	{
		@Override public void onClick(View v) {
			
	        if(UserLoginChecker.checkUser(getActivity()))
	        {
                NV.o(getActivity(), UserPageDetailActivity.class, "username", BloodApp.getInstance().getCCUser().Username);
	        }
		}
	};
    /**
     * Re-applies the per-user views on each resume.
     */
    private void refreshViews() {
        try {
        	// setOnClickListener replaces any earlier listener, so reassigning on every resume
        	// does not stack handlers.
        	mLyUserInfo.setOnClickListener(mDetailPageClicker);
        	mLyPost.setOnClickListener(mDetailPageClicker);
        	
            // The account section is drawn from the cached user first. The status request is then
            // sent and its result arrives later. The upgrade entry is set last.
            showLoginView();
            
            getUsercenterStatus();
            
            updateVersionBtn();
            
            mLyFun.setOnClickListener(new OnClickListener()
    		{
    			@Override public void onClick(View v) {
    				if(UserLoginChecker.checkUser(getActivity()))
    		        {
                        // Fans and subscriptions share UserPageNoticeListActivity. The "type"
                        // extra ("fun" or "notice") and the title string tell the two lists apart.
                        NV.o(getActivity(), UserPageNoticeListActivity.class
                                , "user_id", BloodApp.getInstance().getCCUser().Username
                                , "type", "fun"
                                , "title", getString(R.string.cc_userpage_funs));
    		        }
    			}
    		});
            
            mLyNotice.setOnClickListener(new OnClickListener()
    		{
    			@Override public void onClick(View v) {
    				if(UserLoginChecker.checkUser(getActivity()))
    		        {
                        NV.o(getActivity(), UserPageNoticeListActivity.class
                                , "user_id", BloodApp.getInstance().getCCUser().Username
                                , "type", "notice"
                                , "title", getString(R.string.cc_userpage_subscribe));
    		        }
    			}
    		});
            
            findViewById(R.id.cc_title_add_post).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserLoginChecker.checkUser(getActivity())) {
                        // forum_id is fixed at 1, so posts started here always target that forum.
                        NV.o(getActivity(), BBSStartPostActivity.class
                                , "forum_id", 1);
                    }
                }
            });
        } catch (Exception e) {
        	
        }

    }
    
    /**
     * INVISIBLE rather than GONE keeps the marker's space, so the row does not shift when it
     * toggles.
     */
    private void updateMsgStatus(boolean hasNewMsg) {
        if (hasNewMsg) {
        	mMsgStatus.setVisibility(View.VISIBLE);
        } else {
        	mMsgStatus.setVisibility(View.INVISIBLE);
        }
    }
    
    
    /**
     * 显示或隐藏升级按钮，点击后跳转到应用市场或下载新版本
     */
    private void updateVersionBtn() {
    	if (BloodApp.getInstance().hasNewVersion) {
			mVersionUpdataBtn.setVisibility(View.VISIBLE);
			mVersionUpdataBtnBelow.setVisibility(View.VISIBLE);
            // The label is the upgrade string, a space, then LatestVersion, for example "upgrade
            // 3.2".
            mVersionUpdataBtn.setText(getString(R.string.cc_setting_upgrade_to_latest)+" "+BloodApp.getInstance().LatestVersion);
            // 检测新版本
            mVersionUpdataBtn.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                	String url = BloodApp.getInstance().UpdateUrl;
                	String goMarket = BloodApp.getInstance().UpdatePkg;
                	// The branches are tried in order. A non-empty UpdatePkg that differs from
                	// this app's package opens that package in the market. Otherwise, a non-empty
                	// UpdateUrl starts UpdateService. Otherwise, RPC users get the website in a
                	// browser and others get this app's market page. For example, if UpdatePkg
                	// equals the app's own package and a URL is set, the UpdateService path is
                	// taken.
                	if (!TextUtils.isEmpty(goMarket) && !getActivity().getPackageName().equals(goMarket)) {
                		MarketUtils.openAppInMarket(getActivity(), goMarket);
                	} else if (!TextUtils.isEmpty(url)){
                		Intent intent = new Intent(getActivity(), UpdateService.class);
                        // The service receives the download url, this app's package name and the
                        // target version as extras.
                        intent.putExtra("url", url);
                        intent.putExtra("package", getActivity().getPackageName());
                        intent.putExtra("version", BloodApp.getInstance().LatestVersion);
                        
                        getActivity().startService(intent);
                	} else {
                		if (BloodApp.getInstance().isRPCUser()) {
                			Intent browse = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.health-app.example/"));
                    		startActivity(browse);
                		} else {
                			MarketUtils.openAppInMarket(getActivity());
                		}
                		
            		}
                }
            });
		} else {
			mVersionUpdataBtn.setVisibility(View.GONE);
			mVersionUpdataBtnBelow.setVisibility(View.GONE);
		}
    }
    


    /**
     * 根据登陆状态，决定显示登陆还是注册界面
     */
    protected void showLoginView() {
    	
    	// Reads the cached user once and derives everything below from it.
    	UserInfo user = BloodApp.getInstance().getCCUser();

        // Sign-in state is judged only by a non-empty Username, here and in the status callback.
        boolean isLoggedIn = !TextUtils.isEmpty(user.Username);

        if (isLoggedIn) {
        	mLogoutLayout.setVisibility(View.GONE);
        	mAccountLayout.setVisibility(View.VISIBLE);
        } else {
        	mLogoutLayout.setVisibility(View.VISIBLE);
        	mAccountLayout.setVisibility(View.GONE);
        }
        
        String nickName = "";
        // For sina, qq and weixin accounts with no nickname, a provider-specific "logged in by"
        // string stands in. Any other type uses Nickname as is, possibly empty.
        if (user.Type.equals("sina")) {
        	if (TextUtils.isEmpty(user.Nickname)) {
        		nickName = getText(R.string.logged_in_by_sina).toString();
        	} else {
        		nickName = user.Nickname;
        	}
        } else if (user.Type.equals("qq")) {
        	if (TextUtils.isEmpty(user.Nickname)) {
        		nickName = getText(R.string.logged_in_by_qq).toString();
        	} else {
        		nickName = user.Nickname;
        	}
        } else if (user.Type.equals("weixin")) {
        	if (TextUtils.isEmpty(user.Nickname)) {
        		nickName = getText(R.string.logged_in_by_wechat).toString();
        	} else {
        		nickName = user.Nickname;
        	}
        } else {
        	nickName = user.Nickname;
        }

        // An empty result, for example a signed-out user with no nickname, shows the
        // usercenter_no_nickname string instead.
        if (TextUtils.isEmpty(nickName)) {
        	mNameText.setText(getString(R.string.usercenter_no_nickname));
        } else {
        	mNameText.setText(nickName);
        }
        if (TextUtils.isEmpty(user.Username)) {
        	mCoinNumView.setText(getString(R.string.coin));
        } else {
        	mCoinNumView.setText(getString(R.string.coin)+": "+user.Coin);
        }
        // The hint is only cleared here, never restored.
        if(!TextUtils.isEmpty(nickName)) {
            mNameText.setHint("");
        }
        
        // Photo priority: a usable photo URL comes first, then the default image when signed out,
        // then a provider icon for sina, qq or weixin. A signed-in user of another type with no
        // photo keeps the image already shown.
        if (!TextUtils.isEmpty(user.getUsablePhoto())) {
            mPhotoView.setImageURL(user.getUsablePhoto(), getActivity());
            
        } else
        if (!isLoggedIn) {
            mPhotoView.setImageResource(R.drawable.icon_default_user_photo);
        } else if (!TextUtils.isEmpty(user.Type)) {
        	if ("sina".equals(user.Type)) {
        		mPhotoView.setImageResource(R.drawable.share_icon_weibo);
            } else if ("qq".equals(user.Type)) {
            	mPhotoView.setImageResource(R.drawable.share_icon_qq);
            } else if ("weixin".equals(user.Type)) {
            	mPhotoView.setImageResource(R.drawable.share_icon_wx);
            }
        }
    }

}
