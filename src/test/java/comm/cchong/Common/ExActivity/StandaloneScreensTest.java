/*
 * Starts three screens directly from intents with their extras and checks each one: the campaign
 * page's title, image, zoom and start button; the text input screen, which returns edited text and
 * stays open on empty text; and the fragment host, which builds the fragment class named in its
 * extras and hands the other extras on as that fragment's arguments.
 */
package comm.cchong.Common.ExActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import comm.cchong.BBS.Video.VideoListFragment;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.ViewPhotoActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.Common.cache.WebImageTest;
import comm.cchong.MainPage.HuodongActivity;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The campaign page, the text input screen and the fragment host: nothing in the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

    @Test
    public void campaignTextInputAndFragmentHostWorkWhenStartedDirectly() {
        // Called before the campaign image and the video list send their requests.
        StandIn.server();
        String image = "http://www.sample-health.example/media/seed_news.png";
        HuodongActivity campaign = Robolectric.buildActivity(HuodongActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuodongActivity.class)
                        .putExtra("huodong_imgURL", image).putExtra("huodong_title", "Walk week")).setup().get();
        assertEquals("Walk week", campaign.getTitle().toString());
        WebImageView picture = (WebImageView) campaign.findViewById(R.id.image);
        // The picture is clicked only after its bitmap has shown.
        StandIn.waitFor(() -> WebImageTest.shown(picture));
        picture.performClick();
        // The zoom opens ViewPhotoActivity with the same image URL under j5.
        Intent zoom = shadowOf(campaign).getNextStartedActivity();
        assertEquals(ViewPhotoActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(image, zoom.getStringExtra("j5"));
        campaign.findViewById(R.id.startBtn).performClick();
        // The start button closes the page.
        assertTrue(campaign.isFinishing());

        TextInputActivity input = Robolectric.buildActivity(TextInputActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextInputActivity.class).putExtra("hp12", "hello")).setup().get();
        EditText edit = (EditText) input.findViewById(R.id.edit_text);
        assertEquals("hello", edit.getText().toString());
        edit.setText("");
        // With empty text, the navi button leaves the screen open and sets no result.
        input.findViewById(R.id.action_bar_button_navi).performClick();
        assertFalse(input.isFinishing());
        edit.setText("hello again");
        input.findViewById(R.id.action_bar_button_navi).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The edited text comes back under the same key it was passed in with.
        assertEquals("hello again", shadowOf(input).getResultIntent().getStringExtra("hp12"));

        // hp13 carries the fragment's Class object, which is Serializable, and video_tag is
        // expected to reach the fragment's arguments.
        FragmentWraperActivity2 host = Robolectric.buildActivity(FragmentWraperActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentWraperActivity2.class)
                        .putExtra("hp13", VideoListFragment.class).putExtra("video_tag", "walk")).setup().get();
        // The host adds the fragment under its own class name as the tag.
        VideoListFragment videos = (VideoListFragment) host.getSupportFragmentManager()
                .findFragmentByTag(FragmentWraperActivity2.class.getName());
        assertEquals("walk", videos.getArguments().getString("video_tag"));
        ListView list = (ListView) videos.getView().findViewById(R.id.refreshable_listview_listview);
        // The adapter counts header and footer rows too; with one of each, a count of 3 or more
        // means at least one video row has loaded.
        StandIn.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
    }
}
