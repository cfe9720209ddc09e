/*
 * Shows a dialog where the user picks a sub-range of a numeric scale with a two-thumb
 * RangeSeekBar, with a text line above it that shows the current range as whole numbers. The
 * constructor puts the bounds in order, then initView builds the container, adds the text and the
 * bar, and sets the title and the confirm and cancel buttons. The initial thumb positions are
 * applied only after the bar reports its creation. Confirm hands the two thumb values to onOk,
 * which is empty here unless a subclass overrides it.
 */
package comm.cchong.DataRecorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ViewBinder;
import comm.cchong.Measure.listening.RangeSeekBar;

public class RangeSeekDialog extends AlertDialog implements android.content.DialogInterface.OnClickListener {
	
	@ViewBinding(idStr = "container")
	private LinearLayout mPickerContainerLayout;
	private float mMinNum;
	private float mMaxNum;
	private float mInitMinNum;
	private float mInitMaxNum;
	private RangeSeekBar mSeekBar;
	private TextView mText;
	private String mTitleStr;

	public RangeSeekDialog(Context context, float min, float max, float initMin, float initMax, String str) {
		super(context);
		// The bounds are ordered with max and min, so swapped arguments still work: min 200 and
		// max 50 give a scale from 50 to 200. The initial range is ordered the same way.
		mMaxNum = Math.max(min, max);
		mMinNum = Math.min(min, max);
		mInitMinNum = Math.min(initMin, initMax);
		mInitMaxNum = Math.max(initMin, initMax);
		mTitleStr = str;
		initView(context);
	}

	public static int dip2px(Context context, float dpValue) {
		// dismensity 也是分辨率，dismensity = 屏幕宽（像素） /（屏幕宽（英寸） * 160）
		final float dismensity = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.0, so 28px.
		return (int) (dpValue * dismensity + 0.5f);
	}

	private void initButtons() {
		if (TextUtils.isEmpty(mTitleStr))
			this.setTitle(R.string.mumber_input_title);
		else
			this.setTitle(Html.fromHtml("<font color=\"#061218\">" + mTitleStr + "</font>"));
		
		super.setButton(DialogInterface.BUTTON_POSITIVE, Html.fromHtml("<font color=\"#ff0000\">" + getContext().getString(R.string.confirm)
				+ "</font>"), this);
		super.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), this);
	}
	
	private void initRangeSeekbar()
	{
		mSeekBar = new RangeSeekBar(getContext());
		mSeekBar.setScaleRangeMin(mMinNum);
		mSeekBar.setScaleRangeMax(mMaxNum);
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, margin3*12);
		mSeekBar.setLayoutParams(params);
		
		mText = new TextView(getContext());
		mText.setTextColor(getContext().getResources().getColor(R.color.text_red_3));
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(margin3, margin3*2, margin3, margin3*8);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_normal));
		// The text is added before the bar, so it appears above the bar in the vertical container.
		mPickerContainerLayout.addView(mText);
		
		mPickerContainerLayout.addView(mSeekBar);
		mSeekBar.setListener(new RangeSeekBar.SeekListener() {
			@Override
			public void onCreate(RangeSeekBar rangeSeekBar, int i, float v) {
				// apply the initial range once the bar has been created
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mSeekBar.setThumbValue(0, mInitMinNum);
						mSeekBar.setThumbValue(1, mInitMaxNum);
						mText.setText(((int)mInitMinNum) + " ~ " + ((int)mInitMaxNum));
					}
				}, 50);
				
			}

			@Override
			public void onSeek(RangeSeekBar rangeSeekBar, int i, float v) {
				// Both thumbs are read from the bar instead of using the callback's single value,
				// so the text shows the full range whichever thumb moved.
				mText.setText((int)mSeekBar.getThumbValue(0) + " ~ " + (int)mSeekBar.getThumbValue(1));
			}

			@Override
			public void onSeekStart(RangeSeekBar rangeSeekBar, int i, float v) {
				;
			}

			@Override
			public void onSeekStop(RangeSeekBar rangeSeekBar, int i, float v) {
				;
			}

		});
		
	}

	public void initView(Context context) {
		mPickerContainerLayout = new LinearLayout(context);
		mPickerContainerLayout.setOrientation(LinearLayout.VERTICAL);
		
		int margin3 = getContext().getResources().getDimensionPixelSize(R.dimen.margin3);
		mPickerContainerLayout.setPadding(margin3, margin3*10, margin3, 0);
		
		ViewBinder.bindView(mPickerContainerLayout, this);
		
		initRangeSeekbar();
		initButtons();
		
		mPickerContainerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		setView(mPickerContainerLayout);
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The raw float thumb values are passed here, not the truncated whole numbers shown in
			// the text.
			onOk(mSeekBar.getThumbValue(0), mSeekBar.getThumbValue(1));
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
	
	public void onOk(float num1, float num2) {
		
	}

}
