/*
 * Runs a timed training screen in which a cover image over a ball fades in and out at random. On
 * resume a one-second timer counts down from 3 to 0 with the guide shown. It then runs 90 ticks
 * that each advance the ArcView by 4 degrees and, with two-in-three odds, start the cover's show
 * animation. When the show animation ends, its listener waits a random 100 to 599 ms and starts
 * the hide animation, and the hide animation's end listener makes the cover invisible. After the
 * last tick it stores "visionTrain8" = "1" through BodyCheckStore, finishes and opens
 * VisionTrainResultActivity with the coin extras. A full wake lock is held from onResume to
 * onPause or onDestroy, and stopExe cancels the timer and resets the phase.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_zayan)
@FullScreen
public class VisionTrainZayanActivity extends CCSupportActivity {

    private ArcView mClock;
    private TextView mTimeBack;
    private View mGuide;
    private ImageView mBall;
    private ImageView mBallCover;

    /**
     * Rounds dp to pixels: density 3.0 and 10 dp give 30.5, which the int cast truncates to 30.
     */
    static public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * False for the 3-tick countdown and true for training; mStateTime counts ticks in the current
     * phase and is reset when the phase changes.
     */
    private boolean mState = false;
    private int mStateTime = 0;
    private WakeLock mWakeLock = null;

    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);

        PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
        // A new lock is created on every resume; stopExe releases it and nulls the field so a
        // later call skips the release.
        mWakeLock=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK   
                          |PowerManager.ACQUIRE_CAUSES_WAKEUP   
                          |PowerManager.ON_AFTER_RELEASE,"Locked");
        mWakeLock.acquire();//点亮屏幕
    }
    
    private void stopExe() {
        Message msg=new Message();
        // Posts to handlerStop so queued timeunnable ticks are removed on the main looper;
        // resetting the state makes the next resume begin the countdown again.
        handlerStop.sendMessage(msg);
        mState = false;
        mStateTime = 0;

        if (mWakeLock != null){
            try {
                mWakeLock.release();
                mWakeLock=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        mBall = (ImageView) findViewById(R.id.cc_ball);
        mBallCover =(ImageView) findViewById(R.id.cc_ball_close);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        // Both animations must be loaded here before the timer's first training tick starts
        // mAnimationShow.
        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide_fast);
        mAnimationHide.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Leaves the cover hidden once it has faded out, until the next show animation.
                mBallCover.setVisibility(View.INVISIBLE);
            }
        });
        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show_fast);
        mAnimationShow.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // nextInt(500) yields 0 to 499, so the cover stays up 100 to 599 ms after
                // appearing; the Random is seeded from the clock on each call.
                int iReboundTime = new Random(System.currentTimeMillis()).nextInt(500);
                // Created inside the animation callback on the UI thread, so the hide animation is
                // also started on that thread.
                new Handler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mBallCover.startAnimation(mAnimationHide);
                    }
                }, 100 + iReboundTime);
            }
        });
        
        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    /**
     * Assigned in onContinueCreate and then shared by the timer tick and the listeners.
     */
    private Animation mAnimationHide, mAnimationShow;
    Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {

            try {
                mStateTime++;
                if (mState == false) {
                    mGuide.setVisibility(View.VISIBLE);
                    // The counter rises before it is shown, so the countdown reads 2, 1, 0.
                    mTimeBack.setText(""+(3-mStateTime));
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                    }
                }else {
                    mGuide.setVisibility(View.INVISIBLE);
                    mClock.setDegreeFrom(-90);
                    // Tick 1 sets -86 and tick 90 sets 270, covering 360 degrees over the
                    // 90-second run.
                    mClock.setDegreeTo(mStateTime*4-90);
                    mClock.invalidate();
                    if (mStateTime >= 90) {//计满90次后结束训练
                        // 发送结束指令
                        Message msg=new Message();
                        handlerStop.sendMessage(msg);
                        mState = false;

                        BodyCheckStore.writeData(VisionTrainZayanActivity.this, "visionTrain8", "1");

                        //结束
                        finish();
                        Intent train =new Intent(VisionTrainZayanActivity.this ,VisionTrainResultActivity.class);
                        train.putExtra("coin_num", 1);
                        train.putExtra("coin_type", "visionCoin8");
                        train.putExtra("train_name", getString(R.string.cc_train_vision_zayan));
                        startActivity(train);
                        // Returning skips the reschedule below, ending the ticks.
                        return;
                    }else {
                        Random random = new Random(System.currentTimeMillis());
                        // nextInt(3) returns 0, 1 or 2, so values below 2 play the cover on about
                        // two of every three ticks.
                        int iShowRate = random.nextInt(3);

                        if (iShowRate < 2) {
                            mBallCover.startAnimation(mAnimationShow);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Reschedules the next tick one second later, also when an exception was caught.
            timehandler.postDelayed(this, 1000);
        }
    };

    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };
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
