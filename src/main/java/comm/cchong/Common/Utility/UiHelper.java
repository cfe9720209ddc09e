/*
 * Static UI helpers for the soft keyboard, status-bar notifications, view snapshots and bitmap
 * layout. The snapshot path runs from shotBitmap through the takeScreenShot overloads down to the
 * three-argument form. That form reads the view's drawing cache, crops off the status bar when
 * given an activity, and halves oversized results. shotBitmap then hands the bitmap to
 * StorageUtils.savePic and returns its string. adjustHeight defers its work to the first layout
 * pass and reports the scale through HeightAdjustListener.
 */
package comm.cchong.Common.Utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import comm.cchong.BloodAssistantPro.R;

import java.util.Locale;

public class UiHelper {

    public static void hideSoftInput(Activity context) {
        View view = context.getCurrentFocus();
        // Does nothing when no view has focus or the focused view has no window token, since
        // hideSoftInputFromWindow needs one.
        if (view != null) {
            IBinder binder = view.getWindowToken();
            if (binder != null) {
                ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示通知
     */
    public static void displayNotification(Context context, int notice_id, Intent intent, String title, String content) {

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call with an equal Intent updates
        // the extras of this PendingIntent instead of creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);// 铃声、振动、呼吸灯
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());// 通知产生的时间，会在通知信息里显示
        if (!TextUtils.isEmpty(content)) {
            // The ticker reads "title: content", for example "Alert: Time to measure"; with null
            // or empty content it is just the title.
            builder.setTicker(String.format(Locale.CHINA, "%s: %s", title, content));
        }
        else {
            // 在状态栏提示
            builder.setTicker(title);
        }
        
        builder.setContentTitle(title).setContentText(content).setContentIntent(contentIntent);;

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notice_id replaces the notification shown under that id.
        nm.notify(notice_id, builder.build());
    }

    public static void displayNewNotification(Context context, int notice_id, Intent intent, String title, String content) {

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notification)// 设置顶部图标
                .setContentTitle(title)// 设置内容的标题
                .setContentText(content)// 设置内容
                .setAutoCancel(true) // 打开程序后图标消失
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)// 铃声、振动、呼吸灯
                .setWhen(System.currentTimeMillis()); // 通知产生的时间，会在通知信息里显示
                
        if (!TextUtils.isEmpty(content)) {
            builder.setTicker(String.format(Locale.CHINA, "%s: %s", title, content));
        }
        else {
            // 在状态栏提示
            builder.setTicker(title);
        }
        
        //设置点击事件
        builder.setContentIntent(contentIntent);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notice_id, builder.build());
    }

    public static void showSoftKeyBoard(Context c, View v) {
        // The view takes focus first because the input method is shown for the focused view.
        v.requestFocus();
        ((InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String shotBitmap(Activity activity) {
        return StorageUtils.savePic(takeScreenShot(activity));
    }

    /**
     * 获取指定Activity的屏幕快照
     */
    public static Bitmap takeScreenShot(Activity activity) {
        // View是你需要截图的View
        View view = activity.getWindow().getDecorView();

        return takeScreenShot(activity, view);
    }

    public static Bitmap takeScreenShot(Activity activity, View view) {
        // With the 200000 limit, a 480x400 view (192000) keeps full size while a 720x1280 view is
        // halved; the test is strictly greater.
        return takeScreenShot(activity, view, 200000);
    }

    // 获取View的图片
    public static Bitmap takeScreenShot(Activity activity, View view, int pixel_max) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (activity != null) {
            // 获取状态栏高度
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is taken as the status bar height, and that
            // many rows are cut from the top.
            int statusBarHeight = frame.top;

            // 获取屏幕长和高
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();
            // 去掉状态栏
            int cutHeight = height - statusBarHeight;
            try {
                // If the crop region exceeds the cached bitmap, createBitmap throws and the
                // uncropped bitmap is kept.
                bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, cutHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 像素过多时缩小一半
        int vw = view.getWidth();
        int vh = view.getHeight();
        // The limit is tested against view size, not bitmap size, and the bitmap is halved in each
        // dimension, so a 1000x1000 view cropped to 1000x950 gives 500x475.
        if (vw * vh > pixel_max) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
        }
        return bitmap;
    }
    
    public static Bitmap takeScreenShotWithoutCrop(View view, int pixel_max) {
    	// A null activity skips the status-bar crop, leaving only the size check.
    	return takeScreenShot(null, view, pixel_max);
    }

    // 按背景图的宽高比调整View的高度
    public static void adjustHeight(View imageView, final HeightAdjustListener listener) {
        final ViewTreeObserver treeObserver = imageView.getViewTreeObserver();
        final Drawable background = imageView.getBackground();

        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes itself first so the resize runs once; the observer is fetched again
                // because the one captured earlier may no longer be alive.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // For a view 720 wide and a 360x200 background, ratio is 2.0 and the new height is
                // 400; the background must be non-null and have an intrinsic size.
                float ratio = (float) imageView.getWidth() / background.getIntrinsicWidth();
                int newHeight = (int) (background.getIntrinsicHeight() * ratio);

                imageView.getLayoutParams().height = newHeight;
                // Setting the layout params again is what requests a new layout with the new
                // height.
                imageView.setLayoutParams(imageView.getLayoutParams());

                listener.onAdjust(ratio);
            }

        });
    }

    public static interface HeightAdjustListener
    {
        public void onAdjust(float ratio);
    }

    /**
     * Stacks bmp1 above bmp2 in a new ARGB_8888 bitmap as wide as the wider one and as tall as
     * both together; uncovered pixels stay transparent.
     */
    public static Bitmap spliceImages(Bitmap bmp1, Bitmap bmp2) {
        int w = bmp1.getWidth() > bmp2.getWidth() ? bmp1.getWidth() : bmp2.getWidth();
        // The narrower bitmap is centred by half of the width difference.
        int widthDiff = bmp1.getWidth() - bmp2.getWidth();
        Bitmap bm = Bitmap.createBitmap(w, bmp1.getHeight() + bmp2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bm);
        // For widths 100 and 60, widthDiff is 40, so bmp1 sits at x 0 and bmp2 at x 20; with the
        // widths swapped, bmp1 goes to 20 and bmp2 to 0.
        cv.drawBitmap(bmp1, widthDiff > 0 ? 0 : -widthDiff / 2, 0, null);
        cv.drawBitmap(bmp2, widthDiff >= 0 ? widthDiff / 2 : 0, bmp1.getHeight(), null);
        return bm;
    }

}
