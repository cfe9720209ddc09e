/*
 * Shows the current user's activity timeline as a paged, pull-to-refresh list of UserPageTopic
 * rows. The base fragment asks getLoadDataWebOperation for a request at an item offset. The
 * wrapped callback sends successful results to refreshListView, which replaces the list at offset
 * 0 and appends otherwise, and it passes failures to the base callback. The first load starts 100
 * ms after initView.
 */
package comm.cchong.PersonCenter.UserPage;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.MyTopic.TopicUrlOperation;
import comm.cchong.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class MyNoticeTimelineFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;

	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

	private boolean mHasFooter = false;

	private View getFooterView()
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		return inflater.inflate(R.layout.cell_bbs_no_more, null); 
	}

	@Override
	protected int getBatchSize() {
		// Must match nums=12 and the divisor in getLoadDataWebOperation, since refreshListView
		// treats any shorter page as the last.
		return 12;
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(UserPageTopic.class,
				UserPageTopicHolder.class);
		return adapter;
	}

	@Override
	protected BaseHttpRequest getLoadDataWebOperation(int start, int nums) {
		// Username is read without a null check, so a signed-in user is needed.
		UserInfo user = BloodApp.getInstance().getCCUser();
		// start is the item offset and pages counts from 1, so start 0 gives page 1 and start 12
		// gives page 2.
		int pages = (start / 12) + 1;
		String destURL = "http://www.service.example/api/do_active.php?Action=getUserActive&nums=12&username="
				+ user.Username + "&pages=" + pages;

		// 英文版
		if (!BloodApp.getInstance().isLanguageCN()) {
			destURL = "http://www.service.example/api/do_active.php?Action=getUserActive_en&nums=12&username="
					+ user.Username + "&pages=" + pages;

		}

		return new TopicUrlOperation(destURL, getWebOperationCallback(start));
	}

	@Override
	protected Callback getWebOperationCallback(final int start) {
		final Callback callback = super.getWebOperationCallback(start);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation,
					Result result) {
				// An offset of 0 or below is a first load or refresh and replaces the list; a
				// later offset appends.
				if (start <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest operation,
					Exception ex) {
				// Only failures reach the base callback; its success path is replaced by
				// refreshListView.
				callback.operationExecutedFailed(operation, ex);
			}
		};
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);

		getListView().setDividerHeight(0);
		getListView().setSelector(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		enablePullRefresh(true);

		Handler handler = new Handler(getActivity().getMainLooper());
		// Posted on the main looper rather than run inline, and any exception from the load is
		// dropped.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {

				}
			}

		}, 100);
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@SuppressWarnings("unchecked")
	protected void refreshListView(boolean bAppend, Result result) {
		TopicUrlOperation.TopicListResult retResult = (TopicUrlOperation.TopicListResult) result.getData();
		List array = retResult.list;

		// Checked against mDataArray before the clear below, so the message shows only when
		// nothing was listed and the new page is empty too.
		if ((mDataArray.size() == 0) && ((array == null) || (array.size() == 0))) {
			mText.setText(getString(R.string.bbs_discovery_no_concern));
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
		mProgress.setVisibility(View.GONE);

		// Any other status only hides the progress view; list, adapter and load-more state stay as
		// they were.
		if ("success".equals(retResult.status)) {

			preProcessData(array);
			if (!bAppend) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
				mHasFooter = false;
			}

			// A short, non-empty page marks the end of the list. mHasFooter keeps the footer from
			// being added twice, and is reset when clearFooters runs on a fresh load.
			if (array.size() > 0 && array.size() < getBatchSize() && !mHasFooter)
			{
				mAdapter.addFooter(getFooterView());
				mHasFooter = true;
			}

			mDataArray.addAll(array);
			postProcessData(mDataArray);
			mAdapter.addGroup(array, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();

			if (mDataArray.size() > 0) {
				setListStatus(ListStatus.STATE_IDLE);
			}

			// A full page of 12 keeps load more on; a page of 5 adds the footer and turns it off,
			// and a page of 0 turns it off with no footer.
			if (isLoadMoreEnabled()) {
				if (array.size() < getBatchSize()) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}

			mAdapter.notifyDataSetChanged();

		}
	}
}
