/*
 * Shows an emotion measurement result passed in through intent extras, lets the user share it or
 * open the emotion history list, and offers a once-per-day coin reward. The reward button sends
 * the user to login when no username is set; otherwise takeCoin posts an AddCoinRequest. On
 * success it updates the user's coins, records an "emoCoin" marker and calls updateCoinState,
 * which hides the button once hasGainCoinToday reports the coin taken.
 */
package comm.cchong.Measure.emoface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

public class EmokitResultActivity extends CCSupportNetworkActivity {

	private String mStrEmoStory;
	private String mStrEmoIconDesc;
	private String mStrEmoIconDetail;
	private String mStrEmoContent;
	private String mStrEmoIcon;
	
	private TextView mViewEmoStory;
	private TextView mViewEmoIconDesc;
	private TextView mViewEmoIconDetail;
	private TextView mViewEmoContent;
	private WebImageView mImageViewIcon;
	
    private View mCoinRect;
	private TextView mCoinTxt;
    
    private View mTakeBtn;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// The layout is set here rather than by annotation, and it must come before any
		// findViewById below.
		setContentView(R.layout.activity_result_emokit);
		
        setTitle(getResources().getString(R.string.cc_data_emo));
        
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	gotoShareApp();
            }
        });
		
		getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_bar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NV.o(EmokitResultActivity.this, EmoListActivity.class);
            }
        });
		
		// Tapping the emotion text opens the same history list as the title image button.
		findViewById(R.id.image_emo_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NV.o(EmokitResultActivity.this, EmoListActivity.class);
            }
        });
		
		// A missing extra yields null for that string.
		mStrEmoStory = getIntent().getStringExtra("story");
		mStrEmoIconDesc = getIntent().getStringExtra("icon_desc");
		mStrEmoIconDetail = getIntent().getStringExtra("icon_detail");
		mStrEmoContent = getIntent().getStringExtra("emo_content");
		mStrEmoIcon = getIntent().getStringExtra("icon");
		
		mViewEmoStory = (TextView) findViewById(R.id.image_emo_story);
		mViewEmoIconDesc = (TextView) findViewById(R.id.image_emo_desc);
		mViewEmoIconDetail = (TextView) findViewById(R.id.image_emo_detail);
		mViewEmoContent = (TextView) findViewById(R.id.image_emo_content);
		mImageViewIcon = (WebImageView) findViewById(R.id.image_emo_icon);
		
		mViewEmoStory.setText(mStrEmoStory);
		mViewEmoIconDesc.setText(mStrEmoIconDesc);
		mViewEmoIconDetail.setText(mStrEmoIconDetail);
		mViewEmoContent.setText("您的情绪：" + mStrEmoContent);
		mImageViewIcon.setImageURL(mStrEmoIcon, this);
		
		mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
		
		// bShowCoinArea is declared further down, but its initializer has already run at
		// construction, so it is true here.
		if (bShowCoinArea) {
			mCoinRect.setVisibility(View.VISIBLE);
		} else {
			mCoinRect.setVisibility(View.GONE);
		}
		
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null username counts as logged out.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(EmokitResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });
		
		// Runs after mTakeBtn and mCoinTxt are looked up, since it writes to both.
		updateCoinState();
		
		initShareData();
	}
	
	private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, comm.cchong.BloodAssistant.network.BaseHttpRequest.Result result) {
                // The cast assumes AddCoinRequest delivers an AddCoinResult as its data.
                AddCoinRequest.AddCoinResult r = (AddCoinRequest.AddCoinResult)result.getData();
                if("success".equals(r.status)) {
                	AddCoinRequest.CoinToash_show(EmokitResultActivity.this, r.add_coin);
                    UserInfo u = BloodApp.getInstance().getCCUser();
                    // The server's coin total replaces the local one, and the updated user is
                    // passed back to setCCUser.
                    u.Coin = r.coin;
                    BloodApp.getInstance().setCCUser(u);
                    
                    // Writes under the same "emoCoin" key that updateCoinState passes to
                    // hasGainCoinToday, so the refresh that follows hides the button.
                    BodyCheckStore.writeData(EmokitResultActivity.this, "emoCoin", "1");
                    
                    updateCoinState();
                } else {
                    // Any status other than "success" shows the server's message instead.
                    EmokitResultActivity.this.showToast(r.msg);
                }
            }
        };

        UserInfo u = BloodApp.getInstance().getCCUser();
        // Sends the current credentials and coin count with the "emoCoin" tag; the other arguments
        // go to AddCoinRequest as given.
        AddCoinRequest request = new AddCoinRequest(u.Username, u.Password, "3", u.Coin, "emoCoin", listener);
        RequestSender sender = new RequestSender(this);
        // sendBlockOperation runs the request while showing the stepcounter_taking_coin string.
        sender.sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }
	
	private void updateCoinState() {
		// When a coin was already taken today, the button is hidden and the text says so;
		// otherwise the button shows next to the task-done text.
		if (BodyCheckStore.hasGainCoinToday(this, "emoCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}
	
	private boolean bShowCoinArea = true;

	/**
	 * Builds the same title and brief as initShareData and opens the share dialog; both embed
	 * mStrEmoContent as received.
	 */
	protected void gotoShareApp() {
        String sTitle = "我现在的情绪为 " + mStrEmoContent + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
        String sShareBrief = "手机可以量情绪了!我现在的情绪为 " + mStrEmoContent + "~";
        ShareHelper.initDlg(EmokitResultActivity.this, "分享情绪测试结果", sTitle, sShareBrief,getString(R.string.share_result), sShareBrief, sTitle);
    }
	
	/**
	 * Called once at creation to set up the share layout with the result text.
	 */
	protected void initShareData() {
        String sTitle = "我现在的情绪为 " + mStrEmoContent + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
        String sShareBrief = "手机可以量情绪了!我现在的情绪为 " + mStrEmoContent + "~";
        ShareHelper.initLayout(this, sTitle, sShareBrief,sShareBrief, sTitle);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
}
