package comm.cchong.Common.Utility;

import android.text.TextUtils;

/**
 * Character classes for the nickname check (Chinese, Latin letters, digits) and the empty test.
 */
public class CharacterUtil {

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/** A CJK unified ideograph (U+4E00..U+9FA5). */
	public static boolean isCNChar(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	public static boolean isENChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	public static boolean isNumChar(char c) {
		return c >= '0' && c <= '9';
	}
}
