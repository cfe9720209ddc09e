/*
 * Shows the signed-in user's conversation list, one UserMsgItem per correspondent, with
 * pull-to-refresh and load-more in batches of 20. initView posts the first load; each load builds
 * a MsgUserListRequest whose callback feeds refreshListView. That method replaces the rows for the
 * first page and appends them for later ones. A short batch adds a "no more" footer once and turns
 * load-more off, and an empty reply on an empty list shows a localized no-data text.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.graphics.Color;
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
import comm.cchong.net.UserInfo;

import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class MsgUserListFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;

	/**
	 * Keeps the no-more footer from being added twice across appended pages; it is reset only when
	 * the list is replaced.
	 */
	private boolean mHasFooter = false;

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(R.layout.cell_bbs_no_more, null);
	}

	@Override
	protected int getBatchSize() {
		return 20;
	}

	private void setNodataView() {
		if (BloodApp.getInstance().isChinaUser())
			mText.setText("目前还没有消息...");
		else
			mText.setText("No messages yet...");
		mText.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(UserMsgItem.class, UserMsgItemViewHolder.class);
		return adapter;
	}

	@Override
	protected BaseHttpRequest getLoadDataWebOperation(int page, int startIndex) {
		UserInfo user = BloodApp.getInstance().getCCUser();
		// Same offset-to-page rule as MsgListRequest: 0 gives page 1 and 40 gives page 3. The
		// username goes into the query unencoded.
		int pages = (page / 20) + 1;
		String url = "http://www.msg-service.example/api/do_msg.php?Action=getUserMsgList" + "&nums=20";
		url += "&user_id=";
		url += user.Username;
		url += "&pages=";
		url += pages;
		return new MsgUserListRequest(url, getWebOperationCallback(page));
	}

	@Override
	protected BaseHttpRequest.Callback getWebOperationCallback(final int page) {
		final BaseHttpRequest.Callback callback = super.getWebOperationCallback(page);

		return new ToastErrorListener(this.getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result obj) {
				// A page of 0 or less replaces the list and a later page appends to it; failures
				// are passed to the base class callback.
				if (page <= 0)
					refreshListView(false, obj);
				else
					refreshListView(true, obj);
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
				callback.operationExecutedFailed(sender, e);
			}

		};
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		this.getListView().setDividerHeight(0);
		this.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		enablePullRefresh(true);
		Handler handler = new Handler(getActivity().getMainLooper());
		// The first load runs 100 ms later on the main looper, and any exception it throws is
		// ignored.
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

	protected void refreshListView(boolean append, BaseHttpRequest.Result obj) {
		try {
			MsgUserListRequest.MsgUserListResult result = (MsgUserListRequest.MsgUserListResult) obj.getData();
			List<UserMsgItem> list = result.list;

			// Checked before the status, so an empty reply on an empty list shows the no-data text
			// even when the status is not "success".
			if (mDataArray.size() == 0 && (list == null || list.size() == 0)) {
				setNodataView();
			} else {
				mText.setVisibility(View.GONE);
			}

			if ("success".equals(result.status)) {
				preProcessData(list);
				if (!append) {
					mDataArray.clear();
					mAdapter.clearItems();
					mAdapter.clearFooters();
					mHasFooter = false;

				}
				// A batch of 1 to 19 rows marks the end: 7 rows add the footer once, while a full
				// 20 or an empty batch add none.
				if (list.size() > 0 && list.size() < this.getBatchSize() && !mHasFooter) {
					mAdapter.addFooter(getFooterView());
					mHasFooter = true;
				}
				mDataArray.addAll(list);
				postProcessData(mDataArray);
				mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
				mAdapter.notifyDataSetChanged();

				if (mDataArray.size() > 0) {
					setListStatus(ListStatus.STATE_IDLE);
				}
				if (isLoadMoreEnabled()) {
					// A batch smaller than 20, including an empty one, turns load-more off; a full
					// batch keeps it on.
					if (list.size() < getBatchSize()) {
						this.enableLoadMore(false);
					} else {
						this.enableLoadMore(true);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// A reply that is not a MsgUserListResult, or a null list with a success status, ends
			// here and shows the no-data text.
			setNodataView();
			e.printStackTrace();
		}

	}

}
