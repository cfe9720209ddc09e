/*
 * Offers "take photo" and "select from album" in a choice dialog, then carries the picked image
 * through optional crop and confirm activities before it hands the final path to a
 * PhotoCompletedCallback. Results return through this fragment's onActivityResult and chain in
 * order: onChoosePhotoResult, then the crop activity or onCropPhotoResult, then the confirm
 * activity or onConfirmResult, which dismisses and reports success. Row clicks do not dismiss the
 * dialog. The camera's temp file is kept in saved state so the path survives fragment recreation
 * while the camera is open. A callback must be set before any result arrives, because every result
 * path calls it.
 */
package comm.cchong.Common.Dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.Common.SimpleCropImage.ImageCropActivity;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;

import java.io.File;

public class ChoosePhotoDialogFragment extends ChoiceDialogFragment {
	public static String CHOOSE_PHOTO_TAG = "choose_photo_tag";

	/**
	 * 获得该类的一个实例
	 * 
	 * @return ChoosePhotoDialogFragment ChoosePhotoDialogFragment 实例
	 */
	public static ChoosePhotoDialogFragment getNewInstance() {
		return new ChoosePhotoDialogFragment();
	}

	private PhotoCompletedCallback mPhotoCompletedBack;
	private boolean mNeedCrop = false;
	private File mCameraTempFile;
	private boolean mNeedConfirm = true;
	/**
	 * Crop aspect values passed to ImageCropActivity, 3 by 4 unless setNeedCrop(true, x, y)
	 * changes them.
	 */
	private int mScropX = 3;
	private int mScropY = 4;

	/**
	 * Row order fixes the `which` values: the camera row is 0 and the album row is 1.
	 * Dismiss-on-click is turned off so the dialog can wait for its activity results.
	 */
	public ChoosePhotoDialogFragment() {
		setTitle(BloodApp.getAppContext().getString(R.string.upload_photo));
		addButton(R.drawable.myproblem_dialog_icon_camera, BloodApp.getAppContext().getString(R.string.take_photo));
		addButton(R.drawable.myproblem_dialog_icon_album, BloodApp.getAppContext().getString(R.string.select_from_album));
		setOnButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					takePhoto();
					break;
				case 1:
					selectPhoto();
					break;
				}
			}
		});

		setmDismissOnItemClick(false);
	}

	/**
	 * A gallery result is resolved from its data URI. A camera result uses the returned URI when
	 * there is one, and otherwise the temp file that the camera wrote into. An empty path reports
	 * failure. Otherwise the image goes to cropping when needed, or straight on to
	 * onCropPhotoResult.
	 */
	private void onChoosePhotoResult(int requestCode, Intent data) {
		String path = null;
		if (requestCode == RequestCodes.REQCODE_GALLERY) {
			path = BitmapUtils.imageUri2Path(getActivity(), data.getData());
		}
		if (requestCode == RequestCodes.REQCODE_TAKE_PHOTO) {
			if (data != null && data.getData() != null) {
				path = BitmapUtils.imageUri2Path(getActivity(), data.getData());
			} else {
				path = mCameraTempFile.getPath();
			}
		}
		if (TextUtils.isEmpty(path)) {
			mPhotoCompletedBack.onFailed();
		} else {
			if (mNeedCrop) {
				NV.or(this, RequestCodes.REQCODE_CROP_IMAGE, ImageCropActivity.class, "hp1", path, "hp2", true, "hp3", mScropX, "hp4", mScropY, "return-data", true);
			} else {
				onCropPhotoResult(path);
			}
		}
	}

	/**
	 * Success is reported with a null Uri; only the path is passed.
	 */
	private void onConfirmResult(String imagePath) {
		dismiss();
		mPhotoCompletedBack.onSuccess(null, imagePath);
	}

	private void onCropPhotoResult(String path) {
		if (TextUtils.isEmpty(path)) {
			mPhotoCompletedBack.onFailed();
		} else {
			// With confirmation on (the default), ConfirmPhotoActivity gets the path under "j4"
			// and returns it under the same key.
			if (mNeedConfirm) {
				NV.or(this, RequestCodes.REQCODE_CONFIRM_PHOTO, ConfirmPhotoActivity.class, "j4", path);
			} else {
				onConfirmResult(path);
			}
		}
	}

	private void selectPhoto() {
		MarketUtils.choosePhoto(this, RequestCodes.REQCODE_GALLERY);
	}

	private void takePhoto() {
		try {
			// The temp file is created before the camera opens, and its URI is given to the camera
			// as the output target. A failure at either step shows an error toast and starts
			// nothing.
			mCameraTempFile = StorageUtils.getTempImageFile();
			MarketUtils.takePhoto(this, RequestCodes.REQCODE_TAKE_PHOTO, Uri.fromFile(mCameraTempFile));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.take_photo_errer, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the dialog stays open and the callback is
		// not called.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RequestCodes.REQCODE_GALLERY || requestCode == RequestCodes.REQCODE_TAKE_PHOTO) {
				onChoosePhotoResult(requestCode, data);
			}
			if (requestCode == RequestCodes.REQCODE_CROP_IMAGE) {
				// The crop activity returns the cropped file's path under "image-path".
				String path = data.getStringExtra("image-path");
				onCropPhotoResult(path);
			}
			if (requestCode == RequestCodes.REQCODE_CONFIRM_PHOTO) {
				String path = data.getStringExtra("j4");
				onConfirmResult(path);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target that onSaveInstanceState wrote, so a camera result
			// without a data URI can still find its file.
			mCameraTempFile = (File) savedInstanceState.getSerializable("mCameraTempFile");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCameraTempFile", mCameraTempFile);
	}

	/**
	 * 向该类中传入参数表示如果拍摄照片选择照片了，返回结果之后需要切割。
	 * 
	 * @param needCrop
	 *            是否需要切割
	 */
	public void setNeedCrop(boolean needCrop) {
		mNeedCrop = needCrop;
	}

	/**
	 * 向该类中传入参数表示如果拍摄照片选择照片了，返回结果之后需要切割。
	 * 
	 * @param needCrop
	 *            是否需要切割
	 */
	public void setNeedCrop(boolean needCrop, int scropX, int scropY) {
		setNeedCrop(needCrop);
		// Stores the crop aspect values passed on to ImageCropActivity when cropping is enabled.
		mScropX = scropX;
		mScropY = scropY;
	}

	/**
	 * 设置回调方法
	 * 
	 * @param pickImageCompletedBack
	 *            回调接口对象
	 */
	public void setPhotoCompletedCallback(PhotoCompletedCallback pickImageCompletedBack) {
		// Also links the callback back to this fragment, which its onFailed uses to dismiss and
		// show a toast.
		mPhotoCompletedBack = pickImageCompletedBack;
		mPhotoCompletedBack.setFragment(this);
	}

	/**
	 * 本类负责处理的回调类
	 * 
	 */
	public static class PhotoCompletedCallback {
		ChoosePhotoDialogFragment mFragment;
		ImageView mShowImageView;

		public PhotoCompletedCallback() {
		}

		public PhotoCompletedCallback(ImageView showImageView) {
			mShowImageView = showImageView;
		}

		/** 拍照或者选择照片失败了，在这里之后要进行相应的处理！ */
		protected void onFailed() {
			// Nothing happens unless setFragment has linked a fragment.
			if (mFragment != null) {
				mFragment.dismiss();
				Toast.makeText(mFragment.getActivity(), "出错了，照片无效", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 拍照或者选择照片成功了，在这里之后要进行相应的处理！
		 */
		protected void onSuccess(Uri uri, String path) {
			// The bitmap is decoded to the ImageView's current width and height, so a view not yet
			// laid out passes 0 by 0. Without an ImageView, nothing happens.
			if (mShowImageView != null) {
				Bitmap bitmap = BitmapUtils.getThumb(path, mShowImageView.getWidth(), mShowImageView.getHeight());
				if (bitmap == null) // 读取bitmap失败
				{
					onFailed();
				} else {
					onSuccess(uri, path, bitmap);
				}
			}
		}

		protected void onSuccess(Uri uri, String path, Bitmap bitmap) {
			if (mShowImageView != null) {
				// The path is kept as the ImageView's tag so callers can read back which file is
				// shown.
				mShowImageView.setImageBitmap(bitmap);
				mShowImageView.setTag(path);
			}
		}

		public void setFragment(ChoosePhotoDialogFragment fragment) {
			mFragment = fragment;
		}
	}
}
