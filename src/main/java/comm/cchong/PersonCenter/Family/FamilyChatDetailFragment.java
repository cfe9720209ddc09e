/*
 * Shows a chat with one other user, under a header with that user's profile and follow and family
 * buttons, and two panels that send measurement or exercise invitations. initData stores the
 * peer's identifiers and asks the server for profile data; that callback updates the fields, and
 * resetUserHeaderInfo redraws the header and rebinds both buttons. initView wires every listener
 * and, after 100 ms, loads the first page through loadDataList, getLoadDataWebOperation and
 * refreshListView, which fills the adapter and marks incoming unread messages as read. A sent
 * message or invitation that succeeds relaunches FamilyChatDetailActivity with the same four
 * extras and finishes the current activity. mState records which panel is showing.
 */
package comm.cchong.PersonCenter.Family;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Family.AddFamilyOperation.AddFamilyResult;
import comm.cchong.PersonCenter.Family.FriendMsgListOperation.FriendMsgListResult;
import comm.cchong.PersonCenter.Family.UrlQueryOperation.FriendStatusResult;
import comm.cchong.PersonCenter.MyMsg.MsgItem;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.PersonCenter.login.UrlQueryOperation.QueryResult;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.UserPage.UserPageFunOperation;
import comm.cchong.PersonCenter.UserPage.UserPageFunOperation.UserPageFunResult;
import comm.cchong.PersonCenter.UserPage.UserPageInfoOperation;
import comm.cchong.PersonCenter.UserPage.UserPageInfoOperation.UserPageInfoResult;
import comm.cchong.net.UserInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_chat_detail)
public class FamilyChatDetailFragment extends RemoteDataList2Fragment {

	/**
	 * Each ViewBinding field is bound by id from the layout named in ContentView, so it can be
	 * used from initView onward.
	 */
	@ViewBinding(id = R.id.btn_send)
	private View mSubmitView;
	@ViewBinding(id=R.id.gendor_reply_footer_choose_pic_iv)
	private View mChoosImage;
	@ViewBinding(id = R.id.et_sendmessage)
	private EditText mEditContentView;
	@ViewBinding(id=R.id.refreshable_no_data)
	private TextView mText;
	@ViewBinding(id = R.id.FaceRelativeLayout)
	private View mInputLayout;
	
	@ViewBinding(id=R.id.btn_friend)
	protected TextView mBtnFriend;
	
	@ViewBinding(id=R.id.btn_add)
	protected TextView mBtnNotice;
	
	/**
	 * The peer's identifiers, set by initData. mMobile is sent as the peer's user id in every
	 * request and passed on again when the screen relaunches itself.
	 */
	private String mNickName;
	private String mMobile;
	private String mUsrface;
	private String mRelation;
	
	/**
	 * Profile flags and the friend label as last reported by the server. resetUserHeaderInfo reads
	 * them to choose labels and button actions.
	 */
	private boolean mbFun = false;
	private boolean mbFriend = false;
	private String mFriendName = "";
	private boolean mHasFooter = false;
	
	@ViewBinding(id=R.id.user_name)
	private TextView user_name_view;
	@ViewBinding(id=R.id.userface)
	private WebImageView userface_view;
	@ViewBinding(id=R.id.user_relation)
	private TextView user_relation_view;


	@ViewBinding(id=R.id.act_check)
	private View mTryCheck;
	@ViewBinding(id=R.id.act_check_txt)
	private TextView mTryCheckTxt;
	@ViewBinding(id=R.id.act_exe)
	private View mTryExe;
	@ViewBinding(id=R.id.act_exe_txt)
	private TextView mTryExeTxt;
	
	@ViewBinding(id=R.id.layout_chat)
	private View mLayoutChat;
	@ViewBinding(id=R.id.layout_check)
	private View mLayoutCheck;
	@ViewBinding(id=R.id.layout_exe)
	private View mLayoutExe;
	@ViewBinding(id=R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	
	
	@ViewBinding(id=R.id.act_heartrate)
	private TextView mCheckHeartRate;
	@ViewBinding(id=R.id.act_bloodpress)
	private TextView mCheckBloodPress;
	@ViewBinding(id=R.id.act_bmi)
	private TextView mCheckBmi;
	@ViewBinding(id=R.id.act_lungsbreath)
	private TextView mCheckLungsBreath;
	@ViewBinding(id=R.id.act_emo)
	private TextView mCheckEmo;
	@ViewBinding(id=R.id.act_vison_semang)
	private TextView mCheckVisionSemang;
	@ViewBinding(id=R.id.act_oxygen)
	private TextView mCheckOxygen;
	@ViewBinding(id=R.id.act_vision_value)
	private TextView mCheckVisonValue;
	@ViewBinding(id=R.id.act_listen)
	private TextView mCheckListen;
	@ViewBinding(id=R.id.act_seruo)
	private TextView mCheckSeruo;
	
	
	@ViewBinding(id=R.id.act_exe_bloodpress)
	private TextView mExeBloodPress;
	@ViewBinding(id=R.id.act_exe_listen)
	private TextView mExeListen;
	@ViewBinding(id=R.id.act_exe_loseweight1)
	private TextView mExeLoseweight1;
	@ViewBinding(id=R.id.act_exe_eye1)
	private TextView mExeeye1;
	@ViewBinding(id=R.id.act_exe_eye2)
	private TextView mExeeye2;
	@ViewBinding(id=R.id.act_exe_eye3)
	private TextView mExeeye3;
	@ViewBinding(id=R.id.act_exe_eye4)
	private TextView mExeeye4;
	@ViewBinding(id=R.id.act_exe_eye5)
	private TextView mExeeye5;
	@ViewBinding(id=R.id.act_exe_eye6)
	private TextView mExeeye6;
	@ViewBinding(id=R.id.act_exe_eye7)
	private TextView mExeeye7;
	@ViewBinding(id=R.id.act_exe_eye8)
	private TextView mExeeye8;
	@ViewBinding(id=R.id.act_exe_eye9)
	private TextView mExeeye9;
	
	private int mState = 0;//0 chat state,1 check state,2 exe state
	
	/**
	 * Stores the values the caller passes, then starts the profile request. The nickname and photo
	 * may later be replaced by the server's values.
	 */
	public void initData(String mobile,String nickname,String userface,String relation)
	{
		mNickName = nickname;
		mMobile = mobile;
		mUsrface = userface;
		mRelation = relation;
		
		getUserInfo();
	}
	
	private void getUserInfo()
	{
		// With no peer id no request is sent, and the header keeps whatever it already shows.
		if(!TextUtils.isEmpty(mMobile))
		{
			UserInfo info = BloodApp.getInstance().getCCUser();
			String url = "http://www.healthchat.example/api/do_userpage.php?Action=getUserInfo&";
			url+= "username=";
			url+=info.Username;
			url+="&user_id=";
			url+=mMobile;
			UserPageInfoOperation uoperation = new UserPageInfoOperation(url, new Callback() {
				
				@Override
				public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
					// A bad cast or a failure while redrawing is printed and dropped. The failure
					// callback is empty, so on any error the header stays as it was.
					try {
						UserPageInfoResult info = (UserPageInfoResult)result.getData();
						mUsrface = info.userface;
						mNickName = info.nickname;
						mbFun = info.is_fun;
						mbFriend= info.is_friend;
						mFriendName = info.friend_name;
						resetUserHeaderInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
					
				}
			});
			getScheduler().sendOperation(uoperation);
		}
	}
	
	/**
	 * Redraws the header entirely from the fields and creates new click listeners each time. It is
	 * therefore called again after every change to the profile flags.
	 */
	private void resetUserHeaderInfo()
	{
		//set image
		if(!TextUtils.isEmpty(mUsrface))
		{
			userface_view.setImageURL(UserInfo.getUsablePhoto(mUsrface), FamilyChatDetailFragment.this.getActivity());
		}
		else
		{
			// Without a photo URL, a built-in picture chosen from the peer id is shown.
			userface_view.setImageResource(UserInfo.getDefaultUserPhoto(mMobile));
		}
		
		OnClickListener onimage= new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NV.o(FamilyChatDetailFragment.this.getActivity(),UserPageDetailActivity.class, "username",mMobile);
			}
		};
		userface_view.setOnClickListener(onimage);
		
		//set text
		user_name_view.setText(UserInfo.getUsableNickname(FamilyChatDetailFragment.this.getActivity(), mNickName));
		// Order of choice for the relation label: an explicit friend name, then the family default
		// if mbFriend, then the fans label if mbFun, else the none label. For example, mbFriend
		// true, mbFun true and an empty mFriendName give the family default.
		if(!TextUtils.isEmpty(mFriendName))
		{
			user_relation_view.setText(UserInfo.getUsableNickname(FamilyChatDetailFragment.this.getActivity(), mFriendName));
		}
		else
		{
			if(mbFriend)user_relation_view.setText(getString(R.string.cc_userpage_family_default));
			else if(mbFun)user_relation_view.setText(getString(R.string.cc_userpage_funs));
			else user_relation_view.setText(getString(R.string.cc_userpage_family_none));
		}

		//set button
		initNoticeBtn(mbFun);
		// Both buttons are rebound from the current flags, so their labels and click actions match
		// the state just drawn.
		initFriendBtn(mbFriend);
	}
	
	/**
	 * The app language chooses between two action names. On success, is_fun from the server
	 * replaces mbFun and the header is redrawn, which hides the notice button once the flag is
	 * true.
	 */
	private void addNotice()
	{
		UserInfo info = BloodApp.getInstance().getCCUser();
		String url="";
		if (!BloodApp.getInstance().isLanguageCN())
			url = "http://www.healthchat.example/api/do_userpage.php?Action=addNotice_en&";
		else
			url = "http://www.healthchat.example/api/do_userpage.php?Action=addNotice&";
		url+= "username=";
		url+=info.Username;
		url+="&user_id=";
		url+=mMobile;
		UserPageFunOperation uoperation = new UserPageFunOperation(url, new Callback() {
			
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
			
				try {
					UserPageFunResult info = (UserPageFunResult)result.getData();
					mbFun = info.is_fun;
					resetUserHeaderInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
				
			}
		});
		getScheduler().sendOperation(uoperation);
	}
	
	/**
	 * Same request shape as addNotice with the cancel action. Its result also goes into mbFun
	 * before the header is redrawn.
	 */
	private void cancelNotice()
	{
		UserInfo info = BloodApp.getInstance().getCCUser();
		String url = "http://www.healthchat.example/api/do_userpage.php?Action=cancelNotice&";
		url+= "username=";
		url+=info.Username;
		url+="&user_id=";
		url+=mMobile;
		UserPageFunOperation uoperation = new UserPageFunOperation(url, new Callback() {
			
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
			
				try {
					UserPageFunResult info = (UserPageFunResult)result.getData();
					mbFun = info.is_fun;
					resetUserHeaderInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
				
			}
		});
		getScheduler().sendOperation(uoperation);
	}
	
	/**
	 * When already following, the button becomes INVISIBLE, so it still takes up its space, and it
	 * keeps whatever listener it had before. Otherwise it shows the add label, and a tap calls
	 * addNotice.
	 */
	private void initNoticeBtn(boolean isNoticed)
	{
		if(isNoticed)
		{
			mBtnNotice.setVisibility(View.INVISIBLE);
		}
		else
		{
			mBtnNotice.setVisibility(View.VISIBLE);
			mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
			mBtnNotice.setBackgroundResource(R.drawable.button_bkg_green_40);
			mBtnNotice.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					addNotice();
				}
			});
		}
	}
	
	/**
	 * Failures arrive through ToastErrorListener. Success only toasts the server's message;
	 * mbFriend and the header are left unchanged.
	 */
	public void AddFamilyUser()
	{
		try {
			Callback callback = new ToastErrorListener(FamilyChatDetailFragment.this.getActivity()) {

				@Override
				public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
					try {
						AddFamilyResult msginfo = (AddFamilyResult) result.getData();
						Toast.makeText(FamilyChatDetailFragment.this.getActivity(), msginfo.msg, Toast.LENGTH_SHORT).show();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			UserInfo info = BloodApp.getInstance().getCCUser();
			AddFamilyOperation addfamily = new AddFamilyOperation(info.Username, mMobile,
					getString(R.string.cc_userpage_family_default), callback);
			// Runs as a blocking operation with a progress label, tied to the host activity.
			getScheduler().sendBlockOperation(FamilyChatDetailFragment.this.getActivity(), addfamily,
					getString(R.string.cc_userpage_adding_family));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the friends endpoint. On success the server's is_friend replaces mbFriend, and
	 * mFriendName is cleared, so the relation label falls back to the flag-based defaults.
	 */
	public void cancelFamilyUser()
	{
		try {
			UserInfo info = BloodApp.getInstance().getCCUser();
			String url = "http://www.healthchat.example/api/do_user_friends.php?Action=cancelFamily&";
			url+= "username=";
			url+=info.Username;
			url+="&user_id=";
			url+=mMobile;
			// Fully qualified because the imported login UrlQueryOperation has the same simple
			// name. This one returns FriendStatusResult.
			comm.cchong.PersonCenter.Family.UrlQueryOperation operation = new comm.cchong.PersonCenter.Family.UrlQueryOperation(url, new Callback() {
				
				@Override
				public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
					try {
						FriendStatusResult info = (FriendStatusResult)result.getData();
						mbFriend = info.is_friend;
						mFriendName = "";
						resetUserHeaderInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
					
				}
			});
			getScheduler().sendOperation(operation);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The label and the click action always flip together: cancel when the peer is family, add
	 * otherwise.
	 */
	private void initFriendBtn(boolean isFriend)
	{
		if(isFriend)
		{
			mBtnFriend.setText(getString(R.string.cc_userpage_cancel_family));
			mBtnFriend.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					cancelFamilyUser();
				}
			});
		}
		else
		{
			mBtnFriend.setText(getString(R.string.cc_userpage_add_family));
			mBtnFriend.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					AddFamilyUser();
				}
			});
		}
	}

	
	/**
	 * The list has no dividers and a transparent selector, pull-to-refresh is on, and the image
	 * picker in the input footer is hidden.
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		enablePullRefresh(true);

		mEditContentView.setHint(getString(R.string.cc_chat_input));	
		mChoosImage.setVisibility(View.GONE);
		
		mSubmitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});
		
		// Both tabs go through change2State_before, so tapping the tab that is already open
		// returns to the chat panel.
		mTryCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				change2State_before(1);
			}
		});
		
		mTryExe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				change2State_before(2);
			}
		});
		
		// Each measurement entry sends its own action key. The entry's visible text becomes the
		// invitation title in tryAskActCheck.
		mCheckHeartRate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"heartRate");
			}
		});
		
		mCheckBloodPress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"bloodPressure");
			}
		});
		mCheckEmo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"emo");
			}
		});
		mCheckVisonValue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"visionValue");
			}
		});
		mCheckLungsBreath.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"lungsBreath");
			}
		});
		mCheckBmi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"bmi");
			}
		});
		mCheckVisionSemang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"visionSemang");
			}
		});
		mCheckListen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"listen");
			}
		});
		mCheckOxygen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"oxygen");
			}
		});
		mCheckSeruo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActCheck(view,"visonSeruo");
			}
		});
		
		// Exercise entries work the same way but go through tryAskActExe, which builds an exe_plan
		// callback path.
		mExeeye1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain1");
			}
		});
		mExeeye2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain2");
			}
		});
		mExeeye3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain3");
			}
		});
		mExeeye4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain4");
			}
		});
		mExeeye5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain5");
			}
		});
		mExeeye6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain6");
			}
		});
		mExeeye7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain7");
			}
		});
		mExeeye8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain8");
			}
		});
		mExeeye9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"visionTrain9");
			}
		});
		
		mExeListen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"listenTrain1");
			}
		});
		
		mExeBloodPress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"bloodPressTrain1");
			}
		});
		
		mExeLoseweight1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tryAskActExe(view,"weightTrain1");
			}
		});

	
		// The first page is posted 100 ms later on the main looper. Any exception from that load
		// is ignored.
		Handler hander = new Handler(getActivity().getMainLooper());
		hander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					loadDataList(false, false);
				}
				catch (Exception e) {
				}
			}
		}, 100);
	}

	/**
	 * With no logged-in user name, opens the login screen and sends nothing. Content is trimmed,
	 * so input of only spaces counts as empty and only shows a toast.
	 */
	private void onSubmit() {

		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.o(getActivity(), CChongLoginActivity40.class);
			return;
		} else {
			String content = mEditContentView.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.please_input_content);
				return;
			}
			startPost(content);
		}
	}

	/**
	 * Only the content is URL-encoded, with URLEncoder.encode(String), which uses the platform
	 * default charset. A status of "success" relaunches the screen. Any other status goes to the
	 * failure path with a null exception, which shows a toast and re-enables the send button.
	 */
	private void startPost(String content){
		String url = "http://www.healthchat.example/api/do_msg.php?Action=createChatMsg";
		url+="&from=";
		url+=BloodApp.getInstance().getCCUser().Username;
		url+="&target=";
		url+=mMobile;
		url+="&content=";
		url+=URLEncoder.encode(content);
		UrlQueryOperation operation = new UrlQueryOperation(url,
				new BaseHttpRequest.Callback() {
					@Override
					public void operationExecutedSuccess(
							BaseHttpRequest operation, Result result) {
						try {
							QueryResult info = (QueryResult) result.getData();
							if("success".equals(info.status))
							{
								mSubmitView.setEnabled(true);
								resetFragment();
							}
							else operationExecutedFailed(operation, null);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void operationExecutedFailed(
							BaseHttpRequest operation, Exception ex) {
						showToast(R.string.bbs_create_failed);
						mSubmitView.setEnabled(true);
					}
					
				});
		// Blocks the UI behind a fixed Chinese progress label while the message is sent.
		getScheduler().sendBlockOperation(getActivity(), operation, "正在刷新");

	}
	
	/**
	 * Reloads the conversation by starting a new FamilyChatDetailActivity with the same four
	 * extras and finishing this one. The extras carry the nickname and photo as last updated by
	 * the server.
	 */
	private void resetFragment()
	{
		NV.o(FamilyChatDetailFragment.this, FamilyChatDetailActivity.class, 
				"mobile",mMobile,"nickname",mNickName,"userface",mUsrface,"relation",mRelation);
		FamilyChatDetailFragment.this.getActivity().finish();
	}

	/**
	 * Page size. refreshListView compares each page's length with it to decide whether more can be
	 * loaded.
	 */
	@Override
	protected int getBatchSize() {
		return 20;
	}

	/**
	 * Rows are MsgItem objects shown by FamilyMsgViewHolder.
	 */
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(MsgItem.class, FamilyMsgViewHolder.class);
		return adapter;
	}

	private int mStartNum = 0;
	/**
	 * Requests "chat" messages between the current user and mMobile, starting at the given offset.
	 * The offset is also kept in mStartNum.
	 */
	@Override
	protected BaseHttpRequest getLoadDataWebOperation(final int startNum,
			int batchSize) {
		mStartNum = startNum;
		UserInfo info = BloodApp.getInstance().getCCUser();
		return new FriendMsgListOperation(info.Username, mMobile,"chat",startNum,
				getWebOperationCallback(startNum));
	}

	/**
	 * An offset of 0 or less replaces the list and a positive one appends to it. Failures go to
	 * the base class's default callback, not to this listener's toast.
	 */
	@Override
	protected Callback getWebOperationCallback(final int startNum) {
		final BaseHttpRequest.Callback defaultCallback = super.getWebOperationCallback(startNum);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {

				if (startNum <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}

			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
				defaultCallback.operationExecutedFailed(operation, ex);
			}
		};
	}
	
	/**
	 * Fire-and-forget: it goes through its own RequestSender rather than the fragment's scheduler,
	 * and the result is read but not used. An empty id sends nothing.
	 */
	private void setMsgReaded(String msgid) {
		if (TextUtils.isEmpty(msgid)) {
			return;
		}

		ToastErrorListener listener = new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
				QueryResult data = (QueryResult)result.getData();
			}

		};

		String url = "http://www.healthchat.example/api/do_msg.php?Action=setMsgReaded&";
		url = url + "msg_id=" + msgid;

		UrlQueryOperation queryOperation = new UrlQueryOperation(url, listener);
		RequestSender sender = new RequestSender(getActivity());
		sender.sendOperation(queryOperation);
	}
	 
	/**
	 * Only messages that are "unread" and whose msg_username is the current user are marked, one
	 * request each. For example, three such messages send three requests.
	 */
	private void setMsgListRead(ArrayList<MsgItem> list){
		if(list==null||list.size()==0)return;
		for(int i=0;i<list.size();i++)
		{
			MsgItem msginfo = list.get(i);
			if("unread".equals(msginfo.msg_status) && BloodApp.getInstance().getCCUser().Username.equals(msginfo.msg_username))
			{
				setMsgReaded(msginfo.msg_id);
			}
		}
	}
	
	/**
	 * Rebuilds or extends the list from one page of results. A null page list is treated as empty.
	 */
	protected void refreshListView(boolean continueLoad, Result result) {
		FriendMsgListResult msginfo = (FriendMsgListResult) result.getData();
		List<MsgItem> list_temp = msginfo.list;
		if (list_temp == null) list_temp = new ArrayList<MsgItem>();
		setMsgListRead(msginfo.list);
		
		// The empty hint shows only when nothing has been loaded and the page is empty. The
		// Chinese text is set only for China users; for others the layout's own text stays.
		if (mDataArray.size() == 0 && (list_temp == null || list_temp.size() == 0)) {
			if (BloodApp.getInstance().isChinaUser())
				mText.setText("还没有消息，快发个消息吧");
			
			mText.setVisibility(View.VISIBLE);
		}
		else {
			mText.setVisibility(View.GONE);
		}
		mProgress.setVisibility(View.GONE);
		// Static setters, shared by every FamilyMsgViewHolder. They are set before rows are added
		// so each row can tell the peer's messages from the user's own and show the matching face.
		FamilyMsgViewHolder.setUserName(this.mMobile);
		FamilyMsgViewHolder.setUserFace(mUsrface);
		FamilyMsgViewHolder.setMyFace(BloodApp.getInstance().getCCUser().Photo);
		preProcessData(list_temp);

		// A fresh load clears the data, the adapter items and the footers before the page is
		// added. A continued load keeps them.
		if (!continueLoad) {

			mDataArray.clear();
			mAdapter.clearItems();
			mAdapter.clearFooters();
		}
		mDataArray.addAll(list_temp);

		postProcessData(mDataArray);
		// Each page is added as its own adapter group, titled by getListTitle.
		mAdapter.addGroup(list_temp, getListTitle(isLoadMoreEnabled()));

		mAdapter.notifyDataSetChanged();

		if (mDataArray.size() > 0) {
			setListStatus(ListStatus.STATE_IDLE);
		}
		// A full page keeps load-more on, and a short page turns it off. For example, 20 items
		// keep it enabled and 7 disable it.
		if (isLoadMoreEnabled()) {
			if (list_temp.size() < getBatchSize()) {
				enableLoadMore(false);
			} else {
				enableLoadMore(true);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Works as a toggle. With mState 1, tapping the check tab (1) gives 0, and tapping the
	 * exercise tab (2) gives 2. Passing 0 always ends in state 0.
	 */
	private void change2State_before(int state)
	{
		if(state==mState)
		{
			change2State(0);
		}
		else
		{
			change2State(state);
		}
	}
	
	/**
	 * Each case sets both tab colors and labels and shows exactly one of the three panels, with
	 * the input row visible only in chat. Any other value changes nothing.
	 */
	private void change2State(int state)
	{
		switch(state)
		{
		case 0:
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_measure));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_exe));
			mLayoutCheck.setVisibility(View.GONE);
			mLayoutExe.setVisibility(View.GONE);
			mLayoutChat.setVisibility(View.VISIBLE);
			mInputLayout.setVisibility(View.VISIBLE);
			mState = 0;
			break;
		case 1:
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.light_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_cancel));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_exe));
			mLayoutCheck.setVisibility(View.VISIBLE);
			mLayoutExe.setVisibility(View.GONE);
			mLayoutChat.setVisibility(View.GONE);
			mInputLayout.setVisibility(View.GONE);
			mState = 1;
			break;
		case 2:
			mTryCheck.setBackgroundColor(getResources().getColor(R.color.text_gray));
			mTryCheckTxt.setText(getString(R.string.cc_chat_invite_measure));
			mTryExe.setBackgroundColor(getResources().getColor(R.color.light_gray));
			mTryExeTxt.setText(getString(R.string.cc_chat_invite_cancel));
			mLayoutCheck.setVisibility(View.GONE);
			mLayoutExe.setVisibility(View.VISIBLE);
			mLayoutChat.setVisibility(View.GONE);
			mInputLayout.setVisibility(View.GONE);
			mState = 2;
			break;
		}
	}
	
	private void tryAskActCheck(View view,String actName)
	{
		TextView textview = (TextView) view;
		String title = textview.getText().toString();
		String callback_1="cchong://check/";
		callback_1+=actName;
		String cb_title_1="去测量";
		tryAskAct(title,callback_1,cb_title_1);
	}
	
	private void tryAskActExe(View view,String actName)
	{
		TextView textview = (TextView) view;
		String title = textview.getText().toString();
		String callback_1="cchong://exe_plan/";
		callback_1+=actName;
		String cb_title_1="去锻炼";
		tryAskAct(title,callback_1,cb_title_1);
	}
	
	/**
	 * Sends an invitation to mMobile with a title and one action link and label, all three
	 * URL-encoded. Success returns to the chat panel and relaunches the screen. Failure shows a
	 * toast and returns to the chat panel.
	 */
	private void tryAskAct(String title,String callback_1,String cb_title_1)
	{
		String url = "http://www.healthchat.example/api/do_msg.php?Action=tryAskAct";
		url+="&";
		url+="msg_from=";
		url+=BloodApp.getInstance().getCCUser().Username;
		url+="&";
		url+="msg_username=";
		url+=mMobile;
		url+="&";
		url+="msg_title=";
		url+=URLEncoder.encode(title);
		url+="&";
		url+="msg_callback_1=";
		url+=URLEncoder.encode(callback_1);
		url+="&";
		url+="msg_cb_title_1=";
		url+=URLEncoder.encode(cb_title_1);
		
		UrlQueryOperation operation = new UrlQueryOperation(url, new BaseHttpRequest.Callback() 
		{
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, Result result) {
				try {
					QueryResult info = (QueryResult) result.getData();
					if("success".equals(info.status))
					{
						// Passing 0 always lands in state 0, whatever mState was.
						change2State_before(0);
						resetFragment();
					}
					else operationExecutedFailed(operation, null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
				showToast(R.string.bbs_create_failed);
				change2State_before(0);
			}
		});
		getScheduler().sendBlockOperation(getActivity(), operation, "正在刷新");
	}

	/**
	 * A continued load starts at the current item count; for example, 40 loaded items make the
	 * next request start at 40. Otherwise the load starts at 0, and append only chooses between
	 * the loading status and the refreshing label.
	 */
	@Override
	protected void loadDataList(boolean continueLoad, boolean append) {
		final int startNum;
		if (continueLoad) {
			startNum = mDataArray.size();
		}
		else {
			if (!append) {
				startNum = 0;
				setListStatus(ListStatus.STATE_LOADING);
			}
			else {
				startNum = 0;
				setListStatus(ListStatus.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
			}
		}

		BaseHttpRequest operation = getLoadDataWebOperation(startNum, getBatchSize());
		getScheduler().sendOperation(operation);
	}

	/**
	 * Always true, so refreshListView always applies the page-size rule to load-more.
	 */
	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

}
