/*
 * Schedules the step counter's daily wake-up alarms every time the service is started, and builds
 * the local step notification. onStartCommand hands off to doMyJob, which stops at once unless
 * PedometerService.shouldKeepAlive agrees. Otherwise it asks for a tip alarm in the evening, a
 * 06:00 start alarm and a midnight stop alarm. A logged-in user also gets four competition alarms.
 * Every request goes through setAlarm, which picks the next occurrence of an hour and minute and
 * sets a one-shot RTC_WAKEUP broadcast to the receiver class under its own request code and
 * action. sendPush reads the pending message from PedometerManager and posts it as a notification
 * that opens PedometerActivity.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.PedometerService;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.DateUtils;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.PedometerActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account.UserSession;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.UiHelper;
import comm.cchong.G7Annotation.Service.ServiceRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The service keeps no alarm state of its own: each start recomputes every alarm, and setAlarm
 * leaves alone any alarm that is already pending.
 */
@ServiceRegister(id = "step_counter_local")
public class StepCounterLocalPushService extends Service {

    /**
     * Each ACTION_ string becomes the action of one alarm intent, and together with its request
     * code it keeps the alarms apart when PendingIntents are matched.
     */
    public static final String ACTION_STEP_COUNTER_PUSH = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_PUSH_ACTION";
    public static final String ACTION_PEDOMETER_COMPETITION = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION";
    public static final String ACTION_PEDOMETER_COMPETITION_AFTERNOON = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_AFTERNOON";
    public static final String ACTION_PEDOMETER_COMPETITION_EVENING = "comm.cchong.BloodAssistant_LOCK.ACTION_PEDOMETER_COMPETITION_EVENING";
    public static final String ACTION_STEP_COUNTER_STOP_SERVICE = "comm.cchong.BloodAssistant.Module.HealthTools.StepCounter.STEP_COUNTER_STOP_SERVICE_ACTION";
    public static final String ACTION_STEP_COUNTER_START_SERVICE = "comm.cchong.BloodAssistant.Module.HealthTools.StepCounter.STEP_COUNTER_START_SERVICE_ACTION";

    public static final String ACTION_PEDOMETER_COMPETITION_WEEK = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_WEEK";

    public static final String HAS_NEW = "comm.cchong.BloodAssistant.HasNewPush";

    /**
     * Preference key read by shouldSetCompetitionWeekAlarm; when no day is stored under it, the
     * weekly alarm may be set.
     */
    protected static final String WEEK_PUSHED_TIME = "week_pushed_time";

    public static final String ACTION_STEP_COUNTER_MESSAGE_FLOW = "comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.STEP_COUNTER_LOCAL_MESSAGE_FLOW";

    /**
     * Alarms use this plus an offset from 1 to 7, one offset per action, so each alarm owns its
     * own PendingIntent slot.
     */
    protected static final int BASE_REQUEST_ID = 10422094;

    /**
     * sendPush uses this plus one as its notification id.
     */
    protected static final int BASE_NOTIFICATION_ID = 4542752;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        doMyJob(intent);

        // START_STICKY asks the system to recreate the service after it is killed; such a restart
        // may pass a null intent, which is harmless because doMyJob never reads it.
        return START_STICKY;
    }

    protected void doMyJob(Intent intent) {
        // When the pedometer should not be kept alive nothing is scheduled, and alarms set earlier
        // are not cancelled here.
        if (!PedometerService.shouldKeepAlive(this)) {
            return;
        }

        setLocalTipPushAlarm();

        setStartStepCounterAlarm();
        setStopStepCounterAlarm();

        // Competition alarms need a logged-in user; the tip, start and stop alarms do not.
        if (UserSession.getUser(this).isLogin()) {
            setCompetitionPushAlarm();
            setCompetitionAfternoonPushAlarm();
            setCompetitionWeekPushAlarm();
            setCompetitionEveningPushAlarm();
        }
    }

    protected void setStartStepCounterAlarm() {
        // The 06:00 start alarm is only requested while the pedometer is running; the
        // three-argument setAlarm fixes the minute at 0.
        if (PedometerManager.sharedInstance().isRunning(this)) {
            setAlarm(6, BASE_REQUEST_ID + 1, ACTION_STEP_COUNTER_START_SERVICE);
        }
    }

    protected void setStopStepCounterAlarm() {
        // Today's 00:00 is in the past except within the first second of the day, so setAlarm
        // moves this alarm to the coming midnight.
        setAlarm(0, BASE_REQUEST_ID + 2, ACTION_STEP_COUNTER_STOP_SERVICE);
    }

    /**
     * Subclasses may override this to send the alarms to a different receiver.
     */
    protected Class<?> getAlarmReceiverClass() {
        return AlarmReceiver.class;
    }

    protected void setLocalTipPushAlarm() {
        // No tip is scheduled unless the pedometer is running and the current step count is
        // positive.
        if (!PedometerManager.sharedInstance().isRunning(this) || PedometerManager.sharedInstance().getCurrentStep() <= 0) {
            return;
        }
        // The minute is random in 0..59, so the tip lands between 21:00 and 21:59; with on_test it
        // is fixed at 21:01.
        setAlarm(21, getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60), BASE_REQUEST_ID + 3, ACTION_STEP_COUNTER_PUSH);
    }

    protected void setCompetitionPushAlarm() {
        // Fires between 21:00 and 21:09, or at exactly 21:00 under on_test.
        setAlarm(21, getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10), BASE_REQUEST_ID + 4, ACTION_PEDOMETER_COMPETITION);
    }

    protected void setCompetitionWeekPushAlarm() {
        if (shouldSetCompetitionWeekAlarm()) {
            // Hour 8..20 and minute 0..9 are drawn separately; for example, an hour draw of 5 and
            // a minute draw of 3 give 13:03. on_test fixes the time at 08:00.
            setAlarm(getResources().getBoolean(R.bool.on_test) ? 8 : 8 + new Random().nextInt(13), getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10), BASE_REQUEST_ID + 6, ACTION_PEDOMETER_COMPETITION_WEEK);
        }
    }

    protected void setCompetitionAfternoonPushAlarm() {
        // Hour 13..18 and minute 0..9, or 13:00 under on_test.
        setAlarm(getResources().getBoolean(R.bool.on_test) ? 13 : 13 + new Random().nextInt(6), getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10), BASE_REQUEST_ID + 5, ACTION_PEDOMETER_COMPETITION_AFTERNOON);
    }

    protected void setCompetitionEveningPushAlarm() {
        // Hour 19 or 20 and minute 0..9, or 19:00 under on_test.
        setAlarm(getResources().getBoolean(R.bool.on_test) ? 19 : 19 + new Random().nextInt(2), getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(10), BASE_REQUEST_ID + 7, ACTION_PEDOMETER_COMPETITION_EVENING);
    }

    protected int getRequestCodeForLocalPush() {
        return BASE_REQUEST_ID - 1;
    }

    protected int getRequestCodeForStartStepCounter() {
        return BASE_REQUEST_ID;
    }

    protected int getRequestCodeForStopStepCounter() {
        return BASE_REQUEST_ID + 1;
    }

    protected void setAlarm(int hour, int requestCode, String action) {
        setAlarm(hour, 0, requestCode, action);
    }

    protected void setAlarm(int hour, int minute, int requestCode, String action) {
        long curTime = Calendar.getInstance().getTimeInMillis();

        // For example, hour 21 and minute 7 give today at 21:07:00.
        long alarmMilliSecond = getTodayOClockTimeMillis(hour) + minute * 60 * 1000;

        //如果已经过点了，就加24小时
        if ((curTime - alarmMilliSecond) / 1000 > 0) {
            // Because of integer division, the alarm counts as past only once it is a full second
            // behind; for example, at 22:30 a 21:07 alarm moves to 21:07 tomorrow.
            alarmMilliSecond += 24 * 60 * 60 * 1000;
        }

        Intent intent = new Intent(this, getAlarmReceiverClass());
        intent.setAction(action);
        // FLAG_NO_CREATE only looks up: it returns null unless a PendingIntent with this request
        // code and an equal intent already exists. A pending alarm therefore keeps the time,
        // including the random minute, that was chosen first.
        PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        AlarmManager am;
        am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Under on_test a pending alarm is cancelled and replaced, so each start reschedules at
        // the fixed test time.
        if (getResources().getBoolean(R.bool.on_test) && sender != null) {
            am.cancel(sender);
            sender = null;
        }

        if (sender == null) {
            // FLAG_UPDATE_CURRENT creates the PendingIntent or refreshes its extras; am.set is
            // one-shot, so a later doMyJob call must set the alarm again for the next day.
            am.set(AlarmManager.RTC_WAKEUP, alarmMilliSecond, PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * 返回今日对应的某个点的时间
     */
    public static long getTodayOClockTimeMillis(int hour) {
        // Keeps today's date and overwrites only hour, minute and second, so the result can lie in
        // the past, which setAlarm handles.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

    public static void sendPush(Context context) {
        String tip = PedometerManager.sharedInstance().getNewPushMessage(context);
        Intent intent = new Intent(context.getApplicationContext(), PedometerActivity.class);
        intent.setAction(ACTION_STEP_COUNTER_PUSH);
        intent.putExtra("att", true);

        // Looks for a tip that starts with a month and day such as 3月5日; the current year is
        // always used, giving <year>-03-05 through %02d padding.
        Matcher matcher = Pattern.compile("^([0-9]+)月([0-9]+)日.*").matcher(tip);
        if (matcher.find()) {
            String todayDate = String.format(Locale.getDefault(), "%d-%02d-%02d", Calendar.getInstance().get(Calendar.YEAR), Integer.valueOf(matcher.group(1)), Integer.valueOf(matcher.group(2)));
            intent.putExtra("h12", todayDate);
        } else {
            // Without that prefix, h12 carries today's date in DateUtils' server format.
            String today = DateUtils.getServerStrYMD(Calendar.getInstance());
            intent.putExtra("h12", today);
        }
        intent.setData(new Uri.Builder().scheme("data").appendQueryParameter("push", "pedometer").build());

        UiHelper.displayNotification(context, BASE_NOTIFICATION_ID + 1, intent, context.getString(R.string.app_name), tip);
    }

    public static void sendCompetitionPush(Context context) {
    }

    public static void sendCompetitionAfternoonPush(Context context) {
    }

    public static void sendCompetitionEveningPush(Context context) {
    }


    public static void sendCompetitionWeekPush(Context context) {
    }

    public static String sUnionIdFriend;
    public static String sNicknameFriend;

    /**
     * With on_test this always returns true. Otherwise it returns true when no weekly push day is
     * stored, or when getDayInterval reports seven or more days for the stored one.
     */
    private boolean shouldSetCompetitionWeekAlarm() {
        if (getResources().getBoolean(R.bool.on_test)) {
            return true;
        }

        String strWeekPushedTime = PreferenceUtils.get(this, WEEK_PUSHED_TIME, "");

        return TextUtils.isEmpty(strWeekPushedTime) || getDayInterval(strWeekPushedTime) >= 7;
    }

    /**
     * Passes the given day string and today's date in DateUtils' server format to
     * DateUtils.getDayInterval.
     */
    public int getDayInterval(String day) {
        return DateUtils.getDayInterval(day, DateUtils.getServerStrYMD(Calendar.getInstance()));
    }
}
