/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * characters, printing both that and its middle 16 characters (positions 8 to 23) to standard
 * output; main runs it once on a sample word.
 */
package comm.cchong.Measure.emoface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {

	public static void main(String[] args)
	{
		Md5Helper h = new Md5Helper();
		String sys = h.encrypByMd5("sample");
		System.out.println("the sys is" + sys);
	}

	public String encrypByMd5(String password){
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(password.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuffer result = new StringBuffer("");
			for (int i = 0; i < digest.length; i++) {
				// Java bytes are signed, so adding 256 maps e.g. -1 to 255 ("ff"), and values
				// below 16 get a leading zero so 10 becomes "0a", keeping two characters per byte.
				int n = digest[i];
				if (n < 0)
					n += 256;
				if (n < 16)
					result.append("0");
				result.append(Integer.toHexString(n));
			}
			System.out.println("32result: "+result.toString());
			System.out.println("16result: "+result.toString().substring(8, 24));
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			return "error";
		}


	}
}
