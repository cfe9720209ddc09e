/*
 * Shows a quiz score passed in the launching intent, a text for the score's band, and a heart
 * marker animated along a scale to the score's position. It also offers a once-a-day coin reward
 * that needs a logged-in user. It builds share texts from the score, limits an embedded history
 * chart to the xinliZibi type, and loads news and health plan items shortly after creation. result
 * is read in onContinueCreate, before initShareData and the onResume animation use it.
 */
package comm.cchong.Measure.xinli;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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

public class XinliZibizhengResultActivity extends CCSupportNetworkActivity {
	private View mHeartView;

	private TextView mBpmText;
	private View mTakeBtn;
	private TextView mCoinTxt;

	private TextView mResultTxt;

	/**
	 * Score taken from the intent extra value, or 0 when the extra is missing. Every text, share
	 * string and the marker position are derived from it.
	 */
	private int result = 0;

	private ListView mListView;

	/**
	 * English share body made of the subject line, a try-it line and fixed hashtags.
	 */
	private String get_content_en() {
		return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @HealthMeterApp\n";
	}

	private String get_subject_en() {
		return getString(R.string.cc_measure_result_share_my_zibi_is) + " " + result;
	}

	private String get_content_short() {
		return "手机可以测自闭症了!" + getShortResultTxt(result);
	}

	private String get_content_long() {
		return "我的自闭症测试得分为 " + result + "," + getShortResultTxt(result) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_zibizheng);
		setTitle(getResources().getString(R.string.cc_measure_xinli_zibi_result));

		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoShareApp();
			}
		});

		// This must be read before initShareData below, which builds its texts from result.
		result = getIntent().getIntExtra("value", 0);

		this.mHeartView = findViewById(R.id.heart);
		this.mBpmText = (TextView) findViewById(R.id.bmp_info);
		this.mTakeBtn = findViewById(R.id.coin_gain);
		this.mCoinTxt = (TextView) findViewById(R.id.coin_info);

		this.mResultTxt = (TextView) findViewById(R.id.result_txt);

		this.mBpmText.setText("" + result);

		this.mResultTxt.setText(getResultTxt(result));

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		this.mBpmText.setTypeface(typeFace);

		this.mTakeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a username the user is sent to login first, because the coin request
				// sends the stored username and password.
				if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
					NV.o(XinliZibizhengResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
				} else {
					takeCoin();
				}
			}
		});

		// Hides the coin button at once if today's reward for xinliZibiCoin was already recorded.
		updateCoinState();

		initShareData();

		// The embedded chart fragment is limited to the xinliZibi record type and shown without
		// its list, title bar or red mode. Tapping the data title opens the full history screen.
		HistoryGrapFragment f = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		ArrayList<String> type_list = new ArrayList<String>();
		type_list.add("xinliZibi");
		f.setTypeList(type_list);
		f.setShowList(false);
		f.setShowTitlebar(false);
		f.setRedMode(false);

		findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(XinliZibizhengResultActivity.this);
			}
		});
		
		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);

		// Posted 10 ms later on the main looper, so the news list and health plan sections load
		// after creation finishes.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsListLoader.getList(XinliZibizhengResultActivity.this, mListView);

				HealthPlanMenu.init_default(XinliZibizhengResultActivity.this);
				HealthPlanMenu.init_title(XinliZibizhengResultActivity.this);
			}
		}, 10);	
		
	}

	/**
	 * Below 26 gives the first text, 26 to 31 the second, and 32 or more the third. For example,
	 * 28 falls in the middle band.
	 */
	public String getResultTxt(int result) {
		if (result < 26) {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_0);
		} else if (result <= 31) {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_31);
		} else {
			return getResources().getString(R.string.cc_measure_xinli_zibi_result_53);
		}
	}

	/**
	 * Uses the same bands as getResultTxt to give the short phrase used in the Chinese share
	 * texts.
	 */
	public String getShortResultTxt(int result) {
		if (result < 26) {
			return "我没有自闭的倾向";
		} else if (result <= 31) {
			return "我有轻微的自闭倾向";
		} else {
			return "我有一定的自闭倾向";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ValueAnimator is available only from Honeycomb on, so on older devices the marker stays
		// at its layout position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int startX = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
			if (startX < 0)
				startX = 0;
			int width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
			// move the heart marker to the score's position on the scale, one third per result band
			int to = 0;
			// Worked example with width 930: result 20 gives 20*930/93 = 200, result 28 gives 310
			// + 2*930/93 = 330, and result 40 gives 620 + 9*10 = 710, with startX added
			// afterwards. Multiplying before dividing by 93 keeps integer precision.
			if (result <= 26) {
				to = result * width / 93;
			} else if (result <= 31) {
				to = width / 3 + (result - 26) * width / 93;
			} else {
				to = width * 2 / 3 + (result - 31) * width / 93;
			}
			to += startX;

			// Caps the end position at margin10 plus width, the right end of the scale, so a large
			// score cannot push the marker past it.
			if (to > getResources().getDimensionPixelSize(R.dimen.margin10) + width) {
				to = getResources().getDimensionPixelSize(R.dimen.margin10) + width;
			}

			ValueAnimator animator = ValueAnimator.ofInt(startX, to);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame moves the marker by rewriting its left margin, so the heart
					// view's layout params must be LinearLayout params.
					int size = (Integer) animation.getAnimatedValue();
					LinearLayout.LayoutParams float_lp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
					float_lp.leftMargin = size;
					mHeartView.setLayoutParams(float_lp);
				}
			});
			animator.setDuration(1500);
			animator.start();

		}
	}

	private void takeCoin() {
		// On a non-success status only the server message is shown. On success the new coin total
		// is stored on the user, the xinliZibiCoin flag is written and updateCoinState hides the
		// button.
		ToastErrorListener listener = new ToastErrorListener(this) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
				AddCoinRequest.AddCoinResult data = (AddCoinRequest.AddCoinResult) result.getData();
				if (!"success".equals(data.status)) {
					XinliZibizhengResultActivity.this.showToast(data.msg);
				} else {
					AddCoinRequest.CoinToash_show(XinliZibizhengResultActivity.this, data.add_coin);

					UserInfo new_user_info = BloodApp.getInstance().getCCUser();
					new_user_info.Coin = data.coin;
					BloodApp.getInstance().setCCUser(new_user_info);
					BodyCheckStore.writeData(XinliZibizhengResultActivity.this, "xinliZibiCoin", "1");

					XinliZibizhengResultActivity.this.updateCoinState();
				}
			}
		};

		UserInfo userInfo = BloodApp.getInstance().getCCUser();
		AddCoinRequest request = new AddCoinRequest(userInfo.Username, userInfo.Password, "3", userInfo.Coin, "xinliZibiCoin", listener);

		// Sent under a blocking progress dialog with the stored credentials and current coin
		// count.
		new RequestSender(this).sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
	}

	private void updateCoinState() {
		// This key matches the one written after a successful reward, so once it is recorded the
		// button stays hidden for the rest of that day.
		boolean has_taken = BodyCheckStore.hasGainCoinToday(this, "xinliZibiCoin");

		if (has_taken) {
			this.mTakeBtn.setVisibility(View.GONE);
			this.mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
		} else {
			this.mTakeBtn.setVisibility(View.VISIBLE);
			this.mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
		}
	}

	protected void gotoShareApp() {
		// Opens the share dialog with the Chinese long and short texts plus the English subject
		// and body, all built from result.
		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();

		ShareHelper.initDlg(XinliZibizhengResultActivity.this, "分享自闭测试信息", content_long, content_short, getString(R.string.share_result), subject_en, content_en);
	}

	protected void initShareData() {
		// Fills the on-page share area with the same four texts that gotoShareApp uses.
		String content_long = get_content_long();
		String content_short = get_content_short();
		String subject_en = get_subject_en();
		String content_en = get_content_en();

		ShareHelper.initLayout(XinliZibizhengResultActivity.this, content_long, content_short, subject_en, content_en);
	}
}
