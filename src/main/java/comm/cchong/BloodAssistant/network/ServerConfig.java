/*
 * Lazily created singleton holding the server host addresses, online or test depending on the
 * on_test resource, and a query string of stat info describing the app, device and vendor. The
 * vendor is read from the first line of assets/vendor.txt. Static helpers build media image and
 * thumbnail URLs and local file names, and chooseNextHost cycles a shared host counter.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import comm.cchong.BloodApp.AppVersion;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class ServerConfig {
    /**
     * Counter advanced by chooseNextHost, kept in the range 0 to 19.
     */
    private static int hostId=0;
    public static String Vendor = "ziyou"; // 渠道标志
    /**
     * The template ends with "vendor=" and the vendor is appended after formatting, without URL
     * encoding.
     */
    private static final String STAT_INFO_STR = "app=%s&platform=android&systemVer=%s&version=%s&app_ver=%s" +
            "&imei=%s&device_id=%s&mac=%s&secureId=%s&installId=%s&phoneType=%s_by_%s&vendor=";
    private static final String MediaPath = "/media/";

    public static final String DEFAULT_VENDOR = "ziyou";

    // 默认超时时间
    public static final int DownloadTimeOut = 9 * 1000;

    /**
     * The context given on the first call decides the hosts and stat info; contexts passed later
     * are ignored.
     */
    public static ServerConfig getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServerConfig(context);
        }

        return mInstance;
    }
    private ServerConfig(Context context) {
        // When on_test is true the test hosts are chosen, otherwise the online ones.
        mOnTest = context.getResources().getBoolean(R.bool.on_test);
        // 是否在正式服务器
        switchHost(context, !mOnTest);
        initStatInfo(context);

    }
	public static void chooseNextHost(){
    	hostId++;
    	// Wraps after 19: 19 becomes 20, which resets to 0.
    	if(hostId>=20){
    		hostId=0;
    	}
    }
    private static ServerConfig mInstance = null;

    private boolean mOnTest = false;
    private String mHost = null;
    private String mSslHost = null;
    private String mStatInfo = null;

    public String getStatInfo() {
        return mStatInfo;
    }

    public void initStatInfo(Context context) {

        // 从 assets/vendor.txt 读取渠道标志
        try {
            AssetManager am = context.getAssets();
            InputStream ins = am.open("vendor.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String vendorLine = reader.readLine();

            // An empty first line keeps the current Vendor value, while a missing file or read
            // error resets it to the default.
            if (!TextUtils.isEmpty(vendorLine)) {
                Vendor = vendorLine;
            }

            reader.close();

        } catch (IOException ioe) {
            Vendor = "ziyou";
        }

        DeviceInfo info = DeviceInfo.getInstance(context);

        // Every value except the app id and the OS release is URL-encoded; the device id fills
        // both the imei and device_id fields.
        mStatInfo = String.format(
                STAT_INFO_STR,
                BloodApp.getInstance().appId(),
                android.os.Build.VERSION.RELEASE,
                URLEncoder.encode(AppVersion.getShortApiVersion()),
                URLEncoder.encode(AppVersion.getShortAppVersion()),
                URLEncoder.encode(info.getDeviceId()),
                URLEncoder.encode(info.getDeviceId()),
                URLEncoder.encode(info.getMacAddress()),
                URLEncoder.encode(info.getSecureId()),
                URLEncoder.encode(info.getInstallTime()),
                URLEncoder.encode(android.os.Build.MODEL),
                URLEncoder.encode(android.os.Build.MANUFACTURER));

        mStatInfo = mStatInfo + Vendor;
    }

    public final String onlineHost() {
        return mHost;
    }

    public final String sslHost() {
        return mSslHost;
    }

    public void switchHost(Context context, boolean onlineHost) {

        if (onlineHost) {
            mHost = context.getString(R.string.online_host);
            mSslHost = context.getString(R.string.online_ssl_host);
        } else {
            mHost = context.getString(R.string.test_host);
            mSslHost = context.getString(R.string.test_ssl_host);
        }
    }


    public static String getMediaImageUrl(String path) {
        if (path.startsWith("http://")) {
            return path;
        }
        return MediaPath + path;
    }

    public static String getMediaImageThumbUrl(String path) {
        String converted ="";
        int index = path.lastIndexOf("/");
        if (path.startsWith("http://")) {
        	converted = String.format("%ss_%s", path.substring(0, index + 1), path.substring(index + 1));
        }else {
        	converted = String.format("%s%ss_%s", MediaPath, path.substring(0, index + 1), path.substring(index + 1));
        }
        return converted;
    }

    public static String getLocalMediaFileName(String path) {
        // Encoding turns slashes into %2F, so the whole path becomes a single hidden file name
        // starting with a dot.
        return "." + URLEncoder.encode(path);
    }
}
