/*
 * Shows today's step count as a number and on an arc. initViews reads today's steps from
 * PedometerManager, keyed by the server date string, then fills the text and sets the arc's
 * progress. onCreateView then stores today's date under key "w16" in the "StepCounterManager"
 * preferences. setData only hands over the activity.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.Common.Widget.PedometerArcView;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.Calendar;

public class StepCounterRecordBreakingDialog extends SNSSimpleDialogFragment
{
    @ViewBinding(id = R.id.step_counter_record_text_view_steps)
    protected TextView mStepText;

    @ViewBinding(id = R.id.step_counter_record_dauarcview)
    protected PedometerArcView mArcView;

    @ViewBinding(id = R.id.stepcounter_record_layout_share)
    private View mLayoutShare;

    @ViewBinding(id = R.id.step_counter_record_relativelayout_content)
    protected View mContentLayout;

    /**
     * 入口
     */
    public void setData(FragmentActivity acti)
    {
        setActivity(acti);
    }

    @ClickResponder(idStr = "step_counter_record_image_view_close")
    public void close(View v)
    {
        dismiss();
    }

    protected void initViews()
    {
        int step = PedometerManager.sharedInstance().getStep(DateUtils.getServerStrYMD(Calendar.getInstance()));

        mStepText.setText(String.valueOf(step));
        // Progress uses integer math: (step + 34) * 144 / 5000. So 0 steps give 0, 4966 or 5000
        // give 144, and 10000 give 288; each 5000 steps add 144 units, and the +34 shifts where
        // the floor cuts.
        mArcView.setIndexProcess((step + 34) * 144 / 5000);
        // invalidate makes the arc redraw with the new progress.
        mArcView.invalidate();
    }

    ////////////////////////////////////LIFE CYCLE///////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.dialog_step_counter_record_breaking, container);

        ViewBinder.bindView(view, this);
        ClickUtils.bindViewClicks(view, this);

        initViews();
        // Written on every view creation, after the views are filled.
        PreferenceUtils.setTo(getActivity(), "StepCounterManager", "w16", DateUtils.getServerStrYMD(Calendar.getInstance()));

        return view;
    }

    @ClickResponder(idStr = {"dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo", "dialog_dau_share_qq"})
    public void share(View v)
    {
    }
}
