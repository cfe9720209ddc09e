/*
 * Draws a fixed graph-paper background: 61 vertical lines split the width into 60 equal cells,
 * horizontal lines at the same spacing run down the full height, and every fifth line uses a
 * thicker stroke. It can also draw a small dot near the vertical middle. Both constructors build
 * the three paints and configure them in initSinView before any drawing. onDraw hands all drawing
 * to drawGrid, and setShowCenter toggles the dot.
 */
package comm.cchong.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

public class VisionTrainBackgroundTable extends View{

    private Paint mPaint;
    private Paint mBkgPaint;
    private Paint mBkgBoldPaint;
    private boolean mbShowCenter = true;
    
    public VisionTrainBackgroundTable(Context context) {
        super(context);
        mPaint = new Paint();
        mBkgPaint = new Paint();
        mBkgBoldPaint = new Paint();
        initSinView();
    }
    
    public VisionTrainBackgroundTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mBkgPaint = new Paint();
        mBkgBoldPaint = new Paint();
        initSinView();
    }
    
    public void drawGrid(Canvas canvas) {
        int iWidth = getWidth();
        int iHeight = getHeight();

        // Cell size is width/60 by integer division, so the view must be at least 60 px wide for a
        // nonzero cell; e.g. a 1080 px width gives 18 px cells and a 1920 px height gives iLine
        // 106, so rows 0 through 106 are drawn.
        int iGrid = iWidth / 60;
        int iLine = iHeight/iGrid;

        int iBoldNum = 0;
        for (int i=0;i<iLine+1;i++) {
            canvas.drawLine(0, i*iGrid, iWidth, i*iGrid, mBkgPaint);
            // Rows at multiples of five are drawn a second time over the thin line with the 2 px
            // paint.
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

        if (this.mbShowCenter) {
            // Rounds the middle row down to a multiple of five so the dot sits on a bold line:
            // iLine 106 gives 53, then 50, so the dot is at y = 50*18 = 900 with radius 10.
            int iCenterLine = ((iLine/2)/5)*5;//取五的整数倍
            canvas.drawCircle(iWidth/2, iCenterLine*iGrid, 10, mPaint);
        }
    }

    public void initSinView() {
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(false);
        mPaint.setColor(this.getResources().getColor(R.color.dark_blue));
        // 背景格子
        mBkgPaint.setStrokeWidth(1);
        mBkgPaint.setAntiAlias(true);
        mBkgPaint.setColor(this.getResources().getColor(R.color.stroke));
        mBkgBoldPaint.setStrokeWidth(2);
        mBkgBoldPaint.setAntiAlias(true);
        mBkgBoldPaint.setColor(this.getResources().getColor(R.color.stroke));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawGrid(canvas);
    }
    
    /**
     * 是否显示中心点
     * @param bShow
     */
    public void setShowCenter(boolean bShow) {
        // Takes effect on the next draw only; no invalidate is requested here.
        this.mbShowCenter = bShow;
    }
}
