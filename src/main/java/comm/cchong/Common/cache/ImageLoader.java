/*
 * Singleton that loads network images through BitmapCache for listeners and views. loadImage tries
 * the cache first. On a miss it resolves the local file for the URL and sends a download request,
 * carrying the cache, request and size limits, through RequestSender. Its callback reports the
 * bitmap stored on the ImageRequest, or null, to the listener. showImage measures a view and uses
 * that view, or a given listener, as the receiver. syncLoadImage instead blocks and fetches the
 * URL directly.
 */
package comm.cchong.Common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ImageDownloadListener;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.Widget.WebImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * 图片加载类 , 加载网络上的图片, 压缩后展示
 */
public class ImageLoader
{
	private BitmapCache mStore = new BitmapCache();

	protected RequestSender mScheduler = null;
	
	private static ImageLoader instance = null;
	
	/**
	 * Only the application context goes to the sender, not the caller's own Context.
	 */
	private ImageLoader(Context context) {
		mScheduler = new RequestSender(context.getApplicationContext());
	}

	/**
	 * 获取实例
	 */
	public static ImageLoader getInstance(Context context)
	{
		// The first caller's context builds the instance, and contexts passed in later are
		// ignored.
		if(instance == null)
			instance = new ImageLoader(context);
		return instance;
	}

	/**
	 * 加载图片
	 * 
	 * @param request
	 *            请求
	 * @param maxWidth - 原始图片最大宽度
	 */
	public void loadImage(final ImageDownloadListener listener, final ImageRequest request, int sampleSize , int maxWidth, int maxHeight)
	{
		// An invalid listener ends the call with no callback at all.
		if (listener != null && !listener.isValid())
		{
			return;
		}

		// A hit only counts when the listener is non-null and valid, so a null listener always
		// leads to a download.
		if(loadImageFromCache(request, maxWidth, maxHeight, listener))
		{
			return;
		}

		String url = request.getImageURL();
		final File file = StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
		if (file == null || TextUtils.isEmpty(file.getAbsolutePath()))
		{
			if (listener != null)
			{
				listener.imageDownloaded(null, request.getImageURL());
			}
			return;
		}

		new comm.cchong.BloodAssistant.request.media.ImageRequest(request.getImageURL(), file.getAbsolutePath(), sampleSize, mStore, request, maxWidth, maxHeight, new BaseHttpRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result result) {
				// A success that left no bitmap on the request is reported as a failure, so the
				// listener receives null.
				if(request.getImage() == null)
				{
					operationExecutedFailed(operation, null);
				}
				else
				{
					if(listener != null)
					{
						listener.imageDownloaded(request.getImage(), request.getImageURL());
					}
				}
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {

				if(listener != null)
				{
					listener.imageDownloaded(null, request.getImageURL());
				}
			}
		}).sendOperation(mScheduler);

		// The start notice is sent only after the request has been handed to the scheduler.
		if (listener != null)
		{
			listener.imageDownloadStarted(request.getImageURL());
		}
	}

	public void loadImage(String url, int sampleSize, int maxWidth)
	{
		// No listener and a maxHeight of -1; the result only reaches the cache through the
		// download request.
		loadImage(null, new ImageRequest(url, false, true), sampleSize, maxWidth, -1);
	}

	public boolean loadImageFromCache(ImageRequest request, int maxWidth, int maxHeight, ImageDownloadListener listener)
	{
		Bitmap res = mStore.getBitmap(request, maxWidth, maxHeight, false);
		if(res != null && listener != null && listener.isValid())
		{
			listener.imageDownloaded(res, request.getImageURL());
			return true;
		}
		return false;
	}

	public Bitmap loadLocalImage(String url, int maxWidth, int maxHeight)
	{
		return mStore.getBitmap(url, maxWidth, maxHeight);
	}

	public void showImage(WebImageView imageView) {
		showImage(imageView, true);
	}

	public void showImage(WebImageView imageView, ImageDownloadListener listener)
	{
		// measure(0, 0) means an unspecified spec, so the measured size is the view's own wanted
		// size, used as the decode bounds.
		imageView.measure(0, 0);
		ImageRequest request = new ImageRequest(imageView.getImageURL(), imageView.isNeedEncrypt(), true);
		loadImage(listener, request, -1, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
	}

	public void showImage(WebImageView imageView, boolean needCache)
	{
		imageView.measure(0, 0);
		ImageRequest request = new ImageRequest(imageView.getImageURL(), imageView.isNeedEncrypt(), needCache);
		loadImage(imageView, request, -1, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
	}

	/**
	 * 同步加载图片.
	 * 首先检查内存缓存及硬盘缓存,缓存不命中时从网络取.
	 */
	public Bitmap syncLoadImage(String url)
	{
		ImageRequest req = new ImageRequest(url, false, true);
		Bitmap onCache = mStore.getBitmap(req, -1, -1);
		if(onCache != null)
		{
			return onCache;
		}

		final File file = StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
		if (file == null || TextUtils.isEmpty(file.getAbsolutePath()))
		{
			return null;
		}
		try
		{
			URLConnection conn = new URL(url).openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bm;
			try
			{
				// decodeStream may return null; putBitmap then ignores it and null is returned.
				bm = BitmapFactory.decodeStream(is);
			}
			finally
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Any file at the path is deleted, and the new bitmap is kept only in memory under
			// that path; nothing is written to disk here.
			if(file.exists())
			{
				file.delete();
			}
			mStore.putBitmap(file.getAbsolutePath(), bm);
			return bm;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
