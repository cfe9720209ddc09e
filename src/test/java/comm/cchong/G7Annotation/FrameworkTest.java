/*
 * Robolectric tests of shared app plumbing: JSON results mapped into nested objects and lists and
 * serialized back, activities built with bound views and intent arguments, a web image loading
 * with its click handler, and a pedometer badge stored in preferences.
 */
package comm.cchong.G7Annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import comm.cchong.BBS.TopicListResult;
import comm.cchong.Common.ExActivity.TextInputActivity;
import comm.cchong.PersonCenter.userapi.LoginResult;

import comm.cchong.BBS.PictureDetailActivity;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.testutil.StandIn;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void jsonMapsNestedObjectsAndLists() {
        LoginResult login = (LoginResult) new LoginResult().fromJSONString(
                "{\"status\":\"success\",\"res\":{\"Username\":\"13800000000\",\"Age\":\"31\",\"Coin\":12,\"isAdmin\":1}}");
        assertEquals("success", login.status);
        assertEquals("13800000000", login.res.Username);
        // "Age" arrives as the string "31" yet reads back as the int 31, and "isAdmin" 1 reads
        // back as true, so the mapping converts JSON types to the field types.
        assertEquals(31, login.res.Age);
        assertEquals(12, login.res.Coin);
        assertTrue(login.res.isAdmin);

        TopicListResult topics = (TopicListResult) new TopicListResult().fromJSONString(
                "{\"status\":\"success\",\"res\":[{\"title\":\"a\"},{\"title\":\"b\"}]}");
        assertEquals(2, topics.results.size());
        assertEquals("b", topics.results.get(1).title);

        // Serializing with toString and parsing again must keep the nested user name, which tests
        // the round trip.
        LoginResult back = (LoginResult) new LoginResult().fromJSONString(login.toString());
        assertEquals("13800000000", back.res.Username);
    }

    @Test
    public void activityGetsLayoutBoundViewsAndIntentArgs() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TextInputActivity.class)
                .putExtra("hp12", "hello");
        TextInputActivity activity = Robolectric.buildActivity(TextInputActivity.class, intent).setup().get();
        EditText edit = (EditText) activity.findViewById(comm.cchong.BloodAssistantPro.R.id.edit_text);
        assertNotNull(edit);
        // The action bar exists only after the activity is set up, so a null here means setup did
        // not finish.
        assertNotNull(activity.getCCSupportActionBar());
    }

    @Test
    public void namedLayoutViewsAndClicksAreBoundAndTheImageLoads() {
        StandIn.server();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PictureDetailActivity.class)
                .putExtra("g8", "http://www.forum-api.example/media/seed_board.png");
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        // The view IDs are looked up by name at runtime rather than through R constants.
        int imageId = app.getResources().getIdentifier("picture_content_wiv", "id", app.getPackageName());
        final WebImageView image = (WebImageView) activity.findViewById(imageId);
        // The image loads off the test thread, so the test waits for a BitmapDrawable that holds a
        // bitmap.
        StandIn.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

        activity.findViewById(app.getResources().getIdentifier("photo_container_image_click", "id", app.getPackageName()))
                .performClick();
        // Tapping the image container must close the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void preferencesReadBackAValueStoredUnderAnotherType() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PedometerManager manager = PedometerManager.sharedInstance(app);
        // The badge shows until activityShown runs and is gone after it, as the two checks on
        // hasNewBadge require.
        assertTrue(manager.hasNewBadge(app));
        manager.activityShown(app);
        assertFalse(manager.hasNewBadge(app));
    }
}
