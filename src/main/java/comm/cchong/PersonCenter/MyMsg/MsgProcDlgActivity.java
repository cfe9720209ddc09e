/*
 * Runs one server command whose URL arrives under intent key "z5" and shows the outcome.
 * onContinueCreate calls setWebCmd only on first creation, and setWebCmd sends a UrlQueryOperation
 * through RequestSender. Each callback shows a toast and finishes the activity. An empty url sends
 * nothing, and the activity stays open.
 */
package comm.cchong.PersonCenter.MyMsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Activities.G7Activity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.PersonCenter.login.UrlQueryOperation;

@ContentView(id = R.layout.activity_msg_proc)
public class MsgProcDlgActivity extends G7Activity {

	@IntentArgs(key = "z5")
	private String url = "";

	private void setWebCmd() {
		try {
			if (!TextUtils.isEmpty(url)) {
				Callback callback = new ToastErrorListener(this) {
					@Override
					public void operationExecutedFailed(BaseHttpRequest sender, Exception exception) {
						try {
							if (exception == null) {
								Toast.makeText(MsgProcDlgActivity.this, MsgProcDlgActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(MsgProcDlgActivity.this, exception.toString(), Toast.LENGTH_SHORT).show();
							}

							MsgProcDlgActivity.this.finish();
						} catch (Exception e) {
							MsgProcDlgActivity.this.finish();
							e.printStackTrace();
						}
					}

					@Override
					public void operationExecutedSuccess(BaseHttpRequest sender, Result obj) {
						try {
							UrlQueryOperation.QueryResult result = (UrlQueryOperation.QueryResult) obj.getData();
							Toast.makeText(MsgProcDlgActivity.this, result.msg, Toast.LENGTH_LONG).show();
							MsgProcDlgActivity.this.finish();
						} catch (Exception e) {
							MsgProcDlgActivity.this.finish();
							e.printStackTrace();
						}
					}
				};

				UrlQueryOperation operation = new UrlQueryOperation(url, callback);
				new RequestSender(this).sendOperation(operation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		// Skipping this when state is restored keeps a recreated activity from sending the command
		// a second time.
		if (savedInstanceState == null) setWebCmd();
	}
}
