/*
 * Shows the score passed as "value" in a digital font, with a band text from getResultTxt, and a
 * coin area unless "showCoin" is false. The coin button sends a signed-out user to the login
 * screen and otherwise calls takeCoin. On success, takeCoin updates the stored user's coins, marks
 * COIN_KEY in BodyCheckStore and lets updateCoinState hide the button. Below, a history chart
 * limited to "xinliKangya" is set up, and after a short post the news and health-plan sections are
 * filled.
 */
package comm.cchong.Measure.xinli;

import android.graphics.Typeface;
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
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;

/**
 * Result of the stress-resistance test ("value": the score); coin claim, history chart and news
 * like the other result screens.
 */
public class XinliKangyaResultActivity extends CCSupportNetworkActivity {

    /**
     * Used both as the key of the coin request and as the BodyCheckStore key that hasGainCoinToday
     * checks.
     */
    private static final String COIN_KEY = "xinliKangyaCoin";

    private View mTakeBtn;
    private TextView mCoinTxt;
    /**
     * 0 when the intent has no "value", which falls into the low band.
     */
    private int result = 0;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setContentView(R.layout.activity_result_kangya);
        setTitle(getResources().getString(R.string.cc_measure_xinli_kangya_result));

        result = getIntent().getIntExtra("value", 0);
        findViewById(R.id.coin_rect).setVisibility(getIntent().getBooleanExtra("showCoin", true) ? View.VISIBLE : View.GONE);

        TextView bpmText = (TextView) findViewById(R.id.bmp_info);
        // Concatenated to a String because setText(int) would read the number as a resource id.
        bpmText.setText("" + result);
        bpmText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital.ttf"));
        ((TextView) findViewById(R.id.result_txt)).setText(getResultTxt(result));

        mTakeBtn = findViewById(R.id.coin_gain);
        mCoinTxt = (TextView) findViewById(R.id.coin_info);
        mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty username marks a signed-out user, who gets the login screen with a
                // message instead of a coin request.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(XinliKangyaResultActivity.this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });
        // Sets the button from what BodyCheckStore already holds, so an earlier claim keeps it
        // hidden on a new visit.
        updateCoinState();

        HistoryGrapFragment f = (HistoryGrapFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("xinliKangya");
        // The chart is limited to "xinliKangya" records, with its list and title bar turned off.
        f.setTypeList(typeList);
        f.setShowList(false);
        f.setShowTitlebar(false);
        f.setRedMode(false);

        findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(XinliKangyaResultActivity.this);
            }
        });

        final ListView listView = (ListView) findViewById(R.id.listViewNews);
        listView.setFocusable(false);
        // Posted 10 ms later on the main looper, so these loads run after onContinueCreate has
        // returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                NewsListLoader.getList(XinliKangyaResultActivity.this, listView);
                HealthPlanMenu.init_default(XinliKangyaResultActivity.this);
                HealthPlanMenu.init_title(XinliKangyaResultActivity.this);
            }
        }, 10);
    }

    /** Score bands as the test's answer bases: 80 and up, 60 to 79, below 60. */
    public String getResultTxt(int score) {
        // A score of 79 fails the first test and passes the second, giving the normal text.
        if (score >= 80) {
            return getString(R.string.cc_measure_xinli_kangya_result_good);
        } else if (score >= 60) {
            return getString(R.string.cc_measure_xinli_kangya_result_normal);
        }
        return getString(R.string.cc_measure_xinli_kangya_result_low);
    }

    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result res) {
                AddCoinRequest.AddCoinResult data = (AddCoinRequest.AddCoinResult) res.getData();
                // A status other than "success" shows the server's message and stores nothing, so
                // the button stays.
                if (!"success".equals(data.status)) {
                    showToast(data.msg);
                } else {
                    AddCoinRequest.CoinToash_show(XinliKangyaResultActivity.this, data.add_coin);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    // The server's new total replaces the local count, and the user is stored
                    // back.
                    user.Coin = data.coin;
                    BloodApp.getInstance().setCCUser(user);
                    // Written before updateCoinState, which reads it back through
                    // hasGainCoinToday.
                    BodyCheckStore.writeData(XinliKangyaResultActivity.this, COIN_KEY, "1");
                    updateCoinState();
                }
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        // Credentials come from the stored user, which must be signed in; "3" and the current coin
        // count are passed as they are.
        AddCoinRequest request = new AddCoinRequest(user.Username, user.Password, "3", user.Coin, COIN_KEY, listener);
        new RequestSender(this).sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    private void updateCoinState() {
        if (BodyCheckStore.hasGainCoinToday(this, COIN_KEY)) {
            mTakeBtn.setVisibility(View.GONE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        } else {
            mTakeBtn.setVisibility(View.VISIBLE);
            mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
    }
}
