/*
 * Fills part of the view's rectangle in a solid colour, like a hand sweeping clockwise from twelve
 * o'clock: everything the ray from the centre has passed over in mDegreeTo degrees is painted,
 * clipped to the view bounds. The colour and angle come from layout attributes or the setters.
 * onDraw compares the angle with the corner angle k to pick a case, fills the quarters already
 * swept as rectangles, and fills the partly swept quarter as a triangle or polygon.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import comm.cchong.base.R;

public class ArcRectView extends View {
	
	private int mStrokeColor = Color.WHITE;
	
	/**
	 * End angle in degrees, clockwise from the upward vertical through the centre. setDegreeTo
	 * keeps it within 0..360, and the no-argument constructor leaves it at 360, which fills the
	 * whole rectangle.
	 */
	private int mDegreeTo = 360;
	
	/**
	 * Shared paint. onDraw resets antialiasing, colour and fill style on each pass, so a colour
	 * set between draws takes effect on the next one.
	 */
	private Paint mPaint = new Paint();
	
	public ArcRectView(Context context) {
		super(context);
	}

	public ArcRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(attrs);
	}

	public ArcRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(attrs);
	}

	private void parseAttr(AttributeSet attrs) {
		// Attribute index 0 is read as the fill colour and index 1 as the end angle. The array is
		// recycled only after both are read.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ArcRectView);
		setStrokeColor(array.getColor(0, Color.WHITE));
		setDegreeTo(array.getInt(1, 360));
		
		array.recycle();
	}

	public int getDegreeTo() {
		return mDegreeTo;
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setAntiAlias(true);
		mPaint.setColor(mStrokeColor);
		mPaint.setStyle(Style.FILL);

		double k, drawAngle;
		float boundWidth = this.getWidth(), boundHeight = this.getHeight();

		// k is the angle between the upward ray from the centre and the ray to the top-right
		// corner, because that corner sits w/2 across and h/2 up. For a 100x100 view k is 45°, and
		// for 200x100 it is about 63.4°. The branches split the sweep at k, 90°, 180−k, 180°,
		// 180+k, 270° and 360−k, where the moving ray crosses a corner or an edge midpoint.
		k = Math.atan(boundWidth/boundHeight);
		drawAngle = mDegreeTo * Math.PI / 180;

		// 先画基础 区域块 有一定角度规律
		if (drawAngle <= k) {
			// The ray still hits the top edge right of centre, so the fill is a triangle through
			// the centre, the top midpoint and the hit point. For 100x100 at 30°, x1 = 50 + 50·tan
			// 30° ≈ 78.9. At 0° the triangle has no area and nothing shows.
			Path ph = new Path();
			ph.moveTo(boundWidth / 2, boundHeight / 2);
			ph.lineTo(boundWidth / 2, 0);
			float x1 = (float) (boundWidth / 2 + (boundHeight / 2) * Math.tan(drawAngle));
			float y1 = 0;
			ph.lineTo(x1, y1);
			ph.close();
			canvas.drawPath(ph, mPaint);
		} else if (drawAngle <= Math.PI / 2) {
            // Past the top-right corner the shape is a quadrilateral through that corner. It ends
            // on the right edge at h/2 − (w/2)·tan(90°−a), which is the right midpoint at exactly
            // 90°.
            Path ph = new Path();
            ph.moveTo(boundWidth / 2, boundHeight / 2);
            ph.lineTo(boundWidth / 2, 0);
            ph.lineTo(boundWidth, 0);
            float x1 = boundWidth;
            float y1 = (float) ((boundHeight / 2) - (boundWidth / 2)
                    * Math.tan(Math.PI / 2 - drawAngle));
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI - k) {
            // Beyond 90° the whole top-right quarter is filled as a rectangle. Only the part below
            // the right midpoint is drawn as a triangle, ending h/2 + (w/2)·tan(a−90°) down the
            // right edge.
            float left, top, right, bottom;
            left = boundWidth / 2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight / 2;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            Path ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            ph.lineTo(boundWidth, boundHeight/2);
            float x1 = boundWidth;
            float y1 = (float) ((boundHeight/2) + (boundWidth/2) * Math.tan(drawAngle - Math.PI/2));
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI) {
            float left, top, right, bottom;
            left = boundWidth/2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight/2;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            // Past the bottom-right corner the polygon wraps that corner and ends on the bottom
            // edge at w/2 + (h/2)·tan(180°−a), reaching the bottom midpoint at 180°.
            Path ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            ph.lineTo(boundWidth, boundHeight/2);
            float x1 = boundWidth;
            float y1 = boundHeight;
            ph.lineTo(x1, y1);
            x1 = (float) (boundWidth/2 + (boundHeight/2) * Math.tan(Math.PI - drawAngle));
            y1 = boundHeight;
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI + k) {
        	Path ph;
            float left, top, right, bottom;
            // From 180° the full right half is one rectangle, and the triangle grows leftward
            // along the bottom edge from its midpoint.
            left = boundWidth/2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            ph.lineTo(boundWidth/2, boundHeight);
            float x1 = (float) (boundWidth/2 - (boundHeight / 2) * Math.tan(drawAngle - Math.PI));
            float y1 = boundHeight;
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI + k) {
        	Path ph;
            float left, top, right, bottom;
            left = boundWidth/2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            ph.lineTo(boundWidth/2, boundHeight);
            float x1 = (float) (boundWidth/2 - (boundHeight / 2) * Math.tan(drawAngle - Math.PI));
            float y1 = boundHeight;
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI * 3 / 2) {
        	// The polygon wraps the bottom-left corner and ends on the left edge at h/2 +
        	// (w/2)·tan(270°−a), which is the left midpoint at 270°.
        	Path ph = new Path();
            float left, top, right, bottom;
            left = boundWidth/2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            ph.lineTo(boundWidth/2, boundHeight);
            left = 0;
            bottom = boundHeight;
            ph.lineTo(left, bottom);
            float x1 = 0;
            float y1 = (float) ((boundWidth/2) * Math.tan(Math.PI*3/2 - drawAngle) + boundHeight/2);
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI * 2 - k) {
        	Path ph;
            float left, top, right, bottom;
            left = boundWidth / 2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            // Past 270° the bottom-left quarter joins the right half as a filled rectangle, and a
            // triangle climbs the left edge above its midpoint.
            left = 0;
            top = boundHeight / 2;
            right = boundWidth / 2;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            left = 0;
            top = boundHeight / 2;
            ph.lineTo(left, top);
            float x1 = 0;
            float y1 = (float) (boundHeight / 2 - (boundWidth / 2) * Math.tan(drawAngle - Math.PI * 3 / 2));
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        } else if (drawAngle <= Math.PI * 2) {
        	Path ph;
            float left, top, right, bottom;
            left = boundWidth / 2;
            top = 0;
            right = boundWidth;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            left = 0;
            top = boundHeight / 2;
            right = boundWidth / 2;
            bottom = boundHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
            
            // The last case wraps the top-left corner and comes back along the top edge to w/2 −
            // (h/2)·tan(360°−a). At 360° that point is the top midpoint, so the whole view is
            // filled.
            ph = new Path();
            ph.moveTo(boundWidth/2, boundHeight/2);
            left = 0;
            top = boundHeight / 2;
            ph.lineTo(left, top);
            float x1 = 0;
            float y1 = 0;
            ph.lineTo(x1, y1);
            x1 = (float) (boundWidth / 2 - (boundHeight / 2) * Math.tan(Math.PI * 2 - drawAngle));
            y1 = 0;
            ph.lineTo(x1, y1);
            ph.close();
            canvas.drawPath(ph, mPaint);
        }
	}

	/**
	 * Brings any value into 0..360 by whole turns and keeps 360 itself, so a full fill stays
	 * possible: −30 becomes 330 and 725 becomes 5. It does not request a redraw.
	 */
	public void setDegreeTo(int drawToDegree) {
		mDegreeTo = drawToDegree;
		
		while (mDegreeTo < 0)
			mDegreeTo += 360;
		while (mDegreeTo > 360)
			mDegreeTo -= 360;
	}

	public void setStrokeColor(int strokeColor) {
		mStrokeColor = strokeColor;
	}
}
