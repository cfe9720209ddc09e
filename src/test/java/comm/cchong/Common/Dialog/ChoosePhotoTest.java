/*
 * Walks the photo dialog's camera path on a plain FragmentActivity host: camera intent, crop
 * screen, confirm screen, and then the completion callback with the final file path. Each screen
 * the dialog starts for a result is read from the host's shadow, run as its own activity through
 * finish, and its result handed back with receiveResult. Robolectric does not carry results
 * between activities, so every step depends on that handoff in order.
 */
package comm.cchong.Common.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import comm.cchong.Common.SimpleCropImage.ImageCropActivity;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoosePhotoTest {

    /** Runs the started screen with its intent, taps its confirm control, returns its result intent. */
    private static Intent finish(ActivityController<? extends Activity> c, int confirmId) {
        // setup runs the screen through create, start and resume, so its views exist before the
        // click.
        Activity a = c.setup().get();
        a.findViewById(confirmId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked here, so a screen that refuses its confirm control fails at that step rather
        // than later in the chain.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void cameraPhotoIsCroppedToTheAskedAspectAndConfirmed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous callback store the path it receives.
        final String[] done = new String[1];
        ChoosePhotoDialogFragment dialog = ChoosePhotoDialogFragment.getNewInstance();
        dialog.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback() {
            @Override
            protected void onSuccess(Uri uri, String path) {
                done[0] = path;
            }
        });
        // Asks for a 1:1 crop; the cropped file is checked at 160x160, so these values set the
        // shape, not the pixel size.
        dialog.setNeedCrop(true, 100, 100); // as the avatar change asks
        dialog.show(host.getSupportFragmentManager(), "choose");
        shadowOf(Looper.getMainLooper()).idle();

        // findViewWithTag(0) boxes 0 to an Integer and finds the option with that tag, which
        // starts the camera.
        dialog.getDialog().getWindow().getDecorView().findViewWithTag(0).performClick();
        ShadowActivity shadowHost = shadowOf(host);
        Intent camera = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes a 300x200 picture where it was asked to, and returns no data.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The dialog must have given a file Uri under EXTRA_OUTPUT, because its path is opened as
        // a local file.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null data intent leaves the dialog to read the picture from the file it named.
        shadowHost.receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen confirms through the navi button on its action bar.
        Intent cropped = finish(Robolectric.buildActivity(ImageCropActivity.class, crop),
                comm.cchong.BloodAssistantPro.R.id.action_bar_button_navi);
        shadowHost.receiveResult(crop, Activity.RESULT_OK, cropped);
        // The 300x200 picture comes back as a 160x160 square at the path under "image-path".
        Bitmap square = BitmapFactory.decodeFile(cropped.getStringExtra("image-path"));
        assertEquals(160, square.getWidth());
        assertEquals(160, square.getHeight());

        Intent confirm = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(ConfirmPhotoActivity.class.getName(), confirm.getComponent().getClassName());
        Intent confirmed = finish(Robolectric.buildActivity(ConfirmPhotoActivity.class, confirm),
                comm.cchong.BloodAssistantPro.R.id.confirm);
        shadowHost.receiveResult(confirm, Activity.RESULT_OK, confirmed);
        assertNotNull(done[0]);
        // The callback receives the cropped file's path, not the camera's original file.
        assertEquals(cropped.getStringExtra("image-path"), done[0]);
    }
}
