/*
 * Hosts a chat screen with one family member. The four intent extras are bound to fields, the
 * title is built from the mobile and nickname, and the values are passed to the
 * FamilyChatDetailFragment declared in the layout.
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.family_chat_detail)
public class FamilyChatDetailActivity extends CCSupportNetworkActivity {

    @IntentArgs(key = "mobile")
    private String mobile = "";
    @IntentArgs(key = "nickname")
    private String nickname = "";
    @IntentArgs(key = "userface")
    private String userface = "";
    @IntentArgs(key = "relation")
    private String relation = "";

    private FamilyChatDetailFragment mDetailFragment = null;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(getString(R.string.cc_chat_chat) + " - " + BBSFormatUtils.getDisplayName(mobile, nickname));

        // The fragment is looked up by its layout id, so the layout must contain it before
        // initData is called.
        mDetailFragment = (FamilyChatDetailFragment) getSupportFragmentManager().findFragmentById(R.id.list_detail_fragment);
        mDetailFragment.initData(mobile, nickname, userface, relation);

    }

}
