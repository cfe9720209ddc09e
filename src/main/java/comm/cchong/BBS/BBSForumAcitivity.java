/*
 * Shows one forum's topic list, titled with the forum name from the intent. The action bar button
 * opens the post screen for the same forum. The list fragment from the layout is given the forum
 * id, so it loads that forum's topics.
 */
package comm.cchong.BBS;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;


@ContentView(id = R.layout.activity_bbs_forum_list)
public class BBSForumAcitivity extends CCSupportNetworkActivity {
	@IntentArgs(key = "forum_name")
	private String forumName;
	
	@IntentArgs(key = "forum_id")
	private int forumID;
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(forumName);
		this.getCCSupportActionBar().setNaviImgBtn(R.drawable.bbs_add_article_icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forum id and name are passed on under the same keys this activity reads.
				NV.o(BBSForumAcitivity.this, BBSStartPostActivity.class, "forum_id", forumID, "forum_name", forumName);
			}});
		BBSHomeTabFragment topicListFragment = (BBSHomeTabFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
		// Without this call the fragment keeps its default forum id of 1.
		topicListFragment.setForumID(forumID);
	}
}
