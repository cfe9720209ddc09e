/*
 * Shows the outcome of the colour-recognition game. It reads the score passed in the launching
 * intent's "value" extra and turns it into a formatted percentile sentence, which it also reuses
 * for the share texts. A signed-in user can claim a coin reward, which is tracked locally under
 * the "visonColorGameCoin" key so the claim button is hidden once the reward is recorded for the
 * day. Below the result it sets up an embedded history chart for "visonColorGame" entries, then
 * loads a news list and health-plan menus a moment after creation.
 */
package comm.cchong.Measure.vision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsListLoader;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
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
import java.util.Locale;

public class VisionColorGameResultActivity extends CCSupportNetworkActivity {
    /**
     * Set once in onContinueCreate from the intent extra; every result and share text is derived
     * from this value.
     */
    private int mScore = 0;
    private View mTakeBtn;
    private TextView mCoinTxt;

    private String getShortResultTxt(int s) {
        return getStrByScore(s);
    }

    /**
     * Maps the score onto a percentage with two geometric curves that meet at 50% for a score of
     * 25; the initial 99.9 is always overwritten by one of the branches.
     */
    private String getStrByScore(int score) {
        float percent = 99.9f;
        if(score>25) {
            // Above 25 the value climbs toward 100, e.g. score 30: 0.85^5≈0.444,
            // (1-0.444)*0.5+0.5≈0.778, so 77.8%; from about score 64 upward it exceeds 99.9 and is
            // capped.
            percent = ((1.0f-(float)Math.pow(0.85,score-25))*0.5f+0.5f)*100;
            if(percent>99.9f) {
                percent = 99.9f;
            }
        }else {
            // At or below 25 the value shrinks by a factor 0.8 per point, e.g. score 20:
            // 0.5*0.8^5*100≈16.4%, score 25: 50%.
            percent = 0.5f*(float)Math.pow(0.8,25-score)*100.0f;
        }
        String format = "";
        try {
            format = String.format(Locale.getDefault(), getString(R.string.cc_measure_vision_color_game_result), score,percent);
        }catch (Exception e){}
        return format;
    }

    private String get_content_en() {
        return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @iCareMonitor\n";
    }

    private String get_content_long() {
        return getShortResultTxt(this.mScore) + ";" + "小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
    }

    private String get_content_short() {
        return "手机可以测量色彩识别度了, " + "小伙伴们也用手机测测吧";
    }

    private String get_subject_en() {
        return getShortResultTxt(this.mScore);
    }

    /**
     * Sends a blocking add-coin request for one coin while a progress message is shown; only the
     * success callback changes any state.
     */
    private void takeCoin() {
        comm.cchong.BloodAssistant.network.ToastErrorListener responseListener=new comm.cchong.BloodAssistant.network.ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                AddCoinRequest.AddCoinResult addresult=(AddCoinRequest.AddCoinResult)result.getData();
                // A non-"success" status only shows the server's message, so the local flag stays
                // unset and the claim button remains visible.
                if(!"success".equals(addresult.status)) {
                    VisionColorGameResultActivity.this.showToast(addresult.msg);
                }else {
                    AddCoinRequest.CoinToash_show(VisionColorGameResultActivity.this, addresult.add_coin);
                    // The returned coin balance replaces the cached user's balance, then the daily
                    // flag is written before updateCoinState, so the refresh sees the claim and
                    // hides the button.
                    UserInfo userInfo = BloodApp.getInstance().getCCUser();
                    userInfo.Coin = addresult.coin;
                    BloodApp.getInstance().setCCUser(userInfo);
                    comm.cchong.BloodAssistant.database.BodyCheckStore.writeData(VisionColorGameResultActivity.this, "visonColorGameCoin","1");
                    updateCoinState();
                }
            }
        };
        UserInfo userInfo= BloodApp.getInstance().getCCUser();
        AddCoinRequest request=new AddCoinRequest(userInfo.Username,userInfo.Password,"1",userInfo.Coin,"visonColorGameCoin",responseListener);
        new RequestSender(VisionColorGameResultActivity.this).sendBlockOperation(VisionColorGameResultActivity.this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Chooses between the claimed and the claimable state from the locally stored daily record,
     * not from the server.
     */
    private void updateCoinState() {
        if(comm.cchong.BloodAssistant.database.BodyCheckStore.hasGainCoinToday(VisionColorGameResultActivity.this, "visonColorGameCoin"))
        {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        }
        else
        {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText( getResources().getString(R.string.cc_measure_check_task_had_done));
        }

    }



    protected void gotoShareApp() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String subject_en = get_subject_en();
        String content_en = get_content_en();
        ShareHelper.initDlg(this, "分享色彩识别度", content_long, content_short, getString(R.string.share_result), subject_en, content_en);
    }

    private TextView mBpmText;
    private TextView mResultTxt;
    private ListView mListView;

    protected void initShareData() {
        String content_long = get_content_long();
        String content_short = get_content_short();
        String subject_en = get_subject_en();
        String content_en = get_content_en();
        ShareHelper.initLayout(this, content_long, content_short, subject_en, content_en);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_vision_color_game);
        setTitle(getResources().getString(R.string.cc_measure_vision_tab_5));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            public void onClick(View v) {
                gotoShareApp();
            }
        });
        // A missing extra gives a score of 0, which still formats a result (0.5*0.8^25*100≈0.19%).
        mScore = getIntent().getIntExtra("value", 0);
        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mResultTxt = (TextView) findViewById(R.id.result_txt);
        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mBpmText.setText("" + mScore);
        mResultTxt.setText(getStrByScore(mScore));
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users without a username are sent to the login screen instead of claiming, since
                // the request needs their credentials.
                if(TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(VisionColorGameResultActivity.this, CChongLoginActivity40.class, "z13", VisionColorGameResultActivity.this.getResources().getString(R.string.cc_coin_login_to_gain_coins));
                }else {
                    takeCoin();
                }
            }
        });
        updateCoinState();
        initShareData();

        // Restricts the embedded chart fragment to this game's record type and hides its list,
        // title bar and red styling.
        HistoryGrapFragment lst_fragment = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("visonColorGame");
        lst_fragment.setTypeList(typeList);
        lst_fragment.setShowList(false);
        lst_fragment.setShowTitlebar(false);
        lst_fragment.setRedMode(false);
        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_ColorGame(VisionColorGameResultActivity.this);
            }
        });

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);
        // Posting with a 10 ms delay lets creation finish before the news list and health-plan
        // menus are loaded onto this screen.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(VisionColorGameResultActivity.this,mListView);
                HealthPlanMenu.init_default(VisionColorGameResultActivity.this);
                HealthPlanMenu.init_title(VisionColorGameResultActivity.this);
            }
        },10);
    }
}
