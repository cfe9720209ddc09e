/*
 * Runs an eight-level timed exercise screen in which each level shows a ready countdown and then a
 * 60-second active phase, then moves on to the next level by itself. A one-second ticker runnable
 * on timehandler drives the shared state in mCurrentLevel, mState and mStateTime and switches
 * between the ready and play masks. startExe starts the ticker and takes a screen wake lock;
 * stopExe cancels the ticker through handlerStop and releases the lock. Tapping a running mask
 * pauses, tapping the pause mask resumes, and onPause/onResume stop and restart the ticker. After
 * the last level's active phase the screen records completion, closes and opens a result screen.
 */
package comm.cchong.HealthPlan.bloodPressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

@ContentView(id = R.layout.activity_blood_pressure_btv)
public class BloodPressTrainBTVActivity extends CCSupportNetworkActivity {
    /**
     * Ready-phase length in seconds for each level, indexed by mCurrentLevel, so it needs an entry
     * for every index of mLevelName; level 1 waits 10 seconds, the rest 6.
     */
    private final int[] mPauseTimeLenth = {10,6,6,6,6,6,6,6};
    /**
     * Active-phase length in seconds, shared by all levels; it is also the divisor for the
     * progress arc.
     */
    private final int mPlayTimeLenth = 60;

    /**
     * mLevelName and mLevelImg are parallel per-level arrays; mLevelName.length sets the level
     * count used for bounds checks, the title and the last-level test.
     */
    private final int[] mLevelName = {
            R.string.cc_train_bloodpress_btv_1, R.string.cc_train_bloodpress_btv_2, R.string.cc_train_bloodpress_btv_3,
            R.string.cc_train_bloodpress_btv_4, R.string.cc_train_bloodpress_btv_5, R.string.cc_train_bloodpress_btv_6,
            R.string.cc_train_bloodpress_btv_7, R.string.cc_train_bloodpress_btv_8
    };
    private final int[] mLevelImg = {
            R.drawable.blood_pressure_btv_1,R.drawable.blood_pressure_btv_2,R.drawable.blood_pressure_btv_3,
            R.drawable.blood_pressure_btv_4,R.drawable.blood_pressure_btv_5,R.drawable.blood_pressure_btv_6,
            R.drawable.blood_pressure_btv_7,R.drawable.blood_pressure_btv_8
    };

    /**
     * The address used is picked by mCurrentLevel when the play button is tapped.
     */
    private final String[] mLevelVideo = {
            "http://media.example/videos/01_1.mp4",
            "http://media.example/videos/01_2.mp4",
            "http://media.example/videos/01_3.mp4",
            "http://media.example/videos/01_4.mp4",
            "http://media.example/videos/01_5.mp4",
            "http://media.example/videos/01_6.mp4",
            "http://media.example/videos/01_7.mp4",
            "http://media.example/videos/01_8.mp4",
            "http://media.example/videos/01_9.mp4",
    };

    @ViewBinding(id = R.id.cc_ball_title)
    private TextView mLevelTextView;
    @ViewBinding(id = R.id.video_player_item)
    private SuperVideoPlayer mSuperVideoPlayer;
    @ViewBinding(id = R.id.video_play_btn)
    private ImageView mVideoPlayBtn;
    @ViewBinding(id = R.id.video_preview)
    protected ImageView mVideoPreview;
    @ViewBinding(id = R.id.xx_ready_mask)
    protected View mMaskReady;
    @ViewBinding(id = R.id.xx_play_mask)
    protected View mMaskPlay;
    @ViewBinding(id = R.id.xx_pause_mask)
    protected View mMaskPause;
    @ViewBinding(id = R.id.xx_ready_timer)
    protected TextView mTimerReady;
    @ViewBinding(id = R.id.xx_play_timer)
    protected TextView mTimerPlay;
    @ViewBinding(id = R.id.arc_rect_timer)
    protected ArcRectView mArcrectView;
    @ViewBinding(id = R.id.xx_exe_pre)
    protected View mBtnPre;
    @ViewBinding(id = R.id.xx_exe_next)
    protected View mBtnNext;

    /**
     * Zero-based index of the shown level, kept within 0..mLevelName.length-1 by gotoLevel.
     */
    private int mCurrentLevel = 0;
    private boolean mState = false;    // false 准备 true 训练
    /**
     * Seconds elapsed in the current phase; reset to 0 on each phase or level change.
     */
    private int mStateTime = 0;
    private int mTimeIdx = 0;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Pending delayed completion step, kept in a field so stopExe can cancel it.
     */
    private Runnable mFinishRunnable = null;


    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // All three masks start hidden; the ticker shows the ready or play mask on its first tick,
        // and pauseExe shows the pause mask.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

        mMaskReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExe();
            }
        });

        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gotoLevel ignores indexes outside the level range, so a tap past either end does
                // nothing.
                gotoLevel(mCurrentLevel-1);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLevel(mCurrentLevel+1);
            }
        });

        // Swaps the preview button for the player and plays the current level's video from
        // position 0.
        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoPlayBtn.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setAutoHideController(false);
                VideoUrl videoUrl = new VideoUrl();
                videoUrl.b(mLevelVideo[mCurrentLevel]);
                videoUrl.a(true);
                mSuperVideoPlayer.a(videoUrl,0);
            }
        });
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        // Shows level 1 in its ready state; the ticker itself is started by onResume, not here.
        this.gotoLevel(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopExe();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the ticker and releases the wake lock while the screen is not in the foreground.
        this.stopExe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker starts again from the saved level, phase and mStateTime, so a countdown
        // interrupted by onPause picks up where it stopped, unless the user had paused.
        if (mMaskPause.getVisibility() != View.VISIBLE) {
            this.startExe();
        }
    }

    private void pauseExe() {
        this.stopExe();
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    private void startExe() {
        // The first tick runs one second after this call.
        timehandler.postDelayed(timeunnable,1000);
        mMaskPause.setVisibility(View.GONE);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen bright, ACQUIRE_CAUSES_WAKEUP turns it on when acquired,
        // and ON_AFTER_RELEASE keeps it on briefly after release; the lock is held until stopExe.
        mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE,"Locked");
        mWakeLock.acquire();
    }

    private void stopExe() {
        // The ticker is removed only when handlerStop handles this message on its looper, not
        // inside stopExe itself; the pending completion runnable is removed at once.
        Message message = new Message();
        handlerStop.sendMessage(message);
        timehandler.removeCallbacks(mFinishRunnable);
        if(mWakeLock != null) {
            // mWakeLock is set to null only after a successful release, so a failed release keeps
            // the reference.
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the chosen level to the start of its ready phase; it neither starts nor stops the
     * ticker, so a running countdown carries on with the new level.
     */
    private void gotoLevel(int index) {
        if (index < 0 || index >= this.mLevelName.length) {
            return;
        }
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);
        mSuperVideoPlayer.d();
        mCurrentLevel = index;
        mState = false;
        mStateTime = 0;
        int level = mCurrentLevel + 1;
        setTitle(getString(R.string.cc_train_bloodpress_btv) + " - " + level + "/" + mLevelName.length);
        mLevelTextView.setText(mLevelName[mCurrentLevel]);
        mVideoPreview.setImageResource(mLevelImg[mCurrentLevel]);
        // Level 0 hides the previous button, the last level (index above length-2, here 7) hides
        // the next button, and the others show both; INVISIBLE keeps their layout space.
        if (mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (mCurrentLevel > mLevelName.length - 2) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    Handler timehandler = new Handler();
    /**
     * Each run adds one second. For level 0, ticks 1 to 10 show 9 down to 0 on the ready timer;
     * tick 11 takes mStateTime to 11 > 10, so mState becomes true and mStateTime 0, showing 60 and
     * an empty arc.
     */
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mCurrentLevel >= 0 && mCurrentLevel <= mLevelName.length - 1) {
                    mTimeIdx++;
                    // mTimeIdx counts ticks and wraps back to 0 at 10000.
                    if (mTimeIdx >= 10000) mTimeIdx = 0;
                    mStateTime++;
                    if (!mState) {
                        if (mStateTime > (mPauseTimeLenth[mCurrentLevel])) {
                            mState = true;
                            mStateTime = 0;
                        }
                    }
                    else {
                        // mStateTime 61 ends the active phase; for a middle level gotoLevel resets
                        // to the next level's ready phase, and the display below then shows its
                        // full ready length, e.g. 6.
                        if (mStateTime > mPlayTimeLenth) {
                            if (mCurrentLevel == mLevelName.length - 1) {
                                // On the last level the return skips the repost at the end, so the
                                // ticker stops and completion runs one second later.
                                mFinishRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        handlerStop.sendMessage(message);
                                        // Stores the flag "1" under "bpBTVTrain", closes this
                                        // screen and opens the result screen with a coin count of
                                        // 5 and the exercise title.
                                        BodyCheckStore.writeData(BloodPressTrainBTVActivity.this, "bpBTVTrain", "1");
                                        finish();
                                        Intent intent = new Intent(BloodPressTrainBTVActivity.this, VisionTrainResultActivity.class);
                                        intent.putExtra("coin_num", 5);
                                        intent.putExtra("coin_type", "bpBTVTrainCoin");
                                        intent.putExtra("train_name", BloodPressTrainBTVActivity.this.getString(R.string.cc_train_bloodpress_btv));
                                        startActivity(intent);
                                    }
                                };
                                timehandler.postDelayed(mFinishRunnable, 1000);
                                return;
                            } else {
                                gotoLevel(mCurrentLevel + 1);
                            }
                        }
                    }
                    if (!mState) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);
                        mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);
                        mTimerPlay.setText(String.valueOf(mPlayTimeLenth - mStateTime));
                        // The arc grows 6 degrees per second as 360*mStateTime/60, e.g. 30 seconds
                        // gives 180; the integer division is exact because 60 divides 360.
                        mArcrectView.setDegreeTo(360*mStateTime/mPlayTimeLenth);
                        mArcrectView.invalidate();
                    }
                } else {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                }
            } catch (Exception e) { }
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Created on the thread that builds the activity, so its messages are handled on that thread's
     * looper alongside timehandler's runnables.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Only a() has a body: it returns the video area to its preview state, with the play button
     * shown and the player hidden.
     */
    private SuperVideoPlayer.b_2 mVideoPlayCallback = new SuperVideoPlayer.b_2() {
        @Override
        public void a() {
            mSuperVideoPlayer.d();
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
        @Override
        public void b() {
        }
        @Override
        public void c() {
        }
    };
}
