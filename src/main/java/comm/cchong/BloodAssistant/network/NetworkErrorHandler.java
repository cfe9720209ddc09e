/*
 * Receives a context and status code and returns without acting on them.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;

public class NetworkErrorHandler
{
	public static void handleNetworkError(Context context, int statusCode)
	{
		// 目前不做全局处理
	}

}
