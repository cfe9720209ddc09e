/*
 * Shows one blood pressure reading, passed in as the "high", "low" and "average_hr" intent extras.
 * BloodPressureUtils.getBloodPressLevel classifies the reading, and the short and long verdict
 * strings are chosen from that level. onContinueCreate reads the extras, binds views, sets up the
 * optional coin and calibration areas, prepares share text and configures the embedded history
 * graph. onResume draws the value, the arc animation and the verdicts. The coin button either
 * opens login or sends AddCoinRequest. On success that request updates the cached user, records
 * today's gain under "bloodPressureCoin" and refreshes the coin area through updateCoinState.
 */
package comm.cchong.Measure.bloodpressure;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcViewNew;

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
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.HealthPlanMenu;
import comm.cchong.Measure.MeasureFixByHandActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.login.UserLoginChecker;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;

public class BloodPressureResultActivity extends CCSupportNetworkActivity {
	private TextView mResultShort;
	private TextView mResultLong;

	private TextView mBmpTextPressureAll;

	private ArcViewNew mResultArcView;

	/**
	 * These defaults are overwritten in onContinueCreate, where a missing "high" or "low" extra
	 * becomes 0 rather than these values.
	 */
	private int nHighBloodPressure = 110, nLowBloodPressure = 70;
	private int nHeartReate_average = 70;
	private ListView mListView;

	private View mCoinRect;
	private View mTakeBtn;
	private TextView mCoinTxt;
	/**
	 * Set from the "showCoin" extra, which defaults to true. It hides the whole coin area when
	 * false.
	 */
	private boolean bShowCoinArea = true;

	private View mFixBtn;
	private TextView mFixInfo;
	/**
	 * Set from the "showFix" extra, which defaults to false. It controls the calibration button
	 * and its info text.
	 */
	private boolean bShowFix = false;

	/**
	 * Maps a level constant to its long verdict string resource. Any level not listed gives -1.
	 */
	private int getLongResourceIDByLevel(int nLevel) {
		int nResId = -1;
		switch (nLevel) {
			case BloodPressureUtils.BLOOD_PRESSURE_LOW:
				nResId = R.string.long_result_blood_one;
				break;

			case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
				nResId = R.string.long_result_blood_two;
				break;

			case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
				nResId = R.string.long_result_blood_three;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
				nResId = R.string.long_result_blood_four;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
				nResId = R.string.long_result_blood_five;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
				nResId = R.string.long_result_blood_six;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
				nResId = R.string.long_result_blood_seven;
				break;
				
			default:
				break;
		}
		
		return nResId;
	}
	
	/**
	 * Same level mapping as the long version, but for the short verdict strings shown at the top
	 * and used in share text.
	 */
	private int getShortResourceIDByLevel(int nLevel) {
		int nResId = -1;
		switch (nLevel) {
			case BloodPressureUtils.BLOOD_PRESSURE_LOW:
				nResId = R.string.short_result_blood_one;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
				nResId = R.string.short_result_blood_two;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
				nResId = R.string.short_result_blood_three;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
				nResId = R.string.short_result_blood_four;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
				nResId = R.string.short_result_blood_five;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
				nResId = R.string.short_result_blood_six;
				break;
				
			case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
				nResId = R.string.short_result_blood_seven;
				break;
				
			default:
				break;
		}
		
		return nResId;
	}

	/**
	 * English share body: the subject, the short verdict, an invitation line and a trailing
	 * hashtag line, separated by ";\n".
	 */
	private String get_content_en() {
		int nLevel = BloodPressureUtils.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
		String content_en = get_subject_en() + ";\n"
		                + getString(getShortResourceIDByLevel(nLevel)) + ";\n"
		                + getString(R.string.cc_measure_result_share_try) + "\n";
		
		content_en += " #health @ExampleApp\n";

		return content_en;
	}
	
	/**
	 * Chinese long share text: the reading as high/low, the short verdict and a fixed invitation
	 * with hashtag.
	 */
	private String get_content_long() {
		int nLevel = BloodPressureUtils.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
		return "我的血压 " + nHighBloodPressure + "/"
		                + nLowBloodPressure + "," + getResources().getText(getShortResourceIDByLevel(nLevel)) + ";"
		                + "小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_short() {
		return "手机可以量血压了!" + "我的血压是 " + nHighBloodPressure + "/" + nLowBloodPressure + "~";
	}

	/**
	 * The reading is formatted with a space after the slash, for example "120/ 80".
	 */
	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_bp_is)
		                + " " + nHighBloodPressure + "/ " + nLowBloodPressure;
	}

	/**
	 * The listener shows the server message when the status is not "success". On success it shows
	 * the added coins, copies the new total into the cached user, writes the "bloodPressureCoin"
	 * record and refreshes the button. The request sends the user's credentials, the amount "5",
	 * the current coin count and the same key, and blocks with a progress message.
	 */
	private void takeCoin() {
		ToastErrorListener listener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(
			                BaseHttpRequest request, BaseHttpRequest.Result result) {
				
				AddCoinRequest.AddCoinResult data = (AddCoinRequest.AddCoinResult) result.getData();
				
				if (!"success".equals(data.status)) {
					BloodPressureResultActivity.this.showToast(data.msg);
				} else {
					AddCoinRequest.CoinToash_show(
					                BloodPressureResultActivity.this,
					                data.add_coin);
					
					UserInfo userInfo = BloodApp.getInstance().getCCUser();
					userInfo.Coin = data.coin;
					BloodApp.getInstance().setCCUser(userInfo);			
					BodyCheckStore.writeData(BloodPressureResultActivity.this, "bloodPressureCoin", "1");
					
					updateCoinState();
				}
				
			}
		};
		
		UserInfo user = BloodApp.getInstance().getCCUser();
		AddCoinRequest Request = new AddCoinRequest(
		                user.Username, user.Password, "5", 
		                user.Coin, "bloodPressureCoin", listener);
		
		new RequestSender(this).sendBlockOperation(this, Request, getString(R.string.stepcounter_taking_coin));
	}
	
	/**
	 * Uses the same "bloodPressureCoin" key that takeCoin writes, so a successful gain hides the
	 * button for the rest of the day.
	 */
	private void updateCoinState() {
		if (BodyCheckStore.hasGainCoinToday(this, "bloodPressureCoin")) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}

	/**
	 * 打开分享对话框
	 */
	protected void gotoShareApp() {
		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();
		
		ShareHelper.initDlg(BloodPressureResultActivity.this, 
		                "分享血压测量信息", content_long, content_short, getString(R.string.share_result),
		                subject_en, content_en);
	}
	
	/**
	 * Builds the same four strings as gotoShareApp, but fills the in-page share layout instead of
	 * opening a dialog.
	 */
	protected void initShareData() {
		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();
		
		ShareHelper.initLayout(BloodPressureResultActivity.this, content_long, 
		                content_short, subject_en, content_en);
			
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setContentView(R.layout.activity_result_blood_pressure);
		setTitle(getResources().getString(R.string.cc_measure_bloodpress_result));
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShareApp();
			}
		});
		
		// Extras are read here and used later by onResume, the share text and the calibration
		// button.
		nHighBloodPressure = getIntent().getIntExtra("high", 0);
		nLowBloodPressure = getIntent().getIntExtra("low", 0);
		nHeartReate_average = getIntent().getIntExtra("average_hr",70);
		bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
		bShowFix = getIntent().getBooleanExtra("showFix", false);

		mResultShort = (TextView) findViewById(R.id.result_short_string);
		mResultLong = (TextView) findViewById(R.id.result_long_string);
		mBmpTextPressureAll = (TextView) findViewById(R.id.result_value);
		mResultArcView = (ArcViewNew) findViewById(R.id.arc_view_result);
		mCoinRect = findViewById(R.id.coin_rect);
		mTakeBtn = findViewById(R.id.coin_gain);
		mCoinTxt = (TextView) findViewById(R.id.coin_info);
		
		if (bShowCoinArea) {
			mCoinRect.setVisibility(View.VISIBLE);
		} else {
			mCoinRect.setVisibility(View.GONE);
		}
		
		mFixBtn = findViewById(R.id.btn_fix);
		mFixInfo = (TextView) findViewById(R.id.fix_info);
		
		// When the stored "cc3" value is empty the info text is hidden. Otherwise it names the
		// current user, or three spaces if the name is empty, together with the stored "cc4"
		// value.
		if (bShowFix) {
			String xuyazhiInfo = "";
			xuyazhiInfo = PreferenceUtils.get(this,
									"cc3", "");		
			if(TextUtils.isEmpty(xuyazhiInfo)){
				mFixInfo.setVisibility(View.GONE);
			}else{

				String strname = BloodApp.getInstance().getCCUser().Username;
				String lowXuya = PreferenceUtils.get(this, "cc4", "");
				if(TextUtils.isEmpty(strname)){
					strname = "   ";
				}				
				mFixInfo.setText(getString(R.string.jiaozhun_base_data)+strname+" : "+lowXuya+getString(R.string.jiaozhun_base_if_you_not)+" "+strname+getString(R.string.jiaozhun_base_jiaozhun_for_youself));
			}
			

			// Requires a logged-in user, then opens the manual calibration screen with the average
			// heart rate and closes this result screen.
			mFixBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					if(UserLoginChecker.checkUser(BloodPressureResultActivity.this)){
						NV.o(BloodPressureResultActivity.this, MeasureFixByHandActivity.class, 
									"average_hr", nHeartReate_average);
						finish();
					}
				}
			});
		} else {
			mFixInfo.setVisibility(View.GONE);
			mFixBtn.setVisibility(View.GONE);
		}

		// Loads the digital font from assets for the numeric reading.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mBmpTextPressureAll.setTypeface(font);

		// A user with no name is sent to login with a prompt message. Otherwise the coin request
		// is sent.
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = BloodApp.getInstance().getCCUser();
				if(TextUtils.isEmpty(userInfo.Username)){
					NV.o(BloodPressureResultActivity.this, CChongLoginActivity40.class, 
							"z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));					
				} else {
					takeCoin();
				}
			}
		});
		
		// When "goDataList" is true, the screen finishes itself 100 ms after creation, while the
		// rest of the setup below still runs.
		final boolean goDataList = getIntent().getBooleanExtra("goDataList", false);
		
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (goDataList) {
					finish();
				}
			}
		}, 100);
		
		// Runs after the coin views are bound, so the button reflects whether today's coin was
		// already taken.
		updateCoinState();
		initShareData();
		
		{
			// The graph fragment comes from the layout. It is limited to "bloodPressure" records,
			// with its list, title bar and red mode turned off.
			HistoryGrapFragment f =(HistoryGrapFragment) 
					getSupportFragmentManager().findFragmentById(R.id.list_fragment);

			ArrayList<String> list = new ArrayList<String>();
			list.add("bloodPressure");
			f.setTypeList(list);
			
			f.setShowList(false);
			f.setShowTitlebar(false);
			f.setRedMode(false);
			
			// Tapping the data title opens the full blood pressure history.
			findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BloodPressureResultActivity
					                .this);
				}
			});
			
			mListView = (ListView) findViewById(R.id.listViewNews);
			mListView.setFocusable(false);
			
            Looper mLooper = Looper.getMainLooper();
    		Handler mHandler_Status = new Handler(mLooper);
    		// Posted 10 ms later on the main looper, so the news list and health plan menu load
    		// after onContinueCreate returns.
    		mHandler_Status.postDelayed(new Runnable(){
    			@Override public void run(){
        			NewsListLoader.getList(BloodPressureResultActivity.this, mListView);
        			HealthPlanMenu.init_default(BloodPressureResultActivity.this);
        			HealthPlanMenu.init_title(BloodPressureResultActivity.this);
    			}
    		},10);
		}
	}

	/**
	 * Runs on every resume, so the value text, arc animation and verdicts are redrawn each time
	 * the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		int nlevel = BloodPressureUtils.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
		mBmpTextPressureAll.setText(nHighBloodPressure + "/" + nLowBloodPressure);

		// Maps 0 to 200 onto a 270-degree sweep starting at 135 with integer division. For
		// example, 120 gives 135 + 32400 / 200 = 297, and 0 gives 135.
		int degreeTo = 135 + 270 * nHighBloodPressure / 200;
		// Above 200 the end is held at the value for 200 (405).
		if (nHighBloodPressure > 200) {
			degreeTo = 135 + 270;
		}

		// 设置动画
		mResultArcView.setDegreeFrom(135); // 起始角度
		mResultArcView.setDegreeTo(degreeTo); // 终点角度
		mResultArcView.startAnim();

		// 设置检测结果:低血压、正常血压、高血压
		mResultShort.setText(getResources().getText(getShortResourceIDByLevel(nlevel)));
		mResultLong.setText(getResources().getText(getLongResourceIDByLevel(nlevel)));
	}
}
