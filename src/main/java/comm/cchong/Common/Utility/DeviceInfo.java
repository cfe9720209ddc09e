/*
 * Supplies device and screen details from fields that initialize fills with fixed strings; most
 * getters return those fields unchanged. A single shared instance comes from getInstance, though
 * the public constructor can still make others. Screen size and density keep their defaults until
 * the set methods overwrite them. The Context kept at construction is what getPackages queries,
 * and the carrier checks all test prefixes of mIMSI.
 */
package comm.cchong.Common.Utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import comm.cchong.cctool.CCNativeTool;

import java.util.List;

public class DeviceInfo {
	
	private final String DEVICE_PREF = "deviceid";
	
    private static DeviceInfo utility;
    
    private String deviceId = "111111111111111";
    private String secureId = "111111111111111";
    private String macAddress = "24:24:24:24:24:24";
    private String sdcardId = "111111111111111";
    private String phoneNum = "11111111111";
    private String installTime = "1427538769702";

    /**
     * Defaults used until setScreenResolution and setScreenDensity are called.
     */
    private int screenHeight = 1024, screenWidth = 720;
    private float screenDensity = 1;
    
    private Context mContext = null;
    private String mClientId = "";
    private String mIMSI = "";
    
    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their Context argument.
     */
    public static DeviceInfo getInstance(Context mContext) {
        if (utility == null) {
            utility = new DeviceInfo(mContext);
        }
        return utility;
    }

    // 只使用字段的默认值，保存Context
    public DeviceInfo(Context mContext) {
        initialize(mContext);
    }

    /**
     * Reassigns the same literals the field initializers hold, and stores the Context that
     * getPackages needs.
     */
    private void initialize(Context mContext) {
        this.mContext = mContext;
        
        deviceId = "111111111111111";
        
        secureId = "111111111111111";

        macAddress = "24:24:24:24:24:24";
        
        sdcardId = "111111111111111";

		phoneNum = "11111111111";
		
		installTime = "1427538769702";
    }
    
    private void setClientId()
    {
    	String array[] = new String[10];
		
		array[0]=Build.BOARD		;//主板
		array[1]=Build.BRAND		;//品牌
		array[2]=getDeviceId()      ;//BID
		array[3]=Build.DEVICE		;    
		array[4]=Build.DISPLAY		;//版本号
		array[5]=Build.FINGERPRINT	;
		array[6]=Build.HARDWARE	    ;
		array[7]=Build.HOST         ;
		array[8]=Build.MODEL		;
		array[9]=Build.PRODUCT		;
		
		mClientId = CCNativeTool.encode(array);
    }
      
    public String getClientId() {
    	return mClientId;
    }

    public String getConnectionType() {
          return "none";
    }

    /**
     * Falls back to macAddress when deviceId is null or empty.
     */
    public String getDeviceId() {
        if(TextUtils.isEmpty(deviceId)){
        	return macAddress;
        }
        return deviceId;
    }
    
    public String getImsi() {
    	return mIMSI;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getMacAddress() {
        return macAddress;
    }
    
    /**
     * Joins the processName of every installed application with semicolons, so three apps give
     * "a;b;c" and an empty list gives an empty string; flag 0 asks PackageManager for no extra
     * metadata.
     */
    public String getPackages() {
    	StringBuilder sb = new StringBuilder();
    	
    	PackageManager mPackageManager= mContext.getPackageManager();
    	List<ApplicationInfo> appInfoList = mPackageManager.getInstalledApplications(0);
    	 
    	for (ApplicationInfo item : appInfoList) {
    		if(sb.length()!=0) {
    			sb.append(";");
    		}
    		sb.append(item.processName);
		}
    	
    	return sb.toString();
    }

    public String getPhoneNumber() {
        return phoneNum;
    }

    public String getSDCardId() {
        return sdcardId;
    }

    public float getScreenDensity() {
        return screenDensity;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
    
    /**
     * Height comes first, so the defaults format as "1024x720".
     */
    public String getScreenResolution() {
    	return String.format("%dx%d", screenHeight, screenWidth);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getSecureId() {
        return secureId;
    }

    /**
     * Each carrier check is false for a null or empty mIMSI, and otherwise tests only its own
     * listed prefixes.
     */
    public boolean isChinaMobile() {
    	return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46000") || mIMSI.startsWith("46002") || mIMSI.startsWith("46007"));
    }
    
    public boolean isChinaTelecom() {
    	return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46003") || mIMSI.startsWith("46005"));
    }
    
    public boolean isChinaUnicom() {
    	return !TextUtils.isEmpty(mIMSI) && (mIMSI.startsWith("46001") || mIMSI.startsWith("46006"));
    }
    
    /**
     * True when any of the three prefix checks matches.
     */
    public boolean isMobileAvailable() {
    	return this.isChinaTelecom() 
    			|| this.isChinaMobile()
    			|| this.isChinaUnicom();
    }
    
    public boolean isSimCardExist() {
    	return true;
    }

    public void setScreenDensity(float density) {
        screenDensity = density;
    }

    /**
     * Arguments are height then width, the same order getScreenResolution prints.
     */
    public void setScreenResolution(int dispHeight, int dispWidth) {
        screenHeight = dispHeight;
        screenWidth = dispWidth;
    }
}
