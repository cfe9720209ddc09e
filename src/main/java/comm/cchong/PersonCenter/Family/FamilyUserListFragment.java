/*
 * Loads the current user's family members with FamilyListOperation and shows them in a
 * pull-to-refresh list. initView starts the first load 100 ms later on the main thread. Every
 * successful reply goes through refreshListView, which replaces the list on a first load or
 * refresh, appends on a load-more, and also sets the empty-state text and the progress view.
 * Failures are passed to the superclass callback, so its error handling still applies.
 */
package comm.cchong.PersonCenter.Family;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_net_circle)
public class FamilyUserListFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.refreshable_no_data)
	private TextView mText;

    @ViewBinding(id = R.id.gendor_circle_whole_module_fl)
    private FrameLayout mWholeModuleView;

	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	private View mProgress;
	
	private View getFooterView(){
		return getActivity().getLayoutInflater().inflate(
				R.layout.cell_bbs_list_no_more, null);
	}
	
	@Override
	protected int getBatchSize() {
		// Page size that refreshListView uses to decide whether more pages exist; it only matters
		// while load-more is enabled.
		return 20;
	}
	
	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(FamilyMember.class,
				FamilyMemberViewHolder.class);
		return adapter;
	}

	@Override
	protected BaseHttpRequest getLoadDataWebOperation(int start_id, int count) {
		// count is not sent. start_id only reaches the callback, where it decides between refresh
		// and append.
		UserInfo account = BloodApp.getInstance().getCCUser();
		return new FamilyListOperation(account.Username, getWebOperationCallback(start_id));
	}
	
	@Override
	protected BaseHttpRequest.Callback getWebOperationCallback(final int page) {
		
        final BaseHttpRequest.Callback callback = super.getWebOperationCallback(page);
        
        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseHttpRequest request, final BaseHttpRequest.Result result) {
            	// A page of 0 or below means a first load or a refresh, so the list is replaced;
            	// any higher page appends.
            	if (page <= 0) {
                    refreshListView(false, result);
                } else {
                    refreshListView(true, result);
                }
			}
            @Override
            public void operationExecutedFailed(BaseHttpRequest request, Exception ex) {
            	callback.operationExecutedFailed(request, ex);
            }

        };
    }
	
	@Override
	protected void initView(View view) {
		super.initView(view);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.enablePullRefresh(true);

		// Posting to the main looper defers the first load until initView has returned.
		final Handler handler = new Handler(getActivity().getMainLooper());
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
		return false; // FamilyListOperation has no paging: a second load would append the same members
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}
	
	protected void refreshListView(boolean is_load_more, final BaseHttpRequest.Result result) {

		FamilyListOperation.FamilyListResult response = (FamilyListOperation.FamilyListResult) result.getData();
		List<FamilyMember> list = response.list != null ? response.list : new ArrayList<FamilyMember>();
		
		// The empty text appears when this reply has no members and the list would end up empty. A
		// refresh with 0 members shows it; a load-more with 0 new members but 5 already listed
		// hides it.
		if ((!is_load_more || mDataArray.size() == 0) && (list == null || list.size() == 0)) {
			// Only China users get this text set here; other users keep the text the layout
			// provides.
			if (BloodApp.getInstance().isChinaUser()) {
                mText.setText("还没有亲友，快添加亲友吧");
			}
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}

        mProgress.setVisibility(View.GONE);
        preProcessData(list);
		// A refresh clears both the backing array and the adapter's items and footers before the
		// new members are added.
		if (!is_load_more) {
			mDataArray.clear();
			
			mAdapter.clearItems();
			mAdapter.clearFooters();
		} 
		mDataArray.addAll(list);
		postProcessData(mDataArray);
		
		// The new members go in as one adapter group, so after a refresh the adapter holds exactly
		// this reply.
		mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
		mAdapter.notifyDataSetChanged();
		
		// The list is marked idle only when it holds at least one member.
		if (mDataArray.size() > 0) {
            setListStatus(ListStatus.STATE_IDLE);
        }

        if (isLoadMoreEnabled()) {
            // Skipped while load-more is off. If it were on, a reply of 12 members (fewer than 20)
            // would turn load-more off, and a full page of 20 would keep it on.
            if (list.size() < getBatchSize()) {
                enableLoadMore(false);
            } else {
            	enableLoadMore(true);
            }
        }

		mAdapter.notifyDataSetChanged();

	}
}
