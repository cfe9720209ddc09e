/*
 * Fragment that shows one web page in an HTML5WebView2 with JavaScript and DOM storage on. Every
 * link the page navigates to opens in a new CommonWebViewActivity40 instead of loading in place.
 * The view is built and the URL loaded only once, on the first onCreateView.
 */
package comm.cchong.Common.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.HTML5WebView2;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Navigator.NV;

public class CommonWebViewFragment extends G7Fragment {

	/**
	 * Must be set before the view is first created; later changes do not reload the page.
	 */
	public String url = "";
	private HTML5WebView2 mWebView = null;

	public void setUrl(String u) {
		url = u;
	}

	private void initWebView() {
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// every clicked link opens in a separate web view activity
				NV.o(getActivity(), CommonWebViewActivity40.class, "z666", true, "z5", url);
				// Returning true stops the web view from loading the link itself.
				return true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The built view is cached in mContentView, so later calls return it unchanged and do not
		// load the URL again.
		if (mContentView == null) {
			RelativeLayout view = new RelativeLayout(getActivity());

			RelativeLayout container1 = new RelativeLayout(getActivity());
			container1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			RelativeLayout container2 = new RelativeLayout(getActivity());
			container2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			view.addView(container1);
			view.addView(container2);

			// The web view goes into the first of two full-size layers stacked in the root.
			createWebView();
			container1.addView(mWebView);

			mContentView = view;

			mWebView.loadUrl(url);
		}
		return mContentView;
	}

	private void createWebView() {
		mWebView = new HTML5WebView2(getActivity());
		initWebView();
	}
}
