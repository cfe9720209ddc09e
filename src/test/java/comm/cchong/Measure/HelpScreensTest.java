/*
 * Checks the help actions of the measurement screens. The heart-rate help opens a principle screen
 * with its explanation text, while the breathing-rate and psychology help open a web view whose
 * page is fetched from the StandIn server. After the "lang" preference is set to zh-rCN, the same
 * breathing help starts VideoHelpActivity instead. That activity is built from the intent, and its
 * player is played, paused and resumed with the activity, then closed.
 */
package comm.cchong.Measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpOpensThePrincipleTheVideoOrTheWebPage() throws Exception {
        // Starts the StandIn server so the help URLs below can be fetched.
        StandIn.server();
        // The principle of the camera measurements, from the heart-rate screen.
        Activity hr = UserSteps.tile(R.id.measure_list_heart_rate);
        UserSteps.click(hr, R.id.action_bar_button_navi);
        Activity principle = UserSteps.follow(hr);
        assertTrue(principle instanceof HeartRateBasedActivity);
        assertEquals(principle.getString(R.string.cc_measure_heart_rate_based_info), ((TextView) principle.findViewById(R.id.based_info)).getText().toString());

        // Outside mainland China the help video is a web page...
        Activity breath = UserSteps.tile(R.id.measure_cardiogram);
        // The cardiogram tile opens the breathing-rate screen, and its help button has a different
        // id from the heart-rate one above.
        UserSteps.click(breath, R.id.action_bar_button_img_navi);
        Intent web = shadowOf(breath).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), web.getComponent().getClassName());
        // The web view gets its URL in the "z5" extra; only the path is fetched from the server,
        // so the host in the URL does not matter here.
        assertTrue(web.getStringExtra("z5").endsWith("breathrate_help_en.php"));
        assertTrue(StandIn.get(URI.create(web.getStringExtra("z5")).getPath()).contains("<h2>Help: breathing rate</h2>"));
        Activity xinli = UserSteps.tile(R.id.measure_xinli);
        UserSteps.click(xinli, R.id.action_bar_button_img_navi);
        String xinliHelp = shadowOf(xinli).getNextStartedActivity().getStringExtra("z5");
        assertTrue(StandIn.get(URI.create(xinliHelp).getPath()).contains("<h2>Help: psychology tests</h2>"));

        // ...and in it the video plays in the app's player.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "lang", "zh-rCN");
        UserSteps.click(breath, R.id.action_bar_button_img_navi);
        Intent videoIntent = shadowOf(breath).getNextStartedActivity();
        // Robolectric only records the started intent, so the video activity is built from it by
        // hand to run the player.
        ActivityController<VideoHelpActivity> c = Robolectric.buildActivity(VideoHelpActivity.class, videoIntent).setup();
        VideoHelpActivity video = c.get();
        SuperVideoPlayer player = (SuperVideoPlayer) video.findViewById(R.id.video_player_item);
        UserSteps.click(video, R.id.video_play_btn);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.getSuperVideoView().isPlaying());
        // Pausing the activity stops playback, and resuming restarts it.
        c.pause();
        assertTrue(!player.getSuperVideoView().isPlaying());
        c.resume();
        assertTrue(player.getSuperVideoView().isPlaying());
        // Closing the player brings the play button back.
        ((ViewGroup) player).getChildAt(2).performClick();
        // The third child of the player acts as its close control; closing hides the player and
        // shows the play button again.
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_play_btn).getVisibility());
    }
}
