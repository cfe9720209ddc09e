/*
 * Builds a GET query that sends the infoPostSupport action for the news item whose id was given to
 * the constructor. The outcome goes to the callback.
 */
package comm.cchong.BBS.News;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;

public class NewsSupportRequest extends GetRequest {
	private int mInfoId;
	public NewsSupportRequest(int info_id, BaseHttpRequest.Callback c) {
		super(c);
		mInfoId = info_id;
	}

	@Override
	public String buildUrlQuery() {
        return "http://www.bbs-api.example/api/"
                + "do_bbs.php?Action=infoPostSupport&info_id="+mInfoId;
	}

}
