/*
 * Opens the feedback-history screen. The layout supplies a list fragment, and the title comes from
 * the feedback-history string. The fragment found under the list id is cast to BBSHomeTabFragment
 * and switched into feedback mode through its public flag.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.os.Bundle;

import comm.cchong.BBS.BBSHomeTabFragment;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_my_feedback_list)
public class MyFeedbackTopicActivity extends CCSupportActivity {
	private BBSHomeTabFragment mDetailFragment = null;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_feedback_hisory));
		mDetailFragment = (BBSHomeTabFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
		mDetailFragment.mbFeedBackMode = true;
	}
}
