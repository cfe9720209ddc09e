/*
 * A bottom-anchored, full-width choice dialog that shows a title, an optional message, one row per
 * added button and an optional cancel button. Titles and icon ids live in two parallel lists, so a
 * row's index is the `which` value passed to the button listener. onCreateView builds one row per
 * entry and tags each row with its index, while the cancel button carries CANCEL_TAG. onClick uses
 * these tags to tell a row from cancel. Gravity and theme use -1 to mean "use the default", which
 * onCreate and onCreateView fill in.
 */
package comm.cchong.Common.Dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialogFragment extends CCDialogFragment implements OnClickListener {

	/**
	 * The cancel button carries this string tag, while item rows carry Integer tags; onClick tells
	 * the two apart this way.
	 */
	protected static final String CANCEL_TAG = "cancel";
	private DialogInterface.OnClickListener onButtonClickListener;
	private OnCancelListener onCancelListener;

	protected String mTitle;
	protected String mMessage;
	protected Drawable mMessageDrawableLeft;
	/**
	 * -1 stands for "not set"; onCreateView replaces it with bottom and horizontally centred.
	 */
	protected int mGravity = -1;
	/**
	 * -1 stands for "not set"; onCreate replaces it with R.style.cyDialogTheme_Fix.
	 */
	protected int mTheme = -1;
	protected ArrayList<String> mButtonTitles = new ArrayList<String>();
	protected ArrayList<Integer> mButtonImages = new ArrayList<Integer>();
	protected boolean mShowCancel = true;
	protected boolean mDismissOnItemClick = true;

	/**
	 * When arguments are present at construction, "hp10" and "hp11" override gravity and theme,
	 * and a missing key keeps -1.
	 */
	public ChoiceDialogFragment() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mGravity = bundle.getInt("hp10", -1);
			mTheme = bundle.getInt("hp11", -1);
		}
	}

	/**
	 * A null title is ignored without adding to either list, so the two lists always stay the same
	 * length. For example, adding "A" and then "B" gives A which = 0 and B which = 1. An icon id
	 * of 0 or less hides the row's icon.
	 */
	public ChoiceDialogFragment addButton(int resIdLeft, String title) {
		if (title != null) {
			mButtonTitles.add(title);
			mButtonImages.add(resIdLeft);
		}
		return this;
	}

	public List<String> getButtonTitles() {
		return mButtonTitles;
	}

	/**
	 * Nothing happens unless a button listener is set, and that includes the cancel button, whose
	 * cancel listener is reached only through this check.
	 */
	@Override
	public void onClick(View v) {
		if (onButtonClickListener != null) {
			if (mDismissOnItemClick) {
				dismiss();
			}
			Object tag = v.getTag();
			// Cancel always dismisses, whatever mDismissOnItemClick says, and then calls
			// onCancelListener rather than the button listener.
			if (tag.equals(CANCEL_TAG)) {
				dismiss();
				if (onCancelListener != null) {
					onCancelListener.onCancel(getDialog());
				}
			} else if (onButtonClickListener != null) {
				// The tag set in onCreateView is the row's index in mButtonTitles.
				onButtonClickListener.onClick(getDialog(), (Integer) tag);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mTheme == -1) {
			mTheme = R.style.cyDialogTheme_Fix;
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, mTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The default is resolved here instead of in the field initialiser, so a value supplied
		// through arguments wins.
		if (mGravity == -1) {
			mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		getDialog().getWindow().setGravity(mGravity);
		// The window is widened to full screen width, and its height wraps the content.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		View v = inflater.inflate(R.layout.dialog_choice, container);

		TextView titleTextView = (TextView) v.findViewById(R.id.dialog_choice_textview_title);
		if (!TextUtils.isEmpty(mTitle)) {
			titleTextView.setText(mTitle);
		}

		TextView contentTextView = (TextView) v.findViewById(R.id.dialog_choice_textview_content);
		if (!TextUtils.isEmpty(mMessage)) {
			contentTextView.setText(mMessage);
			contentTextView.setVisibility(View.VISIBLE);
			if (mMessageDrawableLeft != null) {
				contentTextView.setCompoundDrawablesWithIntrinsicBounds(mMessageDrawableLeft, null, null, null);
			}
		} else {
			contentTextView.setVisibility(View.GONE);
		}

		// Back-press cancelability follows the cancel button's visibility, so hiding the cancel
		// button also blocks dismissing with Back.
		super.setCancelable(mShowCancel);
		View cancelButton = v.findViewById(R.id.dialog_choice_button_cancel);
		cancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		cancelButton.setTag(CANCEL_TAG);
		cancelButton.setOnClickListener(this);

		LinearLayout layoutButtons = (LinearLayout) v.findViewById(R.id.dialog_choice_layout_buttons);
		// Each row gets full width, a fixed height and a bottom margin from dimension resources,
		// and is appended in list order.
		for (int i = 0; i < mButtonTitles.size(); i++) {
			String title = mButtonTitles.get(i);
			int resIdLeft = mButtonImages.get(i);
			View itemLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_choice_button, null);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.alert_dialog_button_height));
			layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin15);
			itemLayout.setLayoutParams(layoutParams);
			TextView tv = (TextView) itemLayout.findViewById(R.id.dialog_choice_button_textview_text);
			tv.setText(title);
			ImageView iv = (ImageView)itemLayout.findViewById(R.id.dialog_choice_button_imageview_icon);
			// A resource id of 0 or less hides the icon. setImageResource is still called with
			// that id.
			iv.setVisibility((resIdLeft <= 0) ? View.GONE : View.VISIBLE);
			iv.setImageResource(resIdLeft);
			layoutButtons.addView(itemLayout);
			// The index tag is set only after the row is added; onClick reads it back as the
			// `which` value.
			itemLayout.setTag(i);
			itemLayout.setOnClickListener(this);
		}

		return v;
	}

	public ChoiceDialogFragment setMessage(String message) {
		mMessage = message;
		return this;
	}

	public ChoiceDialogFragment setMessageDrawableLeft(Drawable drawable) {
		mMessageDrawableLeft = drawable;
		return this;
	}

	public ChoiceDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
		return this;
	}

	public ChoiceDialogFragment setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
		return this;
	}

	/**
	 * Setting this before the view is created also sets cancelability now; onCreateView applies
	 * the same value again.
	 */
	public ChoiceDialogFragment setShowCancel(boolean v) {
		mShowCancel = v;
		super.setCancelable(v);
		return this;
	}

	public ChoiceDialogFragment setTitle(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * With false, a row click leaves the dialog open, and the listener decides when to dismiss.
	 */
	public void setmDismissOnItemClick(boolean mDismissOnItemClick) {
		this.mDismissOnItemClick = mDismissOnItemClick;
	}

}
