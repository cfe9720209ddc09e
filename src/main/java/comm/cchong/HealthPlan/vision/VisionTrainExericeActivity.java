/*
 * Runs a four-section guided eye exercise: a three-tick on-screen countdown, then for each section
 * a spoken title clip followed by a shared content clip, with an arc that fills while the content
 * plays and a picture for the section. A one-second tick runnable drives both the countdown and
 * the arc. playTitle1 to playTitle4 set mTitleID, cancel the tick and play their title; the
 * title's completion starts playContent, which restarts the tick, and the content's completion
 * advances to the next title. After section four it stores a completion flag and opens the result
 * screen with coin extras. The media player, the wake lock and the tick counters are shared by all
 * these steps, so each new section first calls stopExe.
 */
package comm.cchong.HealthPlan.vision;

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

import java.io.IOException;

@ContentView(id = R.layout.activity_vision_exerice)
@FullScreen
public class VisionTrainExericeActivity extends CCSupportActivity {
    /**
     * Holds the clip now playing, title or content. Completion listeners release it and set it to
     * null, and stopExe checks for null before releasing.
     */
    private MediaPlayer mediaPlayer = null;
    private ImageView mBall;
    private ArcView mClock;
    /**
     * Current section, 1 to 4, or 0 before the countdown finishes. The prev and next buttons,
     * onResume, updateIndicator and the content completion listener all branch on it.
     */
    private int mTitleID = 0;

    /**
     * False during the opening countdown and true once it ends. Only onContinueCreate sets it back
     * to false.
     */
    private boolean mState = false;
    private int mStateTime = 0;
    /**
     * Ticks elapsed while the content clip plays. Each title and each stopExe reset it to 0, so
     * the arc starts empty for every section.
     */
    private int mNumber = 0;
    private TextView mTimeBack;
    private View mGuide;
    private View mPre, mNext;

    /**
     * Number of ticks over which the arc makes a full turn during content playback, chosen by the
     * app language. The tick divides by it with integer math: with 29, tick 10 gives 10*360/29 =
     * 124 degrees.
     */
    private int getSndLenth() {
        return BloodApp.getInstance().isLanguageCN() ? 55 : 29;
    }

    /**
     * A new lock is created and acquired in each startExe and released in stopExe, holding the
     * screen on while the tick runs.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Shows the section-one picture for the app language. setBgImg2 to setBgImg4 follow the same
     * pattern for their own sections.
     */
    private void setBgImg1() {
        if (BloodApp.getInstance().isLanguageCN()) {
            mBall.setImageResource(R.drawable.zayan_ex1);
        } else {
            mBall.setImageResource(R.drawable.zayan_ex1_en);
        }
        mBall.invalidate();
    }

    private void setBgImg2() {
        if (BloodApp.getInstance().isLanguageCN()) {
            mBall.setImageResource(R.drawable.zayan_ex2);
        } else {
            mBall.setImageResource(R.drawable.zayan_ex2_en);
        }
        mBall.invalidate();
    }

    private void setBgImg3() {
        if (BloodApp.getInstance().isLanguageCN()) {
            mBall.setImageResource(R.drawable.zayan_ex3);
        } else {
            mBall.setImageResource(R.drawable.zayan_ex3_en);
        }
        mBall.invalidate();
    }

    private void setBgImg4() {
        if (BloodApp.getInstance().isLanguageCN()) {
            mBall.setImageResource(R.drawable.zayan_ex4);
        } else {
            mBall.setImageResource(R.drawable.zayan_ex4_en);
        }
        mBall.invalidate();
    }

    /**
     * Schedules the first tick one second ahead and acquires a fresh full wake lock. Each call
     * creates a new lock object, which the next stopExe releases.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Cancels the tick by posting a message to handlerStop, so the removal runs on a later pass of
     * the main looper. When stopExe is reached from inside the tick, the tick re-posts itself
     * after the call, and the queued removal then cancels that re-post.
     */
    private void stopExe() {
        Message message = new Message();
        handlerStop.sendMessage(message);
        mNumber = 0;

        // The null checks let stopExe run when no clip is playing and no lock is held.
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
        mGuide = findViewById(R.id.cc_guide);
        mPre = findViewById(R.id.cc_pre);
        mNext = findViewById(R.id.cc_next);

        // Section 1 has no previous section, so the back control starts hidden.
        mPre.setVisibility(View.INVISIBLE);

        // Sets a one-degree span from -90 to -89, the same value each title resets the arc to.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);

        setBgImg1();

        // The back control returns to the previous section. It stops and releases the current
        // clip, then the matching playTitle restarts that section from its title clip. In section
        // 1 or before the countdown ends, it does nothing.
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleID == 2) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle1();
                } else if (mTitleID == 3) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle2();
                } else if (mTitleID == 4) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle3();
                }
            }
        });

        // The next control skips ahead one section in the same way. It does nothing in section 4
        // or while mTitleID is still 0.
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleID == 1) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle2();
                } else if (mTitleID == 2) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle3();
                } else if (mTitleID == 3) {
                    if (mediaPlayer != null) mediaPlayer.stop();
                    if (mediaPlayer != null) mediaPlayer.release();
                    playTitle4();
                }
            }
        });


        // Starts in countdown mode with three ticks shown; the first tick is scheduled by startExe
        // from onResume.
        mState = false;
        mStateTime = 0;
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
        // The tick stops on every pause, so leaving the screen halts the arc. On resume the
        // countdown tick restarts, or the current section restarts from its title clip.
        if (mState == false) {
            startExe();
        } else if (mTitleID == 1) {
            playTitle1();
        } else if (mTitleID == 2) {
            playTitle2();
        } else if (mTitleID == 3) {
            playTitle3();
        } else if (mTitleID == 4) {
            playTitle4();
        }
    }

    /**
     * Plays the content clip for the current section and restarts the tick so the arc fills during
     * it. Its completion listener stops the tick, then either starts the next section's title or,
     * after section 4, records the exercise as done and swaps this screen for the result screen.
     */
    public void playContent() {
        AssetManager assetManager = getAssets();
        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(BloodApp.getInstance().isLanguageCN() ? "snd/cc_1234.mp3" : "snd/cc_1234_en.mp3");
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            // startExe runs after start(), so the first arc tick lands about one second into the
            // clip.
            startExe();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    VisionTrainExericeActivity.this.mediaPlayer.release();
                    VisionTrainExericeActivity.this.mediaPlayer = null;
                    stopExe();
                    mNumber = 0;

                    // The section order is fixed here: sections 1 to 3 each set the arc to a
                    // quarter mark and hand off to the next playTitle, and section 4 ends the
                    // exercise.
                    if (mTitleID == 1) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(0);
                        mClock.invalidate();
                        mBall.setImageResource(R.drawable.zayan_ex2);
                        playTitle2();
                    } else if (mTitleID == 2) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(90);
                        mClock.invalidate();
                        mBall.setImageResource(R.drawable.zayan_ex3);
                        playTitle3();
                    } else if (mTitleID == 3) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(180);
                        mClock.invalidate();
                        mBall.setImageResource(R.drawable.zayan_ex4);
                        playTitle4();
                    } else if (mTitleID == 4) {
                        mClock.setDegreeFrom(-90);
                        mClock.setDegreeTo(270);
                        mClock.invalidate();

                        // Stores the completion flag under visionTrain1. The intent below passes 2
                        // coins of type visionCoin1 and the exercise name to the result screen.
                        BodyCheckStore.writeData(VisionTrainExericeActivity.this, "visionTrain1", "1");

                        // finish() only marks the activity to close; startActivity below still
                        // runs, and stopExe follows through onPause and onDestroy.
                        finish();

                        Intent intent = new Intent(VisionTrainExericeActivity.this, VisionTrainResultActivity.class);
                        intent.putExtra("coin_num", 2);
                        intent.putExtra("coin_type", "visionCoin1");
                        intent.putExtra("train_name", getString(R.string.cc_train_vision_yanbaojiancao));

                        startActivity(intent);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created with no looper argument during construction on the main thread, so ticks and
     * handlerStop's removal share one queue and run in posting order.
     */
    Handler timehandler = new Handler();
    /**
     * Runs once a second. In countdown mode it shows 3 - mStateTime (2, 1, 0) and on the third
     * tick switches to section mode and starts title 1. In section mode it advances mNumber and
     * redraws the arc. It always re-posts itself at the end, so only handlerStop's removal stops
     * it.
     */
    Runnable timeunnable = new Runnable() {
        public void run() {
            // Any exception inside a tick is swallowed, so the re-post at the bottom still
            // happens.
            try {
                mStateTime++;
                if (mState == false) {
                    mGuide.setVisibility(View.VISIBLE);
                    int rest = 3 - mStateTime;

                    mTimeBack.setText("" + rest);
                    if (mStateTime >= 3) {
                        mState = true;
                        mStateTime = 0;

                        mGuide.setVisibility(View.INVISIBLE);
                        // playTitle1 calls stopExe, which queues removal of this runnable. That
                        // removal cancels the re-post below, so the tick stays off until
                        // playContent restarts it.
                        playTitle1();
                    }
                } else {
                    mNumber++;

                    mClock.setDegreeFrom(-90);
                    // Integer math: with a length of 55, tick 11 gives 3960/55 = 72 degrees, so
                    // the arc runs from -90 to -18.
                    int angle = mNumber * 360 / getSndLenth();
                    mClock.setDegreeTo(angle - 90);
                    mClock.invalidate();
                }
            } catch (Exception e) {
            }

            //每一秒执行一次
            timehandler.postDelayed(this, 1000);
        }
    };

    /**
     * Its only job is to remove any pending tick when a message arrives; the message content is
     * ignored.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            timehandler.removeCallbacks(timeunnable);
        }
    };


    /**
     * Enters section 1: resets the counter and the arc, stops the tick, clip and lock, updates the
     * buttons and picture, then plays the title clip, whose completion starts playContent.
     * playTitle2 to playTitle4 do the same with their own section number, picture and clip.
     */
    public void playTitle1() {
        AssetManager assetManager = getAssets();

        mTitleID = 1;
        mNumber = 0;

        mClock.setDegreeTo(-89);
        mClock.invalidate();

        // stopExe has to run before the new MediaPlayer is assigned, because it releases whatever
        // mediaPlayer refers to at that moment.
        stopExe();

        updateIndicator();
        setBgImg1();

        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(BloodApp.getInstance().isLanguageCN() ? "snd/cc_eye_diyijie.mp3" : "snd/cc_eye_diyijie_en.mp3");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    VisionTrainExericeActivity.this.mediaPlayer.release();
                    VisionTrainExericeActivity.this.mediaPlayer = null;
                    playContent();
                }
            });
        } catch (IOException e) {
            // If the clip cannot be opened or prepared, nothing calls playContent, so the section
            // stays silent and the tick stays stopped.
            e.printStackTrace();
        }
    }

    public void playTitle2() {
        AssetManager assetManager = getAssets();

        mTitleID = 2;

        mNumber = 0;

        mClock.setDegreeTo(-89);
        mClock.invalidate();

        stopExe();

        updateIndicator();
        setBgImg2();

        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(BloodApp.getInstance().isLanguageCN() ? "snd/cc_eye_dierjie.mp3" : "snd/cc_eye_dierjie_en.mp3");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    VisionTrainExericeActivity.this.mediaPlayer.release();
                    VisionTrainExericeActivity.this.mediaPlayer = null;
                    playContent();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void playTitle3() {
        AssetManager assetManager = getAssets();

        mTitleID = 3;

        mClock.setDegreeTo(-89);
        mClock.invalidate();

        mNumber = 0;
        stopExe();

        updateIndicator();
        setBgImg3();

        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(BloodApp.getInstance().isLanguageCN() ? "snd/cc_eye_disanjie.mp3" : "snd/cc_eye_disanjie_en.mp3");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    VisionTrainExericeActivity.this.mediaPlayer.release();
                    VisionTrainExericeActivity.this.mediaPlayer = null;
                    playContent();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playTitle4() {
        AssetManager assetManager = getAssets();

        mTitleID = 4;

        mClock.setDegreeTo(-89);
        mClock.invalidate();

        mNumber = 0;
        stopExe();

        updateIndicator();
        setBgImg4();

        try {
            AssetFileDescriptor fileDescriptor = assetManager.openFd(BloodApp.getInstance().isLanguageCN() ? "snd/cc_eye_disijie.mp3" : "snd/cc_eye_disijie_en.mp3");

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    VisionTrainExericeActivity.this.mediaPlayer.release();
                    VisionTrainExericeActivity.this.mediaPlayer = null;
                    playContent();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides back in section 1 (and at 0) and hides next in section 4; both are shown in sections 2
     * and 3.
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
        mPre.invalidate();
        mNext.invalidate();
    }
}
