/*
 * On a tap, opens the activity's mImageURL in ViewPhotoActivity; does nothing while that URL is
 * empty.
 */
package comm.cchong.MainPage;

import android.text.TextUtils;
import android.view.View;

import comm.cchong.Common.BaseActivity.ViewPhotoActivity;
import comm.cchong.G7Annotation.Navigator.NV;

/**
 * A tap on the campaign image opens it full screen (zoomable).
 */
class HuodongImageClickListener implements View.OnClickListener {
	private final HuodongActivity mActivity;

	HuodongImageClickListener(HuodongActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// The URL is read when the tap happens, so a URL set after the listener was attached is
		// still used.
		if (!TextUtils.isEmpty(mActivity.mImageURL)) {
			NV.o(mActivity, ViewPhotoActivity.class, "j5", mActivity.mImageURL);
		}
	}
}
