/*
 * Checks that WebImageView fetches an image from the server, writes it to the local cache file,
 * and that a second view for the same URL shows it at once. shown is also used by other tests.
 */
package comm.cchong.Common.cache;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import comm.cchong.BloodAssistant.network.ServerConfig;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebImageTest {

    /**
     * True only when the drawable is a BitmapDrawable holding a bitmap; any other drawable, or
     * none, counts as not shown.
     */
    public static boolean shown(android.widget.ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void webImageViewLoadsFromTheServerAndTheNextViewGetsItFromTheCache() {
        StandIn.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://www.sample-health.example/media/seed_board.png";
        WebImageView first = new WebImageView(activity);
        first.setImageURL(url, activity);
        StandIn.waitFor(() -> shown(first));
        // The cache file is named by ServerConfig.getLocalMediaFileName(url) and must be
        // non-empty.
        assertTrue(StorageUtils.getImageFile(ServerConfig.getLocalMediaFileName(url)).length() > 0);

        // No looper turn: the image comes from the cache at once.
        WebImageView second = new WebImageView(activity);
        second.setImageURL(url, activity);
        // Checked with no wait, so the second view must set the bitmap within setImageURL.
        assertTrue(shown(second));
    }
}
