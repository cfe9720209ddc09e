/*
 * Shows an image with CropHighlight rectangles over it and routes touches to them, sharing state
 * with ImageCropActivity through its mSaving, mWaitingToPick and mCrop fields. Each highlight
 * holds its own image matrix; the reset, zoom, pan and layout callbacks copy or translate it and
 * call updateRect so the rectangles follow the image. In pick mode, touches focus the highlight
 * under the finger, and lifting commits the picked one to mCrop, dims the rest and leaves pick
 * mode. Otherwise a press grabs a handle or the body, drags resize by incremental deltas, and
 * lifting zooms to the rectangle.
 */
package comm.cchong.Common.SimpleCropImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

class CropImageView extends ImageViewTouchBase {
	ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
	/**
	 * Highlight being dragged outside pick mode; reset to null on every ACTION_UP that does not
	 * return early.
	 */
	CropHighlight selected = null;
	int activeHandle;
	/**
	 * Pointer position of the previous event, so resize receives the movement since then rather
	 * than since the press.
	 */
	float lastX, lastY;
	private Context context;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	private void selectHighlightAt(MotionEvent event) {
		for (int i = 0; i < highlights.size(); i++) {
			CropHighlight hl = highlights.get(i);
			hl.setFocused(false);
			hl.updateRect();
		}

		// The break stops at the first hit, so where highlights overlap, the earliest in the list
		// gains focus.
		for (int i = 0; i < highlights.size(); i++) {
			CropHighlight hl = highlights.get(i);
			int handle = hl.hitTest(event.getX(), event.getY());
			// 1: the point lies outside this highlight
			if (handle == CropHighlight.GROW_NONE) {
				continue;
			}

			if (!hl.isPicked()) {
				hl.setFocused(true);
				hl.updateRect();
			}
			break;
		}
		invalidate();
	}

	private void keepInBounds(CropHighlight hl) {
		Rect r = hl.bounds;

		// Positive left or top means the rect sticks out past the view's left or top edge;
		// negative right or bottom means it sticks out past the right or bottom. Example: viewLeft
		// 0 and r.left -20 give left 20, so the view pans right by 20.
		int left = Math.max(0, viewLeft - r.left);
		int right = Math.min(0, viewRight - r.right);
		int top = Math.max(0, viewTop - r.top);
		int bottom = Math.min(0, viewBottom - r.bottom);

		// Overflow on the left or top takes precedence; for example, with viewRight 480 and
		// r.right 500, right is -20 and is used only when left is 0.
		if (left == 0) {
			left = right;
		}

		if (top == 0) {
			top = bottom;
		}

		if (left != 0 || top != 0) {
			panBy(left, top);
		}
	}

	private void zoomToHighlight(CropHighlight hl) {
		Rect bounds = hl.bounds;

		float width = bounds.width();
		float height = bounds.height();

		float zoom = getScale();
		// Example: view 600x800 and rect 200x400 give zoomX 1.8 and zoomY 1.2; at scale 1 the
		// smaller, 1.2, wins. A zero-size rect yields Infinity, leaving the other axis to decide.
		float zoomX = getWidth() / width * 0.6f;
		float zoomY = getHeight() / height * 0.6f;

		zoom = Math.max(1, Math.min(zoomX, zoomY) * zoom);

		// Here |1.2-1|/1.2 is about 0.17, so the zoom is animated; changes of 10% or less leave
		// the scale alone. The crop centre is mapped through the image matrix to view coordinates
		// to serve as the pivot.
		if (Math.abs(zoom - getScale()) / zoom > .1) {
			float[] coords = new float[] { hl.cropRect.centerX(),
					hl.cropRect.centerY() };
			getImageMatrix().mapPoints(coords);
			zoomTo(zoom, coords[0], coords[1], 300F);
		}

		keepInBounds(hl);
	}

	@Override
	protected void onMatrixReset() {
		super.onMatrixReset();

		Iterator<CropHighlight> i = highlights.iterator();
		while (i.hasNext()) {
			CropHighlight hl = i.next();
			hl.imageMatrix.set(getImageMatrix());
			hl.updateRect();
		}
	}

	@Override
	protected void onPanned(float deltaX, float deltaY) {
		super.onPanned(deltaX, deltaY);
		final int N = highlights.size();
		for (int i = 0; i < N; i++) {
			CropHighlight hl = highlights.get(i);
			// Applies the same delta the base view panned by instead of copying, which keeps the
			// highlight's matrix in step with the image matrix.
			hl.imageMatrix.postTranslate(deltaX, deltaY);
			hl.updateRect();
		}
	}

	@Override
	protected void onZoomed(final float scale, final float centerX,
			final float centerY) {
		super.onZoomed(scale, centerX, centerY);
		Iterator<CropHighlight> i = highlights.iterator();
		while (i.hasNext()) {
			CropHighlight hl = i.next();
			hl.imageMatrix.set(getImageMatrix());
			hl.updateRect();
		}
	}

	public void addHighlight(CropHighlight hl) {
		highlights.add(hl);
		invalidate();
	}

	@Override
	protected void onImageReset() {
		super.onImageReset();
		Iterator<CropHighlight> i = highlights.iterator();
		while (i.hasNext()) {
			CropHighlight hl = i.next();
			hl.imageMatrix.set(getImageMatrix());
			hl.updateRect();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < highlights.size(); i++) {
			CropHighlight hl = highlights.get(i);
			hl.draw(canvas);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Layout can run before any bitmap is set; the highlights are only resynced, and focused
		// ones re-zoomed, once there is an image.
		if (displayedBitmap.getBitmap() != null) {
			Iterator<CropHighlight> i = highlights.iterator();
			while (i.hasNext()) {
				CropHighlight hl = i.next();
				hl.imageMatrix.set(getImageMatrix());
				hl.updateRect();
				if (hl.hasFocus) {
					zoomToHighlight(hl);
				}
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Assumes the view lives in an ImageCropActivity; any other context makes this cast throw.
		// While it is saving, touches are refused and not consumed.
		ImageCropActivity act = (ImageCropActivity) context;

		if (act.mSaving) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (act.mWaitingToPick) {
				selectHighlightAt(event);
			} else {
				for (int i = 0; i < highlights.size(); i++) {
					CropHighlight hl = highlights.get(i);
					int edge = hl.hitTest(event.getX(), event.getY());
					// 1: outside the highlight, 32: inside it (move instead of grow)
					if (edge != CropHighlight.GROW_NONE) {
						activeHandle = edge;
						selected = hl;
						lastX = event.getX();
						lastY = event.getY();
						selected
								.setAction((edge == CropHighlight.MOVE) ? CropHighlight.HighlightAction.Move
										: CropHighlight.HighlightAction.Grow);
						break;
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (act.mWaitingToPick) {
				for (int i = 0; i < highlights.size(); i++) {
					CropHighlight hl = highlights.get(i);
					// The first picked highlight wins. Returning here skips both the clearing of
					// selected and the re-centering below.
					if (hl.isPicked()) {
						act.mCrop = hl;
						for (int j = 0; j < highlights.size(); j++) {
							if (j != i) {
								highlights.get(j).setDimmed(true);
							}
						}

						zoomToHighlight(hl);
						((ImageCropActivity) context).mWaitingToPick = false;
						return true;
					}
				}
			} else if (selected != null) {
				zoomToHighlight(selected);
				selected.setAction(CropHighlight.HighlightAction.None);
			}
			selected = null;
			break;

		case MotionEvent.ACTION_MOVE:
			if (act.mWaitingToPick) {
				selectHighlightAt(event);
			} else if (selected != null) {
				// Resize by the movement since the last event, then record the new position so the
				// next move is incremental; keepInBounds pans to keep the rect on screen.
				selected.resize(activeHandle, event.getX() - lastX,
						event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				keepInBounds(selected);
			}
			break;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Exact float comparison: while dragging, the image is re-centered only at the
			// unzoomed scale, whereas every release re-centers it.
			if (getScale() == 1F) {
				center(true, true);
			}
			break;
		}

		return true;
	}
}
