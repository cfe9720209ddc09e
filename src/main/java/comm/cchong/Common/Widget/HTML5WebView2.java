package comm.cchong.Common.Widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView with HTML5WebView's settings (zoom, wide viewport, JavaScript, geolocation, DOM
 * storage) that, unlike HTML5WebView, is placed by its caller or layout.
 */
public class HTML5WebView2 extends WebView {
	public HTML5WebView2(Context context) {
		super(context);
		init();
	}

	public HTML5WebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		WebSettings s = getSettings();
		s.setBuiltInZoomControls(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);
		s.setGeolocationEnabled(true);
		s.setDomStorageEnabled(true);
	}
}
