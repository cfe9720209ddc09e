/*
 * Pairs an image request with a weakly held listener, so a pending download does not keep its
 * listener reachable. Before delivering, the downloader can call isValid to check that the
 * listener still exists and still wants this image's URL.
 */
package comm.cchong.BloodAssistant.network;

import comm.cchong.Common.cache.ImageRequest;

import java.lang.ref.WeakReference;

public class ImageDownloadRequest {
	private WeakReference<ImageDownloadListener> listener;
	private ImageRequest webImage;
	public ImageDownloadRequest(ImageRequest webImage,
			ImageDownloadListener listener) {
		super();
		this.webImage = webImage;
		this.listener = new WeakReference<ImageDownloadListener>(listener); 
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageDownloadRequest other = (ImageDownloadRequest) obj;
		// WeakReference does not override equals, so listeners compare by reference-object
		// identity: two requests built separately for the same listener are not equal, and
		// hashCode follows the same identity.
		if (listener == null) {
			if (other.listener != null)
				return false;
		} else if (!listener.equals(other.listener))
			return false;
		if (webImage == null) {
			if (other.webImage != null)
				return false;
		} else if (!webImage.equals(other.webImage))
			return false;
		return true;
	}
	
	public ImageDownloadListener getListener() {
		return listener != null ? listener.get() : null;
	}


	public ImageRequest getWebImage() {
		return webImage;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((listener == null) ? 0 : listener.hashCode());
		result = prime * result
				+ ((webImage == null) ? 0 : webImage.hashCode());
		return result;
	}
	
	public boolean isValid(){
		// A null reference counts as valid. The constructor always wraps the listener, so normally
		// the checks below run: a cleared referent gives false, a listener reporting invalid gives
		// false, and otherwise the listener decides for this URL.
		boolean valid = listener == null ? true : false;
		if(!valid){
			ImageDownloadListener listenerobj = listener.get();
			if(listenerobj==null){
				return false;
			}
			if(!listenerobj.isValid()){
				return false;
			}
			return listenerobj.confirmIsValid(webImage.getImageURL());
		}
		return valid;
	}
	
	@Override
	public String toString() {
		return "ImageDownloadRequest [webImage=" + webImage + "]";
	}
}
