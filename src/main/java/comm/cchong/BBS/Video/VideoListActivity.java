/*
 * Screen for the video list: it takes a title and an info id from the launching intent, shows the
 * title, and hands the id to the list fragment declared in its layout.
 */
package comm.cchong.BBS.Video;

import android.os.Bundle;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_video_list)
public class VideoListActivity extends CCSupportNetworkActivity {
    @IntentArgs(key = "d5")
    private String mTitle = "";
    @IntentArgs(key = "z0")
    private int mInfoID = 0;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // An absent or empty title falls back to the health video string resource.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getResources().getString(R.string.cc_health_video);
        }

        setTitle(mTitle);
        VideoListFragment fragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setInfoID(mInfoID);
    }
}
