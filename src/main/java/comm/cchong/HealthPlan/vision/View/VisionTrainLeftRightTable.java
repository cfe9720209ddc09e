/*
 * Draws the same 60-column grid and animates a filled circle that bounces diagonally off all four
 * edges. A worker thread started from initSinView advances the circle every 50 ms while the static
 * sleepBitcon flag is false, then calls postInvalidate so onDraw repaints grid and circle on the
 * UI thread. playWave and stopWave flip that flag, and because it is static they affect every
 * instance at once. Two seconds after construction, a UI-thread callback moves the circle to the
 * bottom-left corner and derives its slope from the view's size. Detaching interrupts the thread,
 * and attaching again starts a new one.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

// 后台线程移动小球并刷新网格
public class VisionTrainLeftRightTable extends View implements Runnable{

    private Paint mPaint;
    private Paint mBkgPaint;
    private Paint mBkgBoldPaint;
    /**
     * Top-left corner of the circle's WIDTH-sized box; drawGrid centers the circle at this corner
     * plus WIDTH/2.
     */
    private int mPosX = 0;
    private int mPosY = 0;
    private int WIDTH = 50;
    /**
     * Vertical pixels moved per horizontal pixel; its sign flips on each top or bottom bounce.
     */
    private float mXielv = 1;//斜率
    private int mDirectionX = 1;

    public static volatile Boolean sleepBitcon = true;

    private Thread mThread;

    public VisionTrainLeftRightTable(Context context) {
        super(context);
        mPaint = new Paint();
        mBkgPaint = new Paint();
        mBkgBoldPaint = new Paint();
        initSinView();
    }

    public VisionTrainLeftRightTable(Context context, AttributeSet attrs) {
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
        canvas.drawCircle(mPosX+WIDTH/2, mPosY+WIDTH/2, WIDTH/2, mPaint);
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(this.getResources().getColor(R.color.text_green_4));
        // 背景格子
        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(this.getResources().getColor(R.color.stroke));
        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(this.getResources().getColor(R.color.stroke));

        // Replaces the default 50 with the margin30 dimension in pixels, used both as the circle's
        // diameter and as the margin kept from the right and bottom edges.
        this.WIDTH = this.getResources().getDimensionPixelOffset(R.dimen.margin30);
        
        // Runs 2 s later because getWidth and getHeight are 0 until the view has been laid out;
        // for a 1080x1920 view the slope is -(1920/9720), about -0.1975, so the circle climbs
        // about 3 px for every 15 px it moves right.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                mPosX = 0;
                mPosY = VisionTrainLeftRightTable.this.getHeight() - WIDTH;
                mXielv = 0- ( VisionTrainLeftRightTable.this.getHeight()/(getWidth()*9.0f));//斜率
                mDirectionX = 1;
            }
        }, 2000);
        
        // Started here, so the first onAttachedToWindow sees a non-null thread and does not start
        // a second one.
        mThread = new Thread(this);
        mThread.start();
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting ends the run loop; nulling the field lets a later attach start a fresh
        // thread.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        while(!Thread.currentThread().isInterrupted()){  
            try {
                if (!sleepBitcon) {
                    mPosX += (1*mDirectionX*15);
                    // The float product is narrowed to int by the compound assignment: from y
                    // 1830, adding -2.96 gives 1827.04, stored as 1827.
                    mPosY += (15*mXielv);

                    // Overshoots are mirrored back inside rather than clamped: y -6 becomes 6, and
                    // with height-WIDTH = 1740 a y of 1745 becomes 1735; the slope flips in both
                    // cases.
                    if (mPosY < 0) {
                        mPosY = 0-mPosY;
                        mXielv = 0-mXielv;
                    }else if (mPosY > this.getHeight()-WIDTH) {
                        mPosY = 2*(this.getHeight()-WIDTH) - mPosY;
                        mXielv = 0-mXielv;
                    }

                    // Same reflection on the horizontal axis, reversing mDirectionX instead of the
                    // slope.
                    if (mPosX > this.getWidth()-WIDTH) {
                        mPosX = 2*(this.getWidth()-WIDTH) - mPosX;
                        mDirectionX = 0 - mDirectionX;
                    }else if (mPosX < 0) {
                        mPosX = 0-mPosX;
                        mDirectionX = 0 - mDirectionX;
                    }
                }
                // The 50 ms sleep gives about 20 steps and redraws per second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // sleep clears the interrupt flag when it throws, so the flag is set again here to
                // let the while condition end the loop.
                Thread.currentThread().interrupt();  
            }
            // Redraws even while paused; postInvalidate is used because this runs off the UI
            // thread.
            postInvalidate();  
        }  
    }  
}
