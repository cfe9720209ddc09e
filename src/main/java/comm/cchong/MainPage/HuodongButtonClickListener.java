package comm.cchong.MainPage;

import android.view.View;

/**
 * The start button leaves the campaign page for the screen that opened it.
 */
class HuodongButtonClickListener implements View.OnClickListener {
	private final HuodongActivity mActivity;

	HuodongButtonClickListener(HuodongActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		mActivity.finish();
	}
}
