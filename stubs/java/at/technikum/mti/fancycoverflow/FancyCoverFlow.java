// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), written from the app's calls.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontal gallery that keeps the selected item in the middle. Items come from a
 * FancyCoverFlowAdapter; the selection moves by swiping, by a tap on an item, or by the D-pad
 * left/right keys (onKeyDown), and the OnItemSelectedListener is told once the move settles.
 * The item size comes from each item's FancyCoverFlow.LayoutParams (Gallery.LayoutParams).
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
        setUnselectedAlpha(0.6f);
    }
}
