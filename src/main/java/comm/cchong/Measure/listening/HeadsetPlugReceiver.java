/*
 * Forwards headset plug broadcasts to a Handler supplied from outside, inverting the "state" extra
 * into Message.what. setSendHandler must be called before a broadcast arrives, because onReceive
 * sends to sendHandler directly.
 */
package comm.cchong.Measure.listening;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 类说明   关于耳机插入状态的广播
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	private static final String TAG = "HeadsetPlugReceiver";   
	Handler sendHandler ;
	
	public Handler getSendHandler()
	{
		return sendHandler ;
	}
	
	public void setSendHandler(Handler sendHandler)
	{
		this.sendHandler = sendHandler ;
	}
	
	@Override  
	public void onReceive(Context context, Intent intent) {   
		// Broadcasts without a "state" extra are ignored, and a state other than 0 or 1 sends
		// nothing either.
		if(intent.hasExtra("state"))   
		{   
			// state 0：耳机拔出，发送 1；state 1：耳机插入，发送 0
			if(intent.getIntExtra("state", 0)==0)   
			{
				Message msg = new Message() ;
				msg.what = 1 ;
				sendHandler.sendMessage(msg) ;
			}   
			else if(intent.getIntExtra("state", 0)==1)   
			{
				Message msg = new Message() ;
				msg.what = 0 ;
				sendHandler.sendMessage(msg) ;
			}   
		}   
	}   
}
