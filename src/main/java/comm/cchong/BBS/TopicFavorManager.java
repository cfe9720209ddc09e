/*
 * Sends like and unlike requests for a topic and reports the outcome. One shared instance is
 * created with the context of the first getInstance call; contexts passed later are ignored.
 * toggleFavor builds a TopicFavorRequest and sends it with a new RequestSender. It then shows a
 * toast for the outcome and, on success, tells the registered listener how the count changed.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.widget.Toast;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;

public class TopicFavorManager {
	private static TopicFavorManager mTopicFavorManager = null;
	private Context mContext;
	private FavorSuccessListener successListener;
	private TopicFavorManager(Context context) {
		mContext = context;
	}
	
	public static TopicFavorManager getInstance(Context context) {
		if(mTopicFavorManager == null) {
			mTopicFavorManager = new TopicFavorManager(context);
		}
		return mTopicFavorManager;
	}
	public void setOnFavorSuccessListener(
			FavorSuccessListener successListener) {
		this.successListener = successListener;
	}

	/**
	 * A true isFavor sends 1 and reports +1 on success; false sends 0 and reports -1. A listener
	 * has to be set before a successful reply arrives, since it is called without a null check.
	 */
	public void toggleFavor(int topicId,boolean isFavor) {
		final int favorState = isFavor?1:0;
		TopicFavorRequest topRequest = new TopicFavorRequest(topicId,isFavor?1:0,new BaseHttpRequest.Callback() {
			
			@Override
			public void operationExecutedSuccess(BaseHttpRequest sender,
					BaseHttpRequest.Result result) {
				
				TopicFavorResult itemes = (TopicFavorResult) result.getData();
				// A reply flagged as failed shows the server's message and skips the listener.
				if(!itemes.isSuccess) {
					Toast.makeText(mContext, itemes.msg,Toast.LENGTH_SHORT).show();
					return;
				}
				if(favorState==1) {
					Toast.makeText(mContext, "\u70b9\u8d5e\u6210\u529f",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "\u53d6\u6d88\u8d5e\u6210\u529f",Toast.LENGTH_SHORT).show();
				}
				successListener.onTopicFavorSuccess((favorState==0)?-1:1);
			}
			
			@Override
			public void operationExecutedFailed(BaseHttpRequest sender,
					Exception e) {
				// On a network failure a fixed notice is shown and the listener is not called.
				Toast.makeText(mContext, "\u6682\u65f6\u65e0\u6cd5\u83b7\u53d6\u670d\u52a1",Toast.LENGTH_SHORT).show();
			}
		});
		RequestSender sender = new RequestSender(mContext);
		sender.sendOperation(topRequest);
	}
	
	public interface FavorSuccessListener {
		public void onTopicFavorSuccess(int favorchange);
	}
}
