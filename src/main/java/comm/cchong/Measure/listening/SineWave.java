/*
 * Draws a sine path whose cycle count across the width grows with the logarithm of mFrequency.
 * While mPlaying is set, mTick shifts mPhase and redraws every 30 ms. playWave starts that loop
 * once, stopWave ends it and removes any pending tick, and setFrequency only redraws.
 */
package comm.cchong.Measure.listening;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the tone being tested as a sine wave: the higher the frequency, the more cycles across
 * the view (1 cycle at 20 Hz up to 10 at 20 kHz, on a log scale). While the tone plays the wave
 * moves; stopped, it stands still.
 */
public class SineWave extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mFrequency = 1000;
    private float mPhase = 0;
    private boolean mPlaying = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlaying) {
                mPhase += 0.3f;
                invalidate();
                postDelayed(this, 30);
            }
        }
    };

    public SineWave(Context context) {
        this(context, null);
    }

    public SineWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFE53935);
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
        invalidate();
    }

    public void playWave() {
        // Guards against a second tick chain, which would double the wave's speed.
        if (!mPlaying) {
            mPlaying = true;
            post(mTick);
        }
    }

    public void stopWave() {
        mPlaying = false;
        removeCallbacks(mTick);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The frequency is clamped to 20..20000 Hz, then log base 1000 of f / 20 is taken. At 1000
        // Hz, ln 50 / ln 1000 = 0.566, so cycles = 1 + 9 * 0.566 = 6.1.
        double octaves = Math.log(Math.max(20, Math.min(20000, mFrequency)) / 20.0) / Math.log(1000);
        double cycles = 1 + 9 * octaves;
        mPath.reset();
        for (int x = 0; x <= w; x += 2) {
            // Amplitude is 0.4 of the height; subtracting from the middle draws positive sine
            // values upward, since y grows down.
            float y = (float) (h / 2 - h * 0.4 * Math.sin(2 * Math.PI * cycles * x / w - mPhase));
            if (x == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }
}
