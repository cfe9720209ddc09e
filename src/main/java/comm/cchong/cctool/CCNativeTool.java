/*
 * Gives access to the native "cctool" library and keeps a device identifier in step between the
 * default shared preferences and a file. The Java startDetect adds this app's package name and, on
 * API 17 and up, the current user's serial number, then calls the native overload. getCYId
 * reconciles two copies of the identifier: the file copy wins and is written into preferences, and
 * a copy found only in preferences is written back to the file.
 */
package comm.cchong.cctool;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Native tool
 */
public class CCNativeTool {

	static {
        // Runs once when the class is initialised, so the native methods are bound before any of
        // them is called; if the library cannot be loaded, class initialisation fails.
        System.loadLibrary("cctool");
    }
    public static native String encode(String[] args);

    /**
     * Preference key under which getCYId keeps its copy of the identifier in the default shared
     * preferences.
     */
    private static final String KEY = "comm.cchong.ccuuid.CCNativeTool.KEY";

    private static final String TAG = "DETECT";

    private static native int startDetect(String pkn,String targetPkn,String srcDir,String userid);

    /**
     * 根据系统sdk版本号，执行对应的检测
     * @param context
     * @param targetPackageName
     * @param targetVersionName
     * @return
     */
    public static int startDetect(Context context,String targetPackageName,String targetVersionName){
        // UserManager.getSerialNumberForUser and Process.myUserHandle only exist from API 17
        // (JELLY_BEAN_MR1), so older devices pass null as the user id.
        if(Build.VERSION.SDK_INT < 17){
            return startDetect(context.getPackageName(), targetPackageName, targetVersionName,null);
        }
        return startDetect(context.getPackageName(),targetPackageName,targetVersionName,getUserSerial(context));
    }

    /**
     * 获取userid
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static String getUserSerial(Context context){
        // Stays null when the user service is unavailable; otherwise the serial number is turned
        // into a decimal string, e.g. serial 10 becomes "10".
        String uids = null;
        UserManager userManager = (UserManager)context
                .getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            Log.e(TAG, "userManager not exsit !!!");
        } else {
            uids = "" + userManager
                    .getSerialNumberForUser(android.os.Process.myUserHandle());
        }
        return uids;
    }

	public static String getCYId(Context context, String ccUUIDFilePath) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		String cyid = "";
		String newCYId ="";
		if (sp.contains(KEY)) {
			cyid = sp.getString(KEY, "");
		}

		File ccUUIDFile = new File(ccUUIDFilePath);
		DataInputStream dataInputStream = null;
		try {
			dataInputStream = new DataInputStream(new FileInputStream(ccUUIDFile));
			// readUTF expects the length-prefixed modified UTF-8 layout that writeUTF below
			// produces; a missing or unreadable file leaves newCYId empty.
			newCYId = dataInputStream.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataInputStream != null) {
				try {
					dataInputStream.close();
				} catch (Exception e) {
				}
			}
		}

		// Both empty gives null. Only the preference value present means the file is rewritten
		// from it. Otherwise the file value is returned and copied into preferences, replacing any
		// older preference value.
		if (TextUtils.isEmpty(cyid) && TextUtils.isEmpty(newCYId)) {
			cyid = null;
		} else {
			if (TextUtils.isEmpty(newCYId)) {
				try {
					// A failed write is ignored and the preference value is still returned.
					DataOutputStream out = new DataOutputStream(new FileOutputStream(ccUUIDFile));
					out.writeUTF(cyid);
					out.close();
				} catch (Exception e) {

				}
			} else {
				cyid = newCYId;
				sp.edit().putString(KEY, newCYId).commit();
			}
		}

		return cyid;
	}

    public static native String jniGetCYId(String pname,String a, String b, String c, String d, String e, String f, String g);
}
