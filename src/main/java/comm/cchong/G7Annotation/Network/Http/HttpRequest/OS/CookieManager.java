package comm.cchong.G7Annotation.Network.Http.HttpRequest.OS;

import java.net.CookieStore;

/**
 * Backport of java.net.CookieManager for API levels below 9.
 */
public class CookieManager extends java.net.CookieManager {
	public CookieManager(CookieStore store, CookiePolicy policy) {
		super(store, policy);
	}
}
