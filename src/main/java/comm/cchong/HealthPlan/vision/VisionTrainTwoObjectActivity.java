/*
 * Runs a timed two-object eye exercise: a three-second countdown, then 72 one-second ticks that
 * play the background table's wave animation while an arc clock fills. At the end it records
 * completion and opens the result screen. timeunnable is the single tick, re-posted on timehandler
 * each second. mState chooses between the countdown and exercise phases, and mStateTime counts
 * ticks within the current phase. onResume starts the ticks and a screen wake lock; onPause and
 * onDestroy cancel them through handlerStop and reset the state, so each return to the screen
 * restarts the countdown.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.View.VisionTrainTwoObjectTable;

@ContentView(id = R.layout.activity_vision_two_object_ball)
@FullScreen
public class VisionTrainTwoObjectActivity extends CCSupportActivity {

    private comm.cchong.HealthPlan.vision.View.VisionTrainTwoObjectTable mBkg;
    private View mGuide;
    private TextView mTimeBack;
    private ArcView mClock;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mBkg = (VisionTrainTwoObjectTable) findViewById(R.id.cc_bkg);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        // Equal start and end angles at -90 draw an empty arc that starts at the top.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    /**
     * false is the countdown phase and true is the exercise phase.
     */
    private boolean mState = false;
    /**
     * Tick count within the phase, set back to 0 on every phase change.
     */
    private int mStateTime = 0;
    private PowerManager.WakeLock mWakeLock = null;

    Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                // The counter is incremented before display, so the countdown shows 2, 1 and 0
                // across three ticks.
                mStateTime++;
                if (!mState) {
                    mGuide.setVisibility(View.VISIBLE);
                    int rest = 3 - mStateTime;
                    mTimeBack.setText("" + rest);
                    if (mStateTime >= 3) {
                        mState = true;
                        // The counter restarts so the first exercise tick is 1 and the arc ends at
                        // -85.
                        mStateTime = 0;
                    }
                } else {
                    mGuide.setVisibility(View.INVISIBLE);
                    mClock.setDegreeFrom(-90);
                    // 5 degrees per tick: after 72 ticks the end angle is 270, closing the circle.
                    mClock.setDegreeTo(mStateTime * 5 - 90);
                    mClock.invalidate();
                    if (mStateTime >= 72) {
                        Message message = new Message();
                        // handlerStop removes the queued tick only when it processes this message.
                        // The return below prevents this run from scheduling another tick.
                        handlerStop.sendMessage(message);
                        mState = false;
                        mBkg.stopWave();
                        // save
                        BodyCheckStore.writeData(VisionTrainTwoObjectActivity.this, "visionTrain9", "1");
                        VisionTrainTwoObjectActivity.this.finish();
                        Intent intent = new Intent(VisionTrainTwoObjectActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 1);
                        intent.putExtra("coin_type", "visionCoin9");
                        intent.putExtra("train_name", getString(R.string.cc_train_vision_two_object));
                        startActivity(intent);
                        return;
                    } else {
                        mBkg.playWave();
                    }
                }
            } catch (Exception e) {
            }
            // Exceptions inside the tick are caught silently and the next tick is still posted.
            timehandler.postDelayed(this, 1000);
        }
    };

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 10 dp at density 1.5 gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * One second passes before the first tick. The wake lock turns the screen on, keeps it bright,
     * and leaves it lit briefly after release.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Setting the lock to null after release makes the follow-up call from onDestroy skip
     * releasing it again.
     */
    private void stopExe() {
        Message message = new Message();
        handlerStop.sendMessage(message);
        mState = false;
        mStateTime = 0;
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopExe();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopExe();
    }

    @Override
    public void onResume() {
        super.onResume();
        startExe();
    }
}
