/*
 * Gives network fragments one RequestSender, created on the first getScheduler call and destroyed
 * with the fragment; onDestroy skips it if it was never created.
 */
package comm.cchong.Common.BaseFragment;

import comm.cchong.BloodAssistant.network.RequestSender;

public class CCCheckNetworkFragment extends CCCheckFragment {

    protected RequestSender scheduler = null;

    public RequestSender getScheduler() {
        if (scheduler == null) {
            scheduler = new RequestSender(getActivity());
        }
        return scheduler;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scheduler != null) {
            scheduler.destroy();
        }
    }

}
