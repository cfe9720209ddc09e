/*
 * Checks two account features of the pedometer over HTTP: logging in restores a step history that
 * another device posted, and PedometerDownloadService downloads the companion APK once and then
 * offers it for install. setUp calls StandIn.server() before any request is made. It also resets
 * the pedometer singletons, so each test starts with an empty step store. Both tests poll with
 * StandIn.waitFor, because the app's network work finishes on other threads.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account.UserSession;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.testutil.StandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PedometerAccountTest {
    private Application app;

    @Before
    public void setUp() {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        PedometerTesting.freshPedometer();
    }

    /**
     * Formats the date n calendar days before now, in the current zone, in the server's
     * year-month-day form, which is the key the step store uses.
     */
    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return DateUtils.getServerStrYMD(c);
    }

    @Test
    public void loggingInTheStepAccountRestoresItsHistoryFromTheServerAndKeepsToday() throws IOException {
        // The nanoTime-based union id keeps this account's uploaded series apart from other tests'
        // data, since the server keeps its state across tests.
        String union = "u" + System.nanoTime();
        // The account's step series, as another phone synced them.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.stepdata.example/api/v4/pedometer/stat").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is form-encoded with the JSON part URL-encoded. Each day's array ends with
            // its total, so a restore should give 2500 for three days ago and 7000 for two days
            // ago.
            out.write(("union_id=" + union + "&stat_v2=" + URLEncoder.encode("[{\"" + daysAgo(3) + "\":[0,500,2500]},{\""
                    + daysAgo(2) + "\":[0,7000]}]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        PedometerManager man = PedometerManager.sharedInstance();
        // Nine steps are counted locally before login, so the test can check that the restore
        // keeps today's count.
        for (int i = 0; i < 9; i++) {
            man.addRecordStep(app);
        }

        UserSession session = UserSession.getUser(app);
        session.setUnionId(union);
        session.login();
        // Three records are expected once the restore is done: the two posted days plus today.
        StandIn.waitFor(() -> man.getRecordStepCount() == 3);
        assertEquals(2500, man.getStep(daysAgo(3)));
        assertEquals(7000, man.getStep(daysAgo(2)));
        // The maximum over all days is 7000, the largest of 2500, 7000 and 9.
        assertEquals(7000, man.getMaxStep(app));
        assertEquals(9, man.getStep(man.getDataToday().date));
        // Today's nine steps must also be in the step file, not only in memory.
        assertEquals(9, PedometerFileManager.getPedometerFileManager(app).getDailyStep(man.getDataToday().date));
    }

    /** The companion APK comes over https (through the stand-in's CONNECT port), once, and is offered for install. */
    @Test
    public void companionApkDownloadIsStartedOnceAndTheFinishedFileIsInstalled() throws IOException {
        PedometerDownloadService.downloadApp(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PedometerDownloadService.class.getName(), start.getComponent().getClassName());

        File apk = new File(PedometerDownloadService.getDownloadAppPath(PedometerDownloadService.APP_PACKAGE_NAME));
        // Deleting any earlier file makes the byte comparison below check a file written by this
        // run.
        apk.delete();
        // Robolectric only records the start, so the service is created and started by hand with
        // the recorded intent.
        Robolectric.buildService(PedometerDownloadService.class, start).create().startCommand(0, 1);
        StandIn.waitFor(() -> PedometerDownloadService.getDownloadStatus(app) == PedometerDownloadService.DownloadStatus.Finish);
        try (InputStream served = new URL("http://apps.example/download/latest/?app=7").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // With the status at Finish, a second call opens an ACTION_VIEW on the finished file
        // instead of starting the service again, as the null start below confirms.
        PedometerDownloadService.downloadApp(app);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
