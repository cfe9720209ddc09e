/*
 * Stops NumberPicker's held-down repeat when the finger leaves this button, then lets ImageButton
 * handle the touch as usual.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import comm.cchong.BloodAssistantPro.R;

/**
 * The + or - button of NumberPicker: letting go ends the picker's long-press repeat.
 */
public class NumberPickerButton extends ImageButton {
	private NumberPicker mNumberPicker;

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberPicker(NumberPicker picker) {
		mNumberPicker = picker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Both up and cancel end the repeat, so a press dragged off the button also stops. The
		// event still goes to ImageButton, so clicks and the pressed state work as usual.
		if (mNumberPicker != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// The button's id picks which repeat stops; other ids stop nothing.
			if (getId() == R.id.increment) {
				mNumberPicker.cancelIncrement();
			} else if (getId() == R.id.decrement) {
				mNumberPicker.cancelDecrement();
			}
		}
		return super.onTouchEvent(event);
	}
}
