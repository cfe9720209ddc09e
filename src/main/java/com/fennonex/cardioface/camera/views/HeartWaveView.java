package com.fennonex.cardioface.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fennonex.cardioface.ResourceIds;

/**
 * Tiles the wave bitmap horizontally and moves it right at a rate set by the beat frequency; the
 * timer runs from construction, pauses while detached from the window, and only advances while started.
 */
public class HeartWaveView extends View {

    public HeartWaveView(Context context) {
        super(context);
        runAnim();
    }

    public HeartWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        runAnim();
    }

    public HeartWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        runAnim();
    }

    private int mOffset = 0;
    private Bitmap mBitmap;
    private Handler mHandler = new Handler();
    private boolean isRunning = false;
    private int mFrequency = 70;
    private int mRemainder = 0;

    protected Bitmap getBitmap() {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.drawable.heart_wave);
        }
        return mBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = this.getWidth();
        int tileWidth = getBitmap().getWidth();

        int offset = 0;

        // Past one screen width the offset is reduced modulo the tile width, then raised back just
        // past the width, so the tiles still cover the view and the number stays bounded.
        if (mOffset < width)
            offset = mOffset;
        else {
            offset = mOffset % tileWidth;

            while (offset < width) {
                offset += tileWidth;
            }
        }

        Paint p = new Paint();
        // Draws tiles leftward from offset until the left edge is covered, vertically centred.
        while (offset > 0) {
            canvas.drawBitmap(getBitmap(), offset - tileWidth, (this.getHeight()- getBitmap().getHeight())/2, p);
            offset -= tileWidth;
        }
    }

    protected void runAnim() {

        // Re-posts itself every 25 ms regardless of isRunning.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                runAnim();

                if(isRunning){

                    // Moves one bitmap width per beat: width * beats per minute * 25 ms / 60000
                    // ms. With a 100 px bitmap at 70 bpm that is 175000/60000 px per tick; the
                    // remainder of the division carries to the next tick.
                    int step = getBitmap().getWidth()*mFrequency*25 + mRemainder;
                    mOffset = mOffset + step/60000;
                    mRemainder = step%60000;
                    invalidate();
                }
            }

        }, 25);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.removeCallbacksAndMessages(null);
        runAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setFrequency(int frequency){
        mFrequency = frequency;
    }

    public void startAnim(){
        isRunning = true;
    }

    public void stopAnim(){
        isRunning = false;
    }
}
