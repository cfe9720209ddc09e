/*
 * Work runs in lifecycle order: onCreate fills the @IntentArgs fields and registers the responder
 * receiver before any view exists, onCreateView then builds the view, and onDestroy unregisters
 * the receiver kept in mResponder. mContentView is the root that findViewById searches first, and
 * it is set only for classes with a @ContentView layout. The toast and dialog helpers work through
 * the host activity and its fragment manager.
 */
package comm.cchong.G7Annotation.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Utils.AnnotationUtils;
import comm.cchong.G7Annotation.Utils.BroadcastUtils;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

/**
 * Base fragment. With @ContentView, onCreateView inflates the layout into mContentView, binds
 * @ViewBinding views and @ClickResponder methods and calls initView; fragments without it inflate
 * and call initView themselves. @IntentArgs fields come from the arguments, else from the
 * activity's extras; @BroadcastResponder methods receive local broadcasts while it exists.
 */
public class G7Fragment extends Fragment {
	protected View mContentView;
	private BroadcastReceiver mResponder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The activity's extras are used only when no arguments bundle was set at all; an empty
		// arguments bundle still counts as present, and the extras are then not read.
		if (args == null && getActivity() != null && getActivity().getIntent() != null) {
			args = getActivity().getIntent().getExtras();
		}
		AnnotationUtils.fillIntentArgs(this, args);
		// A null pair means there is no receiver to register, and mResponder stays null, so
		// onDestroy skips the unregister.
		Pair<BroadcastReceiver, IntentFilter> pair = BroadcastUtils.createReceiver(getActivity(), this);
		if (pair != null) {
			mResponder = pair.first;
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pair.first, pair.second);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		if (contentView == null) {
			// Without @ContentView the platform default runs, and the subclass must override
			// onCreateView to inflate its own view and call initView.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		int layout = contentView.id();
		// A numeric id wins; idStr is looked up by name only when id is 0. For example idStr
		// "main" resolves the layout resource named main in the app's package.
		if (layout == 0 && !TextUtils.isEmpty(contentView.idStr())) {
			layout = getResources().getIdentifier(contentView.idStr(), "layout", getActivity().getPackageName());
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mContentView = inflater.inflate(layout, container, false);
		// Views and click handlers are bound before initView, so initView can use the bound
		// fields.
		ViewBinder.bindView(mContentView, this);
		ClickUtils.bindViewClicks(mContentView, this);
		initView(mContentView);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		if (mResponder != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResponder);
			mResponder = null;
		}
		super.onDestroy();
	}

	protected void initView(View view) {
	}

	public View findViewById(int id) {
		// mContentView is tried first; for fragments that inflate their own view, getView is the
		// root. Before a view exists this returns null.
		View root = mContentView != null ? mContentView : getView();
		return root == null ? null : root.findViewById(id);
	}

	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showDialog(DialogFragment dialog, String tag) {
		// commitAllowingStateLoss lets the dialog be added after the state is saved without
		// throwing, at the cost of the dialog not being restored.
		getFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
	}

	public void dismissDialog(String tag) {
		// The tag must belong to a DialogFragment, since the found fragment is cast without a
		// check.
		DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}
}
