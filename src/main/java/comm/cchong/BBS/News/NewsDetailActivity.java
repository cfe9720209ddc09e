/*
 * Hosts the news detail screen. It reads the news id passed under intent key "z0", clears the
 * title, and hands the id to the fragment declared in the layout, which loads the content and
 * replies.
 */
package comm.cchong.BBS.News;

import android.os.Bundle;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_news_detail)
public class NewsDetailActivity extends CCSupportNetworkActivity {
    
	@IntentArgs(key = "z0")
    private int mNewsId;
	
	private NewsDetailFragment mDetailFragment = null;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("");
        // The fragment reads mNewsId when it builds its load and post requests, so the id has to
        // be given here, before that first load.
        mDetailFragment = (NewsDetailFragment) this.getSupportFragmentManager().findFragmentById(R.id.news_detail_fragment);
        mDetailFragment.setNewsId(mNewsId);
	}
}
