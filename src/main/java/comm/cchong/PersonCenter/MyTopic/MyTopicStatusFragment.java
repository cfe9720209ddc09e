/*
 * Lists the status of the current user's topics, 20 per page, with pull-to-refresh and load-more.
 * Each request comes from getLoadDataWebOperation, and its callback passes successful responses to
 * refreshListView. A start of zero or below replaces the list and a higher start appends to it.
 * refreshListView sets the no-data text and hides the progress view. On a "success" status it also
 * updates mDataArray, the adapter, the single no-more footer and the load-more switch.
 */
package comm.cchong.PersonCenter.MyTopic;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.UserPage.UserPageReplyHolder;
import comm.cchong.PersonCenter.UserPage.UserPageReplyItem;
import comm.cchong.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class MyTopicStatusFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

	/**
	 * Only failures reach the base callback. Success is handled here, so the offset alone decides
	 * whether to reload or append.
	 */
	@Override
	protected BaseHttpRequest.Callback getWebOperationCallback(final int start) {
		final BaseHttpRequest.Callback baseCallback = super.getWebOperationCallback(start);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest op, BaseHttpRequest.Result result) {
				if (start <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest op, Exception e) {
				baseCallback.operationExecutedFailed(op, e);
			}
		};
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		enablePullRefresh(true);

		// The first load is posted to the main thread 100 ms after initView. An exception it
		// throws is ignored.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
					;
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

	@Override
	protected int getBatchSize() {
		return 20;
	}

	/**
	 * Set once the no-more footer is added so that later pages skip it. It is cleared whenever the
	 * list is replaced.
	 */
	private boolean mHasFooter = false;

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(UserPageReplyItem.class, UserPageReplyHolder.class);
		return adapter;
	}

	@Override
	protected BaseHttpRequest getLoadDataWebOperation(int start, int limit) {
		UserInfo user = BloodApp.getInstance().getCCUser();
		// Page numbers are 1-based with 20 items per page. Start 0 maps to page 1 and start 20
		// maps to page 2.
		int _page = start / 20 + 1;
		String url = "http://www.healthforum.example/api/do_active.php?Action=getTopicStatus&nums=20&username=" + user.Username + "&pages=" + _page;
		return new TopicStatusListOperation(url, getWebOperationCallback(start));
	}

	protected void refreshListView(boolean showLoadingMore, BaseHttpRequest.Result result) {
		TopicStatusListOperation.StatusListResult data = (TopicStatusListOperation.StatusListResult) result.getData();

		List items = data.list;
		// The no-data text appears only for a response with no items, and only when the list is
		// still empty or this is a successful reload.
		if ((mDataArray.size() == 0 || (!showLoadingMore && "success".equals(data.status)))
				&& (items == null || items.size() == 0)) {
			mText.setText(getString(R.string.cc_userpage_no_dynamic));
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}

		mProgress.setVisibility(View.GONE);

		// For a non-success status the visible list and the load-more state are left unchanged.
		if ("success".equals(data.status)) {
			if (items == null) {
				items = new java.util.ArrayList();
			}

			preProcessData(items);
			if (!showLoadingMore) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
				mHasFooter = false;
			}
			// A page holding 1 to 19 items is treated as the end and gets the footer once. An
			// empty page gets none.
			if (items.size() > 0 && items.size() < getBatchSize()) {
				if (!mHasFooter) {
					mAdapter.addFooter(getFooterView());
					mHasFooter = true;
				}
			}
			mDataArray.addAll(items);
			postProcessData(mDataArray);
			mAdapter.addGroup(items, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();
			if (mDataArray.size() > 0)
				setListStatus(ListStatus.STATE_IDLE);

			// Load-more stays on only after a full page of 20.
			if (isLoadMoreEnabled()) {
				if (items.size() < getBatchSize()) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
