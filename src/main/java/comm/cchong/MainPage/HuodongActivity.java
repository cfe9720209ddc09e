/*
 * Shows a promotion screen that displays either a web page or a tappable image, plus a start
 * button, in one layout. Annotations bind the views and fill the string fields from intent extras
 * before onContinueCreate runs. That method then picks the mode from the web URL, and every
 * listener it attaches gets this activity.
 */
package comm.cchong.MainPage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.HTML5WebView2;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.activity_huodong)
public class HuodongActivity extends CCSupportNetworkActivity {
	@ViewBinding(id = R.id.webview)
	private HTML5WebView2 mWebView;

    @ViewBinding(id = R.id.image)
    private WebImageView mImage;

	@ViewBinding(id = R.id.startBtn)
	private View mBtn;

	@IntentArgs(key = "huodong_img")
	private String mImageImg = "";
    @IntentArgs(key = "huodong_imgURL")
    String mImageURL = "";

	@IntentArgs(key = "huodong_url")
	private String mWebURL = "";

	@IntentArgs(key = "huodong_title")
	private String mTitle = "";
	@Override
	protected void onContinueCreate(Bundle bundle) {
		super.onContinueCreate(bundle);
		// An empty or missing title keeps the activity's default title.
		if(!TextUtils.isEmpty(mTitle)){
			this.setTitle(mTitle);
		}
		// A web URL takes precedence over the image
		if (!TextUtils.isEmpty(mWebURL)) {
			mImage.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			// The chrome client is set before loadUrl so it is in place when the page starts
			// loading.
			mWebView.setWebChromeClient(new HuodongWebChromeClient(this));
			mWebView.loadUrl(mWebURL);
		} else {
			mWebView.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
            mImage.setImageURL(mImageURL, this);
            mImage.setOnClickListener(new HuodongImageClickListener(this));
		}

		// The button listener is attached in both modes.
		mBtn.setOnClickListener(new HuodongButtonClickListener(this));
	}
}
