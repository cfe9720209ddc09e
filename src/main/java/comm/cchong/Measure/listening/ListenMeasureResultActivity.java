/*
 * Shows a hearing-test result from the valueStart and valueEnd intent extras, in Hz, and maps the
 * upper bound to a description. It also offers sharing, a once-a-day coin reward, a history chart
 * and recommended news. mValueEnd drives both the long screen text and the short share text
 * through the same thresholds. The share texts are built from those values and handed to
 * ShareHelper both at creation and from the share button. Coin state is read from BodyCheckStore
 * under "listenCoin", written after a successful AddCoinRequest, and then re-read to refresh the
 * button.
 */
package comm.cchong.Measure.listening;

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

/**
 * 类说明：听力测试结果页
 * 
 */
public class ListenMeasureResultActivity extends CCSupportNetworkActivity {
	private TextView mResultTxt;
	private ListView mListView;
	private TextView mBpmText;
	private TextView mBpmText2;

	private TextView mCoinTxt;
	private View mTakeBtn;

	private View mCoinRect;

	/**
	 * Both bounds default to 0 when an extra is missing, which falls into the lowest tier, below
	 * 8000 Hz.
	 */
	private int mValueStart = 0;
	private int mValueEnd = 0;
	/**
	 * Comes from the showCoin extra, default true. It only hides the coin area; the take-button
	 * listener is still attached.
	 */
	private boolean bShowCoinArea = true;

	/**
	 * 分享用的精简结果描述文字
	 * 
	 * @param nWindowEnd
	 * @return
	 */
	private String getShortResultTxt(int nWindowEnd) {
		// Thresholds are tested from the highest down, so the first bound met wins. For example,
		// 16500 fails 19000 and 17000 and returns the 16000 text. The cut-offs match
		// getStrByScore, but these _2 strings are the short form used in share texts.
		if (nWindowEnd >= 19000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_19000_2);
		} else if (nWindowEnd >= 17000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_17000_2);
		} else if (nWindowEnd >= 16000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_16000_2);
		} else if (nWindowEnd >= 15000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_15000_2);
		} else if (nWindowEnd >= 12000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_12000_2);
		} else if (nWindowEnd >= 8000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_8000_2);
		} else {
			return getResources().getString(
					R.string.cc_measure_listen_result_0000_2);
		}
	}

	/**
	 * Long description shown on the result screen. It must keep the same cut-offs as
	 * getShortResultTxt so the screen and the share texts agree.
	 */
	private String getStrByScore(int nWindowEnd) {
		if (nWindowEnd >= 19000) {
			return getResources()
					.getString(R.string.cc_measure_listen_result_19000);
		} else if (nWindowEnd >= 17000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_17000);
		} else if (nWindowEnd >= 16000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_16000);
		} else if (nWindowEnd >= 15000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_15000);
		} else if (nWindowEnd >= 12000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_12000);
		} else if (nWindowEnd >= 8000) {
			return getResources().getString(
					R.string.cc_measure_listen_result_8000);
		} else {
			return getResources().getString(
					R.string.cc_measure_listen_result_0000);
		}
	}

	/**
	 * Builds the English share body from the short result, the try-it string and a fixed hashtag
	 * line.
	 */
	private String get_content_en() {
		return get_subject_en()
				+ ";\n"
				+ getString(R.string.cc_measure_result_share_try)
				+ "\n #health @SampleHealthApp\n";
	}

	/**
	 * For example, start 20 and end 16500 give "我的听力范围是 20~16500Hz," followed by the 16000-tier
	 * short text and the fixed invitation suffix.
	 */
	private String get_content_long() {
		String strHttp = "";
		strHttp += "我的听力范围是";
		strHttp += " " + mValueStart;
		strHttp += "~" + mValueEnd;
		strHttp += "Hz," + getShortResultTxt(mValueEnd);
		String strLink = "";
		strLink += ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
		return strHttp + strLink;
	}

	private String get_subject_en()// ShortResultTxt
	{
		return getShortResultTxt(mValueEnd);
	}

	/**
	 * Holds only the frequency range, with no result description.
	 */
	private String get_content_short() {
		String strHttp = "";
		strHttp += "手机可以检查听力了!我的听力范围是";
		strHttp += " " + mValueStart;
		strHttp += "~" + mValueEnd + "Hz";
		return strHttp;
	}

	/**
	 * Sends a blocking add-coin request carrying the cached user's credentials and current coin
	 * total. The listener's success callback checks the server status before changing any state.
	 */
	private void takeCoin() {
		final ToastErrorListener listener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest request,
					BaseHttpRequest.Result obj) {
				AddCoinRequest.AddCoinResult result = (AddCoinRequest.AddCoinResult) obj.getData();
				// On a non-success status, the server message is shown and the coin count and
				// daily flag stay unchanged, so the take button stays visible for a retry.
				if (!"success".equals(result.status)) {
					ListenMeasureResultActivity.this.showToast(result.msg);
					return;
				}
				AddCoinRequest.CoinToash_show(
						ListenMeasureResultActivity.this, result.add_coin);

				// 同步用户对象中的金币数
				UserInfo user = BloodApp.getInstance().getCCUser();
				// The server's total replaces the cached count rather than adding add_coin to it.
				user.Coin = result.coin;
				BloodApp.getInstance().setCCUser(user);
				// 记录今天获得了金币
				BodyCheckStore.writeData(
						ListenMeasureResultActivity.this, "listenCoin",
						"1");
				updateCoinState();
			}
		};
		UserInfo user = BloodApp.getInstance().getCCUser();
		AddCoinRequest request = new AddCoinRequest(user.Username,
				user.Password, "3", user.Coin, "listenCoin", listener);
		RequestSender sender = new RequestSender(this);
		sender.sendBlockOperation(this, request,
				getString(R.string.stepcounter_taking_coin));
	}

	/**
	 * Toggles the take button and its text from the stored daily flag. It runs at creation and
	 * after each successful claim.
	 */
	private void updateCoinState() {
		Boolean bGain = BodyCheckStore.hasGainCoinToday(this, "listenCoin");
		if (bGain) {
			mTakeBtn.setVisibility(View.GONE);
			mCoinTxt.setText(getResources().getString(
					R.string.cc_measure_check_you_had_gained_today));
		} else {
			mTakeBtn.setVisibility(View.VISIBLE);
			mCoinTxt.setText(getResources().getString(
					R.string.cc_measure_check_task_had_done));
		}
	}

	protected void gotoShareApp() {
		ShareHelper.initDlg(this, "分享听力测试信息", get_content_long(),
				get_content_short(), getString(R.string.share_result),
				get_subject_en(), get_content_en());
	}

	/**
	 * Prepares the inline share layout with the same texts. It must run after mValueStart and
	 * mValueEnd are read, because the texts embed them.
	 */
	protected void initShareData() {
		ShareHelper.initLayout(this, get_content_long(), get_content_short(),
				get_subject_en(), get_content_en());
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_listen);
		setTitle(getResources().getString(R.string.cc_measure_listen_result_title));
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShareApp();
			}
		});
		// 听力频率范围的起点和终点值，默认是0
		mValueStart = getIntent().getIntExtra("valueStart", 0);
		mValueEnd = getIntent().getIntExtra("valueEnd", 0);
		bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mBpmText2 = (TextView) findViewById(R.id.bmp_info2);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mTakeBtn = findViewById(R.id.coin_gain);
		mCoinTxt = (TextView) findViewById(R.id.coin_info);

		mCoinRect = findViewById(R.id.coin_rect);
		if (bShowCoinArea)
			mCoinRect.setVisibility(View.VISIBLE);
		else
			mCoinRect.setVisibility(View.GONE);

		mBpmText.setText("" + mValueStart);
		mBpmText2.setText("" + mValueEnd);
		mResultTxt.setText(getStrByScore(mValueEnd));

		mTakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a username, the user is sent to login with a prompt, so takeCoin is only
				// reached when Username is non-empty.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV
							.o(ListenMeasureResultActivity.this,
									CChongLoginActivity40.class,
									"z13",
									ListenMeasureResultActivity.this
											.getResources()
											.getString(
													R.string.cc_coin_login_to_gain_coins));
					return;
				}
				takeCoin();
			}

		});
		updateCoinState();
		initShareData();

		final HistoryGrapFragment listFragment = (HistoryGrapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_fragment);
		// Restricts the chart fragment to the "listen" record type, with no list, no title bar and
		// red mode off.
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("listen");
		listFragment.setTypeList(typeList);
		listFragment.setShowList(false);
		listFragment.setShowTitlebar(false);
		listFragment.setRedMode(false);
		// Tapping the data title opens the full listening history chart.
		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity
						.openHistoryGrapActivity_Listen(ListenMeasureResultActivity.this);
			}
		});
		// 处理相关推荐和健康计划
		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		// The news list and health-plan menu are posted to the main looper with a 10 ms delay, so
		// they run after this creation step has finished setting up the result views.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsListLoader.getList(ListenMeasureResultActivity.this,
						mListView);
				HealthPlanMenu
						.init_default(ListenMeasureResultActivity.this);

				HealthPlanMenu.init_title(ListenMeasureResultActivity.this);
			}
		}, 10);
	}
}
