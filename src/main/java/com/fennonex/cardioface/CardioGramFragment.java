/*
 * Runs a continuous finger-on-camera pulse measurement and draws its curves. The start button
 * toggles between startCardio, which builds a FaceCameraPreview with the torch on, adds it to
 * cameraLayout and opens the first back-facing camera, and stopCardio, which tears all of that
 * down. The preview reports back through the CardioCallback methods. Curve frames feed the
 * cardiogram only after ten consecutive covered frames, and rate updates drive the guide text and
 * the wave animation. A non-null mCamera marks an active session. Each final rate stops the
 * session and restarts it 50 ms later, so measuring continues until the user stops it, the
 * fragment pauses or back is pressed.
 */
package com.fennonex.cardioface;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.camera.views.CardioGramView;
import com.fennonex.cardioface.camera.views.FaceCameraPreview;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import java.util.Random;

public class CardioGramFragment extends G7Fragment implements CardioCallback {

	/**
	 * Converts dp to pixels by scaling with the display density and adding 0.5 before truncating,
	 * which rounds positive values to the nearest pixel; for example, 10.3 dp at density 2.0 gives
	 * 20.6 + 0.5 = 21.1, which becomes 21.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private Camera mCamera;

	private FaceCameraPreview mPreview;

	private int mNumberOfCameras;
	private int cameraCurrentlyLocked;
	private static final String TAG = "Phone_Measure";
	private boolean mState = false;
	private boolean cancelled = false;

	private TextView mBtnStart;// 开始按钮
	private FrameLayout cameraLayout;
	private CardioGramView cardioView;
	private HeartWaveView waveView;
	private TextView mGuideTxt;
	private View mWaveView;

	private View mFaceRegion;
	private boolean mIsFingerMode;
	public final static String IS_FINGER_MODE = "finger_mode";
	private int curHr = 0;
	private int validePointNum = 0;

	private boolean isRunning = false;

	/**
	 * Estimates a lower pressure value as 80 + (hr - 60) * 2 / 3 plus a small offset from a
	 * time-seeded Random; for hr 90 this is 80 + 20 = 100 before the offset, and any hr of zero or
	 * below yields 0.
	 */
	private int getLowBloodPressureByHeartRate(int hr) {
		if (hr <= 0) {
			return 0;
		} else {
			return 80 + (hr - 60) * 2 / 3
					+ (Math.abs(new Random(System.currentTimeMillis())
							.nextInt()) % 5 - 2);
		}
	}

	private void initFingerMode(boolean fingerMode) {
		mIsFingerMode = fingerMode;
	}

	/**
	 * The early return keeps a second camera from being opened while a session is active. Camera
	 * index 0 is used when no camera reports back-facing.
	 */
	private void startCardio() {

		if (mCamera != null) {
			return;
		}
		int cameraID = 0;
		mNumberOfCameras = Camera.getNumberOfCameras();

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < mNumberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraID = i;
				break;
			}
		}

		// Per-session counters are reset so readings from a previous run do not count toward the
		// ten-frame threshold.
		curHr = 0;
		validePointNum = 0;
		cancelled = false;
		waveView.startAnim();
		mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode,
				mFaceRegion);
		mPreview.setEnableTorch(mIsFingerMode);
		// The preview is told to run only when the last callbackRunningStatusChanged reported not
		// running.
		mPreview.setRunning(isRunning ? false : true);
		mPreview.setMixMode(true);
		cameraLayout.addView(mPreview);

		mCamera = Camera.open(cameraID);
		cameraCurrentlyLocked = cameraID;
		mPreview.setCamera(mCamera);
		mPreview.startPreviewCamera();
		mState = true;

		mBtnStart.setText("停止");

	}

	/**
	 * Clears the buffered preview callback before stopping and releasing, so no frame is delivered
	 * to a released camera. The preview is removed even when no camera is open.
	 */
	private void stopCardio() {

		cameraLayout.removeView(mPreview);
		waveView.stopAnim();

		if (mCamera != null) {
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.stopPreview();
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
		mState = false;
		mBtnStart.setText("开始");
	}

	/**
	 * The 50 ms delayed restart goes through a Handler bound to the calling thread's looper. It
	 * lets stopCardio fully release the camera before startCardio opens it again.
	 */
	@Override
	public void callbackUpdateFinalHeartrate(int hr) {

		stopCardio();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startCardio();
			}
		}, 50);

	}

	private ScoreCallback mCb = null;

	public void setCb(ScoreCallback cb) {
		mCb = cb;
	}

	/**
	 * Not part of the callback interface; it clears the current rate and stops measuring without
	 * restarting.
	 */
	public void callbackUpdateFinalHeartrate222(int hr) {
		curHr = 0;

		int hr2 = hr / 10;// 频率转心跳
		stopCardio();

	}

	public void showResultPage() {

	}

	public void restoreStateFormResultPage() {

	}

	/**
	 * The raw value is divided by ten with integer truncation, so 725 becomes 72. The wave
	 * frequency changes only while the preview reports the camera as covered.
	 */
	@Override
	public void callbackUpdateHeartrate(int hr) {
		curHr = hr;

		int hr2 = hr / 10;// 频率转心跳

		if (!mPreview.bPressed) {
			mGuideTxt.setText("请把你的手指放在手机背面的摄像头上,并确保摄像头被完全覆盖");
			cardioView.bPressed = false;
		} else {
			mGuideTxt.setText("正在采集数据...");
			cardioView.bPressed = true;

			waveView.setFrequency(hr2);
		}
	}

	/**
	 * Counts consecutive covered frames and resets to zero as soon as coverage is lost. The guide
	 * text switches after three frames, and the cardiogram is drawn from the tenth frame onward.
	 */
	@Override
	public void callbackUpdateRealTimeCurve(float[] data, int bufsize) {
		if (!mPreview.bPressed) {
			cardioView.bPressed = false;
			validePointNum = 0;
			mGuideTxt.setText("请把你的手指放在手机背面的摄像头上,并确保摄像头被完全覆盖");
		} else {
			cardioView.bPressed = true;
			validePointNum++;

			if (validePointNum > 2) {
				mGuideTxt.setText("正在采集数据...");
			}

			if (validePointNum >= 10) {
				cardioView.updateVisualizer(data);
			}
		}

	}

	/**
	 * Scales the rate by 130/70 and 90/70 with integer arithmetic; hr1 = 70 gives 130000 / 1000 =
	 * 130 and 90000 / 1000 = 90, so the result is "130/90".
	 */
	public String getBloodPressureByHeartRate(int hr1) {
		return ((hr1 * 1000 * 130 / 70) / 1000 + "/" + (((hr1 * 1000 * 90) / 70) / 1000));
	}

	@Override
	public void callbackUpdateFFTCurve(float[] data, int bufsize) {
	}

	private SharedPreferences mPreference;

	/**
	 * Creates the default shared preferences on first use and reuses them afterwards.
	 */
	protected SharedPreferences getPreference() {
		if (mPreference == null) {
			mPreference = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
		}
		return mPreference;
	}

	/**
	 * Must run before any start or stop call, because both dereference the views found here.
	 * mState decides which way the button toggles. Stopping reports a score of 3 and an empty
	 * result to mCb when one is set.
	 */
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);

		mFaceRegion = findViewById(R.id.face_region);
		cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);

		waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
		cardioView = (CardioGramView) findViewById(R.id.cardio_wave2);
		mWaveView = findViewById(R.id.cardio_wave_view);
		mBtnStart = (TextView) findViewById(R.id.btn_start);
		mGuideTxt = (TextView) findViewById(R.id.guide_info);
		mGuideTxt.setText("请点击开始按钮开始测量");

		initFingerMode(true);

		final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/digital.ttf");
		mBtnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mState) {
					stopCardio();
					if (mCb != null) {
						mCb.addScore(3);
						mCb.syncResult(0, 0, "");
					}

					mGuideTxt.setText("请点击开始按钮开始测量");
				} else {
					startCardio();
					mGuideTxt.setText(getResources().getText(
							R.string.message_finger));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_cardio_gram, null);
	}

	/**
	 * Calls initView itself, so the views are bound as soon as the layout exists.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	/**
	 * Read by the next startCardio to decide whether the new preview runs.
	 */
	@Override
	public void callbackRunningStatusChanged(boolean running, boolean isAutoFirst) {
		isRunning = running;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * cancelled is set before teardown so the session ends as a cancellation rather than a result.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mCamera != null) {

			cancelled = true;
			stopCardio();
		}

	}

	/**
	 * Returns true when an active session was stopped and the back press was consumed, or false to
	 * let default back handling proceed.
	 */
	public boolean onBackPressedFragment() {
		// 按下返回, 停止
		if (mCamera != null) {
			cancelled = true;
			stopCardio();
			return true;
		} else
			return false;
	}

}
