/*
 * Wraps a GestureResultListener in a GestureDetector that reacts only to flings. It reports the
 * direction from the displacement between the fling's down and up events. The caller must feed its
 * touch events to the detector.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Builds a detector that turns a fling into the direction answer of the acuity test: 0 up,
 * 1 left, 2 down, 3 right, as the answer buttons.
 */
public class VisionGestureBuilder {

    public interface GestureResultListener {
        public void onGestureResult(int angle);
    }

    private final Context mContext;
    private final GestureResultListener mListener;

    public VisionGestureBuilder(Context context, GestureResultListener listener) {
        mContext = context;
        mListener = listener;
    }

    public GestureDetector Buile() {
        return new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Missing events are ignored and the fling is reported as unhandled.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger axis wins and ties go vertical: dx = -120, dy = 40 gives 1. Negative
                // dy means up, since screen y grows downward.
                if (Math.abs(dx) > Math.abs(dy)) {
                    mListener.onGestureResult(dx > 0 ? 3 : 1);
                } else {
                    mListener.onGestureResult(dy < 0 ? 0 : 2);
                }
                return true;
            }
        });
    }
}
