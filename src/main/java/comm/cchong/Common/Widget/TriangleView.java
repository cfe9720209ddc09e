/*
 * Fills an isosceles triangle spanning the view's whole bounds, in a color resource read from XML
 * or set in code. The degree value picks where the apex points: 0 up, 90 right, 180 down, and any
 * other value left. onDraw rebuilds the path from the current size on each draw, wraps it in a
 * PathShape scaled to the view and paints it.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;

public class TriangleView extends View {
	private Context mContext = null;

	protected int mTriangleColor;
	protected int mDegree;

	public TriangleView(Context context) {
		super(context);
		this.mContext = context;
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		parseAttr(attrs);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		parseAttr(attrs);
	}
	
    public Path getPath(){
	    Path path = new Path();
	    // Only exact 0, 90 and 180 are matched, so for example 270 or 45 both fall to the
	    // left-pointing default.
	    switch(mDegree){
	    case 0:
	    	path.moveTo(0, getHeight());
		    path.lineTo(getWidth(), getHeight());
		    path.lineTo(getWidth() / 2, 0);
		    path.lineTo(0, getHeight());
		    break;
	    case 90:
		    path.moveTo(0, 0);
		    path.lineTo(getWidth(), getHeight() / 2);
		    path.lineTo(0, getHeight());
		    path.lineTo(0, 0);
		    break;
	    case 180:
		    path.moveTo(0, 0);
		    path.lineTo(getWidth(), 0);
		    path.lineTo(getWidth() / 2, getHeight());
		    path.lineTo(0, 0);
		    break;
	    default:
	    	path.moveTo(getWidth(), 0);
		    path.lineTo(getWidth(), getHeight());
		    path.lineTo(0, getHeight() / 2);
		    path.lineTo(getWidth(), 0);
	    		break;
	    }
        return path;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
		ShapeDrawable sd = new ShapeDrawable(new PathShape(getPath(), getWidth(), getHeight()));
		// mTriangleColor holds a resource id, not a color value, so it must name a color resource
		// that getColor can resolve.
		sd.getPaint().setColor(mContext.getResources().getColor(mTriangleColor));
		sd.setBounds(0, 0, getWidth(), getHeight());
		sd.draw(canvas);
	
		super.onDraw(canvas);
    }

	protected void parseAttr(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.TriangleView);
		// Indices follow the attribute order of the TriangleView styleable; with nothing given,
		// both color id and degree are 0, and degree 0 points up.
		mTriangleColor = a.getResourceId(0, 0);
		mDegree = a.getInt(1, 0);
		a.recycle();
	}
	
	/**
	 * Neither setter calls invalidate, so the change shows on the next redraw.
	 */
	public void setDegree(int deg){
	    mDegree = deg;
	}
	
	public void setTriangleColor(int resId){
	    mTriangleColor = resId;
	}
}
