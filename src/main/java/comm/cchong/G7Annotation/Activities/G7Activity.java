/*
 * Subclasses declare their setup with annotations and override the hooks. Hooks run in this order:
 * checkPrerequisite, onContentViewSet, parseExtras, onContinueCreate. The receiver built from
 * @BroadcastResponder methods is kept in mResponder from onCreate to onDestroy. Dialogs are
 * fragment transactions keyed by tag.
 */
package comm.cchong.G7Annotation.Activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.G7Annotation.Application.G7Application;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Utils.AnnotationUtils;
import comm.cchong.G7Annotation.Utils.BroadcastUtils;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

/**
 * Base activity. onCreate applies @FullScreen, sets the @ContentView layout (then
 * onContentViewSet), binds @ViewBinding views and @ClickResponder methods, fills @IntentArgs
 * fields (parseExtras), registers @BroadcastResponder methods for local broadcasts and then calls
 * onContinueCreate.
 */
public class G7Activity extends ActionBarActivity {
	private BroadcastReceiver mResponder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A false result finishes the activity before any layout or binding. onDestroy then finds
		// no receiver to remove.
		if (!checkPrerequisite()) {
			finish();
			return;
		}
		Intent intent = getIntent();
		// Only a fresh start from the launcher is reported, not a re-creation with saved state.
		if (savedInstanceState == null && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.hasCategory(Intent.CATEGORY_LAUNCHER) && getApplication() instanceof G7Application) {
			((G7Application) getApplication()).userLaunchApp(this, intent);
		}
		// The title feature must be requested before setContentView, so this comes first.
		if (getClass().isAnnotationPresent(FullScreen.class)) {
			supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			int layout = contentView.id();
			// id wins; the name is looked up only when id is 0. An unknown name also yields 0,
			// which sets no layout and skips onContentViewSet.
			if (layout == 0 && !TextUtils.isEmpty(contentView.idStr())) {
				layout = getResources().getIdentifier(contentView.idStr(), "layout", getPackageName());
			}
			if (layout != 0) {
				setContentView(layout);
				onContentViewSet();
			}
		}
		// Binding runs after setContentView so the annotated views can be found in the layout.
		ViewBinder.bindView(this, this);
		ClickUtils.bindActivityClicks(this, this);
		parseExtras();
		// A null pair means no receiver is registered.
		Pair<BroadcastReceiver, IntentFilter> pair = BroadcastUtils.createReceiver(this, this);
		if (pair != null) {
			mResponder = pair.first;
			LocalBroadcastManager.getInstance(this).registerReceiver(pair.first, pair.second);
		}
		// Runs last, so subclass code sees bound views, click handlers and filled extras.
		onContinueCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (mResponder != null) {
			// Unregistering here keeps the receiver live for the activity's whole life, even while
			// it is stopped.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mResponder);
			mResponder = null;
		}
		super.onDestroy();
	}

	/**
	 * false finishes the activity before anything is created.
	 */
	protected boolean checkPrerequisite() {
		return true;
	}

	protected void onContentViewSet() {
	}

	/**
	 * Fills the @IntentArgs fields from the intent's extras.
	 */
	protected void parseExtras() {
		AnnotationUtils.fillIntentArgs(this, getIntent() == null ? null : getIntent().getExtras());
	}

	protected void onContinueCreate(Bundle savedInstanceState) {
	}

	public void showToast(int resId) {
		showToast(getString(resId), Toast.LENGTH_SHORT);
	}

	public void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	protected void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public void showDialog(DialogFragment dialog, String tag) {
		// commitAllowingStateLoss does not throw after the state is saved, but such a dialog is
		// not restored with the activity.
		getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
	}

	/**
	 * A progress dialog with the message, closed by dismissDialog(tag).
	 */
	public void showDialog(String message, String tag) {
		showDialog(new ProgressDialogFragment().setTitle(message), tag);
	}

	public void showDialog(int messageResId, String tag) {
		showDialog(getString(messageResId), tag);
	}

	public void dismissDialog(String tag) {
		// The tag must belong to a DialogFragment; a fragment of another type under that tag fails
		// the cast.
		DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			dialog.dismissAllowingStateLoss();
		}
	}
}
