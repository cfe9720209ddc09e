/*
 * Switches a screen between its list and an empty/loading panel according to a LoadStatus, with a
 * tip text and a progress bar in the panel. The views are found by fixed ids in the given activity
 * or view. A click on the panel asks the RetryListener to reload, but only while the status is
 * ERROR.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

@Deprecated
public class ListStatusView {
	public interface RetryListener {
		public void retryLoadingList();
	}

	public enum LoadStatus {
		IDLE, LOADING, ERROR, EMPTY, REFRESH
	};

	private ListView listView;
	private View emptyView;
	private ProgressBar progressBar;
	private TextView tipView;

	/**
	 * Read by the panel's click handler at click time, so retry follows whatever state setStatus
	 * last stored.
	 */
	private LoadStatus status = LoadStatus.IDLE;
	private ListStatusView.RetryListener listener;

	/**
	 * Both constructors do the same lookups; the click handler captures the listener parameter,
	 * which holds the same value as the field.
	 */
	public ListStatusView(Activity container, ListStatusView.RetryListener listener) {
		listView = (ListView) container.findViewById(R.id.list_view);
		emptyView = container.findViewById(R.id.empty_view);
		progressBar = (ProgressBar) container.findViewById(R.id.loading_progress);
		tipView = (TextView) container.findViewById(R.id.loading_tip);
		this.listener = listener;

		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// if is loading error, click to retry loading list
				if (status == LoadStatus.ERROR) {
					if (listener != null) {
						listener.retryLoadingList();
					}
				}
			}

		});
	}

	public ListStatusView(View container, ListStatusView.RetryListener listener) {
		listView = (ListView) container.findViewById(R.id.list_view);
		emptyView = container.findViewById(R.id.empty_view);
		progressBar = (ProgressBar) container.findViewById(R.id.loading_progress);
		tipView = (TextView) container.findViewById(R.id.loading_tip);
		this.listener = listener;

		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// if is loading error, click to retry loading list
				if (status == LoadStatus.ERROR) {
					if (listener != null) {
						listener.retryLoadingList();
					}
				}
			}

		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setStatus(LoadStatus newStatus) {
		setStatus(newStatus, null);
	}

	/**
	 * Resolves the string through the list view's context.
	 */
	public void setStatus(LoadStatus newStatus, int textId) {
		setStatus(newStatus, listView.getContext().getString(textId));
	}

	/**
	 * The status is stored before the views change, so a click after this call sees the new state.
	 * IDLE shows the list and hides the panel without touching the progress bar or tip. Each of
	 * the other four states sets the tip, and the null text passed by the one-argument overload
	 * clears it. REFRESH keeps the list visible while also showing the progress bar.
	 */
	public void setStatus(LoadStatus newStatus, String text) {
		status = newStatus;

		if (newStatus == LoadStatus.IDLE) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else if (newStatus == LoadStatus.EMPTY) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setText(text);
		} else if (newStatus == LoadStatus.LOADING) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			tipView.setText(text);
		} else if (newStatus == LoadStatus.ERROR) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipView.setText(text);
		} else if (newStatus == LoadStatus.REFRESH) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipView.setText(text);
		}
	}

	/**
	 * Shows or hides the list and the panel together, without changing the stored status.
	 */
	public void setVisibility(boolean show) {
		if (show) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}
}
