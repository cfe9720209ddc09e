/*
 * Shows the activity_sharedownload layout under a QR-code title, with no behavior beyond setting
 * that title; SettingsActivity opens it from its download row.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_sharedownload)
public class ShareDownloadActivity extends CCSupportActivity {
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_qr_code));
	}
}
