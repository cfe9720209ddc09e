/*
 * Shows one lung-capacity result taken from the launching intent, together with sharing, a coin
 * reward, a history chart and news. onContinueCreate reads the value ("rate") and whether to show
 * the coin area ("showCoin"), fills in the number and a text chosen by BlowResultCalculator, and
 * wires the buttons and chart. It then defers loading the news list and health-plan menu. The
 * share texts are rebuilt from lungCapacity by the get_* helpers. Claiming a coin needs a
 * logged-in user; a successful claim updates the cached user and a stored marker, which
 * updateCoinState reads to hide or show the button, and onResume slides a marker view along a
 * scale to the value's position.
 */
package comm.cchong.Measure.lungsbreathe;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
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

public class LungsBreatheResultActivity extends CCSupportNetworkActivity {
    private TextView mBpmText;
    private View mHeartView;
    private TextView mResultTxt;
    private View mTakeBtn;
    private TextView mCoinTxt;
    private ListView mListView;
    private View mCoinRect;

    private boolean bShowCoinArea = true;
    /**
     * Overwritten by the intent's "rate" extra, 0 when that is absent.
     */
    private int lungCapacity = 1000;

    /**
     * English share body: the localized subject, a localized invitation line and a fixed hashtag
     * line.
     */
    private String get_content_en(){
        String msg = get_subject_en();

        return msg + ";\n" + this.getString(R.string.cc_measure_result_share_try)+
                "\n #health @ExampleVitals\n"
                ;
    }

    /**
     * Long share text in fixed Chinese wording with the number and a hashtag; it embeds the raw
     * number with no unit.
     */
    private String get_content_long() {
        String msg = "我的肺活量是 " + lungCapacity;
        String msg2 = ";小伙伴们也用手机测测吧~";
        return msg + msg2 + "; #体检宝-用手机测血压视力心率情绪#";
    }

    /**
     * Short share text for brief posts, again the bare number.
     */
    private String get_content_short() {
        return "手机可以量肺活量了!我的肺活量是 " + lungCapacity;
    }

    private String get_subject_en(){
        return this.getString(R.string.cc_measure_result_share_my_fvc_is) + " " + lungCapacity;
    }

    /**
     * Sends a blocking coin request for the lungsBreathCoin task using the cached user's name,
     * password and coin count. The response arrives in the listener, which shows the server
     * message as a toast for any status other than "success".
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                AddCoinRequest.AddCoinResult info = (AddCoinRequest.AddCoinResult) result.getData();
                if (!"success".equals(info.status)) {
                    LungsBreatheResultActivity.this.showToast(info.msg);
                } else {

                    // On success the gain is shown, the cached user's coin total is replaced by
                    // the server's, and the marker is written before updateCoinState runs, so the
                    // refresh sees it.
                    AddCoinRequest.CoinToash_show(LungsBreatheResultActivity.this,info.add_coin);

                    //刷新本地存储用户信息
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = info.coin;
                    BloodApp.getInstance().setCCUser(user);
                    BodyCheckStore.writeData(LungsBreatheResultActivity.this, "lungsBreathCoin", "1");
                    updateCoinState();
                }
            }
        };

        UserInfo user = BloodApp.getInstance().getCCUser();
        AddCoinRequest addCoinrequest = new AddCoinRequest(user.Username, user.Password, "3",
                user.Coin,
                "lungsBreathCoin",
                listener);
        RequestSender sender = new RequestSender(this);
        sender.sendBlockOperation(this, addCoinrequest, this.getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Once the task's coin is recorded as gained today, the button is hidden and the text says so;
     * otherwise the button is shown with the task-done text.
     */
    private void updateCoinState() {
        if (BodyCheckStore.hasGainCoinToday(this, "lungsBreathCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(this.getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(this.getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    /**
     * Opens the share dialog with the same four texts that initShareData lays out, plus a fixed
     * Chinese title.
     */
    protected void gotoShareApp() {
        String msg = get_content_long();
        String mini_blog = get_content_short();
        String subject = get_subject_en();
        String content_en = get_content_en();

        ShareHelper.initDlg(this, "分享肺活量测试信息", msg, mini_blog,
                getString(R.string.share_result),
                subject,
                content_en);
    }

    protected void initShareData(){
        ShareHelper.initLayout(this, get_content_long(), get_content_short(),
                get_subject_en(),
                get_content_en()
        );
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_lungs_breathe);
        setTitle(this.getResources().getString(R.string.cc_measure_lungsbreath_result));
        this.getCCSupportActionBar().setNaviBtn(this.getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });
        // Missing extras fall back to 0 and to showing the coin area.
        lungCapacity = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);
        mHeartView = this.findViewById(R.id.heart);
        mBpmText = (TextView) this.findViewById(R.id.bmp_info);
        mTakeBtn = this.findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) this.findViewById(R.id.coin_info);
        mCoinRect = this.findViewById(R.id.coin_rect);
        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }

        mResultTxt = (TextView) this.findViewById(R.id.result_txt);

        mBpmText.setText(lungCapacity + "");
        // The comment text is picked from the value by BlowResultCalculator.
        mResultTxt.setText(BlowResultCalculator.getRandomStringByLevel(this, lungCapacity));
        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

        mBpmText.setTypeface(mFace);

        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a username, the login screen opens with a prompt instead of a request
                // being sent.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(LungsBreatheResultActivity.this, CChongLoginActivity40.class, "z13", LungsBreatheResultActivity.this.getResources().getString(R.string.cc_coin_login_to_gain_coins));
                    return;
                }

                takeCoin();
            }
        });

        updateCoinState();

        initShareData();

        // The history fragment comes from the layout's list_fragment slot and is limited to
        // lungsBreath records, shown as a bare chart without list or title bar.
        HistoryGrapFragment fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("lungsBreath");
        fragment.setTypeList(typeList);
        fragment.setShowList(false);
        fragment.setShowTitlebar(false);
        fragment.setRedMode(false);

        // Tapping the data title opens the full lung-capacity history screen.
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(LungsBreatheResultActivity.this);
            }
        });

        mListView = (ListView) this.findViewById(R.id.listViewNews);
        mListView.setFocusable(false);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(LungsBreatheResultActivity.this, mListView);
                HealthPlanMenu.init_default(LungsBreatheResultActivity.this);
                HealthPlanMenu.init_title(LungsBreatheResultActivity.this);
            }
        }, 10);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onResume() {
        super.onResume();
        // ValueAnimator exists from Honeycomb on; on older devices the marker stays where the
        // layout puts it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The marker starts at margin10 minus 18 px, floored at 0, and travels over the
            // display width less margin20.
            int animTime = 1500;
            int animMoveFrom = this.getResources().getDimensionPixelSize(R.dimen.margin10) - 18;
            animMoveFrom = animMoveFrom < 0 ? 0 : animMoveFrom;
            int activityLeftMarign = this.getResources().getDimensionPixelSize(R.dimen.margin20);
            int activityWidth = this.getWindowManager().getDefaultDisplay().getWidth() - activityLeftMarign;
            // Each range fills one quarter of the width: 0–1500 the first, 1500–2500 the second,
            // 2500–4000 the third, 4000–5500 the fourth, and anything higher goes to the end.
            // Example: width 1000 and value 3000 give 500 + 500 × 1000 / 6000 = 583 px past the
            // start.
            int animMoveTo = 0;
            // Piecewise mapping of the measured value onto the scale width
            if(lungCapacity <= 1500)
                animMoveTo = animMoveFrom + lungCapacity * activityWidth / 6000;
            else if(lungCapacity <= 2500)
                animMoveTo = animMoveFrom + (activityWidth/4 + (lungCapacity-1500) * activityWidth / 4000);
            else if(lungCapacity <= 4000)
                animMoveTo = animMoveFrom + (activityWidth/2 + (lungCapacity-2500) * activityWidth / 6000);
            else if(lungCapacity <= 5500)
                animMoveTo = animMoveFrom + (3*activityWidth/4 + (lungCapacity-4000) * activityWidth / 6000);
            else
                animMoveTo = animMoveFrom + activityWidth;

            // The end point is capped at the width plus margin10.
            ValueAnimator heartAnim = ValueAnimator.ofInt(animMoveFrom, animMoveTo > activityWidth + this.getResources().getDimensionPixelSize(R.dimen.margin10) ? activityWidth + this.getResources().getDimensionPixelSize(R.dimen.margin10) : animMoveTo);
            heartAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame writes the value into the marker's left margin; the
                    // cast needs LinearLayout layout params on the marker.
                    Integer value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
                    params.leftMargin = value;
                    mHeartView.setLayoutParams(params);
                }

            });

            heartAnim.setDuration(animTime);
            heartAnim.start();
        }
    }

}
