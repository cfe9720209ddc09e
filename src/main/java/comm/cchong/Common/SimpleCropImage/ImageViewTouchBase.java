package comm.cchong.Common.SimpleCropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fits its bitmap to the view (base matrix) and lets subclasses zoom and pan over
 * it (supplementary matrix). Subclasses hear of each change through the on* hooks.
 */
abstract class ImageViewTouchBase extends ImageView {
	/** Holder of the shown bitmap; null before one is set. */
	static class DisplayedBitmap {
		private Bitmap bitmap;

		Bitmap getBitmap() {
			return bitmap;
		}
	}

	protected final DisplayedBitmap displayedBitmap = new DisplayedBitmap();
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();
	private float maxZoom = 1;
	int viewLeft, viewTop, viewRight, viewBottom;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewLeft = left;
		viewTop = top;
		viewRight = right;
		viewBottom = bottom;
		if (displayedBitmap.getBitmap() != null) {
			resetBaseMatrix();
			onMatrixReset();
		}
	}

	/**
	 * Shows the bitmap fitted to the view, with zoom and pan undone.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap) {
		displayedBitmap.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		suppMatrix.reset();
		if (getWidth() > 0 && bitmap != null) {
			resetBaseMatrix();
		}
		setImageMatrix(getImageViewMatrix());
		onImageReset();
	}

	private void resetBaseMatrix() {
		Bitmap bitmap = displayedBitmap.getBitmap();
		float w = getWidth(), h = getHeight();
		float scale = Math.min(Math.min(w / bitmap.getWidth(), 3f), Math.min(h / bitmap.getHeight(), 3f));
		baseMatrix.reset();
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		maxZoom = Math.max(1, Math.max(bitmap.getWidth() / w, bitmap.getHeight() / h) * 4);
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Pans so that the image is centred on an axis where it is smaller than the view, and
	 * otherwise leaves no gap at its edges.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = displayedBitmap.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float deltaY = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private static float centerDelta(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	protected void postTranslate(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		onPanned(dx, dy);
	}

	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, maxZoom);
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
		onZoomed(scale, centerX, centerY);
	}

	/**
	 * Zooms to scale about the given point, animated over durationMs.
	 */
	protected void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float oldScale = getScale();
		final float incrementPerMs = (scale - oldScale) / durationMs;
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					handler.post(this);
				}
			}
		});
	}

	/** The base matrix was fitted anew to the view. */
	protected void onMatrixReset() {
	}

	/** A new bitmap is shown. */
	protected void onImageReset() {
	}

	protected void onPanned(float deltaX, float deltaY) {
	}

	protected void onZoomed(float scale, float centerX, float centerY) {
	}
}
