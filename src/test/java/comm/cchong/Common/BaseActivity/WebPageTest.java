package comm.cchong.Common.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Common.cache.WebImageTest;
import comm.cchong.testutil.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    @Before
    public void setUp() {
        StandIn.server();
    }

    @Test
    public void webPageLoadsTheUrlUnderItsTitleWithShare() {
        String url = "http://www.app-portal.example/help.htm";
        // As the settings screen's help entry and the measurement help buttons start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity40.class)
                .putExtra("z5", url).putExtra("z6", "Help").putExtra("z666", true);
        CommonWebViewActivity40 activity = Robolectric.buildActivity(CommonWebViewActivity40.class, intent).setup().get();

        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals("Help", ((android.widget.TextView) activity.getCCSupportActionBar().getView().findViewById(R.id.action_bar_textview_title)).getText().toString());
        View share = activity.getCCSupportActionBar().getNaviButton();
        assertEquals(View.VISIBLE, share.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getLoadingFragment().isVisible());

        shadow.getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getLoadingFragment().isHidden());

        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean shareSheet = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            shareSheet |= f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing();
        }
        assertTrue(shareSheet);
        // No page history: back leaves the screen.
        activity.getCCSupportActionBar().mBackBtn.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoViewerShowsTheImageFromItsUrl() {
        String url = "http://www.sample-health.example/media/seed_news.png";
        // As a page's picture opens the viewer: the page has shown it first. The viewer starts two
        // loads of its URL at once; with no file yet, one may decode the file while the other
        // writes it, which Robolectric's decoder sizes 100x100.
        WebImageView onPage = new WebImageView(Robolectric.buildActivity(Activity.class).setup().get());
        onPage.setImageURL(url, onPage.getContext());
        StandIn.waitFor(() -> WebImageTest.shown(onPage));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoActivity.class).putExtra("j5", url);
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image_view);
        StandIn.waitFor(() -> WebImageTest.shown(image));
        // At its own size (16x16 on the server), not at the empty view's 1x1 measure.
        assertEquals(16, ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
