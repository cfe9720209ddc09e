/*
 * Builds version strings from fixed app and API number triples and one build number that both
 * share. The long forms start with "Build " and end with the build number. The short forms give
 * only the three parts. The vendored form also appends ServerConfig.Vendor.
 */
package comm.cchong.BloodApp;

import comm.cchong.BloodAssistant.network.ServerConfig;

public class AppVersion {
    public final static String APPID = "BodyCheckPal";
    
    private static final int APP_MAJOR_VERSION = 3;
    private static final int APP_MINOR_VERSION = 6;
    private static final int APP_MINI_VERSION = 0;
    public static final int API_MAJOR_VERSION = 3;
    public static final int API_MINOR_VERSION = 6;
    public static final int API_MINI_VERSION = 0;

    /**
     * getApiVersion, getAppVersion and getVendoredAppVersion all use this number, so with the
     * current constants getAppVersion yields "Build 3.6.0.170911".
     */
    public static final int BUILD_NUMBER = 170911;

    public static String getApiVersion() {
        return String.format("Build %d.%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getAppVersion() {
        return String.format("Build %d.%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getShortApiVersion() {
        // The short forms drop both the "Build " prefix and the build number, so this returns
        // "3.6.0".
        return String.format("%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION);
    }

    public static String getShortAppVersion() {
        return String.format("%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION);
    }

    public static String getVendoredAppVersion() {
        return String.format("Build %d.%d.%d.%d %s", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER, ServerConfig.Vendor);
    }
}
