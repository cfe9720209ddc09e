package comm.cchong.BloodAssistant.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the looper of a context (its main thread unless another looper is given), so it
 * can be made from any thread.
 */
public class ContextHandler extends Handler {

	public ContextHandler(Context context) {
		this(context, context.getMainLooper());
	}

	public ContextHandler(Context context, Looper looper) {
		super(looper);
	}
}
