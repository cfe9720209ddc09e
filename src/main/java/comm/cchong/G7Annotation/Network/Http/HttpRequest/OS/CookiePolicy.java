/*
 * Adds ACCEPT_ALL as this package's own type, usable wherever java.net.CookiePolicy is expected.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest.OS;

import java.net.HttpCookie;
import java.net.URI;

/**
 * Backport of java.net.CookiePolicy for API levels below 9.
 */
public interface CookiePolicy extends java.net.CookiePolicy {
	CookiePolicy ACCEPT_ALL = new CookiePolicy() {
		@Override
		public boolean shouldAccept(URI uri, HttpCookie cookie) {
			// Every cookie is accepted whatever its URI.
			return true;
		}
	};
}
