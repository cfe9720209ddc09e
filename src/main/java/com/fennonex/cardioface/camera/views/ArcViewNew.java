/*
 * Draws a gauge ring: a light gray 270-degree track behind a filled band with round caps, whose
 * color follows a sweep gradient by angle. setDegreeFrom, setDegreeTo or setSweepAngle set the
 * band's start and sweep, and startAnim grows the sweep from zero to its current value. onDraw
 * recomputes the center, inner radius and ring path from the view's width each time it draws, so
 * the shape follows size changes. getColorByValue maps a value from 0 to 100 onto the same color
 * list the gradient uses.
 */
package com.fennonex.cardioface.camera.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ArcViewNew extends RelativeLayout {
    // 色标
    private static final int[] gradientColors1 = {
            0xFF00FD2A,
            0xFF0CFD2A,
            0xFF2AFE25,
            0xFF58FE1C,

            0xFFEFFE03,
            0xFFFEF301,
            0xFFFEA901,

            0xFFFE7701,
            0xFFFE5101,

            0xFFFE2701,
            0xFFFE0701,

    };

    private static final float gradientPositions1[] = {
            0.0f,
            32.0f / 960.0f,
            130.0f / 900.0f,
            230.0f / 900.0f,

            330.0f / 900.0f,
            430.0f / 900.0f,
            530.0f / 900.0f,
            630.0f / 900.0f,

            730.0f / 900.0f,
            830.0f / 900.0f,
            900.0f / 900.0f,
    };

    // 色标
    private static final int[] gradientColors = {
            0xFFFE7701,
            0xFFFE5101,

            0xFFFE2701,

            0xFFFE0701,
            0xFF00FD2A,

            0xFF0CFD2A,
            0xFF2AFE25,
            0xFF58FE1C,

            0xFFEFFE03,
            0xFFFEF301,

            0xFFFE7701,

    };

    /**
     * Stops for gradientColors as fractions of a full turn, one per color; SweepGradient needs
     * both arrays to be the same length, here eleven.
     */
    private static final float gradientPositions[] = {
            0.0f,
            32.0f / 960.0f,

            130.0f / 900.0f,
            230.0f / 900.0f,

            0.375f,
            430.0f / 900.0f,
            530.0f / 900.0f,
            630.0f / 900.0f,


            730.0f / 900.0f,
            830.0f / 900.0f,
            900.0f / 900.0f,
    };


    /**
     * Bucket boundaries for getColorByValue: bucket i spans arcOffset[i] to arcOffset[i + 1] and
     * picks gradientColors[i].
     */
    private static final int arcOffset[] = {
            0,
            12,

            45,
            50,

            55,
            60,
            65,
            70,

            75,
            80,
            100
    };

    public static int getColorByValue(int value) {
        int i;
        // Takes the first bucket that holds the value, so a shared edge goes to the lower one: 12
        // gives index 0, and 47 gives 2. A value below 0 or above 100 matches no bucket, and the
        // loop ends with i at 10, the last color.
        for (i = 0; i < arcOffset.length - 1; i++) {
            if (value >= arcOffset[i] && value <= arcOffset[i + 1])
                break;
        }
        return gradientColors[i];
    }

    private Paint paint;

    /**
     * Degrees measured clockwise from the positive x axis, as Canvas measures them, so -90 starts
     * at the top.
     */
    private float startAngle = -90;     // 开始角度
    private float sweepAngle = 359;     // 扫过的角度
    private float thickness;      // 环的厚度
    private float cx;            // 环的形心x坐标
    private float cy;            // 环的形心y坐标
    private float innerRadius;   // 内侧圆半径

    public ArcViewNew(Context context) {
        super(context);

        init();
    }
    public ArcViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        init();
    }
    public ArcViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private Path buildRingPath() {
        float endAngle = startAngle + sweepAngle;     // 终止角度 = 开始角度 + 扫过的角度
        // Radius of the band's centre line, where both round caps are centred.
        float innerRadius2 = innerRadius + thickness / 2;
        float cx_start = cx + (float) Math.cos(Math.toRadians(startAngle)) * innerRadius2;
        float cy_start = cy + (float) Math.sin(Math.toRadians(startAngle)) * innerRadius2;
        float cx_end = cx + (float) Math.cos(Math.toRadians(endAngle)) * innerRadius2;
        float cy_end = cy + (float) Math.sin(Math.toRadians(endAngle)) * innerRadius2;
        // The inner circle and the view bounds give the band's two edges, thickness apart because
        // innerRadius is cx minus thickness.
        RectF rectF_in = new RectF(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
        RectF rectF_out = new RectF(0, 0, getWidth(), getHeight());
        RectF rectF_start = new RectF(cx_start - thickness / 2, cy_start - thickness / 2, cx_start + thickness / 2, cy_start + thickness / 2);
        RectF rectF_end = new RectF(cx_end - thickness / 2, cy_end - thickness / 2, cx_end + thickness / 2, cy_end + thickness / 2);

        Path path = new Path();
        path.moveTo(cx, cy - innerRadius);
        // Outline order: start cap from the inner edge to the outer edge, outer arc clockwise, end
        // cap back to the inner edge, then the inner arc counter-clockwise. With forceMoveTo
        // false, each arc is joined to the previous point by a line.
        path.arcTo(rectF_start, startAngle + 180, 180, false);
        path.arcTo(rectF_out, startAngle, sweepAngle, false);
        path.arcTo(rectF_end, endAngle, 180, false);
        path.arcTo(rectF_in, endAngle, -sweepAngle, false);
        path.close();
        return path;
    }

    private void init() {
        // 10 dp converted to pixels for the screen's density.
        thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        // A layout group skips onDraw by default; this makes it run.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        cx = getWidth() / 2f;   // 形心x坐标为中心
        cy = getWidth() / 2f;   // 形心y坐标为中心
        // The band's outer edge is the view's edge, so the inner radius is half the width less the
        // thickness.
        innerRadius = cx - thickness;

        // padding灰度
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setColor(Color.parseColor("#fbfaf8"));
        float offset = thickness / 2;
        // Inset by half the stroke so the gray track covers the same radii as the band. It starts
        // at 135 and sweeps 270, which leaves the bottom quarter open.
        RectF grayRect = new RectF(offset, offset, getWidth() - offset, getHeight() - offset);
        canvas.drawArc(grayRect, 135, 270, false, paint);

        // 光环渐变
        paint.setStyle(Paint.Style.FILL);
        // SweepGradient stops start at the positive x axis and run clockwise, so a point's color
        // depends on its angle, not on how far the band has grown.
        paint.setShader(new SweepGradient(cx, cy, gradientColors, gradientPositions));
        canvas.drawPath(buildRingPath(), paint);

    }

    public void setDegreeFrom(float angle) {
        startAngle = angle;

    }

    public void setDegreeTo(float angle) {
        // 终点角度设置
        sweepAngle = angle - startAngle;
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
    }

    // 动画显示
    public void startAnim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Animates from zero to the sweep present at call time and overwrites sweepAngle on
            // each frame. Below Honeycomb the ring is drawn at the full sweep with no animation.
            ValueAnimator anim = ValueAnimator.ofFloat(0, sweepAngle);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            anim.setDuration(2500);
            anim.start();
        }
    }
}
