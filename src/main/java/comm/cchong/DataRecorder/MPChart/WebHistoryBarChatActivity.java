/*
 * Shows a web-based history: the title comes from the "d5" extra, and the type, type name and user
 * name go to the WebHistoryBarChatFragment declared in the layout.
 */
package comm.cchong.DataRecorder.MPChart;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_web_barchart)
public class WebHistoryBarChatActivity extends CCSupportNetworkActivity {

	@IntentArgs(key = "type")
	private String mType;

	@IntentArgs(key = "type_name")
	private String mTypeName;
	
	@IntentArgs(key = "d5")
	private String mTitle;
	
	@IntentArgs(key = "username")
	private String mUsername;
	
	/**
	 * The fragment is looked up by id from the layout, so it must be that class or the cast fails.
	 */
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle(mTitle);
		
		((WebHistoryBarChatFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment)).initData(mType, mTypeName, mUsername);
	}
}
