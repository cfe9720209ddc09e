/*
 * Displays a heart rate passed in the "rate" extra in a digital font, together with a sport
 * selector, an optional daily coin reward, a heart-rate history chart, a news list and share
 * actions. onContinueCreate reads the extras, wires the views, refreshes the coin state and
 * configures the history fragment; each onResume animates a heart marker along a 30 to 120 bpm
 * scale. Claiming coins sends an AddCoinRequest, and on success writes the "heartRateCoin" marker
 * to BodyCheckStore, which updateCoinState checks to hide the claim button for the rest of the
 * day. The share-text builders and the animation all read the heartRate field.
 */
package comm.cchong.Measure.heartrate;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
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

public class HeartrateResultActivity extends CCSupportNetworkActivity {

    private TextView mBpmText;
    private ViewGroup mSportLayout;

    private View mCoinRect;
    private View mTakeBtn;
    private TextView mCoinTxt;
    private View mHeartView;
    private ListView newsList;

    /**
     * Overwritten from the "showCoin" extra in onContinueCreate, where a missing extra also means
     * true.
     */
    private boolean bShowCoinArea = true;

    /**
     * The share texts embed heartRate when they are called, so they are only accurate after
     * onContinueCreate has read the extra.
     */
    private String get_subject_en(){
        return getString(R.string.cc_measure_result_share_my_heartrate_is)+" "+heartRate;
    }

    private String get_content_en(){
        return get_subject_en()+';'+"\n"+getString(R.string.cc_measure_result_share_try)+"\n"+" #health @ExampleVitals"+"\n";
    }

    private String get_content_short(){
        return "手机可以量心率了!我现在的心率为 "+heartRate+"~";
    }
    private String get_content_long(){return "我现在的心率为 "+heartRate+";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";}

    private View.OnClickListener mSportOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Acts as a single choice: every child is reset to enabled and gray, then the tapped
            // one is disabled and red. This needs every child of the sport list to be a TextView,
            // since the cast is unchecked.
            for (int i = 0; i < mSportLayout.getChildCount(); i++) {
                mSportLayout.getChildAt(i).setEnabled(true);
                ((TextView) mSportLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray));
            }
            v.setEnabled(false);
            ((TextView)v).setTextColor(getResources().getColor(R.color.solid_red));
        }
    };

    private void takeCoin() {

        // On a "success" status the coin toast is shown, the cached user's coin total is replaced,
        // the day's marker is written and the button state is refreshed; any other status shows
        // the server's message.
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {

                AddCoinRequest.AddCoinResult addCoinResult = (AddCoinRequest.AddCoinResult) result.getData();

                if ("success".equals(addCoinResult.status)) {
                    AddCoinRequest.CoinToash_show(HeartrateResultActivity.this, addCoinResult.add_coin);
                    // Store the new coin total
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    user.Coin = addCoinResult.coin;
                    BloodApp.getInstance().setCCUser(user);

                    BodyCheckStore.writeData(HeartrateResultActivity.this, "heartRateCoin", "1");
                    updateCoinState();

                } else {
                    HeartrateResultActivity.this.showToast(addCoinResult.msg);
                }
            }
        };

        // Request coin
        UserInfo user = BloodApp.getInstance().getCCUser();
        // Sends the current user's credentials and coin total with the request; sendBlockOperation
        // shows the "taking coin" progress text while it runs.
        AddCoinRequest req = new AddCoinRequest(user.Username, user.Password, "3", user.Coin, "heartRateCoin", listener);
        RequestSender sender = new RequestSender(this);
        sender.sendBlockOperation(this, req, getString(R.string.stepcounter_taking_coin));
    }

    private void updateCoinState() {

        // Once today's claim is recorded, the claim button is hidden and the text switches to the
        // already-gained message.
        if (BodyCheckStore.hasGainCoinToday(this, "heartRateCoin")) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_result_heart_rate);
        setTitle(getResources().getString(R.string.cc_measure_heartrate_result));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // Defaults to 0 when the extra is missing, replacing the field's initial value of 110.
        heartRate = getIntent().getIntExtra("rate", 0);
        bShowCoinArea = getIntent().getBooleanExtra("showCoin", true);

        mHeartView = findViewById(R.id.heart);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mSportLayout = (ViewGroup) findViewById(R.id.heart_rate_sport_list);

        // Coin
        mCoinRect = findViewById(R.id.coin_rect);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);

        if (bShowCoinArea) {
            mCoinRect.setVisibility(View.VISIBLE);
        } else {
            mCoinRect.setVisibility(View.GONE);
        }

        mBpmText.setText("" + heartRate);

        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
        mBpmText.setTypeface(mFace);

        for (int i = 0; i < mSportLayout.getChildCount(); i++) {
            mSportLayout.getChildAt(i).setOnClickListener(mSportOnClickListener);
        }

        // Coin Take
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty username means no logged-in account, so the user is sent to the login
                // screen with a message about earning coins instead of claiming.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(HeartrateResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        // Update coin state
        updateCoinState();

        // Must come after heartRate is read, since the share layout text includes it.
        initShareData();

        // Restricts the embedded history to the "heartRate" type and shows only the chart, with no
        // list and no title bar.
        HistoryGrapFragment fragment1 = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        ArrayList<String> sportCount = new ArrayList<String>();

        sportCount.add("heartRate");

        fragment1.setTypeList(sportCount);

        fragment1.setShowList(false);
        fragment1.setShowTitlebar(false);
        fragment1.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_HeartRate(HeartrateResultActivity.this);
            }
        });

        newsList = (ListView) findViewById(R.id.listViewNews);
        newsList.setFocusable(false);

        // Posting with a 10 ms delay on the main looper runs the news load and health-plan menu
        // setup after the rest of onContinueCreate has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(HeartrateResultActivity.this, newsList);
                HealthPlanMenu.init_default(HeartrateResultActivity.this);
                HealthPlanMenu.init_title(HeartrateResultActivity.this);
            }
        }, 10);
    }

    protected void initShareData() {
        ShareHelper.initLayout(this, get_content_long(),get_content_short(),get_subject_en(),get_content_en());
    }

    protected void gotoShareApp() {
        ShareHelper.initDlg(this,"分享心率测量信息",get_content_long(),get_content_short(),getString(R.string.share_result),get_subject_en(),get_content_en());
    }

    private int heartRate = 110;

    @Override
    protected void onResume() {
        super.onResume();

        // ValueAnimator needs Honeycomb or later, so older devices keep the marker at its layout
        // position with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The starting offset is margin10 minus 18 pixels, clamped to 0 when that is negative.
            int paddingLeft = getResources()
                    .getDimensionPixelSize(R.dimen.margin10) - 18;
            paddingLeft = paddingLeft < 0 ? 0 : paddingLeft;
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenWidth -= getResources().getDimensionPixelSize(R.dimen.margin20);
            int end_value;

            // Maps 30 to 120 bpm linearly across the width; with screenWidth 1000 and a rate of
            // 75, index is 45 and end_value is 1000*45/90 = 500. Rates below 30 pin to 0 and rates
            // above 120 pin to the full width.
            if (heartRate < 30) {
                end_value = 0;
            } else if (heartRate >= 30 && heartRate <= 120) {
                int index = heartRate - 30;
                end_value = screenWidth * index / 90;
            } else {
                // exceed
                end_value = screenWidth;
            }

            end_value += paddingLeft;

            // The end value is capped at margin10 plus the usable width so the marker never runs
            // past the scale.
            int max = getResources().getDimensionPixelSize(R.dimen.margin10)
                    + screenWidth;

            // Animates the heart view's left margin from the start offset to the capped end over
            // 1500 ms; the cast requires the heart view's parent to be a LinearLayout. Because
            // this runs in onResume, the animation replays each time the screen returns to the
            // foreground.
            ValueAnimator anim = ValueAnimator.ofInt(paddingLeft,
                    (end_value > max) ? max : end_value);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeartView
                            .getLayoutParams();
                    params.leftMargin = value;
                    mHeartView.setLayoutParams(params);
                }
            });
            anim.setDuration(1500);
            anim.start();
        }
    }
}
