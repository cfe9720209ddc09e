/*
 * Shows the result screen for an integer score passed in the launching intent's "value" extra. It
 * prints the score in a digital font and picks a description by score band. On each resume it
 * animates a heart marker along a four-segment scale to the score's position. It also offers a
 * coin reward claimable under the key "xinliYiyuCoin", builds Chinese and English share texts from
 * the same score, and limits the embedded history chart to the "xinliYiyu" type. Loading the news
 * list and health-plan menu is deferred until creation finishes.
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

public class XinliYiyuzhengResultActivity extends CCSupportNetworkActivity {
    private TextView mBpmText;
    private View mTakeBtn;
    private TextView mCoinTxt;
    private ListView mListView;

    /**
     * Score read from the intent in onContinueCreate. Every share string, band text and marker
     * position derives from it, so it is set before initShareData runs.
     */
    private int result = 0;
    private View mHeartView;
    private TextView mResultTxt;

    /**
     * English share body made of the subject line, a localized invitation and fixed hashtags,
     * separated by newlines.
     */
    private String get_content_en() {
        return this.get_subject_en() + ";\n" + this.getString(R.string.cc_measure_result_share_try) + "\n #health @PulseDemoApp\n";
    }

    /**
     * Chinese share text that embeds the raw score and the matching short band sentence from
     * getShortResultTxt, followed by a fixed hashtag.
     */
    private String get_content_long() {
        return "我的抑郁测试得分为 " + result + "," + getShortResultTxt(result) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    private String get_content_short() {
        return "手机可以测抑郁症了! " + getShortResultTxt(result);
    }

    private String get_subject_en() {
        return this.getString(R.string.cc_measure_result_share_my_yiyu_is) + " " + result;
    }

    /**
     * Claims the coin reward as a blocking operation that shows a progress message while the
     * listener waits for the reply. The request carries the cached user's name and password, the
     * constant "3", the current coin total and the reward key.
     */
    private void takeCoin() {
        ToastErrorListener listener;

        listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                AddCoinRequest.AddCoinResult item = (AddCoinRequest.AddCoinResult) result.getData();

                // Any status other than "success" only shows the server's message and stores
                // nothing, so the claim button stays as it was.
                if (!"success".equals(item.status)) {
                    XinliYiyuzhengResultActivity.this.showToast(item.msg);
                } else {
                    //显示toast
                    AddCoinRequest.CoinToash_show(XinliYiyuzhengResultActivity.this, item.add_coin);

                    //更新用户信息
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    // The server's coin total replaces the cached value rather than being added to
                    // it, and the user object is then saved back.
                    user.Coin = item.coin;
                    BloodApp.getInstance().setCCUser(user);

                    //记录今日已领取
                    BodyCheckStore.writeData(XinliYiyuzhengResultActivity.this, "xinliYiyuCoin", "1");

                    updateCoinState();
                }
            }
        };

        //获取用户当前登录信息
        UserInfo user = BloodApp.getInstance().getCCUser();

        BaseHttpRequest request = new AddCoinRequest(user.Username, user.Password, "3", user.Coin,  "xinliYiyuCoin", listener);

        RequestSender sender = new RequestSender(XinliYiyuzhengResultActivity.this);
        sender.sendBlockOperation(this, request, this.getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Shows or hides the claim button and sets its caption from what BodyCheckStore reports for
     * the reward key. It is called at creation and after a successful claim.
     */
    private void updateCoinState() {
        if (BodyCheckStore.hasGainCoinToday(XinliYiyuzhengResultActivity.this, "xinliYiyuCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Maps the score to one of four description resources: below 8, 8 to 20, 21 to 30, and above
     * 30. For example, 20 gives the result_8 text and 21 gives result_20, while negative scores
     * fall in the first band.
     */
    public String getResultTxt(int result)  {
        String ret = "";
        if(result < 8) {
            ret = getResources().getString(R.string.cc_measure_xinli_yiyu_result_0);
        } else if (result <= 20) {
            ret = getResources().getString(R.string.cc_measure_xinli_yiyu_result_8);
        } else if (result <= 30) {
            ret = getResources().getString(R.string.cc_measure_xinli_yiyu_result_20);
        } else {
            ret = getResources().getString(R.string.cc_measure_xinli_yiyu_result_30);
        }

        return ret;
    }

    /**
     * Uses the same four bands as getResultTxt but returns fixed Chinese sentences, which are used
     * only in the share texts.
     */
    public String getShortResultTxt(int result) {
        String ret = "";
        if(result < 8) {
            ret = "我没有抑郁的情绪。";
        } else if (result <= 20) {
            ret = "我只是偶尔产生一点抑郁情绪";
        } else if (result <= 30) {
            ret = "我疑似患上了抑郁症";
        } else {
            ret = "我疑似已患上了严重的抑郁症";
        }

        return ret;
    }

    /**
     * Opens the share dialog with the Chinese long and short texts and the English subject and
     * body, all built from the current score.
     */
    protected void gotoShareApp() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String subject_en = get_subject_en();

        String content_en = get_content_en();

        ShareHelper.initDlg(this, "分享抑郁测试信息", content_long, content_short, getString(R.string.share_result), subject_en, content_en);
    }

    /**
     * Pre-fills the share layout with the same four texts. It is called once, after result is
     * read.
     */
    protected void initShareData() {
        ShareHelper.initLayout(this, this.get_content_long(), this.get_content_short(), this.get_subject_en(), this.get_content_en());
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        this.setContentView(R.layout.activity_result_yiyuzheng);
        this.setTitle(this.getResources().getString(R.string.cc_measure_xinli_yiyu_result));

        // The action bar's navigation button opens the share dialog.
        this.getCCSupportActionBar().setNaviBtn(this.getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // Defaults to 0 when the extra is missing, which lands in the lowest band.
        result = this.getIntent().getIntExtra("value", 0);

        mHeartView = this.findViewById(R.id.heart);
        mBpmText = (TextView)this.findViewById(R.id.bmp_info);
        mTakeBtn = this.findViewById(R.id.coin_gain);
        mCoinTxt = (TextView)this.findViewById(R.id.coin_info);
        mResultTxt = (TextView)this.findViewById(R.id.result_txt);

        mBpmText.setText("" + result);
        mResultTxt.setText(this.getResultTxt(result));

        Typeface tfDigital = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(tfDigital);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A user with no stored user name is sent to the login screen with a prompt
                // instead of making the coin request, because takeCoin needs the name and
                // password.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(XinliYiyuzhengResultActivity.this, CChongLoginActivity40.class, "z13", XinliYiyuzhengResultActivity.this.getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        updateCoinState();

        this.initShareData();

        // The chart fragment is declared in the layout and must be present for these setters. It
        // is limited to the single type "xinliYiyu" and shown without its list, title bar or red
        // mode.
        HistoryGrapFragment frag = (HistoryGrapFragment)(getSupportFragmentManager().findFragmentById(R.id.list_fragment));
        ArrayList<String> list = new ArrayList<String>();
        list.add("xinliYiyu");

        frag.setTypeList(list);
        frag.setShowList(false);
        frag.setShowTitlebar(false);
        frag.setRedMode(false);

        this.findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(XinliYiyuzhengResultActivity.this);
            }
        });

        mListView = (ListView)findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // Posting with a 10 ms delay on the main looper runs the news and health-plan loading
        // after onContinueCreate returns, so the screen is laid out before those lists are filled.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(XinliYiyuzhengResultActivity.this, mListView);
                HealthPlanMenu.init_default(XinliYiyuzhengResultActivity.this);
                HealthPlanMenu.init_title(XinliYiyuzhengResultActivity.this);
            }
        }, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //把心形标记移动到得分对应的位置
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // The starting offset is margin10 minus 18 pixels, clamped at zero.
            int left = this.getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
            if(left < 0) {
                left = 0;
            }
            int start = left;

            // base is the display width less margin20, and each score band fills one quarter of
            // it: 0–8 at base/32 per point, 8–20 at base/48, 20–30 at base/40, and above 30 at
            // base/120, so a score of 60 reaches the end. Example with base 1000 and score 14: 250
            // + 1000·6/48 = 375 pixels are added to the start.
            int base = this.getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.margin20);
            if(result <= 8) {
                left += (base * result) / 32;
            } else if (result <= 20) {
                left += (base / 4) + (base * (result - 8)) / 48;
            } else if(result <= 30) {
                left += (base / 2) + (base * (result - 20)) / 40;
            } else {
                left += (base * 3 / 4) + (base * (result - 30)) / 120;
            }

            // Caps the marker at base plus margin10, so very high scores stay on screen.
            if(left > base + this.getResources().getDimensionPixelSize(R.dimen.margin10)) {
                left = base + this.getResources().getDimensionPixelSize(R.dimen.margin10);
            }

            ValueAnimator animator = ValueAnimator.ofInt(start, left);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int margin = (Integer)valueAnimator.getAnimatedValue();
                    // The heart's parent must be a LinearLayout for this cast. Each frame rewrites
                    // its left margin and reassigns the params so the layout updates.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mHeartView.getLayoutParams();
                    layoutParams.leftMargin = margin;
                    mHeartView.setLayoutParams(layoutParams);
                }
            });

            animator.setDuration(1500);
            animator.start();
        }
    }
}
