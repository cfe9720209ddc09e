/*
 * Estimates high and low blood pressure from the back camera while a finger is held on the
 * screen's touch mask. Touching the mask calls startCardio, which opens the camera with the torch
 * on and hands this fragment to FaceCameraPreview as its CardioCallback. The real-time curve and
 * heart-rate callbacks then feed smoothed heart rates into formulas that are adjusted by
 * cardioView.getKValueAverge() and, when set, by a calibration string. A one-second Timer posts to
 * mHandler, which fills two progress arcs; after 30 ticks showResultPage reports the values.
 * Lifting the finger before a result stops everything and marks the shown values with "≈".
 */
package com.fennonex.cardioface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioExtraView;
import com.fennonex.cardioface.camera.views.FaceCameraPreview;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BloodPressureFragment extends G7Fragment implements CardioCallback {

    // for finger mode flag
    public static final String IS_FINGER_MODE = "finger_mode";
    private static final String TAG = "Phone_Measure";
    /**
     * Request code used when opening this app's system settings page, so the camera permission can
     * be granted after opening the camera failed.
     */
    private static final int REQUEST_CODE_PERMISSION_SETTING = 102;
    private View mCCGuide, mCCWork;
    private int cameraCurrentlyLocked;
    private Camera mCamera;
    private CardioExtraView cardioView;
    private FaceCameraPreview mPreview;
    private TextView mBpmTextPressureH, mBpmTextPressureL;
    private FrameLayout cameraLayout;
    private int mNumberOfCameras;
    private SharedPreferences mPreference;
    /**
     * Heart rates collected during one measurement, already divided by 10 and passed through
     * getFixedHr; read for smoothing and for the "average_hr" extra.
     */
    private List<Integer> mHr = new ArrayList<>();
    private boolean mIsFingerMode;
    private View mViewMask, mPressEffectView;
    private View mFingerIndicator;
    private TextView mGuideTxtSetp1, mGuideInfo;
    private HeartWaveView waveView;
    private View mWaveView;
    /**
     * Gray marks values as still being measured; stopCardio switches them to this red to mark them
     * as final.
     */
    private int mRedColor;
    private int mGrayColor;
    /**
     * Calibration as "high/low/heartRate" split on "/"; index 0 is the high value, 1 the low, 2
     * the heart rate. Empty means the _Fix methods return 0 and the plain formulas are used.
     */
    private String mFixStr = "";
    /**
     * True once mHValue and mLValue hold an estimate from the current measurement; cleared by
     * startCardio and onResume.
     */
    boolean mbSet = false;
    int mHValue = 0;
    int mLValue = 0;
    private boolean mbShowFix = true;
    private boolean cancelled = false;

    /**
     * When true, showResultPage also starts the result activity; otherwise it only reports to mCb.
     */
    private boolean mbShowResult = false;

    private ScoreCallback mCb = null;
    private int curHr = 0;
    private AnimationDrawable mPressAnim = new AnimationDrawable();
    /**
     * Set by showResultPage once a result is reported; it blocks a second report and stops the
     * release handler from marking values with "≈".
     */
    private boolean mbHadResult = false;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private ArcView mArcViewBH, mArcViewBL;
    private TextView mHeartRateLog, mTimeBack;
    private TextView mKLog, mJLog, mFixBtn;
    private View mShowingMeasureInfo, mFaceRegion;
    /**
     * Timer ticks since startTimer; each tick adds 12 degrees, so 30 ticks close a full 360-degree
     * arc.
     */
    private int mDataRemain = 0;
    /**
     * Consecutive real-time curve updates received while the finger is pressed; any unpressed
     * update resets it, and heart rates are used only from 10 on.
     */
    private int validePointNum = 0;
    private PowerManager.WakeLock mWakeLock = null;
    private boolean mbShowAD = true;
    /**
     * Last running status reported by the preview; startCardio passes its negation to the new
     * preview.
     */
    private boolean isRunning = false;

    /**
     * Advances the progress arcs once per timer tick and shows the result after 30 ticks.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mDataRemain += 1;
                    mArcViewBH.setDegreeFrom(-90);
                    // The arcs start at -90 degrees (the top). For example, tick 15 gives an end
                    // of 90, half a circle, and tick 30 gives 270, a full circle.
                    mArcViewBH.setDegreeTo(mDataRemain * 12 - 90);
                    mArcViewBH.invalidate();

                    mArcViewBL.setDegreeFrom(-90);
                    mArcViewBL.setDegreeTo(mDataRemain * 12 - 90);
                    mArcViewBL.invalidate();
                    if (mDataRemain >= 30) {
                        showResultPage();
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Converts dp to pixels with the screen density, rounding by adding 0.5. For example, 70 dp at
     * density 2.0 gives 140.5, which truncates to 140.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int getAverage(List l) {
        int sum = 0;
        for (int i = 0; i < l.size(); i++) {
            sum += (Integer) l.get(i);
        }
        return sum / l.size();
    }

    /**
     * Halves a reading above 100 once at least four readings exist and the last collected one is
     * below 65. For example, a reading of 130 after a last value of 60 becomes 65.
     */
    private int getFixedHr(int hr) {
        if (mHr.size() >= 4 && hr > 100) {
            if (mHr.get(mHr.size() - 1) < 65) {
                hr = hr / 2;
            }
        }
        return hr;
    }

    /**
     * Returns 0 for a non-positive rate or when K lies outside (0.05, 1.0]. Otherwise it starts
     * from a linear baseline, shifts it by K, caps it for low K, and finally lets a positive
     * calibrated value replace it. For example, hr 80 gives 120 + 0 + 6 = 126; K 0.45 then adds
     * (45-48)^2/6 = 1.5, giving 127.
     */
    private int getHighBloodPressureByHeartRate(int heartRate) {
        int bp = 0;
        if (heartRate <= 0) {
            bp = 0;
        } else {
            // Integer division truncates toward zero. For example, hr 70 gives 120 + (-40/3) =
            // 107; the square-root boost below 75 adds (int)sqrt(40) = 6.
            bp = 120 + (4 * (heartRate - 80)) / 3;
            if (heartRate < 75) {
                bp += (int) Math.sqrt((75 - heartRate) * 8);
            }
            bp += 6;
            float K = cardioView.getKValueAverge();

            // A 0 result is later shown as "000", and showResultPage refuses that value.
            if (K <= 0.05f || K > 1.0f) {
                return 0;
            }

            //调整PPK波峰高度对压强的影响
            if (K < 0.4f && K > 0.05f) {
                if (K < 0.3f) {
                    K = 0.3f;
                }
                bp = (int) (bp - (40f - K * 100) * (40f - K * 100) / 6f);
            } else {
                if (K > 0.65f) {
                    K = 0.65f;
                }
                bp = (int) (bp + (K * 100 - 48f) * (K * 100 - 48f) / 6f);
            }

            // For K just above the 0.3 clamp, these caps pull values above 120, 130 or 140 down to
            // roughly that ceiling minus (threshold - 100K).
            if (K < 0.32f && bp > 120) {
                bp = 120 - (int) (32 - K * 100);
            } else if (K < 0.335f && bp > 130) {
                bp = 130 - (int) (33.5f - K * 100);
            } else if (K < 0.35f && bp > 140) {
                bp = 140 - (int) (35f - K * 100);
            }


            // A positive calibrated estimate replaces everything computed above.
            int bp1 = getHighBloodPressureByHeartRate_Fix(heartRate);
            if (bp1 > 0) {
                bp = bp1;
            }
        }
        return bp;
    }

    /**
     * Returns 0 when mFixStr is empty or cannot be parsed, for example when it has fewer than
     * three parts or non-numeric parts, because the exception is swallowed. The rate gets +4, then
     * moves away from the calibrated high value along a 0.6-power curve. For example, with
     * "120/80/70" and rate 76 the adjusted rate is 80, which adds 10 * 1^0.6 = 10 and gives 130. K
     * from 0.4 to 0.5 leaves the value unchanged.
     */
    private int getHighBloodPressureByHeartRate_Fix(int heartRate) {
        try {
            heartRate = heartRate + 4;
            if (!TextUtils.isEmpty(mFixStr)) {
                int bp = 0;
                String[] fixs = mFixStr.split("/");
                int hr = Integer.parseInt(fixs[2]);
                int hp = Integer.parseInt(fixs[0]);
                if (heartRate > 0) {
                    if (heartRate < hr) {
                        bp = hp - (int) (12 * Math.pow((float) (hr - heartRate) / 10f, 0.6f));
                    } else {
                        bp = hp + (int) (10 * Math.pow((float) (heartRate - hr) / 10f, 0.6f));
                    }
                    float K = cardioView.getKValueAverge();
                    if (K < 0.4f && K > 0.05f) {
                        if (K < 0.3f) {
                            K = 0.3f;
                        }
                        bp = (int) (bp - (40f - K * 100) * (40f - K * 100) / 10f);
                    } else if (K > 0.5f) {
                        if (K > 0.65f) {
                            K = 0.65f;
                        }
                        bp = (int) (bp + (K * 100 - 48f) * (K * 100 - 48f) / 10f);
                    }
                }
                return bp;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /* 低压计算 */
    private int getLowBloodPressureByHeartRate(int heartRate) {
        // Same structure as the high estimate, with baseline 80 + (2/3)(hr - 80) + 5 (so hr 80
        // gives 85), K divisor 8.5, and caps at 80, 85 and 90.
        int bp = 0;
        if (heartRate <= 0) {
            bp = 0;
        } else {
            bp = 80 + (2 * (heartRate - 80)) / 3 + 5;
            float K = cardioView.getKValueAverge();

            if (K <= 0.05f || K > 1.0f) {
                return 0;
            }

            //调整PPK波峰高度对压强的影响
            if (K < 0.4f && K > 0.05f) {
                if (K < 0.3f) {
                    K = 0.3f;
                }
                bp = (int) (bp - (40f - K * 100) * (40f - K * 100) / 8.5f);
            } else {
                if (K > 0.65f) {
                    K = 0.65f;
                }
                bp = (int) (bp + (K * 100 - 48f) * (K * 100 - 48f) / 8.5f);
            }

            if (K < 0.32f && bp > 80) {
                bp = 80 - (int) (32 - K * 100);
            } else if (K < 0.335f && bp > 85) {
                bp = 85 - (int) (33.5f - K * 100);
            } else if (K < 0.35f && bp > 90) {
                bp = 90 - (int) (35f - K * 100);
            }


            int bp1 = getLowBloodPressureByHeartRate_Fix(heartRate);
            if (bp1 > 0) {
                bp = bp1;
            }
        }
        return bp;
    }

    /**
     * Low-value counterpart of the high calibration: it reads index 1 and uses coefficients 7 and
     * 6 and K divisor 13. For example, with "120/80/70" and rate 76 it gives 80 + 6 = 86.
     */
    private int getLowBloodPressureByHeartRate_Fix(int heartRate) {
        try {
            heartRate = heartRate + 4;
            if (!TextUtils.isEmpty(mFixStr)) {
                int bp = 0;
                String[] fixs = mFixStr.split("/");
                int hr = Integer.parseInt(fixs[2]);
                int hp = Integer.parseInt(fixs[1]);
                if (heartRate > 0) {
                    if (heartRate < hr) {
                        bp = hp - (int) (7 * Math.pow((float) (hr - heartRate) / 10f, 0.6f));
                    } else {
                        bp = hp + (int) (6 * Math.pow((float) (heartRate - hr) / 10f, 0.6f));
                    }
                    float K = cardioView.getKValueAverge();
                    if (K < 0.4f && K > 0.05f) {
                        if (K < 0.3f) {
                            K = 0.3f;
                        }
                        bp = (int) (bp - (40f - K * 100) * (40f - K * 100) / 13f);
                    } else if (K > 0.5f) {
                        if (K > 0.65f) {
                            K = 0.65f;
                        }
                        bp = (int) (bp + (K * 100 - 48f) * (K * 100 - 48f) / 13f);
                    }
                }
                return bp;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Blends the list's mean, its minimum and the given last value, weighting last double when
     * calibrated. For example, with [70, 80, 90] and last 90 and no calibration, (80 + 70 + 90) /
     * 3 = 80. An empty list returns last unchanged, and values of 500 or more never become the
     * minimum.
     */
    private int getSlowAverage(List l, int last) {
        if (l.size() >= 1) {
            int sum = 0;
            int min = 500;
            for (int i = 0; i < l.size(); i++) {
                if (min > (Integer) l.get(i)) {
                    min = (Integer) l.get(i);
                }
                sum += (Integer) l.get(i);
            }

            sum = sum / l.size();
            if (TextUtils.isEmpty(mFixStr)) {
                last = (sum + min + last) / 3;
            } else {
                last = (sum + min + last * 2) / 4;
            }
        }
        return last;
    }

    private int getSlowAverage_end(List l, int last) {
        if (l.size() >= 1) {
            int min = 500;
            for (int i = 0; i < l.size(); i++) {
                if (min > (Integer) l.get(i)) {
                    min = (Integer) l.get(i);
                }
            }

            last = (min + last) / 2;
        }
        return last;
    }

    private void initFingerMode(boolean isFingerMode) {
        mIsFingerMode = isFingerMode;
    }

    /**
     * Moves the press effect's parent so its top-left sits 70 dp up and left of the touch,
     * clamping negative margins to 0. The parent's layout params must be FrameLayout.LayoutParams.
     */
    private void movePressEffectToPos(int x, int y) {
        View parent = ((View) mPressEffectView.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
        lp.leftMargin = x - dip2px(getActivity(), 70);
        lp.topMargin = y - dip2px(getActivity(), 70);
        lp.leftMargin = lp.leftMargin > 0 ? lp.leftMargin : 0;
        lp.topMargin = lp.topMargin > 0 ? lp.topMargin : 0;
        parent.setLayoutParams(lp);
    }

    /**
     * Does nothing and returns true when a camera is already open. Otherwise it acquires a full
     * wake lock, resets the per-measurement state and UI, and opens the first back-facing camera.
     * It returns false if opening the camera throws or the preview rejects it; the caller then
     * runs stopCardio, which also releases the wake lock taken here.
     */
    private boolean startCardio() {
        if (mCamera == null) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
            mWakeLock.acquire();
            mbSet = false;
            mHValue = 0;
            mLValue = 0;
            // A new measurement averages only its own heart rates.
            mHr = new ArrayList<>();
            cardioView.resetValues();
            mbHadResult = false;
            mBpmTextPressureH.setTextColor(mGrayColor);
            mBpmTextPressureL.setTextColor(mGrayColor);
            mPressEffectView.setBackgroundDrawable(mPressAnim);
            mFingerIndicator.setBackgroundResource(R.drawable.finger_hold);
            mGuideInfo.setText(getResources().getText(R.string.message_finger));
            mWaveView.setVisibility(View.VISIBLE);
            mNumberOfCameras = Camera.getNumberOfCameras();
            CameraInfo cameraInfo = new CameraInfo();
            int cameraId = 0;
            // If no back-facing camera is found, camera 0 is used.
            for (int i = 0; i < mNumberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }

            curHr = 0;
            cancelled = false;
            waveView.startAnim();
            mPressAnim.start();
            // The preview reports back through this fragment's callback methods, and with finger
            // mode on it also turns the torch on.
            mPreview = new FaceCameraPreview(getActivity(), BloodPressureFragment.this, mIsFingerMode, mFaceRegion);
            mPreview.setEnableTorch(mIsFingerMode);
            mPreview.setRunning(!isRunning);
            mPreview.setMixMode(true);
            cameraLayout.addView(mPreview);
            try {
                mCamera = Camera.open(cameraId);
                cameraCurrentlyLocked = cameraId;
            } catch (Exception e) {
                return false;
            }

            if (mCamera != null && mPreview.setCamera(mCamera)) {
                mPreview.startPreviewCamera();
                // "000" is the placeholder that showResultPage treats as having no result.
                mBpmTextPressureH.setText("000");
                mBpmTextPressureL.setText("000");
                mArcViewBH.setDegreeFrom(-90);
                mArcViewBH.setDegreeTo(-90);
                mArcViewBL.setDegreeFrom(-90);
                mArcViewBL.setDegreeTo(-90);
            } else

            {
                return false;
            }
        }
        return true;
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts message 1 to mHandler, which
     * updates the views. The ticks start immediately and repeat every 1000 ms.
     */
    private void startTimer() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Message message = new android.os.Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            try {
                // schedule throws IllegalStateException if the timer was cancelled or the task was
                // already scheduled; that case is ignored.
                mTimer.schedule(mTimerTask, 0, 1000);
            } catch (IllegalStateException e) {
            }
        }
        mDataRemain = 0;
        mArcViewBH.setVisibility(View.VISIBLE);
        mArcViewBL.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes startCardio: it releases the wake lock, stops the animation and the timer, restores
     * the idle prompts, removes the preview and releases the camera.
     */
    private void stopCardio() {
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPressAnim.stop();
        stopTimer();
        mPressEffectView.setBackgroundResource(R.drawable.circle0);
        mBpmTextPressureH.setTextColor(mRedColor);
        mBpmTextPressureL.setTextColor(mRedColor);
        mFingerIndicator.setBackgroundResource(R.drawable.finger);
        mGuideInfo.setText(getResources().getText(R.string.press_screen_to_start_measure));
        mGuideTxtSetp1.setText(getResources().getText(R.string.phone_measuer_guide_1));
        mWaveView.setVisibility(View.INVISIBLE);
        cardioView.clearCache();
        cameraLayout.removeView(mPreview);
        waveView.stopAnim();
        if (mCamera != null) {
            try {
                // The frame callback is cleared and the preview stopped before release, so no
                // frames are delivered for a released camera; errors here are ignored and the
                // camera is still set to null.
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mPreview.setCamera(null);
                mCamera.release();
            } catch (Exception e) {
            }

            mCamera = null;
        }

    }

    /**
     * A cancelled Timer cannot schedule again, so both are set to null and startTimer creates
     * fresh ones next time.
     */
    private void stopTimer() {

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mDataRemain = 0;
    }

    @Override
    public void callbackRunningStatusChanged(boolean isRunning, boolean isHeightQuality) {
        this.isRunning = isRunning;
    }

    @Override
    public void callbackUpdateFFTCurve(float[] data, int heartRate) {
    }

    @Override
    public void callbackUpdateFinalHeartrate(int hr) {
        if (mPreview.bPressed && validePointNum >= 10) {
            mGuideInfo.setText(getResources().getText(R.string.had_got_blood_press_release_screen));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResultPage();
                }
            }, 1000);

        } else {
            Intent intent = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void callbackUpdateFinalHeartrate222(int hr) {
        mPressAnim.stop();
        mPressEffectView.setBackgroundResource(R.drawable.circle0);
        curHr = 0;
        hr = hr / 10;
        if (mbSet) {
            mHValue = (mHValue + getHighBloodPressureByHeartRate(hr)) / 2;
            mLValue = (mLValue + getLowBloodPressureByHeartRate(hr)) / 2;
        } else {
            mbSet = true;
            mHValue = getHighBloodPressureByHeartRate(hr);
            mLValue = getLowBloodPressureByHeartRate(hr);
        }

        mBpmTextPressureH.setText(mHValue + "");
        mBpmTextPressureL.setText(mLValue + "");

        stopCardio();
        if (hr > 0) {
            showResultPage();
        }
    }

    @Override
    public void callbackUpdateHeartrate(int hr) {
        curHr = hr;
        hr = hr / 10;
        if (!mPreview.bPressed) {
            mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));

        } else {
            mGuideInfo.setText(getResources().getText(R.string.getting_data));
            if (validePointNum >= 10) {

                if (mTimer == null) {
                    startTimer();
                }
                hr = getFixedHr(hr);
                mHr.add(hr);
                // The current reading serves as the last value. For example, if mHr is [70, 80,
                // 90], the smoothed rate is 80.
                int averageHr = getSlowAverage(mHr, hr);
                if (mbSet) {
                    mHValue = getHighBloodPressureByHeartRate(averageHr);
                    mLValue = getLowBloodPressureByHeartRate(averageHr);
                } else {
                    mbSet = true;
                    mHValue = getHighBloodPressureByHeartRate(averageHr);
                    mLValue = getLowBloodPressureByHeartRate(averageHr);
                }
                // These debug lines stay hidden until the top-left corner of the mask is touched.
                mHeartRateLog.setText("hr=" + averageHr + "    h1=" + cardioView.mHeight_begin + "    h2=" + cardioView.mHeight_end);

                mKLog.setText("k0=" + cardioView.mValueK_noFill + "    k1=" + cardioView.mValueK_FillN + "    k2=" + cardioView.getKValueAverge());
                mJLog.setText("j0=" + cardioView.mValueJ_noFill + "    j1=" + cardioView.mValueJ_FillN + "    j2=" + cardioView.mValueJ_FillN_Curv);


                // An estimate of 0 is displayed as "000", which showResultPage will not report.
                if (mHValue == 0) {
                    mBpmTextPressureH.setText("000");
                } else {
                    mBpmTextPressureH.setText(mHValue + "");
                }

                if (mLValue == 0) {
                    mBpmTextPressureL.setText("000");
                } else {
                    mBpmTextPressureL.setText(mLValue + "");
                }

                waveView.setFrequency(averageHr);
            }
        }
    }

    @Override
    public void callbackUpdateRealTimeCurve(float[] data, int heartRate) {
        if (!mPreview.bPressed) {
            mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
            validePointNum = 0;
        } else {
            mGuideInfo.setText(getResources().getText(R.string.getting_data));
            validePointNum += 1;
            if (validePointNum >= 10) {

                mKLog.setText("k_nofill=" + cardioView.mValueK_noFill + "    k_fillN=" + cardioView.mValueK_FillN + "    k_fillN_Curv=" + cardioView.getKValueAverge());
                mJLog.setText("j_nofill=" + cardioView.mValueJ_noFill + "    j_fillN=" + cardioView.mValueJ_FillN + "    j_fillN_Curv=" + cardioView.mValueJ_FillN_Curv);
                cardioView.updateVisualizer(data);
            }
        }
    }

    /**
     * Creates the default preferences once and reuses them.
     */
    protected SharedPreferences getPreference() {
        if (mPreference == null) {
            mPreference = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
        }
        return mPreference;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        mBpmTextPressureH = (TextView) findViewById(R.id.bmp_info_high_blood_pressure);
        mBpmTextPressureL = (TextView) findViewById(R.id.bmp_info_low_blood_pressure);


        mFaceRegion = findViewById(R.id.face_region);


        cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);
        waveView = (HeartWaveView) findViewById(R.id.cardio_wave);

        cardioView = (CardioExtraView) findViewById(R.id.cardio_wave2);


        mViewMask = findViewById(R.id.phoneMeasureMask);
        mPressEffectView = findViewById(R.id.press_effect);
        mFingerIndicator = findViewById(R.id.finger_indicator);
        mGuideTxtSetp1 = (TextView) findViewById(R.id.phone_measuer_guide_1);
        mGuideInfo = (TextView) findViewById(R.id.guide_info);
        mWaveView = findViewById(R.id.cardio_wave_view);

        mArcViewBH = (ArcView) findViewById(R.id.arcview_blood_high);
        mArcViewBL = (ArcView) findViewById(R.id.arcview_blood_low);
        mShowingMeasureInfo = findViewById(R.id.measure_info_showing);

        mCCGuide = findViewById(R.id.cc_guide);
        mCCWork = findViewById(R.id.cc_work);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mFixBtn = (TextView) findViewById(R.id.cc_fix_p);
        mHeartRateLog = (TextView) findViewById(R.id.heart_rate_current_log);
        mKLog = (TextView) findViewById(R.id.k_log);
        mJLog = (TextView) findViewById(R.id.j_log);

        mGoSetting = findViewById(R.id.cc_go_to_setting);

        // Switches from the guide to the measuring view. On devices without a camera flash it only
        // warns and still continues.
        mTimeBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mCCGuide.setVisibility(View.GONE);
                mCCWork.setVisibility(View.VISIBLE);
                mViewMask.setVisibility(View.VISIBLE);
                if (!getActivity().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    Toast.makeText(getActivity(),
                            getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the calibration guide screen by its action name.
        mFixBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "comm.cchong.Measure.MeasureFixGuideActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mGrayColor = getActivity().getResources().getColor(
                R.color.activity_bg);

        mRedColor = getActivity().getResources().getColor(
                R.color.button_bkg_orange_solid_press);

        initFingerMode(true);

        // Builds 11 frames from drawables circle0 to circle10 at 300 ms each, about 3.3 s per
        // loop. A missing drawable gives id 0, and getDrawable then throws.
        for (int i = 0; i <= 10; i++) {
            int id = getResources().getIdentifier("circle" + i, "drawable",
                    getActivity().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            mPressAnim.addFrame(drawable, 300);
        }

        mPressAnim.setOneShot(false);

        // ACTION_DOWN starts a measurement, ACTION_MOVE tracks the finger, and release ends it.
        // Returning true consumes the events so later moves and the release still arrive here; any
        // exception is swallowed.
        mViewMask.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                try {
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            int x = (int) arg1.getX();
                            int y = (int) arg1.getY();
                            // The debug corner is a square one twentieth of the mask width; for
                            // example, 54 px on a 1080 px mask.
                            int min = mViewMask.getWidth() / 20;

                            // touching the top-left corner reveals the debug log lines
                            if (x < min && y < min) {
                                mHeartRateLog.setVisibility(View.VISIBLE);
                                mKLog.setVisibility(View.VISIBLE);
                                mJLog.setVisibility(View.VISIBLE);
                            }

                            movePressEffectToPos((int) arg1.getX(), (int) arg1.getY());
                            // A false return means the camera could not be used: the measurement
                            // is torn down and the settings button replaces the touch area.
                            boolean isStart = startCardio();
                            if (!isStart) {
                                stopCardio();
                                mGuideInfo.setText(getResources().getText(R.string.alow_open_camera));
                                Toast.makeText(getActivity(),
                                        getResources().getText(R.string.alow_open_camera),
                                        Toast.LENGTH_LONG).show();
                                mViewMask.setVisibility(View.GONE);
                                ((View) mPressEffectView.getParent()).setVisibility(View.GONE);
                                mGoSetting.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            movePressEffectToPos((int) arg1.getX(), (int) arg1.getY());
                            break;
                        // Lifting early stops the measurement and marks the last shown values as
                        // approximate.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:

                            // Once a result exists, releasing does nothing more. "≈" is stripped
                            // before being added again, so repeated releases do not stack the
                            // mark.
                            if (!mbHadResult) {
                                stopCardio();
                                mGuideInfo.setText(getResources().getText(R.string.no_get_stable_data));
                                String h = mBpmTextPressureH.getText().toString();
                                String l = mBpmTextPressureL.getText().toString();
                                h = h.replace("≈", "");
                                l = l.replace("≈", "");
                                mBpmTextPressureH.setText("≈" + h);
                                mBpmTextPressureL.setText("≈" + l);
                            }
                            break;
                    }
                } catch (Exception e) {
                }

                return true;
            }
        });

        mArcViewBH.setVisibility(View.INVISIBLE);
        mArcViewBL.setVisibility(View.INVISIBLE);
        mGoSetting.setVisibility(View.GONE);
        // Opens this app's details in system settings and immediately restores the touch area for
        // another attempt.
        mGoSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
                mGoSetting.setVisibility(View.GONE);
                mViewMask.setVisibility(View.VISIBLE);

                ((View) mPressEffectView.getParent()).setVisibility(View.VISIBLE);
            }
        });

        // Applies a flag that setFixShow may have stored before the views existed.
        setFixShow(mbShowFix);
    }

    /**
     * Consumes the back press only while a camera is open, stopping the measurement; otherwise it
     * returns false so the host can handle it.
     */
    public boolean onBackPressedFragment() {
        if (mCamera != null) {
            cancelled = true;
            stopCardio();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent; the views are bound later by initView in onViewCreated.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater
                .inflate(R.layout.fragment_blood_pressure, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
        // Leaving the screen ends the measurement, so the camera and wake lock are let go.
        if (mCamera != null) {
            stopCardio();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewMask.setVisibility(View.GONE);
        mCCWork.setVisibility(View.INVISIBLE);
        mCCGuide.setVisibility(View.VISIBLE);
        mbSet = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * The callback receives a score of 5 and a "high/low" string when a result is reported.
     */
    public void setCb(ScoreCallback cb) {
        mCb = cb;
    }

    /**
     * Before initView, mFixBtn is still null; the exception is swallowed but the flag is kept and
     * applied at the end of initView.
     */
    public void setFixShow(boolean show) {
        try {
            mbShowFix = show;
            if (mbShowFix) {
                mFixBtn.setVisibility(View.VISIBLE);
            } else {
                mFixBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects "high/low/heartRate"; any other form makes the _Fix methods return 0, so the plain
     * formulas are used.
     */
    public void setFixStr(String s) {
        try {
            mFixStr = s;
        } catch (Exception e) {
        }
    }

    public void setShowAD(Boolean show) {
        mbShowAD = show;
    }

    public void setShowResult(boolean show) {
        mbShowResult = show;
    }


    /**
     * Always stops the measurement first. It reports only when no result was reported yet and the
     * high text, with "≈" removed, is neither "0" nor "000". It can be reached both from the 30th
     * timer tick and from the delayed final-heart-rate callback, and mbHadResult turns the later
     * call into a no-op.
     */
    public void showResultPage() {
        stopCardio();
        if (mbHadResult || "0".equals(mBpmTextPressureH.getText().toString().replace("≈", ""))
                || "000".equals(mBpmTextPressureH.getText().toString().replace("≈", ""))) {
            return;
        }

        mArcViewBH.setDegreeFrom(-90);
        mArcViewBH.setDegreeTo(270);
        mArcViewBL.setDegreeFrom(-90);
        mArcViewBL.setDegreeTo(270);
        String h = mBpmTextPressureH.getText().toString();
        String l = mBpmTextPressureL.getText().toString();
        h = h.replace("≈", "");
        l = l.replace("≈", "");
        // Both texts must be plain integers once "≈" is removed.
        int high = Integer.parseInt(h);
        int low = Integer.parseInt(l);
        if (mCb != null) {
            mCb.addScore(5);
            mCb.syncResult(0, 0, high + "/" + low);
        }

        if (mbShowResult) {
            Intent intent = new Intent(
                    "comm.cchong.measure.bloodpressure.BloodPressureResultActivity");
            intent.putExtra("high", high);
            intent.putExtra("low", low);
            // mHr must be non-empty here; this holds when the displayed values came from
            // callbackUpdateHeartrate, which adds a reading before setting them.
            intent.putExtra("average_hr", getSlowAverage(mHr, mHr.get(mHr.size() - 1)));
            intent.putExtra("showFix", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        mbHadResult = true;

    }

    /**
     * Button shown when the camera cannot be opened; it leads to the app's settings page.
     */
    private View mGoSetting;
}
