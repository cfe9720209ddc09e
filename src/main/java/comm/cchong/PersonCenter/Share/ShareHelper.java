/*
 * Builds share choices for plain-text promotion from a CCSupportNetworkActivity. checkAndShare
 * runs an already-built ShareAction. initDlg and initDlgWithURL_IMG append store listing lines to
 * the text, query every activity that handles a text/plain ACTION_SEND, and hand both to a
 * CChongShareDialogEn shown under the tag "DAUshare". initLayout fills twenty icon slots in the
 * activity's own layout instead. The three builders act only when BloodApp reports isUseSBShare()
 * as false.
 */
package comm.cchong.PersonCenter.Share;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Utility.SNSUtils.ShareAction;

import java.util.List;

public class ShareHelper {


	public static void checkAndShare(CCSupportNetworkActivity activity,
			ShareAction action) {
		// A null action means nothing could be prepared, so only the share-failed toast appears.
		if (action == null) {
			Toast.makeText(activity, activity.getString(R.string.share_failed),
					Toast.LENGTH_SHORT).show();
		} else {
			action.share();
			// Reached only after share() returns normally; an exception from share() skips it and
			// goes to the caller.
			CChongShareDialog.cc_takeCoin(activity);
		}
	}


	/**
	 * Builds the share dialog only when isUseSBShare() is false; otherwise nothing is shown. Any
	 * exception shows a share-failed toast instead of the dialog. tag, title and
	 * caption are not read.
	 */
	public static void initDlg(CCSupportNetworkActivity activity, String tag,
			String title, String caption, String dialog_title,
			String dialog_text, String tag2) {
		try {
			if (!BloodApp.getInstance().isUseSBShare()) {
				// The store lines are appended straight onto tag2 with no separator, so tag2 must
				// end with its own line break for them to start a new line; a null tag2 becomes
				// the text "null".
				tag2 += "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant";
				tag2 += "\n";
				tag2 += "App Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827";

				CChongShareDialogEn d = new CChongShareDialogEn();
				d.setData(activity);
				d.setDauInfo(dialog_title, dialog_text, tag2);

				// 分享给好友 功能
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				List<ResolveInfo> resInfo = activity.getPackageManager()
						.queryIntentActivities(shareIntent, 0);

				// The query uses flags 0, and the full list goes to the dialog unfiltered.
				d.setResolveData(resInfo);
				activity.showDialog(d, "DAUshare");

			}
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.share_failed),
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void initDlgWithURL_IMG(CCSupportNetworkActivity activity,
			String dialog_title, String tag2, String dialog_text,
			String url, String img, String shareTitle, String shareText,
			String appendText, String shareUrl) {
		try {
			if (!BloodApp.getInstance().isUseSBShare()) {
				// dialog_title, tag2, dialog_text, url and img are unused; for example, appendText
				// "Hi " and shareUrl u give "Hi Link: u", a newline, then the store lines.
				appendText += "Link: " + shareUrl + "\n";

				appendText += "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant";
				appendText += "\n";
				appendText += "App Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827";
				CChongShareDialogEn d = new CChongShareDialogEn();
				d.setData(activity);
				d.setDauInfo(shareTitle, shareText, appendText);

				// 分享给好友 功能
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				List<ResolveInfo> resInfo = activity.getPackageManager()
						.queryIntentActivities(shareIntent, 0);

				d.setResolveData(resInfo);
				activity.showDialog(d, "DAUshare");
			}
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.share_failed),
					Toast.LENGTH_SHORT).show();
		}
	}


	public static void initLayout(final CCSupportNetworkActivity activity,
			String dialog_title, String tag2, String dialog_subject,
			String dialog_text) {

		try {
			// This fills views in the current activity, so its layout must hold both button groups
			// and all twenty share image ids, or findViewById returns null and the catch swallows
			// the failure.
			if (!BloodApp.getInstance().isUseSBShare()) {
				activity.findViewById(R.id.dialog_dau_choice_buttons_google)
						.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.dialog_dau_choice_buttons_rpc)
						.setVisibility(View.GONE);
				dialog_text += "Google Play: http://play.google.com/store/apps/details?id=comm.cchong.BloodAssistant";
				dialog_text += "\n";
				// 分享给好友 功能
				dialog_text += "App Store: http://itunes.apple.com/us/app/icare-health-monitor-mobile/id1062204827";

				final String txt = dialog_text;
				final String title = activity.getString(R.string.share);
				final String subject = dialog_subject;
				final int[] arr = { R.id.dialog_dau_share_img_1,
						R.id.dialog_dau_share_img_2,
						R.id.dialog_dau_share_img_3,
						R.id.dialog_dau_share_img_4,
						R.id.dialog_dau_share_img_5,
						R.id.dialog_dau_share_img_6,
						R.id.dialog_dau_share_img_7,
						R.id.dialog_dau_share_img_8,
						R.id.dialog_dau_share_img_9,
						R.id.dialog_dau_share_img_10,
						R.id.dialog_dau_share_img_11,
						R.id.dialog_dau_share_img_12,
						R.id.dialog_dau_share_img_13,
						R.id.dialog_dau_share_img_14,
						R.id.dialog_dau_share_img_15,
						R.id.dialog_dau_share_img_16,
						R.id.dialog_dau_share_img_17,
						R.id.dialog_dau_share_img_18,
						R.id.dialog_dau_share_img_19,
						R.id.dialog_dau_share_img_20, };
				// All slots are hidden first so slots beyond the resolved activities stay hidden.
				for (int i = 0; i < arr.length; i++) {
					activity.findViewById(arr[i]).setVisibility(View.GONE);
				}

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				final List<ResolveInfo> resInfo = CChongShareDialogEn
						.getkeyLenth(
								activity.getPackageManager()
										.queryIntentActivities(shareIntent, 0),
								20);

				for (int i = 0; i < resInfo.size(); i++) {
					final ResolveInfo info = resInfo.get(i);

					if (info == null) {
						break;
					}

					ImageView share_img = (ImageView) activity
							.findViewById(arr[i]);

					share_img.setVisibility(View.VISIBLE);
					share_img.setImageDrawable(info.activityInfo
							.loadIcon(activity.getPackageManager()));
					share_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each listener captures its own info, so a slot launches the activity
							// whose icon it shows.
							CChongShareDialogEn.cc_onShareIconClick(activity,
									info.activityInfo.packageName,
									info.activityInfo.name, subject, txt, title);
						}
					});
				}
			}
			// Runs whatever isUseSBShare() returns, clearing the coin label once today's
			// "shareCoin" record exists; the empty catch leaves the layout as far as it got, with
			// no toast.
			TextView coin_textView = (TextView) activity
					.findViewById(R.id.dialog_add_coin_number);
			if (BodyCheckStore.hasDataByToday(activity, "shareCoin")) {
				coin_textView.setText("");
			}
		} catch (Exception e) {
		}
	}
}
