package comm.cchong.Common.Utility;

import android.app.Activity;
import android.view.View;

import comm.cchong.G7Annotation.Navigator.NV;

/**
 * Binds a click on a view of an activity so that it opens another activity, with extras given as
 * key, value pairs (see NV). The view must already be in the activity's window.
 */
public class ActivityLauncher {

	public static void launch(final Activity activity, int viewId, final Class<?> cls, final Object... extras) {
		activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.o(activity, cls, extras);
			}
		});
	}

	/** Start-for-result form: the result goes to the activity with requestCode. */
	public static void cr(final Activity activity, int viewId, final int requestCode, final Class<?> cls,
			final Object... extras) {
		activity.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.or(activity, requestCode, cls, extras);
			}
		});
	}

	public static void c(Activity activity, int viewId, Class<?> cls) {
		launch(activity, viewId, cls);
	}

	public static void setClickToLaunch(Activity activity, int viewId, Class<?> cls) {
		launch(activity, viewId, cls);
	}

	public static void bindClickToActivity(Activity activity, int viewId, Class<?> cls) {
		launch(activity, viewId, cls);
	}
}
