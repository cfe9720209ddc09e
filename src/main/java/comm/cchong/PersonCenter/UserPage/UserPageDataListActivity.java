/*
 * Hosts UserPageDataListFragment from its layout and hands it the "username" intent extra, which
 * stays "" when absent.
 */
package comm.cchong.PersonCenter.UserPage;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_family_data_list)
public class UserPageDataListActivity extends CCSupportNetworkActivity {
	@IntentArgs(key = "username")
	private String mUserName = "";

	UserPageDataListFragment fragment = null;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_user_page_tab_2));

		fragment = (UserPageDataListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.list_detail_fragment);
		// Called after the base onContinueCreate and without a null check, so the layout must
		// declare the fragment under list_detail_fragment.
		fragment.initData(mUserName);
	}
}
