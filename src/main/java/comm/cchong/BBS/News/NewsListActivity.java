/*
 * Hosts the news list screen. It takes the title from intent key "d5", falling back to the health
 * news string when empty, and the category id from key "z0", defaulting to 1, then passes the id
 * to the list fragment declared in the layout.
 */
package comm.cchong.BBS.News;

import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_news_list)
public class NewsListActivity extends CCSupportNetworkActivity {
    
    @IntentArgs(key = "d5")
    private String mTitle = "";
    
    @IntentArgs(key = "z0")
    private int mInfoID = 1;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        if (TextUtils.isEmpty(mTitle))
            mTitle = getResources().getString(R.string.cc_health_news);
        setTitle(mTitle);
        
        ((NewsListFragment)getSupportFragmentManager().findFragmentById(R.id.fragment)).setInfoID(mInfoID);
    }
}
