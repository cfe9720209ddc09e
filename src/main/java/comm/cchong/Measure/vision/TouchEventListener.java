package comm.cchong.Measure.vision;

import android.view.MotionEvent;

/**
 * Sees every touch the vision activities dispatch.
 */
public interface TouchEventListener {
    public boolean onTouch(MotionEvent event);
}
