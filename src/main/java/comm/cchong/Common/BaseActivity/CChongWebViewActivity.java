/*
 * Shows a page in a WebView with loading and error overlays. onContinueCreate resolves the URL
 * from the intent argument, prefixing the online host for relative paths and adding stat info for
 * two domains. It then configures the WebView, wires the error view to reload, and starts loading.
 * Page events feed setStatus, which toggles the overlays. shouldOverrideUrlLoading diverts special
 * URLs to video, image viewing, a JavaScript share call or an app-scheme intent. Subclasses can
 * hook alerts, page finish and URL building.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.network.ImageDownloadListener;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.FileLog;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.cache.ImageLoader;
import comm.cchong.Common.cache.ImageRequest;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

@ContentView(id = R.layout.activity_cc_common_webview)
public class CChongWebViewActivity extends CCSupportNetworkActivity
{
	@IntentArgs(key = "z5")
	protected String mUrl = "";

	@ViewBinding(id = R.id.common_webview_container)
	private RelativeLayout mContainer;

	@ViewBinding(id = R.id.common_webview)
	protected WebView mWebView;

	@ViewBinding(id = R.id.common_webview_error)
	private View mErrorView;

	@ViewBinding(id = R.id.common_webview_loading)
	private View mLoadingView;

	private ListStatus mStatus;

	protected WebViewClient mWebClient = new WebViewClient()
	{
		public void onPageFinished(WebView view, String url)
		{
			// onDestroy sets mWebView to null, and this callback can still arrive after that.
			if (mWebView != null)
			{
				// Keeps the error overlay visible if onReceivedError already ran for this load.
				if (mStatus != ListStatus.STATE_ERROR)
					setStatus(ListStatus.STATE_IDLE);

				// setWebViewSettings blocks network images until the page has finished; they are
				// unblocked here.
				mWebView.getSettings().setBlockNetworkImage(false);
				CChongWebViewActivity.this.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			setStatus(ListStatus.STATE_ERROR);
		}

		public boolean shouldOverrideUrlLoading(WebView view, final String url)
		{
			return CChongWebViewActivity.this.shouldOverrideUrlLoading(view, url);
		}
	};

	private boolean adapt2UrlScheme(String url)
	{
		try
		{
			Uri webUri = Uri.parse(url);
			Uri uri = Uri.parse(getString(R.string.url_scheme) + "://"
					+ getString(R.string.url_scheme_host) + webUri.getPath());

			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
			startActivity(it);
			return true;
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	private void appendUrl()
	{
		mUrl = buildWapUrl();

		if (!TextUtils.isEmpty(mUrl))
		{
			// A relative path such as "/page" is prefixed with the online host from ServerConfig.
			if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://"))
				mUrl = ServerConfig.getInstance(getApplicationContext()).onlineHost()
						+ mUrl;

			mUrl = appendDeviceInfoToUrl(mUrl);

			FileLog.debug("webview url: " + mUrl);
		}

	}

	private void createWebView()
	{
		mWebView.clearView();
		setWebViewSettings(mWebView.getSettings());
		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// If the subclass hook returns true, it has consumed the alert; otherwise the
				// default WebChromeClient handling applies.
				return CChongWebViewActivity.this.onJsAlert(view, url, message, result) ?
						true :super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.setHorizontalScrollBarEnabled(false);
	}

	private void hideView(View... views)
	{
		for (View view : views)
		{
			if (view != null)
				view.setVisibility(View.GONE);
		}
	}

	private View replaceView(View orig, View newview)
	{
		if (orig != newview)
		{
			if (orig != null)
			{
				// Remove the orig view and replace to new view
				((ViewGroup) orig.getParent()).addView(newview, 0);
				((ViewGroup) orig.getParent()).removeView(orig);
			}
		}

		return newview;
	}

	private void setErrorListener()
	{
		if (mErrorView != null)
		{
			mErrorView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					forceReload();
				}
			});
		}
	}

	private void setWebViewSettings(WebSettings mWebSettings)
	{
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setSaveFormData(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setBlockNetworkImage(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setUseWideViewPort(false);

		mWebSettings.setDomStorageEnabled(true);

	}

	private void showView(View... views)
	{
		for (View view : views)
		{
			if (view != null)
				view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Appends the stat info as a query parameter to urls of the own sites.
	 */
	protected String appendDeviceInfoToUrl(String url)
	{
		if (isHostOf(url, "site-one.example") || isHostOf(url, "site-two.example"))
		{
			if (url.contains("?"))
				url += "&" + ServerConfig.getInstance(this).getStatInfo();
			else
				url += "?" + ServerConfig.getInstance(this).getStatInfo();
		}

		return url;
	}

	private static boolean isHostOf(String url, String domain)
	{
		String host = Uri.parse(url).getHost();
		if (host == null)
			return false;
		host = host.toLowerCase(Locale.US);
		// Matches the domain itself or any subdomain; the leading dot stops "xsite-one.example"
		// from matching "site-one.example".
		return host.equals(domain) || host.endsWith("." + domain);
	}

	/**
	 * Subclasses may override this to build the URL; appendUrl still adds the host prefix and stat
	 * info afterwards.
	 */
	protected String buildWapUrl()
	{
		return mUrl;
	}

	protected void forceReload()
	{
		// The loading overlay is shown first and is cleared when onPageFinished sets the idle
		// state.
		setStatus(ListStatus.STATE_LOADING);
		mWebView.loadUrl(mUrl);
	}

	public View getErrorView()
	{
		return mErrorView;
	}

	public View getLoadingView()
	{
		return mLoadingView;
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		appendUrl();
		createWebView();
		setErrorListener();
		forceReload();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The WebView is destroyed after super and then set to null, so late client callbacks find
		// null.
		mWebView.destroy();
		mWebView = null;
	}

	protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return false ;
	}

	protected void onPageFinished(WebView view, String url) {

    }

    @Override
	public void onStop()
	{
		super.onStop();
		// Stops any pending load once the activity is no longer visible.
		mWebView.stopLoading();
	}

	public void setErrorView(int layoutId)
	{
		setErrorView(getLayoutInflater().inflate(layoutId, null));
	}

	public void setErrorView(View view)
	{
		mErrorView = replaceView(mErrorView, view);
		// A replacement error view needs the reload click listener attached again.
		setErrorListener();
	}

	public void setLoadingView(int layoutId)
	{
		setLoadingView(getLayoutInflater().inflate(layoutId, null));
	}

	public void setLoadingView(View view)
	{
		mLoadingView = replaceView(mLoadingView, view);
	}

	protected void setStatus(ListStatus status)
	{
		this.mStatus = status;

		// A status not listed here leaves both overlays as they are.
		switch (this.mStatus)
		{
		case STATE_LOADING:
			showView(mLoadingView);
			hideView(mErrorView);
			break;
		case STATE_ERROR:
			showView(mErrorView);
			hideView(mLoadingView);
			break;
		case STATE_IDLE:
			hideView(mErrorView, mLoadingView);
			break;
		}
	}

	protected boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// tel: links are consumed without being loaded in the WebView.
		if ((url.startsWith("tel:")))
		{
			return true;
		} 
		else if (Pattern.compile("cchong://DOMContentLoaded").matcher(url).find())
		{
			getLoadingFragment().hide();
		} else if (url.endsWith(".mp4"))
		{
			MarketUtils.openVideo(this, url);
		} else if (Pattern.compile("/api/news/share").matcher(url).find()) {
			// Runs the page's getShareContent and shows the result as a JavaScript alert, which
			// then arrives through the onJsAlert hook.
			view.loadUrl("javascript:alert(getShareContent())");
		} else if (Pattern.compile("/media/image").matcher(url).find()) {
			viewImage(url);
		} else if (!adapt2UrlScheme(url)) {
			return false;
		}

		// Every handled branch reaches this line and tells the WebView not to load the URL itself;
		// only a failed scheme redirect returns false.
		return true;
	}

	protected void viewImage(final String url) {
		// The dialog tagged "downloading" stays up until imageDownloaded dismisses it.
		showDialog("正在下载图片", "downloading");
		ImageDownloadListener imageListener = new ImageDownloadListener() {

			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public boolean confirmIsValid(String imageUrl) {
				return true;
			}

            @Override
            public void imageDownloaded(Bitmap bitmap, String imageUrl) {
				dismissDialog("downloading");
				if (bitmap != null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// Opens the cached copy in an image viewer when the file exists and is not
						// empty.
						File cachedFile = StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
						if (cachedFile != null && cachedFile.exists() && cachedFile.length() > 0) {
							intent.setDataAndType(Uri.fromFile(cachedFile), "image/*");
							startActivity(intent);
							return;
						}

					} catch (Exception ex) {

					}
				}

				// Reached when the bitmap is null, the cached file is missing or empty, or opening
				// it threw.
				MarketUtils.viewUri(CChongWebViewActivity.this, url);
			}

			@Override
			public void imageDownloadStarted(String imageUrl) {

            }
        };

		// The image load is posted to the main looper after 50 ms instead of running inline.
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ImageRequest request = new ImageRequest(url, false, true);

				ImageLoader.getInstance(CChongWebViewActivity.this).loadImage(imageListener, request, 0, -1, -1);
			}
		}, 50);
	}

}
