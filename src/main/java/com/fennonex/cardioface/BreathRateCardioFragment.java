/*
 * Runs a one-minute, camera-based measurement and shows the result as a breath rate. Tapping the
 * mask calls startCardio, which takes a wake lock, adds a FaceCameraPreview with the torch on, and
 * opens the back camera. The preview then calls back through CardioCallback with heart-rate values
 * and curve frames. A 60000 ms arc animation times the run, and when it ends it calls
 * callbackUpdateFinalHeartrate222. That method stops capture, reports to ScoreCallback and may
 * launch a result screen. The fields curHr, validePointNum and cancelled are shared between these
 * callbacks, and initView must run from onViewCreated before anything can start.
 */
package com.fennonex.cardioface;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioView;
import com.fennonex.cardioface.camera.views.FaceCameraPreview;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

public class BreathRateCardioFragment extends G7Fragment implements
		CardioCallback {
	public final static String IS_FINGER_MODE = "finger_mode";

	private static final String TAG = "Phone_Measure";
	/**
	 * Request code for the app-details settings screen opened from mGoSetting, where the user can
	 * grant camera access.
	 */
	private static final int REQUEST_CODE_PERMISSION_SETTING = 102;

	// 手机摄像头
	private FaceCameraPreview mPreview;
	private Camera mCamera;

	private int mNumberOfCameras;

	// 当前相加的锁
	private int cameraCurrentlyLocked;

	/**
	 * onPause sets this to true before stopCardio, so the arc animation's end listener skips
	 * producing a final result. startCardio resets it to false for every run.
	 */
	private boolean cancelled = false;
	/**
	 * When true, a finished run launches the result or failure activity; it is set through
	 * setMbShowResult.
	 */
	private boolean mbShowResult = false;

	private FrameLayout cameraLayout;
	private TextView mBpmText;
	private TextView mTimeBack;
	private View mGoSetting;
	private View mHeartView;
	private View mWaveView;
	private View mFaceRegion;
	private View mResultView;

	private ArcView mArcViewHR;
	private ArcView mArcViewMask; // 覆盖在上面，当做黑色遮罩
	private TextView mGuideTxt;
	private TextView mGuideTxt2;
	private View mCCGuide;
	private View mCCWork;

	private HeartWaveView waveView;
	private CardioView cardioView;

	private ScoreCallback mCb = null;

	private int curHr = 0;
	private int mGrayColor;
	private int mRedColor;

	private boolean mIsFingerMode;
	private SharedPreferences mPreference;
	private PowerManager.WakeLock mWakeLock = null;
	private long mlStartCheck = 0;

	private View mViewMask;

	/**
	 * Count of consecutive curve frames with bPressed true. It is reset to 0 by startCardio and by
	 * any frame with bPressed false. Readings are shown and curves drawn only once it reaches 10.
	 */
	private int validePointNum = 0;

	private boolean mbShowAD = true;

	/**
	 * Last isFinished value from callbackRunningStatusChanged. It is read only when the next
	 * preview is created.
	 */
	private boolean isRunning = false;

	/**
	 * Integer division by 4, so 72 gives 18 and 75 also gives 18.
	 */
	private int getBreathRateByHR(int iHR) {
		return iHR / 4;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 is 4.5
	 * + 0.5, which gives 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);
	}

	private void initFingerMode(boolean iIsFingerMode) {
		mIsFingerMode = iIsFingerMode;
	}

	/**
	 * Returns true if the camera is already open or if capture started, and false if Camera.open
	 * throws or the preview rejects the camera. The wake lock and preview view are set up before
	 * the camera opens, so on false the caller runs stopCardio to undo them.
	 */
	private boolean startCardio() {
		if (mCamera == null) {
			PowerManager pw = (PowerManager) getActivity().getSystemService(
					Context.POWER_SERVICE);
			mWakeLock = pw
					.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.FULL_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.ON_AFTER_RELEASE,
							"Locked");
			mWakeLock.acquire();
			mBpmText.setTextColor(mGrayColor);
			// Stays 0 when no camera faces back.
			int camNo = 0;

			mNumberOfCameras = Camera.getNumberOfCameras();

			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < mNumberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					camNo = i;
					break;
				}
			}

			// Per-run state is reset before the preview exists, so stale counts from an earlier
			// run cannot pass the 10-frame gate.
			curHr = 0;
			validePointNum = 0;
			cancelled = false;
			waveView.startAnim();
			mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode, mFaceRegion);
			mPreview.setEnableTorch(mIsFingerMode);

			// The new preview receives the negation of the last reported isFinished status.
			mPreview.setRunning(!isRunning);
			mPreview.setMixMode(false);
			cameraLayout.addView(mPreview);

			try {
				mCamera = Camera.open(camNo);
				cameraCurrentlyLocked = camNo;
			} catch (Exception e) {
				return false;
			}
			if (mCamera != null) {
				if (mPreview.setCamera(mCamera)) {
					mPreview.startPreviewCamera();
					mBpmText.setText("00");
					// Sweeps 270 degrees from -90 over 60000 ms, which is the one-minute
					// measurement. When the sweep ends, the last curHr is passed to
					// callbackUpdateFinalHeartrate222 unless the run was cancelled.
					mArcViewMask.animateNew(-90, 270, 60000,
							new Animator.AnimatorListener() {

								@Override
								public void onAnimationEnd(Animator animation) {
									if (cancelled == false) {
										callbackUpdateFinalHeartrate222(curHr);
										mArcViewMask.stopAnimation();
										mArcViewMask.clearAnimation();
									}
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(
										Animator animation) {

								}

								@Override
								public void onAnimationStart(Animator animation) {
								}
							});
					mGuideTxt.setText(getResources().getText(
							R.string.getting_data));
					mGuideTxt2.setVisibility(View.VISIBLE);
					mGuideTxt2.setText(getResources().getText(
							R.string.message_finger));

				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The wake lock and camera are each released only when held and then set to null, so a second
	 * call skips them. The guide text and mask are reset so a new tap can start another run.
	 */
	private void stopCardio() {
		// Release the wake lock
		if (mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mBpmText.setTextColor(mRedColor);
		mArcViewMask.stopAnimation();
		cameraLayout.removeView(mPreview);
		waveView.stopAnim();
		mGuideTxt.setText(getResources().getText(R.string.touch_screen_start));
		mGuideTxt2.setVisibility(View.INVISIBLE);
		// Show User guide
		mViewMask.setVisibility(View.VISIBLE);
		mArcViewMask.stopAnimation();

		if (mCamera != null) {
			try {
				// The preview callback is cleared and the preview stopped before the camera is
				// detached and released, so frames stop arriving first. Exceptions are ignored so
				// that mCamera is still cleared.
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				mPreview.setCamera(null);
				mCamera.release();
			} catch (Exception e) {
			}
			mCamera = null;
		}
	}

	@Override
	public void callbackUpdateHeartrate(final int iHeartrate) {
		curHr = iHeartrate;
		// Incoming values are divided by 10 and shown through getBreathRateByHR, which divides by 4
		// again. For example, 720 becomes 72 and is shown as 18.
		final int showiHeartrate = iHeartrate / 10;

		if (mPreview.bPressed == false) {
			mGuideTxt2.setVisibility(View.VISIBLE);
			mGuideTxt2.setText(getResources().getText(
					R.string.make_sure_cover_camera));
		} else {
			mGuideTxt2.setVisibility(View.INVISIBLE);
			if (validePointNum >= 10) {
				if(showiHeartrate==0)
					mBpmText.setText("00");
				else
					mBpmText.setText(""+getBreathRateByHR(showiHeartrate));
				waveView.setFrequency(showiHeartrate);
			}
		}
	}

	@Override
	public void callbackUpdateFFTCurve(float[] arData, int iSize) {

	}

	@Override
	public void callbackUpdateFinalHeartrate(int iHeart) {

		mGuideTxt2.setVisibility(View.VISIBLE);
		mGuideTxt2.setText(getResources().getText(
				R.string.had_get_stable_data_go_to_result));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mArcViewMask.stopAnimation();
				mArcViewMask.setDegreeTo(270);
				mGuideTxt2.setVisibility(View.INVISIBLE);
			}
		}, 2000);

	}

	/**
	 * Runs from the arc's end listener with curHr and does nothing if the camera is closed. For
	 * example, 760 becomes 76, then a breath rate of 19, which goes to the text, to syncResult
	 * along with a score of 3, and to the result screen. A zero rate opens the failure screen. If
	 * the camera is uncovered or fewer than 10 valid frames were seen, the failure screen opens
	 * even when mbShowResult is false.
	 */
	public void callbackUpdateFinalHeartrate222(int iHeart) {
		if (mCamera != null) {
			if (mPreview.bPressed && validePointNum >= 10) {

				curHr = 0;
				final int showiHeartrate = iHeart / 10;
				
				if(showiHeartrate==0)
					mBpmText.setText("00");
				else
					mBpmText.setText(""+getBreathRateByHR(showiHeartrate));
				// Capture stops before the score is reported and any activity starts.
				stopCardio();
				if (mCb != null) {
					mCb.addScore(3);
					mCb.syncResult(0, 0, (getBreathRateByHR(showiHeartrate)) + "");
				}
				if (mbShowResult) {
					if (showiHeartrate > 0) {
						Intent intent = new Intent(
								"comm.cchong.measure.breatheRate.BreathRateResultActivity");
						intent.putExtra("rate", getBreathRateByHR(showiHeartrate));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								"comm.cchong.measure.heartrate.HeartRateFailedActivity");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
			} else {
				Intent intent = new Intent(
						"comm.cchong.measure.heartrate.HeartRateFailedActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		}
	}

	@Override
	public void callbackUpdateRealTimeCurve(float[] arData, int iSize) {
		// Any frame with bPressed false resets the counter, so 10 covered frames in a row are
		// needed before drawing starts.
		if (mPreview.bPressed == false) {
			mGuideTxt2.setVisibility(View.VISIBLE);
			mGuideTxt2.setText(getResources().getText(
					R.string.make_sure_cover_camera));
			validePointNum = 0;
		} else {
			mGuideTxt2.setVisibility(View.INVISIBLE);
			validePointNum++;
			if (validePointNum >= 10) {
				cardioView.updateVisualizer(arData);
			}
		}

	}

	/**
	 * Created lazily on first use and then reused.
	 */
	protected SharedPreferences getPreference() {
		if (mPreference == null) {
			mPreference = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
		}
		return mPreference;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mFaceRegion = findViewById(R.id.face_region);

		cameraLayout = (FrameLayout) this
				.findViewById(R.id.camera_layout_area);
		waveView = (HeartWaveView) this.findViewById(R.id.cardio_wave);
		cardioView = (CardioView) this.findViewById(R.id.cardio_wave2);

		mViewMask = this.findViewById(R.id.phoneMeasureMask);
		mWaveView = this.findViewById(R.id.cardio_wave_view);
		mArcViewHR = (ArcView) this.findViewById(R.id.arcview_hr);
		mArcViewMask = (ArcView) this.findViewById(R.id.arcview_hr_mask);

		mGuideTxt = (TextView) this.findViewById(R.id.guide_info);
		mGuideTxt2 = (TextView) this.findViewById(R.id.guide_info2);

		mCCGuide = this.findViewById(R.id.cc_guide);

		mCCWork = this.findViewById(R.id.cc_work);
		mTimeBack = (TextView) this.findViewById(R.id.cc_time_dao);
		mGoSetting = this.findViewById(R.id.cc_go_to_setting);

		// Switches from the guide panel to the work panel and shows the start mask. Without a
		// camera flash it only shows a toast and does not block a start.
		mTimeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCCGuide.setVisibility(View.GONE);
				mCCWork.setVisibility(View.VISIBLE);
				mViewMask.setVisibility(View.VISIBLE);
				if (getActivity().getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH) == false) {
					Toast.makeText(
							getActivity(),
							getResources().getText(R.string.device_no_camera),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
		mRedColor = getActivity().getResources().getColor(
				R.color.button_bkg_orange_solid_press);

		initFingerMode(true);

		// If startCardio fails, stopCardio undoes the partial setup, and the settings button
		// replaces the mask so the user can grant camera access.
		mViewMask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mViewMask.setVisibility(View.INVISIBLE);
				if (startCardio() == false) {
					stopCardio();
					mGuideTxt.setText(getResources().getText(
							R.string.alow_open_camera));
					Toast.makeText(
							getActivity(),
							getResources().getText(
									R.string.alow_open_camera),
							Toast.LENGTH_LONG).show();

					mViewMask.setVisibility(View.GONE);
					mGoSetting.setVisibility(View.VISIBLE);
				}
			}
		});
		mGoSetting.setVisibility(View.GONE);
		mGoSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens this app's system details screen, then shows the mask again so the user
				// can retry after returning.
				Intent localIntent = new Intent(
						"android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.parse("package:"
						+ getActivity().getPackageName()));
				startActivityForResult(localIntent,
						REQUEST_CODE_PERMISSION_SETTING);
				mGoSetting.setVisibility(View.GONE);
				mViewMask.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_breath_rate, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mCamera != null) {
			cancelled = true;
			stopCardio();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mViewMask.setVisibility(View.GONE);
		mCCWork.setVisibility(View.INVISIBLE);
		mCCGuide.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		mViewMask.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	public void setCb(ScoreCallback mCb) {
		this.mCb = mCb;
	}

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	public void setShowAD(Boolean show) {
		this.mbShowAD = show;
	}

	@Override
	public void callbackRunningStatusChanged(boolean isFinished, boolean isInvalid) {
		isRunning = isFinished;
	}
}
