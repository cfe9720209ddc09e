/*
 * Keeps a fixed-size ring of the latest (time, value) samples and reports whether the sample in
 * the middle of the window is a local maximum or minimum. Callers add each sample with addNorm and
 * then query centerPeakType and centerItem. Both answer only once the ring has been filled since
 * construction or the last reset. The Sample objects are preallocated and overwritten in place, so
 * a returned Sample changes on later adds.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Algorithm.detection.Peak.PeakType;

public class MinMaxQueue
{
    public static class Sample
    {
        public long time;
        public float value;
    }

    private Sample[] _buffer;
    private int _bufferIndex;
    private int _bufferSize;    // center_index = (_bufferIndex - _bufferSizeHalf - 1 + _bufferSize) % _bufferSize
    private int _bufferSizeHalf;
    /**
     * Count of valid samples, capped at _bufferSize. reset zeroes only this count, so old samples
     * are ignored until bufferSize new ones have replaced them.
     */
    private int _queueSize;

    public MinMaxQueue(int bufferSize)
    {
        _bufferSize = bufferSize;
        _bufferSizeHalf = _bufferSize / 2;

        _buffer = new Sample[_bufferSize];
        _bufferIndex = 0;
        for(int i=0; i<_bufferSize; ++i)
        {
            _buffer[i] = new Sample();
        }
        _queueSize = 0;
    }

    public void reset()
    {
        _queueSize = 0;
    }

    public void addNorm(float value, long time)
    {
        // Writes into the slot at _bufferIndex, which holds the oldest sample once the ring is
        // full, then advances, so the newest sample always sits at _bufferIndex - 1.
        Sample sample = _buffer[_bufferIndex];
        sample.value = value;
        sample.time = time;
        if(_queueSize < _bufferSize)        // 未满时，长度+１
        {
            ++_queueSize;
        }

        // buffer index++
        _bufferIndex++;
        if(_bufferIndex >= _bufferSize)
        {
            _bufferIndex -= _bufferSize;
        }
    }

    public Sample centerItem()
    {
        if(isFull())
        {
            // The center lies _bufferSizeHalf samples behind the newest. With size 9 and
            // _bufferIndex 2, the newest is at 1 and the center at 2 - 4 - 1 + 9 = 6.
            int bufferIndex = _bufferIndex - _bufferSizeHalf - 1;
            if(bufferIndex < 0)
            {
                bufferIndex += _bufferSize;
            }
            return _buffer[bufferIndex];
        }
        else
        {
            return null;		// null if buffer size does not fulfill requirement
        }
    }

    public PeakType centerPeakType()
    {
        if(isFull())
        {
            PeakType result = PeakType.NONE;
            int bufferIndex = _bufferIndex - _bufferSizeHalf - 1;
            if(bufferIndex < 0)
            {
                bufferIndex += _bufferSize;
            }
            float centerValue = _buffer[bufferIndex].value;
            boolean isMin = true;
            boolean isMax = true;
            // Ties never disqualify: the center is a maximum when no other sample exceeds it and a
            // minimum when none is below it. A flat window meets both tests and is reported as UP,
            // because isMax is tested first.
            for(int i=0; i<_bufferSize; ++i)
            {
                if(i == bufferIndex) continue;

                Sample sample = _buffer[i];
                if(sample.value > centerValue)
                {
                    isMax = false;
                }
                else if(sample.value < centerValue)
                {
                    isMin = false;
                }
            }

            if(isMax)
            {
                result = PeakType.UP;
            }
            else if(isMin)
            {
                result = PeakType.DOWN;
            }
            return result;
        }
        else
        {
            return PeakType.NONE;
        }
    }


    public boolean isFull()
    {
        return _queueSize == _bufferSize;
    }

}
