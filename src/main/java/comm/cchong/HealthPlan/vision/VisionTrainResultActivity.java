/*
 * Shows the outcome of a finished vision exercise and lets the user claim a coin reward for it
 * once per day. The exercise screens pass in the coin amount, coin key and exercise name as intent
 * extras. updateCoinState compares the coin key against today's stored records to decide whether
 * the claim button is shown. A tap on the button either routes to login or sends an
 * AddCoinRequest. On success, the handler updates the cached user's coin total, stores today's
 * claim and refreshes the button. The screen also sets up sharing and, shortly after creation,
 * loads a news list and the health plan menu.
 */
package comm.cchong.HealthPlan.vision;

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
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_vision_train_result)
public class VisionTrainResultActivity extends CCSupportNetworkActivity {

    private TextView mCoinNumView;
    private View mCoinGainView;
    private int mCoinNum;
    private String mTrainCoinType = "";
    private String mTrainName = "";
    private TextView mCoinTitle;
    private TextView mTrainTextView;
    private ListView mListView;

    /**
     * Whether anything was stored today under this coin key; storeGainState writes the record that
     * makes this true.
     */
    private boolean hasGainToday(String type) {
        return BodyCheckStore.hasDataByToday(this, type);
    }

    private void storeGainState(String type) {
        BodyCheckStore.writeData(this, type, "1");
    }

    /**
     * Sends the claim as a blocking request that shows a progress message. The listener's base
     * class handles errors, and this override only handles completed responses.
     */
    private void takeCoin() {
        ToastErrorListener listener = new ToastErrorListener(this) {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender,
                                                 BaseHttpRequest.Result obj) {
                AddCoinRequest.AddCoinResult ret = (AddCoinRequest.AddCoinResult) obj.getData();
                // A response whose status is not "success" just shows the server message, and
                // nothing is stored, so the user can try again.
                if (!"success".equals(ret.status)) {
                    VisionTrainResultActivity.this.showToast(ret.msg);
                } else {
                    AddCoinRequest.CoinToash_show(VisionTrainResultActivity.this, ret.add_coin);
                    UserInfo user = BloodApp.getInstance().getCCUser();
                    // Copies the server's new total into the cached user so other screens see the
                    // updated balance.
                    user.Coin = ret.coin;
                    BloodApp.getInstance().setCCUser(user);
                    // Recording the claim before updateCoinState is what hides the button for the
                    // rest of the day.
                    storeGainState(mTrainCoinType);
                    updateCoinState();
                }
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        // Sends the amount as a string along with the user's current coin total and the coin key
        // taken from the intent.
        AddCoinRequest request = new AddCoinRequest(user.Username, user.Password, "" + mCoinNum, user.Coin, mTrainCoinType, listener);

        new RequestSender(this).sendBlockOperation(this, request, getString(R.string.stepcounter_taking_coin));
    }

    /**
     * Runs from onResume and after a successful claim, so the button state follows the stored
     * record.
     */
    private void updateCoinState() {
        if (hasGainToday(mTrainCoinType)) {
            mCoinTitle.setText(getString(R.string.cc_measure_check_you_had_gained_today));
            mCoinGainView.setVisibility(View.GONE);
        } else {
            mCoinTitle.setText(getString(R.string.cc_train_vision_result_you_had_gain));
            mCoinGainView.setVisibility(View.VISIBLE);
        }
    }

    protected void gotoShareApp() {
        // The share text and share URL are the same string: the exercise name placed between two
        // resource strings.
        String shareText = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
        String shareTitle = getString(R.string.share_workout_title);
        String shareUrl = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
        // A hashtag line is appended to make the full variant of the share text.
        String shareFull = shareUrl + "\n #health @ExampleVitalsApp\n";
        ShareHelper.initDlg(this, "分享训练结果", shareText, shareTitle, getString(R.string.share_result), shareUrl, shareFull);
    }

    /**
     * Builds the same share strings as gotoShareApp but for the inline share layout rather than a
     * dialog.
     */
    protected void initShareLy() {
        String shareText = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
        String shareTitle = getString(R.string.share_workout_title);
        String shareUrl = getString(R.string.share_workout_content_1) + mTrainName + getString(R.string.share_workout_content_2);
        String shareFull = shareUrl + "\n #health @ExampleVitalsApp\n";
        ShareHelper.initLayout(this, shareText, shareTitle, shareUrl, shareFull);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.rp_tip_action_done));

        mCoinNumView = (TextView) findViewById(R.id.coin_num);
        mCoinGainView = findViewById(R.id.coin_gain);
        mCoinTitle = (TextView) findViewById(R.id.cc_coin_title);
        mTrainTextView = (TextView) findViewById(R.id.train_name);

        // A missing coin_num extra defaults to 1, and missing string extras leave the type and
        // name as null.
        mCoinNum = getIntent().getIntExtra("coin_num", 1);
        mTrainCoinType = getIntent().getStringExtra("coin_type");
        mTrainName = getIntent().getStringExtra("train_name");

        mCoinNumView.setText("" + mCoinNum);
        mTrainTextView.setText(mTrainName);
        mCoinGainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no stored username, the login screen opens instead of sending the request;
                // onResume refreshes the button state on return.
                if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                    NV.o(VisionTrainResultActivity.this, CChongLoginActivity40.class,
                            "z13", getResources().getString(R.string.cc_coin_login_to_gain_coins));
                } else {
                    takeCoin();
                }
            }
        });

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        initShareLy();

        ((TextView) findViewById(R.id.share_type)).setText(getString(R.string.share_to));

        mListView = (ListView) findViewById(R.id.listViewNews);
        mListView.setFocusable(false);

        // Posted with a 10 ms delay, so the news list and menu load after onContinueCreate has
        // finished rather than inside it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                NewsListLoader.getList(VisionTrainResultActivity.this, mListView);
                comm.cchong.HealthPlan.HealthPlanMenu.init_default(VisionTrainResultActivity.this);
                comm.cchong.HealthPlan.HealthPlanMenu.init_title(VisionTrainResultActivity.this);
            }
        }, 10);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateCoinState();
    }
}
