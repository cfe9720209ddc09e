// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), written from the app's calls.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * A horizontal gallery that keeps the selected item in the middle. Items come from a
 * FancyCoverFlowAdapter; the selection moves by swiping or tapping (Gallery's own scrolling), or
 * one item at a time by the D-pad left/right keys (onKeyDown), and the OnItemSelectedListener is
 * told once the new selection is laid out. The item size comes from each item's
 * FancyCoverFlow.LayoutParams (Gallery.LayoutParams).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setUnselectedAlpha(0.6f);
    }

    /**
     * D-pad left/right select the previous/next item at once, without Gallery's fling (whose
     * runnable re-posts itself until the clock moves, so it never settles under a paused test
     * looper). Returns false at either end.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int step = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : 0;
        if (step == 0) return super.onKeyDown(keyCode, event);
        int target = getSelectedItemPosition() + step;
        if (getAdapter() == null || target < 0 || target >= getCount()) return false;
        setSelection(target);
        return true;
    }
}
