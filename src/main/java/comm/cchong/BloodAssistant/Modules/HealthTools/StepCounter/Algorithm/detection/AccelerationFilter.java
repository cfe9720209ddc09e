/*
 * Turns raw three-axis accelerometer samples into a zero-centered magnitude signal in units of G
 * for step detection. Each call to filter first advances a one-time estimate of the sample rate
 * from event times, which sets the coefficient of a first-order low-pass filter. It then smooths
 * each axis, takes the vector length, scales it by the accelerometer's inverse gravity and
 * subtracts a running baseline from the nested MovingAverage. The smoothed axes, the rate estimate
 * and the last result persist between calls and are read through the getters, and a NaN result
 * clears all of that state.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.Sensors.Accelerometer;

public class AccelerationFilter
{
    /**
     * Time constant of the low-pass filter in seconds, combined with dt as dt / (dt + RC).
     */
    private float RC;

    private float dt;
    /**
     * Weight of the new sample in the low-pass update; _filterConstant1Minus weights the previous
     * output. At the default 50 Hz, dt = 0.02 and the coefficient is 0.02 / 0.22 ≈ 0.091, so each
     * output keeps about 91% of the previous one.
     */
    private float _filterConstant;
    private float _filterConstant1Minus;

    /**
     * Sample rate in Hz, 50 until the measurement in updateAverageAndFs replaces it.
     */
    private int _frameRateEstimate = 50;
    /**
     * Rate-measurement counter: 0 means not started, 1 to 30 counts frames, and 60 means done.
     */
    private int _frameIndex;
    private long _last30FrameTime;

    private double _norm;
    private MovingAverage _averageFilter;

    private float _currentX;
    private float _currentY;
    private float _currentZ;

    public AccelerationFilter()
    {
        _last30FrameTime = 0;
        _frameIndex = 0;
        _averageFilter = new MovingAverage();

        _currentX = 0;
        _currentY = 0;
        _currentZ = 0;

        calculateFilterParameters();
    }

    private void calculateFilterParameters()
    {
        // Recomputed whenever _frameRateEstimate changes, so the cutoff in seconds stays fixed
        // while the per-sample coefficient follows the measured rate.
        dt = 1.0f/_frameRateEstimate;
        RC = 0.2f;

        _filterConstant = dt / (dt + RC);
        _filterConstant1Minus = 1 - _filterConstant;
    }

    private void updateAverageAndFs(long event_time)
    {
        try
        {
            // The rate is estimated once: 30 intervals are timed between frame 1 and frame 31, and
            // then _frameIndex stays at 60.
            if(_frameIndex == 0)
            {
                _last30FrameTime = event_time;
                _frameIndex = 1;
            }
            else if(_frameIndex == 30)
            {
                long deltaT1 = event_time - _last30FrameTime;
                long deltaT0 = 1000;
                // Event times are taken to be in ms. For example, 30 intervals in 600 ms gives 50 Hz.
                // An integer division by a zero span throws and is caught below.
                _frameRateEstimate = (int) (deltaT0 * 30 / deltaT1);
                // From here on samples use the measured rate; the first 30 were filtered with the
                // 50 Hz coefficient.
                calculateFilterParameters();
                _last30FrameTime = event_time;
                _frameIndex = 60;
            }
            else if(_frameIndex == 60)
            {

            }
            else
            {
                ++_frameIndex;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void filter(long event_time, float x, float y, float z)
    {
        updateAverageAndFs(event_time);

        // low-pass filter
        _currentX = x * _filterConstant + _currentX * _filterConstant1Minus;
        _currentY = y * _filterConstant + _currentY * _filterConstant1Minus;
        _currentZ = z * _filterConstant + _currentZ * _filterConstant1Minus;

        // magnitude of the filtered acceleration
        _norm = Math.sqrt(_currentX * _currentX +  _currentY * _currentY +  _currentZ * _currentZ);
        _norm = _norm * Accelerometer.getInstance().gravityInv();     // 转换为重力G単位

        // De-mean
        _averageFilter.addData(_norm);
        // The sample is added before the average is read, so the baseline includes the current
        // value. At rest with a steady 1.0 G magnitude, both windows average 1.0 and the output is
        // 0.
        _norm -= _averageFilter.getAverage();

        // After NaN, the filter state is cleared and the rate is re-estimated. _currentX/Y/Z are
        // cleared as well.
        if(Double.isNaN(_norm))
        {
            // Clearing the averages is needed because one NaN would stay in both running sums and
            // make every later result NaN.
            _averageFilter.reset();
            _currentX = 0;
            _currentY = 0;
            _currentZ = 0;
            _frameRateEstimate = 50;
            _frameIndex = 0;
            calculateFilterParameters();
        }
    }

    public double getNorm()
    {
        return _norm;
    }

    public float getCurrentX()
    {
        return _currentX;
    }

    public float getCurrentY()
    {
        return _currentY;
    }

    public float getCurrentZ()
    {
        return _currentZ;
    }

    public int getFrameRateEstimate()
    {
        return _frameRateEstimate;
    }

    // moving average filter
    public static class MovingAverage
    {
        /**
         * Short window of 50 samples; _buffer1 holds a long window of 500. Each window keeps a
         * running sum, so a mean costs one division.
         */
        private double _buffer[];
        private int _bufferIdx;
        private int _size;
        private double _accumulator;
        private double _buffer1[];
        private int _bufferIdx1;
        private int _size1;
        private double _accumulator1;

        public MovingAverage()
        {
            _buffer = new double[50];
            _buffer1 = new double[500];
        }

        public void addData(double data)
        {
            // the real buffer size remains constant

            // add data to buffer
            _bufferIdx++;
            // The index advances before the write, so it always points at the newest value. Once a
            // window is full, the slot about to be overwritten holds its oldest value, which is
            // removed from the sum first.
            if(_bufferIdx >= _buffer.length)
            {
                _bufferIdx -= _buffer.length;
            }
            if(_size >= _buffer.length)
            {
                _accumulator -= _buffer[_bufferIdx];
            }
            else
            {
                ++_size;
            }
            _accumulator += data;
            _buffer[_bufferIdx] = data;

            _bufferIdx1++;
            if(_bufferIdx1 >= _buffer1.length)
            {
                _bufferIdx1 -= _buffer1.length;
            }
            if(_size1 >= _buffer1.length)
            {
                _accumulator1 -= _buffer1[_bufferIdx1];
            }
            else
            {
                ++_size1;
            }
            _accumulator1 += data;
            _buffer1[_bufferIdx1] = data;
        }

        public double getAverage()
        {
            // Returns the larger of the short and long means, floored at 0. Both sizes grow
            // together, so checking _size alone also keeps _size1 non-zero. Example: means 1.02
            // and 0.98 give 1.02; two negative means give 0.
            return _size != 0? Math.max(Math.max(_accumulator/_size, _accumulator1/_size1), 0): 0;
        }

        public void reset()
        {
            // Buffer contents stay in place. With the sizes at zero, no old slot is subtracted
            // until every slot of that window has been written again.
            _bufferIdx = 0;
            _size = 0;
            _accumulator = 0;

            _bufferIdx1 = 0;
            _size1 = 0;
            _accumulator1 = 0;
        }
    }
}
