/*
 * Image download that goes through a BitmapCache. On a cache hit, execute attaches the bitmap at
 * the requested maximum size to the image object and returns HTTP 200 with no network use. On a
 * miss it deletes the local media file for the image URL and falls back to the file download.
 * readInputStream then asks the cache again and stores the bitmap under the path.
 * parseResponseString repeats the cache lookup to build the result.
 */
package comm.cchong.BloodAssistant.request.media;

import android.content.Context;
import android.graphics.Bitmap;

import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.cache.BitmapCache;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ImageRequest extends FileDownloadRequest {

	protected BitmapCache mImageStore;
	protected comm.cchong.Common.cache.ImageRequest mWebImage;
	protected int mMaxWidth;
	protected int mMaxHeight;

	public ImageRequest(String url, String filePath, int priority, BitmapCache imageStore, comm.cchong.Common.cache.ImageRequest webImage, int maxWidth, int maxHeight,
			Callback aCallbackListener) {
		super(url, filePath, priority, aCallbackListener);
		mImageStore = imageStore;
		mWebImage = webImage;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	@Override
	public G7HttpResponse execute() {
		Bitmap b = mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false);
		if (b == null) {
			// No usable bitmap: remove the local file and download it again
			File f = StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(mWebImage.getImageURL()));
			if (f.exists()) {
				f.delete();
			}
			// The parent's execute may still skip the network if a non-empty file exists at mPath.
			return super.execute();
		} else {
			G7HttpResponse resp = new G7HttpResponse();
			resp.setIsSuccess(true);
			resp.setContent("");
			resp.setHttpCode(HttpURLConnection.HTTP_OK);
			mWebImage.setImage(b);
			return resp;
		}
	}

	@Override
	protected Result parseResponseString(Context context, String tempString) {
		Bitmap b = mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false);
		return new Result(b);
	}

	@Override
	protected String readInputStream(int fileSize, String encoding, InputStream is) {
		try {
			// Any failure, including the I/O exception the parent rethrows, is wrapped in a
			// RuntimeException.
			super.readInputStream(fileSize, encoding, is);
			File f = new File(mPath);
			Bitmap b;
			if (f.exists()) {
				b = mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false);
				// A null bitmap leaves the image object unset and the cache unchanged.
				if (b != null) {
					mWebImage.setImage(b);
					mImageStore.putBitmap(mPath, b);
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return "";
	}
}
