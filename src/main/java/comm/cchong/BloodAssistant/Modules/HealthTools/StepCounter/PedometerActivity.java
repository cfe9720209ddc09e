/*
 * Hosts the step-counter screen. onContinueCreate builds a custom action bar around a
 * PedometerStateView, adds a PedometerFunctionFragment tied to that view, and then applies the
 * launch extras; onNewIntent applies the extras again when the activity is reused. The hardware
 * back key and the action-bar back button both go through defaultBackPressed. That method first
 * asks for MainActivity when the screen was opened from the step-counter push or the launcher.
 * Each onResume reports the screen to PedometerManager and clears the new-push preference while
 * mSelected is false.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.PedometerFunctionFragment;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Widget.PedometerStateView;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.ActionBarHelper;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.MainPage.MainActivity;

@ContentView(id = R.layout.activity_pedometer)
public class PedometerActivity extends CCSupportNetworkActivity {

    /**
     * Also serves as the tag under which initFragment adds the function fragment.
     */
    public static final String TAG = "Pedometer";

    public static final String BACKGROUND_SUPPORT = "KEY_STEP_COUNTER_BACKGROUND_SUPPORT_NEW";

    public static final String COMPETITION_LEARNED = "COMPETITION_LEARNED";
    private PedometerFunctionFragment mFunctionFragment;
    private PedometerStateView mStateComponent;
    /**
     * Starts true; the "att" extra can set it and mListener flips it. While it is false, onResume
     * clears the HasNewPush preference.
     */
    private boolean mSelected = true;
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSelected = !mSelected;
            replaceFragment();
        }
    };

    private void checkBackgroundSupport() {
    }

    private void defaultBackPressed() {
        // Calling fromPush here also sends the app-init broadcast whenever the action matches.
        if(fromPush()) {
            NV.o(this, MainActivity.class, "f0", 2);
        }

        // Runs whether or not the launch came from the push.
        super.onBackPressed();
    }

    // Opened from the local push or the launcher: ask the app to initialize itself
    private boolean fromPush() {
        Intent intent = getIntent();
        if(intent != null) {
            String action = intent.getAction();
            // The action must be non-empty and equal one of the two exact strings; with no intent
            // or any other action, the method returns false without broadcasting.
            if (!TextUtils.isEmpty(action)
                    && (action.equals("comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION") || action.equals("android.intent.action.MAIN"))){
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("comm.cchong.BloodApp.ACTION_APP_INIT"));
                return true;
            }
        }

        return false;
    }
    /**
     * Does its work only when "att" is present, and removes "att" from the intent so that a later
     * call with the same intent skips the whole block.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("att")) {
            boolean select = bundle.getBoolean("att", true);
            getIntent().removeExtra("att");
            if (bundle.containsKey("z0")) {
                bundle.remove("z0");
            }
            if (bundle.containsKey("c4")) {
                bundle.remove("c4");
            }

            if (bundle.containsKey("h12")) {
                // This needs mFunctionFragment to exist already, which is why onContinueCreate
                // calls initFragment before getBundle.
                mFunctionFragment.date = bundle.getString("h12");
                bundle.remove("h12");
            }
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("comm.cchong.BloodApp.ACTION_APP_INIT"));
            getIntent().removeExtra("z4");
            // Example: att=false while mSelected is true sets it to false and calls
            // replaceFragment; a value that already matches changes nothing.
            if (select != mSelected) {
                mSelected = select;
                replaceFragment();
            }
        }
    }

    /**
     * Relies on setActionbar having created mStateComponent first; otherwise the fragment would be
     * handed null.
     */
    private void initFragment() {
        mFunctionFragment = new PedometerFunctionFragment();
        mFunctionFragment.setStateComponent(mStateComponent);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.pedometer_fragment_content, mFunctionFragment, TAG);
        transaction.commit();
    }

    private void replaceFragment() {
    }

    private void resetActionbar() {
    }

    /**
     * Creates the state view that initFragment later passes to the fragment, and puts the same
     * title on both the helper and the activity.
     */
    private void setActionbar() {
        ActionBarHelper helper = getCCSupportActionBar();
        mStateComponent = new PedometerStateView(this);
        helper.setCustomView(mStateComponent.getCustomView());
        helper.showBackBtn(true);
        helper.setTitle(getString(R.string.pedometer_title));
        setTitle(getString(R.string.pedometer_title));
    }

    @Override
    public ActionBarHelper getCCSupportActionBar() {
        // Creates the helper only once, after installing the pedometer action-bar layout so the
        // helper can find its views in it.
        if (mActionBar == null) {
            getSupportActionBar().setCustomView(R.layout.pedometer_action_bar);
            mActionBar = new ActionBarHelper(this);
        }
        // Discard the helper if its views could not be bound
        if (!mActionBar.isViewInited()) {
            mActionBar = null;
        }
        return mActionBar;
    }

    @Override
    public void onBackPressed() {
        defaultBackPressed();
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // The order matters: the action bar and state view come first, then the fragment that
        // needs the state view, then the extras that need the fragment.
        getCCSupportActionBar();
        setActionbar();
        initFragment();
        getBundle();

        checkBackgroundSupport();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getBundle would read the original launch intent instead of the new
        // one.
        setIntent(intent);
        getBundle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PedometerManager.sharedInstance().activityShown(this);

        // Set again on each resume so the action-bar back button takes the same path as the
        // hardware back key.
        getCCSupportActionBar().setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultBackPressed();
            }
        });

        if(!mSelected){
            PreferenceUtils.set(this,"comm.cchong.BloodAssistant.HasNewPush",false);
        }

        resetActionbar();
    }
}
