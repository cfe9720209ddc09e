/*
 * Runs a 90-second focus exercise: a three-tick countdown, then a view that zooms and turns out to
 * a random scale and angle and back every five seconds, while an arc grows by four degrees a
 * second. One tick runnable on timehandler drives the countdown, the arc, the animation restarts
 * and the finish, where it stores a completion flag and opens the result screen. handlerStop
 * cancels the tick. stopExe, called on pause, resets mState and mStateTime, so each resume starts
 * over from the countdown.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.View.VisionTrainBackgroundTable;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_focus)
@FullScreen
public class VisionTrainFocusActivity extends CCSupportActivity {
    private VisionTrainBackgroundTable mBkg;
    private View mBall;
    private ArcView mClock;

    private AnimationSet mAnimationShow = null;
    private AnimationSet mAnimationHide = null;

    private boolean mState = false;
    /**
     * Counts countdown ticks first, then seconds of the exercise; at 90 the exercise ends.
     */
    private int mStateTime = 0;
    private TextView mTimeBack;
    private View mGuide;

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Schedules the first tick one second ahead and acquires a fresh full wake lock for stopExe to
     * release.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Besides cancelling the tick through a queued message and releasing the lock, it resets the
     * mode and the counter, so a pause discards all progress.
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
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        mBkg = (VisionTrainBackgroundTable) findViewById(R.id.cc_bkg);

        mBall = findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);


        mBkg.setShowCenter(false);
        mClock.setDegreeFrom(-90);
        // From and to are equal, so the arc starts with zero span.
        mClock.setDegreeTo(-90);

        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    /**
     * Builds a 5-second cycle: 2.5s zooming and rotating out, then 2.5s back to rest. value is in
     * 0..44, so the scale is in 2.0..6.4 and the angle is 0, 90, 180 or 270. For example, value
     * 13 gives 3.3x scale and a 90-degree turn.
     */
    private void updateAnimation() {
        mAnimationShow = new AnimationSet(true);
        Random random = new Random(System.currentTimeMillis());
        int value = random.nextInt(45);

        float scale = 2 + (float) value / 10;
        float angle = 90 * (value % 4);

        ScaleAnimation sa = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(2500);
        sa.setRepeatCount(0);

        RotateAnimation ra = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(2500);
        ra.setRepeatCount(0);


        mAnimationShow.addAnimation(sa);
        mAnimationShow.addAnimation(ra);


        mAnimationHide = new AnimationSet(true);
        ScaleAnimation sa1 = new ScaleAnimation(scale, 1.0f, scale, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa1.setDuration(2500);
        sa1.setRepeatCount(0);

        RotateAnimation ra1 = new RotateAnimation(angle, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra1.setDuration(2500);
        ra1.setRepeatCount(0);


        mAnimationHide.addAnimation(sa1);
        mAnimationHide.addAnimation(ra1);


        // Chains the return half: when the outward half ends, the reverse set starts, making one
        // five-second cycle that finishes just as the tick starts the next one.
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mBall.startAnimation(mAnimationHide);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        mBall.startAnimation(mAnimationShow);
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
        // Always restarts from the countdown, because stopExe during the pause cleared mState and
        // mStateTime.
        startExe();
    }

    Handler timehandler = new Handler();
    /**
     * The countdown shows 2, 1, 0 and flips to exercise mode on tick 3. In exercise mode the arc
     * runs to mStateTime*4 - 90, so at 90 seconds it spans 360 degrees, and 90/5 = 18 ends the
     * exercise. A new animation cycle starts at seconds 1, 6, 11 and so on, matching its
     * five-second length.
     */
    Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                mStateTime++;

                if (mState == false) {
                    mGuide.setVisibility(View.VISIBLE);
                    int rest = 3 - mStateTime;
                    mTimeBack.setText("" + rest);

                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                    }
                } else {
                    mGuide.setVisibility(View.INVISIBLE);

                    mClock.setDegreeFrom(-90);
                    int angel = mStateTime * 4 - 90;
                    mClock.setDegreeTo(angel);
                    mClock.invalidate();

                    int i = mStateTime / 5;
                    if (i >= 18) {
                        Message message = new Message();
                        // Stops the tick and records visionTrain7 as done. The return skips the
                        // re-post at the bottom, so no tick follows the finish.
                        handlerStop.sendMessage(message);
                        mState = false;
                        BodyCheckStore.writeData(VisionTrainFocusActivity.this, "visionTrain7", "1");
                        finish();

                        Intent intent = new Intent(VisionTrainFocusActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 1);
                        intent.putExtra("coin_type", "visionCoin7");
                        intent.putExtra("train_name", getString(R.string.cc_train_vision_circle_focus));
                        startActivity(intent);
                        return;
                    }

                    // Restarts the animation at seconds 1, 6, 11 and so on, when the previous
                    // five-second cycle has just ended.
                    if (mStateTime % 5 == 1) {
                        updateAnimation();
                    }
                }
            } catch (Exception e) {
            }


            //每一秒执行一次
            timehandler.postDelayed(this, 1000);
        }
    };


    //以下是停止计时器定时器的
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            timehandler.removeCallbacks(timeunnable);
        }
    };
}
