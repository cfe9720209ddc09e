/*
 * Runs a timed pulse measurement with the phone's back camera covered by a finger and reports a
 * single heart rate. The user first passes a guide screen, then taps a mask that calls
 * startCardio. startCardio acquires a wake lock, opens the first back-facing camera in a
 * FaceCameraPreview with the torch on, and starts a 60-second arc animation. While the session
 * runs, CardioCallback methods count covered frames, correct and display each rate, and feed the
 * cardiogram. When the animation ends without cancellation, callbackUpdateFinalHeartrate222 either
 * shows a failure screen or stops, reports the rate to mCb and optionally opens a result screen.
 * If the camera cannot be opened, a button leading to the app's system settings appears.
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
import android.provider.Settings;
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

import java.util.ArrayList;
import java.util.List;

public class HeartRateFragment extends G7Fragment implements CardioCallback {

    /**
     * Rounds to the nearest pixel for positive values; for example, 10 dp at density 3.0 gives
     * 30.5, which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Wakelock for keep screen on
     */
    private PowerManager.WakeLock mWakeLock = null;
    private Camera mCamera;

    private FaceCameraPreview mPreview;

    private int mNumberOfCameras;
    private int cameraCurrentlyLocked;
    private static final String TAG = "Phone_Measure";

    /**
     * Set by onPause so the end of the 60-second animation does not finish a result after the
     * session was interrupted.
     */
    private boolean cancelled = false;
    /**
     * Chooses whether callbackUpdateFinalHeartrate222 opens a result or failure activity after a
     * completed measurement.
     */
    private boolean mbShowResult = false;

    private TextView mBpmText;// Bmp值
    private ArcView mArcViewHR;// HR扇形
    private ArcView mArcViewMask;// foucs扇形
    private FrameLayout cameraLayout;
    private CardioView cardioView;
    private HeartWaveView waveView;
    private TextView mGuideTxt;
    private TextView mGuideTxt2;
    private View mHeartView;
    private View mResultView;
    private View mWaveView;
    private View mViewMask;

    private View mFaceRegion;
    private boolean mIsFingerMode;
    public final static String IS_FINGER_MODE = "finger_mode";
    private int curHr = 0;

    private ScoreCallback mCb = null;

    public void setCb(ScoreCallback cb) {
        mCb = cb;
    }

    /**
     * Consecutive frames with the camera covered. It drops to zero whenever coverage is lost and
     * must reach ten for a result to be accepted.
     */
    private int validePointNum = 0;// 有效点计数

    private boolean mbShowAD = true;

    public void setShowAD(Boolean b) {
        mbShowAD = b;
    }

    private void initFingerMode(boolean fingerMode) {
        mIsFingerMode = fingerMode;
    }

    private int mGrayColor;
    private int mRedColor;

    /**
     * Halves a rate above 100 when at least four readings are stored and the previous one is below
     * 65, treating it as a doubled count. For example, with four stored readings ending in 62, a
     * current 128 becomes 64. Otherwise the value passes through unchanged.
     */
    private int getFixedHr(int hrCur) {
        int hrFinal = hrCur;

        if (mHr.size() < 4) {
            return hrFinal;
        } else {
            if (hrFinal > 100) {
                if (mHr.get(mHr.size() - 1) < 65) {
                    hrFinal /= 2;
                }
            }
        }

        return hrFinal;
    }

    private static final int REQUEST_CODE_PERMISSION_SETTING = 102;

    /**
     * Returns true when a session is already active or the preview started, and false when the
     * camera cannot be opened or attached. On false, the caller runs stopCardio to release the
     * wake lock and preview acquired here.
     */
    private boolean startCardio() {

        if (mCamera != null) {
            return true;
        }
        // The wake lock is taken before anything can fail; stopCardio releases it on every path.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE), "Locked");// 保持屏幕长亮
        mWakeLock.acquire();

        mBpmText.setTextColor(mGrayColor);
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

        // Clears the per-session counters and rate history so getFixedHr and the ten-frame check
        // see only this session.
        curHr = 0;
        mHr.clear();
        validePointNum = 0;
        cancelled = false;
        waveView.startAnim();
        mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);

        // The preview runs only if the last callbackRunningStatusChanged reported not running.
        mPreview.setRunning(isRunning ? false : true);

        mPreview.setMixMode(false);

        cameraLayout.addView(mPreview);

        // Opening the camera can throw, for example without camera permission; the false result
        // triggers the settings prompt in the mask's click handler.
        try {
            mCamera = Camera.open(cameraID);
            cameraCurrentlyLocked = cameraID;
        } catch (Exception ex) {

            return false;
        }

        if (mCamera == null) {
            return false;
        }

        if (mPreview.setCamera(mCamera)) {
            mPreview.startPreviewCamera();
        } else {
            return false;
        }

        mBpmText.setText("000");
        /**
         * 60秒计时结束后采用当前获得的心跳结果
         */
        mArcViewMask.animateNew(-90, 270, 60000, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    callbackUpdateFinalHeartrate222(curHr);
                    mArcViewMask.stopAnimation();
                    mArcViewMask.clearAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        mGuideTxt.setText(getResources().getText(R.string.getting_data));
        mGuideTxt2.setVisibility(View.VISIBLE);
        mGuideTxt2.setText(getResources().getText(R.string.message_finger));

        return true;
    }


    private boolean isRunning = false;

    /**
     * Every release step is guarded, so this can run after a partial start. mCamera is nulled even
     * if release throws, so a later start can open the camera again. Showing the mask again lets
     * the next tap restart the measurement.
     */
    private void stopCardio() {

        if (mWakeLock != null) {
            try{
                mWakeLock.release();
                mWakeLock = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mBpmText.setTextColor(mRedColor);

        mArcViewMask.stopAnimation();
        cameraLayout.removeView(mPreview);

        waveView.stopAnim();

        mGuideTxt.setText(getResources().getText(R.string.touch_screen_start));
        mGuideTxt2.setVisibility(View.INVISIBLE);

        mViewMask.setVisibility(View.VISIBLE);
        mArcViewMask.stopAnimation();

        if (mCamera != null) {

            try {
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception ex) {
            }
            mCamera = null;
        }

    }

    /**
     * Only announces that stable data was obtained. After 2 s it stops the arc and draws it at
     * 270, while the camera keeps running.
     */
    @Override
    public void callbackUpdateFinalHeartrate(int hr) {
        mGuideTxt2.setVisibility(View.VISIBLE);
        mGuideTxt2.setText(getResources().getText(R.string.had_get_stable_data_go_to_result));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mArcViewMask.stopAnimation();
                mArcViewMask.setDegreeTo(270);
                mGuideTxt2.setVisibility(View.INVISIBLE);
            }
        }, 2000);

    }

    /**
     * Corrected rates of the current session in arrival order, read by getFixedHr for its previous
     * value.
     */
    private List<Integer> mHr = new ArrayList<Integer>();

    /**
     * Acts only while a camera is open. A result requires the camera still covered and at least
     * ten consecutive covered frames; otherwise the failure activity opens and the camera is left
     * as it is. A score of 3 and the rate go to mCb only for a positive rate.
     */
    public void callbackUpdateFinalHeartrate222(int hr) {

        if (mCamera != null) {

            // 是否稳定
            if (!mPreview.bPressed || validePointNum < 10) {
                Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }

            // 测量的过程结束

            if (hr == 0) {
                mBpmText.setText("000");
            } else {
                mBpmText.setText("" + hr);
            }

            stopCardio();
            // Without a pulse (rate 0) nothing is stored; the failure screen follows.
            if (mCb != null && hr > 0) {
                mCb.addScore(3);
                mCb.syncResult(0, 0, "" + hr);
            }

            if (mbShowResult) {
                if (hr > 0) {
                    Intent intent = new Intent("comm.cchong.measure.heartrate.HeartrateResultActivity");
                    intent.putExtra("rate", hr);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

        }

    }

    /**
     * The raw value is divided by ten, corrected by getFixedHr and stored before any display
     * offset; for example, 725 gives 72, which is stored. When ten covered frames have arrived, 3
     * is added to curHr for display (showing 75), and that adjusted curHr is what the timer later
     * passes as the final rate. The wave receives the undivided hr1.
     */
    @Override
    public void callbackUpdateHeartrate(int hr1) {
        curHr = getFixedHr(hr1 / 10);// 频率转心跳

        mHr.add(curHr);
        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
            if (validePointNum >= 10) {
                if (hr1 == 0) {
                    mBpmText.setText("000");
                } else {
                    curHr += 3;
                    mBpmText.setText("" + curHr);
                }
                waveView.setFrequency(hr1);
            }

        }
    }

    /**
     * Counts consecutive covered frames and resets on loss of coverage; the cardiogram draws only
     * from the tenth frame onward.
     */
    @Override
    public void callbackUpdateRealTimeCurve(float[] data, int bufsize) {
        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            validePointNum = 0;
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
            validePointNum++;

            if (validePointNum >= 10) {
                cardioView.updateVisualizer(data);
            }
        }

    }

    @Override
    public void callbackUpdateFFTCurve(float[] data, int bufsize) {
    }

    private SharedPreferences mPreference;

    /**
     * Lazily creates the default shared preferences once and reuses them.
     */
    protected SharedPreferences getPreference() {
        if (mPreference == null) {
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        return mPreference;
    }

    /**
     * Binds every view before any callback can fire and wires the guide, start and settings steps.
     * mTimeBack leaves the guide and reveals the start mask, with a toast when the device reports
     * no camera flash.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        mBpmText = (TextView) findViewById(R.id.bmp_info);
        mFaceRegion = findViewById(R.id.face_region);
        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
        cardioView = (CardioView) findViewById(R.id.cardio_wave2);
        mViewMask = findViewById(R.id.phoneMeasureMask);
        mWaveView = findViewById(R.id.cardio_wave_view);
        mArcViewHR = (ArcView) findViewById(R.id.arcview_hr);
        mArcViewMask = (ArcView) findViewById(R.id.arcview_hr_mask);
        mGuideTxt = (TextView) findViewById(R.id.guide_info);
        mGuideTxt2 = (TextView) findViewById(R.id.guide_info2);
        mCCGuide = findViewById(R.id.cc_guide);
        mCCWork = findViewById(R.id.cc_work);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGoSetting = findViewById(R.id.cc_go_to_setting);
        mTimeBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);

                boolean hasFeature = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

                if (!hasFeature) {
                    Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Gray marks the rate text during a measurement and orange-red after stopCardio.
        mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
        mRedColor = getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);

        initFingerMode(true);

        // Hides the mask so it cannot be tapped again during the session. On start failure,
        // everything is torn down and the mask is replaced by the settings button.
        mViewMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewMask.setVisibility(View.INVISIBLE);
                boolean result = startCardio();
                if (!result) {
                    stopCardio();
                    mGuideTxt.setText(getResources().getText(R.string.alow_open_camera));
                    Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
                    mViewMask.setVisibility(View.GONE);
                    mGoSetting.setVisibility(View.VISIBLE);
                }
            }
        });

        mGoSetting.setVisibility(View.GONE);
        // Opens this app's system details page so camera permission can be granted, then restores
        // the mask so the user can retry on return.
        mGoSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
                mGoSetting.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);
            }
        });

    }

    private View mCCWork;
    private View mCCGuide;
    private TextView mTimeBack;
    private View mGoSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_heart_rate, null);
    }

    /**
     * Every resume returns to the guide step with the mask hidden, so starting always goes through
     * mTimeBack first.
     */
    @Override
    public void onResume() {
        super.onResume();
        mViewMask.setVisibility(View.GONE);
        mCCWork.setVisibility(View.INVISIBLE);
        mCCGuide.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    @Override
    public void callbackRunningStatusChanged(boolean running, boolean isAutoFirst) {
        isRunning = running;
    }

    /**
     * Stops an active session as cancelled, which also releases the wake lock and camera while the
     * fragment is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mCamera != null) {

            cancelled = true;
            stopCardio();
        }
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }

}
