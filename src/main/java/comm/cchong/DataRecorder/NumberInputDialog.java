/*
 * Lets the user pick a decimal number one digit wheel at a time. maxNum is a digit template: each
 * digit becomes a wheel ranging from minNum's digit to maxNum's digit at the same position, and a
 * "." becomes a point, so minNum must be laid out like maxNum. initView builds the wheels at
 * construction time, using the app's own NumberPicker before Honeycomb and the platform
 * NumberPicker otherwise. On OK, getNumber reads the wheels back and passes the value to onOk,
 * which subclasses override.
 */
package comm.cchong.DataRecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.NumberPicker;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class NumberInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
	@ViewBinding(idStr="container")
	private LinearLayout mPickerContainerLayout;

	private String mMinNum;
	private String mMaxNum;
	private String mInitNum;
	private String mTitleStr;

	public NumberInputDialog(Context context, String maxNum, String minNum, String initNum, String titleStr) {
		super(context);

		// throws NumberFormatException if a bound is not a number
		Float num = Float.valueOf(maxNum);
		num = Float.valueOf(minNum);

		mMaxNum = maxNum;
		mMinNum = minNum;
		mInitNum = initNum;
		mTitleStr = titleStr;
		// An empty start value falls back to "45.0".
		if(TextUtils.isEmpty(mInitNum)){
			mInitNum = "45.0";
		}
		// Zeros are added on the left until the start value matches the template length, so each
		// start digit lines up with its wheel. For example, "5.0" against "39.9" becomes "05.0",
		// and "75" against "299" becomes "075".
		while(!TextUtils.isEmpty(mInitNum) && mInitNum.length() < mMaxNum.length()){
			mInitNum = "0"+mInitNum;
		}
		initView(context);
	}

	/**
	 * Concatenates each wheel's digit and any point in child order, then normalizes the result
	 * through Double. For example, wheels 0, 7, 5 give "075", which becomes "75.0", and 0, 5,
	 * point, 6 give "05.6", which becomes "5.6".
	 */
	private String getNumber() {
		String number = "";
		for (int i = 0; i < mPickerContainerLayout.getChildCount(); i++) {
			if(mMaxNum.charAt(0)=='.'){
				continue;
			}
			if(mPickerContainerLayout.getChildAt(i) instanceof TextView){
				number += ".";
			}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				if(i == mMaxNum.indexOf('.')){
					number += ".";
				}
				number += ((NumberPicker) mPickerContainerLayout.getChildAt(i)).getCurrent();
			}else{
				number += ((android.widget.NumberPicker) mPickerContainerLayout.getChildAt(i)).getValue();
			}
		}

		{
			number = String.valueOf(Double.parseDouble(number));
		}

		return number;
	}

	private void init3PartPickers() {

		for(int i = 0; i < mMaxNum.length(); i++){
			NumberPicker nPicker = new NumberPicker(getContext());
			// A "." gets no wheel of its own. The next digit's wheel is labeled with a leading
			// point, and i moves past the "." so that wheel's range and start come from the digit
			// after it.
			if(mMaxNum.charAt(i) == '.'){
				nPicker.setFormatter(new NumberPicker.Formatter2() {
					@Override
					public String toString(int value) {
						return "."+value;
					}
				});
				i++;
			}

			{
				nPicker.setFocusable(false);
				nPicker.setFocusableInTouchMode(false);
				nPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			// Subtracting '0' from each character gives the wheel's bounds, so the first wheel of
			// "299" over "000" runs 0 to 2.
			nPicker.setRange(mMinNum.charAt(i) - '0', mMaxNum.charAt(i) - '0');

			if(!TextUtils.isEmpty(mInitNum)){
				nPicker.setCurrent(mInitNum.charAt(i) - '0');
			} else {
				nPicker.setCurrent(0);
			}

			mPickerContainerLayout.addView(nPicker);
		}
	}

	private void initButtons() {
		if(TextUtils.isEmpty(mTitleStr)){
			setTitle(R.string.mumber_input_title);
		}else{
			setTitle(Html.fromHtml("<font color=\"#061218\">"+mTitleStr+"</font>"));
		}
		setButton(BUTTON_POSITIVE, Html.fromHtml("<font color=\"#ff0000\">" + getContext().getString(R.string.confirm) + "</font>"), this);
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
	}

	private void initSysPickers() {
		for(int i = 0; i < mMaxNum.length(); i++){
			if(mMaxNum.charAt(i) == '.'){
				// The point becomes a black TextView, which getNumber recognizes by its type and
				// reads back as ".".
				TextView text = new TextView(getContext());
				text.setText(".");
				text.setTextColor(Color.BLACK);
				mPickerContainerLayout.addView(text);
			}else{
				android.widget.NumberPicker nPicker = new android.widget.NumberPicker(getContext());

				{
					nPicker.setFocusable(false);
					nPicker.setFocusableInTouchMode(false);
					nPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				}

				nPicker.setMinValue(mMinNum.charAt(i) - '0');
				nPicker.setMaxValue(mMaxNum.charAt(i) - '0');

				if(!TextUtils.isEmpty(mInitNum)){
					// The start digit is taken from the same index as the template. This relies on
					// the constructor's padding, and an index past the start value's length would
					// throw.
					nPicker.setValue(mInitNum.charAt(i) - '0');
				} else {
					nPicker.setValue(0);
				}

				mPickerContainerLayout.addView(nPicker);
			}
		}
	}

	public void initView(Context context) {
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewBinder.bindView(mPickerContainerLayout, this);

		if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			init3PartPickers();
		}else{
			initSysPickers();
		}
		initButtons();

		mPickerContainerLayout.setGravity(Gravity.CENTER);
		setView(mPickerContainerLayout);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			// Only the positive button reads the wheels. Cancel just lets the dialog close.
			case BUTTON_POSITIVE:
				onOk(getNumber());
				break;
		}
	}

	/**
	 * This is a hook that receives the normalized number, such as "75.0", and is empty by default.
	 */
	public void onOk(String number) {
	}
}
