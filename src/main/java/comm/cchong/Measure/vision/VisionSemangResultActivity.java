/*
 * Shows the color vision test outcome from the intent extras "value", "key" and "answer": the
 * score, a normal or abnormal label, a text chosen by score, and one dot per step. It also offers
 * a daily coin reward to logged-in users and fills the share layout and share dialog from the
 * score. A history graph of "visionSemang" records is embedded, and a news list loads after a
 * short delay. Coin state lives in BodyCheckStore records under "visionSemangCoin", which
 * updateCoinState reads after each change.
 */
package comm.cchong.Measure.vision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class VisionSemangResultActivity extends CCSupportNetworkActivity {
	// header info
	private TextView mBpmText;
	private TextView mBpmText2;
	private TextView mResultTxt;
	private TextView mCoinTxt;

	// store the answer and calc the result
	private int mScore = 0;
	/**
	 * Entry i is the answer to picture i in mImageArray; 0 is drawn with the unanswered dot.
	 */
	private int[] mAnswerArray = new int[5];
	private String[] mImageArray = new String[5];

	// data view
	private ListView mListView;

	private ViewGroup[] mStepArray = new ViewGroup[5];
	static private int[] mStepTopIds = {
			R.id.semang_step_1_top,
			R.id.semang_step_2_top,
			R.id.semang_step_3_top,
			R.id.semang_step_4_top,
			R.id.semang_step_5_top,};

	// coin task
	private View mTakeBtn;


	// implement the parent class
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setContentView(R.layout.activity_result_semang);

		setTitle(getResources().getString(
				R.string.cc_measure_check_semang_result_title));
		
		this.getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShareApp();
			}
		});
		

		// get data from the previous activity
		mScore = getIntent().getIntExtra("value", 0);
		// These keys must match the ones the test fragment puts into its result intent.
		mImageArray = getIntent().getStringArrayExtra("key");
		mAnswerArray = getIntent().getIntArrayExtra("answer");

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mBpmText2 = (TextView) findViewById(R.id.bmp_info2);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mTakeBtn = findViewById(R.id.coin_gain); // get coin button
		mCoinTxt = (TextView) findViewById(R.id.coin_info); // coin info

		mBpmText.setText("" + mScore);
		// Same rule as the test: only 100 counts as normal.
		if (mScore == 100) {
			mBpmText2.setText(getResources().getString(R.string.cc_data_normal));
		} else {
			mBpmText2.setText(getResources().getString(R.string.cc_data_disnormal));			
		}
		mResultTxt.setText(getStrByScore(mScore));

		// update result view;
		for (int i = 0; i < mStepTopIds.length; ++i) {
			mStepArray[i] = (ViewGroup) findViewById(mStepTopIds[i]);
			ImageView image = (ImageView) mStepArray[i].getChildAt(0);
			if (image == null)
				continue;

			if (VisionSemangFragment.isIntEqualString(mImageArray[i], mAnswerArray[i])) {
				image.setImageResource(R.drawable.dot_steps_right);
			} else if (mAnswerArray[i] == 0) {
				image.setImageResource(R.drawable.dot_steps_current);
			} else {
				image.setImageResource(R.drawable.dot_steps_wrong);
			}
		}

		// update coin share layout
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user with no username is sent to the login screen with a prompt instead of
				// requesting coins.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.o(
							VisionSemangResultActivity.this,
							CChongLoginActivity40.class,
							"z13",
							getResources().getString(
									R.string.cc_coin_login_to_gain_coins));
					return;
				}

				takeCoin();
			}
		});


		// update coin state, data record history and update share layout
		updateCoinState();
		initShareData();

		// for the data record view
		HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("visionSemang");
		fragment.setTypeList(typeList);
		fragment.setShowList(false);
		fragment.setShowTitlebar(false);
		fragment.setRedMode(false);

		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(VisionSemangResultActivity.this);
			}
		});

		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		
		// Posting to the main looper with a 10 ms delay lets onContinueCreate return before the
		// news list and health plan load.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsListLoader.getList(VisionSemangResultActivity.this, mListView);
				
				// 下一步推荐预加载
				HealthPlanMenu.init_default(VisionSemangResultActivity.this);
				HealthPlanMenu.init_title(VisionSemangResultActivity.this);
			}
		}, 10);
}

	/**
	 * Scores arrive in steps of 20, so 100, 80 and 60 get their own texts, while 40, 20 and 0
	 * share one. Any other value, such as 90, gives an empty string.
	 */
	private String getStrByScore(int score) {
		String strScore = "";

		if (score == 100) {
			strScore = getResources().getString(
					R.string.cc_measure_check_semang_score_100);
		} else if (score == 80) {
			strScore = getResources().getString(
					R.string.cc_measure_check_semang_score_80);
		} else if (score == 60) {
			strScore = getResources().getString(
					R.string.cc_measure_check_semang_score_60);
		} else if (score <= 40) {
			strScore = getResources().getString(
					R.string.cc_measure_check_semang_score_40);
		}

		return strScore;
	}

	private String getShortResultTxt(int score) {
		// 100 gives the "have none" text; any lower score gives the "had" text.
		return (score == 100)  ? 
							getResources().getString(R.string.cc_measure_check_semang_have_none) : 
							getResources().getString(R.string.cc_measure_check_semang_had);
	}

	//分享内容;	
	//subject for short msg
	//     	body for long msg
	private String get_subject_en() {
		// The subject is the short result text alone, which get_content_en also reuses.
		return getShortResultTxt(mScore);
	}
	
	private String get_content_short() {
		return "手机可以量色盲了! 小伙伴们也用手机测测吧~";
	}
	
	private String get_content_long() {
		return getShortResultTxt(mScore)+";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}
	
	private String get_content_en() {
		return get_subject_en() + ";\n"+ this.getString(R.string.cc_measure_result_share_try)+ "\n #health @VitalsTracker\n"; 
	}
	
	/**
	 * Sends a blocking add-coin request for task "visionSemangCoin" with the user's stored name,
	 * password and coin count. A "success" status shows the coins gained, saves the new total on
	 * the user, writes a record and refreshes the button; any other status shows the server's
	 * message.
	 */
	private void takeCoin() {
		ToastErrorListener listener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender,
					BaseHttpRequest.Result result) {
				AddCoinRequest.AddCoinResult addCoinResult = (AddCoinRequest.AddCoinResult) result.getData();
				if ("success".equals(addCoinResult.status)) {
					AddCoinRequest.CoinToash_show(
							VisionSemangResultActivity.this,
							addCoinResult.add_coin);
					UserInfo userInfo = BloodApp.getInstance().getCCUser();
					userInfo.Coin = addCoinResult.coin;
					BloodApp.getInstance().setCCUser(userInfo);

					// updateCoinState looks up this record through hasGainCoinToday, so the button
					// hides right after.
					BodyCheckStore.writeData(
							VisionSemangResultActivity.this,
							"visionSemangCoin", "1");
					updateCoinState();
				} else {
					showToast(addCoinResult.msg);
				}
			}
		};
		UserInfo userInfo = BloodApp.getInstance().getCCUser();
		AddCoinRequest taskRequest = new AddCoinRequest(userInfo.Username,
				userInfo.Password, "3",
				userInfo.Coin, "visionSemangCoin", listener);
		new RequestSender(this).sendBlockOperation(this, taskRequest,
				getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Once today's coin record exists, the take button is hidden and the already-gained text
	 * shows; otherwise the button shows with the task-done text.
	 */
	private void updateCoinState() {
		if (BodyCheckStore.hasGainCoinToday(VisionSemangResultActivity.this,
				"visionSemangCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}
	

	/**
	 * Opens a share dialog with the same four texts that initShareData puts into the inline share
	 * layout, plus a fixed title.
	 */
	protected void gotoShareApp() {
		String title = "分享色盲测试信息";
		
		String subStr = get_content_long();
		String descStr = get_content_short();
		String subject = get_subject_en();
		String bodyStr = get_content_en();
		ShareHelper.initDlg(this, title, subStr, descStr, getString(R.string.share_result), subject, bodyStr);
	}

	protected void initShareData() {
		String subStr = get_content_long();
		String descStr = get_content_short();
		String subject = get_subject_en();
		String bodyStr = get_content_en();

		ShareHelper.initLayout(this, subStr, descStr, subject, bodyStr);
	}
}
