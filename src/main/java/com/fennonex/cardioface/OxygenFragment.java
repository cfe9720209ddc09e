/*
 * Runs a timed camera measurement and shows an oxygen value derived from the measured pulse rate.
 * Tapping the mask view calls startCardio, which opens the back camera with the torch on, attaches
 * a FaceCameraPreview and starts a 60-second arc animation. The preview reports back through the
 * CardioCallback methods, which update shared fields (curHr, mHr, validePointNum) and the display.
 * When the arc ends, callbackUpdateFinalHeartrate222 either opens a failure screen or converts the
 * last rate to oxygen, reports it to the ScoreCallback and may open a result screen. stopCardio
 * undoes everything startCardio set up.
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

public class OxygenFragment extends G7Fragment implements CardioCallback {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: density 2.0 and 10.3 dp give
     * 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static final String IS_FINGER_MODE = "finger_mode";

    private static final String TAG = "Phone_Measure";
    /**
     * Set by onPause so that the arc's end listener does not deliver a final result after the
     * measurement was interrupted.
     */
    private boolean cancelled = false;
    private CardioView cardioView;
    private FrameLayout cameraLayout;
    private int cameraCurrentlyLocked;
    private Camera mCamera;
    private HeartWaveView waveView;
    private View mViewMask, mWaveView;
    private ArcView mArcViewHR, mArcViewMask;
    private TextView mBpmText;
    private TextView mGuideTxt;
    private TextView mGuideTxt2;
    private View mHeartView, mResultView;
    private SharedPreferences mPreference;
    private boolean mbShowResult = false;
    private FaceCameraPreview mPreview;
    private View mFaceRegion;
    private int mNumberOfCameras;
    private ScoreCallback mCb = null;

    /**
     * Needs at least four earlier readings in mHr; the last entry is the previous corrected value,
     * because the caller adds to mHr only after this returns. Example: a reading of 130 after a
     * stored 62 returns 65.
     */
    private int getFixedHr(int hr) {

        // 读数高于100而上一次低于65时，按倍频处理，减半
        if (mHr.size() >= 4 && hr > 100 && mHr.get(mHr.size() - 1) < 65)
            return hr / 2;

        return hr;
    }

    /**
     * Maps pulse rate to a percentage in bands using integer division: 30 gives 99, 50 gives 98,
     * 84 gives 98 - 24/12 = 96, 108 gives 94, and 138 gives 94 - 30/15 = 92.
     */
    private int getOxygenByHR(int hr) {
        if (hr < 40)
            return 99;

        if (hr < 60)
            return 98;

        if (hr <= 108)
            return 98 - (hr - 60) / 12;

        return 94 - (hr - 108) / 15;

    }

    private int curHr = 0;
    private PowerManager.WakeLock mWakeLock = null;
    private int mRedColor;
    private int mGrayColor;
    private long mlStartCheck = 0;
    private int validePointNum = 0;
    private List<Integer> mHr = new ArrayList<Integer>();
    private TextView mTimeBack;
    private View mCCGuide, mCCWork;

    private View mGoSetting;

    private boolean mIsFingerMode;

    private boolean mbShowAD = true;

    private void initFingerMode(boolean bFinger) {
        mIsFingerMode = bFinger;
    }

    /**
     * Starts the camera measurement.
     *
     * @return <code>true</code> if the camera preview was started, else <code>false</code>.
     */

    private boolean startCardio() {

        // A non-null camera means a measurement is already running, so nothing is reopened.
        if (mCamera != null)
            return true;

        // Acquire wake lock
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // The screen is kept on for the whole measurement; stopCardio releases this lock and
        // clears the field.
        mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE), "Locked");
        mWakeLock.acquire();

        mBpmText.setTextColor(mGrayColor);
        // Stays 0 when no back-facing camera is found, so the first camera is used instead.
        int cameraToOpen = 0;
        mNumberOfCameras = Camera.getNumberOfCameras();

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Find the back-facing camera
        for (int i = 0; i < mNumberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraToOpen = i;
                break;
            }
        }
        // Resets the per-run state that the callbacks build on before the preview can start
        // delivering data.
        curHr = 0;
        mHr.clear();
        validePointNum = 0;
        cancelled = false;
        waveView.startAnim();
        mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode, mFaceRegion);
        mPreview.setEnableTorch(mIsFingerMode);
        // Passes the negation of the last status reported through callbackRunningStatusChanged.
        mPreview.setRunning(isRunning == false);
        mPreview.setMixMode(false);
        // The preview is added before the camera is opened, so on failure the caller's stopCardio
        // still finds it and removes it.
        cameraLayout.addView(mPreview);

        try {
            mCamera = Camera.open(cameraToOpen);
            cameraCurrentlyLocked = cameraToOpen;
        } catch (Exception e) {
            // Returning false leaves mCamera null; the mask click handler then calls stopCardio
            // and offers the settings button.
            return false;
        }

        if (mCamera != null && mPreview.setCamera(mCamera)) {
            mPreview.startPreviewCamera();
            mBpmText.setText("00");

            // Sweeps the mask arc through 360 degrees over 60000 ms; the end of this sweep is what
            // ends the measurement.
            mArcViewMask.animateNew(-90, 270, 60000L, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skipped after onPause has set cancelled, so an interrupted run produces no
                    // result or failure screen.
                    if (!cancelled) {
                        callbackUpdateFinalHeartrate222(curHr);
                        mArcViewMask.stopAnimation();
                        mArcViewMask.clearAnimation();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mGuideTxt.setText(getResources().getText(R.string.getting_data));
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.message_finger));
            return true;
        }
        return false;
    }

    private void stopCardio() {
        // A failing release is only logged, and the field is cleared only if the release succeeds.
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
        mViewMask.setVisibility(View.VISIBLE);
        mArcViewMask.stopAnimation();

        if (mCamera != null) {
            try {
                // Removes the frame callback before stopping and releasing, so no frames reach the
                // preview after release; any exception here is ignored and mCamera is cleared
                // anyway, letting the next startCardio open a fresh camera.
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception e) {

            }
            mCamera = null;
        }
    }

    private boolean isRunning = false;

    @Override
    public void callbackRunningStatusChanged(boolean bStart, boolean bOk) {
        // Read only when startCardio builds the next preview.
        isRunning = bStart;
    }

    @Override
    public void callbackUpdateHeartrate(int hr) {
        // The incoming value is divided by ten with integer division before correction, so 725
        // becomes 72.
        curHr = getFixedHr(hr / 10);
        mHr.add(curHr);

        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
            // The display waits for at least ten consecutive covered curve frames, counted in
            // callbackUpdateRealTimeCurve. The wave frequency receives the undivided value.
            if (validePointNum >= 10) {
                if (hr == 0)
                    mBpmText.setText("00");
                else {
                    mBpmText.setText("" + getOxygenByHR(curHr));
                }
                waveView.setFrequency(hr);
            }
        }
    }

    @Override
    public void callbackUpdateFinalHeartrate(int hr) {
        // 提前显示出结果数据
        mGuideTxt2.setVisibility(View.VISIBLE);
        mGuideTxt2.setText(getResources().getText(R.string.had_get_stable_data_go_to_result));

        // Two seconds after the stable-data message, the arc is stopped and drawn at its end
        // position and the message is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mArcViewMask.stopAnimation();
                mArcViewMask.setDegreeTo(270);
                mGuideTxt2.setVisibility(View.INVISIBLE);
            }
        }, 2000);

    }

    public void callbackUpdateFinalHeartrate222(int hr) {
        // A null camera means the measurement was already stopped, so no screen is opened twice.
        if (mCamera == null)
            return;

        // Fails when the lens is uncovered at the end or fewer than ten consecutive valid frames
        // were seen.
        if (!mPreview.bPressed || validePointNum < 10) {
            Intent i = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        if (hr == 0)
            mBpmText.setText("00");
        else {
            mBpmText.setText("" + getOxygenByHR(hr));
        }

        stopCardio();
        // Without a pulse (rate 0) nothing is stored; the failure screen follows.
        if (mCb != null && hr > 0) {
            // Adds 3 to the score and passes the oxygen value as text in the third argument of
            // syncResult.
            mCb.addScore(3);
            mCb.syncResult(0, 0, "" + getOxygenByHR(hr));
        }

        // Without setMbShowResult(true), no screen is opened after a completed run.
        if (mbShowResult) {
            if (hr > 0) {
                Intent i = new Intent("comm.cchong.measure.oxygen.OxygenResultActivity");
                i.putExtra("rate", getOxygenByHR(hr));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                Intent i = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }

    @Override
    public void callbackUpdateRealTimeCurve(float[] fData, int nLen) {
        // Any uncovered frame resets the count, so the ten-frame threshold needs an unbroken run
        // of covered frames.
        if (!mPreview.bPressed) {
            mGuideTxt2.setVisibility(View.VISIBLE);
            mGuideTxt2.setText(getResources().getText(R.string.make_sure_cover_camera));
            validePointNum = 0;
        } else {
            mGuideTxt2.setVisibility(View.INVISIBLE);
            validePointNum++;
            if (validePointNum >= 10)
                cardioView.updateVisualizer(fData);
        }
    }

    @Override
    public void callbackUpdateFFTCurve(float[] fData, int nLen) {
    }

    /**
     * Created lazily on first use and cached in mPreference.
     */
    protected SharedPreferences getPreference() {
        if (mPreference == null)
            mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return mPreference;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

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

        // Switches from the guide panel to the working panel. Only a toast is shown when the
        // device reports no camera flash; the panel change still happens.
        mTimeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(getActivity(), getResources().getText(R.string.device_no_camera),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
        mRedColor = getActivity().getResources().getColor(R.color.button_bkg_orange_solid_press);
        // Finger mode is always on here, so startCardio turns the torch on.
        initFingerMode(true);

        mViewMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewMask.setVisibility(View.INVISIBLE);

                // On failure the mask is hidden and the settings button is shown so camera
                // permission can be granted.
                if (!startCardio()) {
                    stopCardio();
                    mGuideTxt.setText(getResources().getText(R.string.alow_open_camera));
                    Toast.makeText(getActivity(), getResources().getText(R.string.alow_open_camera), Toast.LENGTH_LONG).show();
                    mViewMask.setVisibility(View.GONE);
                    mGoSetting.setVisibility(View.VISIBLE);
                    return;
                }
            }
        });

        mGoSetting.setVisibility(View.GONE);
        mGoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's own details page in system settings, then shows the mask again
                // so another attempt can be started.
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                localIntent.setData(uri);
                startActivityForResult(localIntent, REQUEST_CODE_PERMISSION_SETTING);
                mGoSetting.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);
            }
        });
    }

    private static final int REQUEST_CODE_PERMISSION_SETTING = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so layout parameters from the container are not applied.
        return inflater.inflate(R.layout.fragment_oxygen, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops only a running measurement; cancelled is set first so the arc's end listener stays
        // inactive.
        if (mCamera != null) {
            // 退出
            cancelled = true;
            stopCardio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onStart, so the mask that onStart shows ends up hidden and the guide
        // panel shows until its button is tapped.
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
        // 不需要依赖onCreateView中
        initView(view);
        view.invalidate();
    }

    public void setCb(ScoreCallback cb) {
        // Receives the score and the oxygen text when a run completes with a non-zero rate.
        mCb = cb;
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }

    public void setShowAD(Boolean isShow) {
        mbShowAD = isShow;

    }
}
