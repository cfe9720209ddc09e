package comm.cchong.Common.Utility;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;

/**
 * Sharing to other apps, and the daily coin reward for a share ("shareCoin").
 */
public class SNSUtils {

	/** Coins paid for the first share of a day. */
	private static final String SHARE_COIN = "3";
	private static final String SHARE_COIN_KEY = "shareCoin";

	/** A share the caller prepared; run when the user confirms. */
	public interface ShareAction {
		void share();
	}

	/** Base of the share dialogs: keeps the activity that shows them and pays the share coin. */
	public static class SNSSimpleDialogFragment extends DialogFragment {
		protected FragmentActivity mActivity;

		public void setActivity(FragmentActivity activity) {
			mActivity = activity;
		}

		public void takeCoin() {
			cc_takeCoin(mActivity);
		}

		/**
		 * Pays the share coin to the signed-in user once a day: the server adds it, the user's
		 * coin count is updated and today's "shareCoin" row is written.
		 */
		public static void cc_takeCoin(final Activity activity) {
			final UserInfo user = BloodApp.getInstance().getCCUser();
			if (TextUtils.isEmpty(user.Username) || BodyCheckStore.hasDataByToday(activity, SHARE_COIN_KEY)) {
				return;
			}
			ToastErrorListener listener = new ToastErrorListener(activity) {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result ret) {
					AddCoinRequest.AddCoinResult result = (AddCoinRequest.AddCoinResult) ret.getData();
					if (!"success".equals(result.status)) {
						Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
						return;
					}
					AddCoinRequest.CoinToash_show(activity, result.add_coin);
					UserInfo current = BloodApp.getInstance().getCCUser();
					current.Coin = result.coin;
					BloodApp.getInstance().setCCUser(current);
					BodyCheckStore.writeData(activity, SHARE_COIN_KEY, "1");
				}
			};
			new RequestSender(activity).sendOperation(new AddCoinRequest(user.Username, user.Password, SHARE_COIN,
					user.Coin, SHARE_COIN_KEY, listener));
		}

		/** Sends the text to the chosen app's share activity, then pays the share coin. */
		public static void cc_onShareIconClick(Activity activity, String packageName, String activityName,
				String subject, String text, String title) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setClassName(packageName, activityName);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				activity.startActivity(intent);
				cc_takeCoin(activity);
			} catch (Exception e) {
				Toast.makeText(activity, activity.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
