package comm.cchong.G7Annotation.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress dialog with a message, shown while a request runs.
 */
public class ProgressDialogFragment extends DialogFragment {
	private String mTitle = "";

	public ProgressDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(mTitle);
		dialog.setIndeterminate(true);
		return dialog;
	}
}
