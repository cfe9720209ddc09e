/*
 * Draws a scrolling waveform from float values pushed one at a time. updateVisualizer appends a
 * value and requests a redraw. onDraw joins the most recent 512 values with straight segments
 * across the view, mapping 0 to the bottom edge and 128 to the top. Values are never removed from
 * the list.
 */
package comm.cchong.Measure.lungsbreathe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundWaveView extends View {
    private int VALUE_NUM = 512;

    private ArrayList<Float> mDataList = new ArrayList<Float>(VALUE_NUM);
    private Rect mRect = new Rect();
    private Paint mForePaint = new Paint();

    private float[] mPoints;

    private Context mContext;

    public SoundWaveView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SoundWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Converts density-independent pixels to pixels, rounding half up. Example: density 2 turns
     * 0.5 dp into (int)(1.0 + 0.5) = 1.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init() {
        mForePaint.setStrokeWidth(dip2px(mContext, 0.5f));
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(this.getResources().getColor(R.color.button_bkg_orange_solid_press));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mDataList.size() > 0) {
            StringBuffer sb = new StringBuffer(1024 * 4);
            for(int i = 0; i < mDataList.size(); i++) {
                sb.append(mDataList.get(i));
                sb.append("    ");
            }
            int width = this.getWidth();
            int height = this.getHeight();
            mRect.set(0, 0, width, height);
            if(mPoints == null || mPoints.length < VALUE_NUM *4) {
                mPoints = new float[VALUE_NUM * 4];
            }
            // Draw only the most recent VALUE_NUM samples
            int startIndex = 0;
            // Runs at most once, moving the window to the last VALUE_NUM values.
            while(startIndex + VALUE_NUM < mDataList.size()) {
                startIndex = mDataList.size() - VALUE_NUM;
            }
            float imgHeight = height/4;
            // Each segment takes four floats: start x, start y, end x and end y. x advances by
            // width / (VALUE_NUM − 1) in integer steps, and y is height minus value × height /
            // 128. Example: height 256 and value 32 give y = 192.
            for(int i = startIndex; i < startIndex + VALUE_NUM - 1 && i < mDataList.size() - 1; i++) {
                mPoints[(i-startIndex)*4] = mRect.width()*(i-startIndex) /(VALUE_NUM-1);
                mPoints[(i-startIndex)*4 + 1] = mRect.height() - (mDataList.get(i)*mRect.height()/128f);
                mPoints[(i-startIndex)*4 + 2] = mRect.width()*(i-startIndex+1) /(VALUE_NUM-1);
                mPoints[(i-startIndex)*4 + 3] = mRect.height() - (mDataList.get(i+1)*mRect.height()/128f);
            }
            canvas.drawLines(Arrays.copyOfRange(mPoints, 0, mPoints.length), mForePaint);
        }
    }

    public void updateVisualizer(float data) {
        mDataList.add(data);
        invalidate();
    }
}
