/*
 * Drives a four-box PIN entry found in an Activity or Dialog layout, with a tips label beside it.
 * A text watcher on each box keeps one character per box, pushes extra characters into the next
 * box, and moves focus forward as each character arrives. A key listener handles delete by
 * clearing a box and stepping focus back. When the focused fourth box gets a character, the four
 * texts are joined and passed to the listener.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

public class PinCodeView {

	private EditText pin1;
	private EditText pin2;
	private EditText pin3;
	private EditText pin4;
	private TextView tips;
	
	private PinInputListener inputListener;
	
	/**
	 * Finds the boxes and tips by id in the activity's content, then attaches the listeners.
	 */
	public PinCodeView(Activity activity, PinInputListener inputListener) {
		this.inputListener = inputListener;

		pin1 = (EditText) activity.findViewById(R.id.pincode_input_1);
		pin2 = (EditText) activity.findViewById(R.id.pincode_input_2);
		pin3 = (EditText) activity.findViewById(R.id.pincode_input_3);
		pin4 = (EditText) activity.findViewById(R.id.pincode_input_4);
		
		tips = (TextView) activity.findViewById(R.id.pincode_tips);
		
		initialize();
	}	

	/**
	 * Same lookup against the dialog, so the dialog's content view must already be set.
	 */
	public PinCodeView(Dialog dialog, PinInputListener inputListener) {
		this.inputListener = inputListener;

		pin1 = (EditText) dialog.findViewById(R.id.pincode_input_1);
		pin2 = (EditText) dialog.findViewById(R.id.pincode_input_2);
		pin3 = (EditText) dialog.findViewById(R.id.pincode_input_3);
		pin4 = (EditText) dialog.findViewById(R.id.pincode_input_4);
		
		tips = (TextView) dialog.findViewById(R.id.pincode_tips);
		
		initialize();
	}	

	private void initialize() {
		for (final EditText pinInput : new EditText[] { pin1, pin2, pin3, pin4 })
		{
			pinInput.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				public void afterTextChanged(Editable s) {
					// Handles pasted or multi-character input; for example, "1234" typed into pin1
					// leaves pin1 with "1" and pin2 with "234", and pin2's own watcher repeats the
					// split. Anything beyond one character in pin4 is dropped because it has no
					// next box.
					if (s.length() > 1)
					{
						String text = s.toString();
						EditText next = nextInput(pinInput);
						pinInput.setText(text.substring(0, 1));
						if (next != null)
						{
							next.setText(text.substring(1));
						}
					}
					else if (pinInput.hasFocus() && s.length() == 1)
					{
						if (pinInput == pin4)
						{
							submitPin();
						}
						else
						{
							moveToNextInput(pinInput);
						}
					}
				}
			});
			
			pinInput.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = true;
					// The down event of delete is consumed so the box does not delete on its own;
					// all deleting happens on the up event.
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
					{
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP)
					{
						// A filled box is cleared and focus steps back, while an empty box clears
						// the previous box as it moves there, so each delete removes one digit.
						if (pinInput.getText().length() > 0)
						{
							pinInput.setText("");
							moveToPrevInput(pinInput);
						}
						else
						{
							moveToPrevInput(pinInput, true);
						}
					}
					else {
						handled = false;
					}
					
					return handled;
				}
			});
		}
	}
	
	/**
	 * pin4 has no successor, so focus stays where it is; the caret is placed at the end of the
	 * text.
	 */
	private void moveToNextInput(View current) {
		EditText next = null;
		if (current == pin1)
		{
			next = pin2;
		}
		else if (current == pin2)
		{
			next = pin3;
		}
		else if (current == pin3)
		{
			next = pin4;
		}
		
		if (next != null)
		{
			next.requestFocus();
			next.setSelection(next.getText().length());
		}
	}
	
	private void moveToPrevInput(View current) {
		moveToPrevInput(current, false);
	}

	private EditText nextInput(View current) {
		if (current == pin1) return pin2;
		if (current == pin2) return pin3;
		if (current == pin3) return pin4;
		return null;
	}

	/**
	 * When isClear is set, the target is emptied before it gets focus; pin1 has no predecessor, so
	 * nothing happens.
	 */
	private void moveToPrevInput(View current, boolean isClear) {
		EditText prev = null;
		if (current == pin2)
		{
			prev = pin1;
		}
		else if (current == pin3)
		{
			prev = pin2;
		}
		else if (current == pin4)
		{
			prev = pin3;
		}
		
		if (prev != null)
		{
			if (isClear)
			{
				prev.setText("");
			}
			prev.requestFocus();
			prev.setSelection(prev.getText().length());
		}
	}
	
	/**
	 * Empty boxes add nothing, so the string can be shorter than four characters.
	 */
	private void submitPin() {
		String pinCode = pin1.getText().toString() + pin2.getText() + pin3.getText() + pin4.getText();
		inputListener.onInputPin(pinCode);
	}
	
	public void reset() {
		pin1.setText("");
		pin2.setText("");
		pin3.setText("");
		pin4.setText("");
		
		pin1.requestFocus();
		
	}
	
	public interface PinInputListener {
        void onInputPin(String pinCode);
    }
	
	/**
	 * id is a string resource id.
	 */
	public void setHint(int id) {
		tips.setText(id);
	}
	
	public void showInput() {
		InputMethodManager imm = (InputMethodManager) pin1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(pin1, 0);
	}
}
