/*
 * Shows how many days, up to five, have been reached, as a row of day markers joined by arrows.
 * setData supplies the day number and the activity before the dialog is shown. onCreateView binds
 * the views and lets initViews highlight the days reached. It then writes today's date under key
 * "w15" in the "StepCounterManager" preferences. A RequestSender is created lazily and destroyed
 * with the fragment.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class StepCounter5000Dialog extends SNSSimpleDialogFragment
{
    @ViewBinding(id = R.id.step_counter_record_text_view_days)
    private TextView mDayText;

    @ViewBinding(id = R.id.step_counter_record_text_view_day2)
    private TextView mTextDay2;

    @ViewBinding(id = R.id.step_counter_record_text_view_day3)
    private TextView mTextDay3;

    @ViewBinding(id = R.id.step_counter_record_image_view_23)
    private ImageView mImage23;

    @ViewBinding(id = R.id.step_counter_record_image_view_34)
    private ImageView mImage34;

    @ViewBinding(id = R.id.step_counter_record_image_view_45)
    private ImageView mImage45;

    @ViewBinding(id = R.id.step_counter_record_text_view_day4)
    private TextView mTextDay4;

    @ViewBinding(id = R.id.step_counter_record_text_view_day5)
    private TextView mTextDay5;

    @ViewBinding(id = R.id.stepcounter_record_layout_share)
    private View mLayoutShare;

    @ViewBinding(id = R.id.step_counter_record_text_view_banner)
    private TextView mTextBanner;

    @ViewBinding(id = R.id.step_counter_record_text_view_take)
    private TextView mTextTake;


    @ViewBinding(id = R.id.step_counter_record_relativelayout_content)
    protected View mContentLayout;

    protected RequestSender scheduler;

    /**
     * Created on the first call with the current activity and reused afterwards; onDestroy
     * destroys it only if it was ever created.
     */
    public RequestSender getScheduler()
    {
        if(scheduler == null)
        {
            scheduler = new RequestSender(getActivity());
        }
        return scheduler;
    }

    /**
     * 入口
     */
    protected int mDayOf5000 = 1;
    private boolean mAutoTakeCoin = false;
    /**
     * The day count defaults to 1; only values 2 to 5 change the highlights, and any other value
     * just sets the number text. setActivity comes from the superclass.
     */
    public void setData(int take, FragmentActivity acti)
    {
        setActivity(acti);
        mDayOf5000 = take;
    }

    @ClickResponder(idStr = "step_counter_record_image_view_close")
    public void close(View v)
    {
        dismiss();
    }

    protected void initViews()
    {
        int color = getResources().getColor(R.color.pedometer_theme_color);
        // The cases have no break, so each falls into the ones below it. For example, 3 lights
        // days 2 and 3 and arrows 23 and 34, and 5 lights all four days and three arrows and also
        // swaps the banner for the take button. Day 1, and values outside 2 to 5, change nothing
        // here.
        switch (mDayOf5000) {
            case 5:
                mTextBanner.setVisibility(View.INVISIBLE);
                mTextTake.setVisibility(View.VISIBLE);
                mTextDay5.setTextColor(color);
                mTextDay5.setBackgroundResource(R.drawable.pedometer_circle_enable);
            case 4:
                mTextDay4.setTextColor(color);
                mTextDay4.setBackgroundResource(R.drawable.pedometer_circle_enable);
                mImage45.setImageResource(R.drawable.pedometer_triangle_enable);
            case 3:
                mTextDay3.setTextColor(color);
                mTextDay3.setBackgroundResource(R.drawable.pedometer_circle_enable);
                mImage34.setImageResource(R.drawable.pedometer_triangle_enable);
            case 2:
                mTextDay2.setTextColor(color);
                mTextDay2.setBackgroundResource(R.drawable.pedometer_circle_enable);
                mImage23.setImageResource(R.drawable.pedometer_triangle_enable);
                default:
                    break;
        }

        mDayText.setText(String.valueOf(mDayOf5000));
    }

    ////////////////////////////////////LIFE CYCLE///////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.dialog_step_counter_5000_steps, container);

        // Views are bound before initViews, which reads the bound fields.
        ViewBinder.bindView(view, this);
        ClickUtils.bindViewClicks(view, this);

        initViews();

        // The date string is written each time the view is created, whatever the day count.
        PreferenceUtils.setTo(getActivity(), "StepCounterManager", "w15", DateUtils.getServerStrYMD(Calendar.getInstance()));

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(scheduler != null)
        {
            scheduler.destroy();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * initViews makes this control visible only for day 5.
     */
    @ClickResponder(idStr = "step_counter_record_text_view_take")
    public void takeGold(View v) {
        takeCoin();
    }

    @ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo", "dialog_dau_share_qq"})
    public void share(View v)
    {
    }
}
