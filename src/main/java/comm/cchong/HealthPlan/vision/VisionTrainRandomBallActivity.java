/*
 * Runs a two-minute eye-tracking exercise in which a ball jumps to a random spot in the background
 * every two seconds. Each jump plays a show animation that chains into a hide animation. A single
 * Runnable on timehandler does a three-tick countdown, then 60 exercise ticks that advance an arc
 * clock; after that it records completion and opens the result screen. onResume posts the first
 * tick and takes a screen wake lock. onPause and onDestroy cancel pending ticks through
 * handlerStop, reset the phase, countdown text and lock, so each resume restarts the countdown.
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
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_random_ball)
@FullScreen
public class VisionTrainRandomBallActivity extends CCSupportActivity {

    private View mBkg;
    private View mBall;
    private View mGuide;
    private TextView mTimeBack;
    private ArcView mClock;
    private Animation mAnimationShow;
    private Animation mAnimationHide;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mBkg = findViewById(R.id.cc_bkg);
        mBall = findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);
        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show);
        // Once the show animation ends, the hide animation starts, so every jump appears and then
        // fades within a single tick.
        mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBall.startAnimation(mAnimationHide);
            }
        });
        // Loaded after the listener is attached, but the listener only reads mAnimationHide when
        // an animation ends, which happens after onContinueCreate has returned.
        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide);

        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    /**
     * false means the countdown phase and true means the exercise phase.
     */
    private boolean mState = false;
    /**
     * Ticks within the current phase, reset to 0 whenever the phase changes.
     */
    private int mStateTime = 0;
    private PowerManager.WakeLock mWakeLock = null;

    Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                // The counter is incremented first, so the countdown shows "2", "1", "0" and then
                // switches to the exercise phase with the counter back at 0.
                mStateTime++;
                if (!mState) {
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
                    // Each tick adds 6 degrees, so tick 60 reaches 270 and the arc is a full
                    // circle.
                    mClock.setDegreeTo(mStateTime * 6 - 90);
                    mClock.invalidate();
                    // 60 ticks at two seconds each make about 120 seconds of exercise.
                    if (mStateTime >= 60) {
                        Message message = new Message();
                        // Removal of the pending tick waits until this message is handled. The
                        // return below stops this run from re-posting.
                        handlerStop.sendMessage(message);
                        mState = false;
                        // save
                        BodyCheckStore.writeData(VisionTrainRandomBallActivity.this, "visionTrain4", "1");
                        VisionTrainRandomBallActivity.this.finish();
                        Intent intent = new Intent(VisionTrainRandomBallActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 1);
                        intent.putExtra("coin_type", "visionCoin4");
                        intent.putExtra("train_name", getString(R.string.cc_train_vision_random_move));
                        startActivity(intent);
                        return;
                    } else {
                        // Reseeded from the clock on every tick.
                        Random rand = new Random(System.currentTimeMillis());
                        // The margin is drawn from [0, size - 30 dp), so the ball's top-left
                        // corner stays at least 30 dp inside the right and bottom edges. If the
                        // background is not yet laid out or is narrower than 30 dp, the bound is
                        // not positive, nextInt throws, and the catch below skips this jump.
                        int leftMargin = rand.nextInt(mBkg.getWidth() - dip2px(VisionTrainRandomBallActivity.this, 30));
                        int topMargin = rand.nextInt(mBkg.getHeight() - dip2px(VisionTrainRandomBallActivity.this, 30));
                        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) mBall.getLayoutParams();
                        para.leftMargin = leftMargin;
                        para.topMargin = topMargin;
                        // Reassigning the layout params makes the RelativeLayout apply the new
                        // margins.
                        mBall.setLayoutParams(para);
                        mBall.startAnimation(mAnimationShow);
                    }
                }
            } catch (Exception e) {
            }
            // Every tick after the first runs two seconds apart, so the countdown itself lasts
            // about five seconds.
            timehandler.postDelayed(this, 2000);
        }
    };

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 30 dp at density 3.0 gives 90.5, which truncates to 90.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Cancels the next scheduled tick of timeunnable when it receives any message.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    private void startExe() {
        // The first tick comes one second after resume; later ticks re-post themselves every two
        // seconds.
        timehandler.postDelayed(timeunnable, 1000);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    private void stopExe() {
        Message message = new Message();
        handlerStop.sendMessage(message);
        mState = false;
        mStateTime = 0;
        // Unlike the other exercise screens, this one also resets the countdown label so it shows
        // 3 again before ticking restarts.
        mTimeBack.setText("3");
        // The lock is nulled after release so the later onDestroy call does nothing after onPause
        // has already released it.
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
