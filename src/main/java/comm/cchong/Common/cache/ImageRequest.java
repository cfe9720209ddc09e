/*
 * Carries an image URL with encrypt and cache flags to the loaders and holds the resulting bitmap,
 * which ImageLoader's success callback reads through getImage.
 */
package comm.cchong.Common.cache;

import android.graphics.Bitmap;

/**
 * 图片请求对象
 */
public class ImageRequest
{
	private String imageURL = "";

	private boolean needEncrypt;

	private boolean needCache = true;

	private Bitmap bitmap;

	/**
	 * This form sets needEncrypt true and needCache false, unlike the field's default of true.
	 */
	public ImageRequest(String url)
	{
		this(url, true, false);
	}

	public ImageRequest(String url, boolean needEncrypt, boolean needCache)
	{
		imageURL = url;
		this.needCache = needCache;
		this.needEncrypt = needEncrypt;
	}

	public Bitmap getImage()
	{
		return bitmap;
	}

	public String getImageURL()
	{
		return imageURL;
	}

	public boolean isNeedEncrypt()
	{
		return needEncrypt;
	}

	public boolean needCache()
	{
		return needCache;
	}

	public void setImage(Bitmap bpm)
	{

		bitmap = bpm;
	}

	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
	}

	public void setNeedCache(boolean needCache)
	{
		this.needCache = needCache;
	}

	public void setNeedEncrypt(boolean needEncrypt)
	{
		this.needEncrypt = needEncrypt;
	}

}
