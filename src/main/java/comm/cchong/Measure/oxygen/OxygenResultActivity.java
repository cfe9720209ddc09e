/*
 * Shows the result of a blood-oxygen measurement passed in through the launching intent, and
 * offers sharing and a once-a-day coin reward. onContinueCreate reads the "rate" and "showCoin"
 * extras, fills the result views, wires the coin button and the history chart fragment, and
 * prepares the share layout. onResume then slides a marker along a scale to the reading's
 * position. The oxygen field feeds every share string, so those strings must be built after it is
 * read from the intent.
 */
package comm.cchong.Measure.oxygen;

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

public class OxygenResultActivity extends CCSupportNetworkActivity {

    private TextView mBpmText;
    private TextView mResultTxt;// 结果判定
    /**
     * Replaced in onContinueCreate by the "rate" extra, which falls back to 0 when absent.
     */
    private int oxygen = 94;
    private ListView mListView;
    private View mHeartView;
    private View mTakeBtn;
    private TextView mCoinTxt;
    private View mCoinRect;
    private boolean bShowCoinArea = true;

    /**
     * Joins subject, verdict and invite with ";\n" separators, e.g. for 95 the subject text plus "
     * 95", then the normal verdict.
     */
    private String get_content_en() {
        return get_subject_en() + ";\n" + getResultTxt(oxygen) + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @SampleHealthApp\n";
    }

    private String get_content_long() {
        return "我的血氧是 " + oxygen + "," + getResultTxt(oxygen)
                + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    private String get_content_short() {
        return "手机可以测血氧了！我的血氧是 " + oxygen;
    }

    private String get_subject_en() {
        return getString(R.string.cc_measure_result_share_my_oxygen_is) + " " + oxygen;
    }

    /**
     * Success needs both the request to finish and the reply status to equal "success"; any other
     * status only shows the server's message and leaves the local coin total and the "oxygenCoin"
     * flag untouched.
     */
    private void takeCoin() {
        ToastErrorListener getCoinListener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                AddCoinRequest.AddCoinResult data = (AddCoinRequest.AddCoinResult) result.getData();
                if (!"success".equals(data.status)) {
                    OxygenResultActivity.this.showToast(data.msg);
                } else {
                    AddCoinRequest.CoinToash_show(OxygenResultActivity.this, data.add_coin);
                    // 更新Coin
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    // Copies the server's new coin total into the cached user so later requests
                    // send the updated count.
                    user.Coin = data.coin;
                    BloodApp.getInstance().setCCUser(user);

                    // 记录该行为是否执行过
                    BodyCheckStore.writeData(OxygenResultActivity.this, "oxygenCoin", "1");
                    // 更新按钮状态
                    updateCoinState();
                }
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        // The reward key "oxygenCoin" must match the key used with BodyCheckStore, or the
        // once-a-day check and the server request would track different actions.
        AddCoinRequest task = new AddCoinRequest(user.Username, user.Password, "3", user.Coin, "oxygenCoin", getCoinListener);
        RequestSender sender = new RequestSender(OxygenResultActivity.this);
        sender.sendBlockOperation(OxygenResultActivity.this, task, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Called once at creation and again after a successful claim; it only toggles the button and
     * its text, never the visibility of the coin area as a whole.
     */
    private void updateCoinState() {
        if (BodyCheckStore.hasGainCoinToday(this, "oxygenCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Below 94 gives the low text, 94 to 97 inclusive the normal text, above 97 the good text;
     * e.g. 93 is low, 97 normal, 98 good.
     */
    public String getResultTxt(int rate) {
        if (rate < 90)
            return getResources().getString(R.string.cc_measure_oxygen_result_low);
        if (rate < 94)
            return getResources().getString(R.string.cc_measure_oxygen_result_low);
        if (rate <= 97)
            return getResources().getString(R.string.cc_measure_oxygen_result_nomal);
        return getResources().getString(R.string.cc_measure_oxygen_result_good);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_oxygen);
        setTitle(getResources().getString(R.string.cc_measure_oxygen_result));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoShareApp();
            }

        });
        // Must run before initShareData, because the share strings read oxygen.
        oxygen = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }

        mResultTxt = (TextView) findViewById(R.id.result_txt);

        // Prefixing "" turns the int into text; passing the bare int to setText would be read as a
        // string resource id.
        mBpmText.setText("" + oxygen);
        mResultTxt.setText(getResultTxt(oxygen));

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(font);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo user = BloodApp.getInstance().getCCUser();
                // Without a logged-in user there are no credentials for the coin request, so the
                // login screen opens instead and no request is sent.
                if (TextUtils.isEmpty(user.Username)) {
                    NV.o(
                            OxygenResultActivity.this,
                            CChongLoginActivity40.class,
                            "z13",
                            getResources().getString(R.string.cc_coin_login_to_gain_coins)
                    );
                    return;
                }

                takeCoin();
            }
        });

        updateCoinState();

        initShareData();

        // The cast assumes the layout's list_fragment is a HistoryGrapFragment; it is set to show
        // only the "oxygen" series, without its list or title bar.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("oxygen");

        fragment.setTypeList(typeList);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Oxygen(OxygenResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // Posting to the main looper runs the news and health-plan loading after onContinueCreate
        // has returned, not during layout setup.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(OxygenResultActivity.this, mListView);
                HealthPlanMenu.init_default(OxygenResultActivity.this);
                HealthPlanMenu.init_title(OxygenResultActivity.this);
            }
        }, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ValueAnimator only exists from Honeycomb on; on older devices the marker stays where the
        // layout puts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int tmp = 0;
            // Start offset is margin10 less 18 pixels, floored at 0 so a small margin never yields
            // a negative left margin.
            int pre = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
            if (pre < 0)
                pre = 0;
            int totalWidth = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
            // Maps the reading piecewise onto the width: 80–90 covers the first quarter, 90–94 the
            // second, 94–97 the third, 97–100 the last. With totalWidth 1000 and oxygen 92: 250 +
            // (2×1000)/16 = 375, then pre is added.
            if (oxygen < 80) {
                tmp = 0;
            } else if (oxygen <= 90) {
                // Integer division truncates, so each band's end lands exactly on its quarter: 90
                // gives 10×1000/40 = 250, 94 gives 250 + 4000/16 = 500.
                tmp = ((oxygen - 80) * totalWidth) / 40;
            } else if (oxygen <= 94) {
                tmp = totalWidth / 4 + ((oxygen - 90) * totalWidth) / 16;
            } else if (oxygen <= 97) {
                tmp = totalWidth / 2 + ((oxygen - 94) * totalWidth) / 12;
            } else if (oxygen <= 100) {
                tmp = (totalWidth * 3) / 4 + ((oxygen - 97) * totalWidth) / 12;
            } else {
                tmp = totalWidth;
            }

            tmp += pre;
            // Clamps the end position so the marker cannot pass totalWidth plus margin10, even
            // after pre is added at 100 or above.
            if (tmp > (totalWidth + getResources().getDimensionPixelSize(R.dimen.margin10))) {
                tmp = totalWidth + getResources().getDimensionPixelSize(R.dimen.margin10);
            }
            ValueAnimator anim = ValueAnimator.ofInt(pre, tmp);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // The cast requires the heart view's parent to be a LinearLayout; each frame
                    // rewrites leftMargin and reapplies the params so the layout updates.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                    lp.leftMargin = value;
                    mHeartView.setLayoutParams(lp);
                }
            });
            anim.setDuration(1500);
            anim.start();
        }
    }

    /**
     * Rebuilds the strings on each tap from the current oxygen value and opens the share dialog
     * with a fixed Chinese title.
     */
    protected void gotoShareApp() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String subject = get_subject_en();
        String content_en = get_content_en();
        ShareHelper.initDlg(this, "分享血氧测试信息", content_long, content_short, getString(R.string.share_result),
                subject, content_en);
    }

    /**
     * Gives the same four strings as gotoShareApp to ShareHelper's in-page share layout, once
     * during creation.
     */
    protected void initShareData() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String subject = get_subject_en();

        String content_en = get_content_en();

        ShareHelper.initLayout(this, content_long, content_short, subject, content_en);
    }
}
