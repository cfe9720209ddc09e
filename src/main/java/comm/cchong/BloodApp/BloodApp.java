/*
 * Application base class that owns process-wide setup and user state. onCreate stores the
 * singleton behind getInstance and getAppContext, then configures cookies, the shared HTTP client,
 * the storage directory, a package broadcast receiver and the local database. initApplication and
 * onUserLaunchApp add work only in the main process, judged by the process name. Language, region
 * and unit helpers read the "lang" and "unit_setting" preferences first and fall back to the
 * device Locale. getCCUser creates the user lazily and starts an automatic login from stored
 * credentials, whose success replaces the user through setCCUser.
 */
package comm.cchong.BloodApp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.auth.AppCredentials;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.Common.BroadcastReceiver.BootBroadcastReceiver;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.Common.Utility.FileLog;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Application.G7Application;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Network.Http.G7HttpClient;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7CookieStore;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.RequestCacheManager;
import comm.cchong.G7Annotation.Service.SV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.login.MiPushSync;
import comm.cchong.PersonCenter.userapi.LoginRequest;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.net.UserInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class BloodApp extends G7Application {

    /**
     * Null until onCreate runs, so getInstance and getAppContext are only usable after that.
     */
    private static BloodApp sApplication = null;
    public static FragmentActivity topMostActivity = null;
    public static boolean DEBUG = false;
    public static boolean HasCamera = true;

    public static final String APP_DOWNLOAD_URL = "http://appserver.example/download/app/latest";
    public static final String ACTION_APP_INIT = "comm.cchong.BloodApp.ACTION_APP_INIT";
    public static final String ACTION_FROM_NOTIF = "comm.cchong.BloodApp.ACTION_FROM_PULL";
    public static final String ACTION_USER_ALLOW_GPRS = "comm.cchong.BloodApp.ACTION_ALLOW_GPRS";
    public static final String KEY_IS_PRE_INSTALLED = "comm.cchong.MainPage.WelcomeActivity.YUZHUANG";

    /**
     * Current user; created on the first getCCUser call and replaced by setCCUser.
     */
    private UserInfo mMe = null;

    public boolean mbSpashAD = false;
    public boolean mbInterstitialAD = false;
    public boolean mbIndexAD = true;
    public boolean mbResultAD = true;
    public boolean mbNewsAD = true;
    public boolean mbMeasureAD = true;
    public boolean mbWorkoutAD = true;


    /**
     * Holds the full package name, set in onCreate and returned by getFuck.
     */
    private String strFuckyou = "";

    private BroadcastReceiver mReceiver;
    private PedometerManager mStepCounterManager;
    public boolean hasNewVersion = false;
    public String LatestVersion = "0.0.0";
    public String UpdateUrl = "";
    public String UpdatePkg = "";

    public static Context getAppContext() {
        return sApplication.getApplicationContext();
    }

    public static BloodApp getInstance() {
        return sApplication;
    }

    private void initLocalPush() {

    }

    public abstract int appId();

    @BroadcastResponder(action = ACTION_APP_INIT)
    protected void initApplication(Context context, Intent intent) {
        // Only the main process initialises the database and starts services; a process whose name
        // has a colon suffix skips them.
        if (this.isMainProcess()) {
            initDB();
            initLocalPush();
            BootBroadcastReceiver.startServices(this);
        }
    }

    protected void initDB() {
        // Database setup runs on a new background thread so the broadcast handler returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BodyCheckStore.getInstance(BloodApp.this).initDatabaseNew();
            }
        }).start();
    }

    public String findMyProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        // Returns an empty string when no running process matches this pid.
        return "";
    }

    protected boolean isMainProcess() {
        String processName = findMyProcessName();
        // Names like pkg:remote belong to secondary processes; an empty name from
        // findMyProcessName counts as main.
        if (processName.contains(":"))
            return false;
        return true;
    }

    public UserInfo getCCUser() {
        // Callers get the new empty UserInfo while the automatic login runs in the background; a
        // successful login later swaps mMe through setCCUser, so a caller holding the old object
        // won't see the change.
        if (mMe == null) {
            mMe = new UserInfo();
            tryLoginAuto();
        }
        return mMe;
    }

    public String getDefLang() {
        final String key = "lang";

        String lang = PreferenceUtils.get(this, key, "");
        if (!TextUtils.isEmpty(lang)) {
            // Example: "zh-rCN" or "zh-rHK" map to "zh", any other stored value such as "fr" maps
            // to "en", and with nothing stored the device language, e.g. "de", is returned.
            if ("zh-rCN".equals(lang))
                lang = "zh";
            else if ("zh-rHK".equals(lang))
                lang = "zh";
            else
                lang = "en";

        } else {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    public boolean isChinaUser() {
        // Device language zh wins even when the stored preference is "en"; otherwise only a stored
        // zh-rCN or zh-rHK counts.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return true;
        } else {
            String lang = PreferenceUtils.get(this, "lang", "");
            if (!TextUtils.isEmpty(lang)) {
                if ("zh-rCN".equals(lang))
                    return true;
                else if ("zh-rHK".equals(lang))
                    return true;
            }
        }

        return false;
    }

    public boolean isLanguageCN() {
        final String key = "lang";

        String lang = PreferenceUtils.get(this, key, "");
        if (!TextUtils.isEmpty(lang)) {
            // A stored preference decides alone: "en" gives false even on a Chinese device.
            return ("zh-rCN".equals(lang) || "zh-rHK".equals(lang));
        } else {

            if ("zh".equals(Locale.getDefault().getLanguage())) {
                return true;
            }
        }
        return false;
    }

    public boolean isRPCUser() {
        final String key = "lang";
        boolean isRPCUser = false;
        String lang = PreferenceUtils.get(this, key, "");
        if (!TextUtils.isEmpty(lang)) {
            // Only a stored zh-rCN counts; a stored zh-rHK, or with nothing stored a device locale
            // zh_TW, gives false.
            if ("zh-rCN".equals(lang))
                isRPCUser = true;
        } else {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if (("zh".equals(language)) && ("CN".equals(country)))
                isRPCUser = true;
        }

        return isRPCUser;
    }

    public boolean isShowGuide() {
        final String key = "lang";
        boolean isShowGuide = false;
        String lang = PreferenceUtils.get(this, key, "");
        if (!TextUtils.isEmpty(lang)) {
            if (("zh-rCN".equals(lang)) || ("zh-rHK".equals(lang)) || ("en".equals(lang))) {
                isShowGuide = true;
            }
        } else {
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            if (("zh".equals(language)) || ("en".equals(language))) {
                isShowGuide = true;
            }
        }

        return isShowGuide;
    }

    public boolean isUSUnit() {
        boolean isUS = false;

        // unit_setting 1 forces US units and 0 forces the other system; any other value, including
        // the default 2 when nothing is stored, defers to language: stored "en" gives true, any
        // other stored value false, and with nothing stored a device language of en gives true.
        int unit = PreferenceUtils.get(this, "unit_setting", 2);
        if (unit == 1) {
            isUS = true;
        } else if (unit == 0) {
            isUS = false;
        } else {
            final String key = "lang";

            String lang = PreferenceUtils.get(this, key, "");
            if ("en".equals(lang)) {
                isUS = true;
            } else if (!TextUtils.isEmpty(lang)) {
                isUS = false;
            } else {
                isUS = "en".equals(Locale.getDefault().getLanguage());
            }
        }
        return isUS;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is stored first so code called later in onCreate can use getInstance.
        sApplication = this;
        CookieSyncManager.createInstance(this);
        ServerConfig.getInstance(this);
        registerURLs(this);

        String packageName = getPackageName();
        strFuckyou = packageName;
        // Only the last package segment names the storage directory: a.b.c gives c, and a name
        // without a dot is used whole.
        int i = packageName.lastIndexOf('.');
        if (i >= 0) {
            packageName = packageName.substring(i + 1);
        }

        StorageUtils.setAppStorageDir(packageName);

        mStepCounterManager = PedometerManager.sharedInstance(this);

        G7HttpClient httpClient = G7HttpClient.getInstance(this);

        httpClient.setUserAgent(getUserAgent());

        KeyStore trustStore = getSSLTrustStore();
        // A null trust store or verifier from the overridable getters leaves that client setting
        // untouched.
        if (trustStore != null) {
            httpClient.setSSLKeyStore(trustStore);
        }

        HostnameVerifier verifier = getSSLVerifier();
        if (verifier != null) {
            httpClient.setSSLVerifier(verifier);
        }

        // Assumes the default CookieHandler is a CookieManager backed by G7CookieStore, or the
        // cast fails; all stored cookies are dropped on each process start.
        G7CookieStore cookieStore = (G7CookieStore) ((CookieManager) CookieHandler.getDefault()).getCookieStore();
        cookieStore.removeAll();

        registerBroadcast();

        // The database is also initialised here synchronously, on the main thread, in every
        // process.
        BodyCheckStore.getInstance(this).initDatabaseNew();
    }

    public boolean initMiPush() {
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        unregisterBroadcast();
    }

    @BroadcastResponder(action = ACTION_USER_ALLOW_GPRS)
    protected void onUserAllowGPRS(Context context, Intent intent) {
        DeviceInfo dinfo = DeviceInfo.getInstance(this);
        final String connectType = dinfo.getConnectionType();
        // Logging is skipped when there is no connection, but services start either way.
        if (!connectType.equals("none")) {
            FileLog.logFlurry(
                    "LaunchApp",
                    "network", connectType,
                    "type", "direct");
        }

        BootBroadcastReceiver.startServices(this);
    }

    @Override
    protected void onUserLaunchApp(Context context, Intent intent) {
        super.onUserLaunchApp(context, intent);

        boolean isMain = this.isMainProcess();

        // Only the main process sets the request cache path and installs the HTTP response cache.
        if (isMain) {
            RequestCacheManager.setCachePath(StorageUtils.getTempCachePath().getAbsolutePath());
            this.initRequestCache();
        }
    }

    protected KeyStore getSSLTrustStore() {
        KeyStore keyStore = null;

        try {
            // load(null, null) creates an empty key store; any failure returns null so onCreate
            // skips setting it.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
        } catch (Exception ex) {
            keyStore = null;
        }

        return keyStore;
    }

    protected HostnameVerifier getSSLVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Each check is delegated to the platform's default hostname verifier, looked up
                // at call time.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    protected String getUserAgent() {
        return "BodyChecker";
    }

    protected void registerBroadcast() {
        // The receiver listens for package added and replaced broadcasts and reads EXTRA_REPLACING
        // from each.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                    if (!replacing) {

                    }
                }
            };
        } else {
            unregisterBroadcast();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        registerReceiver(mReceiver, filter);
    }

    protected void unregisterBroadcast() {
        // The null check makes repeated calls harmless; clearing the field lets registerBroadcast
        // create a new receiver.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    protected void registerURLs(Context context) {
        NV.explorePackage(context);
        SV.explorePackage(context);
    }

    protected void initRequestCache() {
        final long HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = this.getRequestCacheSize();

        // HttpResponseCache is looked up by reflection and installed only on API 14 and later; any
        // failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                File httpCacheDir = new File(this.getRequestCacheDir());
                // mkdir creates only the last directory level, so the parent path must already
                // exist.
                if (!httpCacheDir.exists())
                    httpCacheDir.mkdir();

                Class cacheClass = Class.forName("android.net.http.HttpResponseCache");
                Method m_install = cacheClass.getMethod("install", File.class, long.class);
                m_install.invoke(null, httpCacheDir, HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected String getRequestCacheDir() {
        return StorageUtils.getTempCachePath().getAbsolutePath();
    }

    protected long getRequestCacheSize() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
        return 10 * 1024 * 1024;
    }

    public void setCCUser(UserInfo user) {
        mMe = user;
        // The user is also saved to preferences, so user must not be null.
        mMe.savePref(this.getAppContext());
    }

    public String getFuck() {
        return strFuckyou;
    }

    public boolean isVipEnabled() {
        return true;
    }

    public abstract boolean isTelecomVip();

    public abstract boolean showUnicomVip();

    public static void startDownloadUpdate(Context context){

    }

    public boolean isUseSBShare(){
        return false;
    }

    public boolean isUseBing(){
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    protected abstract AppCredentials getMiPushConf();

    private void tryLoginAuto() {
        try {
            // Credentials come from cc1 and cc2; with no account nothing is sent and mMe stays the
            // empty user.
            String account = PreferenceUtils.get(this, "cc1", "");
            final String password = PreferenceUtils.get(this, "cc2", "");
            if (!TextUtils.isEmpty(account)) {
                RequestSender sender = new RequestSender(this.getApplicationContext());
                BaseHttpRequest.Callback callback = new ToastErrorListener(this.getApplicationContext()) {
                    // Login failures are ignored without notice.
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest sender, Exception ex) {
                    }

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {

                        try {
                            LoginResult loginResult = (LoginResult) result.getData();

                            // Only a status of "success" replaces the user; it gets the stored
                            // password, and its Fix and FixTime are saved under cc3 and cc4 before
                            // the push registration id is synced.
                            if ("success".equals(loginResult.status)) {
                                UserInfo user = loginResult.res;

                                user.setPassword(password);
                                BloodApp.getInstance().setCCUser(user);

                                PreferenceUtils.set(BloodApp.this, "cc3", user.Fix);
                                PreferenceUtils.set(BloodApp.this, "cc4", user.FixTime);
                                MiPushSync.trySyncMiRegID(BloodApp.this.getApplicationContext());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                LoginRequest req = new LoginRequest(account, password, callback);

                sender.sendOperation(req);
            }
        } catch (Exception ex) {
            // Any exception while reading preferences or sending the login is only logged.
            ex.printStackTrace();
        }
    }
}
