/*
 * Takes a touch gesture away from child views only when the normal ScrollView logic wants to
 * intercept and the gesture detector judges the movement more vertical than horizontal, leaving
 * sideways swipes to the children.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class YScrollView extends ScrollView {
	private GestureDetector mGestureDetector;
	private View.OnTouchListener mGestureListener;
	
	public YScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// custom gestureDetector, only intercept mostly vertical scrolling
		mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
		// set edge length to 0
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Both checks must agree before the gesture is taken from the children.
		if(super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev)){
			return true;
		}
		return false;
	}

	private static class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {  
	         // For example, moving 3 pixels sideways and 10 down gives true, while equal distances
	         // give false.
	         return Math.abs(distanceY)>Math.abs(distanceX);  
	    }
	}
}
