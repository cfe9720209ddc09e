/*
 * Shows a remote image by URL through the shared ImageLoader, acting as its download listener.
 * setImageURL records the URL, shows a placeholder (the default bitmap, else the default resource,
 * else nothing) and asks the loader to fetch it. A finished download is applied only if its URL
 * still equals the current one, so a view whose URL changed meanwhile does not show an earlier
 * image. Only one placeholder kind is kept: setting one clears the other.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.network.ImageDownloadListener;
import comm.cchong.Common.cache.ImageLoader;

public class WebImageView extends ImageView implements ImageDownloadListener {
    private String imageURL;
    private boolean needEncrypt = true;

    private Integer mDefaultResourceId = null;
    private Bitmap mDefaultImage = null;
	
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context) {
		super(context);
	}
	
	@Override
	public boolean confirmIsValid(String downloadURL) {
		// A URL set after the request was made makes this false.
		return downloadURL.equals(imageURL);
	}
	
	public Bitmap getDefaultImage() {
		return mDefaultImage;
	}

	public Integer getDefaultResourceId() {
		return mDefaultResourceId;
	}
	
	public String getImageURL() {
		return imageURL;
	}
	
	@Override
	public void imageDownloadStarted(String URL) {
		try {
			if (mDefaultImage != null) {
				setImageBitmap(mDefaultImage);
			} else {
				// If neither default is set, unboxing the null id throws and the catch leaves the
				// current image as it is.
				setImageResource(mDefaultResourceId);
			}		
		} catch (Exception e) {
			
		}
	}
	
	@Override
	public void imageDownloaded(Bitmap image, String downloadURL) {
		if (image != null && downloadURL.equals(imageURL))
			setImageBitmap(image);
	}
	
	public boolean isNeedEncrypt() {
		return needEncrypt;
	}
	
	@Override
	public boolean isValid() {
		// Only null counts as invalid; an empty URL passes.
		return imageURL != null;
	}
	
	public void setDefaultImage(Bitmap defaultImage) {
		mDefaultImage = defaultImage;
		mDefaultResourceId = null;
	}
	
	public void setDefaultResourceId(Integer resId) {
		mDefaultResourceId = resId;
		if (mDefaultImage != null)
			mDefaultImage = null;
	}
	
	public void setImageURL(String URL) {
		// Only records the URL: no placeholder is shown and no load starts.
		imageURL = URL;
	}
	
	public void setImageURL(String URL, Context context) {
	    // This form turns encryption off, unlike the field default of true.
	    setImageURL(URL, false, context);
	}
	
	public void setImageURL(String URL, boolean isEncrypt, Context context) {
		imageURL = URL;
		needEncrypt = isEncrypt;
		// A null or empty URL is stored but leaves the shown image alone and starts no load.
		if (!TextUtils.isEmpty(imageURL)) {
		    if (mDefaultImage != null) {
		        setImageBitmap(mDefaultImage);
		    } else if (mDefaultResourceId != null) {
		        setImageResource(mDefaultResourceId);
		    } else {
		        setImageBitmap(null);
		    }
		    
			ImageLoader.getInstance(context).showImage(this);
		}
	}
	
	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}
}
