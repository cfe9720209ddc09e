/*
 * Runs a 30-second camera heart-rate measurement after the user picks one of the option keys, then
 * turns the final reading and the chosen option into a score. Clicking the start view calls
 * startCardio, which opens the front camera (or id 1), attaches a FaceCameraPreview that reports
 * back through the CardioCallback methods, and starts a 30 s progress bar. While the bar runs,
 * callbackUpdateHeartrate keeps the latest raw reading in curHr. When the bar reaches full width,
 * or a 30 s Handler delay ends on older releases, callbackUpdateFinalHeartrate222 stops the
 * camera, scores the run, reports it to the ScoreCallback and may open a result activity. onPause
 * cancels the bar and releases the camera.
 */
package com.fennonex.cardioface;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.camera.views.CardioView;
import com.fennonex.cardioface.camera.views.FaceCameraPreview;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import java.util.ArrayList;

public class WidgetHeartrateFaceFragment extends G7Fragment implements CardioCallback {

	private static final String KEY_FINGER_GUIDE = "finger_guide";
	private static final String KEY_FACE_GUIDE = "face_guide";
	public static final String IS_FINGER_MODE = "finger_mode";

	private HeartWaveView waveView;
	private CardioView cardioView;
	private View mRootView;
	private Camera mCamera;
	private FaceCameraPreview mPreview;
	private FrameLayout cameraLayout;
	private FrameLayout resultLayout;
	/**
	 * Id of the camera startCardio opened; set only after Camera.open succeeds.
	 */
	private int cameraCurrentlyLocked;

	private TextView mBpmText;

	private boolean mIsFingerMode;
	private View mFaceRegion;
	private TextView mModeTipsView;

	private static final String TAG = "CardioFace";
	private int mNumberOfCameras;
	private boolean cancelled = false;

	@Override
	protected void initView(View v) {
		super.initView(v);
		mRootView = v;
		mModeTipsView = (TextView) findViewById(R.id.cardio_tv_mode_tips);

		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mFaceRegion = findViewById(R.id.face_region);
		cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
		
		waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
		cardioView = (CardioView) findViewById(R.id.cardio_wave2);
		mArcView = findViewById(R.id.face_process_bar);
		mScrollViewContent = findViewById(R.id.scroll_height_content);

		// Face mode is fixed here: the torch stays off, the guide picture is shown and the face
		// tip text is used when a run starts.
		initFingerMode(false);

		startView = findViewById(R.id.yalizhishu_show_result);

		startView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mAnswerID stays -1 until an option key is clicked, so a run can't start without
				// a chosen option.
				if (mAnswerID != -1) {
					// Disabled to block a second start; it is enabled again on failure below, when
					// the final heart rate arrives, and in onPause.
					startView.setEnabled(false);
					// startCardio has already started the wave and the 30 s bar and added the
					// preview before opening the camera, so a false return needs both the cancel
					// and stopCardio to undo them.
					if(startCardio() == false) {
						if (mAnimator != null) {
							mAnimator.cancel();
						}
						stopCardio();
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.alow_open_camera),
                                Toast.LENGTH_LONG).show();
                        startView.setEnabled(true);
                    }
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.kanya_select_option),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Each child of the key list is one option; its index becomes mAnswerID through
		// keyClickListener.
		mKeyGroup = (ViewGroup) findViewById(R.id.yalizhishu_keylist);
		for (int i = 0; i < mKeyGroup.getChildCount(); i++) {
			mKeyGroup.getChildAt(i).setOnClickListener(keyClickListener);
		}
	}

	/**
	 * When true, a finished run with a nonzero score opens the result activity.
	 */
	private boolean mbShowResult = false;
	public void setMbShowResult(boolean b) {
		mbShowResult = b;
	}

	/**
	 * Receives addScore(3) and the score text after each finished run; null skips the report.
	 */
	private ScoreCallback mCb = null;
	public void setCb(ScoreCallback cb) {
		mCb = cb;
	}

	private void initFingerMode(boolean mode) {
		mIsFingerMode = mode;
		mNumberOfCameras = android.hardware.Camera.getNumberOfCameras();
	}

	/**
	 * Returns true when a camera is already open, or when one is opened and accepted by the
	 * preview; returns false if Camera.open throws or setCamera refuses it. Work done before the
	 * open is not undone here, so the caller must cancel the animator and call stopCardio on
	 * false.
	 */
	private boolean startCardio() {
		if (mCamera == null) {
			mNumberOfCameras = android.hardware.Camera.getNumberOfCameras();

			// Id 1 is used unless a front camera is found; if no camera has that id,
			// Camera.open(1) throws and startCardio returns false.
			int defaultCameraId = 1;
			// The front-facing camera's id is used once one is found
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < mNumberOfCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					defaultCameraId = i;
					break;
				}
			}
			// The guide picture is shown and raised over the preview only in face mode.
			if(mIsFingerMode==false)
			{
				findViewById(R.id.cardio_iv_guide_pic_2).setVisibility(View.VISIBLE);
				findViewById(R.id.cardio_iv_guide_pic_2).bringToFront();
			}


			// Reset so a run that gets no readings finishes with 0.
			curHr = 0;
			cancelled = false;
			waveView.startAnim();
			// 是不是支持属性动画
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				// 动画30s
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						callbackUpdateFinalHeartrate222(curHr);
					}
				}, 30000);
			}else{
				// The bar grows from 0 to the root view's width over 30 s; the final callback
				// fires on the update whose value reaches that width, which is the end value.
				mAnimator = ValueAnimator.ofInt(0, mRootView.getWidth());
				mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				    @Override
				    public void onAnimationUpdate(ValueAnimator animation) {
				        Integer value = (Integer) animation.getAnimatedValue();
				        // 获取要展示的控件的layoutParams对象
				        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mArcView.getLayoutParams();
				        // 修改它自身的值
				        layoutParams.width = value;
				        // 给要展示的控件重新设置LayoutParams
				        mArcView.setLayoutParams(layoutParams);
				        if(value== mRootView.getWidth())
							callbackUpdateFinalHeartrate222(curHr);
				    }
				});
				mAnimator.setDuration(30000);
				mAnimator.start();
			}
			// The fragment is passed as the CardioCallback, so readings come back through
			// callbackUpdateHeartrate and the curve methods.
			mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode, mFaceRegion);
			// 只有指测场景打开 指测开关
			mPreview.setEnableTorch(mIsFingerMode);
			mPreview.setRunning(!isRunning);
			mPreview.setMixMode(false);
			cameraLayout.addView(mPreview);

			// Camera.open throws when the id doesn't exist or the camera is in use; that returns
			// false with the preview still attached.
			try {
				mCamera = Camera.open(defaultCameraId);
				cameraCurrentlyLocked = defaultCameraId;

			} catch (Exception e) {
				return false;
			}
			if (mCamera != null) {
				// If setCamera refuses the camera, it stays open and execution falls to return
				// false; stopCardio then releases it.
				if (mPreview.setCamera(mCamera)) {
					mPreview.startPreviewCamera();
					mBpmText.setText("0");
					if(mIsFingerMode){
						mModeTipsView.setText(getResources().getText(R.string.message_finger));
					} else
					{
						mModeTipsView.setText(getResources().getText(R.string.message_face));
					}
					
					return true;
				}
			}
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Removes the preview and stops the wave even when no camera is open; errors during release
	 * are swallowed and mCamera is nulled regardless, so the next startCardio opens a camera
	 * afresh.
	 */
	private void stopCardio() {
		cameraLayout.removeView(mPreview);
		waveView.stopAnim();
		if (mCamera != null) {
			try {
				// The buffered callback is cleared first, then the preview is stopped and detached
				// before release.
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.stopPreview();
				mPreview.setCamera(null);
				mCamera.release();
			} catch (Exception e) {
			}
			mCamera = null;
		}
	}

	private int mScore = 0;

	@Override
	public void callbackUpdateFinalHeartrate(int hr) {
	}
	/**
	 * Scores the run from the chosen option and the heart rate. hr is divided by 10 as in
	 * callbackUpdateHeartrate, so 720 shows 72. Options 0 to 3 start at 90, 80, 70, 60; any other
	 * id starts at 0. Above 90 bpm the excess is subtracted; from 51 to 90 the gap below 90 is
	 * added and any total over 90 is compressed to a quarter; 50 or less keeps the base. Example:
	 * option 1 at 70 bpm gives 80 + 20 = 100, then (100 - 90) / 4 + 90 = 92; option 0 at 100 bpm
	 * gives 80.
	 */
	public void callbackUpdateFinalHeartrate222(int hr) {
		// The timer can fire after the fragment has left its activity; then nothing is updated.
		if (getActivity() != null) {
			curHr = 0;
			hr /= 10;
			mBpmText.setText("" + hr);
			stopCardio();
			if (mAnswerID == 0) {
				mScore = 90;
			} else if (mAnswerID == 1) {
				mScore = 80;
			} else if (mAnswerID == 2) {
				mScore = 70;
			} else if (mAnswerID == 3) {
				mScore = 60;
			} else {
				mScore = 0;
			}
			if (hr > 90) {
				mScore -= hr - 90;
			} else if (hr > 50) {
				mScore = 90 - hr + mScore;
				if (mScore > 90) {
					mScore = (mScore - 90) / 4 + 90;
				}
			}
            // The callback gets a fixed addScore(3), then the score as text with test id 0 and
            // index id 0.
            if(mCb != null){
				mCb.addScore(3);
                mCb.syncResult(0,0,"" + mScore);
            }

			// Only an exact 0 shows the failure tip; any other score, including a negative one
			// from a very high rate, takes the else branch.
			if (mScore == 0) {
				mModeTipsView.setText(getResources().getString(R.string.kanya_failed));
			} else {
                if( mbShowResult == true) {
                    // Started by action string with the score in the "value" extra;
                    // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of it.
                    Intent firstIntent = new Intent("comm.cchong.measure.xinli.XinliKangyaResultActivity");
                    firstIntent.putExtra("value", mScore);
                    firstIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(firstIntent);
                }
			}
			startView.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The 30 s bar stops too, so a run left behind gives no late score.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		stopCardio();
		// Re-enabled so a new run can begin after the fragment resumes.
		startView.setEnabled(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views are looked up here, after onCreateView has returned the inflated layout.
		initView(view);
		view.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_heart_rate_face_widget, null);
	}

	private int curHr = 0;
	@Override
	public void callbackUpdateHeartrate(int hr) {
		curHr = hr;
		hr /= 10;
		mBpmText.setText("" + hr);
		waveView.setFrequency(hr);
		mModeTipsView.setText(getResources().getString(R.string.getting_data));
		mHeartRateArray.add(hr);

	}

	@Override
	public void callbackUpdateRealTimeCurve(float[] waveData, int waveCount) {
		cardioView.updateVisualizer(waveData);
	}

	@Override
	public void callbackUpdateFFTCurve(float[] waveData, int waveCount) {
	}

	@Override
	public void callbackRunningStatusChanged(boolean bRunning, boolean bReal) {
		// Stored for the next startCardio, which passes its inverse to the preview.
		isRunning = bRunning;
	}

	private ArrayList mHeartRateArray = new ArrayList();
	/**
	 * Index of the clicked option key, or -1 before any click.
	 */
	private int mAnswerID = -1;
	private View mArcView;
	private View mScrollViewContent;
	private boolean isRunning = false;
	private ValueAnimator mAnimator = null;
	/**
	 * Makes the option keys act as a single choice: all keys are enabled, the clicked one is
	 * disabled, and the disabled key's index is stored. Clicking the third key sets mAnswerID to
	 * 2, which starts the score at 70.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			for (int i = 0; i < mKeyGroup.getChildCount(); i++) {
				mKeyGroup.getChildAt(i).setEnabled(true);
			}
			v.setEnabled(false);
			for (int i = 0; i < mKeyGroup.getChildCount(); i++) {
				if (mKeyGroup.getChildAt(i).isEnabled() == false) {
					mAnswerID = i;
				}
			}
		}
	};

	private ViewGroup mKeyGroup;
	private View startView;

}
