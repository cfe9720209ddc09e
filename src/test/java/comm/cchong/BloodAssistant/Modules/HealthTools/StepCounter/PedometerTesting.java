package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account.UserSession;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.Accelerometer;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.AlarmScheduler;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.MotionSensorListener;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.WakeLockHelper;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.StepDetector;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.StepRecord;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.database.BodyCheckOpenHelper;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.testutil.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

/** Test support for the pedometer: fresh singletons per test, a logged-in account, accelerometer samples. */
public final class PedometerTesting {
    private PedometerTesting() {
    }

    /** The step singletons and the body-check store outlive a test in the sandbox; each test starts from a fresh phone. */
    public static void freshPedometer() {
        clear(PedometerManager.class, "sInstance");
        clear(PedometerFileManager.class, "sInstance");
        clear(Accelerometer.class, "instance_");
        clear(AlarmScheduler.class, "sInstance");
        clear(PedometerService.class, "sInstance");
        clear(MotionSensorListener.class, "sInstance");
        clear(WakeLockHelper.class, "sInstance");
        clear(UserSession.class, "sUser");
        set(StepDetector.class, "lastLocalMinValue", 0f);
        set(StepDetector.class, "lastLocalMaxValue", 0f);
        clear(BodyCheckStore.class, "dbHelper");
        clear(BodyCheckOpenHelper.class, "instance");
        BodyCheckStore.getInstance(RuntimeEnvironment.getApplication()).initDatabaseNew();
        PedometerManager.sharedInstance(RuntimeEnvironment.getApplication());
    }

    /** A day the phone already had when the app started, with its half-hour series; returns its date. */
    public static String pastDay(int daysAgo, Integer... series) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String date = DateUtils.getServerStrYMD(c);
        StepRecord.DayRecord day = new StepRecord.DayRecord(date, series[series.length - 1]);
        day.setDataLineChart(new ArrayList<>(Arrays.asList(series)));
        PedometerFileManager.getPedometerFileManager(RuntimeEnvironment.getApplication()).saveData2File(day);
        clear(PedometerManager.class, "sInstance");
        clear(PedometerFileManager.class, "sInstance");
        PedometerManager.sharedInstance(RuntimeEnvironment.getApplication());
        return date;
    }

    /** Local time of day at the given hour (Calendar reads the JVM clock, so the zone is moved). */
    public static void localHour(int hour) {
        long now = System.currentTimeMillis();
        long utcMsOfDay = now % 86400000L;
        int offset = (int) (((hour * 3600000L + 1800000L - utcMsOfDay) % 86400000L + 86400000L) % 86400000L);
        if (offset > 43200000) {
            offset -= 86400000;
        }
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "-" : "+")
                + String.format("%02d:%02d", Math.abs(offset) / 3600000, Math.abs(offset) / 60000 % 60)));
    }

    private static void clear(Class<?> c, String field) {
        set(c, field, null);
    }

    private static void set(Class<?> c, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh phone-number user name (the server's state is shared in the JVM). */
    public static String newUser() {
        return String.format("137%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers an account on the server and logs it in the way the app does at start. */
    public static String logIn() {
        final String user = newUser();
        final boolean[] done = new boolean[1];
        Context app = RuntimeEnvironment.getApplication();
        new RequestSender(app).sendOperation(new RegisterRequest(user, "walk1", new BaseHttpRequest.Callback() {
            public void operationExecutedSuccess(BaseHttpRequest r, BaseHttpRequest.Result res) {
                done[0] = true;
            }

            public void operationExecutedFailed(BaseHttpRequest r, Exception e) {
            }
        }));
        StandIn.waitFor(() -> done[0]);
        PreferenceUtils.set(app, "cc1", user, "cc2", "walk1");
        BloodApp.getInstance().getCCUser();
        StandIn.waitFor(() -> user.equals(BloodApp.getInstance().getCCUser().Username));
        return user;
    }

    /** GET through the proxy setting, as the app's requests go. */
    public static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's accelerometer (added before anything asks for it). */
    public static Sensor accelerometer() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (s == null) {
            s = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
            shadowOf(sm).addSensor(s);
        }
        return s;
    }

    /**
     * Feeds 20 Hz samples from startMs for the given seconds: gravity plus a vertical swing of the
     * given amplitude (m/s²) at the given step rate (Hz). Returns the time after the last sample.
     */
    public static long feed(long startMs, double seconds, double amplitude, double hz) {
        Sensor s = accelerometer();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        long t = startMs;
        for (int i = 0; i < seconds * 20; i++, t += 50) {
            double z = 9.81 + amplitude * Math.sin(2 * Math.PI * hz * (t - startMs) / 1000.0) + 0.05 * Math.sin(i * 1.7);
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] {0.3f, 0.2f, (float) z})
                    .setTimestamp(t * 1000000L).build());
        }
        return t;
    }
}
