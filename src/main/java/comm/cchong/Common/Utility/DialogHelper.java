/*
 * Static helpers that build, show and dismiss dialogs and drive the in-app update prompt. The two
 * askForUpdate overloads share one flow, one for an activity host and one for a fragment host.
 * Each asks VersionManager whether a newer version exists. If so, it shows a two-button prompt
 * whose choice either starts a download or defers the update; otherwise, only when showLatest is
 * set, it shows a one-button notice. showDialog and dismissDialog pair up through the fragment
 * tag.
 */
package comm.cchong.Common.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.manager.VersionManager;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

public final class DialogHelper {

    /**
     * The user can cancel the dialog only when a listener is given; with null it is
     * non-cancelable, so the caller must dismiss it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message, final DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setIndeterminate(true);
        if (cancelListener != null) {
            progress.setCancelable(true);
            progress.setOnCancelListener(cancelListener);
        } else {
            progress.setCancelable(false);
        }

        return progress;
    }

    public static void dismissDialog(FragmentActivity activity, String tag) {
        // The cast assumes whatever fragment carries the tag is a DialogFragment; an absent tag
        // does nothing.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            try
            {
                fragment.dismiss();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    public static void askForUpdate(final CCSupportActivity activity, boolean force, boolean showLatest) {
    	if (VersionManager.getInstance(activity.getApplicationContext()).hasNewVersion(force)) {
            final String version = VersionManager.getInstance(activity.getApplicationContext()).getNewVersion();

            AlertDialogFragment dlg = new AlertDialogFragment().setTitle("升级提示")
                    .setMessage("我们推出了" + version + "新版本，进行了多处更新优化，快升级体验吧。")
                    .setButtons("马上升级", "以后再说");
            dlg.setOnButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0 为第一个按钮（马上升级）
                    if (which == 0) {
                        BloodApp.startDownloadUpdate(activity.getApplicationContext());
                    } else {
                        // This overload passes the activity itself to getInstance here, while its
                        // other lookups use the application context.
                        VersionManager.getInstance(activity).updateLater();
                    }
                }
            });
            activity.showDialog(dlg, "");

        } else if (showLatest) {
            AlertDialogFragment dlg = new AlertDialogFragment().setTitle("暂时没有更新").setButtons("确定");
            activity.showDialog(dlg, "");
        }
    }
    
    /**
     * Same flow as the activity overload, shown through the fragment and differing in the title of
     * the no-update notice.
     */
    public static void askForUpdate(final G7Fragment fragment, boolean force, boolean showLatest) {
        if (VersionManager.getInstance(fragment.getAppContext()).hasNewVersion(force)) {
            final String version = VersionManager.getInstance(fragment.getAppContext()).getNewVersion();

            AlertDialogFragment dlg = new AlertDialogFragment().setTitle("升级提示")
                    .setMessage("我们推出了" + version + "新版本，进行了多处更新优化，快升级体验吧。")
                    .setButtons("马上升级", "以后再说");

            dlg.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0 为第一个按钮（马上升级）
                    if (which == 0) {
                        BloodApp.startDownloadUpdate(fragment.getAppContext());
                    } else {
                        VersionManager.getInstance(fragment.getAppContext()).updateLater();
                    }
                }
            });
            fragment.showDialog(dlg, "");
        } else if (showLatest) {
            AlertDialogFragment dlg = new AlertDialogFragment().setTitle("当前已是最新版")
                    .setButtons("确定");
            fragment.showDialog(dlg, "");
        }
    }
    
    /**
     * Delegates unchanged to createProgressDialog.
     */
    public static ProgressDialog createProgressDialogV40(Context context, String msg, DialogInterface.OnCancelListener onCancelListener) {
        return createProgressDialog(context, msg, onCancelListener);
    }

    public static void showDialog(FragmentActivity activity, DialogFragment fragment, String tag) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(fragment, tag);
        // commitAllowingStateLoss lets the add go through after the activity has saved state, at
        // the cost that the dialog may not be restored if the activity is recreated.
        ft.commitAllowingStateLoss();
    }
}
