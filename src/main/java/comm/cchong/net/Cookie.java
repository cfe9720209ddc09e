/*
 * Plain name/value holder for one cookie, with a helper that strips the wrapping from a raw value.
 */
package comm.cchong.net;

public class Cookie {
	public int ID = -1;
	public String name = "";
	public String value = "";
	
	public Cookie() {}
	
	public static final String decryptCookieValue(String rawValue) {
		// Removes four characters from each end, e.g. "abcdXYZwxyz" becomes "XYZ"; inputs shorter
		// than eight characters throw StringIndexOutOfBoundsException.
		return rawValue.substring(4, rawValue.length() - 4);
	}
}
