/*
 * Sets up the application: after the base class's startup it gives the application context to
 * ContextHolder and turns DEBUG off. It also answers the base class's hooks with fixed values: the
 * push credentials, app id 0, and the two carrier VIP flags.
 */
package comm.cchong.BloodAssistant;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;
import comm.cchong.BloodAssistant.auth.AppCredentials;

public class BloodDoctorApp extends BloodApp {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs only after super.onCreate(), so the base class's own setup has finished before the
        // context is published.
        ContextHolder.setContext(getApplicationContext());
        DEBUG = false;

        ContextHolder.setContext(getApplicationContext());
    }

    @Override
    protected AppCredentials getMiPushConf() {
        return new AppCredentials("YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
    }

    @Override
    public int appId() {
        return 0;
    }

    @Override
    public boolean isTelecomVip() {
        return false;
    }

    @Override
    public boolean showUnicomVip() {
        return true;
    }
}
