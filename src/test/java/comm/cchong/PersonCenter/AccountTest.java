/*
 * Drives the account screens through Robolectric, starting from the me tab of the main screen.
 * Each outcome is checked three ways: what the screens show, the current user on BloodApp and the
 * stored preferences, and what the server answers to action URLs built from API. Every test starts
 * from a phone number from Me.newPhone. Some tests register through the app; others create the
 * account straight on the server before opening the screens. Flows that end in a background
 * request wait with StandIn.waitFor until the screen finishes, and only then check the results.
 */
package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.BindPhoneActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.FindPasswordActivity;
import comm.cchong.PersonCenter.Account.ModifyPasswordActivity;
import comm.cchong.PersonCenter.Account.RegisterActivity40;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** S11-S14: login (also by the WeChat broadcast), register, forgotten and changed password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Prefix of the server's action URLs. Tests append an action name and its query parameters,
     * for example API + "userLogin&username=" + phone + "&password=secret1", and look for
     * "success" in the answer.
     */
    private static final String API = "http://www.app-service.example/api/do_default_en.php?Action=";

    @Test
    public void registerFromTheMeTabAfterTheTerms() {
        Me me = Me.open();
        String phone = Me.newPhone();
        RegisterActivity40 reg = me.click(R.id.user_center_linear_layout_register_button);

        // The terms link must start the web view screen, and the page named by that intent's extra
        // must contain the terms text.
        reg.findViewById(R.id.register_textview_terms).performClick();
        Intent terms = shadowOf(reg).getNextStartedActivity();
        assertEquals(CommonWebViewActivity40.class.getName(), terms.getComponent().getClassName());
        assertTrue(Me.server(terms.getStringExtra("z5")).contains("Terms of use"));

        Me.type(reg, R.id.register_edittext_username, phone);
        Me.type(reg, R.id.register_edittext_password, "secret1");
        ((CheckBox) reg.findViewById(R.id.register_checkbox_terms)).setChecked(false);
        // With the terms box unticked, pressing register must stop at the terms error toast. The
        // username and password typed above stay in their fields and are reused by the second
        // press.
        reg.findViewById(R.id.register_button_reg).performClick();
        assertEquals(reg.getString(R.string.register_terms_err), ShadowToast.getTextOfLatestToast());

        ((CheckBox) reg.findViewById(R.id.register_checkbox_terms)).setChecked(true);
        reg.findViewById(R.id.register_button_reg).performClick();
        // Registration runs in the background, and the screen finishing is the sign that it
        // completed. After that, the me tab must show the new user, the stored username preference
        // must match, the active-info block must be visible and the server must accept the
        // password.
        StandIn.waitFor(reg::isFinishing);
        me.back();
        assertEquals(phone, me.username());
        assertEquals(phone, PreferenceUtils.get(reg, "cc1", ""));
        assertEquals(View.VISIBLE, me.tab().findViewById(R.id.usercenter_ly_account_activeinfo).getVisibility());
        assertTrue(Me.server(API + "userLogin&username=" + phone + "&password=secret1").contains("\"success\""));
    }

    @Test
    public void loginFromTheMeTabReadsTheAccountBack() {
        String phone = Me.newPhone();
        // The account is created on the server only, so the test covers just the app's login path.
        // Before any sign-in, the me tab shows its logout block.
        Me.server(API + "userRegister&username=" + phone + "&password=pw1234&nickname=Bo");
        Me me = Me.open();
        assertEquals(View.VISIBLE, me.tab().findViewById(R.id.user_center_linear_layout_logout).getVisibility());

        me.tab().findViewById(R.id.user_center_linear_layout_login_button).performClick();
        // The login screen is built through a controller from the intent the main screen started,
        // so the same screen can be recreated below.
        ActivityController<CChongLoginActivity40> screen = Robolectric.buildActivity(CChongLoginActivity40.class,
                shadowOf(me.main.get()).getNextStartedActivity()).setup();
        Me.type(screen.get(), R.id.login_edittext_username, phone);
        screen.recreate(); // the phone was turned
        CChongLoginActivity40 login = screen.get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_edittext_username)).getText().toString());
        Me.type(login, R.id.login_edittext_password, "pw1234");
        login.findViewById(R.id.login_button_login).performClick();
        StandIn.waitFor(login::isFinishing);
        me.back();
        // A successful login ends with RESULT_OK. It copies the server's nickname "Bo" into the
        // current user, stores the typed password in the preference and shows the nickname on the
        // me tab.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Bo", BloodApp.getInstance().getCCUser().Nickname);
        assertEquals("pw1234", PreferenceUtils.get(login, "cc2", ""));
        assertEquals("Bo", me.tabText(R.id.usercenter_tv_name).getText().toString());
    }

    @Test
    public void weChatSignInBroadcastThenBindAPhone() {
        Me me = Me.open();
        CChongLoginActivity40 login = me.click(R.id.user_center_linear_layout_login_button);
        String union = Me.newPhone();
        Intent auth = new Intent("auth_succeed").putExtra("unionId", union).putExtra("nickname", "Wei")
                .putExtra("headimgurl", "http://img.example/seed_news.png");
        // This copy carries a state that belongs to no open screen. The login screen must ignore
        // it and stay open.
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent(auth).putExtra("state", "other screen"));
        // The condition is true at once, so this call only lets queued main-looper work, such as
        // the broadcast, run before the check.
        StandIn.waitFor(() -> true);
        assertFalse(login.isFinishing());

        // The state this screen accepts is its hashCode as a decimal string. With it, the sign-in
        // completes and the username becomes "weixin" followed by the unionId, with type "weixin".
        LocalBroadcastManager.getInstance(login).sendBroadcast(auth.putExtra("state", Integer.toString(login.hashCode())));
        StandIn.waitFor(login::isFinishing);
        UserInfo user = BloodApp.getInstance().getCCUser();
        assertEquals("weixin" + union, user.Username);
        assertEquals("weixin", user.Type);
        me.back();
        assertEquals("Wei", me.tabText(R.id.usercenter_tv_name).getText().toString());

        // Binding a phone to the broadcast account must make the phone the username while keeping
        // the nickname "Wei". The server must then accept the phone with the new password.
        AddDetailInfoActivity profile = me.click(R.id.usercenter_detail_info_edit);
        profile.findViewById(R.id.mytask_btn_goto_bind).performClick();
        BindPhoneActivity bind = Me.follow(profile);
        String phone = Me.newPhone();
        Me.type(bind, R.id.bindphone_textedit_phone, phone);
        Me.type(bind, R.id.login_edittext_password, "bound1");
        bind.findViewById(R.id.bindphone_button_submit).performClick();
        StandIn.waitFor(bind::isFinishing);
        assertEquals(phone, me.username());
        assertEquals("Wei", BloodApp.getInstance().getCCUser().Nickname);
        assertTrue(Me.server(API + "userLogin&username=" + phone + "&password=bound1").contains("\"success\""));
    }

    @Test
    public void weChatSignInArrivesAfterTheLoginScreenWasRecreatedTwice() {
        Me me = Me.open();
        me.tab().findViewById(R.id.user_center_linear_layout_login_button).performClick();
        ActivityController<CChongLoginActivity40> screen = Robolectric.buildActivity(CChongLoginActivity40.class,
                shadowOf(me.main.get()).getNextStartedActivity()).setup();
        // The state is taken from the first instance. After two recreations the screen is a
        // different object, so this test requires the accepted state to be carried across
        // recreation rather than recomputed from the new instance.
        String state = Integer.toString(screen.get().hashCode());
        // The phone is turned twice while WeChat asks the user.
        screen.recreate();
        screen.recreate();
        CChongLoginActivity40 login = screen.get();
        String union = Me.newPhone();
        LocalBroadcastManager.getInstance(login).sendBroadcast(new Intent("auth_succeed").putExtra("unionId", union)
                .putExtra("nickname", "Wei").putExtra("headimgurl", "http://img.example/seed_news.png").putExtra("state", state));
        // Finishing shows that the late broadcast was matched against the state saved before the
        // recreations.
        StandIn.waitFor(login::isFinishing);
        assertEquals("weixin" + union, BloodApp.getInstance().getCCUser().Username);
    }

    @Test
    public void forgotPasswordAsksTheServerForALink() {
        String phone = Me.newPhone();
        Me.server(API + "userRegister&username=" + phone + "&password=pw1234");
        Me me = Me.open();
        CChongLoginActivity40 login = me.click(R.id.user_center_linear_layout_login_button);
        login.findViewById(R.id.login_textview_findpass).performClick();
        // The link on the login screen starts the find-password screen, which is built here from
        // that started intent.
        FindPasswordActivity find = Me.follow(login);
        Me.type(find, R.id.findpass_edittext_phone, phone);
        find.findViewById(R.id.findpass_button_submit).performClick();
        StandIn.waitFor(find::isFinishing);
        // The request must end in the link-sent toast, and no progress dialog labelled
        // "submitting" may remain.
        assertEquals(find.getString(R.string.pass_link_sent), ShadowToast.getTextOfLatestToast());
        assertNull(Me.dialog(find, "submitting"));
    }

    /** Signs up with the first password, changes it to the next one in settings, and logs out. */
    private static void signUpChangePasswordAndLogOut(Me me, String phone, String first, String next) {
        me.register(phone, first);
        SettingsActivity settings = me.settings();
        settings.findViewById(R.id.settings_text_view_local_password).performClick();
        ModifyPasswordActivity change = Me.follow(settings);
        Me.type(change, R.id.modifypassword_edittext_psw, first);
        Me.type(change, R.id.modifypassword_edittext_new_psw, next);
        Me.type(change, R.id.modifypassword_edittext_confirm_psw, next);
        change.findViewById(R.id.modifypassword_button_save).performClick();
        StandIn.waitFor(change::isFinishing);
        // The stored password preference must follow the change to the new value.
        assertEquals(next, PreferenceUtils.get(change, "cc2", ""));

        // Logging out from settings must leave the me tab with an empty username, so the calling
        // test starts its login from a signed-out state.
        settings.findViewById(R.id.user_center_button_logout).performClick();
        me.back();
        assertEquals("", me.username());
    }

    @Test
    public void changePasswordThenLoginWithTheNewOne() {
        Me me = Me.open();
        String phone = Me.newPhone();
        signUpChangePasswordAndLogOut(me, phone, "first1", "second2");
        // The screen returned by me.login must be finishing, which means the server took the
        // changed password.
        assertTrue(me.login(phone, "second2").isFinishing());
        assertEquals(phone, me.username());
    }

    @Test
    public void aPasswordWithSymbolsReachesTheServerAsTyped() {
        Me me = Me.open();
        String phone = Me.newPhone();
        signUpChangePasswordAndLogOut(me, phone, "me & you #1", "50%+more");
        assertTrue(me.login(phone, "50%+more").isFinishing());
        // This URL is what the server must match. In "50%+more" the percent sign is encoded as %25
        // and the plus as %2B, giving 50%25%2Bmore; a bare + would be read as a space in a query
        // string.
        assertTrue(Me.server(API + "userLogin&username=" + phone + "&password=50%25%2Bmore").contains("\"success\""));
    }

    /** Wrong passwords are turned down (by the server at login, locally when changing it) and no progress dialog stays. */
    @Test
    public void wrongPasswordsAreRejected() {
        String phone = Me.newPhone();
        Me.server(API + "userRegister&username=" + phone + "&password=right1");
        Me me = Me.open();
        // The server turns down "wrong1". The screen stays open, the server's message is toasted
        // and no user is set.
        Activity login = me.login(phone, "wrong1");
        assertFalse(login.isFinishing());
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("", me.username());

        // The old port is kept and written back in finally, so the changed setting does not reach
        // later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // Counting toasts before the click lets the wait end on the next toast, whatever its
            // text. After that failure, no "login" dialog may be left and still no user is signed
            // in.
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.login_button_login).performClick();
            StandIn.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertNull(Me.dialog(login, "login"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("", me.username());

        assertTrue(me.login(phone, "right1").isFinishing());
        SettingsActivity settings = me.settings();
        settings.findViewById(R.id.settings_text_view_local_password).performClick();
        ModifyPasswordActivity change = Me.follow(settings);
        // The typed current password "wrong1" differs from the signed-in "right1", so the app
        // refuses without asking the server. This toast carries its text in a custom view, which
        // is why it is read through getView.
        Me.type(change, R.id.modifypassword_edittext_psw, "wrong1");
        Me.type(change, R.id.modifypassword_edittext_new_psw, "next22");
        Me.type(change, R.id.modifypassword_edittext_confirm_psw, "next22");
        change.findViewById(R.id.modifypassword_button_save).performClick();
        assertEquals(change.getString(R.string.modifypassword_psw_not_matched),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // changed meanwhile on another device: the server turns the change down
        Me.server(API + "userChangePassword&username=" + phone + "&password=right1&new_password=other3");
        Me.type(change, R.id.modifypassword_edittext_psw, "right1");
        change.findViewById(R.id.modifypassword_button_save).performClick();
        StandIn.waitFor(() -> "The current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no dialog may remain, and the change screen stays open for another
        // attempt.
        assertNull(Me.dialog(change, "a"));
        assertFalse(change.isFinishing());
    }
}
