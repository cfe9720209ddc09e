package comm.cchong.Common.Utility;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on external storage: a root named by setAppStorageDir, with data files, the
 * pedometer files, and temp folders for images (kept 7 days by BitmapCache), downloads and the
 * HTTP cache.
 */
public class StorageUtils {
	private static String sAppDir = "cchong";

	public static void setAppStorageDir(String dir) {
		sAppDir = dir;
	}

	private static File dir(String path) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), sAppDir), path);
		dir.mkdirs();
		return dir;
	}

	public static File getDataFile(String name) {
		return new File(dir("data"), name);
	}

	public static File getPedometerDirectory() {
		return dir("pedometer");
	}

	public static File getTempImagePath() {
		return dir("temp/image");
	}

	public static File getImageFile(String name) {
		return new File(getTempImagePath(), name);
	}

	public static File getTempImageFile() {
		return getImageFile("img_" + System.currentTimeMillis() + ".jpg");
	}

	public static File getTempDownloadPath() {
		return dir("temp/download");
	}

	public static File getTempCachePath() {
		return dir("temp/cache");
	}

	/**
	 * The file's text (UTF-8), or null if it can't be read.
	 */
	public static String getStringFromFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static boolean saveStringToFile(File file, String content) {
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Saves the bitmap as a PNG in the temp images and returns its path, or null.
	 */
	public static String savePic(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File file = getImageFile("shot_" + System.currentTimeMillis() + ".png");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
