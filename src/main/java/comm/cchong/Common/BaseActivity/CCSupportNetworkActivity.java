/*
 * Adds a lazily created RequestSender that is destroyed with the activity, plus toast helpers for
 * failed requests.
 */
package comm.cchong.Common.BaseActivity;

import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@URLRegister
public abstract class CCSupportNetworkActivity extends CCSupportActivity {

    protected RequestSender scheduler;

    /**
     * The sender is created on the first call, and later calls return the same instance.
     */
    public RequestSender getScheduler() {
        if (scheduler == null) {
            scheduler = new RequestSender(this);
        }
        return scheduler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sender is destroyed only if it was ever created.
        if (scheduler != null) {
            scheduler.destroy();
        }
    }

    /**
     * 显示可用性提示信息
     */
    protected void showExceptionToast(Exception e) {
        showExceptionToast(e, getString(R.string.default_network_error));
    }

    protected void showExceptionToast(Exception exception, String defaultMsg) {
        // A null exception shows the given default text; otherwise the toast shows the exception's
        // toString, which is its class name plus message.
        if (exception == null) {
            showToast(defaultMsg);
        } else {
            showToast(exception.toString());
        }
    }
}
