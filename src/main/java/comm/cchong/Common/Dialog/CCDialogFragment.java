/*
 * A DialogFragment base that forwards onDismiss to an optional listener of its own type. This lets
 * callers react to dismissal without subclassing. The framework's dismiss handling runs first, and
 * the listener is called only when one is set.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class CCDialogFragment extends DialogFragment {
	protected OnDismissListener getOnDismissListener() {
		return mOnDismissListener;
	}

	/**
	 * The superclass handling runs before the listener, so the fragment's own dismissal work is
	 * done when the listener fires.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(dialog);
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	private OnDismissListener mOnDismissListener = null;

	public static interface OnDismissListener {
		public void onDismiss(DialogInterface dialog);
	}
}
