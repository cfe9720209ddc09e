/*
 * Fragment that overlays loading, error and empty states, using a progress view and a hint text,
 * and shows or hides itself through its fragment manager. Only the error state makes the whole
 * view clickable, and only when a RetryCallback has been set.
 */
package comm.cchong.Common.BaseFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

@ContentView(id = R.layout.loading_view)
public class CChongLoadingFragment extends G7Fragment {

	@ViewBinding(id = R.id.loading_progress)
	private View mLoadingProgress;
	@ViewBinding(id = R.id.loading_tip)
	private TextView mLoadingHint;
	
	private String mDefaultErrorHint;
	private String mDefaultEmptyHint;
	private RetryCallback mCallback;
	
	public interface RetryCallback {
	    public void onRetryClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default hints are read here, so the error and empty variants that use them rely on
		// onCreate having run.
		mDefaultErrorHint = getString(R.string.default_network_error);
		mDefaultEmptyHint = getString(R.string.no_content);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
    /**
     * commitAllowingStateLoss lets this run even after the activity has saved its state, at the
     * cost of the change being lost on restore.
     */
    public void show() {
    	getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }
    
    public void hide() {
    	getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }
	
    public void setCallback(RetryCallback cb) {
    	mCallback = cb;
    }
    
	public void showLoading() {
		showLoading("");
	}

	/**
	 * Clears any icon and click handler left by an error or empty state; getView must already
	 * exist.
	 */
	public void showLoading(String loadingHint) {
		show();
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingHint.setText(loadingHint);
		mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		getView().setOnClickListener(null);
	}
	
	public void showError() {
		showError(mDefaultErrorHint);
	}
	
	public void showError(int iconResId) {
		showError(mDefaultErrorHint, iconResId);
	}

	public void showError(String errorHint) {
		showError(errorHint, 0);
	}

	/**
	 * An icon id of 0 shows no icon. The click handler reads mCallback when it is clicked, so the
	 * callback set at that moment is the one called.
	 */
	public void showError(String errorHint, int iconResId) {
		show();
		mLoadingProgress.setVisibility(View.GONE);
		mLoadingHint.setText(errorHint);
		mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		if (mCallback != null) {
			getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.onRetryClicked();
				}
			});
		} else {
			getView().setOnClickListener(null);
		}
	}
	
	public void showEmpty(boolean vailed) {
		showEmpty(vailed, mDefaultEmptyHint, 0);
	}
	
	public void showEmpty(boolean vailed, int iconResId) {
		showEmpty(vailed, mDefaultEmptyHint, iconResId);
	}
	
	public void showEmpty(boolean vailed, String emptyHint) {
		showEmpty(vailed, emptyHint, 0);
	}

	/**
	 * When vailed is false the fragment is only hidden, and the texts stay as they were.
	 */
	public void showEmpty(boolean vailed, String emptyHint, int iconResId) {
		if (vailed) {
			show();
			mLoadingProgress.setVisibility(View.GONE);
			mLoadingHint.setText(emptyHint);
			mLoadingHint.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
			getView().setOnClickListener(null);
		} else {
			hide();
		}
	}
}
