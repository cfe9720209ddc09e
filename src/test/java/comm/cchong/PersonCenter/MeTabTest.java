/*
 * Drives the me tab through the Me helper and checks both the screen and the server. The first two
 * tests register a fresh phone account and then change server state with direct GETs through
 * Me.server, either as a second account or to read back what the app stored. They then resume the
 * tab and check the counters and entries it shows. The profile test saves name, sex, age, height,
 * weight and avatar, signs out and in again, and expects every value back. The last test only
 * needs a language preference set before the tab is built.
 */
package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.SimpleCropImage.ImageCropActivity;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** S15 the me tab, S16 editing one's own profile, S33 the follow-the-account dialog. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Base of the do_userpage.php and do_msg.php calls; each use appends the script name and its
     * query.
     */
    private static final String SITE = "http://www.health-site.example/api/";

    @Test
    public void meTabShowsTheServersCountersAndOpensItsEntries() {
        Me me = Me.open();
        assertEquals(View.VISIBLE, me.tab().findViewById(R.id.user_center_linear_layout_logout).getVisibility());
        String phone = Me.newPhone();
        // A second account that follows and messages the first one, so its counters change on the
        // server side.
        String fan = Me.newPhone();
        me.register(phone, "secret1");
        // Registered with a plain GET to another host rather than through the app, so the app's
        // current user stays the first phone.
        Me.server("http://www.app-service.example/api/do_v2.php?Action=userRegister&username=" + fan + "&password=fan123");
        // username is the acting account and user_id the target: one addNotice from fan onto phone
        // is expected to turn phone's fun_num into "1" while its notice_num and post_num stay "0".
        Me.server(SITE + "do_userpage.php?Action=addNotice&username=" + fan + "&user_id=" + phone);
        Me.server(SITE + "do_msg.php?Action=createChatMsg&from=" + fan + "&target=" + phone + "&content=hi");

        me.back();
        // Polled rather than asserted once, because the counter text may still be its earlier
        // value right after the resume.
        StandIn.waitFor(() -> "1".equals(me.tabText(R.id.fun_num).getText().toString()));
        assertEquals("0", me.tabText(R.id.notice_num).getText().toString());
        assertEquals("0", me.tabText(R.id.post_num).getText().toString());
        assertEquals(View.VISIBLE, me.tab().findViewById(R.id.msg_status).getVisibility());
        assertEquals(View.GONE, me.tab().findViewById(R.id.user_center_linear_layout_logout).getVisibility());

        me.tab().findViewById(R.id.ly_fun).performClick();
        // getNextStartedActivity takes the intent off the queue, so each click below is read right
        // after it and the next read never sees an older intent.
        Intent fans = shadowOf(me.main.get()).getNextStartedActivity();
        assertEquals(UserPageNoticeListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("fun", fans.getStringExtra("type"));
        assertEquals(phone, fans.getStringExtra("user_id"));
        me.tab().findViewById(R.id.user_center_msg).performClick();
        assertEquals(UserMsgActivity.class.getName(),
                shadowOf(me.main.get()).getNextStartedActivity().getComponent().getClassName());
        me.tab().findViewById(R.id.title_setting).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(me.main.get()).getNextStartedActivity().getComponent().getClassName());
        me.tab().findViewById(R.id.user_center_text_view_qq).performClick();
        // The z5 extra carries a URL; fetching it directly and finding the heading shows the row
        // links to the server's video page.
        assertTrue(Me.server(shadowOf(me.main.get()).getNextStartedActivity().getStringExtra("z5")).contains("<h2>Health videos</h2>"));
    }

    @Test
    public void profileEditsReachTheServerAndComeBack() throws IOException {
        Me me = Me.open();
        String phone = Me.newPhone();
        me.register(phone, "secret1");
        // Me.click builds the started activity, so the profile screen's own views and dialogs can
        // be used directly.
        AddDetailInfoActivity profile = me.click(R.id.usercenter_detail_info_edit);

        profile.findViewById(R.id.mytask_tv_set_name).performClick();
        StandIn.waitFor(() -> true);
        DialogFragment name = Me.dialog(profile, "set_name");
        Me.type(name.getDialog().findViewById(R.id.modifyname_et), "Anna");
        name.getDialog().findViewById(R.id.modifyname_btn_save).performClick();
        // Waits on the app's current user record, which is what the name dialog's save updates.
        StandIn.waitFor(() -> "Anna".equals(BloodApp.getInstance().getCCUser().Nickname));

        profile.findViewById(R.id.activity_ehr_fillprofile_p1_btn_female).performClick();
        ((ValueGallery) profile.findViewById(R.id.activity_ehr_fillprofile_p1_valuegallery_age)).setCurrentValue(34);
        ((ValueGallery) profile.findViewById(R.id.bmi_input_height)).setCurrentValue(66);
        ((ValueGallery) profile.findViewById(R.id.bmi_input_weight)).setCurrentValue(130);
        StandIn.waitFor(() -> true);
        profile.findViewById(R.id.modifypassword_button_save).performClick();
        // Age is only a sign that the save reached the user record; sex is checked again after
        // signing back in.
        StandIn.waitFor(() -> BloodApp.getInstance().getCCUser().Age == 34);

        // avatar: photo pick from the album, crop, confirm, upload
        profile.findViewById(R.id.mytask_img_photo_click_area).performClick();
        StandIn.waitFor(() -> true);
        DialogFragment pick = Me.dialog(profile, UserPhotoHelper.CHOOSE_PHOTO_DIALOG_TAG);
        ((ViewGroup) pick.getDialog().findViewById(R.id.dialog_choice_layout_buttons)).getChildAt(1).performClick();
        // The intent is kept because receiveResult must be given the same intent that was started
        // for a result.
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A real 300 by 300 PNG is written so the Uri handed back points to a file that can be
        // decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.waitFor(() -> true);
        // forResult builds the crop screen, presses its action bar button, and passes that
        // screen's result code and data back to the profile screen.
        Me.<ImageCropActivity>forResult(profile, crop -> crop.getCCSupportActionBar().getNaviButton().performClick());
        // The screen after cropping is handled the same way; its confirm button is what starts the
        // upload.
        Me.forResult(profile, confirm -> confirm.findViewById(R.id.confirm).performClick());
        StandIn.waitFor(() -> !BloodApp.getInstance().getCCUser().Photo.isEmpty());
        String avatar = BloodApp.getInstance().getCCUser().Photo;
        // A stored avatar is reachable at the URL getUsablePhoto builds from it; an answer
        // containing "failed" would mean it is not.
        assertFalse(Me.server(UserInfo.getUsablePhoto(avatar)).contains("\"failed\""));

        // sign out and in again: the server gives everything back
        me.settings().findViewById(R.id.user_center_button_logout).performClick();
        me.back();
        // Signing in again replaces the current user record with what the server returns, so the
        // checks below read server data and not local state.
        me.login(phone, "secret1");
        UserInfo back = BloodApp.getInstance().getCCUser();
        assertEquals("Anna", back.Nickname);
        assertEquals("female", back.Sex);
        assertEquals(34, back.Age);
        assertEquals(avatar, back.Photo);
        assertEquals("Anna", me.tabText(R.id.usercenter_tv_name).getText().toString());
        assertTrue(((WebImageView) me.tab().findViewById(R.id.usercenter_iv_photo)).getImageURL().endsWith(avatar));
        assertTrue(Me.server(SITE + "do_userpage.php?Action=getDataItem&type=stature&username=" + phone).contains("\"66in\""));
        assertTrue(Me.server(SITE + "do_userpage.php?Action=getDataItem&type=weight&username=" + phone).contains("\"130lb\""));
    }

    @Test
    public void weChatRowCopiesTheAccountNameAndOpensWeChat() {
        // Set before Me.open builds MainActivity, so the tab is created with this language.
        PreferenceUtils.set(RuntimeEnvironment.getApplication(), "lang", "zh-rCN");
        Me me = Me.open();
        me.tab().findViewById(R.id.user_center_text_view_wechat).performClick();
        StandIn.waitFor(() -> true);
        DialogFragment guide = Me.dialog(me.main.get(), "addWechat");
        guide.getDialog().findViewById(R.id.btn_go).performClick();
        ClipboardManager clip = (ClipboardManager) me.main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // Pressing go copies the account name to the clipboard before the other app is started.
        assertEquals("jk_app", clip.getText().toString());
        // Started for a result, so it is read with getNextStartedActivityForResult and not
        // getNextStartedActivity.
        Intent weChat = shadowOf(me.main.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm.ui.LauncherUI", weChat.getComponent().getClassName());
    }
}
