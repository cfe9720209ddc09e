/*
 * Shows a finished breath-rate measurement. The rate arrives in the intent, is printed, and drives
 * a marker that slides along a scale each time the screen resumes. A coin area lets a logged-in
 * user claim a once-a-day reward through AddCoinRequest, and updateCoinState shows or hides the
 * claim button from what BodyCheckStore has recorded. The same rate fills the share texts for both
 * the action-bar share dialog and the inline share layout, so breathRate must be read from the
 * intent before any of them is built. Below the result, the screen sets up a history chart limited
 * to the "breathRate" type, a news list and health plan buttons.
 */
package comm.cchong.Measure.breatheRate;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class BreathRateResultActivity extends CCSupportNetworkActivity {
    /**
     * Comes from the "showCoin" extra and is true when that extra is absent; it decides whether
     * the coin area is shown at all.
     */
    private boolean bShowCoinArea = true;//是否显示coin区域
    private View mTakeBtn;//coin获取按钮
    private View mHeartView; // 心跳标志移动
    private TextView mBpmText;//呼吸频率
    private ViewGroup mSportLayout; // 包含运动内容的布局
    private View mCoinRect;//coin区域
    private TextView mCoinTxt;//coin提示
    /**
     * Holds this value only until onContinueCreate replaces it with the "rate" extra, which
     * defaults to 0 when absent; the share texts and the onResume animation both read it
     * afterwards.
     */
    private int breathRate = 110;
    private ListView mListView;

    /**
     * Makes the tapped child of mSportLayout the single selected item: every child is re-enabled
     * and grayed, then the tapped one is disabled and turned red, so it can't be tapped again
     * until another is chosen. Every child is cast to TextView, so the layout may hold only
     * TextViews.
     */
    private View.OnClickListener mSportOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mSportLayout.getChildCount(); i++) {
                mSportLayout.getChildAt(i).setEnabled(true);
                ((TextView) mSportLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray));
            }
            v.setEnabled(false);
            ((TextView) v).setTextColor(getResources().getColor(R.color.solid_red));
        }
    };

    /**
     * English share body: the subject line, then a localized prompt and the hashtags, joined by
     * ";" and newlines.
     */
    private String get_content_en() {
        return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @SampleVitalsApp\n";
    }

    /**
     * English subject: a localized lead-in, a space, then the rate as decimal text.
     */
    private String get_subject_en() {

        String subject = "";

        subject = getString(R.string.cc_measure_result_share_my_breathrate_is) + " " + breathRate;
        return subject;
    }


    /**
     * Short Chinese share text that ends with the rate; ShareHelper receives it as the short
     * content.
     */
    private String get_content_short() {
        return "手机可以测呼吸频率了!我现在的呼吸频率为 " + breathRate + "~";
    }


    /**
     * Longer Chinese share text with the rate and a hashtag; ShareHelper receives it as the long
     * content.
     */
    private String get_content_long() {
        return "我现在的呼吸频率为 " + breathRate + ";小伙伴们也用手机测测吧~; #" + "体检宝-用手机测血压视力心率情绪" + "#";
    }

    /**
     * @从服务器获取金币并写到本地
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(BreathRateResultActivity.this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result r) {
                AddCoinRequest.AddCoinResult result = (AddCoinRequest.AddCoinResult) r.getData();
                // Only a "success" status grants the coin; any other status shows the server's
                // message and leaves the button state unchanged.
                if (!"success".equals(result.status)) {
                    BreathRateResultActivity.this.showToast(result.msg);
                } else {
                    AddCoinRequest.CoinToash_show(BreathRateResultActivity.this, result.add_coin);
                    UserInfo userInfo = BloodApp.getInstance().getCCUser();
                    // The server's returned total replaces the cached coin count instead of being
                    // added to it, and the changed user is stored back through setCCUser.
                    userInfo.Coin = result.coin;
                    BloodApp.getInstance().setCCUser(userInfo);
                    // Recording the "breathRateCoin" key is what lets updateCoinState hide the
                    // button after this refresh.
                    BodyCheckStore.writeData(BreathRateResultActivity.this, "breathRateCoin", "1");//写入BodyCheckStore
                    updateCoinState();
                }
            }
        };

        // The request carries the cached credentials, the literal "3", the current coin count and
        // the "breathRateCoin" key; sendBlockOperation runs it while showing the taking-coin text.
        UserInfo userInfo = BloodApp.getInstance().getCCUser();
        AddCoinRequest mShopRequest = new AddCoinRequest(userInfo.Username, userInfo.Password,
                "3", userInfo.Coin, "breathRateCoin", listener);
        RequestSender mRequestSender = new RequestSender(BreathRateResultActivity.this);
        mRequestSender.sendBlockOperation(BreathRateResultActivity.this, mShopRequest, getString(R.string.stepcounter_taking_coin));

    }

    /**
     * @更新领取金币状态
     */
    private void updateCoinState() {
        // Shows the take button only while no coin has been gained today for the "breathRateCoin"
        // key.
        if (BodyCheckStore.hasGainCoinToday(this, "breathRateCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Builds the four share texts fresh from breathRate and opens the share dialog with a Chinese
     * dialog title and the share_result string.
     */
    protected void gotoShareApp() {

        String content_long = get_content_long();
        String content_short = get_content_short();
        String title_subject = get_subject_en();
        String content_en = get_content_en();

        String title_resource = "分享呼吸频率测量信息";

        ShareHelper.initDlg(this, title_resource, content_long, content_short, this.getString(R.string.share_result), title_subject, content_en);
    }

    /**
     * Fills the on-page share layout with the same four texts; onContinueCreate calls it only
     * after breathRate has been read from the intent.
     */
    protected void initShareData() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String title_subject = get_subject_en();
        String content_en = get_content_en();

        ShareHelper.initLayout(this, content_long, content_short, title_subject, content_en);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_breath_rate);
        setTitle(getResources().getString(R.string.cc_measure_breathrate_result));
        // The action bar's right button opens the share dialog.
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // Extras are read before any label or share text is built, because both depend on
        // breathRate and bShowCoinArea.
        breathRate = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mSportLayout = (ViewGroup) findViewById(R.id.heart_rate_sport_list);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mCoinRect = findViewById(R.id.coin_rect);

        // GONE rather than INVISIBLE, so a hidden coin area takes no space.
        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }


        mBpmText.setText(breathRate + "");

        // Every child of the sport list gets the same listener, which keeps exactly one of them
        // selected.
        for (int i = 0; i < mSportLayout.getChildCount(); i++) {
            mSportLayout.getChildAt(i).setOnClickListener(mSportOnClickListener);
        }

        mTakeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A reward can't be requested without a username, so the login screen opens with a
                // prompt to log in for coins; otherwise the request is sent.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(BreathRateResultActivity.this, CChongLoginActivity40.class, "z13", getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        // Sets the button and text for today's claim state on entry, before the user taps
        // anything.
        updateCoinState();

        initShareData();

        // Restricts the embedded history fragment to breath-rate records and turns off its list,
        // title bar and red mode; tapping the data title opens the full breath-rate history
        // screen.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> list = new ArrayList<String>();
        list.add("breathRate");
        fragment.setTypeList(list);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HistoryGrapActivity.openHistoryGrapActivity_BreathRate(BreathRateResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);
        // News and health plan menus are loaded from a short delayed post on the main looper.
        // Because this method runs on that looper, the post can only run after onContinueCreate
        // has returned and the layout is in place.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(BreathRateResultActivity.this, mListView);
                HealthPlanMenu.init_default(BreathRateResultActivity.this);   // 加载显示健康计划按钮
                HealthPlanMenu.init_title(BreathRateResultActivity.this);   // 加载显示健康计划按钮
            }
        }, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ValueAnimator exists only from API 11, so on older devices the marker stays at its
        // layout position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//动画效果
            // The start position is margin10 minus 18 pixels, floored at 0.
            int aniniXPos = getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
            if (aniniXPos < 0) {
                aniniXPos = 0;
            }
            // The track width is the display width less margin20.
            int aniniWidth = getWindowManager().getDefaultDisplay().getWidth();
            aniniWidth = aniniWidth - getResources().getDimensionPixelSize(R.dimen.margin20);
            // Maps the rate onto three thirds of the track. Below 12, the marker advances width/36
            // per breath; from 12 to 20 it starts at a third and advances width/24 per breath;
            // above 20 it starts at two thirds and advances width/100 per breath. On a 1000 px
            // track, rate 8 gives 8000/36 = 222 and rate 16 gives 333 + 4000/24 = 333 + 166 = 499.
            int toX = 0;
            if (breathRate < 12) {
                toX = breathRate * aniniWidth / 36;
            } else if (12 <= breathRate && breathRate <= 20) {
                toX = breathRate - 12;
                toX = aniniWidth / 3 + toX * aniniWidth / 24;
            } else {
                toX = breathRate - 20;
                toX = aniniWidth * 2 / 3 + toX * aniniWidth / 100;
            }
            toX += aniniXPos;
            // Caps the end point at margin10 plus the track width. On a 1000 px track, rate 60
            // gives 666 + 400 = 1066 before the start offset is added, which is past the cap.
            if (toX > getResources().getDimensionPixelSize(R.dimen.margin10) + aniniWidth) {
                toX = getResources().getDimensionPixelSize(R.dimen.margin10) + aniniWidth;
            }
            // Animates the marker's left margin from the start position to toX; because this runs
            // in onResume, the slide replays each time the screen returns.
            ValueAnimator animator = ValueAnimator.ofInt(aniniXPos, toX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Get the current value the ValueAnimator has animated to.
                    // This is the one which must be set every update of you animation.
                    Integer value = (Integer) animation.getAnimatedValue();
                    // The marker's layout params are cast to LinearLayout.LayoutParams, so its
                    // parent must be a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                    lp.leftMargin = value;
                    mHeartView.setLayoutParams(lp);
                }
            });
            //设置Duration 并且需要让动画开始
            animator.setDuration(1500);
            animator.start();
        }
    }
}
