package comm.cchong.Common.Utility;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding and scaling of image files.
 */
public class BitmapUtils {

	public static class ScaledImage {
		public String imageUri;
		public int width;
		public int height;
	}

	/**
	 * Decodes the file sampled down so that it is not much larger than maxWidth x maxHeight, or than
	 * the screen where that is larger: a view measured before its picture arrives gives the size of
	 * its placeholder.
	 */
	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
			maxWidth = Math.max(maxWidth, screen.widthPixels);
			maxHeight = Math.max(maxHeight, screen.heightPixels);
			while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The image fitted inside maxWidth x maxHeight, keeping its aspect ratio.
	 */
	public static Bitmap getThumb(String path, int maxWidth, int maxHeight) {
		Bitmap bitmap = decodeFile(path, maxWidth, maxHeight);
		if (bitmap == null || maxWidth <= 0 || maxHeight <= 0
				|| (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Writes the image fitted inside maxWidth x maxHeight to a new JPEG among the temp images.
	 */
	public static ScaledImage scaleImageToWithSize(String path, int maxWidth, int maxHeight) {
		if (path != null && path.startsWith("file://")) {
			path = Uri.parse(path).getPath();
		}
		Bitmap bitmap = getThumb(path, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		File out = StorageUtils.getImageFile("scaled_" + System.currentTimeMillis() + "_" + new File(path).getName());
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
		ScaledImage scaled = new ScaledImage();
		scaled.imageUri = out.getAbsolutePath();
		scaled.width = bitmap.getWidth();
		scaled.height = bitmap.getHeight();
		return scaled;
	}

	/**
	 * Path of the scaled copy, or the given path if it could not be scaled.
	 */
	public static String scaleImageTo(String path, int maxWidth, int maxHeight) {
		ScaledImage scaled = scaleImageToWithSize(path, maxWidth, maxHeight);
		return scaled == null ? path : scaled.imageUri;
	}

	/**
	 * File path of a file: or content: image Uri.
	 */
	public static String imageUri2Path(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
