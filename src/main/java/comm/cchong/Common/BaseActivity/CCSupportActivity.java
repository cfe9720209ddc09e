package comm.cchong.Common.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import comm.cchong.BloodAssistant.annotation.PinCheckLink;
import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CChongLoadingFragment;
import comm.cchong.Common.View.ActionBarHelper;
import comm.cchong.Common.View.ActivityActionBarHelper;
import comm.cchong.G7Annotation.Activities.G7Activity;
import comm.cchong.G7Annotation.Navigator.AN;

/**
 * Base of the app's screens: the action bar helper (the default custom bar, or the layout's own
 * R.id.action_bar when useDefaultActionBar() is false), the loading overlay, and the PIN lock,
 * which opens the PIN check screen when a PIN is set and the app comes back after a while.
 */
public class CCSupportActivity extends G7Activity {
	protected ActionBarHelper mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		if (bar != null && !useDefaultActionBar()) {
			bar.hide();
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		ActionBarHelper helper = getCCSupportActionBar();
		if (helper != null && getTitle() != null) {
			helper.setTitle(getTitle());
		}
	}

	/**
	 * false: the layout brings its own bar (R.id.action_bar) and the system one is hidden.
	 */
	protected boolean useDefaultActionBar() {
		return true;
	}

	public ActionBarHelper getCCSupportActionBar() {
		if (mActionBar == null) {
			if (useDefaultActionBar()) {
				ActionBar bar = getSupportActionBar();
				if (bar == null) {
					return null;
				}
				if (bar.getCustomView() == null) {
					bar.setDisplayShowCustomEnabled(true);
					bar.setDisplayShowTitleEnabled(false);
					bar.setCustomView(R.layout.cc_action_bar);
				}
				mActionBar = new ActivityActionBarHelper(this);
			} else {
				mActionBar = new ActivityActionBarHelper(this, findViewById(R.id.action_bar));
			}
			if (!mActionBar.isViewInited()) {
				mActionBar = null;
			}
		}
		return mActionBar;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		ActionBarHelper helper = mActionBar;
		if (helper != null) {
			helper.setTitle(title);
		}
	}

	/**
	 * The loading overlay over the content, created on first use.
	 */
	public CChongLoadingFragment getLoadingFragment() {
		CChongLoadingFragment fragment = (CChongLoadingFragment) getSupportFragmentManager().findFragmentById(R.id.cc_loading_fragment);
		if (fragment == null) {
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			getLayoutInflater().inflate(R.layout.cc_loading_fragment, content, true);
			fragment = (CChongLoadingFragment) getSupportFragmentManager().findFragmentById(R.id.cc_loading_fragment);
		}
		return fragment;
	}

	/**
	 * false for screens that must never ask for the PIN (the PIN screens themselves).
	 */
	protected boolean needCheckPinCode() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PinCodeManager.activate();
		if (needCheckPinCode() && PinCodeManager.needCheckPinCode(this)) {
			try {
				String url = (String) PinCheckLink.class.getMethod("pinUrl").getDefaultValue();
				Intent intent = AN.getIntentFromURL(this, url);
				if (intent != null) {
					startActivity(intent);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PinCodeManager.deactivate();
	}
}
