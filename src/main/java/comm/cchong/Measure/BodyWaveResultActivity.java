/*
 * Shows the result of a quick body check from values passed in the intent: blood pressure, heart
 * rate, oxygen, a "k" value, a pulse wave, and heart-rate samples that are sent to a server for an
 * emotion rating. onContinueCreate reads the extras and fills the value and description views. It
 * works out a coin reward from which coin keys BodyCheckStore already holds for today, starts the
 * emotion request, prepares share text and configures the embedded history chart. The emotion
 * reply is stored as an "emo" record; in emokit mode a second request opens a detail screen and
 * closes this one. Taking coins calls the server and, on success, marks all six coin keys as done
 * for today.
 */
package comm.cchong.Measure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.WaveView;

import comm.cchong.BBS.News.NewsListLoader;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapActivity;
import comm.cchong.DataRecorder.MPChart.HistoryGrapFragment;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.HealthPlanMenu;
import comm.cchong.Measure.bloodpressure.BloodPressureUtils;
import comm.cchong.Measure.emoface.EmoModInfoRequest;
import comm.cchong.Measure.emoface.EmoRateRequest;
import comm.cchong.Measure.emoface.EmokitResultActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.login.UserLoginChecker;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;

public class BodyWaveResultActivity extends CCSupportNetworkActivity {
	private TextView mBloodPressValue;

	private TextView mHeartRateValue;

	private TextView mKKKValue;

	private TextView mOxygenValue;

	private TextView mBloodPressContent;

	private TextView mHeartRateContent;

	private TextView mKKKContent;

	private TextView mOxygenContent;

	private WaveView mWaveView;

	private CheckedTextView mBloodPressCoin;

	private CheckedTextView mHeartRateCoin;

	private CheckedTextView mKKKCoin;

	private CheckedTextView mOxygenCoin;

	private CheckedTextView mWaveCoin;

	private TextView mEmoValue, mEmoContent;

	private CheckedTextView mEmoCoin;

	private View mTakeBtn;
	private View mFixBtn;

	private TextView mFixInfo;
	private TextView mCoinTxt, mCoinDone;
	private ListView mListView;
	/**
	 * The defaults here never reach the screen, because onContinueCreate overwrites every one of
	 * them from intent extras that default to 0. A missing "high" extra shows 0, not 110.
	 */
	private int nHighBloodPressure = 110;
	private int nLowBloodPressure = 70;
	private int nHeartReate = 70;
	/**
	 * Unlike the other values, this one falls back to the current heart rate rather than 0. It is
	 * the value handed to the manual calibration screen.
	 */
	private int nHeartReate_average = 70;
	private int nOxygen = 97;
	private float nK = 0.43f;
	private ArrayList<String> nWave;
	/**
	 * Heart-rate samples from the "emokit" extra. getEmoData sends them for the emotion rating and
	 * keeps them in the stored "emo" record.
	 */
	private ArrayList<Integer> mHr;
	/**
	 * Set only after the server confirms the coin grant. Once it is true, updateCoinState hides
	 * the take button.
	 */
	private boolean mbHadTake = false;
	/**
	 * The sum of coins for categories not yet marked today. It is computed once during creation
	 * and is at most 5 + 5 × 3 = 20.
	 */
	private int mCoinNum = 0;

	/**
	 * When true, a non-empty emotion rating leads straight to the detail request and away from
	 * this screen.
	 */
	private boolean mbEmokitMode = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setContentView(R.layout.activity_body_wave_result);

		setTitle(getString(R.string.cc_bodywave_result));

		getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				gotoShareApp();
			}
		});

		nHighBloodPressure = this.getIntent().getIntExtra("high", 0);
		nLowBloodPressure = this.getIntent().getIntExtra("low", 0);
		nHeartReate = this.getIntent().getIntExtra("hr", 0);
		// If "average_hr" is absent, the fallback is the heart rate already read on the previous
		// line. That ordering is required.
		nHeartReate_average = this.getIntent().getIntExtra("average_hr", nHeartReate);
		nOxygen = this.getIntent().getIntExtra("oxygen", 0);
		nK = this.getIntent().getFloatExtra("k", 0.00f);
		nWave = this.getIntent().getStringArrayListExtra("wave");
		mHr = this.getIntent().getIntegerArrayListExtra("emokit");
		mbEmokitMode = this.getIntent().getBooleanExtra("emokitMode", false);

		mBloodPressValue = (TextView) this.findViewById(R.id.blood_pressure_value);
		mHeartRateValue = (TextView) this.findViewById(R.id.heartrate_value);
		mKKKValue = (TextView) this.findViewById(R.id.kkk_value);
		mOxygenValue = (TextView) this.findViewById(R.id.oxygen_value);

		mBloodPressContent = (TextView) this.findViewById(R.id.blood_pressure_content);
		mHeartRateContent = (TextView) this.findViewById(R.id.heartrate_content);
		mKKKContent = (TextView) this.findViewById(R.id.kkk_content);
		mOxygenContent = (TextView) this.findViewById(R.id.oxygen_content);

		mWaveView = (WaveView) this.findViewById(R.id.cc_value_wave_ppg);

		mEmoValue = (TextView) this.findViewById(R.id.emokit_value);
		mEmoContent = (TextView) this.findViewById(R.id.emokit_content);
		mBloodPressCoin = (CheckedTextView) this.findViewById(R.id.blood_pressure_coin);
		mHeartRateCoin = (CheckedTextView) this.findViewById(R.id.heartrate_coin);
		mKKKCoin = (CheckedTextView) this.findViewById(R.id.kkk_coin);
		mOxygenCoin = (CheckedTextView) this.findViewById(R.id.oxygen_coin);
		mWaveCoin = (CheckedTextView) this.findViewById(R.id.wave_coin);
		mEmoCoin = (CheckedTextView) this.findViewById(R.id.emokit_coin);
		mFixBtn = this.findViewById(R.id.btn_fix);
		mFixInfo = (TextView) findViewById(R.id.fix_info);
		// The calibration note appears only when the "cc3" preference holds text. The note is
		// built from the user name, or three spaces when the name is blank, plus the stored "cc4"
		// value.
		if (TextUtils.isEmpty(PreferenceUtils.get(this, "cc3", ""))) {
			mFixInfo.setVisibility(View.GONE);
		} else {
			String un = BloodApp.getInstance().getCCUser().Username;
			String value = PreferenceUtils.get(this, "cc4", "");
			mFixInfo.setText(getString(R.string.jiaozhun_base_data) + (TextUtils.isEmpty(un) ? "   " : un) + " : "
					+ value + getString(R.string.jiaozhun_base_if_you_not) + " " + (TextUtils.isEmpty(un) ? "   " : un)
					+ getString(R.string.jiaozhun_base_jiaozhun_for_youself));
		}

		mFixBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failed user check does nothing here. On success, the manual calibration screen
				// opens with the average heart rate and this screen finishes.
				if (UserLoginChecker.checkUser(BodyWaveResultActivity.this)) {
					NV.o(BodyWaveResultActivity.this, MeasureFixByHandActivity.class, "average_hr",
							nHeartReate_average);
					finish();
				}
			}
		});
		// This must run after the six coin views are looked up, because it writes the "already
		// gained" label into them. It must also run before updateCoinState, which shows the count.
		mCoinNum = getmCoinNumCheck();

		// One level drives both the short and the long blood pressure text below. Both helpers map
		// the same set of BloodPressureUtils levels.
		int level = BloodPressureUtils.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);

		mBloodPressValue.setText(nHighBloodPressure + "/" + nLowBloodPressure);
		mHeartRateValue.setText("" + nHeartReate);
		mKKKValue.setText("" + nK);
		mOxygenValue.setText("" + nOxygen);

		((View) mBloodPressContent.getParent()).setOnClickListener(mBloodPressureClick);
		((View) mHeartRateContent.getParent()).setOnClickListener(mHeartRateClick);
		((View) mOxygenContent.getParent()).setOnClickListener(mOxygenClick);
		((View) mKKKContent.getParent()).setOnClickListener(mKKKClick);
		((View) mWaveView.getParent()).setOnClickListener(mWaveClick);
		((View) mEmoContent.getParent()).setOnClickListener(mEmoClick);

		// The short verdict and the long explanation are shown on two lines of one view.
		mBloodPressContent.setText(getResources().getText(getShortResourceIDByLevel(level)) + "\n"
				+ getResources().getText(getLongResourceIDByLevel(level)));

		mHeartRateContent.setText(getHeartRateContent(nHeartReate));
		mOxygenContent.setText(getOxygenContent(nOxygen));
		mKKKContent.setText(getKKKContent(nK));

		// Draws the wave samples from the "wave" extra.
		mWaveView.updateVisualizer(nWave);

		mTakeBtn = this.findViewById(R.id.coin_gain);
		mCoinTxt = (TextView) this.findViewById(R.id.coin_info);
		mCoinDone = (TextView) this.findViewById(R.id.coin_info_done);
		mTakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A blank user name counts as logged out, so the login screen opens with a message
				// about gaining coins instead of the request being sent.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV
							.o(BodyWaveResultActivity.this, CChongLoginActivity40.class, "z13",
									getResources().getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}
			}
		});

		// This requires mCoinTxt, which is looked up above. On first display the take button stays
		// visible because mbHadTake is still false.
		this.updateCoinState();

		// query from server.
		getEmoData();

		// The share layout is built from the emotion text as it stands at this moment.
		initShareData();

		// The embedded chart is limited to four measure types and shown without its own list,
		// title bar or red mode.
		HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(
				R.id.list_fragment);
		ArrayList<String> list = new ArrayList<String>();
		list.add("bloodPressure");
		list.add("heartRate");
		list.add("kkk");
		list.add("oxygen");
		fragment.setTypeList(list);
		fragment.setShowList(false);
		fragment.setShowTitlebar(false);
		fragment.setRedMode(false);

		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HistoryGrapActivity.openHistoryGrapActivity_MeasureData(BodyWaveResultActivity.this);
			}
		});

		mListView = (ListView) this.findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		// Posting to the main looper, even with a 10 ms delay, runs the news and health plan
		// loading after onContinueCreate has returned.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				NewsListLoader.getList(BodyWaveResultActivity.this, mListView);

				HealthPlanMenu.init_default(BodyWaveResultActivity.this);
				HealthPlanMenu.init_title(BodyWaveResultActivity.this);
			}
		}, 10);

	}

	/**
	 * Like the listeners below, this one is attached to the parent of the matching content view,
	 * so a tap anywhere on that row opens that measure's history.
	 */
	private View.OnClickListener mBloodPressureClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(BodyWaveResultActivity.this);
		}
	};

	private View.OnClickListener mHeartRateClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			HistoryGrapActivity.openHistoryGrapActivity_HeartRate(BodyWaveResultActivity.this);
		}
	};

	private View.OnClickListener mOxygenClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			HistoryGrapActivity.openHistoryGrapActivity_Oxygen(BodyWaveResultActivity.this);
		}
	};

	private View.OnClickListener mKKKClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			HistoryGrapActivity.openHistoryGrapActivity_KKK(BodyWaveResultActivity.this);
		}
	};

	private View.OnClickListener mWaveClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			NV.o(BodyWaveResultActivity.this, WaveListActivity.class);
		}
	};

	private View.OnClickListener mEmoClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NV.o(BodyWaveResultActivity.this, EmoListActivity.class);

		}
	};

	/**
	 * The samples go to the server as a comma-separated string. For example, the list [72, 75]
	 * prints as "[72, 75]" and becomes "72, 75" once the brackets are removed. On success, a
	 * non-empty main code is turned into localized text; otherwise the text is cleared. The "emo"
	 * record is written in both cases.
	 */
	private void getEmoData() {

		ToastErrorListener listener = new ToastErrorListener(BodyWaveResultActivity.this) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result r) {
				EmoRateRequest.EmoRateResponse resp = (EmoRateRequest.EmoRateResponse) r.getData();

				if (!TextUtils.isEmpty(resp.rc_main)) {
					String str = EmoRateRequest.getStrBy_rc(BodyWaveResultActivity.this, resp.rc_main);
					mEmoContent.setText(str);

					if (mbEmokitMode) {
						// This runs only after mEmoContent is set, because the detail screen
						// receives that text.
						getEmoDetailData(resp.rc_main);
					}
				} else {
					mEmoContent.setText("");
				}

				// The stored value is "main;minor;" followed by the sample list with its brackets,
				// for example "a;b;[72, 75]". The extra field is "type:mobile;".
				BodyCheckStore.writeDataWithExtra(BodyWaveResultActivity.this, "emo", resp.rc_main + ";"
						+ resp.rc_minor + ";" + mHr.toString(), "type:mobile;");
			}
		};

		String str = mHr.toString();
		str = str.replace("[", "");
		str = str.replace("]", "");

		EmoRateRequest req = new EmoRateRequest(str, listener);
		new RequestSender(BodyWaveResultActivity.this).sendOperation(req);

	}

	/**
	 * Only STATUS 0 acts: it opens the emotion detail screen with the story, icon fields and
	 * current emotion text, then finishes this activity. Any other status leaves this screen as it
	 * is.
	 */
	private void getEmoDetailData(String id) {

		ToastErrorListener listener = new ToastErrorListener(BodyWaveResultActivity.this) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result r) {
				EmoModInfoRequest.EmoModInfoResponse resp = (EmoModInfoRequest.EmoModInfoResponse) r.getData();

				if (resp.STATUS == 0) {
					NV.o(BodyWaveResultActivity.this, EmokitResultActivity.class, "story",
							resp.RESULT.getStory(), "icon_desc", resp.RESULT.getIcon_desc(), "icon_detail",
							resp.RESULT.getIcon_detail(), "emo_content", mEmoContent.getText().toString(), "icon",
							resp.RESULT.getIcon());
					BodyWaveResultActivity.this.finish();
				}
			}
		};
		EmoModInfoRequest req = new EmoModInfoRequest(id, listener);
		new RequestSender(BodyWaveResultActivity.this).sendOperation(req);

	}

	/**
	 * Maps a blood pressure level to its long explanation string. A level outside the seven listed
	 * cases yields -1.
	 */
	private int getLongResourceIDByLevel(int level) {
		int data = -1;

		switch (level) {
		case BloodPressureUtils.BLOOD_PRESSURE_LOW:
			data = R.string.long_result_blood_one;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
			data = R.string.long_result_blood_two;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
			data = R.string.long_result_blood_three;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
			data = R.string.long_result_blood_four;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
			data = R.string.long_result_blood_five;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
			data = R.string.long_result_blood_six;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
			data = R.string.long_result_blood_seven;
			break;

		default:
			break;
		}

		return data;
	}

	/**
	 * This is the same mapping as the long text, but it returns the one-line verdict string, and
	 * -1 for an unlisted level.
	 */
	private int getShortResourceIDByLevel(int level) {
		int data = -1;

		switch (level) {
		case BloodPressureUtils.BLOOD_PRESSURE_LOW:
			data = R.string.short_result_blood_one;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
			data = R.string.short_result_blood_two;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
			data = R.string.short_result_blood_three;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
			data = R.string.short_result_blood_four;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
			data = R.string.short_result_blood_five;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
			data = R.string.short_result_blood_six;
			break;

		case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
			data = R.string.short_result_blood_seven;
			break;

		default:
			break;
		}

		return data;
	}

	/**
	 * Each category with no coin record for today adds coins: 5 for blood pressure and 3 for each
	 * of the other five. A category that already has a record adds nothing and gets the "already
	 * gained" label. For example, if only bloodPressureCoin is recorded, the total is 15.
	 */
	private int getmCoinNumCheck() {
		int num = 0;

		if (!hasCheckToday("bloodPressureCoin")) {
			num += 5;
		} else {
			mBloodPressCoin.setText(getResources().getText(R.string.cc_coin_had_gain));
		}
		if (!hasCheckToday("heartRateCoin")) {
			num += 3;
		} else {
			mHeartRateCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
		}
		if (!hasCheckToday("oxygenCoin")) {
			num += 3;
		} else {
			mOxygenCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
		}
		if (!hasCheckToday("kkkCoin")) {
			num += 3;
		} else {
			mKKKCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
		}
		if (!hasCheckToday("waveCoin")) {
			num += 3;
		} else {
			mWaveCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
		}
		if (!hasCheckToday("emoCoin")) {
			num += 3;
		} else {
			mEmoCoin.setText(getResources().getString(R.string.cc_coin_had_gain));
		}
		return num;
	}

	/**
	 * The key is one of the six coin keys that takeCoin writes on success.
	 */
	private boolean hasCheckToday(String Key) {
		return BodyCheckStore.hasDataByToday(BodyWaveResultActivity.this, Key);
	}

	/**
	 * The request carries the user's name, password, the coin count as a string, the current coin
	 * total and the source tag "fast_check". It is sent as a blocking operation with a progress
	 * message.
	 */
	private void takeCoin() {

		if (mCoinNum < 0) {
			showToast(getResources().getString(R.string.cc_no_health_coin));
		} else {
			// addcoin
			ToastErrorListener listener = new ToastErrorListener(BodyWaveResultActivity.this) {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result r) {
					AddCoinRequest.AddCoinResult resp = (AddCoinRequest.AddCoinResult) r.getData();

					// Any status other than "success" shows the server's message, and nothing is
					// recorded.
					if (!"success".equals(resp.status)) {
						BodyWaveResultActivity.this.showToast(resp.msg);
					} else {
						AddCoinRequest.CoinToash_show(BodyWaveResultActivity.this, resp.add_coin);
						UserInfo user = BloodApp.getInstance().getCCUser();
						// The cached user takes the coin total returned by the server, not a
						// locally added sum.
						user.Coin = resp.coin;
						BloodApp.getInstance().setCCUser(user);

						// Marking all six keys makes getmCoinNumCheck return 0 for the rest of the
						// day, so these coins cannot be claimed a second time.
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "bloodPressureCoin", "1");
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "heartRateCoin", "1");
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "kkkCoin", "1");
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "oxygenCoin", "1");
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "waveCoin", "1");
						BodyCheckStore.writeData(BodyWaveResultActivity.this, "emoCoin", "1");
						mbHadTake = true;
						updateCoinState();
					}
				}
			};

			UserInfo user = BloodApp.getInstance().getCCUser();
			AddCoinRequest req = new AddCoinRequest(user.Username, user.Password, "" + mCoinNum, user.Coin,
					"fast_check", listener);
			new RequestSender(BodyWaveResultActivity.this).sendBlockOperation(BodyWaveResultActivity.this, req,
					getString(R.string.stepcounter_taking_coin));

		}
	}

	/**
	 * The count text keeps showing mCoinNum even after a successful take; only the done label and
	 * the hidden button change.
	 */
	private void updateCoinState() {
		mCoinTxt.setText("" + mCoinNum);
		if (mbHadTake) {
			mCoinDone.setText(getResources().getString(R.string.cc_coin_you_had_gain));
			mTakeBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the emotion view at call time. It returns an empty string while no rating has arrived,
	 * or a labelled segment ending in ";".
	 */
	String getEmotionStr() {

		String str = mEmoContent.getText().toString();

		return TextUtils.isEmpty(str) ? "" : (getString(R.string.cc_data_emo) + ": " + str + ";");
	}

	/**
	 * Below 50 is slow, 50 to 94 is normal, and 95 or more is fast. For example, 94 gives normal
	 * and 95 gives fast.
	 */
	String getHeartRateContent(int hr) {

		String str = "";
		if (hr < 50) {
			str = getResources().getString(R.string.cc_bodywave_heart_rate_slow);
		} else if (hr < 95) {
			str = getResources().getString(R.string.cc_bodywave_heart_rate_normal);
		} else {
			str = getResources().getString(R.string.cc_bodywave_heart_rate_fast);
		}

		return str;
	}

	/**
	 * Any value below 94 selects the low text. For example, 93 gives low and 94 gives normal.
	 */
	String getOxygenContent(int oxygen) {

		String str = "";
		if (oxygen < 94) {
			str = getResources().getString(R.string.cc_bodywave_oxygen_slow);
		} else {
			str = getResources().getString(R.string.cc_bodywave_oxygen_normal);
		}

		return str;
	}

	/**
	 * The float is widened to double before the comparison. The default 0.43f gives the normal
	 * text, while 0.49f widens to slightly above 0.49 and so gives the high text.
	 */
	String getKKKContent(float kkk) {

		String str = "";
		if (kkk < 0.49d) {
			str = getResources().getString(R.string.cc_bodywave_kkk_normal);
		} else {
			str = getResources().getString(R.string.cc_bodywave_kkk_high);
		}

		return str;
	}

	/**
	 * Runs on each tap of the share button, so the text picks up whatever emotion rating has
	 * arrived by then. The dialog title is a fixed string.
	 */
	protected void gotoShareApp() {

		String long_content = get_content_long();
		String short_content = get_content_short();
		String subject = get_subject_en();
		String content = get_content_en();

		ShareHelper.initDlg(BodyWaveResultActivity.this, "分享快速体检测试信息", long_content, short_content,
				getString(R.string.share_result), subject, content);
	}

	/**
	 * Called once during creation, so the inline share layout reflects the emotion text at that
	 * moment only.
	 */
	protected void initShareData() {
		String long_content = get_content_long();
		String short_content = get_content_short();
		String subject = get_subject_en();
		String content = get_content_en();

		ShareHelper.initLayout(BodyWaveResultActivity.this, long_content, short_content, subject, content);
	}

	/**
	 * Joins pressure, heart rate, the optional emotion segment, the k verdict text and oxygen with
	 * ";" separators, then adds a fixed closing line and tag. For example, 120/80 with a heart
	 * rate of 72 starts with the pressure "120/80;".
	 */
	private String get_content_long() {
		return "我的血压是 " + nHighBloodPressure + "/" + nLowBloodPressure + ";" + "心率是" + nHeartReate + ";"
				+ getEmotionStr() + getKKKContent(nK) + ";" + "血氧是" + nOxygen + ";" + "小伙伴们也用手机测测吧~;"
				+ " #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_short() {
		return "我用体检宝做体检啦，检查结果是：";
	}

	/**
	 * A space follows the slash, so 120 and 80 give "120/ 80;".
	 */
	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_bp_is) + " " + nHighBloodPressure + "/ "
				+ nLowBloodPressure + ";";
	}

	private String get_content_en() {

		// Each of the three measurements ends with ";" and a line break, followed by a fixed tag
		// line.
		return getString(R.string.cc_measure_result_share_my_bp_is) + " " + nHighBloodPressure + "/ "
				+ nLowBloodPressure + ";\n" + getString(R.string.cc_measure_result_share_my_heartrate_is) + "  "
				+ nHeartReate + ";\n" + getString(R.string.cc_measure_result_share_my_oxygen_is) + "  " + nOxygen
				+ ";\n" + " #health @HealthDemoApp\n";
	}
}
