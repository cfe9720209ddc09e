/*
 * Measures body height from GPS altitude in two steps: the phone on the ground, then the phone on
 * top of the head. Each location fix writes its altitude into the active step's text until that
 * step is confirmed by a button or a volume key. mGPSDone holds that confirmation, and
 * setStepState saves and restores it per step through mStepDone. A timer posts to a handler to
 * rotate the guide text, and a GPS status listener redraws satellite dots. initView starts all of
 * this, onPause and onResume stop and restart location updates and the timer, and onDestroyView
 * stops the sensor and status listeners.
 */
package comm.cchong.Measure.stature;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.GravityDetector;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.GravityEstimator;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.WakeLockHelper;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.util.ContextHolder;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import com.fennonex.cardioface.camera.views.ArcView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class StatureFragment extends CCCheckFragment {
	private String TAG = "StatureFragment";

	private TextView mJingduTxt;
	private TextView mWeiduTxt;
	private TextView mGaoduTxt;
	private TextView mShengaoTxt;

	private TextView mGuideInfo;

	private ProgressBar mProBar1;
	private ProgressBar mProBar2;

	private ArcView mArcView1;
	private ArcView mArcView2;

	private TextView mGaodu1;
	private TextView mGaodu2;

	private TextView mStep1;
	private View mStepTop1;
	private TextView mStep2;
	private View mStepTop2;

	private ImageView mStepImg1;
	private ImageView mStepImg2;

	private TextView mButton1;
	private TextView mButton2;
	private FrameLayout mGPSMap;

	/**
	 * Ordinals 0 and 1 index mStepDone. GROUND goes with mGaodu1, mArcView1 and mProBar1, and HEAD
	 * goes with the views numbered 2.
	 */
	public static enum StepState {
		SetepState_GROUND, SetepState_HEAD
	}

	private StepState mStepState = StepState.SetepState_GROUND;

	private Location mLocation;
	private LocationManager mLocationManager;
	private Criteria mCriteria = null;

	private int mGuideIdx = 0;

	private Timer mTimer = null;

	/**
	 * Both are rebuilt on every satellite-status event, and mSatelliteNum is the size of the list.
	 */
	private int mSatelliteNum;
	private ArrayList<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	/**
	 * True when the current step's altitude is confirmed. While it is true, location fixes leave
	 * that step's text unchanged.
	 */
	private boolean mGPSDone;
	/** The done flag of each step, by ordinal, kept while the other step is taken. */
	private boolean[] mStepDone = new boolean[2];
	
	/**
	 * These are set when the fragment is constructed, so ContextHolder must already hold a context
	 * at that point.
	 */
	private SensorManager mSensorManager = (SensorManager) ContextHolder.context()
            .getSystemService(Context.SENSOR_SERVICE);
    private Sensor mSensor = mSensorManager
            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    /**
     * Acquired in startDetectGravity and released in stopDetectGravity, so the two calls must stay
     * paired.
     */
    private WakeLockHelper mPwlForGravity = new WakeLockHelper("startDetectGravity");
    private GravityListener mGravityDetectorListener;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with no parent, so the layout is returned unattached and the fragment framework
		// adds it to the container.
		return inflater.inflate(R.layout.fragment_stature_measure, null);
	}

	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			// Passing null makes the location manager allocate a new GpsStatus on every event.
			GpsStatus status = mLocationManager.getGpsStatus(null); // 取当前状态
			GetGPSStatus(event, status);
		}
	};

	/**
	 * The first task, scheduled by initView. onResume swaps in a fresh instance after onPause has
	 * cancelled the timer.
	 */
	private RefreshTask task = new RefreshTask();

	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's background thread. It only sends a message, so the view update
			// happens on the handler's looper thread.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, which
	 * is where handleMessage runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the guide for the current index, then advances it through 0, 1, 2, 0. With
				// a 3 s period, each unconfirmed message comes back every 9 s.
				mGuideInfo.setText(getCurrentGuide());
				mGuideIdx++;
				if (mGuideIdx > 2) {
					mGuideIdx = 0;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 绘制GPS地图
	 * 
	 * @param event
	 * @param status
	 */
	private void GetGPSStatus(int event, GpsStatus status) {
		if (getActivity() == null || status == null) {
			return;
		}

		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			int maxSatellites = status.getMaxSatellites();

			Iterator<GpsSatellite> it = status.getSatellites().iterator();
			numSatelliteList.clear();
			int count = 0;
			// Iteration stops at the end of the list or once count exceeds maxSatellites.
			while (it.hasNext() && count <= maxSatellites) {
				GpsSatellite s = (GpsSatellite) it.next();
				numSatelliteList.add(s);
				count++;
			}
			mSatelliteNum = numSatelliteList.size();

			// 清空卫星图
			mGPSMap.removeAllViews();

			for (int i = 0; i < mSatelliteNum; i++) {
				View circle = new View(getActivity());
				circle.setBackgroundResource(R.drawable.circle_red);

				// The dot is 10×10 px, and the margins below place its top-left corner.
				FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(10, 10);

				float g_d = numSatelliteList.get(i).getAzimuth();
				float g_r = numSatelliteList.get(i).getElevation();
				// Elevation scales the distance from the centre, and azimuth sets the direction.
				// For example, with a width of 200, r is 100; azimuth 90 and elevation 45 give mx
				// = 100 + 45·100·1/90 = 150 and my = 100 − 0 = 100.
				int r = mGPSMap.getWidth() / 2;
				int mx = r
						+ (int) ((g_r * r * Math.sin(Math.PI * g_d / 180.0) / 90.0));
				int my = r
						- (int) ((g_r * r * Math.cos(Math.PI * g_d / 180.0) / 90.0));
				circleParams.leftMargin = mx;
				circleParams.topMargin = my;

				mGPSMap.addView(circle, i, circleParams);
			}
		}

	}

	/**
	 * Once the step is confirmed, this returns a fixed message for that step. Otherwise it picks
	 * one of three texts by mGuideIdx, and an index outside 0–2 yields the empty string.
	 */
	private String getCurrentGuide() {
		String guide = "";
		if (mGPSDone) {
			// 已经获取
			guide = mStepState == StepState.SetepState_GROUND ? "已经获取脚底的高度"
					: "已经获取头顶的高度";
		} else {
			// 没有获取到
			if (mGuideIdx == 0) {
				guide = mStepState == StepState.SetepState_GROUND ? "请打开GPS,并把手机放在地上"
						: "请打开GPS,并把手机放在头顶";
			} else if (mGuideIdx == 1) {
				guide = "正在获取高度信息";
			} else if (mGuideIdx == 2) {
				guide = "如果已获得高度, 请按音量键确认";
			}
		}

		return guide;
	}

	private boolean gpsIsOpen(boolean bToast) {
		// Checks only the GPS provider, not network location. With bToast set, a toast reports the
		// result either way.
		LocationManager __locationManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		if (!__locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			if (bToast) {
				Toast.makeText(getActivity(), "未开启GPS", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		if (bToast) {
			Toast.makeText(getActivity(), "GPS已开启", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * Updates the step indicators and brings back the done flag of the step that is now taken.
	 * Any step whose altitude text is still empty also clears mGPSDone, so updates keep filling
	 * that step.
	 */
	private void setStepState(StepState state) {
		// The save must come before mStepState changes. Otherwise the flag would be stored under
		// the new step's slot.
		mStepDone[mStepState.ordinal()] = mGPSDone;
		mStepState = state;
		mGPSDone = mStepDone[state.ordinal()];
		switch (mStepState) {
		case SetepState_GROUND:
			// The active step shows its spinner and red label, and the other step is greyed.
			mProBar1.setVisibility(View.VISIBLE);
			mProBar2.setVisibility(View.INVISIBLE);
			mStep1.setTextColor(getResources().getColor(
					R.color.pedometer_red));
			mStep2.setTextColor(getResources().getColor(
					R.color.text_gray_1));

			mStepImg1.setImageResource(R.drawable.dot_steps_finished);
			mStepImg2.setImageResource(R.drawable.dot_steps_current);
			break;
		case SetepState_HEAD:
			mProBar2.setVisibility(View.VISIBLE);
			mProBar1.setVisibility(View.INVISIBLE);
			mStep2.setTextColor(getResources().getColor(
					R.color.pedometer_red));
			mStep1.setTextColor(getResources().getColor(
					R.color.text_gray_1));

			mStepImg2.setImageResource(R.drawable.dot_steps_finished);
			mStepImg1.setImageResource(R.drawable.dot_steps_current);
			break;
		}

		// 更新高度的颜色
		String strHeight1 = mGaodu1.getText().toString();
		// Empty text means the step has no altitude yet, so its arc is drawn red.
		if (strHeight1 == null || strHeight1.isEmpty()) {
			mArcView1.setStrokeColor(getResources().getColor(
					R.color.loading_red));
			mGPSDone = false;
		} else {
			mArcView1.setStrokeColor(getResources().getColor(
					R.color.text_gray_1));
		}

		String strHeight2 = mGaodu2.getText().toString();
		if (strHeight2 == null || strHeight2.isEmpty()) {
			mArcView2.setStrokeColor(getResources().getColor(
					R.color.loading_red));
			mGPSDone = false;
		} else {
			mArcView2.setStrokeColor(getResources().getColor(
					R.color.text_gray_1));
		}
	}

	private View.OnClickListener mStep1Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// start step 1
			setStepState(StepState.SetepState_GROUND);

		}
	};

	private View.OnClickListener mStep2Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// start step 2
			setStepState(StepState.SetepState_HEAD);

		}
	};

	/**
	 * 监听vol
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event){
        // Volume keys are always consumed, even when nothing gets confirmed, and all other keys
        // return false so the activity's default handling runs.
        boolean bRet = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            // 音量键确认当前高度
            if(mStepState == StepState.SetepState_GROUND){
                // Confirmation happens only when the active step already shows an altitude.
                // Otherwise mGPSDone is left as it was.
                String strHeight1 = mGaodu1.getText().toString();
                if(strHeight1 != null && !strHeight1.isEmpty()){
                    mGPSDone = true;
                }
            }else{
                String strHeight2 = mGaodu2.getText().toString();
                if(strHeight2 != null && !strHeight2.isEmpty()){
                    mGPSDone = true;
                }
            }
            
            break;
        default:
            bRet = false;
            break;

        }
        return bRet;
	}
    
	
	@Override
    protected void initView(View rootView) {
        super.initView(rootView);
        mJingduTxt = (TextView) findViewById(R.id.jingdu);
        mWeiduTxt = (TextView) findViewById(R.id.weidu);
        mGaoduTxt = (TextView) findViewById(R.id.gaodu);
        mShengaoTxt = (TextView) findViewById(R.id.shengao);
        mGuideInfo = (TextView) findViewById(R.id.guide_info);

        mProBar1 = (ProgressBar) findViewById(R.id.location_1_loading);
        mProBar2 = (ProgressBar) findViewById(R.id.location_2_loading);

        mArcView1 = (ArcView) findViewById(R.id.location_1_loaded);
        mArcView2 = (ArcView) findViewById(R.id.location_2_loaded);

        mGaodu1 = (TextView) findViewById(R.id.location_1_gaodu);
        mGaodu2 = (TextView) findViewById(R.id.location_2_gaodu);

        mStep1 = (TextView) findViewById(R.id.gaodu_step_1);
        mStepTop1 = findViewById(R.id.gaodu_step_1_top);
        mStep2 = (TextView) findViewById(R.id.gaodu_step_2);
        mStepTop2 = findViewById(R.id.gaodu_step_2_top);

        mStepImg1 = (ImageView) findViewById(R.id.gaodu_step_1_dot);
        mStepImg2 = (ImageView) findViewById(R.id.gaodu_step_2_dot);

        mButton1 = (TextView) findViewById(R.id.gaodu1_button);
        mButton2 = (TextView) findViewById(R.id.gaodu2_button);

        mGPSMap = (FrameLayout) findViewById(R.id.gps_map);

        mStep1.setOnClickListener(mStep1Click);
        mStepTop1.setOnClickListener(mStep1Click);
        mStep2.setOnClickListener(mStep2Click);
        mStepTop2.setOnClickListener(mStep2Click);
        
        // Must precede the next line, which reads mGravityDetectorListener and would fail while it
        // is still null.
        startDetectGravity();
        mShengaoTxt.setText(mGravityDetectorListener.mGravityDetector.gravity() + "");

        mButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strHeight = mGaodu1.getText().toString();
                // After a confirmation the button reads "重新获取": pressing it then retakes the
                // altitude, and the button confirms again.
                if("重新获取".equals(mButton1.getText().toString())){
                    // With the flag cleared, the next location fix overwrites mGaodu1 again.
                    mGPSDone = false;
                    mButton1.setText("确认");
                }
                else if (strHeight == null || strHeight.isEmpty()) {
                    // Toast，提示用户等待获取海拔
                    Toast.makeText(getActivity(), "请等待获取海拔", Toast.LENGTH_LONG).show();
                } else {
                    // Confirming freezes mGaodu1, because onLocationChanged skips the write while
                    // mGPSDone is true.
                    mGPSDone = true;
                    // 改button为 重新获取
                    mButton1.setText("重新获取");
                }
            }

        });
        mButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strHeight = mGaodu2.getText().toString();
                if("重新获取".equals(strHeight)){
                    mGPSDone = false;
                }
                else if (strHeight == null || strHeight.isEmpty()) {
                    // Toast，提示用户等待获取海拔
                    Toast.makeText(getActivity(), "请等待获取海拔", Toast.LENGTH_LONG).show();
                } else {
                    // Freezes the head altitude the same way, and the button then stops taking
                    // clicks.
                    mGPSDone = true;
                    mButton2.setEnabled(false);
                    // 改button为 重新获取
                    mButton1.setText("重新获取");
                }
            }

        });
        mLocationManager = (LocationManager) getActivity().getSystemService(
            Context.LOCATION_SERVICE);// 获取系统LocationManager服务
        mCriteria = new Criteria();
        // With enabledOnly true, getBestProvider chooses only among enabled providers, matching
        // these criteria as closely as it can.
        mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        mCriteria.setAltitudeRequired(true);// 设置海拔
        mCriteria.setBearingRequired(false);// 设置方位
        mCriteria.setCostAllowed(true);
        mCriteria.setPowerRequirement(Criteria.POWER_HIGH);// 设置高耗电
        mCriteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);// 设置垂直位置精度
        // 获取最佳服务对象

        String provider = mLocationManager.getBestProvider(mCriteria, true);
        // 获取位置
        /*
         * 第一个参数为provider、第二个参数为更新的最短时间,第三个参数是位置改变最小距离,第四个参数为listener
         * With every provider switched off there is none, and no updates are requested.
         */
        if (provider != null) {
            // A minTime and minDistance of 0 ask for every fix the provider produces.
            mLocationManager.requestLocationUpdates(
                provider, // provider
                0, // minTime,
                0, // minDistance
                locationListener// listener
            );
        }
        // Satellite status feeds the satellite map drawn in GetGPSStatus. Apps targeting API 31+
        // get no GpsStatus updates (the call throws); the map then stays empty.
        try {
            mLocationManager.addGpsStatusListener(statusListener);
        } catch (UnsupportedOperationException e) {
        }

        updateLocationData();
        // Must come after updateLocationData, so the arc of a step that the last-known altitude
        // filled is drawn grey.
        setStepState(StepState.SetepState_GROUND);

        // The check keeps a second timer from starting. The first tick comes after 1 s and later
        // ticks every 3 s.
        if (mTimer == null) {
            try {
                mTimer = new Timer();
                mTimer.schedule(task, 1000, 3000);
            } catch (IllegalStateException e) {

            }
        }
    }
	
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Every fix refreshes the debug latitude, longitude and altitude. An altitude of 52.3
			// becomes the text "52.3" for the active step.
			if (location != null) {
				mWeiduTxt.setText("test-维度:" + location.getLatitude());
				mJingduTxt.setText("test-经度:" + location.getLongitude());
				mGaoduTxt.setText("test-高度:" + location.getAltitude());
				// Only the active step's text is written, and only while that step is unconfirmed.
				if (mStepState == StepState.SetepState_GROUND) {
					if (!mGPSDone) {
						mGaodu1.setText(location.getAltitude() + "");
					}
				} else {
					if (!mGPSDone) {
						mGaodu2.setText(location.getAltitude() + "");
					}
				}
			}

		}

        @Override
		public void onProviderDisabled(String provider) {

		}

        @Override
		public void onProviderEnabled(String provider) {

		}

        @Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};
	
	 public class GravityListener implements SensorEventListener {
	        /**
	         * A new listener, and with it a new estimator, is made on each startDetectGravity, so
	         * estimation starts over.
	         */
	        public GravityDetector mGravityDetector = new GravityEstimator();

	        @Override
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        }

	        @Override
	        public void onSensorChanged(SensorEvent event) {
	            mGravityDetector.pushEvent(event);
	            // Shows the estimate followed by the raw x, y and z accelerometer values, each on
	            // its own line.
	            mShengaoTxt.setText(mGravityDetectorListener.mGravityDetector.gravity()+"\r\n"+event.values[0]+"\r\n"+event.values[1]+"\r\n"+event.values[2]);
	        }
	    }

	    private void startDetectGravity() {
	        mPwlForGravity.acquireWakeLock(ContextHolder.context());
	        mGravityDetectorListener = new GravityListener();
	        // Because 100 is above the SENSOR_DELAY_* constants (0–3), it is read as a sampling
	        // period in microseconds, and the system treats it only as a hint.
	        mSensorManager.registerListener(mGravityDetectorListener,
	                mSensor, 100);
	    }

	    private void stopDetectGravity() {
	        mSensorManager.unregisterListener(mGravityDetectorListener);
	        mPwlForGravity.releaseWakeLock();
	    }
	    
	    private void updateLocationData() {
			// The best enabled provider's last known fix fills the active step's altitude without
			// checking mGPSDone.
			if (gpsIsOpen(true)) {
				mLocation = mLocationManager.getLastKnownLocation(
						mLocationManager.getBestProvider(mCriteria, true));// 通过最佳服务获取位置
				if (mLocation != null) {
					mWeiduTxt.setText("test-维度:" + mLocation.getLatitude());
					mJingduTxt.setText("test-经度:" + mLocation.getLongitude());
					mGaoduTxt.setText("test-高度:" + mLocation.getAltitude());
					if (mStepState == StepState.SetepState_GROUND) {
						mGaodu1.setText(mLocation.getAltitude() + "");
					} else {
						mGaodu2.setText(mLocation.getAltitude() + "");
					}
				}
				
				
			}
	    }

	@Override
	public void onPause() {
		super.onPause();

		if (mLocationManager != null) {
			// Only location updates stop here, so the GPS status listener and the accelerometer
			// keep running while paused.
			mLocationManager.removeUpdates(locationListener);// 移除相关的监听
		}

		// Setting this to null lets onResume build a new timer.
		mTimer.cancel();
		mTimer = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mLocationManager != null) {
			// Updates removed in onPause are requested again, when a provider is switched on.
			String provider = mLocationManager.getBestProvider(mCriteria, true);
			if (provider != null) {
				/*
				 * 第一个参数为provider、第二个参数为更新的最短时间,第三个参数是位置改变最小距离,第四个参数为listener
				 */
				mLocationManager.requestLocationUpdates(provider, // provider
						0, // minTime,
						0, // minDistance
						locationListener// listener
				);
			}
		}

		// On the first resume, initView's timer already exists, so this block is skipped.
		if (mTimer == null) {
			try {
				mTimer = new Timer();
				// 已取消的任务不能再次调度
				task = new RefreshTask();
				mTimer.schedule(task, 1000, 3000);
			} catch (IllegalStateException e) {

			}

		}
	}

	/**
	 * Releases what initView started: the accelerometer listener with its wake lock, and the GPS
	 * status listener. A view made again starts them again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onDestroyView runs before the fragment is reused, and initView restarts these listeners
		// when the view is created again.
		stopDetectGravity();
		try {
			mLocationManager.removeGpsStatusListener(statusListener);
		} catch (UnsupportedOperationException e) {
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView's view lookups need the layout that onCreateView has just inflated.
		initView(view);
		view.invalidate();
	}
}
