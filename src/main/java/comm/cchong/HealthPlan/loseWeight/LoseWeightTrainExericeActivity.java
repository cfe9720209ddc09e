/*
 * Runs a ten-step guided exercise. It counts down three seconds, then plays one audio clip per
 * step while an arc fills once per second, moves to the next step when each clip ends, and opens a
 * result screen after step ten. A single one-second runnable on the main handler drives both the
 * countdown and the arc, and mState chooses which of the two it updates. playContent starts the
 * audio, and its completion listener chains the next step. onResume starts the ticker and the wake
 * lock, while onPause and onDestroy tear both down along with the player.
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

@ContentView(id = R.layout.activity_lose_weight_exerice)
@FullScreen
public class LoseWeightTrainExericeActivity extends CCSupportActivity {

    private View mPre;
    private View mNext;

    private GifView mBall;
    private ArcView mClock;
    private TextView mTimeBack;

    private TextView mTrainTxt;
    private TextView mTrainTitle;

    private MediaPlayer mediaPlayer = null;
    /**
     * Current step, from 1 through 10; the buttons and the completion listener keep it inside that
     * range.
     */
    private int mTitleID = 1;
    /**
     * False during the start countdown and true once the first clip has been started; while false,
     * both buttons stay hidden, and it also picks the ticker's branch.
     */
    private boolean mState = false;
    /**
     * Seconds elapsed in the countdown; it is reset to 0 when the countdown ends.
     */
    private int mStateTime = 0;
    /**
     * Ticks since the current clip started, reset by playContent and stopExe; it sets how far the
     * arc has swept.
     */
    private int mNumber = 0;

    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Ticks needed for the arc to close a full circle: mNumber * 360 / this reaches 360 when
     * mNumber equals the returned value, so the Chinese setting sweeps more slowly (55 ticks) than
     * the other (29).
     */
    private int getSndLenth() {
        if (BloodApp.getInstance().isLanguageCN()) {
            return 55;
        } else {
            return 29;
        }
    }

    /**
     * Called from onResume; the first tick runs after 10 ms rather than a full second, so the
     * countdown label changes at once.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 10);

        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 防止锁屏
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        // Held until stopExe releases it, keeping the screen on for the whole session while the
        // activity is in the foreground.
        mWakeLock.acquire();
    }

    /**
     * Undoes startExe and stops the audio; it runs from both onPause and onDestroy, and on the
     * second call the player and wake lock are already null and are skipped.
     */
    private void stopExe() {
        // The ticker is cancelled through handlerStop, so the removal happens when the main looper
        // handles this message, not inside this call.
        Message msg = new Message();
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

        mBall = (GifView) findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mPre = findViewById(R.id.cc_pre);
        mNext = findViewById(R.id.cc_next);
        // Hidden at first because the session begins on step 1, which has no previous step.
        mPre.setVisibility(View.INVISIBLE);
        mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
        mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);

        // A one-degree arc starting at the top (-90) shows an almost empty clock before any tick.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);

        // mState is still false here, so updateIndicator hides both buttons until the countdown
        // ends.
        updateStepInfo();

        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleID > 1) {
                    // Stopping and releasing the running clip first keeps it from finishing later
                    // and firing its own automatic advance; playContent then puts a new player in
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
                // Step 10 is the last one, so Next does nothing there, which matches
                // updateIndicator hiding the button.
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

        mState = false;
        mStateTime = 0;
        mNumber = 0;
        // The label starts at 3, and the first tick changes it to 2.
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
        // After a pause, mState stays true, so the current step's clip starts again from the
        // beginning; stopExe has already released the old player.
        if (mState) {
            playContent();
        }
    }

    Handler timehandler = new Handler();

    /**
     * Ticks once per second on the main thread. Starting from mStateTime 0, the ticks show 2, then
     * 1, then 0, and on that third tick the label is hidden and playContent starts, about two
     * seconds after startExe. After that, each tick raises mNumber and redraws the arc: with 29
     * from getSndLenth, tick 10 gives 10 * 360 / 29 = 124 in integer maths, so the arc ends at 34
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
            // Reposted outside the try so that a failure in one tick does not stop later ticks;
            // only handlerStop ends the loop.
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Any message this handler receives removes every pending post of timeunnable.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /* clear all pending message. */
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Starts the current step's clip and resets the arc and the tick count, so the sweep lines up
     * with the new clip. It is called when the countdown ends, on resume, from both buttons and
     * from its own completion listener.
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
                // Only the language picks the file; the same clip plays for every step.
                afr = am.openFd("snd/cc_1234.mp3");
            } else {
                afr = am.openFd("snd/cc_1234_en.mp3");
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afr.getFileDescriptor(), afr.getStartOffset(),
                    afr.getLength());
            // Under the MediaPlayer contract, the descriptor may be closed once setDataSource has
            // returned.
            afr.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // Steps 1 to 9 advance and chain the next clip, so a session with no button
                    // presses runs through all ten steps back to back.
                    if (mTitleID < 10 && mTitleID > 0) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(-89);
                        mClock.invalidate();
                        mTitleID++;
                        updateStepInfo();
                        playContent();
                    } else if (mTitleID == 10) {

                        // Final step: the arc is drawn as a full circle from -90 to 270 before the
                        // activity closes.
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(270);
                        mClock.invalidate();

                        // Records completion under the key "weightTrain1"; the result screen gets
                        // a coin count of 5, the coin type and the localized training name.
                        BodyCheckStore.writeData(LoseWeightTrainExericeActivity.this, "weightTrain1", "1");
                        finish();
                        Intent intent = new Intent(LoseWeightTrainExericeActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 5);
                        intent.putExtra("coin_type", "weightCoin1");
                        intent.putExtra("train_name", getString(R.string.cc_train_weight_kuaisujianfei));
                        startActivity(intent);

                    }
                }
            });
        } catch (IOException e) {
            // If the asset cannot be opened, this step has no audio and no completion listener, so
            // it never advances by itself, but the ticker keeps moving the arc.
            e.printStackTrace();
        }
    }

    /**
     * Step 1 shows only Next, step 10 shows only Pre, and the steps between show both; during the
     * countdown both are hidden whatever the step.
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
     * Sets the title string and the animated drawable for mTitleID; a value outside 1 to 10 leaves
     * both views as they were, and the buttons are refreshed at the end either way.
     */
    public void updateStepInfo() {
        if (mTitleID == 1) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_1));
            mBall.setMovieResource(R.drawable.train_lose_weight_1);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 2) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_2));
            mBall.setMovieResource(R.drawable.train_lose_weight_2);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 3) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_3));
            mBall.setMovieResource(R.drawable.train_lose_weight_3);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 4) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_4));
            mBall.setMovieResource(R.drawable.train_lose_weight_4);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 5) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_5));
            mBall.setMovieResource(R.drawable.train_lose_weight_5);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 6) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_6));
            mBall.setMovieResource(R.drawable.train_lose_weight_6);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 7) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_7));
            mBall.setMovieResource(R.drawable.train_lose_weight_7);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 8) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_8));
            mBall.setMovieResource(R.drawable.train_lose_weight_8);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 9) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_9));
            mBall.setMovieResource(R.drawable.train_lose_weight_9);
            mBall.setMovieTime(1000);
        } else if (mTitleID == 10) {
            mTrainTitle.setText(getResources().getText(R.string.jianfei_tui_10));
            mBall.setMovieResource(R.drawable.train_lose_weight_10);
            mBall.setMovieTime(1000);
        }
        mTrainTitle.invalidate();
        mBall.invalidate();
        updateIndicator();
    }
}
