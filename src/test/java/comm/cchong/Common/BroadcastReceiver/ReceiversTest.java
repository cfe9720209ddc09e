/*
 * Checks that a boot broadcast starts the three step-counter services, and that the alarm set by
 * the half-hour service starts that service again when it fires. startedServices drains
 * Robolectric's queue of started-service intents into class names, so each call returns only the
 * starts made since the previous call.
 */
package comm.cchong.Common.BroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush.StepCounterLocalPushService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerSemiHour.PedometerSemiHourService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static List<String> startedServices(Application app) {
        ShadowApplication shadow = shadowOf(app);
        List<String> started = new ArrayList<>();
        // getNextStartedService removes the intent it returns, so the loop ends on the first null.
        for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void bootStartsTheRegisteredServicesAndTheAlarmRestartsItsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Moves the main looper's clock on by four seconds, so work posted with a delay up to that
        // long also runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        List<String> started = startedServices(app);
        assertTrue(started.contains(StepCounterLocalPushService.class.getName()));
        assertTrue(started.contains(PedometerService.class.getName()));
        assertTrue(started.contains(PedometerSemiHourService.class.getName()));

        // The half-hour service sets its alarm; when it fires, AlarmReceiver starts the service again.
        Robolectric.buildService(PedometerSemiHourService.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the next alarm in the schedule, assumed to be the one this service just set.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The result is thrown away: this clears the starts recorded so far, so the check below
        // sees only starts caused by the alarm.
        startedServices(app);
        // Sends the alarm's PendingIntent as the alarm manager would when it fires.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The first service started after the alarm must be the half-hour service.
        assertEquals(PedometerSemiHourService.class.getName(), startedServices(app).get(0));
    }
}
