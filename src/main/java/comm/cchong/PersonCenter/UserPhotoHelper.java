/*
 * Handles changing the profile photo. onPhotoClicked sends users without a username to login, and
 * otherwise opens a photo chooser with cropping on. The chosen file is scaled to 200 by 200 and a
 * progress dialog is shown, then UploadPhotoFile uploads it on a background thread. After a
 * successful upload, modifyPhoto sends the file name to the server and, on success, updates the
 * image view and cached user. Every step shares the static mContext, mImgView and mUploadFilePath
 * set by onPhotoClicked, so each click replaces the activity and view used before.
 */
package comm.cchong.PersonCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.Common.Utility.CharacterUtil;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Utils.ReflectUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.userapi.ModifyPhotoRequest;
import comm.cchong.net.HttpAdapter;
import comm.cchong.net.UserInfo;

public class UserPhotoHelper {
	
	protected final static String PROGRESS_DIALOG_TAG = "progress_dialog";
	public final static String CHOOSE_PHOTO_DIALOG_TAG = "choos_photo_dialog";
	/**
	 * Path of the scaled image waiting to be uploaded; it is cleared on each photo click and set
	 * by uploadAndModifyPhoto.
	 */
	public static String mUploadFilePath = "";
	
	/**
	 * Activity and view from the latest onPhotoClicked; every other method returns early while
	 * mContext is null.
	 */
	public static FragmentActivity mContext = null;
	public static WebImageView mImgView = null;
	
	public static void UploadPhotoFile(){
		try {
			if(mContext == null){
				return;
			}
			// The upload runs on a new thread that prepares its own Looper, so the Toast and the
			// request code called from it can run there, and Looper.loop keeps that thread
			// handling messages afterwards.
			new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					String s = new HttpAdapter(mContext).uploadFile(mUploadFilePath, "http://www.health-site.example/api/upload.php", "");
					dismissDialog(PROGRESS_DIALOG_TAG);
					// A null response, or any response text containing "error", counts as a failed
					// upload.
					if (s == null || s.contains("error")) {
						Toast.makeText(mContext, mContext.getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
					} else {
						// the uploaded file name is the last path segment
						String[] split = mUploadFilePath.split("/");
				        // For example, "/a/b/p.jpg" gives the server file name "p.jpg".
				        if (split.length >= 1) {
				        	modifyPhoto(split[split.length -1]);
				        }
					}
					Looper.loop();
				};
			}.start();
		} catch (Exception e) {
		}
	}
	
	public static void onPhotoClicked(FragmentActivity context, WebImageView imgView) {
		// The path is reset so that a scaled file from an earlier attempt cannot be uploaded by
		// this one.
		mUploadFilePath = "";
		mContext = context;
		mImgView = imgView;
		try {
			if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
				Intent intent = new Intent(mContext, CChongLoginActivity40.class);
				intent.putExtra("j8", false);
				mContext.startActivity(intent);
			} else {
				ChoosePhotoDialogFragment df = ChoosePhotoDialogFragment.getNewInstance();
				df.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback() {
					@Override
					protected void onSuccess(Uri uri, String destPath) {
						uploadAndModifyPhoto(destPath);
					}
				});
				df.setNeedCrop(true, 100, 100);
				showDialog(df, CHOOSE_PHOTO_DIALOG_TAG);
			}
		} catch (Exception e) {
		}
	}
	
	public static void showDialog(DialogFragment dialog, String tag) {
        try {
			if(mContext == null){
				return;
			}
			FragmentManager supportFragmentManager = mContext.getSupportFragmentManager();
        	// Sets the fragment's private mDismissed and mShownByMe flags by reflection, as
        	// DialogFragment.show does, then adds it with commitAllowingStateLoss so it can still
        	// be shown after the activity's state is saved.
        	ReflectUtils.setFieldValue(dialog, "mDismissed", Boolean.valueOf(false));
            ReflectUtils.setFieldValue(dialog, "mShownByMe", Boolean.valueOf(true));
            FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
            beginTransaction.add(dialog, tag);
            beginTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
	}
	
	public static void dismissDialog(String tag) {
		if(mContext == null){
			return;
		}
		try {
	        // A tag with no fragment is ignored, and an IllegalStateException from dismiss is
	        // printed.
	        DialogFragment dialog = (DialogFragment) mContext.getSupportFragmentManager().findFragmentByTag(tag);
	        if (dialog != null) {
	            try {
	                dialog.dismiss();
	            } catch (IllegalStateException ex) {
	                ex.printStackTrace();
	            }
	        }
		} catch (Exception e) {
		}
    }
	
	private static void uploadAndModifyPhoto(String destPath) {
		if(mContext == null){
			return;
		}
		try {
			// An empty path returned by the scaling step skips both the progress dialog and the
			// upload.
			String path = BitmapUtils.scaleImageTo(destPath, 200, 200);
			if (!CharacterUtil.isEmpty(path)) {
				mUploadFilePath = path;
				
				// 弹出进度条
				ProgressDialogFragment progressDialog = new ProgressDialogFragment();
				progressDialog.setTitle(mContext.getString(R.string.uploading_hint));
				// The upload thread dismisses this dialog by its tag once the server responds.
				showDialog(progressDialog, PROGRESS_DIALOG_TAG);
				UploadPhotoFile();
			}
		} catch (Exception e) {
		}
	}
	
	private static void modifyPhoto(final String fileName) {
		if(mContext == null){
			return;
		}
		try {
			ToastErrorListener tel = new ToastErrorListener(mContext) {
				@Override
	            public void operationExecutedSuccess(BaseHttpRequest dataLoader, BaseHttpRequest.Result result) {
	                // The cached user's Photo changes only while an image view is still held; the
	                // view loads the fixed photo URL prefix followed by the file name.
	                if(mImgView != null) {
	                	mImgView.setImageURL("http://photos.health-site.example/photo_" + fileName, mContext);
	                	UserInfo user = BloodApp.getInstance().getCCUser();
		                user.Photo = fileName;
		                BloodApp.getInstance().setCCUser(user);
	                }
	            }
	        };
	        
	        UserInfo user = BloodApp.getInstance().getCCUser();
	        ModifyPhotoRequest request = new ModifyPhotoRequest(user.Username, user.Password, fileName, tel);
	        // The request is sent only when mContext is a CCSupportNetworkActivity, through its
	        // scheduler with the modifying-photo message.
	        if(mContext instanceof CCSupportNetworkActivity){
	        	((CCSupportNetworkActivity)mContext).getScheduler().sendBlockOperation(mContext, request, mContext.getString(R.string.mytask_modifying_photo));
	        }else if (mContext instanceof CCSupportNetworkActivity){
	        	((CCSupportNetworkActivity)mContext).getScheduler().sendBlockOperation(mContext, request, mContext.getString(R.string.mytask_modifying_photo));
	        }
		} catch (Exception e) {
		}
	}
}
