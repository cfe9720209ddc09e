/*
 * Shows the stored verdict passed in the "value" extra, together with a matching explanation, a
 * daily coin reward, a history chart of "visonSeruo" records and a deferred news and health-plan
 * list. The verdict also builds the share texts. The coin button requires a logged-in user. A
 * successful coin request records "visonSeruoCoin" for today, and updateCoinState then hides the
 * button. mScore must be read before the share texts are built, because every share string derives
 * from it.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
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

public class VisionSeruoResultActivity extends CCSupportNetworkActivity {
	private TextView mBpmText;
	private TextView mResultTxt;
	private View mTakeBtn;
	private TextView mCoinTxt;
	private ListView mListView;
	/**
	 * Holds the verdict string, which is matched against the normal and abnormal resource strings.
	 * It becomes null if the extra is missing, and then both matchers return "".
	 */
	private String mScore="";
	@Override
    protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_vision_seruo);
		setTitle(getResources().getString(R.string.cc_measure_check_seruo_result_title));
		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.share),
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	gotoShareApp();
                    }
                });

		Intent i = getIntent();
        mScore = i.getStringExtra("value");
        
        mBpmText = (TextView)findViewById(R.id.bmp_info);
		mResultTxt = (TextView)findViewById(R.id.result_txt);
		mTakeBtn = findViewById(R.id.coin_gain);
		mCoinTxt = (TextView) findViewById(R.id.coin_info);
		
		mBpmText.setText(mScore);
		// Example: the abnormal resource string selects the abnormal explanation, while any other
		// text, null included, shows an empty result line.
		mResultTxt.setText(getStrByScore(mScore));
				
		mTakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An empty username means nobody is logged in, so the login screen opens instead
            	// of requesting coins.
            	if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
            	{
            		NV.o(VisionSeruoResultActivity.this,
                            CChongLoginActivity40.class, "z13",
                            getResources().getString(R.string.cc_coin_login_to_gain_coins));
            	}
            	else
            		takeCoin();
            }
        });
		
        // Run once at create, and again after a successful coin grant, so the button reflects
        // today's state.
        updateCoinState();
		
		// Must come after mScore is set, since every share string is built from it.
		initShareData();
		
		// The chart is limited to the "visonSeruo" type, the same key the check fragment writes,
		// so it shows only these results.
		HistoryGrapFragment grap = (HistoryGrapFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
    	ArrayList<String> typeList = new ArrayList<String>();
    	typeList.add("visonSeruo");
    	grap.setTypeList(typeList);
    	grap.setShowList(false);
    	grap.setShowTitlebar(false);
    	grap.setRedMode(false);
    	
    	findViewById(R.id.data_tilte).setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v)
    		{
    			HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(VisionSeruoResultActivity.this);
    		}
    	});
		final Handler h = new Handler(Looper.getMainLooper());

		mListView = (ListView) findViewById(R.id.listViewNews);
		mListView.setFocusable(false);
		// The 10 ms post moves the news and health-plan loading off this create call onto a later
		// pass of the main loop.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				NewsListLoader.getList(VisionSeruoResultActivity.this, mListView);
				HealthPlanMenu.init_default(VisionSeruoResultActivity.this);
				HealthPlanMenu.init_title(VisionSeruoResultActivity.this);
			}
		}, 10);

	}
	/**
	 * Sends an AddCoinRequest for "1" coin under "visonSeruoCoin" with the current user's
	 * credentials and balance. The listener applies the result only on a "success" status.
	 */
	private void takeCoin() {
    	ToastErrorListener listener = new ToastErrorListener(this){
    		@Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
    			AddCoinRequest.AddCoinResult coinResult = (AddCoinRequest.AddCoinResult) result.getData();
                if(!("success".equals(coinResult.status)))
                {
                    // On any other status the server message is shown and nothing is recorded, so
                    // the button stays available.
                    VisionSeruoResultActivity.this.showToast(coinResult.msg);
                    return;
                }
                AddCoinRequest.CoinToash_show(VisionSeruoResultActivity.this, coinResult.add_coin);
                UserInfo user = BloodApp.getInstance().getCCUser();
                // Saves the balance returned by the server into the shared user object.
                user.Coin = coinResult.coin;
                BloodApp.getInstance().setCCUser(user);
                
                // Writes the same key that hasGainCoinToday checks, so the next updateCoinState
                // call hides the button.
                BodyCheckStore.writeData(VisionSeruoResultActivity.this, "visonSeruoCoin", "1");
                updateCoinState();
            }
    	};
    	
    	UserInfo user = BloodApp.getInstance().getCCUser();	
    	AddCoinRequest coinRequest = new AddCoinRequest(user.Username, user.Password, "1", user.Coin, "visonSeruoCoin",
                listener);
    	RequestSender sender = new RequestSender(this);
    	sender.sendBlockOperation(VisionSeruoResultActivity.this ,
                coinRequest, getString(R.string.stepcounter_taking_coin));
	}
	private void updateCoinState()
	{
		// When today's coin is taken, the button is removed from layout (GONE) and the text says
		// so; otherwise the button shows with the task-done text.
		if (BodyCheckStore.hasGainCoinToday(this, "visonSeruoCoin"))
        {
        	mTakeBtn.setVisibility(View.GONE);
        	mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_you_had_gained_today));
        }
        else
        {
        	mTakeBtn.setVisibility(View.VISIBLE);
        	mCoinTxt.setText(getResources().getString(R.string.cc_measure_check_task_had_done));
        }
	}
	/**
	 * Maps the verdict to the long explanation shown under it, returning "" for anything that
	 * matches neither string.
	 */
	private String getStrByScore(String score)
	{
		if( getResources().getString(R.string.cc_data_disnormal).equals(score) )
		{
			return getResources().getString(R.string.cc_measure_check_seruo_result_disnormal);
		}
		else if( getResources().getString(R.string.cc_data_normal).equals(score))
		{	
			return getResources().getString(R.string.cc_measure_check_seruo_result_normal);
		}
		return "";
	}
	/**
	 * Same mapping as getStrByScore, but to the shorter share-post variants.
	 */
	private String getShortResultTxt(String score)
	{
		if( getResources().getString(R.string.cc_data_disnormal).equals(score) )
		{
			return getResources().getString(R.string.cc_measure_check_seruo_result_disnormal_sns);
		}
		else if( getResources().getString(R.string.cc_data_normal).equals(score))
		{	
			return getResources().getString(R.string.cc_measure_check_seruo_result_normal_sns);
		}
		return "";
	}
	/**
	 * The result line plus fixed promotional text; when the verdict matches neither string it
	 * starts with just the separator.
	 */
	private String get_content_long() {
		return getShortResultTxt(mScore) + ";小伙伴们也用手机测测吧~; #体检宝-用手机测血压视力心率情绪#";
	}

	private String get_content_short() {
		return "手机可以量色弱了, 小伙伴们也用手机测测吧";
	}

	private String get_subject_en() {
		return getShortResultTxt(mScore);
	}
	
	private String get_content_en() {
		// Example: subject "X" gives "X;\n" + try text + a trailing hashtag line.
		return get_subject_en() + ";\n" + getString(R.string.cc_measure_result_share_try) + "\n #health @ExampleVitals\n";
	}
    /**
     * Builds the share texts again on each tap, so they use the current mScore.
     */
    protected void gotoShareApp() {
        String shareContent_long = get_content_long();
        String shareContent_short = get_content_short();
        String subject = get_subject_en();
        String content_en = get_content_en();
        ShareHelper.initDlg(VisionSeruoResultActivity.this, "分享色弱测试信息", shareContent_long, shareContent_short, getString(R.string.share_result),
                subject, content_en);
    }
    
	/**
	 * Fills the inline share layout once at create, using the same four texts as the dialog.
	 */
	protected void initShareData(){
		ShareHelper.initLayout(this, get_content_long(), get_content_short(), get_subject_en(), get_content_en());
	}
}
