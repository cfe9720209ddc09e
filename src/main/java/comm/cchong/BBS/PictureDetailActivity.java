/*
 * Shows a remote image, passed as a URL in the "g8" extra, with pinch zoom at fit-center scale.
 * The screen closes when the view bound to photo_container_image_click is tapped.
 */
package comm.cchong.BBS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(idStr = "activity_picture_detail")
public class PictureDetailActivity extends CCSupportActivity {

	@IntentArgs(key = "g8")
	private String mUrl;

	@ViewBinding(idStr = "picture_content_wiv")
	private WebImageView mImage;

	@ClickResponder(idStr = "photo_container_image_click")
	protected void onClickReturn(View v) {
		this.finish();
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.bbs_picture_viewer));
		mImage.setImageURL(mUrl, this);
		// The attacher is held only in a local variable and is not stored on the activity.
		PhotoViewAttacher mPhotoViewAttacher = new PhotoViewAttacher(mImage);
		mPhotoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

}
