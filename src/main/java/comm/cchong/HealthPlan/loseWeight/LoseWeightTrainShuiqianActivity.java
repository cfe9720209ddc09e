/*
 * Runs a four-step guided routine: a three-second countdown, then one audio clip per step while an
 * arc fills once per second, with a still image, a title and a body text for each step. The
 * one-second runnable on timehandler drives the countdown and the arc, and mState chooses which of
 * the two it updates. playContent's completion listener moves to the next step; after step four it
 * stops the ticker, stores completion and opens a result screen. Pause and destroy release the
 * player, the wake lock and the ticker, and resume restarts them.
 */
package comm.cchong.HealthPlan.loseWeight;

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
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.io.IOException;

@ContentView(id = R.layout.activity_lose_weight_shuiqian)
@FullScreen
public class LoseWeightTrainShuiqianActivity extends CCSupportActivity {

    private View mPre;
    private View mNext;

    private ImageView mBall;
    private ArcView mClock;
    private TextView mTimeBack;

    private TextView mTrainTxt;
    private TextView mTrainTitle;

    private MediaPlayer mediaPlayer = null;
    /**
     * Current step, from 1 through 4; the buttons and the completion listener keep it in range.
     */
    private int mTitleID = 1;
    /**
     * Becomes true when the countdown ends; while false, both buttons stay hidden and the ticker
     * counts down instead of sweeping the arc.
     */
    private boolean mState = false;
    private int mStateTime = 0;
    /**
     * Seconds into the current clip; playContent and stopExe set it back to 0.
     */
    private int mNumber = 0;

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * mNumber * 360 / this is the arc's sweep in degrees, so a full circle takes 55 ticks under
     * the Chinese setting and 29 otherwise.
     */
    private int getSndLenth() {
        if (BloodApp.getInstance().isLanguageCN()) {
            return 55;
        } else {
            return 29;
        }
    }

    /**
     * The first tick fires 10 ms after resume, and every later one follows a second after the
     * previous one.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 10);

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 防止锁屏
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        // The lock is released only in stopExe, so the screen stays on from resume until pause,
        // destroy or the end of the last step.
        mWakeLock.acquire();
    }

    /**
     * Can run more than once per session (after the last step, then again in onPause and
     * onDestroy); later calls skip the player and wake lock because both are already null.
     */
    private void stopExe() {
        Message msg = new Message();
        // The ticker is removed when handlerStop handles this message on the main looper, not
        // right away.
        handlerStop.sendMessage(msg);
        mNumber = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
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
        mBall = (ImageView) findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mPre = findViewById(R.id.cc_pre);
        mNext = findViewById(R.id.cc_next);
        // Step 1 has no previous step, so Pre starts hidden.
        mPre.setVisibility(View.INVISIBLE);
        mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
        mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);

        // Starts the clock at a one-degree arc from the top.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);

        // Runs with mState false, so both buttons stay hidden until the countdown finishes.
        updateStepInfo();

        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleID > 1) {
                    // Releasing the playing clip before changing step stops its completion
                    // listener from advancing a second time; playContent then puts a new player in
                    // the field.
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
                // Step 4 is the last one, so Next is ignored there.
                if (mTitleID < 4) {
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

        mState = false;
        mStateTime = 0;
        mNumber = 0;
        // The first tick changes this to 2.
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
        // Replays only after the countdown has finished and when no player exists; since stopExe
        // in onPause nulls the player, a resume restarts the current step's clip from its start.
        if (mState && mediaPlayer == null) {
            playContent();
        }
    }

    Handler timehandler = new Handler();

    /**
     * Each tick first counts down: from mStateTime 0 the label reads 2, 1, then 0, and on that
     * third tick it is hidden and playback begins. After that, each tick grows the arc; with 55
     * from getSndLenth, tick 20 gives 20 * 360 / 55 = 130 in integer maths, so the arc ends at 40
     * degrees.
     */
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                mStateTime++;
                if (!mState) {
                    final int checkTime = 3 - mStateTime;
                    mTimeBack.setText("" + checkTime);
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;
                        mTimeBack.setVisibility(View.INVISIBLE);
                        playContent();
                    }
                } else {
                    mNumber++;
                    mClock.setDegreeFrom(-90);
                    mClock.setDegreeTo(mNumber * 360 / getSndLenth() - 90);
                    mClock.invalidate();
                }
            } catch (Exception e) {
            }
            // Scheduled outside the try, so an exception in one tick still leaves the loop running
            // until handlerStop removes it.
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Removes every pending post of timeunnable whenever it receives any message.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /* clear all pending message. */
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Restarts the arc and tick count, refreshes the buttons and plays the language's clip for the
     * current step; the same asset serves every step.
     */
    public void playContent() {
        AssetManager am = getAssets();
        mClock.setDegreeTo(-89);
        mClock.invalidate();
        mNumber = 0;
        updateIndicator();
        AssetFileDescriptor afr;
        try {
            // check language.
            if (BloodApp.getInstance().isLanguageCN()) {
                afr = am.openFd("snd/cc_1234.mp3");
            } else {
                afr = am.openFd("snd/cc_1234_en.mp3");
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afr.getFileDescriptor(), afr.getStartOffset(),
                    afr.getLength());
            // The MediaPlayer contract allows the descriptor to be closed once setDataSource has
            // returned.
            afr.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // Steps 1 to 3 move to the next step and start its clip, so the routine runs
                    // through all four steps without input.
                    if (mTitleID < 4 && mTitleID > 0) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(-89);
                        mClock.invalidate();
                        mTitleID++;
                        updateStepInfo();
                        playContent();
                    } else if (mTitleID == 4) {
                        // Last step: the arc is drawn full, and stopExe ends the ticker, the wake
                        // lock and the tick count before the activity closes.
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(270);
                        mClock.invalidate();
                        stopExe();

                        // Stores completion under the key "weightTrain2" and passes a coin count
                        // of 3, the coin type and the localized training name to the result
                        // screen.
                        BodyCheckStore.writeData(LoseWeightTrainShuiqianActivity.this, "weightTrain2", "1");
                        finish();
                        Intent intent = new Intent(LoseWeightTrainShuiqianActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 3);
                        intent.putExtra("coin_type", "weightCoin2");
                        intent.putExtra("train_name", getString(R.string.cc_train_weight_shuiqianjianfei));
                        startActivity(intent);
                    }
                }
            });
        } catch (IOException e) {
            // If the clip cannot be opened, no completion listener is set, so this step never
            // advances by itself while the arc keeps ticking.
            e.printStackTrace();
        }
    }

    /**
     * Step 1 shows only Next, step 4 shows only Pre, and steps 2 and 3 show both; before the
     * countdown ends both are hidden.
     */
    public void updateIndicator() {
        if (mTitleID < 2) {
            mPre.setVisibility(View.INVISIBLE);
            mNext.setVisibility(View.VISIBLE);
        } else if (mTitleID > 3) {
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
     * Fills the title, image and body text for mTitleID from paired resources; any other value
     * leaves the views unchanged, and the buttons are refreshed afterwards.
     */
    public void updateStepInfo() {
        if (mTitleID == 1) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_shuiqian_1));
            mBall.setImageResource(R.drawable.train_lose_weight_shuiqian_1);
            mTrainTxt.setText(getResources().getText(R.string.jianfei_shuiqian_content_1));
        } else if (mTitleID == 2) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_shuiqian_2));
            mBall.setImageResource(R.drawable.train_lose_weight_shuiqian_2);
            mTrainTxt.setText(getResources().getText(R.string.jianfei_shuiqian_content_2));
        } else if (mTitleID == 3) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_shuiqian_3));
            mBall.setImageResource(R.drawable.train_lose_weight_shuiqian_3);
            mTrainTxt.setText(getResources().getText(R.string.jianfei_shuiqian_content_3));
        } else if (mTitleID == 4) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_shuiqian_4));
            mBall.setImageResource(R.drawable.train_lose_weight_shuiqian_4);
            mTrainTxt.setText(getResources().getText(R.string.jianfei_shuiqian_content_4));
        }
        mTrainTitle.invalidate();
        mBall.invalidate();
        mTrainTxt.invalidate();
        updateIndicator();
    }
}
