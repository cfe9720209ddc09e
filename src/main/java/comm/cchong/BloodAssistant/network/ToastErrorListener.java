/*
 * Shows network failures as a short toast: the default network error text when no exception is
 * given, and the exception's text otherwise. Success is ignored.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.widget.Toast;

import comm.cchong.BloodAssistantPro.R;

public class ToastErrorListener implements BaseHttpRequest.Callback {

	private Context context;
	public ToastErrorListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void operationExecutedFailed(BaseHttpRequest req, Exception error) {
		if (error == null) {
			Toast.makeText(context,
					context.getString(R.string.default_network_error),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result ret) {

	}

}
