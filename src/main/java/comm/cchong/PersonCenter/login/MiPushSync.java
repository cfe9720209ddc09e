/*
 * Reports the push registration id saved in preferences to the server, together with the current
 * user's name and the device id, through a SyncRegIdRequest handed to RequestSender.
 */
package comm.cchong.PersonCenter.login;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.userapi.SyncRegIdRequest;

public class MiPushSync {

	/**
	 * Sends nothing when the username or the saved regID is empty. regID defaults to "" when the
	 * preference is missing, so a device without a stored id is skipped.
	 */
	public static void trySyncMiRegID(Context context) {
		String username = BloodApp.getInstance().getCCUser().Username;
		String regID = PreferenceUtils.get(context, "regID","");
        final String device_id = DeviceInfo.getInstance(context).getDeviceId();

		if (!TextUtils.isEmpty(username)
				&& !TextUtils.isEmpty(regID)) {
            // Both callbacks have empty bodies, so neither success nor failure triggers any
            // further step here.
            ToastErrorListener syncRegIdListener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedFailed(BaseHttpRequest request, Exception ex) {
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result rs) {
                }
            };
            new RequestSender(context).sendOperation(new SyncRegIdRequest(username, regID, device_id, syncRegIdListener));
		}
	}
}
