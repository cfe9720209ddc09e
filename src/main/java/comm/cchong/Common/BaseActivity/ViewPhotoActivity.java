/*
 * Displays a single image full screen with pinch zoom, using the launching intent's extras. Key
 * "j4" gives a local file path, which is decoded right away. Key "j5" gives a URL, which
 * ImageLoader fetches while a loading overlay is shown. In either path a null bitmap shows a toast
 * and finishes the activity. Otherwise a PhotoViewAttacher wraps the same WebImageView, and the
 * download callback refreshes it when a late bitmap arrives.
 */
package comm.cchong.Common.BaseActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.BloodAssistant.network.ImageDownloadListener;
import comm.cchong.Common.cache.ImageLoader;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(id = R.layout.view_photo_view)
@URLRegister(url = "cchong://utility/view_image/")
public class ViewPhotoActivity extends CCSupportActivity {

	@ViewBinding(id = R.id.image_view)
	WebImageView imageView;

	private PhotoViewAttacher mPhotoViewAttacher;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		Bundle b = this.getIntent().getExtras();
		if (b.containsKey("j4")) {

			// measure(0, 0) passes UNSPECIFIED specs, so the view reports a size before layout.
			// That width and height become the target size for decoding the local file.
			imageView.measure(0, 0);
			String imagePath = b.getString("j4");

			Bitmap bmp = ImageLoader.getInstance(this).loadLocalImage(imagePath, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			if (bmp == null) {
				showToast("无效的图片");
				finish();
				// Returning here means no attacher is created for an activity that is already
				// finishing.
				return;
			}

			imageView.setImageBitmap(bmp);

		} else if (b.containsKey("j5")) {
			String imageURL = b.getString("j5");
			imageView.setImageURL(imageURL, this);
			getLoadingFragment().showLoading();
			ImageLoader.getInstance(this).showImage(imageView, new ImageDownloadListener() {
				@Override
				public void imageDownloadStarted(String url) {
				}

				// Hides the loading overlay; a failed download closes the screen like a bad file.
				@Override
				public void imageDownloaded(Bitmap bm, String url) {
					getLoadingFragment().hide();
					if (bm == null) {
						showToast("无效的图片");
						finish();
						return;
					}
					imageView.setImageBitmap(bm);
					// A cache hit arrives before the attacher below exists.
					if (mPhotoViewAttacher != null) {
						mPhotoViewAttacher.update();
					}
				}

				@Override
				public boolean confirmIsValid(String url) {
					// Every URL is accepted.
					return true;
				}

				@Override
				public boolean isValid() {
					// Reports false once finish() has been called or the activity is otherwise
					// closing.
					return !isFinishing();
				}
			});
		}

		// Attach a PhotoViewAttacher, which takes care of all of the
		// zooming/scaling gestures.
		mPhotoViewAttacher = new PhotoViewAttacher(imageView);
		// CENTER_INSIDE shows the whole image, shrunk to fit but never enlarged past its own size,
		// until the user zooms.
		mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		setTitle(getString(R.string.view_image));
	}

}
