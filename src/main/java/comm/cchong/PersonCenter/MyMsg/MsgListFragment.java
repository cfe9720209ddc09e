package comm.cchong.PersonCenter.MyMsg;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle_timeline)
public class MsgListFragment extends RemoteDataList2Fragment {

	private String mMsgType = "tongzhi";

	public void setMsgType(String type) {
		this.mMsgType = type;
	}

	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

	private String getStringByType() {
		if (BloodApp.getInstance().isLanguageCN()) {
			if ("tixing".equals(mMsgType)) {
				return "暂时没有提醒哦";
			} else if ("shixin".equals(mMsgType)) {
				return "还没有小伙伴私信你哦";
			} else if ("tongzhi".equals(mMsgType)) {
				return "暂时没有通知哦";
			}
		}
		return getString(R.string.no_content);
	}

	private void setMsgListRead(ArrayList<MsgItem> items) {
		if (items == null || items.size() == 0)
			return;

		MsgItem item;
		for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			if ("unread".equals(item.msg_status)) {
				setMsgReaded(item.msg_id);
			}
		}
	}

	private void setMsgReaded(String msgId) {
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		final Callback callback = new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender, Result obj) {
				UrlQueryOperation.QueryResult result = (UrlQueryOperation.QueryResult) obj.getData();
			}
		};
		final String url = String.format("http://www.health-service.example/api/do_msg.php?Action=setMsgReaded&msg_id=%s", msgId);
		UrlQueryOperation operation = new UrlQueryOperation(url, callback);
		new RequestSender(getActivity()).sendOperation(operation);
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// 设置列表模式的view holder
		adapter.setHolderForObject(MsgItem.class, MsgItemViewHolder.class);
		return adapter;
	}

	private void setNodataView() {
		mProgress.setVisibility(View.GONE);
		mText.setText(getStringByType());
		mText.setVisibility(View.VISIBLE);
	}

	protected void refreshListView(boolean addToTop, Result result) {

		try {
			MsgListRequest.MsgListResult msgListRes = (MsgListRequest.MsgListResult) result.getData();
			List<MsgItem> items = msgListRes.list;

			setMsgListRead(msgListRes.list);

			if (mDataArray.size() == 0 && (items == null || items.size() == 0)) {
				setNodataView();
			} else {
				mText.setVisibility(View.GONE);
			}

			preProcessData(items);
			if (!addToTop) {
				mDataArray.clear();
				mAdapter.clearItems();
				mAdapter.clearFooters();
			}
			mDataArray.addAll(items);
			postProcessData(mDataArray);
			mAdapter.addGroup(items, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();

			if (mDataArray.size() > 0) {
				setListStatus(ListStatus.STATE_IDLE);
			}

			if (isLoadMoreEnabled()) {
				if (items.size() < getBatchSize()) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			setNodataView();
			e.printStackTrace();
		}
	}

	@Override
	protected BaseHttpRequest.Callback getWebOperationCallback(final int page) {
		final BaseHttpRequest.Callback callback = super
				.getWebOperationCallback(page);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender,
					BaseHttpRequest.Result result) {
				if (page <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest sender,
					Exception exception) {
				callback.operationExecutedFailed(sender, exception);
			}
		};
	}

	@Override
	protected int getBatchSize() {
		return 20;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// 设置可以上拉刷新
		enablePullRefresh(true);

		// 延后加载列表数据
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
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
	protected BaseHttpRequest getLoadDataWebOperation(int start, int nNum) {
		UserInfo mCCUser = BloodApp.getInstance().getCCUser();
		return new MsgListRequest(mCCUser.Username,
				mMsgType, start, getWebOperationCallback(start));
	}

}
