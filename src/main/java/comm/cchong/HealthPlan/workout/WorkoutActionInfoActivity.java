/*
 * Shows one exercise's name, description and an image animation, then starts that exercise's plan
 * from the user's saved position. Intent extras supply the action id, which indexes the name and
 * description string arrays and the WorkoutConfig.mImgs frame table. They also supply the plan
 * type, the 1-based level and the plan length. A Handler-driven Runnable cycles the frames every
 * 400 ms while the activity is resumed, and onPause and onDestroy cancel it through a second
 * Handler. The play button reads a saved index for this type and level from preferences, clamps
 * it, builds a progress title and passes it with the level's config file name toward
 * WorkoutDayActivity.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

/*运动动作介绍*/
@ContentView(id = R.layout.activity_action_detail)
public class WorkoutActionInfoActivity extends CCSupportNetworkActivity
{
    /**
     * Must be a valid index into td_action_name, td_action_introduce and WorkoutConfig.mImgs,
     * because onContinueCreate and onResume read all of them with it unguarded.
     */
    @IntentArgs(key = "z0")
    private int mActionId = 0; // 动作id
    @IntentArgs(key = "z4")
    private String mLevelType = WorkoutLevelActivity.LEVEL_TYPE_HIIT; // 是 HIIT 计划，还是Abs 平板计划
    /**
     * 1-based: the preference key uses mLevelID - 1, and getCfgFileName maps only values 1 to 6.
     */
    @IntentArgs(key = "z41")
    private int mLevelID = 1; // 点击的是第几个计划
    /**
     * Upper bound for clamping the saved action index, and the denominator of the play title.
     */
    @IntentArgs(key = "z42")
    private int mDataListSize = 0; //当前计划中运动个数
    @ViewBinding(id = R.id.action_imgs)
    private ImageView mImgs;
    @ViewBinding(id = R.id.action_guide)
    private TextView mGuide;
    @ViewBinding(id = R.id.action_info)
    private TextView mInfo;
    
    /**
     * Frame counter. It is not reset on pause, so a resumed animation carries on from the frame
     * where it stopped.
     */
    private int mTimeIdx = 0;
    Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // The modulo wraps the ever-growing counter onto the frame list, so with 3 frames
                // a counter of 7 shows frame 1. Any exception is swallowed, so the loop keeps
                // rescheduling.
                int index = (mTimeIdx % WorkoutConfig.mImgs[mActionId].length);
                mImgs.setImageResource(WorkoutConfig.mImgs[mActionId][index]);
                mImgs.invalidate();
            }
            catch (Exception e)
            {
            }

            mTimeIdx++;
            // Reposts itself, so the loop runs until handlerStop removes it.
            timehandler.postDelayed(this, 400);
        }
    };

    // 返回当前level计划的配置文件名称
    private String getCfgFileName()
    {
        // Type and level together pick the config name, so LEVEL_TYPE_ABS with mLevelID 4 gives
        // ABS_LEVEL_4.
        if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT))
        {
            switch (mLevelID)
            {
                case 1:
                    return WorkoutConfig.BODY_LEVEL_1;
                case 2:
                    return WorkoutConfig.BODY_LEVEL_2;
                case 3:
                    return WorkoutConfig.BODY_LEVEL_3;
                case 4:
                    return WorkoutConfig.BODY_LEVEL_4;
                case 5:
                    return WorkoutConfig.BODY_LEVEL_5;
                case 6:
                    return WorkoutConfig.BODY_LEVEL_6;
            }
        }
        else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS))
        {
            switch (mLevelID)
            {
                case 1:
                    return WorkoutConfig.ABS_LEVEL_1;
                case 2:
                    return WorkoutConfig.ABS_LEVEL_2;
                case 3:
                    return WorkoutConfig.ABS_LEVEL_3;
                case 4:
                    return WorkoutConfig.ABS_LEVEL_4;
                case 5:
                    return WorkoutConfig.ABS_LEVEL_5;
                case 6:
                    return WorkoutConfig.ABS_LEVEL_6;
            }
        }
        else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS))
        {
            switch (mLevelID)
            {
                case 1:
                    return WorkoutConfig.ASS_LEVEL_1;
                case 2:
                    return WorkoutConfig.ASS_LEVEL_2;
                case 3:
                    return WorkoutConfig.ASS_LEVEL_3;
                case 4:
                    return WorkoutConfig.ASS_LEVEL_4;
                case 5:
                    return WorkoutConfig.ASS_LEVEL_5;
                case 6:
                    return WorkoutConfig.ASS_LEVEL_6;
            }
        }
        else if (mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG))
        {
            switch (mLevelID)
            {
                case 1:
                    return WorkoutConfig.LEG_LEVEL_1;
                case 2:
                    return WorkoutConfig.LEG_LEVEL_2;
                case 3:
                    return WorkoutConfig.LEG_LEVEL_3;
                case 4:
                    return WorkoutConfig.LEG_LEVEL_4;
                case 5:
                    return WorkoutConfig.LEG_LEVEL_5;
                case 6:
                    return WorkoutConfig.LEG_LEVEL_6;
            }
        }
        // Reached for an unknown type or for a level outside 1 to 6.
        return WorkoutConfig.BODY_LEVEL_1;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        String[] actionNames = this.getResources().getStringArray(R.array.td_action_name);
        this.setTitle(actionNames[mActionId]);
        mInfo.setText(actionNames[mActionId]);
        String[] actionDec = this.getResources().getStringArray(R.array.td_action_introduce);
        mGuide.setText(actionDec[mActionId]);
        // Frame 0 is shown now. The first timer tick also shows index 0, so the second frame
        // appears after about 800 ms.
        mImgs.setImageResource(WorkoutConfig.mImgs[mActionId][0]);

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // 获取level 计划中第几个动作
                int levelIdx = mLevelID - 1;
                // A finished plan replays its last day.
                int actionIdx = Math.min(PreferenceUtils.get(getApplicationContext(), mLevelType + "_" + levelIdx, 0), mDataListSize - 1);
                // 显示是 body  level ，还是 abs level 计划中的第3个动作
                String title = "";
                // An unknown type leaves the title as only the progress suffix.
                if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT))
                {
                    title = getString(R.string.hiit_workout);
                }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS))
                {
                    title = getString(R.string.abs_workout);
                }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS))
                {
                    title = getString(R.string.ass_workout);
                }else if(mLevelType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG))
                {
                    title = getString(R.string.leg_workout);
                }
                // A saved index of 7 with mDataListSize 5 clamps to 4, which gives the suffix
                // (5/5).
                title += "(" + (actionIdx + 1) + "/" + mDataListSize + ")";
                // 从action 详情页面跳转到计划的action 执行页面
                NV.o(WorkoutActionInfoActivity.this, WorkoutDayActivity.class, "z0", actionIdx, "z4", getCfgFileName(), "d5",
                        title,"type",mLevelType);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stopping goes through handlerStop, so the callbacks are removed when that message is
        // handled rather than inside this call.
        Message msg = new Message();
        handlerStop.sendMessage(msg);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Message msg = new Message();
        handlerStop.sendMessage(msg);
    }

    /**
     * Its only job is removing timeunnable from timehandler; the message content is ignored.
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
    public void onResume()
    {
        super.onResume();
        // An action with a single frame never starts the timer, so it keeps the image set in
        // onContinueCreate.
        if (WorkoutConfig.mImgs[mActionId].length > 1)
        {
            timehandler.postDelayed(timeunnable, 400);
        }
    }
}
