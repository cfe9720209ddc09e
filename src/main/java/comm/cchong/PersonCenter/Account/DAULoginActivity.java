/*
 * Login prompt built on LoginActivity40 with its own layout. The Sina and QQ buttons call the
 * inherited login methods, and the other-login button finishes this screen and passes
 * CChongLoginActivity40 to NV.o. On each resume it shows the optional message and title from the
 * extras, and the title falls back to the login string when none is given.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

@ContentView(id = R.layout.activity_dau_login)
public class DAULoginActivity extends LoginActivity40 {

	@IntentArgs(key = "d5")
	private String mStringTitle;

	@IntentArgs(key = "z13")
	private String mStringMessage;
	@ViewBinding(id = R.id.dau_login_textview_message)
	private TextView mTextMessage;
	
	@ClickResponder(id = R.id.dau_login_button_sina_login)
	private void gotoLoginBySina(View v) {
		super.gotoLoginBySina();
	}
	
	@ClickResponder(id = R.id.dau_login_button_qq_login)
	private void gotoLoginByQQ(View v) {
		super.gotoLoginByTencent();
	}
	
	@ClickResponder(id = R.id.dau_login_button_other_login)
	private void gotoLoginByCell(View v) {
		// This screen finishes before control passes on to CChongLoginActivity40.
		finish();
		NV.o(DAULoginActivity.this, CChongLoginActivity40.class);
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// These are applied on every resume; a missing message leaves the layout's own text in
		// place.
		if (!TextUtils.isEmpty(mStringMessage)) {
			mTextMessage.setText(mStringMessage);
		}

		if (!TextUtils.isEmpty(mStringTitle)) {
			getCCSupportActionBar().setTitle(mStringTitle);
		} else {
			getCCSupportActionBar().setTitle(R.string.login);
		}
	}

}
