/*
 * Drives the pedometer's background paths under Robolectric. These are the services launched by
 * the app-start broadcast, accelerometer step counting with its idle sensor release, the motion
 * probe, the half-hour keep-alive alarm and sync, the day-rollover upload and the 21:00 local
 * push. setUp pins the local clock to about half past twelve by moving the default time zone,
 * registers an accelerometer and resets the step singletons. tearDown restores the saved zone,
 * because the default zone is shared by the whole JVM. Tests feed synthetic accelerometer samples,
 * fire alarms by passing their saved intents to receivers, and read uploads back over HTTP.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour.PedometerSemiHourService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.Common.BroadcastReceiver.AlarmReceiver;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.HeartBeatReceiver;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.MotionSensorListener;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.testutil.StandIn;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PedometerBackgroundTest {
    private Application app;
    /**
     * This is the default zone as it was before localHour moved it; tearDown restores it.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        StandIn.server();
        zone = TimeZone.getDefault();
        PedometerTesting.localHour(12);
        app = RuntimeEnvironment.getApplication();
        // The accelerometer is added before the singletons are rebuilt, so nothing that asks for
        // the default sensor finds none.
        PedometerTesting.accelerometer();
        PedometerTesting.freshPedometer();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The app's start broadcast starts the services three seconds later; returns the given service's start. */
    private Intent startedAtAppStart(Class<?> service) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BloodApp.ACTION_APP_INIT));
        // Idling four seconds of main-looper time runs the delayed start, which comes three
        // seconds after the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Each call removes an intent from Robolectric's started-service queue, so starts of other
        // services ahead of the match are dropped. The method returns null if no start matches.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void serviceStartedAtAppStartCountsWalkingStepsAndNoneWhenStill() {
        Intent intent = startedAtAppStart(PedometerService.class);
        assertNotNull(intent);
        // Robolectric only records the start intent, so the service is created and started by
        // hand.
        Robolectric.buildService(PedometerService.class, intent).create().startCommand(0, 1);
        SensorManager sm = (SensorManager) app.getSystemService(SensorManager.class);

        // Amplitude 0 gives five seconds (100 samples at 20 Hz) of gravity plus small noise, which
        // must count no step. feed returns 1000 + 100 x 50 = 6000 ms as the next start time.
        long t = PedometerTesting.feed(1000, 5, 0, 1);
        assertEquals(0, PedometerManager.sharedInstance().getCurrentStep());

        // At 1.8 Hz, 30 seconds hold 54 swings; the assertion below accepts 50 to 56 steps around
        // that.
        t = PedometerTesting.feed(t, 30, 2.5, 1.8);
        // The last swing's peak is confirmed from the samples after it.
        t = PedometerTesting.feed(t, 2, 0, 1);
        int steps = PedometerManager.sharedInstance().getCurrentStep();
        assertTrue("steps " + steps, steps >= 50 && steps <= 56);
        // The first step of the day went to today's file and body-check row at once.
        String today = PedometerManager.sharedInstance().getDataToday().date;
        assertTrue(PedometerFileManager.getPedometerFileManager(app).getDailyStep(today) > 0);
        // The body-check row keeps the count as a string under stepCounterValue, hence the parse.
        assertTrue(Integer.parseInt(BodyCheckStore.getInstance(app).getTijianItemByDay(today, "stepCounterValue").getValue()) > 0);

        // Ten seconds with no swing must add no step.
        PedometerTesting.feed(t, 10, 0, 1);
        assertEquals(steps, PedometerManager.sharedInstance().getCurrentStep());
        // Still for ten seconds: the sensor is let go and a probe alarm wakes it in 7 s.
        assertFalse(shadowOf(sm).hasListener(MotionSensorListener.getInstance()));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void motionProbeWithoutARunningServiceLetsTheSensorGo() {
        // The probe alarm outlives the service's process: it fires while no service runs.
        HeartBeatReceiver probe = new HeartBeatReceiver();
        // The receiver is called directly with no PedometerService created, so no running service
        // can take its samples.
        probe.onReceive(app, new Intent(app, HeartBeatReceiver.class));
        // Half a second (10 samples) of swinging is fed; the probe must no longer be registered as
        // a listener.
        PedometerTesting.feed(1000, 0.5, 2.5, 1.8);
        assertFalse(shadowOf((SensorManager) app.getSystemService(SensorManager.class)).hasListener(probe));
    }

    @Test
    public void keepAlivePollRestartsThePedometerAtEachHalfHourByItsAlarm() {
        Intent intent = startedAtAppStart(PedometerSemiHourService.class);
        assertNotNull(intent);
        Robolectric.buildService(PedometerSemiHourService.class, intent).create().startCommand(0, 1);
        // Starting the keep-alive service must in turn start PedometerService, which is read as
        // the next start in the queue.
        assertEquals(PedometerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Next poll at 12:30 (it is about 12:30 now: at most half an hour and the jitter away).
        AlarmManager am = (AlarmManager) app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The limit of 1805000 ms is 30 minutes plus 5 seconds.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("wait " + wait, wait > 0 && wait <= 1805000);
        // Passing the alarm's saved intent to AlarmReceiver fires the poll by hand; it must start
        // PedometerSemiHourService again.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(PedometerSemiHourService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void halfHourSyncSendsEachDaysSeriesUnderItsDate() {
        // Yesterday's series 0, 100, 300 is written to the step file, and the manager is reloaded
        // so it knows that day.
        String yesterday = PedometerTesting.pastDay(1, 0, 100, 300);
        PedometerManager man = PedometerManager.sharedInstance();
        String today = man.getDataToday().date;
        for (int i = 0; i < 7; i++) {
            man.addRecordStep(app);
        }

        Robolectric.buildService(PedometerSemiHourService.class).create().startCommand(0, 1);
        // No account is logged in here, so the uploaded history is read back under the device id.
        String device = DeviceInfo.getInstance(app).getDeviceId();
        StandIn.waitFor(() -> PedometerTesting.get("http://www.stepdata.example/api/pedometer/hist_data/?union_id=" + device).contains(today));
        String history = PedometerTesting.get("http://www.stepdata.example/api/pedometer/hist_data/?union_id=" + device);
        // Yesterday's three stored values are followed by 300 again, so the sent series repeats
        // the day's last value beyond the stored entries. Today's series ends in 7, the seven
        // steps added above.
        assertTrue(history, history.contains("\"date\":\"" + yesterday + "\",\"steps\":[0,100,300,300,"));
        assertTrue(history, history.contains("\"date\":\"" + today + "\",\"steps\":[") && history.contains(",7,7]"));
    }

    @Test
    public void dayRolloverUploadsTheFinishedDayUnderItsOwnDate() {
        // logIn registers a fresh account; the CSV read below is that account's uploaded data.
        String user = PedometerTesting.logIn();
        PedometerManager man = PedometerManager.sharedInstance();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = DateUtils.getServerStrYMD(c);
        for (int i = 0; i < 3; i++) {
            man.addRecordStep(app);
        }
        // Those 3 steps were counted yesterday: the next step comes on a new day.
        man.getDataToday().date = yesterday;
        // With today's record backdated, this step is the first on a new day, so addRecordStep has
        // to close the three-step day before counting it.
        man.addRecordStep(app);
        // An hour of main-looper time lets the delayed upload work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        StandIn.waitFor(() -> PedometerTesting.get("http://www.healthdata.example/data_users/" + user + ".csv").contains("stepCounter,"));
        String csv = PedometerTesting.get("http://www.healthdata.example/data_users/" + user + ".csv");
        // The finished day's total of 3 appears as a stepCounterValue row under yesterday's date,
        // not today's.
        assertTrue(csv, csv.contains("stepCounterValue,3,type:mobile;," + yesterday + ","));
        // The day's half-hour series goes up later, under the same day.
        assertTrue(csv, csv.contains(",3\",," + yesterday + ","));
        // After the rollover, today's record carries the current date again.
        assertEquals(man.getDataToday().date, DateUtils.getServerStrYMD(Calendar.getInstance()));
    }

    @Test
    public void localPushAtNineTellsTheDaysStepsAndOpensThePedometerScreen() {
        PedometerManager man = PedometerManager.sharedInstance();
        man.setGender(1, app);
        for (int i = 0; i < 5; i++) {
            man.addRecordStep(app);
        }
        Intent intent = startedAtAppStart(StepCounterLocalPushService.class);
        assertNotNull(intent);
        Robolectric.buildService(StepCounterLocalPushService.class, intent).create().startCommand(0, 1);

        AlarmManager am = (AlarmManager) app.getSystemService(AlarmManager.class);
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        // Alarms are keyed by their intent action, so each of the three can be looked up by name;
        // two alarms with one action would keep only the last.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            alarms.put(shadowOf(a.operation).getSavedIntent().getAction(), a);
        }
        // hourOf reads trigger times in the shifted default zone: the push is at 21, the counter
        // start at 6 and the stop at 0.
        assertEquals(21, hourOf(alarms.get(StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH)));
        assertEquals(6, hourOf(alarms.get(StepCounterLocalPushService.ACTION_STEP_COUNTER_START_SERVICE)));
        assertEquals(0, hourOf(alarms.get(StepCounterLocalPushService.ACTION_STEP_COUNTER_STOP_SERVICE)));

        // The LocalPush AlarmReceiver is named in full because the imported AlarmReceiver is the
        // common one.
        new comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.AlarmReceiver().onReceive(app,
                shadowOf(alarms.get(StepCounterLocalPushService.ACTION_STEP_COUNTER_PUSH).operation).getSavedIntent());
        // get(0) takes the first notification posted, which is expected to be the push.
        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertTrue(shadowOf(n).getContentText().toString().startsWith("\u4eca\u5929\u8d70\u4e865\u6b65"));

        // Opened from the push, Back goes to the app's main screen.
        PedometerActivity screen = Robolectric.buildActivity(PedometerActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        screen.onBackPressed();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("f0", -1));
    }

    /**
     * Converts an alarm's trigger time to an hour of day in the default zone that setUp moved. A
     * missing alarm makes this throw, which fails the test.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(alarm.triggerAtTime);
        return c.get(Calendar.HOUR_OF_DAY);
    }
}
