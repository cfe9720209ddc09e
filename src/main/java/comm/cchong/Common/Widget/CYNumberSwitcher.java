/*
 * Shows an integer in a TextSwitcher and, on start, counts the text up from 0 to that number over
 * mDuration milliseconds with a ValueAnimator. setNumber shows the value at once, redraw shows it
 * without animation, and clear stops any count and shows "0". makeView supplies each child as a
 * centred 34 sp light gray TextView.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import comm.cchong.BloodAssistantPro.R;

public class CYNumberSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory, Animation2  {
	
	/**
	 * The target value; start counts toward it and redraw shows it directly.
	 */
	private int mNumber;
	private long mDuration = 1500L;
	private ValueAnimator mAnimator;
	
	public CYNumberSwitcher(Context context) {
		super(context);
		init();
	}
	
	public CYNumberSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// setText uses the child views this factory creates, so it must be set before any text is
		// shown.
		setFactory(this);
	}
	
	@Override
	public void clear() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null)
				mAnimator.cancel();
		}
		setText("0");
	}
	
	public int getNumber() {
		return mNumber;
	}
	
	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setTextSize(34.0f);
		tv.setTextColor(getResources().getColor(R.color.light_gray));
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	
	@Override
	public void redraw() {
		setText(String.valueOf(mNumber));
	}
	
	@Override
	public void setDuration(long duration) {
		mDuration = duration;
	}
	
	public void setNumber(int number) {
		mNumber = number;
		setText(String.valueOf(mNumber));
	}
	
	@Override
	public void start() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			redraw();
		}
		else {
			// Cancels the previous count so two animators never write the text at the same time.
			if (mAnimator != null)
				mAnimator.cancel();
			// Counts from 0 to the target value; a negative target counts down.
			mAnimator = ValueAnimator.ofInt(0, mNumber);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each animated integer swaps in through the switcher, so every step plays its
					// in and out animations if any are set.
					setText(String.valueOf(animation.getAnimatedValue()));
				}
			});
			
			mAnimator.setDuration(mDuration);
			mAnimator.start();
		}
	}
}
