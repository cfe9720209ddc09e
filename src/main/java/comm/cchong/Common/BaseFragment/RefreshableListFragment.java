/*
 * List fragment that switches between the list and a loading, error or empty view, using custom
 * views when they are set and one shared default view otherwise. Pull-to-refresh and load-more
 * events, and taps on the default error view, go to a RequestDataListener, which must be set
 * before any of them can fire. Callers report outcomes through setListStatus, which shows the
 * matching view, ends the list's refresh and load-more indicators, and notifies the
 * ListStatusListener.
 */
package comm.cchong.Common.BaseFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.RefreshableListView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.fragment_refreshable_listview_demo)
public class RefreshableListFragment extends CCCheckNetworkFragment implements RefreshableListView.OnRefreshListener {
	@ViewBinding(id = R.id.refreshable_listview_listview)
	private RefreshableListView mListView;

    private RequestDataListener mOnRequestDataListener;
    private ListStatusListener mOnStatusChangeListener;
    /**
     * Null until the first setListStatus call, so the first call always applies.
     */
    private ListStatus mStatus;
    
    @ViewBinding(id = R.id.refreshable_listview_layout_loading)
    private View mDefaultLoadingView;
    @ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
    private ProgressBar mProgressBar;
    @ViewBinding(id = R.id.refreshable_listview_imageview_error)
    private ImageView mErrorIcon;
    @ViewBinding(id = R.id.refreshable_listview_textview_tip)
    private TextView mTipView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    
    private int mErrorIconRes = R.drawable.fail_icon;
    private int mEmptyIconRes = R.drawable.empty_icon;
    
    /**
     * Custom views set before the view existed are held only in fields and are added to the root
     * here; views set later are added by replaceView instead.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);

        mListView.setOnRefreshListener(this);

        if (mEmptyView != null) {
        	((ViewGroup) view).addView(mEmptyView);
        }
        
        if (mErrorView != null) {
        	((ViewGroup) view).addView(mErrorView);
        }
        
        if (mLoadingView != null) {
        	((ViewGroup) view).addView(mLoadingView);
        }
    }

    public void setOnRequestDataListener(RequestDataListener l) {
        mOnRequestDataListener = l;
    }

    public void setOnStatusChangeListener(ListStatusListener l) {
    	mOnStatusChangeListener = l;
    }
    
    public RefreshableListView getListView() {
        return mListView;
    }

    @Override
    public void onRefresh() {
    	mOnRequestDataListener.onRequestRefresh();
    }
    
    @Override
    public void onLoadMore() {
    	mOnRequestDataListener.onRequestLoadMore();
    }

    public void enablePullRefresh(boolean enable) {
        getListView().setRefreshEnabled(enable);
    }

    public void enableLoadMore(boolean enable) {
        getListView().setLoadMoreEnabled(enable);
    }

    private void setTip(String tip) {
        if (mTipView != null) {
            mTipView.setText(tip);
        }
    }
   
    private void hideView(View v) {
    	if (v != null) {
    		v.setVisibility(View.GONE);
    	}
    }

    private void showView(View v) {
    	if (v != null) {
    		v.setVisibility(View.VISIBLE);
    	}
    }
    
    // the default view is dropped once loading, error and empty views are all custom
    private void removeDefaultView() {
    	// Nulling the fields keeps later calls from touching a detached view. The default view is
    	// never needed again, because each state falls back to it only when its own custom view is
    	// null; mErrorIcon is kept.
    	if (mLoadingView != null && mErrorView != null && mEmptyView != null && mDefaultLoadingView != null) {
    		ViewGroup parent = (ViewGroup) mDefaultLoadingView.getParent();
    		parent.removeView(mDefaultLoadingView);
    		mDefaultLoadingView = null;
    		mProgressBar = null;
    		mTipView = null;
    	}
    }
    
    /**
     * Removes the old view from its parent and, once the fragment view exists, adds the new one to
     * the root, which must be a RelativeLayout. Passing the same view does nothing. Before the
     * view exists the new view is only returned, for initView to add.
     */
    private View replaceView(View older, View newer) {
    	if (older != newer) {
    		if (older != null && older.getParent() != null) {
    			ViewGroup parent = (ViewGroup)older.getParent();
    			parent.removeView(older);
    		}
    		if (getView() != null) {
    			RelativeLayout rl = (RelativeLayout) getView();
    			rl.addView(newer);
    		}
    	}
    	return newer;
    }
    
    /**
     * Tapping the default error view switches to loading first, then asks the listener to refresh.
     */
    private View.OnClickListener mOnErrorViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setListStatus(ListStatus.STATE_LOADING);
			mOnRequestDataListener.onRequestRefresh();
		}
	};
    
    public void setListStatus(ListStatus status) {
    	setListStatus(status, null);
    }
    
    public void setListStatus(ListStatus status, int tipResId) {
    	setListStatus(status, getAppContext().getString(tipResId));
    }
    
    public void setListStatus(ListStatus status, String tip) {
    	// Repeating the current status changes no view and notifies no listener, but still ends
    	// load-more, so a second ERROR with a new tip keeps the old tip.
    	if (mStatus == status) {
    		getListView().onLoadMoreComplete();
    		return;
    	}
    	
    	mStatus = status;

        switch (mStatus) {
        // The default view stands in only when no custom empty view is set; it reuses the error
        // icon with the empty image and has no click handler.
        case STATE_EMPTY:
        	hideView(mListView);
        	hideView(mErrorView);
        	showView(mEmptyView);
        	hideView(mLoadingView);

        	if (mEmptyView == null) {
        		showView(mDefaultLoadingView);
        		showView(mErrorIcon);
        		mErrorIcon.setImageResource(mEmptyIconRes);
        		hideView(mProgressBar);
        		showView(mTipView);
        		setTip(tip);
        		mDefaultLoadingView.setOnClickListener(null);
        	} else {
        		hideView(mDefaultLoadingView);
        	}

            getListView().onRefreshComplete();
            getListView().onLoadMoreComplete();
            break;
            
        // Unlike the empty state, the default error view is tappable and retries.
        case STATE_ERROR:
        	hideView(mListView);
        	showView(mErrorView);
        	hideView(mEmptyView);
        	hideView(mLoadingView);

        	if (mErrorView == null) {
        		showView(mDefaultLoadingView);
        		hideView(mProgressBar);
        		showView(mErrorIcon);
        		mErrorIcon.setImageResource(mErrorIconRes);
        		showView(mTipView);
        		setTip(tip);
        		mDefaultLoadingView.setOnClickListener(mOnErrorViewClickListener);
        	} else {
        		hideView(mDefaultLoadingView);
        	}

        	getListView().onRefreshComplete();
        	getListView().onLoadMoreComplete();
        	break;
        	
        case STATE_IDLE:
        	showView(mListView);
        	hideView(mErrorView);
        	hideView(mEmptyView);
        	hideView(mLoadingView);
        	hideView(mDefaultLoadingView);

            getListView().onRefreshComplete();
            getListView().onLoadMoreComplete();
            break;
            
        // The default loading view shows the progress bar and hides the icon.
        case STATE_LOADING:
        	hideView(mListView);
        	hideView(mErrorView);
        	hideView(mEmptyView);
        	showView(mLoadingView);

        	if (mLoadingView == null) {
        		showView(mDefaultLoadingView);
        		showView(mProgressBar);
        		hideView(mErrorIcon);
        		showView(mTipView);
        		setTip(tip);
        		mDefaultLoadingView.setOnClickListener(null);
        	} else {
        		hideView(mDefaultLoadingView);
        	}

        	getListView().onRefreshComplete();
        	getListView().onLoadMoreComplete();
        	break;

        default:
        	break;
        }

        // Reached only on a real change, after the views are updated.
        if (mOnStatusChangeListener != null) {
        	mOnStatusChangeListener.onListStatusChange(mStatus, tip);
        }
    }
    
    public ListStatus getStatus() {
    	return mStatus;
    }
    
    /**
     * Takes effect the next time the status changes to the default error view, since the image is
     * set only on a change.
     */
    public void setErrorIconRes(int resId) {
    	mErrorIconRes = resId;
    }
    
    public void setEmptyIconRes(int resId) {
    	mEmptyIconRes = resId;
    }
    
	/**
	 * Inflated without a parent, so the root layout params from the resource are not applied;
	 * replaceView then adds it to the root.
	 */
	public void setLoadingView(int resId) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View loadingView = inflater.inflate(resId, null);
		setLoadingView(loadingView);
	}
	
    /**
     * Once the loading, error and empty views are all custom, the default view is removed.
     */
    public void setLoadingView(View loadingView) {
    	mLoadingView = replaceView(mLoadingView, loadingView);
    	removeDefaultView();
	}
    
	public void setErrorView(int resId) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View errorView = inflater.inflate(resId, null);
		setErrorView(errorView);
	}
	
	public void setErrorView(View errorView) {
		mErrorView = replaceView(mErrorView, errorView);
		removeDefaultView();
	}
	
	public void setEmptyView(View emptyView) {
		mEmptyView = replaceView(mEmptyView, emptyView);
		removeDefaultView();
	}

	public void setEmptyView(int resId) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View emptyView = inflater.inflate(resId, null);
		setEmptyView(emptyView);
	}
	
	public View getEmptyView() {
		return mEmptyView;
	}
}
