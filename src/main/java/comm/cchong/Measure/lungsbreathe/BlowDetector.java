/*
 * Listens to the microphone on its own thread and turns the loudness of a blow into a weighted
 * duration. run reads 16-bit mono PCM at 8000 Hz into a 4096-sample frame, and each full frame
 * yields one loudness value. getVolumeLevel grades that value into levels 0 to 7 against a
 * threshold learned from recent frames. isBlowing runs a start/stop state machine on those levels,
 * and recordLevelTime counts frames per level while a blow lasts. When the blow stops,
 * getRecordTime weights those counts into a duration, which is passed through BlowResultCalculator
 * to the listener; end stops the loop and frees the recorder.
 */
package comm.cchong.Measure.lungsbreathe;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Date;

public class BlowDetector extends Thread {
    private BlowResultCalculator helper;

    private final static int SAMPLE_RATE_IN_HZ = 8000;
    private int bufferSize = 100;
    private AudioRecord audioRecord = null;
    public int lastVolumeLevel = -1;
    private BlowCallback mListener;

    private boolean mStartRecord = false;
    /**
     * Wall-clock milliseconds: startInitTime is taken in the constructor, startTimeSample when a
     * candidate blow begins, startTime copies it once the blow is confirmed, and stopTime marks
     * the end.
     */
    private long startInitTime = 0, startTime = 0, startTimeSample = 0,  stopTime = 0;
    private int sampleNumbers = 0;

    /**
     * Per-level weights read by getRecordTime as index level+k, so index 0 is never read and index
     * 8 only when the shift is on.
     */
    private double[] timeCheck = new double[]{0, 0.88, 0.93, 0.96, 0.98, 1.00, 1.3, 1.5, 0};
    /**
     * Slots 1 to 7 count frames spent at each level during blows and slot 8 holds their total;
     * slot 0 is never written.
     */
    private int[] timeRecord = new int[9];

    /**
     * Holds the first four frame loudness values after a (re)start, used to calibrate mKeyValue;
     * -1 marks an empty slot, while mAverageRecent is a sliding window of the last four.
     */
    private int[] mAverage = new int[4];
    private int[] mAverageRecent = new int[4];
    /**
     * Loudness threshold, 50 until four calibration frames exist.
     */
    private int mKeyValue = 50;

    public BlowDetector(BlowCallback listener) {
        try {
            stopTime=0;startTime=0; sampleNumbers = 0;
            this.mListener = listener;
            helper = new BlowResultCalculator();
            startInitTime=(new Date()).getTime();
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // If building the recorder throws, audioRecord stays null and run returns at once.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用于计时和计算气量,这里把计时大约分为几个时间间隔，每个时间间隔用系数计算
    private double getRecordTime(){
        double r = 0;
        if(startTime!=0 && stopTime!=0){
            double total_time = (double)(stopTime-startTime)/1000;
            int k;double ration = 0;
            // When no frame reached level 7 the weights shift one slot up, so level i uses
            // timeCheck[i+1]. Example: a 3.0 s blow with 10 frames all at level 3 gives k = 1,
            // ratio 10 × 0.98 = 9.8 and result 3.0 × 9.8 / 10 = 2.94.
            k=(timeRecord[7]==0?1:0);
            for(int i=7;i>0;i--){
                ration += (double)timeRecord[i]*timeCheck[i+k];
            }
            // This is the blow duration in seconds times the average weight per counted frame. If
            // no frame was counted, timeRecord[8] is 0 and the result stays 0.
            if(timeRecord[8] != 0) r =  total_time*ration/timeRecord[8];
        }
        return r;
    }
	
	private int mUsedLen;
    private short[] mBuffer;

    //对于震动的力度大小划分为0到7档,用于统计不同力度下的震动时间
    private int getVolumeLevel(int average){
        // The step is a thirteenth of the threshold, at least 1; during a blow the threshold drops
        // by two steps, lowering the bar for staying in a blow. Example: mKeyValue 50 gives step
        // 3; average 60 yields (60 − 50) / 3 = 3 before a blow and (60 − 44) / 3 = 5 during one.
        int grade = (mKeyValue/13 == 0 ? 1 : mKeyValue/13);
        int max_value = mStartRecord ? (mKeyValue-grade*2) : mKeyValue;
        int level=0;
        if(average <= max_value) return 0;
        level=(average-max_value)/grade;
        if(level > 7) level = 7;
        return level;
    }

    /**
     * Takes a level from getVolumeLevel. A blow starts on the seventh frame in a row with a
     * nonzero level if that level is above 2, and startTime is backdated to the first of those
     * frames; that starting frame returns false. While recording, a level of 2 or less ends the
     * blow, so only levels 3 to 7 return true.
     */
    private boolean isBlowing(int average){
        boolean r=false;
        if(!mStartRecord){
            //体力开始，状态初始化
            if(sampleNumbers == 0) startTimeSample=(new Date()).getTime();
            sampleNumbers++;
            if(average==0){
                sampleNumbers=0;startTimeSample=0;return r;
            }
            //判断体力的开始，sampleNumbers>6
            //默认力度在3以上才为有效的力度
            if(average > 2 && sampleNumbers > 6){
                mStartRecord=true; startTime = startTimeSample;
                //通知体力开始
                if(mListener != null) mListener.onStartBlow();
            }
        }else{
            //如果体力继续
            if(average > 2){
                r=true;
            }else{
                //体力结束
                mStartRecord=false;
                stopTime=(new Date()).getTime();
                //通知体力结束，传入计算结果
                if(mListener != null) mListener.onStopBlow(helper.getBlowResult(getRecordTime()));
            }
        }
        return r;
    }

    //震动状态统计
    //state 代表体力的大小
    private void recordLevelTime(int state){
        // run calls this only for frames where isBlowing returned true, which are levels 3 to 7.
        if(state > 7 || state <=0 ) return;
        //递增某个体力大小的次数
        timeRecord[state]++;
        //递增总次数
        timeRecord[8]++;
    }
	
	/**
	 * Stops and releases the recorder and interrupts the run loop, which then leaves through the
	 * catch at its next sleep (a released recorder's read only returns an error code).
	 */
	public void end() {
        interrupt();
        try {
            if(audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            sampleNumbers = 0;
        } catch (Exception e) {
            //可用于捕获IllegalState异常
        }
	}
	
    @Override
    public void run() {
        if(audioRecord == null) {
            return;
        }
        // Empties every calibration and recent slot so the threshold is learned again from this
        // run's first four frames.
        for(int i = 0; i < mAverage.length; i++) {
            mAverage[i] = -1;
            mAverageRecent[i] = -1;
        }
        try {
            audioRecord.startRecording();
            short[] buffer = new short[bufferSize];
            lastVolumeLevel = -1;
            mStartRecord = false;
            //桢长
            mBuffer = new short[8 * 512];
            mUsedLen = 0;
            while (true) {
                int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
                if(bufferReadResult > 0) {
                    // Copies only what fits; when a read overflows the frame, its surplus samples
                    // are discarded.
                    for(int i = 0; i < bufferReadResult && mUsedLen + i < mBuffer.length; ++i) {
                        mBuffer[mUsedLen + i] = buffer[i];
                    }
                    if(mUsedLen + bufferReadResult < mBuffer.length) {
                        mUsedLen += bufferReadResult;
                        sleep(10);
                        continue;
                    }
                    mUsedLen = 0;
					int l = 0, average;
                    // Eight slices of 256 samples each give a level, the square root of their mean
                    // absolute sample, sent to the listener when positive; the slices span the
                    // first 2048 samples of the frame.
                    for(int i = 0; i < 8; ++i) {
                        double v = 0;
                        for(int j = 0; j < 512/2; ++j) {
                            v += Math.abs(mBuffer[i * 512/2 + j]);
                        }
                        v = Math.sqrt(v / (512/2));
                        l = (int)(long)v;
                        if(mListener != null && l > 0) {
                            mListener.onLevelChange(l);
                        }
                    }
					

                    double sum = 0;
                    for(int i = 0; i < mBuffer.length; ++i) {
                        sum += Math.abs(mBuffer[i]);
                    }
                    // Frame loudness is the same square root of the mean absolute value, taken
                    // over all 4096 samples. Example: a mean absolute value of 400 gives 20.
                    average = (int)(long)Math.sqrt(sum / mBuffer.length);
		
                    for(int i = 0; i < mAverage.length; i++) {
                        if(mAverage[i] == -1) {
                            mAverage[i] = average;
                            break;
                        }
                    }

                    if(mAverage[3] != -1) {
                        mKeyValue = 0;
                        for(int i = 0; i < mAverage.length; i++) {
                            mKeyValue += mAverage[i];
                        }
                        // The threshold is 14/40 of the sum, 1.4 times the mean of the four.
                        // Example: 20, 20, 20, 20 gives 14 × 80 / 40 = 28.
                        mKeyValue = 14*mKeyValue/40;
                    }
                    for(int i = 0; i < mAverageRecent.length - 1; i++) {
                        mAverageRecent[i] = mAverageRecent[i + 1];
                    }
                    mAverageRecent[3] = average;
                    if(mAverage[3] != -1) {
                        int sum2 = 0;
                        for(int i = 0; i < mAverageRecent.length; i++) {
                            sum2 += mAverageRecent[i];
                        }
                        // If two thirds of the recent sum falls below the threshold, calibration
                        // restarts. Example: threshold 28 and recent 10, 10, 10, 10 give 2 × 40 /
                        // 3 = 26, so the slots clear; mKeyValue keeps 28 until four new frames
                        // arrive.
                        if(2 * sum2 / 3 < mKeyValue) {
                            for(int i = 0; i < mAverage.length; i++) {
                                mAverage[i] = -1;
                            }
                        }
                    }
                    long currentTime = ((new Date()).getTime() - startInitTime) / 1000;
                    int state = getVolumeLevel(average);
                    if(isBlowing(state)) {
                        recordLevelTime(state);
                        // The public lastVolumeLevel follows the latest level during a blow.
                        if(state != lastVolumeLevel && mStartRecord) {
                            lastVolumeLevel = state;
                        }
                    }
                    sleep(10);
                } else {
                    sleep(10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
