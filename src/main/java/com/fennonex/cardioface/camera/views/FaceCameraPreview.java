package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.sensor.HeartRateEstimator;

import java.util.List;

/**
 * Camera preview that turns the NV21 preview frames into a pulse wave and a heart rate.
 *
 * Each frame gives one sample: the mean brightness of the fingertip (finger mode: centre of the
 * frame, lens covered and lit by the torch) or of the face (the part of the frame under the face
 * region view). The lens counts as covered (bPressed) when that region is lit and red-dominant:
 * in finger mode red at least 60 and green at most 0.6 times red; in face mode red between 40
 * and 250 and above green. The sample is the red mean in finger mode, the green mean in face mode
 * and the luma (all channels mixed) in mix mode. The last 256 covered samples, with their
 * SystemClock times, make the wave: the slow baseline (one second) is taken off and the sign
 * turned, since more blood lets less light through, so systolic peaks point up. Once the wave
 * spans five seconds, the rate is the strongest frequency between 40 and 200 beats per minute,
 * reported once a second as bpm x 10 when that frequency carries at least a quarter of the wave's
 * variance (otherwise there is no pulse to report); HeartRateEstimator gathers the rates and the first stable
 * average is reported once as the final rate. Callbacks run on the thread that opened the camera.
 */
public class FaceCameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int WINDOW = 256;
    private static final int STEP = 4;
    private static final int MIN_BPM = 40;
    private static final int MAX_BPM = 200;
    private static final long MIN_SPAN_MS = 5000;
    private static final long REPORT_MS = 1000;
    /** Least share of the wave's variance the pulse frequency must carry to count as a pulse. */
    private static final float MIN_ACCURACY = 0.25f;

    public boolean bPressed = false;

    private final CardioCallback mCallback;
    private final boolean mFingerMode;
    private final View mFaceRegion;
    private boolean mEnableTorch;
    private boolean mRunning;
    private boolean mMixMode;

    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    private boolean mSurfaceReady;

    private final float[] mSamples = new float[WINDOW];
    private final long[] mTimes = new long[WINDOW];
    private int mCount;
    private long mLastReport;
    private boolean mFinalSent;
    private final HeartRateEstimator mEstimator = new HeartRateEstimator();

    public FaceCameraPreview(Context context, CardioCallback callback, boolean fingerMode, View faceRegion) {
        super(context);
        mCallback = callback;
        mFingerMode = fingerMode;
        mFaceRegion = faceRegion;
        getHolder().addCallback(this);
    }

    public void setEnableTorch(boolean enable) {
        mEnableTorch = enable;
    }

    public void setRunning(boolean running) {
        mRunning = running;
    }

    public void setMixMode(boolean mixMode) {
        mMixMode = mixMode;
    }

    /**
     * Sets up a small NV21 preview (and the torch when enabled) on the camera; null detaches the
     * camera and ends the run. Returns false when the camera refuses the parameters.
     */
    public boolean setCamera(Camera camera) {
        if (camera == null) {
            if (mCamera != null) {
                mCamera = null;
                mCallback.callbackRunningStatusChanged(false, bPressed);
            }
            return true;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            p.setPreviewFormat(ImageFormat.NV21);
            Camera.Size best = null;
            List<Camera.Size> sizes = p.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size s : sizes) {
                    if (best == null || Math.abs(s.width * s.height - 320 * 240) < Math.abs(best.width * best.height - 320 * 240)) {
                        best = s;
                    }
                }
            }
            if (best != null) {
                p.setPreviewSize(best.width, best.height);
            }
            List<String> flash = p.getSupportedFlashModes();
            if (mEnableTorch && flash != null && flash.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            camera.setParameters(p);
            Camera.Size size = camera.getParameters().getPreviewSize();
            mWidth = size.width;
            mHeight = size.height;
        } catch (RuntimeException e) {
            return false;
        }
        mCamera = camera;
        return true;
    }

    public void startPreviewCamera() {
        if (mCamera == null) {
            return;
        }
        mCount = 0;
        mLastReport = 0;
        mFinalSent = false;
        mEstimator.clearData();
        int size = mWidth * mHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        mCamera.addCallbackBuffer(new byte[size]);
        mCamera.addCallbackBuffer(new byte[size]);
        mCamera.setPreviewCallbackWithBuffer(this);
        if (mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(getHolder());
            } catch (Exception e) {
            }
        }
        mCamera.startPreview();
        mCallback.callbackRunningStatusChanged(mRunning, bPressed);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        // The preview may already run without a display; it can take one surface once.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCamera == null || data == null) {
            return;
        }
        if (mRunning && mWidth > 0 && data.length >= mWidth * mHeight * 3 / 2) {
            processFrame(data);
        }
        // The callbacks may have stopped the run and released the camera.
        if (mCamera != null) {
            mCamera.addCallbackBuffer(data);
        }
    }

    private void processFrame(byte[] data) {
        int w = mWidth;
        int h = mHeight;
        float part = 0.5f;
        if (!mFingerMode && mFaceRegion != null && mFaceRegion.getWidth() > 0 && getWidth() > 0 && getHeight() > 0) {
            part = Math.min(1f, Math.min(mFaceRegion.getWidth() / (float) getWidth(), mFaceRegion.getHeight() / (float) getHeight()));
        }
        int x0 = (int) (w * (1 - part) / 2);
        int y0 = (int) (h * (1 - part) / 2);
        int x1 = w - x0;
        int y1 = h - y0;

        long sumY = 0;
        long sumR = 0;
        long sumG = 0;
        int n = 0;
        int frame = w * h;
        for (int y = y0; y < y1; y += STEP) {
            int uvRow = frame + (y >> 1) * w;
            for (int x = x0; x < x1; x += STEP) {
                int lum = data[y * w + x] & 0xff;
                int uv = uvRow + (x & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                sumY += lum;
                sumR += Math.max(0, Math.min(255, lum + ((1436 * v) >> 10)));
                sumG += Math.max(0, Math.min(255, lum - ((352 * u + 731 * v) >> 10)));
                n++;
            }
        }
        if (n == 0) {
            return;
        }
        float red = sumR / (float) n;
        float green = sumG / (float) n;
        boolean covered = mFingerMode ? red >= 60 && green <= red * 0.6f : red >= 40 && red < 250 && red > green;
        if (covered != bPressed) {
            bPressed = covered;
            mCount = 0;
            mEstimator.addValue(0, 0);
        }
        if (!covered) {
            mCallback.callbackUpdateRealTimeCurve(new float[0], 0);
            return;
        }

        if (mCount == WINDOW) {
            System.arraycopy(mSamples, 1, mSamples, 0, WINDOW - 1);
            System.arraycopy(mTimes, 1, mTimes, 0, WINDOW - 1);
            mCount--;
        }
        long now = SystemClock.elapsedRealtime();
        mSamples[mCount] = mMixMode ? sumY / (float) n : mFingerMode ? red : green;
        mTimes[mCount] = now;
        mCount++;

        float[] wave = pulseWave();
        mCallback.callbackUpdateRealTimeCurve(wave, wave.length);

        if (mCamera != null && now - mLastReport >= REPORT_MS && mTimes[mCount - 1] - mTimes[0] >= MIN_SPAN_MS) {
            mLastReport = now;
            reportRate(wave);
        }
    }

    /** The samples less their one-second baseline, lightly smoothed and turned over. */
    private float[] pulseWave() {
        int n = mCount;
        long span = mTimes[n - 1] - mTimes[0];
        float perSecond = span > 0 ? (n - 1) * 1000f / span : 30f;
        int base = Math.max(1, Math.round(perSecond / 2));
        int smooth = Math.max(1, Math.round(perSecond / 20));
        double[] sums = new double[n + 1];
        for (int i = 0; i < n; i++) {
            sums[i + 1] = sums[i] + mSamples[i];
        }
        float[] wave = new float[n];
        for (int i = 0; i < n; i++) {
            wave[i] = (float) (mean(sums, i - base, i + base) - mean(sums, i - smooth, i + smooth));
        }
        return wave;
    }

    private static double mean(double[] sums, int from, int to) {
        from = Math.max(0, from);
        to = Math.min(sums.length - 2, to);
        return (sums[to + 1] - sums[from]) / (to - from + 1);
    }

    /** Finds the strongest pulse rate in the wave and reports it. */
    private void reportRate(float[] wave) {
        int n = wave.length;
        double avg = 0;
        for (float v : wave) {
            avg += v;
        }
        avg /= n;
        double var = 0;
        for (float v : wave) {
            var += (v - avg) * (v - avg);
        }
        var /= n;
        if (var <= 0) {
            return;
        }

        float[] power = new float[MAX_BPM - MIN_BPM + 1];
        int best = 0;
        for (int k = 0; k < power.length; k++) {
            double w = 2 * Math.PI * (MIN_BPM + k) / 60000.0;
            double re = 0;
            double im = 0;
            for (int i = 0; i < n; i++) {
                double a = w * (mTimes[i] - mTimes[0]);
                re += (wave[i] - avg) * Math.cos(a);
                im += (wave[i] - avg) * Math.sin(a);
            }
            power[k] = (float) ((re * re + im * im) * 2 / ((double) n * n));
            if (power[k] > power[best]) {
                best = k;
            }
        }
        double bpm = MIN_BPM + best;
        if (best > 0 && best < power.length - 1) {
            double l = power[best - 1];
            double c = power[best];
            double r = power[best + 1];
            double d = l - 2 * c + r;
            if (d < 0) {
                bpm += 0.5 * (l - r) / d;
            }
        }
        // Share of the wave's variance carried by that one frequency.
        float accuracy = (float) Math.min(1, power[best] / var);
        if (accuracy < MIN_ACCURACY) {
            // Noise without a pulse (a covered lens on a still scene): no rate.
            return;
        }

        mEstimator.addValue((int) Math.round(bpm), accuracy);
        mCallback.callbackUpdateFFTCurve(power, MIN_BPM);
        mCallback.callbackUpdateHeartrate((int) Math.round(bpm * 10));
        int average = mEstimator.getAverageBPM();
        if (!mFinalSent && average > 0 && mCamera != null) {
            mFinalSent = true;
            mCallback.callbackUpdateFinalHeartrate(average * 10);
        }
    }
}
