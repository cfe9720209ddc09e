/*
 * Decodes the image, possibly sampled down, shows it fitted in the crop view and lays one crop
 * highlight over it. Confirm cuts the highlight's crop rectangle from the decoded bitmap, not from
 * the file, writes that part to a new temp JPEG and finishes. mSaving lets only the first tap
 * save.
 */
package comm.cchong.Common.SimpleCropImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at "hp1" with a frame of aspect "hp3":"hp4" (free when either is 0) that the
 * user moves and resizes; Confirm saves the cropped part as a JPEG and returns its path in
 * "image-path".
 */
@ContentView(id = R.layout.activity_image_crop)
public class ImageCropActivity extends CCSupportActivity {
	/**
	 * Passed to decodeFile as both limits. decodeFile raises each limit to the screen size where
	 * that is larger, then doubles the sample while half the size still reaches a limit: a
	 * 4000x3000 photo on a 1080x1920 screen decodes at sample 2, as 2000x1500.
	 */
	private static final int MAX_SIZE = 1024;

	@ViewBinding(id = R.id.crop_image)
	CropImageView mImageView;

	@IntentArgs(key = "hp1")
	String mImagePath;

	@IntentArgs(key = "hp3")
	int mAspectX;

	@IntentArgs(key = "hp4")
	int mAspectY;

	boolean mSaving;
	boolean mWaitingToPick;
	CropHighlight mCrop;
	private Bitmap mBitmap;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// Without a bitmap the activity finishes with no result set, which the caller receives as
		// RESULT_CANCELED.
		mBitmap = BitmapUtils.decodeFile(mImagePath, MAX_SIZE, MAX_SIZE);
		if (mBitmap == null) {
			finish();
			return;
		}
		mImageView.setImageBitmapResetBase(mBitmap);
		addCropFrame();
		getCCSupportActionBar().setNaviBtn(getString(R.string.confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
	}

	/**
	 * A frame of four fifths of the image's shorter side, centred, of the asked aspect.
	 */
	private void addCropFrame() {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// For the 2000x1500 bitmap with aspect 3:4, the shorter side gives 1200. As 3 < 4 the
		// width becomes 1200*3/4 = 900, so the frame is 900x1200 at (550, 150).
		int cropWidth = Math.min(width, height) * 4 / 5;
		int cropHeight = cropWidth;
		if (mAspectX != 0 && mAspectY != 0) {
			if (mAspectX > mAspectY) {
				cropHeight = cropWidth * mAspectY / mAspectX;
			} else {
				cropWidth = cropHeight * mAspectX / mAspectY;
			}
		}
		int x = (width - cropWidth) / 2;
		int y = (height - cropHeight) / 2;
		CropHighlight hl = new CropHighlight(mImageView);
		Matrix matrix = mImageView.getImageMatrix();
		hl.setup(matrix, new Rect(0, 0, width, height), new RectF(x, y, x + cropWidth, y + cropHeight),
				mAspectX != 0 && mAspectY != 0);
		hl.setFocused(true);
		mImageView.addHighlight(hl);
		mCrop = hl;
	}

	private void onSaveClicked() {
		if (mCrop == null || mSaving) {
			return;
		}
		mSaving = true;
		Rect r = mCrop.getCropRect();
		try {
			// A rectangle outside the bitmap makes createBitmap throw, and the catch then reports
			// RESULT_CANCELED.
			Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
			File file = StorageUtils.getTempImageFile();
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(Activity.RESULT_OK, new Intent().putExtra("image-path", file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}
}
