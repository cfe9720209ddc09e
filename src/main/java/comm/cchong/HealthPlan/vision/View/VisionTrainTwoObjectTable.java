/*
 * Draws the 60-column grid and two equal circles on the view's vertical middle that slide toward
 * each other from the left and right edges and back. A worker thread started in initSinView
 * changes mPosX by mStep every 50 ms while the static sleepBitcon flag is false, then calls
 * postInvalidate so onDraw repaints. The right circle is the left one mirrored about the center
 * line. playWave and stopWave set the flag shared by all instances, and attach and detach start or
 * interrupt the thread.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

// 后台线程移动两个圆并刷新网格
public class VisionTrainTwoObjectTable extends View implements Runnable{

    private Paint mPaint;
    private Paint mBkgPaint;
    private Paint mBkgBoldPaint;
    /**
     * Distance of the left circle's box from the left edge; the right circle sits the same
     * distance from the right edge.
     */
    private int mPosX = 0;
    private int WIDTH = 50;
    /**
     * Pixels moved per tick; 2 at first, then reset to 1 by the delayed callback.
     */
    private int mStep = 2;
    private Thread mThread;

    public static Boolean sleepBitcon = true;

    public VisionTrainTwoObjectTable(Context context) {
        super(context);
        mPaint = new Paint();
        mBkgPaint = new Paint();
        mBkgBoldPaint = new Paint();
        initSinView();
    }

    public VisionTrainTwoObjectTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mBkgPaint = new Paint();
        mBkgBoldPaint = new Paint();
        initSinView();
    }

    public void drawGrid(Canvas canvas) {
        int iWidth = getWidth();
        int iHeight = getHeight();

        int iGrid = iWidth / 60;
        int iLine = iHeight/iGrid;

        int iBoldNum = 0;
        for (int i=0;i<iLine+1;i++) {
            canvas.drawLine(0, i*iGrid, iWidth, i*iGrid, mBkgPaint);
            if ((i % 5) == 0){
                canvas.drawLine(0, i*iGrid, iWidth, i*iGrid, mBkgBoldPaint);
                iBoldNum++;
            }
        }

        int iVertNum = 0;
        for (int i=0;i<61;i++) {
            if ((i % 5) == 0){
                canvas.drawLine(i*iGrid, 0, i*iGrid,iHeight, mBkgBoldPaint);
                iVertNum++;
            }else {
                canvas.drawLine(i*iGrid, 0, i*iGrid,iHeight, mBkgPaint);
            }
        }

        // Box top that centers both circles vertically.
        int iTop = (iHeight-WIDTH)/2;
        canvas.drawCircle(mPosX+WIDTH/2, iTop+WIDTH/2, WIDTH/2, mPaint);
        canvas.drawCircle(iWidth-mPosX-WIDTH/2, iTop+WIDTH/2, WIDTH/2, mPaint);
        
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(this.getResources().getColor(R.color.text_black));
        // 背景格子
        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(this.getResources().getColor(R.color.stroke));
        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(this.getResources().getColor(R.color.stroke));
        // Diameter of each circle, taken from the margin60 dimension in pixels.
        this.WIDTH = this.getResources().getDimensionPixelOffset(R.dimen.margin60);
        // After 2 s, puts the pair back at the edges moving inward at 1 px per tick, about 20 px
        // per second.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mPosX = 0;
                mStep = 1;
            }
        }, 2000);
        
        // Started here, so the first onAttachedToWindow finds a non-null thread and starts no
        // second one.
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mThread != null) {
            mThread.interrupt();
            // Nulling after the interrupt lets a later attach start a new thread.
            mThread = null;
        }
        super.onDetachedFromWindow();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
    }

    public void playWave() {
        sleepBitcon = false;
    }

    public void stopWave() {
        sleepBitcon = true;
    }

    @Override
    public void run() {
        while(!Thread.currentThread().isInterrupted()){
            try {
                if (!sleepBitcon) {
                    // Reverses before moving whenever the next step would pass width/2 - WIDTH,
                    // where the circles just touch: for width 1080 and WIDTH 180 the limit is 360,
                    // and at mPosX 360 the left circle spans 360 to 540 and the right one 540 to
                    // 720.
                    if ((mPosX+mStep) > this.getWidth()/2-WIDTH) {
                        mStep = 0 - mStep;
                    }else if ((mPosX + mStep) < 0) {
                        mStep = 0 - mStep;
                    }
                    mPosX += mStep;
                }
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the loop condition ends the
                // thread.
                Thread.currentThread().interrupt();  
            }
            // Called on every pass, paused or not, and from this worker thread, which is why
            // postInvalidate is used.
            postInvalidate();  
        }  
    }  
}
