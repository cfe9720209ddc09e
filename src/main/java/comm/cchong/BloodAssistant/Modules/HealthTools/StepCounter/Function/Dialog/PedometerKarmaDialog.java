/*
 * Tests whether step peaks keep being counted while the screen is off, and shows the result.
 * setData must come first: it stores the host activity, makes the dialog non-cancelable, sets its
 * style and starts the "pedometer" service. onCreateView binds the views, shows the device model
 * and Android release, and registers a ScreenStateReceiver on the activity. The receiver takes a
 * snapshot of the peak count from PedometerManager at screen-off and judges the test at the next
 * screen-on. The result goes through the callback to setState, which saves it as a preference and
 * switches the layouts, and the receiver is then unregistered.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

@SuppressLint("ValidFragment")
public class PedometerKarmaDialog extends DialogFragment
{
    /*
     * 屏幕状态的接收器是个逻辑上的全局变量，应该自行维护：自行注销
     */

    public static final String TAG = "pedometer_karma";
    /**
     * One name serves two steps: setData starts the service with it, and the receiver uses it with
     * SV to check that an intent for that service exists.
     */
    public static final String SERVICE_NAME = "pedometer";

    /**
     * Set by setData; when false, onCreateView shows the failed state at once instead of waiting
     * for a screen cycle.
     */
    private boolean mSupport;
    /**
     * Non-null only while registered with the activity; the callback nulls it right after
     * unregistering, so onDestroyView does not unregister it a second time, which Android rejects
     * with an exception.
     */
    private ScreenStateReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    private PedometerActivity mPedometerActivity;

    @ViewBinding(id = R.id.pedometer_karma_linearlayout_init)
    private LinearLayout mLayoutInit;

    @ViewBinding(id = R.id.pedometer_karma_linearlayout_success)
    private LinearLayout mLayoutSuccess;

    @ViewBinding(id = R.id.pedometer_karma_linearlayout_failed)
    private LinearLayout mLayoutFailed;

    @ViewBinding(id = R.id.pedometer_karma_imageview)
    private ImageView mImage;

    @ViewBinding(id = R.id.pedometer_karma_textview_system)
    private TextView mTextSystem;

    @ViewBinding(id = R.id.pedometer_karma_textview_vendor)
    private TextView mTextVendor;

    @ClickResponder(id = { R.id.pedometer_karma_button_start_counter, R.id.pedometer_karma_button_back_close })
    private void startPedometer(View v) {
        dismiss();
    }

    @ClickResponder(id = R.id.pedometer_karma_button_finish)
    private void finishPedometer(View v) {
        dismiss();
    }

    /**
     * Saves "yes" or "no" under KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW, then hides the initial
     * layout and shows only one of the success and failed layouts, with the matching image.
     */
    private void setState(boolean success) {
        PreferenceUtils.set(mPedometerActivity, "KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW", success ? "yes" : "no");
        mImage.setImageResource(success ? R.drawable.pedometer_karma_success : R.drawable.pedometer_karma_failed);
        mLayoutInit.setVisibility(View.GONE);
        mLayoutSuccess.setVisibility(success ? View.VISIBLE : View.GONE);
        mLayoutFailed.setVisibility(success ? View.GONE : View.VISIBLE);
    }

    private interface ResultCallback {
        public void onResult(boolean success);
    }

    private static class ScreenStateReceiver extends BroadcastReceiver {
        private ResultCallback callback;
        /**
         * Peak count captured at the last screen-off; it stays 0 if a screen-on arrives first, so
         * the test then compares the current count against zero.
         */
        private long lastPeak;

        private long getLastPeak() {
            return PedometerManager.sharedInstance().getLastPeakNum();
        }

        private void notifyResult(boolean result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                lastPeak = getLastPeak();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Success needs the service intent to be found and at least 3 new peaks since
                // screen-off: a snapshot of 120 and a count of 123 passes, while 122 fails.
                if (SV.getIntentFromId(context, PedometerKarmaDialog.SERVICE_NAME) != null
                        && getLastPeak() - lastPeak >= 3L) {
                    notifyResult(true);
                } else {
                    notifyResult(false);
                }
            }
        }
    }

    private void setupBroadcastReceiver() {
        mBroadcastReceiver = new ScreenStateReceiver();
        mBroadcastReceiver.setCallback(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                setState(success);
                // Because the receiver is unregistered inside the callback, only the first
                // screen-on after registration produces a result.
                mPedometerActivity.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        });
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mPedometerActivity.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setGravity(Gravity.CENTER);

        View view = inflater.inflate(R.layout.dialog_pedometer_karma, container);
        // Binding must run before mTextVendor and mTextSystem are used below, or those fields are
        // still null.
        ViewBinder.bindView(view, this);
        ClickUtils.bindViewClicks(view, this);

        mTextVendor.setText(String.format(getString(R.string.pedometer_karma_vendor), Build.MODEL));
        mTextSystem.setText(String.format(getString(R.string.pedometer_karma_system), Build.VERSION.RELEASE));

        setupBroadcastReceiver();

        if (!mSupport) {
            setState(false);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mBroadcastReceiver != null)
            mPedometerActivity.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Must be called before the dialog is shown: the style only applies before the dialog is
     * built, and setupBroadcastReceiver and setState both need the activity stored here.
     */
    public void setData(PedometerActivity acity, boolean isKarma) {
        mPedometerActivity = acity;
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix_NotDim);

        SV.startService(mPedometerActivity.getApplicationContext(), SERVICE_NAME);

        mSupport = isKarma;
    }
}
