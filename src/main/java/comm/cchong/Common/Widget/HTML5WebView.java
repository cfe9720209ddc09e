/*
 * Sets up a WebView with zoom, wide viewport, JavaScript, DOM storage and geolocation, and
 * attaches it to a frame in its host Activity. Page fullscreen content, such as video, goes
 * through CustomWebChromeClient: onShowCustomView hides this view and shows the content in a
 * second container, and onHideCustomView reverses that. mCustomView is the shared state, non-null
 * only while such content is shown. inCustomView and hideCustomView let the Activity check for and
 * leave fullscreen. The back key moves through page history only when no fullscreen content is
 * shown. A listener, if set, is told after each measure pass.
 */
package comm.cchong.Common.Widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import comm.cchong.BloodAssistantPro.R;

/**
 * WebView that adds itself to the activity's web view frame and shows
 * fullscreen custom views (e.g. HTML5 video) in a separate container.
 */
@Deprecated
public class HTML5WebView extends WebView {

	/**
	 * Must be an Activity; init and onProgressChanged both cast it.
	 */
	private Context mContext;
	private CustomWebChromeClient mWebChromeClient;

	private FrameLayout mLayout;
	private OnMeasureListener mOnMeasureListener;

	/**
	 * Frame in the Activity that holds fullscreen page content; it is shown only while mCustomView
	 * is set.
	 */
	private FrameLayout mCustomViewContainer;
	/**
	 * Non-null exactly while fullscreen content is shown. It blocks a second show and makes the
	 * back key skip history navigation.
	 */
	private View mCustomView;
	private FrameLayout mContentView;
	/**
	 * Kept so the WebView can be told once the fullscreen content has been dismissed.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	public OnMeasureListener getOnMeasureListener() {
		return mOnMeasureListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		mContext = context;
		// The cast throws ClassCastException when the context is not an Activity.
		Activity activity = (Activity)mContext;

		mLayout = new FrameLayout(context);

		// Both frames must already be in the Activity's layout when this view is built; a missing
		// web_view frame makes the addView call below throw NullPointerException.
		mContentView = (FrameLayout)activity.findViewById(R.id.web_view);
		mCustomViewContainer = (FrameLayout)activity.findViewById(R.id.fullscreen_custom_content);

		// Configure the webview
		mWebChromeClient = new CustomWebChromeClient();
		this.setWebChromeClient(mWebChromeClient);

		WebSettings s = this.getSettings();
		s.setBuiltInZoomControls(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		s.setJavaScriptEnabled(true);

		// enable navigator.geolocation
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath("/data/data/html5webview/databases/");

		// enable Web Storage: localStorage, sessionStorage
		s.setDomStorageEnabled(true);

		// Attaches itself, so the view must not already have a parent; a view that already has one
		// makes addView throw IllegalStateException.
		mContentView.addView(this);
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With fullscreen content shown, or no history, the key falls through to default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomView == null && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Called after super so the listener sees this pass's measured size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mOnMeasureListener != null) {
			mOnMeasureListener.onMeasure(this);
		}
	}

	public void setOnMeasureListener(OnMeasureListener listener) {
		mOnMeasureListener = listener;
	}

	public interface OnMeasureListener {
		void onMeasure(HTML5WebView webView);
	}

	/**
	 * ChromeClient that captures events to enter/exit full screen.
	 */
	private class CustomWebChromeClient extends WebChromeClient {
		private View videoLoadingProgressView;// video loader spin
		private Bitmap defaultVideoPoster;// video poster

		/**
		 * Video poster, default display before playing the video.
		 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			if (defaultVideoPoster == null) {
				// Decoded on first request and cached for later calls.
				defaultVideoPoster = BitmapFactory.decodeResource(HTML5WebView.this.getResources(), R.drawable.default_video_poster);
			}
			return defaultVideoPoster;
		}

		/**
		 * Load a animation view before the video loads to notify user.
		 */
		@Override
		public View getVideoLoadingProgressView() {
			if (videoLoadingProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// Inflated without a parent because the WebView places it itself; it is cached
				// after the first call.
				videoLoadingProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return videoLoadingProgressView;
		}

		/**
		 * enable navigator.geolocation once the user allows it for the origin
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Copied into final locals so the dialog's anonymous listeners can use them.
			final String requestOrigin = origin;
			final GeolocationPermissions.Callback requestCallback = callback;
			new AlertDialog.Builder(mContext)
					.setMessage(requestOrigin + " would like to use your location.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The last argument false means the choice is not remembered, so the
							// origin is asked again on its next request.
							requestCallback.invoke(requestOrigin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestCallback.invoke(requestOrigin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing the dialog without a button counts as a refusal.
							requestCallback.invoke(requestOrigin, false, false);
						}
					})
					.show();
		}

		@Override
		public void onHideCustomView() {
			// Returns at once when nothing is in fullscreen, so a repeated hide does nothing.
			if (mCustomView == null)
				return;

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			// Tells the WebView the content is gone; this must run after the view has been removed
			// and the state cleared.
			mCustomViewCallback.onCustomViewHidden();

			HTML5WebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			((Activity)mContext).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// This view is hidden before the check, so it stays hidden while earlier content is
			// still shown.
			HTML5WebView.this.setVisibility(View.GONE);

			// if a view already exists then immediately terminate the new one
			if (mCustomView != null) {
				// Only one fullscreen view is kept; a new one is dismissed at once and the current
				// one stays.
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}
	}
}
