/*
 * Shows a dialog with two side-by-side text buttons, one of which is marked as chosen by being
 * disabled, plus confirm and cancel buttons. The constructor stores the labels and title, then
 * calls initView. initView builds the vertical container, adds the horizontal row of choice views,
 * sets the title and buttons, and installs the container as the dialog's view. The choice lives in
 * mValue, 0 for the left label and 1 for the right. Confirm passes it to onOk, which does nothing
 * here unless a subclass overrides it.
 */
package comm.cchong.DataRecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class BinaryChoiceDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener {
	
	@ViewBinding(idStr = "container")
	private LinearLayout mPickerContainerLayout;
	/**
	 * Holds the current choice, 0 for left and 1 for right. It starts at 0 to match the left view,
	 * which is disabled when the dialog is created.
	 */
	private int mValue = 0;
	private String mLeftStr;
	private String mRightStr;
	private String mTitleStr;
	private TextView mLeftView;
	private TextView mRightView;

	public BinaryChoiceDialog(Context context, String left, String right, String title) {
		super(context);
		
		mLeftStr = left;
		mRightStr = right;
		mTitleStr = title;
		
		initView(context);
	}

	/**
	 * When the given title is null or empty, a string resource title is used instead; otherwise
	 * the title is wrapped in a font tag to color it. Both buttons send their clicks to this
	 * dialog's onClick.
	 */
	private void initButtons() {
		if (TextUtils.isEmpty(mTitleStr))
			this.setTitle(R.string.mumber_input_title);
		else
			this.setTitle(Html.fromHtml("<font color=\"#061218\">" + mTitleStr + "</font>"));
		
		super.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color=\"#ff0000\">" + getContext().getString(R.string.confirm)
				+ "</font>"), this);
		super.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
	}
	
	private void initRadioBtns(Context context)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		// Vertical padding is ten times margin3, so with a margin3 of 4px the row gets 40px above
		// and below.
		layout.setPadding(margin3, margin3*10, margin3, margin3*10);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		mLeftView = new TextView(context);
		mLeftView.setBackgroundResource(R.drawable.button_bkg_red_cc);
		mRightView = new TextView(context);
		mRightView.setBackgroundResource(R.drawable.button_bkg_red_cc);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin3*3, margin3*3, margin3*3, margin3*3);
		mLeftView.setLayoutParams(params);
		mRightView.setLayoutParams(params);
		
		mLeftView.setPadding(margin3, margin3, margin3, margin3);
		mRightView.setPadding(margin3, margin3, margin3, margin3);
		
		// getDimensionPixelSize gives pixels, so the size is set in pixel units to match the
		// dimension on every screen density.
		mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		mLeftView.setTextColor(getContext().getResources().getColor(R.color.button_text_white));
		mRightView.setTextColor(getContext().getResources().getColor(R.color.button_text_white));
		
		mLeftView.setText(mLeftStr);
		mRightView.setText(mRightStr);
		// Each click disables the clicked view and enables the other one. The disabled view
		// therefore marks the current choice, and only the other view can still be clicked.
		mLeftView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mRightView.setEnabled(true);
				mLeftView.setEnabled(false);
				mValue = 0;
			}
			
		});
		mRightView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				mLeftView.setEnabled(true);
				mRightView.setEnabled(false);
				mValue = 1;
			}
			
		});
		
		layout.addView(mLeftView);
		layout.addView(mRightView);
		
		// The left view starts disabled, which shows it as selected and agrees with the initial
		// mValue of 0.
		mLeftView.setEnabled(false);
		
		mPickerContainerLayout.addView(layout);
	}

	public void initView(Context context) {
		// The container has to exist before initRadioBtns runs, because that method adds the
		// choice row into it.
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.VERTICAL);
		
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		mPickerContainerLayout.setPadding(margin3, margin3*10, margin3, 0);
		
		ViewBinder.bindView(mPickerContainerLayout, this);
		
		initRadioBtns(context);
		initButtons();
		
		mPickerContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		setView(mPickerContainerLayout);
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancel adds nothing here; the dialog's own button handling closes it.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			onOk(mValue);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
	
	public void onOk(int choice) {
		
	}

}
