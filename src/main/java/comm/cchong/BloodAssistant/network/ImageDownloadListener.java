/*
 * Callback contract for image downloads: start and finish notices, plus checks on whether a result
 * is still wanted.
 */
package comm.cchong.BloodAssistant.network;

import android.graphics.Bitmap;

public interface ImageDownloadListener {
	public void imageDownloadStarted(String imageURL);
	public void imageDownloaded(Bitmap bm, String imageURL);
	public boolean confirmIsValid(String imageItemKey);
	public boolean isValid();
}
