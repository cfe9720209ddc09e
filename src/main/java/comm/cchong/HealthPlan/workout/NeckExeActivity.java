/*
 * Runs a guided routine of six neck exercises, one per cover-flow card. A one-second tick on the
 * main thread animates the selected card's image frames and moves each exercise through a prepare
 * countdown, then a play countdown, beeping near the end of each phase. It then advances the cover
 * flow to the next card. The cover-flow selection listener and the tick share mCurrentLevel,
 * mState and mStateTime, so picking a card by swipe or by the arrow buttons restarts that
 * exercise's countdown. Tapping a running mask pauses ticking and releases the wake lock, and
 * tapping the pause mask resumes it. After the last exercise the result screen opens with a coin
 * reward and a completion flag is stored.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_neck_exe)
public class NeckExeActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.fancyCoverFlow)
    protected FancyCoverFlow mCoverFlow;
    /**
     * Image view inside the currently selected card, whose picture the tick replaces every second;
     * null until the cover flow reports its first selection.
     */
    private ImageView mCurrentFlashView = null;
    /**
     * Index of the current exercise into mFlashIDs, mPauseTimeLenth, mPlayTimeLenth and the neck
     * string arrays, which must all line up by position.
     */
    private int mCurrentLevel = 0;

    @ViewBinding(id = R.id.xx_guide_content)
    protected TextView mGuideContent;
    @ViewBinding(id = R.id.xx_guide_content_ready)
    protected TextView mGuideContentReady;

    @ViewBinding(id = R.id.xx_ready_timer)
    protected TextView mTimerReady;
    @ViewBinding(id = R.id.xx_play_timer)
    protected TextView mTimerPlay;

    @ViewBinding(id = R.id.xx_ready_mask)
    protected View mMaskReady;
    @ViewBinding(id = R.id.xx_play_mask)
    protected View mMaskPlay;
    @ViewBinding(id = R.id.xx_pause_mask)
    protected View mMaskPause;

    @ViewBinding(id = R.id.xx_exe_pre)
    protected View mBtnPre;
    @ViewBinding(id = R.id.xx_exe_next)
    protected View mBtnNext;

    @ViewBinding(id = R.id.arc_rect_timer)
    protected ArcRectView mArcrectView;

    /**
     * One card's data: its label from the neck string array and the first animation frame shown as
     * its still image.
     */
    private class CoverItem {
        String name = "";
        boolean enabled = true;
        int imageResId = 0;
    }

    private ArrayList<CoverItem> mList;

    /**
     * False means the prepare countdown is running and true means the play countdown; mStateTime
     * counts the seconds spent in that phase.
     */
    private boolean mState = false;
    private int mStateTime = 0;
    /**
     * When true, the tick plays no sounds; toggled from the action bar button.
     */
    private boolean mbMute = false;

    /**
     * One row of drawable frames per exercise, cycled one frame per tick; rows may differ in
     * length, so the frame index is taken modulo the row length.
     */
    private final int[][] mFlashIDs = {
            {
                    R.drawable.cervical_video_zuoyoubaidong_1,
                    R.drawable.cervical_video_zuoyoubaidong_2,
                    R.drawable.cervical_video_zuoyoubaidong_3,
                    R.drawable.cervical_video_zuoyoubaidong_4,
                    R.drawable.cervical_video_zuoyoubaidong_5,
                    R.drawable.cervical_video_zuoyoubaidong_6,
                    R.drawable.cervical_video_zuoyoubaidong_7,
                    R.drawable.cervical_video_zuoyoubaidong_8,
                    R.drawable.cervical_video_zuoyoubaidong_9,
                    R.drawable.cervical_video_zuoyoubaidong_10,
                    R.drawable.cervical_video_zuoyoubaidong_11,
                    R.drawable.cervical_video_zuoyoubaidong_12
            },
            {
                    R.drawable.cervical_video_shuangshoubaojing_1,
                    R.drawable.cervical_video_shuangshoubaojing_2,
                    R.drawable.cervical_video_shuangshoubaojing_3,
                    R.drawable.cervical_video_shuangshoubaojing_4,
                    R.drawable.cervical_video_shuangshoubaojing_5,
                    R.drawable.cervical_video_shuangshoubaojing_6,
                    R.drawable.cervical_video_shuangshoubaojing_7,
                    R.drawable.cervical_video_shuangshoubaojing_8,
                    R.drawable.cervical_video_shuangshoubaojing_9,
                    R.drawable.cervical_video_shuangshoubaojing_10
            },
            {
                    R.drawable.cervical_video_zuoyouhupai_1,
                    R.drawable.cervical_video_zuoyouhupai_2,
                    R.drawable.cervical_video_zuoyouhupai_3,
                    R.drawable.cervical_video_zuoyouhupai_4,
                    R.drawable.cervical_video_zuoyouhupai_5,
                    R.drawable.cervical_video_zuoyouhupai_6,
                    R.drawable.cervical_video_zuoyouhupai_7,
                    R.drawable.cervical_video_zuoyouhupai_8,
                    R.drawable.cervical_video_zuoyouhupai_9,
                    R.drawable.cervical_video_zuoyouhupai_10,
                    R.drawable.cervical_video_zuoyouhupai_11,
                    R.drawable.cervical_video_zuoyouhupai_12,
                    R.drawable.cervical_video_zuoyouhupai_13,
                    R.drawable.cervical_video_zuoyouhupai_14,
                    R.drawable.cervical_video_zuoyouhupai_15,
            },
            {
                    R.drawable.cervical_video_shangtianrudi_1,
                    R.drawable.cervical_video_shangtianrudi_2,
                    R.drawable.cervical_video_shangtianrudi_3,
                    R.drawable.cervical_video_shangtianrudi_4,
                    R.drawable.cervical_video_shangtianrudi_5,
                    R.drawable.cervical_video_shangtianrudi_6,
                    R.drawable.cervical_video_shangtianrudi_7,
                    R.drawable.cervical_video_shangtianrudi_8,
                    R.drawable.cervical_video_shangtianrudi_9,
                    R.drawable.cervical_video_shangtianrudi_10
            },
            {
                    R.drawable.cervical_video_qianhoudiantou_1,
                    R.drawable.cervical_video_qianhoudiantou_2,
                    R.drawable.cervical_video_qianhoudiantou_3,
                    R.drawable.cervical_video_qianhoudiantou_4,
                    R.drawable.cervical_video_qianhoudiantou_5,
                    R.drawable.cervical_video_qianhoudiantou_6,
                    R.drawable.cervical_video_qianhoudiantou_7,
                    R.drawable.cervical_video_qianhoudiantou_8,
                    R.drawable.cervical_video_qianhoudiantou_9,
                    R.drawable.cervical_video_qianhoudiantou_10,
                    R.drawable.cervical_video_qianhoudiantou_11,
                    R.drawable.cervical_video_qianhoudiantou_12,
                    R.drawable.cervical_video_qianhoudiantou_13
            },
            {
                    R.drawable.cervical_video_zuoyouxuanzhuan_1,
                    R.drawable.cervical_video_zuoyouxuanzhuan_2,
                    R.drawable.cervical_video_zuoyouxuanzhuan_3,
                    R.drawable.cervical_video_zuoyouxuanzhuan_4,
                    R.drawable.cervical_video_zuoyouxuanzhuan_5,
                    R.drawable.cervical_video_zuoyouxuanzhuan_6,
                    R.drawable.cervical_video_zuoyouxuanzhuan_7,
                    R.drawable.cervical_video_zuoyouxuanzhuan_8,
                    R.drawable.cervical_video_zuoyouxuanzhuan_9,
                    R.drawable.cervical_video_zuoyouxuanzhuan_10,
                    R.drawable.cervical_video_zuoyouxuanzhuan_11,
                    R.drawable.cervical_video_zuoyouxuanzhuan_12
            }
    };
    /**
     * Prepare phase length in seconds per exercise; with a value of 10 the ready timer shows 9
     * down to 0 before play starts on the eleventh tick.
     */
    private final int[] mPauseTimeLenth = {10, 6, 6, 6, 6, 6};
    /**
     * Play phase length in seconds per exercise; its length also sets the exercise count shown in
     * the title and marks the last level.
     */
    private final int[] mPlayTimeLenth = {90, 90, 90, 90, 90, 90};

    /**
     * Tick counter used only to pick animation frames; for a 12-frame row, mTimeIdx 13 shows frame
     * index 1.
     */
    private int mTimeIdx = 0;//current time id index

    private SoundPool soundPool;

    /**
     * Held only while the timer runs; startExe creates and acquires it and stopExe releases it and
     * sets it to null.
     */
    private PowerManager.WakeLock mWakeLock = null;

    /*create timer*/
    Handler timehandler = new Handler();
    /**
     * Body of the one-second tick; it reschedules itself at the end, so one post keeps it running
     * until handlerStop removes it or the last exercise returns early.
     */
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Out-of-range levels skip all work and only hide the ready and play masks.
                if (mCurrentLevel >= 0 && mCurrentLevel <= mPlayTimeLenth.length - 1) {

                    mTimeIdx++;
                    // Keeps the frame counter bounded; the wrap causes one jump in the frame
                    // sequence whenever 10000 is not a multiple of the row length.
                    if (mTimeIdx >= 10000) {
                        mTimeIdx = 0;
                    }

                    if (mCurrentFlashView != null) {
                        int index = mTimeIdx % mFlashIDs[mCurrentLevel].length;
                        mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][index]);
                        mCurrentFlashView.invalidate();
                    }

                    // The phase second is counted before the comparisons, so a phase of length N
                    // shows N-1 down to 0 and switches on tick N+1.
                    mStateTime++;
                    if (!mState) { // for prepare
                        // Prepare is over: switch to play and restart the count, so this same tick
                        // already shows the full play time and a zero arc.
                        if (mStateTime > mPauseTimeLenth[mCurrentLevel]) {
                            mState = true;
                            mStateTime = 0;
                        }
                    } else {    // for train
                        // Play is over: on levels other than the last, advance to the next card
                        // and fall back to a prepare phase.
                        if (mStateTime > mPlayTimeLenth[mCurrentLevel]) {
                            // On the last exercise the result screen opens one second later, and
                            // the return below skips the reschedule at the end of run, so no
                            // further tick runs.
                            if (mCurrentLevel == mPlayTimeLenth.length - 1) { // end
                                // The delayed task clears any pending tick, stores the completion
                                // flag under "workoutNeckTrain", closes this screen and opens
                                // VisionTrainResultActivity with 10 coins of type workoutNeckCoin
                                // and the workout title.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        handlerStop.sendMessage(message);

                                        BodyCheckStore.writeData(NeckExeActivity.this, "workoutNeckTrain", "1");

                                        finish();
                                        Intent intent = new Intent(NeckExeActivity.this, VisionTrainResultActivity.class);
                                        intent.putExtra("coin_num", 10);
                                        intent.putExtra("coin_type", "workoutNeckCoin");
                                        intent.putExtra("train_name", getString(R.string.neck_workout));
                                        startActivity(intent);
                                    }
                                }, 1000);
                                return;
                            }

                            // Simulating a right key makes the cover flow select the next card,
                            // and its selection listener then updates mCurrentLevel, the flash
                            // view and the guide text.
                            mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                            mState = false;
                            mStateTime = 0;
                        }
                    }

                    if (!mState) {
                        mMaskReady.setVisibility(View.VISIBLE);
                        mMaskPlay.setVisibility(View.GONE);

                        // Remaining prepare seconds, from pause length minus elapsed; for length 6
                        // and mStateTime 4 it shows 2.
                        mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));

                        if (!mbMute) {
                            // Beeps on each of the last four prepare seconds, when the remaining
                            // count is 3, 2, 1 and 0.
                            if ((mPauseTimeLenth[mCurrentLevel] - mStateTime) <= 3)
                                soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    } else {
                        mMaskReady.setVisibility(View.GONE);
                        mMaskPlay.setVisibility(View.VISIBLE);

                        getAdmob();
                        mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));

                        // Fills the arc in proportion to elapsed play time; for 90 seconds each
                        // tick adds 4 degrees, so 45 seconds gives 180 and the end gives 360.
                        mArcrectView.setDegreeTo(mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
                        mArcrectView.invalidate();

                        if (!mbMute) {
                            // Play ticks use sample ID 1 for the last four seconds and sample ID 3
                            // otherwise; these IDs refer to the samples loaded in
                            // onContinueCreate.
                            if ((mPlayTimeLenth[mCurrentLevel] - mStateTime) <= 3)
                                soundPool.play(1, 1, 1, 0, 0, 1);
                            else
                                soundPool.play(3, 1, 1, 0, 0, 1);
                        }
                    }
                } else {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                }

            } catch (Exception e) {
            }
            // Reached after normal ticks and after any swallowed exception, so one failing tick
            // does not stop the timer.
            timehandler.postDelayed(this, 1000);
        }
    };
    /**
     * Removes pending ticks when a message arrives; because stopExe sends a message, removal
     * happens when the main looper handles it, not during the call.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    private void getAdmob() {
    }

    /**
     * Stops ticking, refreshes the guide text and arrow buttons, and shows only the pause mask;
     * mState and mStateTime are kept, so resuming continues the same phase.
     */
    private void pauseExe()
    {
        stopExe();
        setGuideContent();
        mMaskPause.setVisibility(View.VISIBLE);
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
    }

    /**
     * Sets the sound or mute icon from mbMute; the click handler flips the flag and calls this
     * again so the icon follows the new state.
     */
    private void setActionBar() {
        int id = R.drawable.titlebar_sound;
        if (mbMute)
            id = R.drawable.titlebar_mute;

        getCCSupportActionBar().setNaviImgBtn(id, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    /**
     * Shows the guide text for the current exercise and hides the previous or next arrow at the
     * first or last exercise.
     */
    private void setGuideContent() {
        String[] guide = getResources().getStringArray(R.array.neck_guide);
        String gname[] = getResources().getStringArray(R.array.neck);

        mGuideContent.setText("");
        mGuideContentReady.setText("");
        mGuideContent.setVisibility(View.GONE);
        mGuideContentReady.setVisibility(View.GONE);

        // Finds the first entry whose name equals the current exercise name, ignoring case, and
        // shows the guide at that index; with duplicate names the earlier entry's guide wins, and
        // the guide array must be at least as long as the name array.
        for (int i = 0; i < gname.length; i++) {
            if (gname[mCurrentLevel].compareToIgnoreCase(gname[i]) == 0) {
                mGuideContent.setText(guide[i]);
                mGuideContentReady.setText(guide[i]);

                mGuideContent.setVisibility(View.VISIBLE);
                mGuideContentReady.setVisibility(View.VISIBLE);

                break;
            }
        }

        // Level 0 hides the previous arrow, level 5 and above (beyond length minus two) hides the
        // next arrow, and middle levels show both.
        if (mCurrentLevel < 1)
        {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
        else {
            if (mCurrentLevel > mPlayTimeLenth.length - 2) {
                mBtnPre.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.INVISIBLE);
            }
            else {
                mBtnPre.setVisibility(View.VISIBLE);
                mBtnNext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Schedules the first tick one second out and holds a wake lock that keeps the screen on and
     * turns it on if it is off.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);

        mMaskPause.setVisibility(View.GONE);

        PowerManager power = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = power.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }

    /**
     * Queues removal of pending ticks and releases the wake lock if one is held; calling it with
     * no lock held only sends the stop message.
     */
    private void stopExe() {
        Message message = new Message();
        handlerStop.sendMessage(message);

        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the cards, wires masks, arrows and sounds, and sets the title for exercise 1; it does
     * not start the timer, which begins in onResume because the pause mask starts hidden.
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setActionBar();

        String gname[] = getResources().getStringArray(R.array.neck);
        mList = new ArrayList<CoverItem>();
        // Each name in the neck array needs a matching row in mFlashIDs, whose first frame becomes
        // the card's still image.
        for (int i = 0; i < gname.length; i++) {
            CoverItem item = new CoverItem();
            item.enabled = true;
            item.name = gname[i];
            item.imageResId = mFlashIDs[i][0];
            mList.add(item);
        }

        mCoverFlow.setAdapter(new CoverAdapter(this, mList));
        // Any selection change, by swipe, arrow or tick, restarts the chosen exercise at the
        // beginning of its prepare phase.
        mCoverFlow.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                // Finds the image by the flash_id that CoverItemView assigns, so the tick animates
                // the card now in focus.
                mCurrentFlashView = (ImageView) v.findViewById(R.id.flash_id);

                mCurrentLevel = i;
                mState = false;
                mStateTime = 0;

                int num = mCurrentLevel + 1;
                // Title shows the one-based position over the exercise count, for example level 2
                // gives "3/6".
                setTitle(getString(R.string.neck_workout) + " - " + num + "/" + mPlayTimeLenth.length);

                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Up to 10 simultaneous streams on the system audio stream; the tick refers to the loaded
        // clips only by sample ID.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        // While either countdown mask is showing, a tap pauses; the pause mask's tap resumes.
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

        // The arrows simulate D-pad keys so the cover flow moves and its selection listener resets
        // the exercise state.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Starts unmuted at exercise 0 in the prepare phase.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;

        int num = mCurrentLevel + 1;
        setTitle(getString(R.string.neck_workout) + " - " + num + "/" + mPlayTimeLenth.length);
    }

    /**
     * A card view with a square image above a centered title; the image gets the id the selection
     * listener looks up.
     */
    private static class CoverItemView extends LinearLayout {

        private TextView titleView;
        private ImageView imageView;

        private TextView getTitleView() {
            return titleView;
        }

        private ImageView getImageView() {
            return imageView;
        }

        private CoverItemView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            imageView = new ImageView(context);

            // This one LayoutParams object is later resized and assigned to the image as well, so
            // both views end up with the same square size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int wi = dm.widthPixels;
            int space = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;

            // Side length is half the screen width, with the margin1 dimension times 150 used only
            // when the reported width is zero or less; a 1080-pixel-wide screen gives 540.
            space = wi <= 0 ? space : wi / 2;

            lp.width = space;
            lp.height = space;
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setId(R.id.flash_id);

            this.addView(imageView);
            this.addView(titleView);
        }

    }

    /**
     * Serves CoverItem entries to the cover flow by position, with item ID equal to position.
     */
    private class CoverAdapter extends FancyCoverFlowAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<CoverItem> items;

        public CoverAdapter(Context context, ArrayList<CoverItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled view when given one, otherwise builds a card with the same half-width
         * sizing as CoverItemView.
         */
        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int wi = dm.widthPixels;
            int space = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;

            space = wi <= 0 ? space : wi / 2;

            CoverItemView itemView;
            // Recycled views are assumed to be CoverItemView instances, since this adapter creates
            // all of them.
            if (reuseableView != null) {
                itemView = (CoverItemView) reuseableView;
            } else {
                itemView = new CoverItemView(parent.getContext());
                // Cell height is twice the width to fit the square image plus the title below it.
                itemView.setLayoutParams(new FancyCoverFlow.LayoutParams(space, space * 2));
            }

            CoverItem item = this.items.get(position);

            itemView.getImageView().setBackgroundColor(Color.rgb(39, 39, 39));
            itemView.getImageView().setImageResource(item.imageResId);

            itemView.getTitleView().setText(item.name);

            return itemView;
        }
    }

    /**
     * Stops ticking and the wake lock before releasing the sound pool, which the tick would
     * otherwise keep using.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopExe();

        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * The timer and wake lock stop whenever the activity leaves the foreground. onResume starts
     * them again unless the user had paused, so the exercise continues from its saved state.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopExe();
    }

    /**
     * Restarts ticking only when the pause mask is hidden, so a user-paused session remains paused
     * after returning.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mMaskPause.getVisibility() != View.VISIBLE) {
            startExe();
        }
    }

}
