/*
 * Turns a stream of zero-centered acceleration magnitudes into step counts. Each sample from
 * onAccelerometerChanged enters a nine-sample MinMaxQueue. When the window's center is a local
 * extreme that passes the noise and threshold checks, addPeak merges it with nearby peaks and
 * stores it in a 100-slot ring. Each stored UP peak triggers detectSteps, which pairs alternating
 * peaks and hands each step candidate to onIregularStepFilter. That filter holds candidates back
 * until eight arrive with gaps of at most 1200 ms, counts them all, and keeps counting while gaps
 * stay within 2000 ms, notifying the listener.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection;

import android.os.Build;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.Peak.PeakType;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;

// not thread safe
public class StepDetector implements StepCounter
{
    private static final String TAG = "CCStep";
    public static final int MINIMUM_PEAK_NUM            = 8; // 非步行状态下连续峰值达到8个才进入步行状态
    public static final long TIME_INTERVAL_TWO_PEAK     = 1200; // 非步行状态下步与步的间距最大值
    /**
     * Two UP peaks closer than this are treated as one step by the backward search in addPeak.
     */
    public static final long TIME_INTERVAL_TWO_STEPS    = 220;
    public enum WalkingMode
    {
        WALKING,
        NON_WALKING,
    };

    private Peak[] _peaks;
    public static final int kPeakBufferSize = 100;

    private int _totalStep;
    /**
     * Index in _peaks of the newest stored peak, or -1 after reset; _lastCountedPos is the last
     * index detectSteps has consumed.
     */
    private int _lastPeakPos;
    private int _lastCountedPos;
    private long _lastPeakUpTime;
    private long minPeakIntervalSameStep;
    private StepListener listener = null;
    private MinMaxQueue _minMaxQueue;
    private WalkingMode _walkingMode;
    /**
     * Step candidates seen in NON_WALKING mode that have not yet been counted.
     */
    private int _pendingPeakNum;

    float thresholdWalking;                // unit: G，步行状态下判断峰值的threshold
    float thresholdNonWalking;             // unit: G，静止状态下判断峰值的threshold

    float thresholdPeak = 0.03F;               // 最低门限

    private long lastAccelerateTime = 0;
    private int lastStepCount = 0;

    public StepDetector()
    {
        _peaks = new Peak[kPeakBufferSize];
        listener = null;
        // With nine samples, a center is compared with four on each side, so every peak is
        // reported four samples after it was sampled.
        _minMaxQueue = new MinMaxQueue(9);

        thresholdWalking = 0.065f;
        thresholdNonWalking = 0.08f;

        for(int i=0; i<_peaks.length; ++i)
        {
            _peaks[i] = new Peak();
        }

        // Must run after _minMaxQueue is created, because reset calls into it. The device-specific
        // thresholds below are set afterwards, and reset does not touch them.
        reset();

        // Raises all three thresholds for devices matched by model prefix or by manufacturer.
        if(Build.MODEL != null && Build.MODEL.startsWith("NU"))
        {
            thresholdPeak = 0.1F;
            thresholdWalking = 0.2f;
            thresholdNonWalking = 0.22f;
        }
        else if ("BBK".equals(android.os.Build.MANUFACTURER))	// BBK 厂商的机型
        {
            thresholdPeak = 0.08F;         // 峰值门限
            thresholdWalking = 0.16f;  	   // 步行阈値调整
            thresholdNonWalking = 0.20f;   // 静止阈値调整
        }
    }

    private void addPeak(float magnitude, long time, PeakType peakType)
    {
        // Every candidate is reported here before merging, so that count includes peaks that are
        // later merged or dropped.
        PedometerManager.sharedInstance().increaseLastPeakNum(); // 峰值发生加１

        // Two UP peaks closer than minPeakIntervalSameStep belong to one step: keep the higher one.
        // Consecutive DOWN peaks: keep the lower one.
        Peak lastPeak = null;
        // After reset _lastPeakPos is -1, so no merge is tried.
        if (_lastPeakPos >= 0) {
            lastPeak = _peaks[_lastPeakPos];
        }

        if (lastPeak != null) {
            if (peakType == PeakType.UP) {
                if (lastPeak.peakType == PeakType.UP &&
                        time - lastPeak.time < minPeakIntervalSameStep) {
                    if (magnitude > lastPeak.magnitude) {
                        lastPeak.set(time, peakType, magnitude);
                    }
                    return;
                }
            } else {
                if (lastPeak.peakType == PeakType.DOWN) {
                    if (magnitude < lastPeak.magnitude) {
                        lastPeak.set(time, peakType, magnitude);
                    }
                    return;
                }
            }
        }

        // 从最新的峰值往前查找最近的UP峰值，
        // 若与它的间隔小于TIME_INTERVAL_TWO_STEPS，则用新峰值替换它。
        if (peakType == PeakType.UP && _lastPeakPos >= 0) {
            // Example: UP at 1000 ms, DOWN at 1100 ms, then a new UP at 1180 ms. Since 180 < 220,
            // the UP slot takes the new time and magnitude, _lastPeakPos moves back to it, and the
            // DOWN slot is reused next. No step detection runs on this path, and the search stops
            // at the first UP found.
            for (int i = 0; i < kPeakBufferSize; ++i) {
                int pos = _lastPeakPos - i;
                if (pos < 0) {
                    pos += kPeakBufferSize;
                }

                lastPeak = _peaks[pos];
                if (lastPeak.peakType == PeakType.UP) {
                    if (time - lastPeak.time < TIME_INTERVAL_TWO_STEPS) {
                        _lastPeakPos = pos;
                        Peak peak = _peaks[_lastPeakPos];
                        peak.time = time;
                        peak.magnitude = magnitude;
                        peak.peakType = peakType;
                        peak.isCounted = false;
                        return;
                    }
                    break;
                }
            }
        }

        _lastPeakPos++;
        if(_lastPeakPos >= kPeakBufferSize)
        {
            _lastPeakPos -= kPeakBufferSize;
        }
        Peak peak = _peaks[_lastPeakPos];
        peak.set(time, peakType, magnitude);
        peak.isCounted = false;

        // Only a new UP peak triggers counting; DOWN peaks wait in the ring.
        if(peakType == PeakType.UP)
        {
            detectSteps();
        }
    }

    /**
     * 检测步数，只有检测出峰值才分析。
     */
    private void detectSteps()
    {
        // When the counted index is ahead of the newest one, storing has wrapped, so the newest
        // index is unwrapped by adding 100. Example: counted 98 and newest 2 give 102, and i = 100
        // reads slots 99 and 0.
        int peakPos = _lastPeakPos;
        if(_lastCountedPos > _lastPeakPos)
        {
            peakPos = _lastPeakPos + kPeakBufferSize;
        }

        // Pairs (i-1, i) are checked only while i is below the newest index, so the peak just
        // added waits for a later UP. An alternating pair yields one step from its UP member and
        // consumes both. A same-type pair consumes only the older peak, counting it if it is UP.
        // Example after reset: DOWN, UP, DOWN, UP in slots 0 to 3 start at i = 1, count slot 1 and
        // stop with _lastCountedPos at 1.
        int i = _lastCountedPos + 2;
        while(i < peakPos)
        {
            int pos1 = i >= kPeakBufferSize? (i-kPeakBufferSize): i;
            int pos0 = (i-1) >= kPeakBufferSize? (i-1-kPeakBufferSize): (i-1);
            Peak peak1 = _peaks[pos1];
            Peak peak0 = _peaks[pos0];
            if(peak1.peakType != peak0.peakType)
            {
                if(peak1.peakType == PeakType.UP)
                {
                    onGenerateNewStep(peak1);
                }
                else
                {
                    onGenerateNewStep(peak0);
                }
                _lastCountedPos = pos1;
                i += 2;
            }
            else
            {
                if(peak0.peakType == PeakType.UP)
                {
                    onGenerateNewStep(peak0);
                }
                _lastCountedPos = pos0;
                ++i;
            }
        }
    }

    private boolean mDidDetectNewStep = false;
    /**
     * Read-and-clear flag, set for every step candidate, including ones still held back as
     * pending.
     */
    public boolean didDetectNewStep()
    {
        boolean temp = mDidDetectNewStep;
        mDidDetectNewStep = false;
        return temp;
    }

    // 得到新的步点后，过滤不规则的步点
    private void onGenerateNewStep(Peak peak)
    {
        mDidDetectNewStep = true;
        onIregularStepFilter(peak);
    }

    private void onIregularStepFilter(Peak peak)
    {
        // In WALKING mode a candidate counts when it follows the previous one within 2000 ms. A
        // longer gap drops back to NON_WALKING with this candidate as the first pending one.
        if(_walkingMode == WalkingMode.WALKING)
        {
            if(peak.time - _lastPeakUpTime <= 2000)
            {
                _totalStep++;
                lastStepCount++;
                if(listener != null) listener.onStep(peak, _totalStep);
            }
            else
            {
                _pendingPeakNum = 1;
                _walkingMode = WalkingMode.NON_WALKING;
                lastStepCount = 1;
            }
        }
        else
        {
            // Example: candidates 500 ms apart after reset. The first sees a gap from time 0 and
            // sets the pending count to 1, the next seven raise it to 8, and the eighth switches
            // to WALKING and emits eight steps, each with a null peak.
            if(peak.time - _lastPeakUpTime <= TIME_INTERVAL_TWO_PEAK)
            {
                ++_pendingPeakNum;
                if(_pendingPeakNum >= MINIMUM_PEAK_NUM)
                {
                    _walkingMode = WalkingMode.WALKING;
                    for(int i=0; i<_pendingPeakNum; ++i)
                    {
                        _totalStep++;
                        if(listener != null) listener.onStep(null, _totalStep);
                    }
                    lastStepCount = _pendingPeakNum;
                    _pendingPeakNum = 0;
                }
            }
            else
            {
                _pendingPeakNum = 1;
                lastStepCount = 1;
            }
        }
        // Updated for every candidate, counted or not, so each gap is measured from the previous
        // candidate.
        _lastPeakUpTime = peak.time;
    }

    public void onAccelerometerChanged(long time, float x, float y, float z, float norm)
    {
        // A jump of more than 1000 in either direction from the previous event time, or a NaN
        // input, restarts detection; reset also zeroes _totalStep.
        if(Math.abs(time - lastAccelerateTime) > 1000 || Float.isNaN(norm)) reset();
        lastAccelerateTime = time;
        _minMaxQueue.addNorm(norm, time);

        PeakType peakType = _minMaxQueue.centerPeakType();
        if(peakType == PeakType.NONE)
        {
            return;
        }
        MinMaxQueue.Sample centerItem = _minMaxQueue.centerItem();
        if(peakType == PeakType.DOWN)
        {
            // Recorded before the noise check, so even a near-zero minimum becomes the reference
            // for the next UP test.
            lastLocalMinValue = centerItem.value;
            // 度值在(-0.005 ~ +0.005)之间视为噪音，不需判断
            if (centerItem.value < 0.005 && centerItem.value > -0.005) {
                return;
            }
        } else {
            float threshold = _walkingMode == WalkingMode.NON_WALKING? thresholdNonWalking: thresholdWalking;
            // An UP is kept if its value reaches thresholdPeak or rises above the last minimum by
            // more than the mode's threshold. With default NON_WALKING values, 0.02 after a
            // minimum of -0.07 passes (a rise of 0.09 > 0.08), while 0.02 after -0.04 fails.
            boolean generatePeak = centerItem.value >= thresholdPeak
                    || (centerItem.value - lastLocalMinValue) > (threshold);
            if(generatePeak) {
                lastLocalMaxValue = centerItem.value;
                lastLocalMinValue = 0;   // 峰值生成后，先清0，等待新的Down峰值后再赋値
            } else {
                return;
            }
        }

        addPeak(centerItem.value, centerItem.time, peakType);
    }

    final static float MAX_LOCAL_MIN = 0;
    /**
     * Static, so these values are shared by every StepDetector instance and survive reset.
     */
    static float lastLocalMinValue = 0;
    static float lastLocalMaxValue = 0;

    /**
     * Reset steps
     */
    @Override
    public void reset()
    {
        // Clears detection and counting state; the peak ring contents, the listener, the
        // thresholds and the static extremes are left as they are.
        _lastPeakPos = -1;
        _lastCountedPos = -1;

        minPeakIntervalSameStep = 200;

        _walkingMode = WalkingMode.NON_WALKING;
        _lastPeakUpTime = 0;
        _pendingPeakNum = 0;
        _totalStep = 0;

        _minMaxQueue.reset();
    }

    /**
     * Get current steps
     */
    @Override
    public int getStepCount()
    {
        return _totalStep;
    }

    /**
     * Set current steps
     */
    @Override
    public void setStepCount(int steps)
    {
        _totalStep = steps;
    }

    @Override
    public void setUseWalkingMode(boolean flag)
    {
    }

    @Override
    public boolean useWalkingMode()
    {
        return true;
    }

    /**
     * Set a step listener
     */
    @Override
    public void setStepListener(StepListener listener)
    {
        this.listener = listener;
    }
}
