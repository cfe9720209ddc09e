/*
 * Shows a local photo with pinch zoom and lets the user ask for it to be removed. The path comes
 * from the "j4" extra or, failing that, from the intent's data URI. Confirming the delete dialog
 * finishes with RESULT_OK and the launching intent, and the caller does the removal itself.
 */
package comm.cchong.BBS;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(id = R.layout.activity_bbs_image_preview)
public class BBSPhotoPreviewActivity extends CCSupportActivity {

	@ViewBinding(id = R.id.gendor_pic_preview_image_iv)
	private ImageView mImageView;

	@IntentArgs(key = "j4")
	private String mPhotoPath;

	private PhotoViewAttacher mPhotoViewAttacher;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(R.string.bbs_pic_preview_title);

		// Fallback for launches that pass the photo as a URI in the intent data rather than in the
		// "j4" extra.
		if(mPhotoPath == null) {
			mPhotoPath = BitmapUtils.imageUri2Path(this, getIntent().getData());
		}

		if (TextUtils.isEmpty(mPhotoPath)) {
			showToast(getString(R.string.bbs_start_post_pic_upload_error));
			// finish() does not return, so the attacher and the action bar button below are still
			// set up on the closing activity.
			finish();
		} else {
			// Asks for a thumbnail no larger than 1280 by 1280 rather than the full-size bitmap.
			Bitmap imgBmp = BitmapUtils.getThumb(mPhotoPath, 1280, 1280);
			mImageView.setImageBitmap(imgBmp);
		}
		
		mPhotoViewAttacher = new PhotoViewAttacher(mImageView);
		mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		getCCSupportActionBar().setNaviBtn(getString(R.string.cc_data_delete), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(BBSPhotoPreviewActivity.this).setTitle(getString(R.string.bbs_pic_preview_delete_title)).setMessage(R.string.bbs_delete_pic)
						.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							// Left empty; the button only closes the dialog.
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Sends the launching intent back unchanged as result data, which
								// lets the caller tell which photo to drop.
								setResult(RESULT_OK, getIntent());
								finish();
							}
						}).create();
				dialog.show();
			}
		});
	}
}
