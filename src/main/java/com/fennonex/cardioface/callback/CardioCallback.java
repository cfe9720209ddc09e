package com.fennonex.cardioface.callback;

/**
 * Results of FaceCameraPreview's frame processing. Rates are beats per minute times ten.
 */
public interface CardioCallback {
    public void callbackUpdateHeartrate(int hr);

    public void callbackUpdateFinalHeartrate(int hr);

    /** The pulse wave of the latest samples, oldest first; data.length == len. */
    public void callbackUpdateRealTimeCurve(float[] data, int len);

    /** Power per rate, one entry per beat per minute from the given start rate. */
    public void callbackUpdateFFTCurve(float[] data, int start);

    public void callbackRunningStatusChanged(boolean running, boolean covered);
}
