/*
 * Shows one web page in an HTML5WebView and adds action-bar navigation, an optional share button
 * and special handling for links the page opens. onContinueCreate builds the WebView, shows the
 * loading indicator and loads buildWapUrl(). Each navigation goes through
 * shouldOverrideUrlLoading, which opens videos, offers APK downloads, or rewrites the link into
 * the app's own URL scheme and launches it. onPageFinished on the client hides the loading
 * indicator, lifts the image block and refreshes the title bar. The lifecycle overrides forward to
 * the WebView, and onDestroy nulls it, which the page-finished callback checks; subclasses hook in
 * through the protected no-op methods.
 */
package comm.cchong.Common.BaseActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import comm.cchong.BloodAssistant.network.ImageDownloadListener;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.View.ActionBarHelper;
import comm.cchong.Common.Widget.HTML5WebView;
import comm.cchong.Common.cache.ImageLoader;
import comm.cchong.Common.cache.ImageRequest;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.PersonCenter.Share.ShareHelper;

import java.io.File;
import java.util.regex.Pattern;

@ContentView(id = R.layout.activity_common_web_view_40)
@URLRegister(url = "cchong://utility/common_web/")
public class CommonWebViewActivity40 extends CCSupportNetworkActivity {

    @IntentArgs(key = "z5")
    protected String mUrl = "";

    @IntentArgs(key = "z6")
    protected String mTitle = "";

    @IntentArgs(key = "z666")
    protected boolean mbShare = false;

    /**
     * Images start blocked and are unblocked in onPageFinished, so text renders before network
     * images load.
     */
    @IntentArgs(key = "block_image")
    protected boolean mBlockImage = true;

    protected HTML5WebView mWebView;

    protected WebViewClient mWebClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // onDestroy sets mWebView to null, and a late callback must not touch the destroyed
            // view.
            if (mWebView == null) {
				// Activity might be destroyed, so do nothing.
				return;
			}

            setTitleBar();

            getLoadingFragment().hide();
            // Resume the picture
            mWebView.getSettings().setBlockNetworkImage(false);

            // The client delegates here so subclasses can react to a finished page without
            // replacing the client.
            CommonWebViewActivity40.this.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView webView, int errorCode, String description, String failingUrl) {
            getLoadingFragment().hide();
        };

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true means the app handled the URL and the WebView will not load it; false
            // lets the WebView load it.
            return CommonWebViewActivity40.this.shouldOverrideUrlLoading(view, url);

        };
    };

    /**
     * Subclasses may override this to decorate the URL, for example with appendDeviceInfoToUrl;
     * the default loads mUrl unchanged.
     */
    protected String buildWapUrl() {
        return mUrl;
    }

    private boolean adapt2UrlScheme(String path) {

        try {
            Uri uri = Uri.parse(path);

            path = getString(R.string.url_scheme) + "://" + getString(R.string.url_scheme_host) + uri.getPath();
            // The query is appended only when present, so a URL without one gets no trailing "?".
            if (!TextUtils.isEmpty(uri.getQuery())) {
                path += "?" + uri.getQuery();
            }

            uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Checks run in order: the DOMContentLoaded marker, then .mp4, then .apk, then the scheme
     * rewrite. Because the rewrite is tried for every other URL, an http URL is left to the
     * WebView only when launching the rewritten intent throws. A non-http URL is then offered to
     * the system, and its failure is ignored but still counted as handled.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, final String url) {
        boolean handled = true;

        // The page can signal that its DOM is ready through this marker URL, which hides the
        // loading indicator before onPageFinished does.
        if (Pattern.compile("cchong://DOMContentLoaded").matcher(url).find()) {
            getLoadingFragment().hide();
        } else if (url.endsWith(".mp4")) {
            MarketUtils.openVideo(this, url);
        } else if (url.endsWith(".apk")) {
            AlertDialogFragment fragment = new AlertDialogFragment();
            showDialog(fragment.setTitle("Download File...").setMessage(url).setButtons("Download", "Cancel")
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Button index 0 is the first button, "Download"; "Cancel" only closes
                            // the dialog.
                            if (which == 0) {
                                MarketUtils.downloadApkFileFast(CommonWebViewActivity40.this, url);
                            }
                        }

                    }), "");

        } else if (!adapt2UrlScheme(url)) {
            if (!url.startsWith("http")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }

            } else {
                handled = false;
            }
        }

        return handled;
    }

    private void createWebView() {
        mWebView = new HTML5WebView(this);
        mWebView.clearView();
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Takes the block_image intent argument, which is true unless the caller passes false.
        mWebView.getSettings().setBlockNetworkImage(mBlockImage);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(false);

        mWebView.setWebViewClient(mWebClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A subclass that returns true has shown the alert itself; otherwise the default
                // WebChromeClient behaviour applies.
                return CommonWebViewActivity40.this.onJsAlert(view, url, message, result) ? true : super.onJsAlert(view, url, message,
                        result);
            }
        });

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
    }

    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
    
    public static class WebShareInfo extends JSONableObject {

        @JSONDict(key = "content")
        public String mContent;

        @JSONDict(key = "type")
        public String mType;

        @JSONDict(key = "title")
        public String mTitle;

        @JSONDict(key = "url")
        public String mUrl;

        @JSONDict(key = "image")
        public String mImageUrl;

    }

    /**
     * Adds the stat info from ServerConfig only to URLs containing the given host substring, using
     * "&" when a query already exists and "?" otherwise. For example, "…/p" becomes "…/p?<stat>"
     * and "…/p?a=1" becomes "…/p?a=1&<stat>".
     */
    protected String appendDeviceInfoToUrl(String url) {
        if (url.contains("healthapp.example")) {

            if (url.contains("?")) {
                url += "&" + ServerConfig.getInstance(this).getStatInfo();
            } else {
                url += "?" + ServerConfig.getInstance(this).getStatInfo();
            }
        }
        return url;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        ActionBarHelper actionBarHelper = getCCSupportActionBar();
        actionBarHelper.showBackBtn(false);

        setTitle(mTitle);

        // The separator is shown only when a title exists to separate from the buttons.
        if (!TextUtils.isEmpty(mTitle)) {
            actionBarHelper.mViewSeparator.setVisibility(View.VISIBLE);
        }
        actionBarHelper.mBackBtn.setVisibility(View.VISIBLE);
        // Close starts hidden because no history exists yet; setTitleBar shows it after
        // navigation.
        actionBarHelper.mClseBtn.setVisibility(View.GONE);

        actionBarHelper.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the page history first and leaves the activity only when
                // there is nothing left to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        actionBarHelper.mClseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mbShare) {
            getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                   gotoShareApp();
                }
            });
        }

        // The WebView must exist before loadUrl, and the loading indicator shown here is hidden by
        // onPageFinished, onReceivedError or the DOMContentLoaded marker.
        createWebView();
        getLoadingFragment().showLoading();
        mWebView.loadUrl(buildWapUrl());
    }

	protected void gotoShareApp() {
		// Reads the live title and URL, so the share reflects the page currently shown rather than
		// the mTitle and mUrl passed in.
		String title = mWebView.getTitle();
		String url = mWebView.getUrl();
		
		String msg_content = title + " #health @ExampleHealth\n";
		ShareHelper.initDlgWithURL_IMG(CommonWebViewActivity40.this, "分享页面", title + "  #体检宝-用手机测血压视力心率情绪#",
				title, url,
			getResources().getString(R.string.cc_share_default_image),
			getString(R.string.share),
			title,
			msg_content,
			url);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any in-flight load while the activity is not visible.
        mWebView.stopLoading();
    }

    protected void onPageFinished(WebView webView, String url) {

    }

    /**
     * Shows a progress dialog tagged "downloading" and starts the load 50 ms later on the main
     * looper. When the bitmap arrives, it opens the cached file in an image viewer if that file
     * exists and is not empty. If the bitmap is null, the file is missing or empty, or the intent
     * throws, it falls back to MarketUtils.viewUri with the original URL.
     */
    protected void viewImage(final String url) {
        showDialog("正在下载图片", "downloading");
        final ImageDownloadListener listener = new ImageDownloadListener() {

            @Override
            public boolean confirmIsValid(String imageUrl) {
                return true;
            }

            @Override
            public void imageDownloadStarted(String imageUrl) {

            }

            @Override
            public void imageDownloaded(Bitmap bitmap, String imageUrl) {
                dismissDialog("downloading");
                if (bitmap != null) {
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        // The file is looked up by the name ServerConfig derives from the page
                        // URL, not from imageUrl.
                        File file = StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
                        if (file != null && file.exists() && file.length() > 0) {
                            intent.setDataAndType(Uri.fromFile(file), "image/*");
                            startActivity(intent);
                            return;
                        }

                    } catch (Exception e) {

                    }
                }
                MarketUtils.viewUri(CommonWebViewActivity40.this, url);
            }

            @Override
            public boolean isValid() {
                return true;
            }

        };
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                ImageRequest ir = new ImageRequest(url, false, true);
                ImageLoader.getInstance(CommonWebViewActivity40.this).loadImage(listener, ir, 0, -1, -1);

            }
        }, 50);

    }

    protected void setTitleBar() {

        ActionBarHelper actionBarHelper = getCCSupportActionBar();
        actionBarHelper.showBackBtn(false);

        if (!TextUtils.isEmpty(mTitle)) {
            actionBarHelper.mViewSeparator.setVisibility(View.VISIBLE);
        }
        actionBarHelper.mBackBtn.setVisibility(View.VISIBLE);

        // Close is offered only once there is history, because back then navigates within the page
        // instead of leaving.
        if (mWebView.canGoBack()) {
            actionBarHelper.mClseBtn.setVisibility(View.VISIBLE);
        } else {
            actionBarHelper.mClseBtn.setVisibility(View.GONE);
        }

    }
}
