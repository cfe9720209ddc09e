/*
 * Acts as a lock screen: the stored PIN must be entered before the user can continue. Back is
 * disabled, so the only ways out are a correct PIN or a successful login. Each PIN goes to
 * PinCodeManager.checkPinCode; a match finishes with RESULT_OK, and a miss clears the input and
 * shows an error hint. The forgot-PIN link asks for confirmation and then opens the login screen,
 * whose result comes back to onActivityResult.
 */
package comm.cchong.PersonCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.View.PinCodeView;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

@URLRegister(url = "cchong://account/checkpin/")
public class CheckPinActivity extends CCSupportActivity {

	@Override
	protected boolean needCheckPinCode() {
		// Returning false exempts this screen from the base activity's PIN check, since this
		// screen is the one that performs that check.
		return false;
	}

	@Override
	public void onBackPressed() {
		// can't go back
	}

	private PinCodeView inputView;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCodes.REQCODE_LOGIN) {
			if (resultCode == RESULT_OK) {
				// After a successful login, the PIN is marked as checked and cleared, so later
				// launches no longer ask for it. This screen then finishes and MainActivity is
				// brought forward with CLEAR_TOP, passing 2 under "f0".
				PinCodeManager.checkedPinCode();
				PinCodeManager.setPinCode(this, null);
				
				finish();
				NV.of(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, MainActivity.class, "f0", 2);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.check_pin_view);

		inputView = new PinCodeView(this, new PinCodeView.PinInputListener() {

			@Override
			public void onInputPin(final String pin) {

				if (PinCodeManager.checkPinCode(pin)) {
					// checked pass
					setResult(RESULT_OK);
					finish();
				} else {
					// Resetting before setting the hint leaves the field empty for the next
					// attempt, with the error message visible.
					inputView.reset();
					inputView.setHint(R.string.pin_code_err);
				}
			}
		});
		inputView.setHint(R.string.input_pin_code);

		findViewById(R.id.forget_pin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(CheckPinActivity.this).setTitle(R.string.forget_pin_code_title)
						.setMessage(R.string.forget_pin_code_msg)
						.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// REQCODE_LOGIN is the request code that the onActivityResult
								// branch above waits for; any other code is passed to the
								// superclass.
								NV.or(CheckPinActivity.this, RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class,
										"j8", true);
							}

						}).show();
			}
		});
	}
}
