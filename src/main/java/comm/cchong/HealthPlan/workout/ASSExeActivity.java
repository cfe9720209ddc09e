/*
 * Runs a timed twelve-exercise workout: a cover flow shows one card per exercise, and a one-second
 * tick drives a ready countdown and then a play countdown for the selected card, swapping the
 * card's two animation frames and playing beeps. The state lives in shared fields (current level,
 * phase flag, seconds in phase), and the tick, the cover-flow selection listener and the pre/next
 * buttons all write them. When a play phase ends, the tick moves the cover flow right, and the
 * selection callback resets the phase; after the last exercise it stops ticking, records
 * completion and opens a result screen. startExe and stopExe pair the tick with a screen wake
 * lock, and resume, pause and the tap-to-pause masks call them.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.util.ArrayList;

/**
 * Exercises are indexed by level 0 to 11 in the parallel arrays mFlashIDs, mPauseTimeLenth and
 * mPlayTimeLenth, and R.array.ass and R.array.ass_idx are read with the same index.
 */
@ContentView(id = R.layout.activity_fast_exe)
public class ASSExeActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.fancyCoverFlow)
    protected FancyCoverFlow mCoverFlow;

    @ViewBinding(id = R.id.xx_ready_timer)
    protected TextView mTimerReady;

    @ViewBinding(id = R.id.xx_play_timer)
    protected TextView mTimerPlay;

    @ViewBinding(id = R.id.xx_guide_content)
    protected TextView mGuideContent;

    @ViewBinding(id = R.id.xx_guide_content_ready)
    protected TextView mGuideContentReady;

    @ViewBinding(id = R.id.xx_ready_mask)
    protected View mMaskReady;

    @ViewBinding(id = R.id.xx_play_mask)
    protected View mMaskPlay;

    @ViewBinding(id = R.id.xx_pause_mask)
    protected View mMaskPause;

    @ViewBinding(id = R.id.arc_rect_timer)
    protected ArcRectView mArcrectView;

    @ViewBinding(id = R.id.xx_exe_pre)
    protected View mBtnPre;

    @ViewBinding(id = R.id.xx_exe_next)
    protected View mBtnNext;

    /**
     * Image view of the selected card, set by the selection listener; the tick swaps its frames
     * and skips that step while it is null.
     */
    private ImageView mCurrentFlashView = null;

    /**
     * Workout Item
     */
    private class WorkoutItem {

        String title = "";

        boolean enabled = true;   // enabled item

        int imageRes = 0;
    }

    /**
     * Built once in onContinueCreate, with one item per title, and handed to the cover-flow
     * adapter.
     */
    private ArrayList<WorkoutItem> mList;
    /**
     * Index of the selected exercise, 0 to 11; every per-level array lookup and the end-of-workout
     * check use it.
     */
    private int mCurrentLevel = 0;
    private boolean mState = false; //true for playing   false for ready countdown
    /**
     * Seconds elapsed in the current phase; reset to 0 on each phase change and on each selection.
     */
    private int mStateTime = 0;
    private boolean mbMute = false;

    /**
     * Two animation frames per exercise; the first frame of each row is also the card's still
     * image.
     */
    private final int[][] mFlashIDs = new int[][] {
            { R.raw.squat_1, R.raw.squat_2 },
            { R.raw.reverse_crunch_1, R.raw.reverse_crunch_2 },
            { R.raw.forward_lunges_1, R.raw.forward_lunges_2 },
            { R.raw.butt_bridge_1, R.raw.butt_bridge_2 },
            { R.raw.donkey_kick_left_1, R.raw.donkey_kick_left_2 },
            { R.raw.split_squat_right_1, R.raw.split_squat_right_2 },
            { R.raw.fire_hydrant_left_1, R.raw.fire_hydrant_left_2 },
            { R.raw.fire_hydrant_right_1, R.raw.fire_hydrant_right_2 },
            { R.raw.pile_squat_1, R.raw.pile_squat_2 },
            { R.raw.donkey_kick_right_1, R.raw.donkey_kick_right_2 },
            { R.raw.sumo_squat_calf_1, R.raw.sumo_squat_calf_2 },
            { R.raw.split_squat_left_1, R.raw.split_squat_left_2 }, };

    /**
     * Ready-phase length in seconds per level: 10 before the first exercise, 6 before each later
     * one.
     */
    private final int[] mPauseTimeLenth = new int[] { 10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

    /**
     * Play-phase length in seconds per level; its length, 12, is also the exercise count shown in
     * the title and the index tested for the last level.
     */
    private final int[] mPlayTimeLenth = new int[] { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };

    /**
     * Counter used only to pick the animation frame; it keeps counting across phases and
     * exercises.
     */
    private int mTimeIdx = 0;

    /**
     * Held while ticking; null whenever stopExe has released it.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * Schedules the ticks; stopping means removing the pending timeunnable from this handler.
     */
    Handler timehandler = new Handler();

    /**
     * One tick per second. Each run reschedules itself one second later at its end, except after
     * the last exercise, where it returns early; otherwise the chain stops only when handlerStop
     * removes the callback.
     */
    Runnable timeunnable = new Runnable() {
        public void run() {
            try {
                // A level outside 0..11 hides both countdown masks and does nothing else, but
                // ticking continues.
                if (mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1) {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                } else {
                    mTimeIdx++;
                    // Wrapping at an even number keeps the frames alternating: 9999 shows frame 1,
                    // then 0 shows frame 0.
                    if (mTimeIdx >= 10000) {
                        mTimeIdx = 0;
                    }
                    if (mCurrentFlashView != null) {
                        // With two frames per row, idx alternates 0, 1, 0, ... once a second.
                        int idx = mTimeIdx % mFlashIDs[mCurrentLevel].length;
                        mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
                        mCurrentFlashView.invalidate();
                    }
                    mStateTime++;
                    if (mState == false) {
                        // Strictly greater, so a phase runs one tick past its length: with a 10 s
                        // ready phase the timer shows 9 down to 0 on ticks 1 to 10, and tick 11
                        // switches to play at time 0, which displays 30.
                        if (mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                            mState = true;
                            mStateTime = 0;
                        }
                    } else {
                        if (mStateTime > mPlayTimeLenth[mCurrentLevel]) {
                            // Only the last level ends the workout; the finish work runs one
                            // second later, and until then the last displayed value, 0, stays on
                            // screen.
                            if (mCurrentLevel == mPlayTimeLenth.length - 1) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // The delayed runnable stops ticking, stores 1 under the
                                        // key workoutASSTrain, closes this screen and opens the
                                        // result screen with the coin count, coin type and workout
                                        // name as extras.
                                        Message msg = new Message();
                                        handlerStop.sendMessage(msg);
                                        BodyCheckStore.writeData(ASSExeActivity.this, "workoutASSTrain",
                                                "1");
                                        finish();

                                        Intent intent = new Intent(ASSExeActivity.this,
                                                VisionTrainResultActivity.class);
                                        intent.putExtra("coin_num", 20);
                                        intent.putExtra("coin_type", "workoutASSCoin");
                                        intent.putExtra("train_name", getString(R.string.ass_workout));
                                        startActivity(intent);

                                    }
                                }, 1000);
                                // Returning here skips the reschedule at the end of run, so no
                                // further tick is posted.
                                return;
                            }
                            // A simulated right key moves the cover flow to the next card; its
                            // selection listener then sets mCurrentLevel and mCurrentFlashView for
                            // that card. The resets below also start the ready phase here,
                            // whenever that callback runs.
                            mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            mState = false;
                            mStateTime = 0;
                        }
                    }

                    if (mState == false) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);
                        // Shows the seconds left in the ready phase: with 6 s, a fresh ready phase
                        // shows 6, then 5 down to 0 on the next six ticks.
                        mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
                        // Beeps with sample 1 on each of the last four ready displays, 3, 2, 1 and
                        // 0.
                        if (!mbMute && (mPauseTimeLenth[mCurrentLevel] - mStateTime) <= 3)
                            soundPool.play(1, 1, 1, 0, 0, 1);
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);
                        getAdmob();
                        mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));
                        // Integer arc progress: at second 15 of 30 this is 15*360/30 = 180
                        // degrees, and at 30 it is 360.
                        mArcrectView.setDegreeTo(mStateTime * 360
                                / mPlayTimeLenth[mCurrentLevel]);
                        mArcrectView.invalidate();

                        if (!mbMute) {
                            // During play the last four seconds, 3 to 0, beep with sample 1, and
                            // every other second plays sample 3.
                            if ((mPlayTimeLenth[mCurrentLevel] - mStateTime) <= 3)
                                soundPool.play(1, 1, 1, 0, 0, 1);
                            else
                                soundPool.play(3, 1, 1, 0, 0, 1);
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // Also reached after a caught exception, so one failing tick does not end the chain.
            timehandler.postDelayed(timeunnable, 1000);
        }
    };

    /**
     * Created in onContinueCreate, then released and set to null in onDestroy.
     */
    private SoundPool soundPool;

    /**
     * Card view: a vertical layout with a square image half the screen width wide above a centered
     * 30-size white title.
     */
    private static class CoverItemView extends LinearLayout {

        private TextView titleView;

        private ImageView imageView;

        private CoverItemView(Context context) {
            super(context);

            this.setOrientation(LinearLayout.VERTICAL);

            titleView = new TextView(context);
            imageView = new ImageView(context);

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            titleView.setLayoutParams(params);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            // Half the screen width; if the display reports no width, the margin1 dimension times
            // 150 is used instead.
            if (width > 0) {
                itemWidth = width / 2;
            } else {
                itemWidth = itemWidth * 150;
            }

            params.width = itemWidth;
            params.height = params.width;

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            // onItemSelected finds the image to animate by this id.
            imageView.setId(R.id.flash_id);
            // add views
            addView(imageView);
            addView(titleView);
        }

        private TextView getTitleView() {
            return titleView;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * Adapter over mList; a position equals the exercise level, and getItemId returns that
     * position.
     */
    private class CoverAdapter extends FancyCoverFlowAdapter {

        LayoutInflater inflater;

        Context context;

        ArrayList<WorkoutItem> items;

        public CoverAdapter(Context context, ArrayList<WorkoutItem> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup) {
            CoverItemView itemView = null;
            // item size: half the screen width, or a fallback from the margin dimension
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int itemWidth = context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if (width > 0) {
                itemWidth = width / 2;
            } else {
                itemWidth = itemWidth * 150;
            }

            // re-use old view if it's available
            if (reuseableView != null) {
                // A recycled view is cast to CoverItemView, so any reusable view passed back must
                // be one this adapter created.
                itemView = (CoverItemView) reuseableView;
            } else {
                itemView = new CoverItemView(viewGroup.getContext());
                // New cards get cover-flow layout params itemWidth wide and twice that tall, which
                // leaves room for the title below the square image.
                itemView.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth, itemWidth * 2));
            }

            WorkoutItem item = items.get(position);

            itemView.getImageView().setBackgroundColor(getResources().getColor(R.color.gray));
            // Each card shows the first frame of its exercise; only the selected card is animated
            // by the tick.
            itemView.getImageView().setImageResource(item.imageRes);
            itemView.getTitleView().setText(item.title);

            return itemView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    private void getAdmob() {
    }

    /**
     * Pausing removes the pending tick and releases the wake lock but keeps mState and mStateTime,
     * so tapping the pause mask resumes the same phase at the same second.
     */
    private void pauseExe() {
        stopExe();
        setGuideContent();
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    /**
     * Shows the mute or sound icon for the current mbMute and binds a click that flips it and
     * calls this method again to redraw the icon; the tick reads mbMute before every beep.
     */
    private void setActionBar() {
        int resID = (mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound);
        getCCSupportActionBar().setNaviImgBtn(resID, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    /**
     * Looks up the current exercise's key from R.array.ass_idx in R.array.td_action_name_idx,
     * ignoring case, and shows the introduction at the same index of R.array.td_action_introduce
     * in both guide views; with no match, both stay empty and hidden.
     */
    private void setGuideContent() {
        String[] actionKeys = getResources().getStringArray(R.array.td_action_name_idx);
        String[] actionIntros = getResources().getStringArray(R.array.td_action_introduce);
        String[] exerciseKeys = getResources().getStringArray(R.array.ass_idx);
        mGuideContent.setText("");
        mGuideContentReady.setText("");
        mGuideContent.setVisibility(View.GONE);
        mGuideContentReady.setVisibility(View.GONE);
        for (int idx = 0; idx < actionKeys.length; idx++) {
            if (exerciseKeys[mCurrentLevel].compareToIgnoreCase(actionKeys[idx]) == 0) {
                String strGuideContent = actionIntros[idx];
                mGuideContent.setText(strGuideContent);
                mGuideContentReady.setText(strGuideContent);
                mGuideContent.setVisibility(View.VISIBLE);
                mGuideContentReady.setVisibility(View.VISIBLE);
                break;
            }
        }
        // Level 0 hides the previous button and level 11 hides the next button; INVISIBLE, unlike
        // GONE, keeps each button's layout space.
        if (mCurrentLevel < 1) {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        } else if (mCurrentLevel > mPlayTimeLenth.length - 2) {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        } else {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both handlers are field initializers and share the thread that built the activity; stop
     * requests arrive as a message, so the removal runs on that thread, including when the delayed
     * finish runnable sends it.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * Posts the first tick one second ahead and takes a full wake lock that turns the screen on
     * when acquired and keeps it on until stopExe releases it; callers pair each call with
     * stopExe.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE), "Locked");
        mWakeLock.acquire();
    }

    /**
     * When already stopped, it only sends the stop message, because mWakeLock is null.
     */
    private void stopExe() {
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * comm.cchong.Common.BaseActivity.CCSupportNetworkActivity#onContinueCreate
     * (android.os.Bundle)
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setActionBar();
        // set navi intro button
        getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NV.o(ASSExeActivity.this, CommonWebViewActivity40.class,
                        "z5", "http://app.example/workout/guide_ass.htm");
            }
        });

        // Card titles; R.array.ass must have no more entries than mFlashIDs has rows, or the frame
        // lookup below throws.
        String[] titles = getResources().getStringArray(R.array.ass);

        mList = new ArrayList<WorkoutItem>();
        for (int i = 0; i < titles.length; ++i) {
            WorkoutItem item = new WorkoutItem();
            item.enabled = true;
            item.title = titles[i];
            item.imageRes = mFlashIDs[i][0];

            mList.add(item);
        }

        mCoverFlow.setAdapter(new CoverAdapter(this, mList));
        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position,
                    long id) {
                // Selecting a card, by swipe, button or the tick's advance, restarts that exercise
                // at second 0 of its ready phase and updates the title to the name followed by
                // level+1 out of 12.
                mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
                mCurrentLevel = position;
                mState = false;
                mStateTime = 0;
                setTitle(getString(R.string.ass_workout) + " - " + (mCurrentLevel + 1) + "/"
                        + mPlayTimeLenth.length);
                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Up to 10 simultaneous streams on the system stream; play refers to loaded samples by ID,
        // and the tick passes 1 and 3.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

        // Tapping either countdown pauses; tapping the pause mask resumes.
        mMaskReady.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startExe();
            }
        });

        // Pre and next drive the cover flow with simulated arrow keys, so navigation goes through
        // the same selection listener as the tick's advance.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Initial state: level 0, ready phase, sound on; ticking does not start here but in
        // onResume.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;
        setTitle(getString(R.string.ass_workout) + " - " + (mCurrentLevel + 1) + "/"
                + mPlayTimeLenth.length);
    }

    /**
     * After the base teardown, stops ticking and releases the wake lock and the sound pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopExe();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Leaving the screen stops ticking and releases the wake lock; onResume restarts both unless
     * the user had paused, which is also what begins the first exercise.
     */
    public void onPause() {
        super.onPause();

        stopExe();
    }

    public void onResume() {
        super.onResume();

        if (mMaskPause.getVisibility() != View.VISIBLE) {
            // Resuming keeps mState and mStateTime, so the exercise continues at the second where
            // it stopped.
            startExe();
        }
    }

}
