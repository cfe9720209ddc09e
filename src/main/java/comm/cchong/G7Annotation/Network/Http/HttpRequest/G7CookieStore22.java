package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.content.Context;

/**
 * The cookie store used below API 9, with the backported cookie manager; same storage.
 */
public class G7CookieStore22 extends G7CookieStore {
	public G7CookieStore22(Context context) {
		super(context);
	}
}
