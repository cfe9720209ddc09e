/*
 * Runs a guided ten-step exercise screen: a 3-second countdown, then one narration clip per step
 * with a circular progress arc that fills as the seconds pass. A Handler ticker (timeunnable)
 * drives both the countdown and the arc. When a clip finishes, the MediaPlayer callback advances
 * the step index and starts the next clip; after step 10 it saves a completion flag and opens a
 * result screen. mTitleID, mState, mStateTime and mNumber are shared by the ticker, the step
 * buttons and the completion callback. onResume starts the ticker and a wake lock, while onPause
 * and onDestroy stop both and release the player, so each return to the screen replays the current
 * step's clip from its start.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.io.IOException;

@ContentView(id = R.layout.activity_blood_pressure_exerice)
@FullScreen
public class BloodPressTrainExericeActivity extends comm.cchong.Common.BaseActivity.CCSupportActivity {


    /**
     * Player for the current step's clip, or null when none is active; playContent replaces it on
     * each call, and stopExe and the completion callback release it and clear it.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Current step, kept within 1..10 by the buttons and the completion callback; it selects the
     * title, image and text in updateStepInfo and decides which buttons updateIndicator shows.
     */
    private int mTitleID = 1;
    /**
     * false during the opening countdown and true once narration has begun; it is set to false
     * only in onContinueCreate, so a resume after the countdown goes straight to replaying the
     * current clip.
     */
    private boolean mState = false;
    /**
     * Seconds elapsed in the countdown, read only while mState is false; stopExe does not clear
     * it, so a countdown interrupted by onPause carries on from where it stopped.
     */
    private int mStateTime = 0;
    /**
     * Seconds elapsed in the current clip, used to size the progress arc; playContent and stopExe
     * reset it to 0.
     */
    private int mNumber = 0;

    private ImageView mBall;
    private ArcView mClock;
    private TextView mTimeBack;
    private View mPre;
    private View mNext;
    private TextView mTrainTxt;
    private TextView mTrainTitle;

    /**
     * Held only between startExe and stopExe; stopExe sets it to null, so a second stop (onPause
     * followed by onDestroy) does not release it again.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Number of one-second ticks that make the arc a full circle. The language test is the same
     * one that picks the clip in playContent, and the result is the divisor in the ticker's arc
     * formula.
     */
    private int getSndLenth() {

        if (BloodApp.getInstance().isLanguageCN()) {
            return 55;
        } else {
            return 29;
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so the ticker can update views directly.
     */
    Handler timehandler = new Handler();
    // Ticks once a second: first a 3-second countdown, then advances the progress arc.
    Runnable timeunnable = new Runnable() {
        public void run() {

            // Any exception from a tick is swallowed, and the repost below sits outside the try,
            // so the ticker keeps running either way.
            try {
                mStateTime++;
                if (!mState) {
                    // Countdown value for this tick: 2 after one second, 1 after two, and 0 at
                    // three seconds just before the label is hidden. The initial 3 is set in
                    // onContinueCreate.
                    int t = 3 - mStateTime;
                    mTimeBack.setText("" + t);
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                        mTimeBack.setVisibility(View.INVISIBLE);
                        // mState is already true at this point, so the updateIndicator call inside
                        // playContent makes the step buttons visible for the first time.
                        playContent();
                    }
                } else {
                    mNumber++;
                    mClock.setDegreeFrom(-90);
                    // Integer arithmetic with the multiplication done first: with 29 ticks per
                    // circle, tick 10 gives 3600/29 = 124, so the arc spans -90 to 34, and tick 29
                    // reaches 270, a full circle. The count is not capped here; it grows until
                    // playContent or stopExe resets mNumber.
                    mClock.setDegreeTo((mNumber * 360 / getSndLenth() - 90));
                    mClock.invalidate();
                }
            }catch(Exception e){

            }
            // Reschedules itself every second until handlerStop removes the pending post.
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Stops the ticker by removing its pending post when this message is handled, so the removal
     * happens on the handler's thread after any messages already queued ahead of it.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Paired with stopExe through onResume and onPause. The first tick runs 10 ms later. A new
     * wake lock is created on each call; its flags turn the screen on when acquired and keep it on
     * while the exercise runs.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 10);
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "Locked"
        );
        // Acquired without a timeout, so it stays held until stopExe releases it.
        mWakeLock.acquire();
    }

    /**
     * Halts the ticker, the clip and the wake lock but leaves mState, mStateTime and mTitleID
     * untouched, so a later startExe resumes the same step.
     */
    private void stopExe() {
        Message msg = new Message();
        handlerStop.sendMessage(msg);

        mNumber = 0;
        if (mediaPlayer != null) {
            // Releasing the player ends playback; setting the field to null lets later calls see
            // that no clip is active.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mWakeLock!=null) {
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


        mBall = (ImageView) findViewById(R.id.cc_ball);
        mClock = (com.fennonex.cardioface.camera.views.ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mPre = findViewById(R.id.cc_pre);
        mNext = findViewById(R.id.cc_next);
        mPre.setVisibility(View.INVISIBLE);

        mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
        mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);

        // -90 to -89 draws a one-degree arc, the empty starting state that the ticker grows from.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);
        // Fills in step 1's title, image and text; both buttons stay hidden because mState is
        // still false.
        updateStepInfo();
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Step 1 has no previous step. The old player is stopped and released before
                // playContent creates a new one, so the old clip ends before the new step's clip
                // starts.
                if (mTitleID > 1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }

                    mTitleID--;
                    updateStepInfo();
                    playContent();
                }
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the previous button but moves forward, bounded by the last step, 10.
                if (mTitleID < 10) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }

                    mTitleID++;
                    updateStepInfo();
                    playContent();
                }
            }
        });
        // Starts in the countdown phase; the ticker counts down from the 3 shown here once
        // onResume calls startExe.
        mState = false;
        mStateTime = 0;
        mNumber = 0;
        mTimeBack.setText("3");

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
        // After the countdown, the clip released in onPause is restarted from its beginning.
        // During the countdown the ticker alone carries the screen forward.
        if (mState) {
            playContent();
        }
    }

    /**
     * Restarts the current step: it empties the arc, zeroes the tick count, refreshes the buttons
     * and then plays the clip for the current language. Every step plays the same asset; only the
     * language changes the file. prepare() is synchronous, so start() can follow at once. If
     * opening fails, the error is printed and no clip plays, while the ticker keeps advancing the
     * arc.
     */
    public void playContent() {


        AssetManager am = getAssets();

        mClock.setDegreeTo(-89);
        mClock.invalidate();
        mNumber = 0;
        updateIndicator();
        AssetFileDescriptor afd;
        try {
            String file = null;
            if (BloodApp.getInstance().isLanguageCN()) {
                file = "snd/cc_1234.mp3";
            } else {
                file = "snd/cc_1234_en.mp3";
            }
            afd = am.openFd(file);
            mediaPlayer = new MediaPlayer();
            // An asset descriptor covers a slice of the package file, so the start offset and
            // length must be passed along; the descriptor is closed once setDataSource has
            // returned.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Steps 1 to 9 advance and chain straight into the next clip, so the whole
                    // exercise runs without input.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    if (mTitleID < 10 && mTitleID > 0) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(-89);
                        mClock.invalidate();
                        mTitleID++;
                        updateStepInfo();
                        playContent();


                    } else if (mTitleID == 10) {

                        // Step 10 is done: -90 to 270 draws the full 360 degrees. The session then
                        // stops, the flag "1" is stored under bloodPressTrain1, and the result
                        // screen opens with 3 coins of type bloodPressCoin1 and this exercise's
                        // name.
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(270);
                        mClock.invalidate();
                        stopExe();
                        BodyCheckStore.writeData(BloodPressTrainExericeActivity.this, "bloodPressTrain1", "1");
                        // finish() only schedules the close, so the startActivity call below still
                        // runs from this activity.
                        finish();
                        Intent it = new Intent(BloodPressTrainExericeActivity.this, VisionTrainResultActivity.class);
                        it.putExtra("coin_num", 3);
                        it.putExtra("coin_type", "bloodPressCoin1");
                        it.putExtra("train_name", getString(R.string.cc_train_bloodpress_jiangyacao));
                        startActivity(it);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Previous is hidden on step 1 and next on step 10. The mState test comes last so that it
     * hides both buttons during the countdown, overriding the step checks.
     */
    public void updateIndicator() {

        if (mTitleID < 2) {
            mPre.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.VISIBLE);
        } else if (mTitleID > 9) {
            mPre.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.INVISIBLE);
        } else {
            mPre.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.VISIBLE);
        }
        if (!mState) {
            mPre.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.INVISIBLE);
        }

        mPre.invalidate();
        mNext.invalidate();
    }

    /**
     * Maps steps 1 to 10 to their title, image and long text; any other value leaves the views
     * unchanged. It ends by refreshing the buttons for the new step.
     */
    public void updateStepInfo() {

        if (mTitleID == 1) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_1));
            mBall.setImageResource(R.drawable.blood_pressure_ex1);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_1_long));
        } else if (mTitleID == 2) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_2));
            mBall.setImageResource(R.drawable.blood_pressure_ex2);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_2_long));
        } else if (mTitleID == 3) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_3));
            mBall.setImageResource(R.drawable.blood_pressure_ex3);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_3_long));
        } else if (mTitleID == 4) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_4));
            mBall.setImageResource(R.drawable.blood_pressure_ex4);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_4_long));
        } else if (mTitleID == 5) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_5));
            mBall.setImageResource(R.drawable.blood_pressure_ex5);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_5_long));
        } else if (mTitleID == 6) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_6));
            mBall.setImageResource(R.drawable.blood_pressure_ex6);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_6_long));
        } else if (mTitleID == 7) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_7));
            mBall.setImageResource(R.drawable.blood_pressure_ex7);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_7_long));
        } else if (mTitleID == 8) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_8));
            mBall.setImageResource(R.drawable.blood_pressure_ex8);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_8_long));
        } else if (mTitleID == 9) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_9));
            mBall.setImageResource(R.drawable.blood_pressure_ex9);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_9_long));
        } else if (mTitleID == 10) {
            mTrainTitle.setText(getResources().getString(R.string.cc_train_bloodpress_10));
            mBall.setImageResource(R.drawable.blood_pressure_ex10);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_bloodpress_10_long));
        }

        mTrainTitle.invalidate();
        mBall.invalidate();
        mTrainTxt.invalidate();

        updateIndicator();
    }
}
