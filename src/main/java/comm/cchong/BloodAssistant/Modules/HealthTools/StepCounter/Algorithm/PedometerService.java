/*
 * Switches the shared MotionSensorListener between continuous accelerometer listening and a
 * low-power mode. onCreate looks up the sensor, calls setActive and watches screen events.
 * setActive holds a wake lock, cancels the heartbeat alarm and registers the listener. setSleepy
 * unregisters the listener, arms a 7 s alarm and drops the lock. That alarm lets HeartBeatReceiver
 * sample briefly and call setActive again through the static instance.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.AlarmScheduler;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.Accelerometer;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.MotionSensorListener;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.WakeLockHelper;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.G7Annotation.Service.ServiceRegister;

@ServiceRegister(id = "pedometer")
public class PedometerService extends Service {

    private SensorManager mSensorManager;
    /**
     * Accelerometer sensor
     */
    private Sensor mSensor;

    /**
     * Motion sensor listener
     */
    private MotionSensorListener motionListener;
    /**
     * Re-registers the listener on screen off; the field is kept so onDestroy can unregister the
     * same receiver.
     */
    private BroadcastReceiver mPowerKeyReceiver = null;

    /**
     * Volatile because it is read and written from several callbacks. It is true only after a
     * registration succeeded, and setActive and onStartCommand skip re-registration while it is
     * set.
     */
    private volatile boolean motionActive;
    /**
     * Maximum report latency in microseconds (10 s) for batched delivery on KitKat and later.
     */
    private static final int BATCH_DELAY = 10000000;

    AlarmScheduler mHeartBeatSetting = AlarmScheduler.getInstance();

    /**
     * Set in onCreate and onStartCommand. HeartBeatReceiver checks it for null because it is null
     * until the service is created.
     */
    private static PedometerService sInstance = null;

    public static PedometerService getInstance() {
        return sInstance;
    }

    private void initMotionTracker() {
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void registerScreenActionBroadcastReceiver() {
        final IntentFilter screenActionintentfilter = new IntentFilter();
        screenActionintentfilter.addAction(Intent.ACTION_SCREEN_ON);
        screenActionintentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        mPowerKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only screen-off acts; screen-on is received but ignored. The listener is removed
                // before it is added again, so motionActive ends up reflecting the new
                // registration.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    unregisterAccListener();
                    registerAccListener();
                }
            }
        };
        // Registered on the ContextHolder context, so unregistering must go through that same
        // context.
        ContextHolder.context().registerReceiver(mPowerKeyReceiver, screenActionintentfilter);
    }

    private static boolean stopMotion = false;

    public static boolean shouldKeepAlive(Context context) {
        return PedometerManager.sharedInstance(context).isRunning(context);
    }

    private void startMotionTrack() {
        initMotionTracker();
        motionListener = MotionSensorListener.getInstance();
        setActive();
    }

    private void unregisterScreenActionBroadcastReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered; the field is cleared only in that case.
            ContextHolder.context().unregisterReceiver(mPowerKeyReceiver);
        } catch (IllegalArgumentException e) {
            mPowerKeyReceiver = null;
        }
    }

    /**
     * @see Service#onBind(Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    /**
     * @see Service#onCreate()
     */
    @Override
    public void onCreate() {
        // Tracking starts before the instance is published, so HeartBeatReceiver sees null until
        // onCreate finishes.
        startMotionTrack();
        registerScreenActionBroadcastReceiver();
        sInstance = this;
    }

    @Override
    public void onDestroy() {
        // Pause before nulling the manager, since pauseMotionTracker uses it.
        if (mSensorManager != null) {
            pauseMotionTracker();
            mSensorManager = null;
        }
        if (this.mHeartBeatSetting != null) {
            // Cancel the pending heartbeat so that no alarm of this service stays scheduled.
            mHeartBeatSetting.cancelAlarm();
            mHeartBeatSetting = null;
        }

        WakeLockHelper.getInstance().releaseWakeLock();
        unregisterScreenActionBroadcastReceiver();
        unregisterAccListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // PedometerManager decides whether tracking should run; if it shouldn't, the service stops
        // itself.
        boolean needStart = PedometerManager.sharedInstance().needStart(this);
        if (!needStart) {
            stopSelf();
        } else {
            if (sInstance == null)
                sInstance = this;

            if (!this.motionActive) {
                setActive();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    public void motionEventInterrupted() {
    }

    /**
     * Pause the motion tracker
     */
    public void pauseMotionTracker() {
        // Exceptions are logged, not rethrown, so setSleepy still goes on to arm the alarm. On an
        // exception motionActive is left unchanged.
        try {
            this.mSensorManager.unregisterListener(motionListener);
            this.motionActive = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register the accelerometer listener, batched where supported
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void registerAccListener() {
        if (this.mSensorManager != null) {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Sampling period is 50 000 µs (about 20 Hz) with up to 10 s of batching. If the
                // batched registration is refused, it falls back to unbatched delivery at the same
                // rate.
                result = this.mSensorManager.registerListener(this.motionListener,
                        this.mSensor, 50000, BATCH_DELAY);
                if (result)
                    this.motionActive = true;
                else {
                    result = this.mSensorManager.registerListener(
                            this.motionListener, this.mSensor, 50000);
                    this.motionActive = result;
                }
            } else {
                // Before KitKat the batching overload isn't available.
                result = this.mSensorManager.registerListener(this.motionListener,
                        this.mSensor, 50000);
                this.motionActive = result;
            }
        }

    }

    public void resumeMotionTracker(){
        // With stopMotion set, only the wake lock is released and no listener is registered.
        if (stopMotion) {
            WakeLockHelper.getInstance().releaseWakeLock();
        } else {
            this.registerAccListener();
        }
    }

    public void setActive() {
        // Does nothing while already active, so repeated calls leave the registration and the wake
        // lock as they are.
        if (!motionActive) {
            if (Accelerometer.getInstance().isPartialWakeLockAcc())
                WakeLockHelper.getInstance().acquireWakeLock(ContextHolder.context());
            // The heartbeat is cancelled because continuous listening replaces the alarm-driven
            // sampling.
            this.mHeartBeatSetting.cancelAlarm();
            this.resumeMotionTracker();
        }
    }

    public void setSleepy() {
        // Order matters: stop listening, replace any pending alarm with a fresh 7 s one, then
        // release the lock so the CPU may sleep until the alarm.
        this.pauseMotionTracker();
        this.mHeartBeatSetting.cancelAlarm();
        this.mHeartBeatSetting.setAlarm();
        WakeLockHelper.getInstance().releaseWakeLock();
    }

    /**
     * Unlike pauseMotionTracker, does nothing when the manager is null and lets exceptions
     * propagate.
     */
    public void unregisterAccListener() {
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this.motionListener);
            this.motionActive = false;
        }

    }
}
