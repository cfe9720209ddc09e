/*
 * Handles the PIN screen in two modes, chosen by whether PinCodeManager reports a PIN as enabled.
 * With a PIN enabled, a correct entry clears the stored PIN and finishes the host activity, and a
 * wrong entry resets the input with an error hint. Without one, the first entry is held in
 * pinCode1 and the second is compared with it; a match saves the PIN and finishes, and a mismatch
 * clears both and starts over. Lifecycle order matters: onCreateView finds the forget-PIN view,
 * onActivityCreated creates inputView and wires it, and onResume sets hints on both.
 */
package comm.cchong.Common.Dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.Common.View.PinCodeView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class PinCodeDialogFragment extends DialogFragment implements PinCodeView.PinInputListener {
	private String pinCode1;
	private String pinCode2;
	private PinCodeView inputView;
	private View forgetPinView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// inputView is created here, and onResume, which runs after this, relies on it being
		// non-null.
		inputView = new PinCodeView(getActivity(), this);
		inputView.reset();
		// The input is shown on the main looper after a 200 ms delay rather than at once.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				inputView.showInput();
			}
		}, 200);

		forgetPinView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForgetPin();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_pin_code, null);
		forgetPinView = layout.findViewById(R.id.forget_pin);
		return layout;
	}

	private void onForgetPin() {
		// Confirming the alert opens the login activity for a result under REQCODE_LOGIN, with
		// "j8" set to true.
		new AlertDialog.Builder(getActivity()).setTitle(R.string.forget_pin_code_title).setMessage(R.string.forget_pin_code_msg).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NV.or(getActivity(), RequestCodes.REQCODE_LOGIN, CChongLoginActivity40.class, "j8", true);
			}
		}).show();
	}

	@Override
	public void onInputPin(String pinCode) {
		// The mode is read again on every entry, so it follows the stored PIN state and not only
		// the state when the dialog opened.
		if (PinCodeManager.isPinCodeEnabled(getActivity())) {
			if (PinCodeManager.checkPinCode(pinCode)) {
				// Passing null to setPinCode is how a correct entry removes the existing PIN.
				PinCodeManager.setPinCode(getActivity(), null);
				getActivity().finish();
				Toast.makeText(getActivity(), "删除密码成功", Toast.LENGTH_SHORT).show();
				return;
			} else {
				inputView.reset();
				inputView.setHint(R.string.pin_code_err);
				return;
			}
		} else {
			// First entry of a new PIN: it is kept and the hint asks for the second entry.
			if (pinCode1 == null) {
				pinCode1 = pinCode;
				inputView.reset();
				inputView.setHint(R.string.set_pin_code_hint_2);
				return;
			} else if (pinCode2 == null) {
				pinCode2 = pinCode;
				// On a match the PIN is saved, and PinCodeManager is told to skip the next check
				// and stop forcing one, so the activity can finish without a PIN prompt.
				if (pinCode1.equals(pinCode2)) {
					PinCodeManager.setPinCode(getActivity(), pinCode1);
					PinCodeManager.skipOnce();
					PinCodeManager.disableForceCheckPin();
					inputView.reset();
					getActivity().finish();
					Toast.makeText(getActivity(), "创建密码成功", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Both entries are cleared on a mismatch, so the next entry starts again as
					// the first one.
					pinCode1 = null;
					pinCode2 = null;
				}

				inputView.reset();
				inputView.setHint(R.string.error_pin_code_hint);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The forget-PIN link appears only when a PIN exists, and the hint matches the current
		// mode.
		if (PinCodeManager.isPinCodeEnabled(getActivity())) {
			forgetPinView.setVisibility(View.VISIBLE);
			inputView.setHint(R.string.pincode_empay);
		} else {
			inputView.setHint(R.string.pin_code_hint);
			forgetPinView.setVisibility(View.GONE);
		}
	}

	public interface PinCodeListener {
		public void onForgetPin();

		public void onSetPinCode(String tip);
	}
}
