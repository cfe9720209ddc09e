/*
 * Plays one day of a workout plan as a timed slideshow. It loads the day's exercises from a JSON
 * asset named by mDayType, builds a ready time and a play time for each exercise, and shows each
 * exercise as a card in a cover flow. A one-second Runnable on timehandler drives the whole
 * session: it animates the selected card's image frames, counts down a ready phase and then a play
 * phase, plays sounds near the end of each phase, and moves the cover flow on, while the selection
 * listener resets the phase counters whenever the card changes. startExe and stopExe post or
 * remove that Runnable and take or free a wake lock. After the last exercise the code stores
 * progress in preferences, records the workout and opens a result screen.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.io.InputStream;
import java.util.ArrayList;

@ContentView(id = R.layout.activity_fast_exe)
public class WorkoutDayActivity extends CCSupportNetworkActivity
{
    /**
     * Cover cards built in onContinueCreate, one per entry of mArrayList and in the same order, so
     * an adapter position is also an index into mArrayList and into both time arrays.
     */
    private ArrayList<CoverItem> mList;

    /**
     * Title and first image frame of one exercise, as the adapter shows them on a card.
     */
    private class CoverItem
    {
        String title = "";
        boolean enabled = true;
        int imageRes = 0;
    }

    /**
     * A vertical card with a square image above a centred title. The image gets the id flash_id so
     * the selection listener can find it and animate its frames.
     */
    private static class CoverItemView extends LinearLayout
    {
        private TextView titleView;
        private ImageView imageView;

        private CoverItemView(Context context)
        {
            super(context);

            this.setOrientation(VERTICAL);
            titleView = new TextView(context);
            imageView = new ImageView(context);
            LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(param);

            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30);

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int imgWidth = outMetrics.widthPixels / 2;
            // The image side is half the screen width: 540 pixels on a screen 1080 pixels wide.
            // The margin1-based fallback is used only when the display reports a width of zero or
            // less.
            if (outMetrics.widthPixels <= 0) imgWidth = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;

            param.width = imgWidth;
            param.height = imgWidth;
            imageView.setLayoutParams(param);
            // FIT_END scales the frame to fit and aligns it to the bottom-right of its square.
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setId(R.id.flash_id);

            addView(imageView);
            addView(titleView);
        }

        private TextView getTitleView()
        {
            return titleView;
        }

        private ImageView getImageView()
        {
            return imageView;
        }
    }

    /**
     * Item ids are simply positions. Cards are recycled when the cover flow offers a view; new
     * ones are imgWidth wide and twice as tall, so the title has room under the square image.
     */
    private class CoverFlowAdapter extends FancyCoverFlowAdapter
    {
        ArrayList<CoverItem> items;
        LayoutInflater inflater;
        Context context;

        public CoverFlowAdapter(Context context, ArrayList<CoverItem> items)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup viewGroup)
        {
            CoverItemView view;

            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            int imgWidth = outMetrics.widthPixels / 2;
            if (outMetrics.widthPixels <= 0) imgWidth = context.getResources().getDimensionPixelSize(R.dimen.margin1) * 150;

            // The cast holds because every view this adapter returns is a CoverItemView.
            if (reuseableView != null)
            {
                view = (CoverItemView) reuseableView;
            }
            else
            {
                view = new CoverItemView(viewGroup.getContext());
                view.setLayoutParams(new FancyCoverFlow.LayoutParams(imgWidth, imgWidth * 2));
            }

            CoverItem item = items.get(position);

            // Gray shows behind the frame wherever FIT_END leaves part of the square uncovered.
            view.getImageView().setBackgroundColor(getResources().getColor(R.color.gray));
            view.getImageView().setImageResource(item.imageRes);
            view.getTitleView().setText(item.title);

            return view;
        }
    }

    @ViewBinding(id = R.id.fancyCoverFlow)
    protected FancyCoverFlow mCoverFlow;
    @ViewBinding(id = R.id.arc_rect_timer)
    protected ArcRectView mArcrectView;
    @ViewBinding(id = R.id.xx_exe_next)
    protected View mBtnNext;
    @ViewBinding(id = R.id.xx_exe_pre)
    protected View mBtnPre;
    @ViewBinding(id = R.id.xx_guide_content_ready)
    protected TextView mGuideContentReady;
    @ViewBinding(id = R.id.xx_guide_content)
    protected TextView mGuideContent;
    @ViewBinding(id = R.id.xx_play_mask)
    protected View mMaskPlay;
    @ViewBinding(id = R.id.xx_ready_mask)
    protected View mMaskReady;
    @ViewBinding(id = R.id.xx_pause_mask)
    protected View mMaskPause;
    @ViewBinding(id = R.id.xx_play_timer)
    protected TextView mTimerPlay;
    @ViewBinding(id = R.id.xx_ready_timer)
    protected TextView mTimerReady;

    /**
     * Index of the day to play within the asset's JSON array of days.
     */
    @IntentArgs(key = "z0")
    private int mDayId = 0;
    /**
     * Index of the next day that has exercises, found in getWorkoutDaysData and saved as progress
     * when the day is finished.
     */
    private int mNextDay = 1;
    /**
     * Names the asset file to load and, through getLevel, the difficulty level.
     */
    @IntentArgs(key = "z4")
    private String mDayType = WorkoutConfig.BODY_LEVEL_1;
    /**
     * Prefix of the screen title, and passed on to the result screen.
     */
    @IntentArgs(key = "d5")
    private String mDayTtile = "";
    /**
     * Plan type. It is the first part of the progress preference key and picks the names recorded
     * on completion.
     */
    @IntentArgs(key = "type")
    private String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;

    /**
     * Exercises of the day in order. mCurrentLevel indexes into this list.
     */
    private ArrayList<WorkoutActionItem> mArrayList = new ArrayList<WorkoutActionItem>();
    /**
     * Image view of the selected card, whose frames are swapped on every tick.
     */
    private ImageView mCurrentFlashView = null;
    /**
     * Position of the selected card in the cover flow, not a difficulty level; that comes from
     * getLevel.
     */
    private int mCurrentLevel = 0;
    private int mCurrentActionID = 0;
    /**
     * false means the ready countdown before an exercise, true means the exercise is playing.
     * mStateTime counts seconds spent in the current phase.
     */
    private boolean mState = false;
    private int mStateTime = 0;
    private boolean mbMute = false;
    /**
     * Tick counter that picks the animation frame.
     */
    private int mTimeIdx = 0;
    /**
     * Seconds per exercise for each phase, filled by initPlayTimeLenth. They stay null when the
     * day has no exercises.
     */
    private int[] mPlayTimeLenth;
    private int[] mPauseTimeLenth;

    private WakeLock mWakeLock = null;

    Handler timehandler = new Handler();

    private SoundPool soundPool;

    /**
     * Runs once a second and reposts itself at the end, even after a swallowed exception. It stops
     * only when its callbacks are removed or the last exercise ends. While the position is out of
     * range it just hides both masks and waits.
     */
    Runnable timeunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                if (mCurrentLevel < 0 || mCurrentLevel > mArrayList.size() - 1)
                {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.GONE);
                    timehandler.postDelayed(this, 1000);
                    return;
                }

                mTimeIdx ++;
                // The wrap keeps the counter bounded. The frame is the counter modulo the action's
                // frame count, so with 2 frames tick 7 shows frame 1.
                if (mTimeIdx >= 10 * 1000) { mTimeIdx = 0; }

                if (mCurrentFlashView != null)
                {
                    int imgidx = mTimeIdx % (WorkoutConfig.mImgs[mCurrentActionID].length);
                    mCurrentFlashView.setImageResource(WorkoutConfig.mImgs[mCurrentActionID][imgidx]);
                    mCurrentFlashView.invalidate();
                }

                // 计数跳转
                mStateTime ++;
                // Trace with a ready time of 10: mStateTime runs from 1 to 10 and the ready timer
                // shows 9 down to 0. On tick 11 it passes 10, so the phase switches to play and
                // restarts at 0. Play then shows L down to 0, and on tick L+1 the code moves to
                // the next card.
                if (mState == false)
                {
                    if (mStateTime > mPauseTimeLenth[mCurrentLevel]) { mState = true; mStateTime = 0; } // 训练状态
                }
                else
                {
                    if (mStateTime > mPlayTimeLenth[mCurrentLevel])
                    {
                        // 镜头跳转 
                        if (mCurrentLevel == mArrayList.size() - 1)
                        {
                            // 结束界面
                            new Handler().postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Message message = new Message();
                                    handlerStop.sendMessage(message);
                                    int level = getLevel();
                                    // Records progress per plan type and level as the next day to
                                    // play (rest days after this one count as done), under a key
                                    // such as "<type>_2"; replaying an earlier day leaves it as it is.
                                    if (mNextDay > PreferenceUtils.get(getApplicationContext(), mLevelType + "_" + level, 0))
                                        PreferenceUtils.set(getApplicationContext(), mLevelType + "_" + level, mNextDay);
                                    finish();
                                    // Coin and record names follow mLevelType. Any other type
                                    // keeps the seven-minute names set above.
                                    Intent intent = new Intent(WorkoutDayActivity.this, VisionTrainResultActivity.class);
                                    intent.putExtra("coin_num", 10);
                                    String mode = "sevenMinitesCoin";
                                    String work = "sevenMinitesTrain";
                                    if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT)){
                                        mode = "sevenMinitesCoin";
                                        work = "sevenMinitesTrain";
                                    }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS)){
                                        mode = "workoutABSCoin";
                                        work = "workoutABSTrain";
                                    }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS)){
                                        mode = "workoutASSCoin";
                                        work = "workoutASSTrain";
                                    }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG)){
                                        mode = "workoutLegCoin";
                                        work = "workoutLegTrain";
                                    }
                                    // Records that a workout of this kind was done, under the
                                    // chosen name with the value "1".
                                    BodyCheckStore.writeData(WorkoutDayActivity.this, work, "1");
                                    intent.putExtra("coin_type",mode);
                                    intent.putExtra("train_name",mDayTtile);
                                    startActivity(intent);
                                }
                            }, 1000);
                            return;
                        }
                        // A simulated right key makes the cover flow select the next card, and its
                        // listener then updates the position. The two resets below start a new
                        // ready phase at once, whatever the timing of that listener.
                        mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        mState = false;
                        mStateTime = 0;
                    }
                }

                if (mState == false)
                {
                    mMaskReady.setVisibility(View.VISIBLE);
                    mMaskPlay.setVisibility(View.GONE);

                    mTimerReady.setText(String.valueOf((mPauseTimeLenth[mCurrentLevel] - mStateTime)));

                    if (mbMute == false)
                    {
                        // Sound 1 plays while the ready timer shows 3, 2, 1 and 0.
                        if (mPauseTimeLenth[mCurrentLevel] - mStateTime <= 3)
                        {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    }
                }
                else
                {
                    mMaskReady.setVisibility(View.GONE);
                    mMaskPlay.setVisibility(View.VISIBLE);
                    getAdmob();

                    mTimerPlay.setText(String.valueOf((mPlayTimeLenth[mCurrentLevel] - mStateTime)));
                    // Integer degrees of the play phase done, for example 360 * 10 / 40 = 90 after
                    // 10 seconds of a 40-second exercise.
                    mArcrectView.setDegreeTo(360 * mStateTime / (mPlayTimeLenth[mCurrentLevel]));
                    mArcrectView.invalidate();

                    if (mbMute == false)
                    {
                        // During play, sound 1 plays for the last three seconds and down to zero,
                        // and sound 3 plays on every other second.
                        if ((mPlayTimeLenth[mCurrentLevel] - mStateTime) <= 3)
                        { soundPool.play(1, 1, 1, 0, 0, 1); }
                        else
                        { soundPool.play(3, 1, 1, 0, 0, 1); }
                    }
                }
            }
            catch(Exception e)
            {

            }
            timehandler.postDelayed(this, 1000);
        }
    };

    private void getAdmob()
    {
    }

    /**
     * Maps mDayType to a level from 0 to 5 by matching it against the level constants of all four
     * plan families. Any other value gives 0. The level picks the default play time and is part of
     * the progress key.
     */
    private int getLevel()
    {
        int level = 0;
        if (mDayType.equals(WorkoutConfig.BODY_LEVEL_1) || mDayType.equals(WorkoutConfig.ABS_LEVEL_1) || mDayType.equals(WorkoutConfig.ASS_LEVEL_1) || mDayType.equals(WorkoutConfig.LEG_LEVEL_1))
        {
            level = 0;
        }
        else if (mDayType.equals(WorkoutConfig.BODY_LEVEL_2) || mDayType.equals(WorkoutConfig.ABS_LEVEL_2) || mDayType.equals(WorkoutConfig.ASS_LEVEL_2) || mDayType.equals(WorkoutConfig.LEG_LEVEL_2))
        {
            level = 1;
        }
        else if (mDayType.equals(WorkoutConfig.BODY_LEVEL_3) || mDayType.equals(WorkoutConfig.ABS_LEVEL_3) || mDayType.equals(WorkoutConfig.ASS_LEVEL_3) || mDayType.equals(WorkoutConfig.LEG_LEVEL_3))
        {
            level = 2;
        }
        else if (mDayType.equals(WorkoutConfig.BODY_LEVEL_4) || mDayType.equals(WorkoutConfig.ABS_LEVEL_4) || mDayType.equals(WorkoutConfig.ASS_LEVEL_4) || mDayType.equals(WorkoutConfig.LEG_LEVEL_4))
        {
            level = 3;
        }
        else if (mDayType.equals(WorkoutConfig.BODY_LEVEL_5) || mDayType.equals(WorkoutConfig.ABS_LEVEL_5) || mDayType.equals(WorkoutConfig.ASS_LEVEL_5) || mDayType.equals(WorkoutConfig.LEG_LEVEL_5))
        {
            level = 4;
        }
        else if (mDayType.equals(WorkoutConfig.BODY_LEVEL_6) || mDayType.equals(WorkoutConfig.ABS_LEVEL_6) || mDayType.equals(WorkoutConfig.ASS_LEVEL_6) || mDayType.equals(WorkoutConfig.LEG_LEVEL_6))
        {
            level = 5;
        }
        return level;
    }

    /**
     * Reads the whole asset named mDayType into a buffer sized by available(). It parses the asset
     * as an array of days, each with a name and an exercise list of actionId and time, then copies
     * day mDayId into mArrayList. Any exception, such as a missing asset, bad JSON or mDayId out
     * of range, is swallowed and leaves mArrayList with whatever was added before the failure.
     */
    private void getWorkoutDaysData()
    {
        try
        {
            ArrayList<WorkoutDay> mDayArray = new ArrayList<WorkoutDay>();
            AssetManager am = getAssets();
            InputStream is = am.open(mDayType);

            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();

            String json_string = new String(buffer);

            JSONArray jsonDays = JSONArray.parseArray(json_string);

            for (int i = 0; i < jsonDays.size(); i++)
            {
                JSONObject json_day = (JSONObject) jsonDays.get(i);
                WorkoutDay day = new WorkoutDay();
                if (json_day.getString("name") != null)
                    day.name = json_day.getString("name");
                if (json_day.getString("exercise") != null)
                {
                    ArrayList<WorkoutDay.WorkoutExercise> arrayItem = new ArrayList<WorkoutDay.WorkoutExercise>();
                    JSONArray jsonExercises = JSONArray.parseArray(json_day.getString("exercise"));
                    for (int j = 0; j < jsonExercises.size(); j++)
                    {
                        WorkoutDay.WorkoutExercise item = new WorkoutDay.WorkoutExercise();
                        JSONObject json_item = (JSONObject) jsonExercises.get(j);
                        if (json_item.get("actionId") != null)
                            item.actionId = Integer.parseInt(json_item.get("actionId").toString());
                        if (json_item.get("time") != null)
                            item.time = json_item.get("time").toString();
                        arrayItem.add(item);
                    }
                    day.exercise = arrayItem;
                }
                mDayArray.add(day);
            }

            // Skips rest days, which have no exercises. For days [work, work, rest, work] and
            // mDayId 1, the search starts at 2, skips the empty day and stops at 3. From the last
            // day it ends at the number of days.
            mNextDay = mDayId + 1;
            while (mNextDay < mDayArray.size() && mDayArray.get(mNextDay).exercise.isEmpty())
                mNextDay++;
            String[] list_name = getResources().getStringArray(R.array.td_action_name);
            // 加载day(mDayId)到mArrayList
            ArrayList<WorkoutDay.WorkoutExercise> arrayItem = mDayArray.get(mDayId).exercise;
            for (int i = 0; i < arrayItem.size(); i++)
            {
                WorkoutActionItem item = new WorkoutActionItem();
                item.mActionID = arrayItem.get(i).actionId;
                // actionId must be a valid index into both td_action_name and WorkoutConfig.mImgs.
                item.mTitle = list_name[arrayItem.get(i).actionId];
                item.mRate = arrayItem.get(i).time;
                item.mImgIconID = WorkoutConfig.mImgs[arrayItem.get(i).actionId][0];
                mArrayList.add(item);
            }
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Does nothing when the day is empty. Otherwise it picks a base play time by level: 20 seconds
     * for levels 0 and 1, 40 for levels 2 and 3, 60 for levels 4 and 5.
     */
    private void initPlayTimeLenth()
    {
        if (mArrayList.size() > 0)
        {
            mPlayTimeLenth = new int[mArrayList.size()];
            mPauseTimeLenth = new int[mArrayList.size()];

            int level = getLevel(); // 0-5
            int mlevel2sec = 20; // 默认轮训20s
            if (level < 2) mlevel2sec = 20;
            else if (level < 4) mlevel2sec = 40;
            else if (level < 6) mlevel2sec = 60;
            else mlevel2sec = 20;

            for (int i = 0; i < mArrayList.size(); i++)
            {
                // Where mUnit is true for an action, its time value plus 5 seconds is used
                // instead: a time of "30" gives 35. That value must be a decimal integer string,
                // or parseInt throws.
                if (WorkoutConfig.mUnit[mArrayList.get(i).mActionID] == false)
                {
                    mPlayTimeLenth[i] = mlevel2sec;
                }
                else
                {
                    mPlayTimeLenth[i] = mlevel2sec; // 秒
                    if (WorkoutConfig.mUnit[mArrayList.get(i).mActionID])
                        mPlayTimeLenth[i] = (Integer.parseInt(mArrayList.get(i).mRate) + 5);
                }

                // The first exercise gets 10 seconds of ready time and each later one gets 5.
                if (i == 0) mPauseTimeLenth[i] = 10;
                else        mPauseTimeLenth[i] = 5;
            }
        }
    }

    /**
     * Stops ticking and shows the pause mask; tapping that mask calls startExe. Because onResume
     * checks this mask, a pause the user chose stays in place after leaving the screen and coming
     * back.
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
     * The button icon follows mbMute. A click flips the flag and rebuilds the button, so the icon
     * changes with it.
     */
    private void setActionBar()
    {
        int resid = R.drawable.titlebar_sound;
        if (mbMute) resid = R.drawable.titlebar_mute;

        getCCSupportActionBar().setNaviImgBtn(resid, new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                mbMute = !mbMute;
                setActionBar();
            }
        });
    }

    /**
     * Shows the introduction for the current action in both phases. It hides the previous button
     * on the first card and the next button on the last card. With a single exercise the first
     * branch applies: previous is hidden and next stays visible.
     */
    private void setGuideContent()
    {
        String[] list_content = getResources().getStringArray(R.array.td_action_introduce);
        mGuideContent.setText(list_content[mCurrentActionID]);
        mGuideContentReady.setText(list_content[mCurrentActionID]);
        mGuideContent.setVisibility(View.VISIBLE);
        mGuideContentReady.setVisibility(View.VISIBLE);

        if (mCurrentLevel < 1)
        {
            mBtnPre.setVisibility(View.INVISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
        else if (mCurrentLevel > mArrayList.size() - 2)
        {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.INVISIBLE);
        }
        else
        {
            mBtnPre.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first tick comes one second after this call. Each call creates and acquires a new wake
     * lock, held in mWakeLock until stopExe releases it.
     */
    private void startExe()
    {
        timehandler.postDelayed(timeunnable, 1000);

        mMaskPause.setVisibility(View.GONE);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "Locked");
        mWakeLock.acquire();
    }

    /**
     * Removing the tick is done through a message, so it happens when handlerStop handles that
     * message on its thread, not during this call. Setting the lock to null after release lets
     * later calls skip the release.
     */
    private void stopExe()
    {
        Message message = new Message();
        handlerStop.sendMessage(message);

        if (mWakeLock != null)
        {
            try
            {
                mWakeLock.release();
                mWakeLock = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores the message contents. Any message removes the pending ticks.
     */
    final Handler handlerStop = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            timehandler.removeCallbacks(timeunnable);
        }
    };

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        setActionBar();

        // Loading must come first, because initPlayTimeLenth and the card list are both sized from
        // mArrayList.
        getWorkoutDaysData();
        initPlayTimeLenth();

        mList = new ArrayList<CoverItem>();
        for (int i = 0; i < mArrayList.size(); i++)
        {
            CoverItem item = new CoverItem();
            item.enabled = true;
            item.title = mArrayList.get(i).mTitle;
            item.imageRes = WorkoutConfig.mImgs[mArrayList.get(i).mActionID][0];
            mList.add(item);
        }

        mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));

        mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The card's image with the id flash_id becomes the one the tick animates.
                // Changing cards restarts the ready phase.
                mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
                mCurrentLevel = position;
                mCurrentActionID = mArrayList.get(mCurrentLevel).mActionID;
                mState = false;
                mStateTime = 0;

                int currentPosition = mCurrentLevel + 1;
                // Title such as "<day title> - 1/8" for the first of eight exercises.
                setTitle(mDayTtile + " - " + currentPosition + "/" + mArrayList.size());
                setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });

        // One pool of up to 10 streams on the system audio stream. The tick plays sample ids 1 and
        // 3.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);

        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

        mMaskReady.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                pauseExe();
            }
        });
        mMaskPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                pauseExe();
            }
        });
        mMaskPause.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                startExe();
            }
        });
        mBtnPre.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            }
        });
        mBtnNext.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        });

        // Setting mbMute to false matches the sound icon that setActionBar drew at the start.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;
        // No exercises (a rest day, a day past the plan's end, or an asset that failed to load):
        // nothing to play.
        if (mArrayList.isEmpty())
        {
            finish();
            return;
        }
        mCurrentActionID = mArrayList.get(mCurrentLevel).mActionID;

        int currentPosition = mCurrentLevel + 1;
        setTitle(mDayTtile + " - " + currentPosition + "/" + mArrayList.size());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopExe();
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pausing the activity stops the ticks and frees the screen lock. onResume starts them
        // again unless the user had paused, so the workout continues where it was.
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Ticking starts here, on first display too. Only this call and a tap on the pause mask
        // ever call startExe.
        if (mMaskPause.getVisibility() != View.VISIBLE)
        {
            startExe();
        }
    }
}
