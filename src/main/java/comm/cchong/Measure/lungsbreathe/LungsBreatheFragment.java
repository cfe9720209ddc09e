/*
 * Runs the microphone breath test. A BlowDetector created with this fragment as its BlowCallback
 * reports blow start, level changes and blow end, and each report becomes a message on mHandler,
 * so every view and state update happens on the handler's thread. Blow start sets the recording
 * state and starts a Timer that posts animation ticks about twelve times a second, and level
 * changes feed the sound wave view. Blow end waits, stops the detector and timer, stores the
 * value, notifies the ScoreCallback and optionally opens the result screen. onResume starts a
 * fresh detector and onPause tears it down.
 */
package comm.cchong.Measure.lungsbreathe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LungsBreatheFragment extends CCCheckFragment implements BlowCallback {
    private ImageView mSwingImg;
    private TextView mShowInfo;
    private ImageView mVolumeView;
    private SoundWaveView mWaveView;
    /**
     * Holds the 35 animation frames breath_0 to breath_34 loaded in initView; the DRAW_FLASH
     * branch indexes into it.
     */
    private ArrayList<Drawable> mDrawableArray = new ArrayList();
    private int mCurImgID = 0;
    private int mSkipFrame = 0;
    /**
     * Integer division gives 83 ms between animation ticks, roughly 12 frames per second.
     */
    public int mFrameTime = 1000 / 12;
    private BlowDetector mRecord = null;
    public int mVoiceLevel;
    public int mRecordValue;
    /**
     * Holds STATE_START or STATE_END; animation frames advance only while it is STATE_START.
     */
    public int mRecordState;
    public int mDelayCount;
    Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * These constants serve as message what codes for mHandler, and the first two also as
     * mRecordState values.
     */
    public final static int STATE_END = 11;
    public final static int STATE_START = 10;
    public final static int STATE_LEVEL_CHANGE = 12;
    public final static int DRAW_FLASH = 1;
    private boolean mbShowResult = false;
    private ScoreCallback mCb = null;

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }

    public void setCb(ScoreCallback cb) {
        this.mCb = cb;
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment; detector callbacks and timer ticks are all routed through it.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STATE_START) {
                mRecordState = STATE_START;
                // Each blow start calls startTimer and the existing task is reused. Scheduling
                // that task again makes Timer throw IllegalStateException, which startTimer
                // swallows, so the running schedule stays in place.
                startTimer();
            } else if (msg.what == STATE_END) {
                mRecordValue = msg.arg1;
                // Waits half a second per started thousand of the reading before finishing, e.g.
                // 2500 gives (2 + 1) * 500 = 1500 ms and 800 gives 500 ms.
                mDelayCount = ((mRecordValue / 1000) + 1) * 500;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRecordState = STATE_END;
                        // The detector is stopped before the result is handled, so it reports no
                        // further blows. The animation holds its last frame because mRecordState
                        // is now STATE_END.
                        stopRecordThread();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The fragment may have been detached during the two delays; in
                                // that case nothing is stored, reported or shown.
                                if (getActivity() == null)
                                    return;
                                stopTimer();
                                // 存储数据
                                storeData(mRecordValue);
                                if (mCb != null) {
                                    // Awards 3 points and then reports the reading as a string;
                                    // LungsBreathDirectMeasureActivity finishes itself on this
                                    // call.
                                    mCb.addScore(3);
                                    mCb.syncResult(0, 0, mRecordValue + "");
                                }
                                // Only the tabbed activity enables this; the direct activity
                                // disables it and relies on the callback instead.
                                if (mbShowResult) {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            LungsBreatheResultActivity.class);
                                    intent.putExtra("rate", mRecordValue);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                            }
                        }, 1000);
                    }
                }, mDelayCount);
            } else if (msg.what == STATE_LEVEL_CHANGE) {
                mVoiceLevel = msg.arg1;
                mWaveView.updateVisualizer(mVoiceLevel);
            } else if (msg.what == DRAW_FLASH) {
                if (mRecordState == STATE_START) {
                    // Advances by mSkipFrame + 1 frames per tick. With mSkipFrame 0 the index runs
                    // 1, 2 … 33, and on reaching 34 it drops back to 19, so frames 19 to 33 loop
                    // while the blow lasts.
                    mCurImgID = mCurImgID + (mSkipFrame + 1);
                    if (mCurImgID >= mDrawableArray.size() - 1) {
                        mCurImgID = 19;
                    }
                    mSwingImg.setImageDrawable(mDrawableArray.get(mCurImgID));
                    mSwingImg.invalidate();
                }
            }
        }

    };

    /**
     * Creates the timer and its tick task lazily; stopTimer nulls both, so the next call builds
     * fresh ones, since a cancelled Timer or task cannot be scheduled again.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = DRAW_FLASH;
                    mHandler.sendMessage(msg);
                }

            };
        }

        if ((mTimer != null) && (mTimerTask != null)) {
            try {
                // First tick after 5 ms, then every mFrameTime ms; each tick only posts
                // DRAW_FLASH, so the image view is touched on the handler's thread.
                mTimer.schedule(mTimerTask, 5, mFrameTime);
            } catch (IllegalStateException e) {
            }
        }
    }

    private void stopTimer() {
        if (mTimer != null) {
            // Cancelling the Timer ends its background thread; both references are cleared so
            // startTimer never reuses cancelled objects.
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_lungs_measure, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Saves the reading under the lungsBreath key with a mobile source tag, the same key the hand
     * entry uses with a hand tag.
     */
    private void storeData(int value) {
        // 存储数据
        BodyCheckStore.writeDataWithExtra(getActivity(),
                "lungsBreath", value + "",
                "type:mobile;");
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mSwingImg = (ImageView) findViewById(R.id.lungs_swing);
        mShowInfo = (TextView) findViewById(R.id.show_text_info);
        mVolumeView = (ImageView) findViewById(R.id.lungs_volume);
        mWaveView = (SoundWaveView) findViewById(R.id.wave);

        // Loads breath_0 through breath_34 by name; a missing drawable gives id 0, and getDrawable
        // then throws Resources.NotFoundException.
        for (int i = 0; i <= 34; i++) {
            int nResID = getResources().getIdentifier("breath_" + i, "drawable", getActivity().getPackageName());
            mDrawableArray.add(getResources().getDrawable(nResID));
        }
    }

    public void setVolumeView(int value) {
    }

    // 开始录音
    public void startRecordThread() {
        // Any previous detector is ended first, so at most one is listening.
        stopRecordThread();
        if (mRecord == null) {
            mRecord = new BlowDetector(this);
            // The detector starts 300 ms later, and only if it has not been stopped in the
            // meantime, e.g. by onPause.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecord != null)
                        mRecord.start();
                }
            }, 300);
        }
        mRecordValue = 0;
        // Resets to STATE_END so the animation stays still until the detector reports a blow
        // start.
        mRecordState = STATE_END;
    }

    // 停止录音
    public void stopRecordThread() {
        if (mRecord != null) {
            mRecord.end();
            mRecord = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startRecordThread();
        // Clears any animation timer left from an earlier session; a new one starts on the next
        // blow start.
        stopTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRecordThread();
        stopTimer();
    }

    @Override
    public void onStartBlow() {
        // Detector callbacks only post messages; all state changes happen in mHandler.
        mHandler.sendEmptyMessage(STATE_START);
    }

    @Override
    public void onStopBlow(int value) {
        mHandler.obtainMessage(STATE_END, value, 0).sendToTarget();
    }

    @Override
    public void onLevelChange(int value) {
        mHandler.obtainMessage(STATE_LEVEL_CHANGE, value, 0).sendToTarget();
    }
}
