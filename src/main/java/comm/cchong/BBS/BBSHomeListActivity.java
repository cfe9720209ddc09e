/*
 * Shows the forum board list screen; the layout supplies the content, and after the base setup
 * only the forum tab title is set.
 */
package comm.cchong.BBS;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_bbs_list)
public class BBSHomeListActivity extends CCSupportNetworkActivity {

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.tab_bar_forum_forum));
	}
}
