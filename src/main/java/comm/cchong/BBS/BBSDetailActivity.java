/*
 * Runs the topic detail screen. On creation it sets the forum title, takes the detail fragment
 * declared in its layout, and passes it the topic id and review id from the launch intent.
 * Activity results are passed on to that fragment. getTopicInfo can fetch a topic's content by id,
 * keep the returned topic, and pass the result into the fragment's list.
 */
package comm.cchong.BBS;

import android.content.Intent;
import android.os.Bundle;

import comm.cchong.BBS.TopicListResult.TopicItem;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_bbs_detail)
public class BBSDetailActivity extends CCSupportNetworkActivity {

    /**
     * Tagged with the intent key "topic_id"; onContinueCreate passes it to the detail fragment.
     */
    @IntentArgs(key = "topic_id")
    private int mTopicId;
    private TopicItem mTopicInfo;
    private BBSDetailFragment mDetailFragment = null;

    /**
     * Tagged with the intent key "hx2" and passed to the fragment through setmReviewId.
     */
    @IntentArgs(key = "hx2")
    private int mReviewId;

    private void getOverflowList() {

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.tab_bar_forum_forum));
        // The fragment comes from the layout under list_fragment rather than being added here, so
        // the two setters below depend on that layout entry being a BBSDetailFragment.
        this.mDetailFragment = (BBSDetailFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        mDetailFragment.setTopicId(mTopicId);
        mDetailFragment.setmReviewId(mReviewId);
    }


    private void setActionFunctions(boolean enabled) {
    }

    public boolean isTopicFavored() {
        return false;
    }

    private void getTopicInfo() {
        // On success with data, the topic is stored in mTopicInfo and the whole result goes to the
        // fragment with keepData false, which replaces its list. Null data or a failure only calls
        // setActionFunctions(false).
        TopicContentRequest op = new TopicContentRequest(mTopicId, -1, 0, 1, new BaseHttpRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
                if (result.getData() != null) {
                    TopicContentResult nd = (TopicContentResult) result.getData();
                    mTopicInfo = nd.result.topic;
                    mDetailFragment.refreshListView(false, result);
                    setActionFunctions(true);
                } else {
                    setActionFunctions(false);
                }
            }

            @Override
            public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
                setActionFunctions(false);
            }
        });
        getScheduler().sendOperation(op);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the fragment handle results of activities started through this activity.
        this.mDetailFragment.onActivityResult(requestCode, resultCode, data);
    }
}
