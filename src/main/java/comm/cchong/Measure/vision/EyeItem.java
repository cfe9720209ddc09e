/*
 * A custom view that draws one tumbling-E optotype for a vision test, sized for the current level,
 * with the level's mStrEyeTab entry to the right and its mStrEyeTabXiaoshu entry to the left. A
 * caller drives it. gotoLevel and newStep pick a new direction and redraw; gradeLevel, reduceLevel
 * and resetCheck only change the level. isRightAnswser compares the user's answer with the drawn
 * direction, and getResultStr reports the result. The level indexes the 23 sizes in mDimen and,
 * counted from the end, both string tables, which must therefore be aligned.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistantPro.R;

import java.util.Random;

public class EyeItem extends View {
    private Context mContext = null;
    /**
     * Must stay within 0..22, because onDraw indexes mDimen and both tables with it and nothing
     * here clamps it.
     */
    public int mCurLevel = 0;// 当前关卡
    /**
     * Index 0 is loaded from eye_3_0 up to index 22 from eye_5_2, and every entry is passed
     * through EyeChartUtil.formatDm.
     */
    private float[] mDimen = new float[23];

    /**
     * A direction 0..3, passed to drawEye_E and matched against answers.
     */
    public int mCurRandom = 0;// 当前随机方向

    public EyeItem(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public EyeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private Paint mPaint;
    private String[] mStrEyeTab;
    private String[] mStrEyeTabXiaoshu;
    private float mScale;

    /**
     * Unlike an int version, this keeps the +0.5 without truncating, so results are half a pixel
     * larger.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    private void init(Context context) {
        Resources r = getResources();

        mPaint = new Paint();
        // 一般点的需要抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // 属性的设置函数setColor();
        mPaint.setColor(getResources().getColor(android.R.color.black));
        mPaint.setTextSize(getResources().getDimension(R.dimen.text_tiny));

        mStrEyeTab = r.getStringArray(R.array.str_eye_table);
        mStrEyeTabXiaoshu = r.getStringArray(R.array.str_eye_table2);

        mDimen[22] = r.getDimension(R.dimen.eye_5_2);
        mDimen[21] = r.getDimension(R.dimen.eye_5_1);
        mDimen[20] = r.getDimension(R.dimen.eye_5_0);
        mDimen[19] = r.getDimension(R.dimen.eye_4_9);
        mDimen[18] = r.getDimension(R.dimen.eye_4_8);
        mDimen[17] = r.getDimension(R.dimen.eye_4_7);
        mDimen[16] = r.getDimension(R.dimen.eye_4_6);
        mDimen[15] = r.getDimension(R.dimen.eye_4_5);
        mDimen[14] = r.getDimension(R.dimen.eye_4_4);
        mDimen[13] = r.getDimension(R.dimen.eye_4_3);
        mDimen[12] = r.getDimension(R.dimen.eye_4_2);
        mDimen[11] = r.getDimension(R.dimen.eye_4_1);
        mDimen[10] = r.getDimension(R.dimen.eye_4_0);
        mDimen[9] = r.getDimension(R.dimen.eye_3_9);
        mDimen[8] = r.getDimension(R.dimen.eye_3_8);
        mDimen[7] = r.getDimension(R.dimen.eye_3_7);
        mDimen[6] = r.getDimension(R.dimen.eye_3_6);
        mDimen[5] = r.getDimension(R.dimen.eye_3_5);
        mDimen[4] = r.getDimension(R.dimen.eye_3_4);
        mDimen[3] = r.getDimension(R.dimen.eye_3_3);
        mDimen[2] = r.getDimension(R.dimen.eye_3_2);
        mDimen[1] = r.getDimension(R.dimen.eye_3_1);
        mDimen[0] = r.getDimension(R.dimen.eye_3_0);
        for (int i = 0; i < mDimen.length; i++) {
            mDimen[i] = EyeChartUtil.formatDm(mDimen[i]);
        }
        // 获取屏幕密度
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float de = dm.density;
        // mScale = 480 / screenWidth × density / 1.5, then nudged 5% toward 1. For example, at 720
        // px and density 2 it is ≈ 0.889, and × 1.05 gives ≈ 0.933. A result of exactly 1 is left
        // unchanged.
        mScale = (float) 480 / (float) screenWidth;
        mScale = mScale * de;
        mScale = mScale / 1.5f;
        if (mScale < 1) {
            mScale *= 1.05f;
        } else if (mScale > 1) {
            mScale *= 0.95f;
        }

        // mCurRandom starts at 0, so the first direction is always 1, 2 or 3.
        newRandom();

    }

    // 获取当前等级的结果
    public String getResultStr() {
        // Reports the level below the current one (the last one passed), or level 0 itself. With
        // mCurLevel 5, resultLevel is 4 and index length - 5 is read from both tables.
        int resultLevel = 0;
        if (mCurLevel > 0) {
            resultLevel = mCurLevel - 1;
        } else {
            resultLevel = mCurLevel;
        }
        return mStrEyeTab[mStrEyeTab.length - 1 - resultLevel] + "<" + mStrEyeTabXiaoshu[mStrEyeTab.length - 1 - resultLevel] + ">";
    }

    /**
     * For a level above 0, length - mCurLevel is the same index getResultStr uses, and level 0
     * maps to the last entry, as there. The left case always returns the first entry.
     */
    public String getResultStrXiaoshu(boolean isLeft) {
        if (isLeft) {
            return mStrEyeTabXiaoshu[0];
        } else {
            if (mCurLevel == 0) {
                return mStrEyeTabXiaoshu[mStrEyeTab.length - 1];
            } else {
                return mStrEyeTabXiaoshu[mStrEyeTab.length - mCurLevel];
            }

        }
    }

    // 查找表中字符串对应的小数记数
    public String getStringXiaoshu(String str) {
        // Stays empty when str matches no entry.
        String xiaoshu = "";
        for (int i = 0; i < mStrEyeTab.length; i++) {
            if (str.equals(mStrEyeTab[i])) {
                xiaoshu = mStrEyeTabXiaoshu[i];
                break;
            }
        }
        return xiaoshu;
    }

    /**
     * Only this method and newStep redraw. After gradeLevel, reduceLevel or resetCheck, the screen
     * keeps the old E until one of them runs.
     */
    public void gotoLevel(int level) {
        mCurLevel = level;
        newRandom();
        invalidate();
    }

    public void gradeLevel() {
        mCurLevel++;
    }

    public int heightHint() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Uses the same three-quarter width that onDraw draws the E strip in, scaled by mScale, so
        // the suggested height fits the optotype.
        int width = d.getWidth() * 3 / 4;
        return (int) (width * mScale);
    }

    public boolean isRightAnswser(int ans) {
        return ans == mCurRandom;
    }

    // 是否表为boss关卡
    public boolean isTheBossLevel() {
        // The last size, index 22, is the final level.
        return mCurLevel == mDimen.length - 1;
    }

    public void newRandom() {
        Random r = new Random();
        int newRandom = r.nextInt(4);
        // Rejecting a repeat guarantees that consecutive directions always differ.
        while (mCurRandom == newRandom) {
            newRandom = r.nextInt(4);
        }
        mCurRandom = newRandom;
    }

    public void newStep() {
        newRandom();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The E is drawn in the central three-quarter strip, bounded by vertical lines at 1/8 and
        // 7/8 of the width.
        int width = getWidth() * 3 / 4;
        // 绘制线条
        canvas.drawLine(getWidth() / 8 + width, 0, getWidth() / 8 + width, getHeight(), mPaint);
        canvas.drawLine(getWidth() / 8, 0, getWidth() / 8, getHeight(), mPaint);

        // Level 0 gets side cellPixel, and other levels get cellPixel scaled by their size over
        // mDimen[0]. For example, with cellPixel 400 and a level size half of mDimen[0], the side
        // is 200, centred in the view. One fifth of the side is passed as the unit.
        float cellPixel = (width - 40.0f) * mScale;// 框四周偏移距离
        float dimen = 0;
        dimen = mDimen[mCurLevel];
        float dim = mDimen[0];
        dimen = (cellPixel * dimen) / dim;
        float startX = getWidth() / 2 - dimen / 2;
        float startY = getHeight() / 2 - dimen / 2;

        // 绘制视标（以宽度为基准，为了在各种机器上统一显示效果）
        EyeChartUtil.drawEye_E(canvas, mPaint, mCurRandom, startX, startY, dimen / 5, true);

        // 绘制视标对应文字
        int w = getWidth() / 8;
        // The label sits 5 dp right of the right line and the mStrEyeTabXiaoshu value sits 5 dp
        // from the left edge, both at the vertical centre.
        canvas.drawText(mStrEyeTab[mStrEyeTab.length - 1 - mCurLevel], dip2px(mContext, 5) + width + w, getHeight()
                / 2, mPaint);
        // 为了对照，绘制小数记数
        canvas.drawText(mStrEyeTabXiaoshu[mStrEyeTab.length - 1 - mCurLevel], dip2px(mContext, 5), getHeight() / 2,
                mPaint);
    }

    // 新的关卡降低
    public void reduceLevel() {
        // Only decrements and does not redraw, so the caller must keep the level at or above 0.
        mCurLevel--;
    }

    public void resetCheck() {
        mCurLevel = 0;
    }
}
