/*
 * Shows a finished vision test result: the decimal score from the "value" extra, a normal or
 * myopia label, advice chosen by score band, and a lens-degree hint. It also offers a once-a-day
 * coin reward for logged-in users. Share texts are built from the score. A history chart of
 * "visionValue" records is shown, and a news list loads just after creation. Every text method
 * reads mScore, so it needs onContinueCreate to have set it.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsListLoader;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.HealthPlanMenu;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;

public class VisionValueResultActivity extends CCSupportNetworkActivity {

	private TextView mBpmText;
	private TextView mBpmText2;
	private TextView mResultTxt;

	private View mTakeBtn;

	private View mCoinRect;
	private TextView mCoinTxt;

	private ListView mListView;

	/**
	 * Decimal score from the "value" extra. It is 0.0 when the extra is missing.
	 */
	private float mScore = 0.0f;
	
	/**
	 * Comes from the "showCoin" extra, default true. False hides the whole coin area.
	 */
	private boolean bShowCoinArea = true;

	/**
	 * Descending thresholds: the first band the score reaches wins. For example, 0.55 fails 1.0,
	 * 0.8 and 0.6, then meets 0.5 and returns the _200 text. A score of 1.0 or more gives an empty
	 * string; below 0.10 gives the _1000 text.
	 */
	private String getGlassesDegree(float score) {
		if (score >= 1.0f)
			return "";
		else if (score >= 0.8f)
			return getString(R.string.cc_measure_vision_result_100);
		else if (score >= 0.6f)
			return getString(R.string.cc_measure_vision_result_150);
		else if (score >= 0.5f)
			return getString(R.string.cc_measure_vision_result_200);
		else if (score >= 0.4f)
			return getString(R.string.cc_measure_vision_result_250);
		else if (score >= 0.3f)
			return getString(R.string.cc_measure_vision_result_350);
		else if (score >= 0.25f)
			return getString(R.string.cc_measure_vision_result_400);
		else if (score >= 0.2f)
			return getString(R.string.cc_measure_vision_result_450);
		else if (score >= 0.15f)
			return getString(R.string.cc_measure_vision_result_500);
		else if (score >= 0.12f)
			return getString(R.string.cc_measure_vision_result_600);
		else if(score >= 0.10f)
			return getString(R.string.cc_measure_vision_result_650);
		else
			return getString(R.string.cc_measure_vision_result_1000);
	}

	/**
	 * At 1.0 or more, returns the no-glasses text. Below that, joins the degree label with
	 * getGlassesDegree.
	 */
	private String getShortResultTxt(float score) {
		if (score >= 1.0f)
			return getString(R.string.cc_measure_vision_result_need_no_ware);
		else
			return getString(R.string.cc_measure_vision_result_degree_is)+" " + getGlassesDegree(score);
	}

	/**
	 * A header with the score and the short result, then one advice text by band: 1.0 and up, 0.6
	 * to below 1.0, 0.2 to below 0.6, and below 0.2. For example, 0.4 gets the _result_2 text.
	 */
	private String getStrByScore(float score) {
		String str = getString(R.string.cc_measure_vision_result_your_vision) + " " + score + "，" + getShortResultTxt(mScore) + "\n\n";
		
		if(score >= 1.0f)
			return str + getResources().getString(R.string.cc_measure_vision_value_result_10);
		else if(score >= 0.6f)
			return str + getResources().getString(R.string.cc_measure_vision_value_result_6);
		else if(score >= 0.2f)
			return str + getResources().getString(R.string.cc_measure_vision_value_result_2);
		else
			return str + getResources().getString(R.string.cc_measure_vision_value_result_0);			
	}

	private String get_content_en() {
		return get_subject_en()+";\n" + getShortResultTxt(mScore) + ",\n"
				+ getString(R.string.cc_measure_result_share_try) + "\n #health @SampleHealthApp\n";
	}

	private String get_content_long() {
		return "我的视力是 " + mScore + ","+ getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_short() {
		return "手机可以查视力了!" + "我的视力是 " + mScore;
	}

	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_eye_is) + " " + mScore;
	}
	
	/**
	 * Claims the vision coin reward with the cached user's credentials, through a blocking request
	 * that shows a progress message.
	 */
	private void takeCoin(){
		class CoinCallback extends ToastErrorListener {
			public CoinCallback(Context context) {
				super(context);
			}

			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender,
					BaseHttpRequest.Result result) {

				AddCoinRequest.AddCoinResult rst = (AddCoinRequest.AddCoinResult) result.getData();

				// A status other than "success" only shows the server's message; nothing is stored
				// and the button stays.
				if(!("success".equals(rst.status))){
					VisionValueResultActivity.this.showToast(rst.msg);
				}
				else {
					AddCoinRequest
							.CoinToash_show(VisionValueResultActivity.this, rst.add_coin);
					UserInfo info = BloodApp.getInstance().getCCUser();
					// Keeps the cached user's coin total in step with the server reply.
					info.Coin = rst.coin;
					BloodApp.getInstance().setCCUser(info);						
					
					// hasGainCoinToday checks this record, so it must be written before
					// updateCoinState runs to hide the button.
					BodyCheckStore.writeData(VisionValueResultActivity.this,
							"visionValueCoin", "1");
					
					updateCoinState();
				}
			}
		}
		
		UserInfo info = BloodApp.getInstance().getCCUser();

		AddCoinRequest req = new AddCoinRequest(info.Username,
				info.Password, "3", info.Coin, "visionValueCoin", new CoinCallback(VisionValueResultActivity.this));
		RequestSender requestSender = new RequestSender(this);
		requestSender.sendBlockOperation(this, req, getString(R.string.stepcounter_taking_coin));	
	}

	/**
	 * Shows the claim button only when no "visionValueCoin" record exists for today.
	 */
	private void updateCoinState(){
		if(BodyCheckStore.hasGainCoinToday(this, "visionValueCoin")){
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		}else{
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}		
	}
	
	/**
	 * Builds the same four texts as initShareData, but opens a share dialog with a title.
	 */
	protected void gotoShareApp() {

		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();		

		ShareHelper.initDlg(this, "分享视力测试信息", content_long, content_short,
				getString(R.string.share_result), subject_en, content_en);
	}
	
	protected void initShareData() {
		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();
		ShareHelper.initLayout(this, content_long, content_short, subject_en,
				content_en);
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_vision_value);

		setTitle(getResources().getString(R.string.cc_measure_vision_value_result_title));
		
		getCCSupportActionBar().setNaviBtn(
				getResources().getString(R.string.share),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						gotoShareApp();
					}
		});
		
		// Both extras have defaults, so the screen still opens without them; a missing score shows
		// as 0.0.
		mScore = this.getIntent().getFloatExtra("value", 0.0f);
		bShowCoinArea = this.getIntent().getBooleanExtra("showCoin", true);

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mBpmText2 = (TextView) findViewById(R.id.bmp_info2);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mTakeBtn=findViewById(R.id.coin_gain);
		mCoinTxt=(TextView)findViewById(R.id.coin_info);
		mCoinRect = findViewById(R.id.coin_rect);
		
		if(bShowCoinArea)
			mCoinRect.setVisibility(View.VISIBLE);
		else
			mCoinRect.setVisibility(View.GONE);
		
		mBpmText.setText("" + mScore);
		
		// 0.8 is the cut-off for the normal label. getStrByScore and getGlassesDegree use their
		// own bands.
		if (mScore >= 0.8f)
			mBpmText2.setText(getResources().getString(R.string.cc_data_normal));
		else
			mBpmText2.setText(getResources().getString(R.string.cc_measure_vision_value_myopia));		
		
		mResultTxt.setText(getStrByScore(mScore));
		
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Users with an empty username go to login with a prompt. Only logged-in users
				// reach takeCoin.
				if (TextUtils
						.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.o(VisionValueResultActivity.this,
							CChongLoginActivity40.class, "z13", getResources()
									.getString(R.string.cc_coin_login_to_gain_coins));
				} else {		
					takeCoin();
				}
			}
		});
		// Sets the button state once at start, so a reward already claimed today stays hidden.
		updateCoinState();
		initShareData();

		// The chart fragment comes from the layout. It is limited to "visionValue", the type the
		// test fragment stores, with its list and title bar hidden.
		HistoryGrapFragment frag = (HistoryGrapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);

		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("visionValue");
		frag.setTypeList(typeList);
		frag.setShowList(false);
		frag.setShowTitlebar(false);
		frag.setRedMode(false);
		
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HistoryGrapActivity.openHistoryGrapActivity_VisionValue(VisionValueResultActivity.this);
			}
		});

		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);

		// News and health plan loading are posted 10 ms later on the main thread, so they run
		// after onContinueCreate returns.
		Handler autoPosHandler = new Handler(Looper.getMainLooper());
		autoPosHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsListLoader.getList(VisionValueResultActivity.this, mListView);
				
				HealthPlanMenu.init_default( VisionValueResultActivity.this);				
				HealthPlanMenu.init_title(VisionValueResultActivity.this);
			}
			}, 10);
	}	
}
