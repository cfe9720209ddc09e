package comm.cchong.Measure.vision;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Drawing of the tumbling-E optotype of the eye charts.
 */
public class EyeChartUtil {

    /**
     * Rounds an optotype size to a whole multiple of 5 pixels (at least 5), so each of the E's
     * five strokes is a whole number of pixels.
     */
    public static float formatDm(float size) {
        return Math.max(1, Math.round(size / 5)) * 5;
    }

    /**
     * Draws an E five units square with its top-left corner at (x, y), the three bars pointing up
     * (dir 0), left (1), down (2) or right (3), as the answer buttons and gestures number them.
     * Solid draws filled strokes, otherwise outlines.
     */
    public static void drawEye_E(Canvas canvas, Paint paint, int dir, float x, float y, float unit, boolean solid) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(solid ? Paint.Style.FILL : Paint.Style.STROKE);
        // In the frame of an E pointing right: the spine is column 0, the bars rows 0, 2 and 4.
        float[][] parts = {{0, 0, 1, 5}, {0, 0, 5, 1}, {0, 2, 5, 3}, {0, 4, 5, 5}};
        for (float[] r : parts) {
            float l = r[0], t = r[1], rt = r[2], b = r[3];
            switch (dir) {
                case 0: // up: rotate so the bars point to the top
                    canvas.drawRect(x + t * unit, y + (5 - rt) * unit, x + b * unit, y + (5 - l) * unit, paint);
                    break;
                case 1: // left: mirror horizontally
                    canvas.drawRect(x + (5 - rt) * unit, y + t * unit, x + (5 - l) * unit, y + b * unit, paint);
                    break;
                case 2: // down: rotate so the bars point to the bottom
                    canvas.drawRect(x + t * unit, y + l * unit, x + b * unit, y + rt * unit, paint);
                    break;
                default:
                    canvas.drawRect(x + l * unit, y + t * unit, x + rt * unit, y + b * unit, paint);
                    break;
            }
        }
        paint.setStyle(style);
    }
}
