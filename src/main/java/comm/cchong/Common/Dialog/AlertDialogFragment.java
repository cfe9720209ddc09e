/*
 * A simple dialog with a title, an optional message and up to two buttons, configured through
 * chained setters before show. onCreateView copies the stored strings into the layout. A view is
 * hidden when its string is empty, and the title keeps the layout's default text. A click on
 * either button dismisses the dialog first and then reports which button was pressed to one
 * DialogInterface listener. show swallows any exception from the framework and records it, so
 * callers can check hasLostShow and retry.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

public class AlertDialogFragment extends DialogFragment implements OnClickListener {
	private String mTitle;
	private String mMessage;
	private String mLeftButtonText;
	private String mRightButtonText;
	private DialogInterface.OnClickListener onButtonClickListener;
	/**
	 * Set when the last show call threw, and cleared by a successful show or by dismiss.
	 */
	private boolean mHasLostShow = false;

	@Override
	public void dismiss() {
		super.dismiss();
		mHasLostShow = false;
	}

	public boolean hasLostShow() {
		return mHasLostShow;
	}

	/**
	 * The right button reports which = 0. Any other view with this listener, which here can only
	 * be the left button, reports which = 1. The listener receives getDialog(), read after dismiss
	 * has run.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_alert_textview_right) {
			dismiss();
			if (onButtonClickListener != null) {
				onButtonClickListener.onClick(getDialog(), 0);
			}
		} else {
			dismiss();
			if (onButtonClickListener != null) {
				onButtonClickListener.onClick(getDialog(), 1);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses no title bar because the layout draws its own title view.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_alert, container);

		TextView titleTextView = (TextView) v.findViewById(R.id.dialog_alert_textview_title);
		// An empty or null title leaves the text that the layout defines.
		if (!TextUtils.isEmpty(mTitle)) {
			titleTextView.setText(mTitle);
		}

		TextView contentTextView = (TextView) v.findViewById(R.id.dialog_alert_textview_content);
		if (!TextUtils.isEmpty(mMessage)) {
			contentTextView.setText(mMessage);
			contentTextView.setVisibility(View.VISIBLE);
		} else {
			contentTextView.setVisibility(View.GONE);
		}
		TextView leftButtonTextView = (TextView) v.findViewById(R.id.dialog_alert_textview_left);
		// Each button is shown and clickable only when its text is non-empty, so setButtons("OK")
		// gives a single right button.
		if (!TextUtils.isEmpty(mLeftButtonText)) {
			leftButtonTextView.setText(mLeftButtonText);
			leftButtonTextView.setVisibility(View.VISIBLE);
			leftButtonTextView.setOnClickListener(this);
		} else {
			leftButtonTextView.setVisibility(View.GONE);
		}
		TextView rightButtonTextView = (TextView) v.findViewById(R.id.dialog_alert_textview_right);
		if (!TextUtils.isEmpty(mRightButtonText)) {
			rightButtonTextView.setText(mRightButtonText);
			rightButtonTextView.setVisibility(View.VISIBLE);
			rightButtonTextView.setOnClickListener(this);
		} else {
			rightButtonTextView.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * A single-button dialog puts its text on the right button, which reports which = 0.
	 */
	public AlertDialogFragment setButtons(String rightButtonText) {
		return setButtons(rightButtonText, null);
	}

	public AlertDialogFragment setButtons(String rightButtonText, String leftButtonText) {
		mLeftButtonText = leftButtonText;
		mRightButtonText = rightButtonText;
		return this;
	}

	public AlertDialogFragment setCanCancel(boolean v) {
		super.setCancelable(v);
		return this;
	}

	public AlertDialogFragment setMessage(String message) {
		mMessage = message;
		return this;
	}

	public AlertDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
		return this;
	}

	public AlertDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * Any exception from the framework show is caught and not rethrown, and mHasLostShow records
	 * it so callers can re-show later.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
			mHasLostShow = false;
		} catch (Exception e) {
			e.printStackTrace();
			mHasLostShow = true;
		}
	}
}
