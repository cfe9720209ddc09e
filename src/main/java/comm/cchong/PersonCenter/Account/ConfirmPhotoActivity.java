/*
 * Shows a photo for the user to confirm and returns it to the caller. The path comes from the j4
 * extra or, if that is missing, from the intent's data URI; with neither, the screen shows an
 * error toast and finishes. Otherwise it shows a thumbnail bounded at 1280 by 1280 and makes it
 * zoomable, and confirming returns RESULT_OK with the incoming intent.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import uk.co.senab.photoview.PhotoViewAttacher;

@URLRegister(url = "cchong://problem/confirm_photo")
public class ConfirmPhotoActivity extends CCSupportActivity {

	@ViewBinding(id = R.id.photo)
	private ImageView mPhoto;

	@IntentArgs(key = "j4")
	private String mPhotoPath;

	private PhotoViewAttacher mPhotoViewAttacher;

	@ClickResponder(idStr = "confirm")
	protected void onConfirmBtnClicked(View v) {
		// Returning the incoming intent gives the caller back the path or URI it supplied.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_photo);
		// The layout is set here by hand, so view and click binding must come after setContentView
		// for the photo view and confirm button to be found.
		ViewBinder.bindView(this, this);
		ClickUtils.bindActivityClicks(this, this);

		getCCSupportActionBar().showBackBtn(true);
		setTitle(getString(R.string.confirm_photo));

		// 如果没有图片路径，则从 Intent 中获取
		if (mPhotoPath == null) {
			mPhotoPath = BitmapUtils.imageUri2Path(this, getIntent().getData());
		}

		// 如果还没有，则直接反馈错误
		if (TextUtils.isEmpty(mPhotoPath)) {
			showToast(getString(R.string.bbs_start_post_pic_upload_error));
			finish();
		} else {
			// Loads a reduced bitmap bounded by 1280 by 1280 instead of the full-size image.
			Bitmap thumb = BitmapUtils.getThumb(mPhotoPath, 1280, 1280);
			mPhoto.setImageBitmap(thumb);
		}
		mPhotoViewAttacher = new PhotoViewAttacher(mPhoto);
		// CENTER_INSIDE keeps the whole photo visible, shrinking it to fit the view but never
		// enlarging it.
		mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

	}
}
