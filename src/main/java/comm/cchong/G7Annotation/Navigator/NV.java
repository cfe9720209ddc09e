/*
 * Each opener builds the intent with IntentBuilder and starts it from the given activity, context
 * or fragment; when no intent is built, nothing starts. The "o" forms start plainly, "of" adds
 * caller flags, "or" asks for a result, and open is another name for the context "o".
 * getActivities reads the manifest's activity list and loads each class by name.
 */
package comm.cchong.G7Annotation.Navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import comm.cchong.G7Annotation.Utils.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens activities by class, with extras given as key, value pairs (see IntentBuilder).
 */
public class NV {

	public static Intent buildIntent(Context context, Class<?> clazz, Object... keyValues) {
		return IntentBuilder.buildIntent(context, clazz, keyValues);
	}

	public static void o(Context context, Class<?> clazz, Object... keyValues) {
		Intent intent = buildIntent(context, clazz, keyValues);
		if (intent != null) {
			// Starting an activity from a context that is not an activity needs
			// FLAG_ACTIVITY_NEW_TASK, so it is added only then.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public static void o(Fragment fragment, Class<?> clazz, Object... keyValues) {
		Intent intent = buildIntent(fragment.getActivity(), clazz, keyValues);
		if (intent != null) {
			// The fragment starts the activity itself, while the intent is built from its
			// activity; the fragment must be attached for that activity to exist.
			fragment.startActivity(intent);
		}
	}

	public static void open(Context context, Class<?> clazz, Object... keyValues) {
		o(context, clazz, keyValues);
	}

	public static void of(Context context, int flags, Class<?> clazz, Object... keyValues) {
		Intent intent = buildIntent(context, clazz, keyValues);
		if (intent != null) {
			// The caller's flags are added as given; unlike the context "o", NEW_TASK is not added
			// for a non-activity context.
			intent.addFlags(flags);
			context.startActivity(intent);
		}
	}

	public static void or(Activity activity, int requestCode, Class<?> clazz, Object... keyValues) {
		Intent intent = buildIntent(activity, clazz, keyValues);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void or(Fragment fragment, int requestCode, Class<?> clazz, Object... keyValues) {
		Intent intent = buildIntent(fragment.getActivity(), clazz, keyValues);
		if (intent != null) {
			// Starting through the fragment routes the result to the fragment's onActivityResult
			// and not only to the activity's.
			fragment.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Registers the URLs of the declared activities that carry @URLRegister.
	 */
	public static void explorePackage(Context context) {
		AN.explorePackage(context);
	}

	/**
	 * The activity classes declared in the manifest that can be loaded.
	 */
	public static List<Class<?>> getActivities(Context context) {
		List<Class<?>> activities = new ArrayList<Class<?>>();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo activity : info.activities) {
					try {
						// A declared activity whose class cannot be loaded is logged and skipped,
						// so the list may be shorter than the manifest's.
						activities.add(Class.forName(activity.name));
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the list comes back empty instead of throwing.
			e.printStackTrace();
		}
		return activities;
	}
}
