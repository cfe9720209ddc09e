/*
 * Compares the build's ServerConfig.Vendor string against vendor names listed in a resource array
 * or written as literals.
 */
package comm.cchong.Common.Utility;

import android.content.Context;

import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistantPro.R;

public class VendorChecker {
	
	public static boolean isNoSoftVendor(Context mContext) {
		String vendors[] = mContext.getResources().getStringArray(R.array.no_software_vendors);
		String vendor = ServerConfig.Vendor;
		boolean result = false;
		
		for (String item : vendors) {
			// Case-insensitive, so "ABC" in the array matches "abc"; a null Vendor matches nothing
			// and gives false.
			if (item.equalsIgnoreCase(vendor)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public static boolean isVendor360(Context mContext) {
		// This check and the ones below are exact and case-sensitive, and need Vendor to be
		// non-null.
		return ServerConfig.Vendor.equals("360");
	}
	
	public static boolean isVendor91(Context mContext) {
		return ServerConfig.Vendor.equals("91");
	}
	
	public static boolean isVendorBaidu(Context mContext) {
		return ServerConfig.Vendor.equals("baidu");
	}
	
	public static boolean isVendor_Anzhi(Context mContext) {
		return ServerConfig.Vendor.equals("anzhi");
	}
	
	public static boolean isVendorQQYYB(Context mContext) {
		return ServerConfig.Vendor.equals("yingyongbao");
	}
	
}
