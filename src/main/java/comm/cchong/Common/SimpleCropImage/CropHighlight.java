/*
 * Keeps one crop frame for a host view, draws it and edits it by drag. setup must run first,
 * because it sets the matrix, image rect and aspect ratio that every later call reads. A touch
 * goes to hitTest, which returns flags. resize turns a screen drag into image units and hands it
 * to moveBy or growBy. Both clamp cropRect, recompute bounds and invalidate the view.
 */
package comm.cchong.Common.SimpleCropImage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop frame over the image. cropRect is in image coordinates, bounds is the same frame on
 * screen (through imageMatrix). It can be moved, or grown by its edges, keeping its aspect ratio
 * when asked, and never leaves the image.
 */
class CropHighlight {
	enum HighlightAction {
		None, Move, Grow
	}

	/**
	 * Bit flags. GROW_NONE is a bit too, so hitTest can OR edges onto it and remove it at the end.
	 */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;
	/**
	 * Touch tolerance around each edge in screen pixels; draw also uses half of it as the handle
	 * radius.
	 */
	private static final float HYSTERESIS = 20f;

	Matrix imageMatrix;
	Rect bounds;
	RectF cropRect;
	/** The frame has focus: it is the picked one, and the view zooms to it on layout. */
	boolean hasFocus;

	private final View view;
	private RectF imageRect;
	private boolean maintainAspectRatio;
	private float initialAspectRatio;
	private boolean dimmed;
	private HighlightAction action = HighlightAction.None;
	private final Paint focusPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	private final Paint handlePaint = new Paint();

	CropHighlight(View view) {
		this.view = view;
		focusPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(Color.WHITE);
		handlePaint.setColor(Color.WHITE);
	}

	void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
		// The matrix and image rect are copied, but cropRect is kept by reference, so edits change
		// the caller's RectF.
		imageMatrix = new Matrix(m);
		this.cropRect = cropRect;
		this.imageRect = new RectF(imageRect);
		this.maintainAspectRatio = maintainAspectRatio;
		// Set once here. When maintainAspectRatio is on, growBy keeps every later size at this
		// width/height ratio.
		initialAspectRatio = cropRect.width() / cropRect.height();
		bounds = computeLayout();
	}

	boolean isPicked() {
		return hasFocus;
	}

	void setFocused(boolean focused) {
		hasFocus = focused;
	}

	void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	void setAction(HighlightAction action) {
		if (action != this.action) {
			this.action = action;
			view.invalidate();
		}
	}

	/** The frame in image pixels. */
	Rect getCropRect() {
		return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
	}

	/**
	 * Call after imageMatrix or cropRect changes elsewhere, so the drawn frame follows.
	 */
	void updateRect() {
		bounds = computeLayout();
	}

	private Rect computeLayout() {
		RectF r = new RectF(cropRect);
		imageMatrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	void draw(Canvas canvas) {
		if (dimmed) {
			return;
		}
		if (!hasFocus) {
			canvas.drawRect(bounds, outlinePaint);
			return;
		}
		int w = view.getWidth(), h = view.getHeight();
		// Four strips shade everything outside the frame: above, below, then left and right within
		// its top-to-bottom span.
		canvas.drawRect(0, 0, w, bounds.top, focusPaint);
		canvas.drawRect(0, bounds.bottom, w, h, focusPaint);
		canvas.drawRect(0, bounds.top, bounds.left, bounds.bottom, focusPaint);
		canvas.drawRect(bounds.right, bounds.top, w, bounds.bottom, focusPaint);
		canvas.drawRect(bounds, outlinePaint);
		if (action == HighlightAction.Grow) {
			float r = HYSTERESIS / 2;
			canvas.drawCircle(bounds.left, bounds.centerY(), r, handlePaint);
			canvas.drawCircle(bounds.right, bounds.centerY(), r, handlePaint);
			canvas.drawCircle(bounds.centerX(), bounds.top, r, handlePaint);
			canvas.drawCircle(bounds.centerX(), bounds.bottom, r, handlePaint);
		}
	}

	/**
	 * Which part of the frame a touch at (x, y) on screen takes: a set of GROW_*_EDGE flags near
	 * the edges, MOVE inside, GROW_NONE outside.
	 */
	int hitTest(float x, float y) {
		Rect r = computeLayout();
		// An edge counts only when the touch is within HYSTERESIS of the frame's span on the other
		// axis, not anywhere along the edge's extended line.
		boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
		boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
		int retval = GROW_NONE;
		if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_LEFT_EDGE;
		}
		if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
			retval |= GROW_RIGHT_EDGE;
		}
		if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_TOP_EDGE;
		}
		if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
			retval |= GROW_BOTTOM_EDGE;
		}
		// MOVE applies only when no edge was hit and the point is inside.
		if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
			retval = MOVE;
		}
		// Example: a touch at the top-left corner builds 1|2|8 = 11 and returns 10 (left and top).
		// A miss returns 1.
		return retval == GROW_NONE ? GROW_NONE : retval & ~GROW_NONE;
	}

	/**
	 * Applies a drag of (dx, dy) screen pixels to the part hit (see hitTest).
	 */
	void resize(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
			return;
		}
		// Screen-to-image ratios. A crop 200 image pixels wide drawn 400 wide gives 0.5, so a
		// 40-pixel drag becomes 20.
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
			dx = 0;
		}
		if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
			dy = 0;
		}
		// Dragging left or top edges outward gives a negative delta, hence the sign flip. growBy
		// expands both opposite sides by the amount.
		growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale, ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		Rect invalRect = new Rect(bounds);
		cropRect.offset(dx, dy);
		// First shifts right or down if the frame passes the left or top, then shifts back if it
		// passes the right or bottom.
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
		bounds = computeLayout();
		invalRect.union(bounds);
		// The padded union of the old and new places redraws the outline at both.
		invalRect.inset(-10, -10);
		view.invalidate(invalRect);
	}

	private void growBy(float dx, float dy) {
		if (maintainAspectRatio) {
			if (dx != 0) {
				// A horizontal change drives the vertical one, and otherwise the vertical drives
				// the horizontal.
				dy = dx / initialAspectRatio;
			} else if (dy != 0) {
				dx = dy * initialAspectRatio;
			}
		}
		// Grows no wider or taller than the image.
		RectF r = new RectF(cropRect);
		if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
			// Example: image 100 wide, crop 80, dx 15 needs 110, so dx becomes 10 and the width
			// becomes exactly 100.
			dx = (imageRect.width() - r.width()) / 2F;
			if (maintainAspectRatio) {
				dy = dx / initialAspectRatio;
			}
		}
		if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2F;
			if (maintainAspectRatio) {
				dx = dy * initialAspectRatio;
			}
		}
		r.inset(-dx, -dy);
		// Shrinks no smaller than 25 pixels.
		float widthCap = 25F;
		if (r.width() < widthCap) {
			r.inset(-(widthCap - r.width()) / 2F, 0F);
		}
		// With ratio 2 the least height is 12.5.
		float heightCap = maintainAspectRatio ? (widthCap / initialAspectRatio) : widthCap;
		if (r.height() < heightCap) {
			r.inset(0F, -(heightCap - r.height()) / 2F);
		}
		// Pushed back inside the image.
		if (r.left < imageRect.left) {
			r.offset(imageRect.left - r.left, 0F);
		} else if (r.right > imageRect.right) {
			r.offset(-(r.right - imageRect.right), 0);
		}
		if (r.top < imageRect.top) {
			r.offset(0F, imageRect.top - r.top);
		} else if (r.bottom > imageRect.bottom) {
			r.offset(0F, -(r.bottom - imageRect.bottom));
		}
		cropRect.set(r);
		bounds = computeLayout();
		view.invalidate();
	}
}
