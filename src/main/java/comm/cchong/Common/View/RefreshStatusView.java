/*
 * Does the same list/panel switching as ListStatusView for a RefreshableListView, reusing its
 * LoadStatus and RetryListener. It adds a failure view that is visible only in the ERROR state.
 * The constructors also attach an optional pull-refresh listener to the list, and the two-argument
 * forms pass null for it. getStatus exposes the current state, and the panel's retry click checks
 * that state.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.RefreshableListView;

@Deprecated
public class RefreshStatusView {
	private RefreshableListView listView;
	private View emptyView;
	private ProgressBar progressBar;
	private TextView tipView;
	/**
	 * Visible only for ERROR; every other state hides it, IDLE included.
	 */
	private View failView; 
	
	private ListStatusView.LoadStatus status = ListStatusView.LoadStatus.IDLE;
	private ListStatusView.RetryListener listener;

	/**
	 * Delegates with no refresh listener.
	 */
	public RefreshStatusView(Activity container, ListStatusView.RetryListener listener) {
		this(container, listener, null);
	}

	/**
	 * The view with id list_view must be a RefreshableListView, or the cast fails.
	 */
	public RefreshStatusView(Activity container, ListStatusView.RetryListener listener, RefreshableListView.OnRefreshListener refreshListener) {
		listView = (RefreshableListView)container.findViewById(R.id.list_view);
		listView.setOnRefreshListener(refreshListener);
		emptyView = container.findViewById(R.id.empty_view);
		progressBar = (ProgressBar) container.findViewById(R.id.loading_progress);
		tipView = (TextView) container.findViewById(R.id.loading_tip);
		failView = container.findViewById(R.id.loading_fail);
		this.listener = listener;
		
		// Retry fires only while the status is ERROR, so taps on a panel shown for EMPTY or
		// LOADING are ignored.
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// if is loading error, click to retry loading list
				if (status == ListStatusView.LoadStatus.ERROR) {
					if (listener != null) {
						listener.retryLoadingList();
					}
				}
			}

		});
	}

	public RefreshStatusView(View container, ListStatusView.RetryListener listener) {
		this(container, listener, null);
	}
	
	public RefreshStatusView(View container, ListStatusView.RetryListener listener, RefreshableListView.OnRefreshListener refreshListener) {
		listView = (RefreshableListView)container.findViewById(R.id.list_view);
		listView.setOnRefreshListener(refreshListener);
		emptyView = container.findViewById(R.id.empty_view);
		progressBar = (ProgressBar) container.findViewById(R.id.loading_progress);
		tipView = (TextView) container.findViewById(R.id.loading_tip);
		failView = container.findViewById(R.id.loading_fail);
		this.listener = listener;
		
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// if is loading error, click to retry loading list
				if (status == ListStatusView.LoadStatus.ERROR) {
					if (listener != null) {
						listener.retryLoadingList();
					}
				}
			}

		});
	}

	public RefreshableListView getListView() {
		return listView;
	}

	/**
	 * Returns the last state given to setStatus, which is IDLE before the first call.
	 */
	public ListStatusView.LoadStatus getStatus() {
		return status;
	}
	
	public void setStatus(ListStatusView.LoadStatus newStatus) {
		setStatus(newStatus, null);
	}

	public void setStatus(ListStatusView.LoadStatus newStatus, int textId) {
		setStatus(newStatus, listView.getContext().getString(textId));
	}

	/**
	 * For example, setStatus(ERROR, text) hides the list and progress bar and shows the panel, the
	 * failure view and the tip. A later setStatus(IDLE) shows only the list and hides the panel
	 * and the failure view, leaving the tip and progress bar as they were. Through the
	 * one-argument overload, each non-IDLE state clears the tip with null text.
	 */
	public void setStatus(ListStatusView.LoadStatus newStatus, String text) {
		status = newStatus;

		if (newStatus == ListStatusView.LoadStatus.IDLE) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
		} else if (newStatus == ListStatusView.LoadStatus.EMPTY) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			failView.setVisibility(View.GONE);
			tipView.setText(text);
		} else if (newStatus == ListStatusView.LoadStatus.LOADING) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
			tipView.setText(text);
		} else if (newStatus == ListStatusView.LoadStatus.ERROR) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
			tipView.setText(text);
		} else if (newStatus == ListStatusView.LoadStatus.REFRESH) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			failView.setVisibility(View.GONE);
			tipView.setText(text);
		}
	}
}
