/*
 * Format checks for email, 11-digit mobile numbers, password length and usernames.
 */
package comm.cchong.Common.Utility;

import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;

public class InputValidator {
	
	// 验证Email地址
	public static boolean checkEmail(String s) {
		return s.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");

	}
	
	// 验证手机号码
	public static boolean checkMobile(String s) {
	    return !TextUtils.isEmpty(s) && s.length() == 11 && TextUtils.isDigitsOnly(s);
	}

	public static boolean isPasswordValid(String password) {
		if(!TextUtils.isEmpty(password)) {
			int len = password.length();
			// Bounds are inclusive, so 6 and 100 characters both pass; null or empty gives false.
			return len >= 6 && len <= 100;
		}
		return false;
	}
	
	// RPC用户只允许手机号，其他用户允许邮箱或手机号
	public static boolean isUsernameValid(String username) {
		
		boolean isRPCUser = BloodApp.getInstance().isRPCUser();
		if(isRPCUser) {
			return checkMobile(username.trim());
		}
		return checkEmail(username.trim()) || checkMobile(username.trim());
	
	}
}
