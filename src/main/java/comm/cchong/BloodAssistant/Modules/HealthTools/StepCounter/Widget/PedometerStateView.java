/*
 * Wraps the pedometer state layout, whose rotate image is bound through ViewBinder, and switches
 * the image's click listener by whether the shown page is today. Today is found by comparing the
 * page index with mIndexToday, read from PedometerManager at construction and replaceable through
 * setTodayIndex. setListeners must be called before setStateAngle, or a null listener is set.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.RotateImageView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class PedometerStateView {
    /**
     * In getAngle the angle starts at 117 degrees and falls by 1.3 times the arctangent of the
     * distance from today.
     */
    private static final float MAX_ANGLE = 117;
    private static final float ANGLE_RATE = 1.3f;

    @ViewBinding(id = R.id.rotate_image_view)
    private RotateImageView mImageState;

    private View.OnClickListener mListenerPrevious, mListenerToday;

    private View mCustomView;

    private boolean mIsToday;
    private Context mContext;

    private int mIndexToday;

    // 反正切并转换为角度
    private float getATanDegree(float value) {
        return (float) Math.toDegrees(Math.atan(value));
    }

    /**
     * indexDisplay counts pages back from today, and offset is the swipe fraction. Example: one
     * page before today with offset 0 gives atan(1) = 45 degrees, so 117 - 45 * 1.3 = 58.5.
     */
    private float getAngle(int pageIndex, float offset) {
        int indexDisplay = mIndexToday - pageIndex;
        return MAX_ANGLE - getATanDegree(indexDisplay - offset) * ANGLE_RATE;
    }

    private boolean isPedometerRunning() {
        return PedometerManager.sharedInstance().isRunning(mContext);
    }

    // 该日期是否为今天
    private boolean isToday(int pageIndex) {
        return mIndexToday == pageIndex;
    }

    private void setPreviousState(float angle) {
        setStateListener(mListenerPrevious);
    }

    private void setStateListener(View.OnClickListener listener){

        mImageState.setOnClickListener(listener);
    }

    public PedometerStateView(Activity context) {
        this(context, context.getLayoutInflater().inflate(R.layout.view_pedometer_state, null));
    }

    /**
     * The view must be stored before binding, since ViewBinder fills mImageState from it.
     */
    public PedometerStateView(Activity context, View view) {
        mContext = context;
        mCustomView = view;
        mIndexToday = PedometerManager.sharedInstance().getCurrentDateIndex();
        ViewBinder.bindView(mCustomView, this);
    }

    public void checkRunningState() {
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void resetStateAngle() {
        mImageState.resetRotationAngle();
    }

    public void setListeners(View.OnClickListener todayListener, View.OnClickListener previousListener) {
        mListenerToday = todayListener;
        mListenerPrevious = previousListener;
    }

    public void setRunningResource() {
    }

    /**
     * Any exception during the update is printed and swallowed, so callers never see it.
     */
    public void setStateAngle(int pageIndex, float offset) {
        try {
            mIsToday = isToday(pageIndex);
            if (mIsToday) {
                setTodayState();
            } else
                setPreviousState(getAngle(pageIndex, offset));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTodayIndex(int index) {
        mIndexToday = index;
    }

    /**
     * Resets the rotation before the today listener is applied.
     */
    public void setTodayState() {
        resetStateAngle();
        setRunningResource();
        setStateListener(mListenerToday);
    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its layout space.
     */
    public void setViewVisible(boolean visible) {
        mCustomView.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }
}
