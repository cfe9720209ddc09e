/*
 * Loads the recommended news list into a given ListView. After a 100 ms delay on the activity's
 * main looper, it builds a RecommendListOperation and sends it through the activity's scheduler,
 * which happens only when the activity is a CCSupportNetworkActivity. On success it installs a
 * NewsListAdapter and sets the ListView's height to the adapter's height hint. Failures are
 * ignored.
 */
package comm.cchong.BBS.News;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

public class NewsListLoader {
	
	public static void getList(final FragmentActivity activity, final ListView mListView) {
		final int delay = 100;
		// Because the Handler uses the main looper, the runnable and the later view changes run on
		// the UI thread.
		Handler uiHandler = new Handler(activity.getMainLooper());
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final RecommendListOperation getSubjectListOp = new RecommendListOperation(new BaseHttpRequest.Callback() {
					@Override
					public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
						try {
							NewsListResponse data = (NewsListResponse) result.getData();
							// An empty result leaves the ListView unchanged. If results is null,
							// isEmpty throws, and the catch below swallows the exception.
							if (data.results.isEmpty() || data.results.size()<=0) {
								return;
							}
							NewsListAdapter newsListAdapter = new NewsListAdapter(activity,data.results);
							mListView.setAdapter(newsListAdapter);
							
							// These LinearLayout params replace the ListView's own params. The
							// width wraps content, and the height is fixed to the sum of the row
							// heights.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.height = newsListAdapter.getListHeightHint(); 
							mListView.setLayoutParams(lp);
							
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
						
					}
				});
				
				if (activity instanceof CCSupportNetworkActivity) {
					((CCSupportNetworkActivity) activity).getScheduler().sendOperation(getSubjectListOp);
				} else if (activity instanceof CCSupportNetworkActivity) {
					((CCSupportNetworkActivity) activity).getScheduler().sendOperation(getSubjectListOp);
				}
			}
		}, delay);
	}
	
}
