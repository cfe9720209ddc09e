/*
 * Shows the user's daily task list with coin rewards. Each row opens a measurement, training,
 * forum or share screen, and its status text says whether the task was done today and whether its
 * coins were taken. On every resume, onResume redraws the login and coin header from the cached
 * user, then sets task states from BodyCheckStore day records, then sends two requests whose
 * callbacks refresh the three forum rows and the coin count. Local states come from pairs of keys:
 * one record for the activity and one for its claimed coins. The cached user held by BloodApp is
 * shared state: it supplies the username and receives the server coin count.
 */
package comm.cchong.BloodAssistant.Modules.CoinModule;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSForumAcitivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainBTVActivity;
import comm.cchong.HealthPlan.bloodPressure.BloodPressTrainExericeActivity;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateMeasureActivity;
import comm.cchong.Measure.listening.ListenMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenMeasureActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import comm.cchong.PersonCenter.CoinStatusRequest;
import comm.cchong.PersonCenter.Share.ShareHelper;
import comm.cchong.net.UserInfo;

import java.util.Random;

//你的任务
@ContentView(id = R.layout.activity_my_task)
public class MyTaskActivity extends CCSupportNetworkActivity {

    // 我的资源相关
    @ViewBinding(id = R.id.mytask_tv_coin_num)
    private TextView coinNumView;

    /**
     * Shown only when the cached user has an empty username, and clicking it opens the login
     * screen. renderUserInfo and onContinueCreate always set it to the opposite visibility of
     * userInfoLy, so exactly one of the two header areas is visible.
     */
    @ViewBinding(id = R.id.user_reg_login_ly)
    private View userRegLoginLy;

    /**
     * Visible only while the cached user has a non-empty username. It shares the header slot with
     * userRegLoginLy.
     */
    @ViewBinding(id = R.id.user_info_ly)
    private View userInfoLy;

    /**
     * Extra rows that stay hidden until static_more_btn is tapped. onClickStaticMoreBtn is the
     * only place in this class that shows them.
     */
    @ViewBinding(id = R.id.static_more_ly)
    private View staticMoreLy;

    /**
     * The expand button hides itself when tapped, so the extra rows can be revealed only once per
     * screen instance.
     */
    @ViewBinding(id = R.id.static_more_btn)
    private View staticMoreBtn;

    /**
     * onResume checks this flag. When it is set, the activity finishes and opens a fresh instance
     * of itself instead of rendering. onContinueCreate clears it on every creation.
     */
    private boolean mbRestart = false;

    /**
     * Fetches the server coin count for the cached user and raises the shown count to match it.
     * The request is sent even when the username is empty, but the success callback applies the
     * result only when a username is present, so a logged-out user's count is never touched.
     */
    private void getCoinStatus() {
        final UserInfo curUserInfo = BloodApp.getInstance().getCCUser();
        String url = "http://www.service-host.example/api/do_coin.php?Action=getCoinNumber&username=" + curUserInfo.Username;

        CoinStatusRequest req = new CoinStatusRequest(url, new BaseHttpRequest.Callback() {

            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender,
                                                 BaseHttpRequest.Result result) {
                try {
                    CoinStatusRequest.CoinStatusResult res = (CoinStatusRequest.CoinStatusResult) result.getData();
                    // The username is checked again at reply time on the object captured before
                    // sending. A logged-out user is skipped even if the server answered. The
                    // update takes the larger count, so a reply never lowers it. For example,
                    // local 120 and server 100 keep 120, while local 80 and server 100 give 100.
                    if (!TextUtils.isEmpty(curUserInfo.Username)) {
                        //强制更新金币信息，不回滚
                        curUserInfo.Coin = Math.max(curUserInfo.Coin, res.coinNum);
                        // The merged count is written back to the app-wide user before the label
                        // is set. This lets the next renderUserInfo, and other screens reading
                        // getCCUser, show the raised value.
                        BloodApp.getInstance().setCCUser(curUserInfo);
                        coinNumView.setText("" + curUserInfo.Coin);
                    }
                } catch (Exception e) {
                    // Data that is not a CoinStatusResult, or a failure while reading it, ends
                    // here. The label keeps the locally cached count that renderUserInfo set.
                    e.printStackTrace();
                }
            }

            // On a network failure nothing changes, and the cached count from renderUserInfo stays
            // on screen.
            @Override
            public void operationExecutedFailed(BaseHttpRequest sender,
                                                Exception e) {
            }
        });
        // The request goes to the network base activity's scheduler, which runs it and reports
        // back through the callback above.
        getScheduler().sendOperation(req);
    }

    /**
     * Asks the server whether today's topic, reply and comment tasks are done. For a logged-out
     * user no request is made, so setBBSCoinStatus does not run and the three forum rows are not
     * updated in this pass.
     */
    private void getTaskStatusFromServer() {
        UserInfo info = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(info.Username)) {
            String url = "http://www.service-host.example/api/do_task.php?Action=getTodayTaskStatus&username=" + info.Username;
            CommentStatusRequest req = new CommentStatusRequest(url, new BaseHttpRequest.Callback() {

                @Override
                public void operationExecutedSuccess(BaseHttpRequest sender,
                                                     BaseHttpRequest.Result result) {
                    try {
                        CommentStatusRequest.CommentStatusResult res = (CommentStatusRequest.CommentStatusResult) result.getData();
                        // The three server flags map one-to-one onto the topic, reply and comment
                        // rows. A failed cast is caught below and leaves those rows as they were.
                        setBBSCoinStatus(res.hasTopic, res.hasReply, res.hasComment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On a failure the forum rows keep their current state.
                @Override
                public void operationExecutedFailed(BaseHttpRequest sender,
                                                    Exception e) {
                }
            });
            getScheduler().sendOperation(req);
        }
    }

    /**
     * Returns true when BodyCheckStore holds a record for today under the given key. It is used
     * for both the done key and the coin key of a task, so each row makes up to two store queries.
     */
    private boolean hasCheckToday(String key){
        return BodyCheckStore.hasDataByToday(MyTaskActivity.this, key);
    }

    /**
     * Runs the same store query as hasCheckToday. The training rows call it for their done key and
     * call hasCheckToday for their coin key.
     */
    private boolean hasDoneToday(String key){
        return BodyCheckStore.hasDataByToday(MyTaskActivity.this, key);
    }

    /**
     * Attaches click handlers for every task row and sets each row's status from today's records.
     * It runs on every resume, so each listener is replaced and the states pick up records written
     * while another screen was in front.
     */
    private void loadAndRenderTaskInfo() {
        // 分享
        findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShareApp();
            }
        });

        // 论坛

        final int forumIndex = new Random().nextInt(4);
        // 发贴
        findViewById(R.id.ly_topic).setOnClickListener(new View.OnClickListener() {
            // forumIndex is drawn once per render from 0 to 3 and sent as 1 to 4. Topic and reply
            // therefore open the same forum until the next resume. For example, if nextInt returns
            // 2, both rows open forum_id 3.
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, BBSForumAcitivity.class, "forum_id", forumIndex + 1, "forum_name", getString(R.string.tab_bar_forum_forum));
            }

        });
        // 回帖
        findViewById(R.id.ly_reply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same randomly chosen forum as the topic row.
                NV.o(MyTaskActivity.this, BBSForumAcitivity.class, "forum_id", forumIndex + 1, "forum_name", getString(R.string.tab_bar_forum_forum));
            }

        });
        // 点评
        findViewById(R.id.ly_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment task opens the news list rather than the forum, with the long news
                // tab title passed under d5.
                NV.o(MyTaskActivity.this, NewsListActivity.class, "d5", getString(R.string.tab_bar_forum_news_long));

            }
        });

        // 综合测量
        // 血压
        findViewById(R.id.ly_ms_bp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, BloodPressureMeasureActivity.class);
            }
        });

        // HIIT
        findViewById(R.id.ly_hiit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four workout rows all open WorkoutLevelActivity and differ only in the level
                // type passed under z4.
                NV.o(MyTaskActivity.this, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
            }
        });

        // ABS
        findViewById(R.id.ly_abs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
            }
        });

        // ASS
        findViewById(R.id.ly_ass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
            }
        });

        // LEG
        findViewById(R.id.ly_leg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
            }
        });

        // 快速体检
        findViewById(R.id.ly_ms_qucik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, BodyWaveActivity.class);
            }
        });

        // 呼吸率
        findViewById(R.id.ly_ms_brate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, BreathRateMeasureActivity.class);
            }
        });

        // 听力
        findViewById(R.id.ly_ms_hearing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, ListenMeasureActivity.class);
            }
        });
        // 血氧
        findViewById(R.id.ly_ms_oxygen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, OxygenMeasureActivity.class);
            }
        });

        // 锻炼
        // BTV
        findViewById(R.id.ly_wk_btv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, BloodPressTrainBTVActivity.class);
            }
        });
        // 颈椎
        findViewById(R.id.ly_wk_neck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.o(MyTaskActivity.this, NeckExeActivity.class);
            }
        });

        // 测血压
        View view = findViewById(R.id.done_1);
        TextView tv = (TextView) findViewById(R.id.undo_1);

        // Most rows follow this three-state rule. With no record today the row shows unfinished.
        // With a record but no coin key it shows finished but not taken. With both it shows taken
        // and the done marker appears. The marker uses INVISIBLE rather than GONE, so it keeps its
        // space and the row layout does not shift.
        if(hasCheckToday("bloodPressure")){
            if(hasCheckToday("bloodPressureCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 测视力
        findViewById(R.id.ly_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, VisionValueActivity.class);
                // finishFlg is passed as false to the vision screen. The heart rate and lung rows
                // below start their screens with no extras.
                intent.putExtra("finishFlg", false);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_ms_qucik);
        tv = (TextView) findViewById(R.id.undo_ms_qucik);

        // Quick check counts as done only when blood pressure, heart rate and oxygen all have
        // records today. It counts as taken only when all three coin keys exist. For example, if
        // all three were measured but oxygenCoin is missing, the row shows finished but not taken.
        // It reads the same keys as the single rows, so one measurement can advance more than one
        // row.
        if(hasCheckToday("bloodPressure") && hasCheckToday("heartRate") && hasCheckToday("oxygen")){
            if(hasCheckToday("bloodPressureCoin") && hasCheckToday("heartRateCoin") && hasCheckToday("oxygenCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_ms_brate);
        tv = (TextView) findViewById(R.id.undo_ms_brate);

        // The breath rate row follows the same rule with its own record and coin key pair.
        if(hasCheckToday("breathRate")){
            if(hasCheckToday("breathRateCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_ms_hearing);
        tv = (TextView) findViewById(R.id.undo_ms_hearing);

        // The hearing row uses the listen key pair.
        if(hasCheckToday("listen")){
            if(hasCheckToday("listenCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_ms_oxygen);
        tv = (TextView) findViewById(R.id.undo_ms_oxygen);

        // The oxygen row uses only the oxygen pair, which the quick check also reads.
        if(hasCheckToday("oxygen")){
            if(hasCheckToday("oxygenCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_wk_btv);
        tv = (TextView) findViewById(R.id.undo_wk_btv);

        // The BTV training row is removed later for non-Chinese locales, but its status is still
        // set here first.
        if(hasCheckToday("bpBTVTrain")){
            if(hasCheckToday("bpBTVTrainCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_wk_neck);
        tv = (TextView) findViewById(R.id.undo_wk_neck);

        // The done key and coin key use different stems here (workoutNeckTrain and
        // workoutNeckCoin). Whatever code writes these records has to use exactly these names.
        if(hasCheckToday("workoutNeckTrain")){
            if(hasCheckToday("workoutNeckCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        view = findViewById(R.id.done_2);
        tv = (TextView) findViewById(R.id.undo_2);

        // The vision value row pairs done_2 and undo_2 with the ly_2 listener set just above.
        if(hasCheckToday("visionValue")){
            if(hasCheckToday("visionValueCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 测心率
        findViewById(R.id.ly_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, HeartRateMeasureActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_3);
        tv = (TextView) findViewById(R.id.undo_3);

        // The heart rate row's keys are also part of the quick check condition.
        if(hasCheckToday("heartRate")){
            if(hasCheckToday("heartRateCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 测肺活量
        findViewById(R.id.ly_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, LungsBreatheMeasureActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_4);
        tv = (TextView) findViewById(R.id.undo_4);

        // The lung capacity row uses the lungsBreath key pair.
        if(hasCheckToday("lungsBreath")){
            if(hasCheckToday("lungsBreathCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 记录前进步数
        int stepsToday = PedometerManager.sharedInstance().getDataToday().getStep();
        // stepsToday is read once, just before this listener, so the row reflects the count at
        // render time. Steps taken while this screen stays open show only after the next resume.
        findViewById(R.id.ly_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, PedometerActivity.class);
                // att is passed as false to the pedometer screen.
                intent.putExtra("att", false);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_5);
        tv = (TextView) findViewById(R.id.undo_5);

        // Steps count as done from the 100 the coin claim needs; taken once coins were claimed today.
        if(hasCheckToday("coinGain")){
            view.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_take));
        }else{
            view.setVisibility(View.INVISIBLE);
            // For example, 99 steps show unfinished and 100 steps show finished but not taken, as
            // long as no coinGain record exists today.
            tv.setText(getString(stepsToday >= 100 ? R.string.mytask_task_finished_no_take : R.string.mytask_task_unfinished));
        }


        // 开始训练-肌肉
        findViewById(R.id.ly_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, VisionTrainExericeActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_6);
        tv = (TextView) findViewById(R.id.undo_6);

        // From here on the training rows check their done key through hasDoneToday. In each case
        // the digit in the done key matches the digit in the coin key: visionTrain1 pairs with
        // visionCoin1.
        if(hasDoneToday("visionTrain1")){
            if(hasCheckToday("visionCoin1")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 视力放松
        findViewById(R.id.ly_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, VisionTrainRandomBallActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_7);
        tv = (TextView) findViewById(R.id.undo_7);

        // The random ball row uses key digit 4.
        if(hasDoneToday("visionTrain4")){
            if(hasCheckToday("visionCoin4")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 左右移动
        findViewById(R.id.ly_8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, VisionTrainLeftRightBallActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_8);
        tv = (TextView) findViewById(R.id.undo_8);

        // The left-right ball row uses key digit 5.
        if(hasDoneToday("visionTrain5")){
            if(hasCheckToday("visionCoin5")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // 远近放松
        findViewById(R.id.ly_9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, VisionTrainFocusActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_9);
        tv = (TextView) findViewById(R.id.undo_9);

        // The focus row uses key digit 7.
        if(hasDoneToday("visionTrain7")){
            if(hasCheckToday("visionCoin7")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        findViewById(R.id.ly_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, BloodPressTrainExericeActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_10);
        tv = (TextView) findViewById(R.id.undo_10);

        // This blood pressure training row is ly_10, which is hidden later for non-Chinese
        // locales.
        if(hasDoneToday("bloodPressTrain1")){
            if(hasCheckToday("bloodPressCoin1")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        findViewById(R.id.ly_11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyTaskActivity.this, LoseWeightTrainExericeActivity.class);
                startActivity(intent);
            }
        });

        view = findViewById(R.id.done_11);
        tv = (TextView) findViewById(R.id.undo_11);

        // The weight training row reads weightTrain1 and weightCoin1.
        if(hasDoneToday("weightTrain1")){
            if(hasCheckToday("weightCoin1")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // hiit
        view = findViewById(R.id.done_hiit);
        tv = (TextView) findViewById(R.id.undo_hiit);

        // The HIIT row reads the sevenMinites keys rather than a hiit-named key. Its click target
        // is ly_hiit, set up earlier.
        if(hasDoneToday("sevenMinitesTrain")){
            if(hasCheckToday("sevenMinitesCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // abs
        view = findViewById(R.id.done_abs);
        tv = (TextView) findViewById(R.id.undo_abs);

        // The ABS, ASS and leg rows each read their own workout Train and Coin key pair.
        if(hasDoneToday("workoutABSTrain")){
            if(hasCheckToday("workoutABSCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // ass
        view = findViewById(R.id.done_ass);
        tv = (TextView) findViewById(R.id.undo_ass);

        if(hasDoneToday("workoutASSTrain")){
            if(hasCheckToday("workoutASSCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // leg
        view = findViewById(R.id.done_leg);
        tv = (TextView) findViewById(R.id.undo_leg);

        if(hasDoneToday("workoutLegTrain")){
            if(hasCheckToday("workoutLegCoin")){
                view.setVisibility(View.VISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_take));
            }else{
                view.setVisibility(View.INVISIBLE);
                tv.setText(getString(R.string.mytask_task_finished_no_take));
            }
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }

        // share
        view = findViewById(R.id.done_share);
        tv = (TextView) findViewById(R.id.undo_share);

        // Share has only two states because it has no separate done record. Without a shareCoin
        // record today it shows finished but not taken, never unfinished.
        if(hasCheckToday("shareCoin")){
            view.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_take));
        }else{
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_no_take));
        }


        // For non-Chinese locales the BTV and blood pressure training rows are removed with GONE.
        // Their states were already set above, and their listeners stay attached but the rows
        // cannot be tapped.
        if(!BloodApp.getInstance().isLanguageCN()){
            findViewById(R.id.ly_wk_btv).setVisibility(View.GONE);
            findViewById(R.id.ly_10).setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the coin label and header areas from the cached user. The label may be raised
     * shortly afterwards when getCoinStatus replies.
     */
    private void renderUserInfo() {
        // 获取当前用户信息
        UserInfo info = BloodApp.getInstance().getCCUser();
        coinNumView.setText("" + info.Coin);

        // 是否用帐号登陆
        boolean isLogined = !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username);
        // Login is judged only by a non-empty username, the same test used by the network methods
        // and onGotoExchange.
        if (isLogined) {
            userInfoLy.setVisibility(View.VISIBLE);
            userRegLoginLy.setVisibility(View.GONE);
        } else {
            userInfoLy.setVisibility(View.GONE);
            userRegLoginLy.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Sets the three forum rows from server flags. Unlike the local rows there is no
     * finished-but-not-taken state: true shows taken with the marker, and false shows unfinished.
     */
    private void setBBSCoinStatus(boolean hasTopic, boolean hasReply, boolean hasComment) {
        View view = findViewById(R.id.done_topic);
        TextView tv = (TextView) findViewById(R.id.undo_topic);
        if (hasTopic) {
            view.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_take));
        } else {
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }
        view = findViewById(R.id.done_reply);
        tv = (TextView) findViewById(R.id.undo_reply);
        if (hasReply) {
            view.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_take));
        } else {
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }
        view = findViewById(R.id.done_comment);
        tv = (TextView) findViewById(R.id.undo_comment);
        if (hasComment) {
            view.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.mytask_task_finished_take));
        } else {
            view.setVisibility(View.INVISIBLE);
            tv.setText(getString(R.string.mytask_task_unfinished));
        }
    }

    /**
     * Builds the share text from two string resources joined by newlines, plus a tag line. It
     * passes this to ShareHelper.initDlg together with fixed Chinese title and body text and the
     * share_app string.
     */
    protected void gotoShareApp() {
        String share_content = getString(R.string.cc_measure_result_share_content);
        String share_try = getString(R.string.cc_measure_result_share_try);
        String share_dest = share_content + "\n" + share_try + "\n #health @SampleVitalsApp\n";
        ShareHelper.initDlg(this, getString(R.string.share_app), "我在用#体检宝#测量血压、心率、血氧、视力、情绪，小伙伴们也用#体检宝#测测吧！ 无需外设，只用手机就好哦~", "体检宝-用手机测血压视力心率情绪", getString(R.string.share_app), share_content, share_dest);
    }

    /**
     * The expand is one-way: nothing in this class hides staticMoreLy again or brings the button
     * back.
     */
    @ClickResponder(id = R.id.static_more_btn)
    protected void onClickStaticMoreBtn(View v) {
        staticMoreBtn.setVisibility(View.GONE);
        staticMoreLy.setVisibility(View.VISIBLE);
    }

    /**
     * Only calls the base class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs at creation from the base activity. It sets the title, clears the restart flag, hides
     * the exchange button outside Chinese locales, and sets the header visibility before the first
     * onResume draws everything again.
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.mytask_title);

        mbRestart = false;

        if(!BloodApp.getInstance().isLanguageCN()){
            View exchangeBtn = findViewById(R.id.mytask_btn_goto_exchange);
            // The null check lets a layout without the exchange button load without a crash.
            if (exchangeBtn != null) {
                exchangeBtn.setVisibility(View.GONE);
            }
        }


        // Uses the same username test as renderUserInfo, so the header is right even before
        // onResume runs.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            userInfoLy.setVisibility(View.GONE);
            userRegLoginLy.setVisibility(View.VISIBLE);
        } else {
            userInfoLy.setVisibility(View.VISIBLE);
            userRegLoginLy.setVisibility(View.GONE);
        }
    }

    /**
     * Bound by id name rather than by R constant. A logged-out user goes to the login screen. A
     * logged-in user gets the coin store page in a web view, with the store address and username
     * under z5 and the title under z6.
     */
    @ClickResponder(idStr = "mytask_btn_goto_exchange")
    protected void onGotoExchange(View v) {
        UserInfo info = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(info.Username)) {
            NV.o(this, CChongLoginActivity40.class);
        } else {
            String title = getString(R.string.cc_health_coin_store);
            NV.o(this, CommonWebViewActivity40.class,
                    "z5",
                    "http://www.service-host.example/api/do_coin.php?Action=openCoinStore&username=" + info.Username,
                    "z6", title);
        }
    }

    /**
     * Tapping anywhere in the login prompt area opens login, with false passed under j8.
     */
    @ClickResponder(id = R.id.user_reg_login_ly)
    protected void onGotoLogin(View v) {
        NV.o(this, CChongLoginActivity40.class, "j8", Boolean.valueOf(false));
    }

    /**
     * The register button opens registration with no extras.
     */
    @ClickResponder(id = R.id.user_reg_btn)
    protected void onGotoReg(View v) {
        NV.o(this, RegisterActivity40.class);
    }

    /**
     * If mbRestart is set, the screen replaces itself and nothing is rendered. Otherwise local
     * rendering runs first, and then the two server requests go out. Their callbacks later update
     * the forum rows and the coin label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mbRestart) {
            finish();
            NV.o(this, MyTaskActivity.class);
        } else {
            renderUserInfo();

            // 加载Task状态
            loadAndRenderTaskInfo();

            // Both requests read the cached user when they are sent. This code does not fix which
            // reply arrives first, and each reply touches different views.
            getTaskStatusFromServer();
            getCoinStatus();
        }

    }

}
