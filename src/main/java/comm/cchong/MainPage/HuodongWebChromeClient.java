package comm.cchong.MainPage;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the campaign page: JavaScript dialogs work, and the page title becomes the
 * screen title when the opener gave none ("huodong_title").
 */
class HuodongWebChromeClient extends WebChromeClient {
	private final HuodongActivity mActivity;

	HuodongWebChromeClient(HuodongActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (TextUtils.isEmpty(mActivity.getIntent().getStringExtra("huodong_title")) && !TextUtils.isEmpty(title)) {
			mActivity.setTitle(title);
		}
	}
}
