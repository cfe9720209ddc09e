/*
 * Keeps decoded bitmaps in memory under weak references, keyed by absolute file path. When a
 * reference is missing or has been cleared, it decodes the file on disk again. Request-based
 * lookups turn an image URL into a local file through createImageFile and then use the path
 * lookup. putBitmap registers a bitmap that was decoded elsewhere. Building an instance first
 * deletes week-old files from the temp image directory.
 */
package comm.cchong.Common.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.Common.Utility.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 图片对象缓存系统
 */
public class BitmapCache
{
	public static final String IMAGE_FILE_FORMAT = "%X_%d.%s";

	/**
	 * Weak values let the garbage collector reclaim bitmaps. An entry whose reference was cleared
	 * stays in the map until the same key is put again.
	 */
	private LinkedHashMap<String, WeakReference<Bitmap>> bitmapCache;

	private final static long EXPIRE_DURATION = 7 * 24 * 60 * 60 * 1000; // 7天

	public BitmapCache()
	{
		bitmapCache = new LinkedHashMap<String, WeakReference<Bitmap>>();

		clearExpiredFiles();
	}

	private void clearExpiredFiles()
	{
		File tempImagePath = StorageUtils.getTempImagePath();
		tempImagePath.mkdirs();
		// Any file whose lastModified is more than 604,800,000 ms (7 days) before now is deleted.
		long expireTime = System.currentTimeMillis() - EXPIRE_DURATION;
		File[] files = tempImagePath.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if (files == null)
			return;

		for (File file : files)
		{
			if (file.lastModified() < expireTime)
			{
				file.delete();
			}
		}
	}

	public static File createImageFile(ImageRequest request)
	{
		return StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(request.getImageURL()));
	}

	public Bitmap getBitmap(ImageRequest request, int maxWidth, int maxHeight)
	{
		return getBitmap(request, maxWidth, maxHeight, false);
	}

	public Bitmap getBitmap(ImageRequest request, int maxWidth, int maxHeight, boolean scaleOnMemory)
	{
		File cacheFile = createImageFile(request);

		return getBitmap(cacheFile.getAbsolutePath(), maxWidth, maxHeight, scaleOnMemory);
	}

	public Bitmap getBitmap(final String key, int maxWidth, int maxHeight)
	{
		return getBitmap(key, maxWidth, maxHeight, false);
	}

	public Bitmap getBitmap(final String key, int maxWidth, int maxHeight, boolean scaleOnMemory)
	{
		WeakReference<Bitmap> bitmapRef = bitmapCache.get(key);

		Bitmap res;
		File f = new File(key);
		// A memory hit is returned as is, whatever maxWidth and maxHeight are, so a bitmap decoded
		// for another size can come back.
		if (bitmapRef != null && bitmapRef.get() != null )
		{
			res = bitmapRef.get();
		}
		else if (!f.exists())
		{
			res = null;
		}
		else
		{
			res = null;
			try
			{
				// Catching Throwable also covers OutOfMemoryError, in which case null is returned
				// and nothing is cached.
				res = BitmapUtils.decodeFile(key, maxWidth, maxHeight);

				if (res != null)
				{
					bitmapCache.put(key, new WeakReference<Bitmap>(res));
				}
			}
			catch(Throwable ex)
			{
				ex.printStackTrace();
			}
		}

		return res;
	}

	public void putBitmap(String fileName, Bitmap bpm)
	{

		// Null bitmaps and empty names are ignored.
		if (bpm != null && !TextUtils.isEmpty(fileName))
		{
			bitmapCache.put(fileName, new WeakReference<Bitmap>(bpm));
		}
	}

}
