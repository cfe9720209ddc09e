/*
 * Reports coins a user earned to the service as an HTTP GET and maps the JSON reply onto
 * AddCoinResult. The constructor keeps the credentials and coin values as strings, buildUrlQuery
 * picks the Chinese or English endpoint from the app's language flag each time it runs, and
 * prepareResultObject supplies a fresh AddCoinResult as the result object. CoinToash_show is a
 * separate static helper that shows the gain as a long toast.
 */
package comm.cchong.PersonCenter.userapi;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class AddCoinRequest extends GetRequest {
	
	/**
	 * Each field is filled from the JSON key named in its JSONDict; coin starts at 0 before
	 * parsing.
	 */
	public class AddCoinResult extends JSONableObject
	{
		@JSONDict(key = "add_coin")
		public int add_coin; 				// 添加的血压币
		@JSONDict(key = "status")
		public String status;
		@JSONDict(key = "msg")
		public String msg; 					// 错误信息
		@JSONDict(key = "coin")
		public int coin = 0;				// 现有的血压币
	}


	private String mUsername;
	private String mPassword;
	private String mCoin;
	private String mCoinSum;
	private String mCoinTag;
	
	public AddCoinRequest(final String username, final String passwd, final String coin, final int coin_sum, final String coin_tag, final BaseHttpRequest.Callback callback) {
		super(callback);
		mUsername = username;
		mPassword = passwd;
		mCoin = coin;
		// Both are turned into strings once here: coin_sum 5 becomes "5", and a null coin_tag
		// becomes the text "null".
		mCoinSum = "" + coin_sum;
		mCoinTag = "" + coin_tag;
	}

	/**
	 * The message is the gain text, the count and the coin-unit text joined by spaces, so a count
	 * of 3 shows "<gain> 3 <coins>".
	 */
	public static void CoinToash_show(Context c, int coin_xxx) {
		Toast toast = Toast.makeText(c, c.getString(R.string.cc_coin_gain)+" "+coin_xxx+" "+c.getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG);
        // Text toasts of apps targeting API 30+ have no view to add the icon to.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout != null) {
            ImageView coinIcon = new ImageView(c);
            coinIcon.setImageResource(R.drawable.pedometer_gold_icon_light);
            // Index 0 puts the coin icon before the toast's text.
            toastLayout.addView(coinIcon, 0);
        }
        toast.show();	
	}
	
	@Override
	public String buildUrlQuery() {
		boolean isCn = BloodApp.getInstance().isLanguageCN();	
		// Only the username and password pass through Uri.encode; coin, coin_sum and coin_tag go
		// into the query as stored, so they must already be URL-safe.
		return isCn ? String.format(
						"http://www.app-service.example/api/do_coin.php?Action=add_coin&username=%s&password=%s&coin=%s&coin_sum=%s&coin_tag=%s",
						Uri.encode(mUsername), Uri.encode(mPassword), mCoin, mCoinSum, mCoinTag)
					: String.format(
						"http://www.app-service.example/api/do_default_en.php?Action=add_coin&username=%s&password=%s&coin=%s&coin_sum=%s&coin_tag=%s",
						Uri.encode(mUsername), Uri.encode(mPassword), mCoin, mCoinSum, mCoinTag);
	}

	@Override
	protected JSONableObject prepareResultObject() {
		return new AddCoinResult();
	}
	
}
