/*
 * Cookies live in mCookies and are mirrored one entry per cookie into the g7_cookies preferences,
 * keyed by domain, path and name; the constructor loads them back, and each add and remove writes
 * through. The last store built becomes sInstance, which the static getCookieStr reads to join the
 * cookies matching a URL into one header value. All access to the list goes through synchronized
 * methods.
 */
package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The process cookie store: cookies the server sets are kept in memory and in the preferences, so
 * a session survives a restart. getCookieStr gives the Cookie header for a URL.
 */
public class G7CookieStore implements CookieStore {
	private static final String PREFS = "g7_cookies";
	/**
	 * Set by each constructor call, so the most recently built store is the one getCookieStr uses;
	 * until one is built it returns an empty string.
	 */
	private static G7CookieStore sInstance;

	private final List<HttpCookie> mCookies = new ArrayList<HttpCookie>();
	private final SharedPreferences mPrefs;

	public G7CookieStore(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Each stored value is a header of the form name=value; Domain=...; Path=..., as written
		// by add. Max-age is not written, so restored cookies have no expiry.
		for (Object header : mPrefs.getAll().values()) {
			try {
				mCookies.addAll(HttpCookie.parse(String.valueOf(header)));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		sInstance = this;
	}

	/**
	 * Matching cookies are joined as name=value with "; ", so cookies a=1 and b=2 give "a=1; b=2".
	 * A malformed URL is logged and gives an empty string.
	 */
	public static Object getCookieStr(String url) {
		StringBuilder sb = new StringBuilder();
		if (sInstance != null) {
			try {
				for (HttpCookie cookie : sInstance.get(new URI(url))) {
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append(cookie.getName()).append('=').append(cookie.getValue());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Domain, path and name together identify a cookie, so a cookie with the same three replaces
	 * the older one in both the list and the preferences.
	 */
	private static String key(HttpCookie cookie) {
		return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
	}

	private static boolean matches(HttpCookie cookie, URI uri) {
		String host = uri.getHost();
		// A cookie without a domain, or a URI without a host, skips the domain test.
		if (cookie.getDomain() != null && host != null && !HttpCookie.domainMatches(cookie.getDomain(), host)) {
			return false;
		}
		String path = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
		// A missing URL path counts as "/". The test is a plain prefix, so a cookie with path /api
		// matches both /api/x and /apiary.
		return cookie.getPath() == null || path.startsWith(cookie.getPath());
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		// A missing domain is filled with the request host and a missing path with "/", so key and
		// matches always see both.
		if (cookie.getDomain() == null && uri != null) {
			cookie.setDomain(uri.getHost());
		}
		if (cookie.getPath() == null) {
			cookie.setPath("/");
		}
		// The old cookie with the same key is removed first; a cookie that has already expired
		// (max-age 0) therefore deletes the stored one and is not added back.
		remove(uri, cookie);
		if (!cookie.hasExpired()) {
			mCookies.add(cookie);
			mPrefs.edit().putString(key(cookie), cookie.getName() + "=" + cookie.getValue()
					+ "; Domain=" + cookie.getDomain() + "; Path=" + cookie.getPath()).apply();
		}
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		// A copy is iterated because expired cookies are removed from mCookies during the loop.
		for (HttpCookie cookie : new ArrayList<HttpCookie>(mCookies)) {
			if (cookie.hasExpired()) {
				remove(uri, cookie);
			} else if (matches(cookie, uri)) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		return new ArrayList<HttpCookie>(mCookies);
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> uris = new ArrayList<URI>();
		for (HttpCookie cookie : mCookies) {
			try {
				// Cookie paths start with "/" when set by add, which the URI constructor needs
				// here; a failure is logged and that URI skipped.
				uris.add(new URI("http", cookie.getDomain(), cookie.getPath(), null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uris;
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		boolean removed = false;
		for (HttpCookie c : new ArrayList<HttpCookie>(mCookies)) {
			if (key(c).equals(key(cookie))) {
				mCookies.remove(c);
				removed = true;
			}
		}
		// The preference entry is removed whether or not a cookie was found in memory.
		mPrefs.edit().remove(key(cookie)).apply();
		return removed;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !mCookies.isEmpty();
		mCookies.clear();
		// Clearing the whole preferences file is possible because it holds only cookies.
		mPrefs.edit().clear().apply();
		return had;
	}
}
