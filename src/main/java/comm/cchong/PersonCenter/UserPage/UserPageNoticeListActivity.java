/*
 * Hosts the fan or following list for one user: it takes type, user_id and title from intent
 * extras, sets the title and passes user_id and type to the list fragment in its layout. When no
 * type extra is given, type stays "notice".
 */
package comm.cchong.PersonCenter.UserPage;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_userpage_notice_list)
public class UserPageNoticeListActivity extends CCSupportNetworkActivity {
    @IntentArgs(key = "type")
    private String type = "notice";
    @IntentArgs(key = "user_id")
    private String user_id;
    @IntentArgs(key = "title")
    private String title;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(title);
        UserPageNoticeListFragment fragment = (UserPageNoticeListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.initData(user_id,type);
    }
}
