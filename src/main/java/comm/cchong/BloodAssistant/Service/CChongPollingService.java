/*
 * Base for background services that do a job and then arm a one-shot alarm for the next run.
 * onStartCommand runs the subclass's doMyJob only when no matching alarm is armed, and otherwise
 * stops the service; subclasses call putAlarm to schedule the next wake-up. An alarm is identified
 * by the receiver class from getAlarmReceiverClass, the request code and the service class name in
 * extra "n", so alarmExists and putAlarm must build the same intent.
 */
package comm.cchong.BloodAssistant.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import comm.cchong.BloodAssistantPro.R;

import java.util.Random;

/**
 * 定时轮询服务
 */
public abstract class CChongPollingService extends Service {
	/**
	 * Static, so every subclass instance shares one Handler, bound to the looper of the thread
	 * that first loads this class.
	 */
	private static Handler handler = new Handler(); // 全局变量
	private SharedPreferences mPref = null;

	/**
	 * 获取当前类对应的闹钟监听类
	 * 
	 * @return
	 */
	protected abstract Class<?> getAlarmReceiverClass();

	/**
	 * 获取当前服务的首选项
	 * 
	 * @return
	 */
	protected SharedPreferences getPref() {
		if (mPref == null) {
			// The preferences file is named after the concrete subclass, so each polling service
			// keeps separate settings.
			mPref = getSharedPreferences(getClass().getName(),
					Context.MODE_PRIVATE);
		}
		return mPref;
	}

	/**
	 * 当前类的请求码
	 * 
	 * @return
	 */
	protected abstract int getRequestCode();

	protected Handler getHandler() {
		return handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (!alarmExists()) {
			doMyJob(intent);
		} else {
			stopSelf();
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	/**
	 * 具体的工作内容
	 * 
	 * @param intent
	 */
	protected abstract void doMyJob(Intent intent);

	/**
	 * 轮询是否已经存在
	 * 
	 * @return
	 */
	protected boolean alarmExists() {
		Intent alarmIntent = new Intent(this, getAlarmReceiverClass());
		alarmIntent.putExtra("n", this.getClass().getName());
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this checks for an
		// armed alarm without creating one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				getRequestCode(), alarmIntent, PendingIntent.FLAG_NO_CREATE);
		return (pendingIntent != null);
	}

	protected void putAlarm(long delay) {
		if ( getResources().getBoolean(R.bool.on_test)) {
			delay = 60;// 调试操作
		}
		if (!alarmExists()) {
			Intent alarmIntent = new Intent(this, getAlarmReceiverClass());
			alarmIntent.putExtra("n", this.getClass().getName());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
					getRequestCode(), alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			long systemTime = System.currentTimeMillis();
			// Delay is in seconds: a delay of 3600 fires 3,600,000 ms from now plus a random 0 to
			// 4999 ms seeded from the clock, and RTC_WAKEUP wakes the device.
			alarmManager.set(AlarmManager.RTC_WAKEUP, systemTime + delay * 1000
					+ new Random(systemTime).nextInt(5000), pendingIntent);
		}
	}
}
