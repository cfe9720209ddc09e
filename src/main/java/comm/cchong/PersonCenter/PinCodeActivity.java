/*
 * Lets the user set or remove the PIN. The title depends on whether PinCodeManager reports a PIN
 * as enabled, while the actual work is done by a PinCodeDialogFragment placed into R.id.content.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistant.manager.PinCodeManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Dialog.PinCodeDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_pin_code)
@URLRegister(url = "cchong://usercenter/pincode/")
public class PinCodeActivity extends CCSupportActivity {
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		if (PinCodeManager.isPinCodeEnabled(this)) {
			setTitle(R.string.del_my_pin_code);
		} else {
			setTitle(R.string.set_my_pin_code);
		}
		//创建Fragment
		final FragmentManager fm = getSupportFragmentManager();
		final String fragment_dialog_pin = getClass().getName();
		// The fragment is tagged with this class's name and added only when no fragment with that
		// tag exists. After a configuration change, FragmentManager restores the earlier fragment,
		// so this check stops a second copy from being stacked on top.
		if(fm.findFragmentByTag(fragment_dialog_pin) == null) {
			PinCodeDialogFragment fragObj = new PinCodeDialogFragment();
			//添加
			final FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.content, fragObj, fragment_dialog_pin);
			ft.commit();
		}
	}
}
