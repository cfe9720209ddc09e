/*
 * Drives the home measurement screen: initView wires the measurement entries, share block,
 * pedometer chart and news list to their views, then posts menu setup, news loading and a
 * health-link request to run 10 ms later on the main thread. onStart and onStop start and cancel
 * three staggered pulsing ring animations through the handler field. onResume reloads today's step
 * data, refreshes the step, distance and calorie texts and redraws the hourly step chart;
 * step-change broadcasts update the texts and redraw the chart after more than ten changes.
 * initView must run, through onViewCreated, before onResume, because onResume uses the step and
 * chart views that initView looks up.
 */
package comm.cchong.Measure;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsListLoader;
import comm.cchong.BloodAssistant.Modules.CoinModule.MyTaskActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.manager.RateAndShareHelper;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.Utility.ActivityLauncher;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Widget.CYLineChartView;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.ExpandableTouchListener;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.HealthPlanMenu;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionMeasureActivity;
import comm.cchong.Measure.xinli.XinliMeasureActivity;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.net.HealthLinkRequest;

import java.util.ArrayList;
import java.util.Calendar;

public class MeasureMenuFragment extends CCCheckNetworkFragment {

    /**
     * Offset of the first chart slot in the step array; the array is padded to 24 * 2 +
     * START_INDEX = 49 entries, so indices 1 to 48 exist.
     */
    private static final int START_INDEX = 1;

    private ExpandScrollView_Measure mScrollView;
    private View mTopView;
    private View mRootView;
    private View mBtn;
    private AnimationSet mAniSet2;
    private AnimationSet mAniSet;
    private AnimationSet mAniSet3;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;

    private ListView mListView;

    /**
     * Delay in ms between starting successive rings; with 3000 ms rings, waves 2 and 3 start 1000
     * and 2000 ms after wave 1, spreading the three evenly over one cycle.
     */
    private static final int ANIMATIONEACHOFFSET = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_measure_menu_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here, before onStart and onResume use mWave1 to mWave3, the step
        // texts and mGraphContentView.
        initView(view);
        view.invalidate();
    }
    /**
     * Opens the share dialog only when the host activity is a CCSupportNetworkActivity; otherwise
     * nothing happens. The share text is the result-share string, a try string and a hashtag line,
     * each on its own line.
     */
    protected void gotoShareApp(View v) {
        String shareTitle = getString(R.string.cc_measure_result_share_content);
        String strContent = shareTitle +"\n"+getString(R.string.cc_measure_result_share_try)+
                "\n #health @SampleTracker\n";
        if (getActivity() instanceof CCSupportNetworkActivity) {
            ShareHelper.initDlg((
                            CCSupportNetworkActivity) getActivity(), getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪",
                    getString(R.string.share_app),
                    shareTitle,
                    strContent);
        } else if (getActivity() instanceof CCSupportNetworkActivity) {
            ShareHelper.initDlg((CCSupportNetworkActivity) getActivity(),
                    getString(R.string.share_app),
                    "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                    "体检宝-用手机测血压视力心率情绪",
                    getString(R.string.share_app),
                    shareTitle,
                    strContent);
        }

    }

    /**
     * Hides the share block when today's store already has a shareCoin entry or RateAndShareHelper
     * says not to show it; only otherwise does it set the block's label and lay out the share
     * buttons with the same texts as the dialog.
     */
    protected void initShareLy() {
        if (BodyCheckStore.hasDataByToday(getActivity(), "shareCoin")) {
            findViewById(R.id.ly_share).setVisibility(View.GONE); // 分享奖励已获取 ；

        }else if(!RateAndShareHelper.shouldShowShare( getActivity())){
            findViewById(R.id.ly_share).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.share_type)).setText(getString(R.string.share_app));
            String shareTitle = getString(R.string.cc_measure_result_share_content);
            String strContent = shareTitle +"\n"+getString(R.string.cc_measure_result_share_try)+
                    "\n #health @SampleTracker\n";
            if (getActivity() instanceof CCSupportNetworkActivity) {
                ShareHelper.initLayout((CCSupportNetworkActivity) getActivity(),
                        "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                        "体检宝-用手机测血压视力心率情绪",
                        shareTitle,
                        strContent);
            } else if (getActivity() instanceof CCSupportNetworkActivity) {
                ShareHelper.initLayout((CCSupportNetworkActivity) getActivity(),
                        "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~",
                        "体检宝-用手机测血压视力心率情绪",
                        shareTitle,
                        strContent);
            }
        }
    }
    @Override
    protected void initView(View base) {
        super.initView(base);
        mRootView = base;
        // All bindings sit in one try, so an exception at any step skips every step after it,
        // including the deferred post at the end.
        try {
            mRootView.findViewById(R.id.cc_task).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.o(getActivity(), MyTaskActivity.class);
                }
            });
            mRootView.findViewById(R.id.cc_title_share).setOnClickListener(new View
                    .OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        gotoShareApp(view);
                    }
                });

            mRootView.findViewById(R.id.facebook_like).setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.facebook.com/exampleapppage/"));
                    getActivity().startActivity(intent);
                }
            });

            // Each measurement entry is bound by view ID to the activity that its click launches.
            ActivityLauncher.setClickToLaunch(getActivity(), R.id
                    .measure_list_blood_pressure, BloodPressureMeasureActivity.class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_list_heart_rate, HeartRateMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_cardiogram, BreathRateMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_lungs_breathe, LungsBreatheMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_oxygen, OxygenMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_eyes, VisionMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_tingli, ListenMeasureActivity
                    .class);
            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_xinli, XinliMeasureActivity
                    .class);
            // The workout and news titles switch the main screen to tab 2 and tab 3, and only when
            // the host is MainActivity; in any other host the clicks do nothing.
            mRootView.findViewById(R.id.workout_tilte).setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).jumpToTabAt(2);
                    }
                }
            });
            mRootView.findViewById(R.id.news_tilte).setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).jumpToTabAt(3);
                    }
                }
            });

            ActivityLauncher.setClickToLaunch(getActivity(), R.id.ly_pedometer, PedometerActivity.class);
            mGraphContentView = (CYLineChartView) mRootView.findViewById(R.id
                    .pedometer_linegraphcontentview_chart);

            mScrollView = (ExpandScrollView_Measure)mRootView.findViewById(R.id.scroll_list);
            mTopView = mRootView.findViewById(R.id.top);

            // Three separate but identical sets are built, so each ring owns its animation
            // instance and can be started at a different time.
            mAniSet = getNewAnimationSet();
            mAniSet2 = getNewAnimationSet();
            mAniSet3 = getNewAnimationSet();

            mBtn = findViewById(R.id.measure_main_btn);
            mWave1 = (ImageView) findViewById(R.id.wave1);
            mWave2 = (ImageView) findViewById(R.id.wave2);
            mWave3 = (ImageView) findViewById(R.id.wave3);

            mStepInfo = (TextView) findViewById(R.id.index_info_step);
            mCalariesNum = (TextView) findViewById(R.id.step_calories);
            mDistanceNum = (TextView) findViewById(R.id.step_meter);

            mListView = (ListView) findViewById(R.id.listViewNews);
            mListView.setFocusable(false);

            ActivityLauncher.setClickToLaunch(getActivity(), R.id.measure_main_btn, BodyWaveActivity.class);

            mScrollView.setExpandListener(new ExpandableTouchListener() {
                @Override
                public boolean onMouseMove(int y) {
                    return false;
              }
                @Override
                public void onExpand() {
              }
                @Override
                public void onUnexpand() {
              }
                @Override
                public void onMouseUp() {
              }
              });
            // Runs only after the views above are bound, because it looks up ly_share and
            // share_type.
            initShareLy();

            // The 10 ms post on the main looper runs menu setup, news loading and the health-link
            // request after initView has returned, and they call getActivity at that later time.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 根据本地管理，初始化体检宝列表菜单；
                    HealthPlanMenu.init_default(getActivity());
                    NewsListLoader.getList(getActivity(), mListView);

                    tryGetHlCtrl();
                }
            }, 10);
        } catch (Exception e) {
        }
    }

    /**
     * Requests health-link data and on success fills a promo block. Exceptions inside the success
     * callback are printed, and the failure callback does nothing, so on failure the block keeps
     * the visibility it already has.
     */
    private void tryGetHlCtrl(){
        try {
            ToastErrorListener toastErrorListener = new ToastErrorListener(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedFailed(BaseHttpRequest req, Exception ex) {

                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
                    try {
                        final HealthLinkRequest.HealthLinkData data = (HealthLinkRequest.HealthLinkData) result.getData();
                        // The block is filled only when the status is exactly "success" and enable
                        // is set; in any other case nothing in it changes.
                        if ("success".equals(data.status) && data.enable) {
                            View hl_ly = findViewById(R.id.hl_ly);
                            TextView hl_name = (TextView) findViewById(R.id.hl_name);
                            WebImageView hl_image = (WebImageView) findViewById(R.id.hl_image);
                            hl_name.setText(data.name);


                            hl_image.setImageURL(data.image, getActivity());
                            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                            // The image width is set to the display width with wrap_content
                            // height, and its maximum height is five times that width; on a
                            // 1080-pixel-wide display the image may grow to 5400 pixels tall.
                            int max_width = manager.getDefaultDisplay().getWidth();
                            ViewGroup.LayoutParams params = hl_image.getLayoutParams();
                            params.width = max_width;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            hl_image.setLayoutParams(params);

                            hl_image.setMaxWidth(max_width);
                            hl_image.setMaxHeight(5*max_width);

                            // Visibility and the click handler are set only when the package named
                            // in pkg_name is not installed on the device.
                            if (!MarketUtils.isPkgInstalled(getActivity(), data.pkg_name)) {
                                hl_ly.setVisibility(View.VISIBLE);
                                hl_ly.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // openself chooses between the in-app web view, which
                                        // receives the URL under the z5 key, and an external
                                        // ACTION_VIEW intent.
                                        if (data.openself) {
                                            NV.o(getActivity(), CommonWebViewActivity40
                                                    .class, "z5", data.url);
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(data
                                                    .url));
                                            startActivity(intent);
                                        }
                                    }

                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            HealthLinkRequest request = new HealthLinkRequest(toastErrorListener);
            RequestSender sender = new RequestSender(getActivity().getApplicationContext());
            sender.sendOperation(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one pulsing ring: a scale from 1x to 2.5x about the view's center together with a
     * fade from opaque to nearly transparent, both repeating forever. The set's 3000 ms duration
     * also applies to the fade, which has none of its own, and AnimationSet(true) makes both parts
     * share one interpolator.
     */
    private AnimationSet getNewAnimationSet() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 2.5f, 1.0f, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(3000);
        sa.setRepeatCount(Animation.INFINITE);
        AlphaAnimation aa = new AlphaAnimation(1, 0.0001f);
        aa.setRepeatCount(Animation.INFINITE);
        set.setDuration(3000);
        set.addAnimation(sa);
        set.addAnimation(aa);
        return set;
    }

    /**
     * Starts wave1 at once and queues messages 546 and 819, which the handler turns into wave2
     * after 1000 ms and wave3 after 2000 ms.
     */
    private void showWaveAnimation() {
        mWave1.startAnimation(mAniSet);
        handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2 );
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; message codes other than 546 and 819 go only to the base handler.
     */
    private Handler handler = new Handler(){
          @Override
          public void handleMessage(Message msg) {
              if (msg.what == 546) {
                  mWave2.startAnimation(mAniSet2);
              } else if (msg.what == 819){
                  mWave3.startAnimation(mAniSet3);
              }
              super.handleMessage(msg);
          };
      };

    /**
     * Pending wave messages are removed before the animations are cleared, so a wave queued by
     * showWaveAnimation cannot start after onStop; the next onStart restarts the sequence from
     * wave1.
     */
    private void cancalWaveAnimation() {
        handler.removeMessages(546);
        handler.removeMessages(819);
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Today's data is fetched again on each resume, so mDailyData refers to the current day's
        // record before the texts and chart read it.
        mPedometerManager = PedometerManager.sharedInstance();
        mDailyData = mPedometerManager.getDataToday();
        updateStepInfo();

        resetLineChart();
        mGraphContentView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with cancalWaveAnimation in onStop, so the rings run only while the fragment is
        // started.
        showWaveAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancalWaveAnimation();
    }

    /**
     * Reads the step count from mDailyData, so onResume must have set it first. Distance is height
     * * 0.4 / 100 per step times the count, cut to an int: a height of 170 gives 0.68 per step,
     * and 1000 steps give 680.
     */
    private void updateStepInfo() {
        int steps = mDailyData.getStep();

        mStepInfo.setText("" + steps);

        float avgStepLength = mPedometerManager.getHeight(getActivity()) * 0.4f / 100;
        float distance = avgStepLength * steps;
        mDistanceNum.setText("" + (int) distance);

        int caries = mPedometerManager.getCalories(steps, getActivity());
        mCalariesNum.setText("" +caries );
    }


    // 监听到步数变化时 重画
    private static int stepsChangedNum = 0;
    /**
     * Runs for each STEP_COUNTER_STEPS_CHANGED broadcast. The texts update every time, but while
     * mIsToday holds the chart is rebuilt only on the eleventh change since the last reset,
     * because resetLineChart sets the counter back to zero. The counter is static, so every
     * instance of the fragment adds to the same count.
     */
    @BroadcastResponder(action="STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context c, Intent intent){
        updateStepInfo();

        stepsChangedNum++;
        if (mIsToday && stepsChangedNum > 10) {
            resetLineChart();
        }
    }

    private PedometerManager mPedometerManager;
    private TextView mStepInfo;
    private TextView mCalariesNum;
    private TextView mDistanceNum;
    private CYLineChartView mGraphContentView;
    private DailyStepData mDailyData;
    private boolean mIsToday = true;

    /**
     * Zeroes the broadcast counter, rebuilds the points from mDailyData and redraws; it is called
     * from onResume and from stepCounterChanged.
     */
    private void resetLineChart() {
        stepsChangedNum = 0;
        mGraphContentView.setDataList(getPedometerData());
        mGraphContentView.redraw();
    }




    // 计算步数数据
    private ArrayList<CYLineChartView.DataPoint> getPedometerData()
    {
        // This is the daily record's own list, not a copy, so fillList below pads
        // mDailyData.stepArray itself.
        ArrayList<Integer> stepListSrc = mDailyData.stepArray;
        ArrayList<CYLineChartView.DataPoint> stepList = new ArrayList<CYLineChartView.DataPoint>();

        // Padding to 49 entries keeps every get below in range, even when the day's list is
        // shorter or empty.
        fillList(stepListSrc, 24 * 2 + START_INDEX);

        int startIndex = 1;

        // Scale factor that maps the largest two-slot difference to 1.0; getMaxStep returns at
        // least 1, so there is no division by zero.
        float maxNum = 1.0f / getMaxStep(stepListSrc);

        int stopIndex = 24 * 2;
        if (mIsToday) { // 如果是最近的一天
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);

            // For today the chart stops at slot hour * 2 + 1: at 9 o'clock the last slot is 19,
            // giving points at slots 1, 3, ..., 19. Other days run to slot 48, so their last odd
            // slot is 47.
            stopIndex = (hour * 2 + 1) > 24 * 2 ? (24 * 2) : (hour * 2 + 1); // 稍微超前一点
        }

        int pos = startIndex;

        int lastNum = 0;
        // Each point is the rise between values two slots apart, scaled by maxNum, placed at x =
        // (pos - 1) / 48. For example, with slot 1 = 100, slot 3 = 250 and a largest rise of 150,
        // the points are (0, 0.667) and (2/48, 1.0).
        while (pos <= stopIndex) {
            float minusNum = stepListSrc.get(pos) - lastNum;
            minusNum = minusNum * maxNum;
            stepList.add(new CYLineChartView.DataPoint((pos - startIndex) / (24.0f * 2), minusNum));
            lastNum = stepListSrc.get(pos);
            pos += 2;
        }

        // 将最好的一个点补偿上;
        if (!mIsToday) {
            // For past days a closing point at x = 1.0 with value 0 follows the point at slot 47.
            stepList.add(new CYLineChartView.DataPoint(24 * 2 / (24.0f * 2), 0));
        }

        return stepList;
    }
    /**
     * Uses the same odd-slot differences as getPedometerData, but over the whole list and with a
     * floor of 1, so a day with no growth yields 1 and the scale stays finite.
     */
    private int getMaxStep(ArrayList<Integer> stepList) {
        int lastNum = 0;
        int maxNum = 1;
        int startIndex = 1;
        int pos = startIndex;
        while (pos < stepList.size()) {
            int curNum = stepList.get(pos) - lastNum;
            maxNum = curNum > maxNum ? curNum : maxNum;
            lastNum = stepList.get(pos);
            pos += 2;
        }
        return maxNum;
    }

    /**
     * Appends copies of the last value, or 0 for an empty list, until the list holds itemCount
     * entries; a list already that long is left unchanged. Repeating the last value makes every
     * difference in the padded slots 0.
     */
    private void fillList(ArrayList<Integer>  values, int itemCount) {
        int lastNum = values.size() == 0 ? 0 : values.get(values.size() - 1);
        while (values.size() < itemCount) {
            values.add(lastNum);
        }
    }

    /**
     * Converts dp to pixels by the display density and adds 0.5 before truncating, which rounds to
     * the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * Applies the margins only when the view's layout params are MarginLayoutParams, and otherwise
     * does nothing; requestLayout makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
