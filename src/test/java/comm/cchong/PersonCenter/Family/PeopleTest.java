/*
 * Walks two or three freshly named users through the people features of the personal centre:
 * family requests, shared data, chat, messages, topics, the user page and followers. signIn
 * switches users by logging in through the app's own requests and setting the result as BloodApp's
 * current user, so every screen built afterwards acts as that user. Server state is arranged and
 * checked with the app's request classes sent through StandIn.send, whose answers are cast to each
 * request's result. Screens are reached the way a user reaches them: fromMeTab taps a me-tab row,
 * next builds what the last screen started, and tab, rowWith and items wait for and read the
 * lists.
 */
package comm.cchong.PersonCenter.Family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BBS.CommentPostRequest;
import comm.cchong.BBS.TopicListResult;
import comm.cchong.BBS.TopicPostRequest;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.request.DataListRequest;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.PersonCenter.MyMsg.MsgItem;
import comm.cchong.PersonCenter.MyMsg.MsgListRequest;
import comm.cchong.PersonCenter.MyMsg.MsgProcDlgActivity;
import comm.cchong.PersonCenter.MyMsg.UserMsgActivity;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import comm.cchong.PersonCenter.MyTopic.UserTopicListOperation;
import comm.cchong.PersonCenter.UserPage.TopicItem;
import comm.cchong.PersonCenter.UserPage.UserPageCommentItem;
import comm.cchong.PersonCenter.UserPage.UserPageDataListActivity;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.PersonCenter.UserPage.UserPageFunOperation;
import comm.cchong.PersonCenter.UserPage.UserPageInfoOperation;
import comm.cchong.PersonCenter.UserPage.UserPageNoticeListActivity;
import comm.cchong.PersonCenter.UserPage.UserProfile;
import comm.cchong.PersonCenter.userapi.LoginRequest;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.testutil.StandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiPredicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The people part of the personal centre (S19-S25): two users on the stand-in server, each step through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * Appended by user() so that two names made within the same millisecond still differ. It is
     * static, so it keeps counting across all tests in one run.
     */
    private static int sSeq;

    @Before
    public void setUp() {
        StandIn.server();
    }

    // ---- S19 ----

    @Test
    public void familyMemberAddedByUsernameJoinsAfterAcceptingTheNoticeAndCanBeRemoved() {
        // Bob signs in once first so that his account exists before Ann asks for him by number.
        String ann = user("1371"), bob = user("1372");
        signIn(bob);
        signIn(ann);
        FamilyProfileInfoActivity40 family = fromMeTab(R.id.user_center_text_view_personal_info);
        family.findViewById(R.id.add_family_number).performClick();
        FamilyProfileEditActivity40 add = next(family);
        ((TextView) add.findViewById(R.id.edit_mobile)).setText(bob);
        ((TextView) add.findViewById(R.id.edit_relation)).setText("Brother");
        add.findViewById(R.id.button_save).performClick();
        StandIn.waitFor(add::isFinishing);
        // The request is only pending, so Ann's family list on the server stays empty until Bob
        // accepts.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Request sent"));
        assertTrue(familyOf(ann).isEmpty());

        signIn(bob);
        UserMsgActivity msgs = fromMeTab(R.id.user_center_msg);
        // Tab 2 of the messages screen holds the notices. btn_1 on the request row starts the
        // accept screen.
        View notices = tab(msgs, 2);
        View request = rowWith(notices, "wants to add you");
        request.findViewById(R.id.btn_1).performClick();
        // Cleared here so that the count below covers only what the acceptance shows.
        ShadowToast.reset();
        ActivityController<MsgProcDlgActivity> accept = Robolectric.buildActivity(MsgProcDlgActivity.class,
                shadowOf(msgs).getNextStartedActivity()).setup();
        // Pausing and resuming the accept screen must not repeat the acceptance: after the wait
        // and the pause, exactly one toast is allowed.
        accept.pause().resume();
        StandIn.waitFor(accept.get()::isFinishing);
        pause(500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(ann + " is now in your family", ShadowToast.getTextOfLatestToast());

        FamilyProfileInfoActivity40 bobs = fromMeTab(R.id.user_center_text_view_personal_info);
        // Bob's family list now holds Ann. It is read from the adapter under the root of the row
        // that was found, not from the row's own views.
        assertEquals(ann, items(rowWith(bobs, "Family").getRootView(), FamilyMember.class).get(0).mobile);
        signIn(ann);
        family = fromMeTab(R.id.user_center_text_view_personal_info);
        View row = rowWith(family, "Brother");
        assertEquals(bob, items(row.getRootView(), FamilyMember.class).get(0).mobile);

        // Tapping the member opens the user page. Its friend button turns into cancel-family once
        // the page has loaded, and cancelling removes the link on both sides, as the two family
        // lists show.
        row.performClick();
        UserPageDetailActivity page = next(family);
        TextView cancel = (TextView) page.findViewById(R.id.btn_friend);
        StandIn.waitFor(() -> cancel.getText().toString().equals(page.getString(R.string.cc_userpage_cancel_family)));
        cancel.performClick();
        StandIn.waitFor(() -> familyOf(ann).isEmpty());
        assertTrue(familyOf(bob).isEmpty());
    }

    // ---- S20 ----

    @Test
    public void memberSharedDataListsWhatTheMemberUploadedAndOpensItsChart() throws InterruptedException {
        String ann = user("1373"), bob = user("1374");
        signIn(ann);
        signIn(bob);
        BodyCheckStore.writeData(RuntimeEnvironment.getApplication(), "heartRate", "64");
        // Keeps the two heart-rate writes at different milliseconds. The chart check below expects
        // the later one, 72, before 64.
        Thread.sleep(5);
        BodyCheckStore.writeData(RuntimeEnvironment.getApplication(), "heartRate", "72");
        BodyCheckStore.writeData(RuntimeEnvironment.getApplication(), "weight", "70");
        // The writes upload in the background, so the wait ends only when the server holds both
        // heart-rate rows and the weight row under Bob.
        StandIn.waitFor(() -> rows(bob, "heartRate").size() == 2 && rows(bob, "weight").size() == 1);
        // Family is set both ways directly through AddFamilyOperation, each time while signed in
        // as the user who adds.
        StandIn.send(cb -> new AddFamilyOperation(bob, ann, "Wife", cb));
        signIn(ann);
        StandIn.send(cb -> new AddFamilyOperation(ann, bob, "Husband", cb));

        FamilyProfileInfoActivity40 family = fromMeTab(R.id.user_center_text_view_personal_info);
        rowWith(family, "Husband").findViewById(R.id.btn_data).performClick();
        UserPageDataListActivity data = next(family);
        TextView rate = (TextView) data.findViewById(R.id.v_heartrate);
        // The data list shows the latest value of each type: 72 of the two heart rates, and the
        // single weight 70.
        StandIn.waitFor(() -> rate.getText().toString().equals("72"));
        StandIn.waitFor(() -> ((TextView) data.findViewById(R.id.v_weight)).getText().toString().equals("70"));
        assertEquals(View.VISIBLE, data.findViewById(R.id.input_enable).getVisibility());
        // Heart rate, which Bob uploaded, is ticked. Oxygen, which he did not upload, is not.
        assertTrue(((CheckBox) data.findViewById(R.id.cbox_heartrate)).isChecked());
        assertFalse(((CheckBox) data.findViewById(R.id.cbox_oxygen)).isChecked());

        data.findViewById(R.id.ly_heartrate).performClick();
        WebHistoryBarChatActivity chart = next(data);
        // The chart lists Bob's heart-rate rows newest first, so 72 comes before 64.
        StandIn.waitFor(() -> items(chart.getWindow().getDecorView(), DataItem.class).size() == 2);
        List<DataItem> shown = items(chart.getWindow().getDecorView(), DataItem.class);
        assertEquals("72", shown.get(0).getValue());
        assertEquals("64", shown.get(1).getValue());
    }

    // ---- S21 ----

    @Test
    public void chatShowsOnBothSidesAndAnInvitationToMeasureOpensTheMeasurement() {
        String ann = user("1375"), bob = user("1376");
        signIn(bob);
        signIn(ann);
        // Ann opens Bob's page from an intent. The message button only gets its listener once the
        // page has loaded, hence the wait before the click.
        UserPageDetailActivity page = build(NV.buildIntent(RuntimeEnvironment.getApplication(), UserPageDetailActivity.class, "username", bob));
        StandIn.waitFor(() -> page.findViewById(R.id.btn_msg).hasOnClickListeners());
        page.findViewById(R.id.btn_msg).performClick();
        FamilyChatDetailActivity chat = say(next(page), "Did you measure today?");
        // The sender's own messages sit on the right and the other side's on the left; side masks
        // the gravity to compare them.
        assertEquals(Gravity.RIGHT, side(rowWith(chat, "Did you measure today?")));
        // Sending the eye-training invitation reopens the chat. From that new screen the
        // heart-rate check invitation is sent, which reopens the chat again with the invitation
        // row.
        chat.findViewById(R.id.act_exe).performClick();
        chat.findViewById(R.id.act_exe_eye1).performClick();
        FamilyChatDetailActivity invited = next(chat);
        invited.findViewById(R.id.act_check).performClick();
        invited.findViewById(R.id.act_heartrate).performClick();
        rowWith(next(invited), "Measure your heart rate");

        signIn(bob);
        UserMsgActivity msgs = fromMeTab(R.id.user_center_msg);
        // Bob reaches the chat through tab 1 of his messages, which lists chats.
        rowWith(tab(msgs, 1), "Measure your heart rate").performClick();
        FamilyChatDetailActivity bobs = next(msgs);
        assertEquals(Gravity.LEFT, side(rowWith(bobs, "Did you measure today?")));
        // btn_1 on an invitation row opens the matching screen: eye training for the first row,
        // and the heart-rate measurement for the second.
        rowWith(bobs, "Eye training 1").findViewById(R.id.btn_1).performClick();
        assertEquals(VisionTrainExericeActivity.class.getName(), shadowOf(bobs).getNextStartedActivity().getComponent().getClassName());
        rowWith(bobs, "Measure your heart rate").findViewById(R.id.btn_1).performClick();
        HeartRateDirectMeasureActivity measure = next(bobs);
        assertNotNull(measure);
        rowWith(say(bobs, "Yes, 72"), "Yes, 72");
        pause(500);
        // The first message of the chat as listed for Bob is still unread on the server, because
        // Ann has not opened the chat yet.
        assertEquals("unread", chat(bob, ann).get(0).msg_status);

        signIn(ann);
        FamilyChatDetailActivity anns = build(NV.buildIntent(RuntimeEnvironment.getApplication(), FamilyChatDetailActivity.class, "mobile", bob));
        assertEquals(Gravity.LEFT, side(rowWith(anns, "Yes, 72")));
        // Opening the chat marks every message read. The message content is used as the failure
        // text, so a failure names the message.
        for (MsgItem m : chat(ann, bob)) assertEquals(m.msg_content, "read", m.msg_status);
    }

    // ---- S22 ----

    @Test
    public void myMessagesShowRepliesChatsAndNoticesAndMarkThemRead() {
        String ann = user("1377"), bob = user("1378");
        signIn(ann);
        int topic = post(ann, "Salt and pressure");
        signIn(bob);
        // Bob comments on Ann's topic, follows her and chats with her. That gives Ann one reply,
        // one chat and two notices, one for the reply and one for the follow.
        StandIn.send(cb -> new CommentPostRequest(topic, bob, "", "Less bread helped me", cb));
        StandIn.send(cb -> new UserPageFunOperation("http://www.app.example/api/do_userpage.php?Action=addNotice_en&username=" + bob + "&user_id=" + ann, cb));
        say(build(NV.buildIntent(RuntimeEnvironment.getApplication(), FamilyChatDetailActivity.class, "mobile", ann)), "Read my reply?");

        signIn(ann);
        assertEquals(2, notices(ann, "unread").size());
        UserMsgActivity msgs = fromMeTab(R.id.user_center_msg);
        // Tab 0 shows replies together with their topic title, tab 1 shows chats and tab 2 shows
        // notices.
        assertNotNull(find(rowWith(tab(msgs, 0), "Less bread helped me"), "Salt and pressure"));
        rowWith(tab(msgs, 1), "Read my reply?");
        View notices = tab(msgs, 2);
        rowWith(notices, "follows you now");
        assertNotNull(find(rowWith(notices, "replied to your topic"), "Salt and pressure"));
        // Showing the notices tab marks both notices read on the server, so the unread list
        // empties and the read list holds 2.
        StandIn.waitFor(() -> notices(ann, "unread").isEmpty());
        assertEquals(2, notices(ann, "read").size());
    }

    // ---- S23 ----

    @Test
    public void myTopicsListWhatIWroteMyRepliesAndRepliesToMe() {
        String ann = user("1379"), bob = user("1380");
        signIn(bob);
        int theirs = post(bob, "Cold hands in the morning");
        signIn(ann);
        int mine = post(ann, "Walking after dinner");
        // Ann replies to Bob's topic and Bob to Ann's, so each of Ann's three tabs has exactly one
        // matching entry.
        StandIn.send(cb -> new CommentPostRequest(theirs, ann, "", "Gloves at night", cb));
        signIn(bob);
        StandIn.send(cb -> new CommentPostRequest(mine, bob, "", "Twenty minutes is enough", cb));

        signIn(ann);
        UserTopicActivity topics = fromMeTab(R.id.user_center_topic);
        // Tab 1 holds Ann's own replies, each with the topic it answers, and here only that one
        // comment item.
        View replies = tab(topics, 1);
        assertNotNull(find(rowWith(replies, "Gloves at night"), "Cold hands in the morning"));
        assertEquals(1, items(replies, UserPageCommentItem.class).size());
        rowWith(tab(topics, 0), "Walking after dinner").performClick();
        // Tab 0 lists Ann's topics. Tapping one starts a screen whose topic_id is the id that post
        // returned.
        assertEquals(mine, shadowOf(topics).getNextStartedActivity().getIntExtra("topic_id", 0));
        View status = tab(topics, 2);
        assertNotNull(find(rowWith(status, "Twenty minutes is enough"), "Walking after dinner"));
        // Tab 2 holds only replies to Ann's topics, so her own reply to Bob must be absent.
        assertNull(find(status, "Gloves at night"));
    }

    // ---- S24 ----

    @Test
    public void userPageShowsTheTimelineFollowsUnfollowsAsksForFamilyAndLetsTheOwnerDeleteATopic() {
        String ann = user("1381"), bob = user("1382");
        signIn(ann);
        signIn(bob);
        int topic = post(bob, "Stairs instead of the lift");
        signIn(ann);
        UserPageDetailActivity page = build(NV.buildIntent(RuntimeEnvironment.getApplication(), UserPageDetailActivity.class, "username", bob));
        // On another user's topic the delete control is hidden.
        assertEquals(View.GONE, rowWith(page, "Stairs instead of the lift").findViewById(R.id.delete).getVisibility());
        TextView follow = (TextView) page.findViewById(R.id.btn_add), count = (TextView) page.findViewById(R.id.fun_num);
        // The follow button shows the follow text once the page has loaded. Following raises the
        // follower count from 0 to 1, switches the button to cancel and hides the add title.
        StandIn.waitFor(() -> follow.getText().toString().equals(page.getString(R.string.cc_userpage_add_notice)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add_title).getVisibility());
        follow.performClick();
        StandIn.waitFor(() -> count.getText().toString().equals("1"));
        assertTrue(info(ann, bob).is_fun);
        assertEquals(page.getString(R.string.cc_userpage_cancel_notice), follow.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.btn_add_title).getVisibility());
        // Unfollowing asks for confirmation. Idling the looper attaches the AlertDialogFragment,
        // its left button confirms, and the count goes back to 0.
        follow.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) f.getView().findViewById(R.id.dialog_alert_textview_left).performClick();
        }
        StandIn.waitFor(() -> count.getText().toString().equals("0"));
        assertFalse(info(ann, bob).is_fun);
        // The friend button sends a family request, which is confirmed only by the toast.
        page.findViewById(R.id.btn_friend).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Request sent"));

        signIn(bob);
        // On his own page Bob has no follow title, and his follower count is 0 after Ann
        // unfollowed.
        UserPageDetailActivity own = fromMeTab(R.id.ly_userinfo);
        View row = rowWith(own, "Stairs instead of the lift");
        StandIn.waitFor(() -> ((TextView) own.findViewById(R.id.fun_num)).getText().toString().equals("0"));
        assertEquals(View.GONE, own.findViewById(R.id.btn_add_title).getVisibility());
        // Deleting the topic is confirmed in the same way and finishes the page. The server list
        // is then empty, and the page that reopens no longer shows the topic.
        row.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : own.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) f.getView().findViewById(R.id.dialog_alert_textview_left).performClick();
        }
        StandIn.waitFor(own::isFinishing);
        assertTrue(((TopicListResult) StandIn.send(cb -> new UserTopicListOperation(bob, 0, cb))).results.isEmpty());
        assertNull(find(next(own).getWindow().getDecorView(), "Stairs instead of the lift"));
    }

    @Test
    public void aLongTimelineLoadsEveryTopicOnceAsItIsScrolled() {
        String bob = user("1386");
        signIn(bob);
        // Posts 45 topics. title is a new variable on each pass, so the lambda captures a value
        // that does not change.
        for (int i = 1; i <= 45; i++) {
            String title = "Day " + i + " of walking";
            StandIn.send(cb -> new TopicPostRequest(bob, 1, title, "", "", "", cb));
        }
        UserPageDetailActivity page = build(NV.buildIntent(RuntimeEnvironment.getApplication(), UserPageDetailActivity.class, "username", bob));
        View root = page.getWindow().getDecorView();
        ListView list = (ListView) root.findViewById(R.id.refreshable_listview_listview);
        StandIn.waitFor(() -> !items(root, TopicItem.class).isEmpty());
        // Up to 8 rounds, stopping once all 45 are loaded. Each round scrolls by a list height, at
        // most 60 times, until the last row is visible. It then runs the looper in 50 ms steps for
        // 400 ms of real time so that the next page can arrive.
        for (int i = 0; i < 8 && items(root, TopicItem.class).size() < 45; i++) {
            for (int j = 0; j < 60 && list.getLastVisiblePosition() < list.getCount() - 1; j++) list.scrollListBy(list.getHeight());
            long end = System.currentTimeMillis() + 400;
            StandIn.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return System.currentTimeMillis() > end;
            });
        }
        List<String> titles = new ArrayList<>();
        for (TopicItem t : items(root, TopicItem.class)) titles.add(t.topic_title);
        // All 45 titles must be present. 45 distinct titles means no page was appended twice.
        assertEquals(45, titles.size());
        assertEquals(45, new java.util.HashSet<>(titles).size());
    }

    // ---- S25 ----

    @Test
    public void followersAndFollowingListThePeopleAndFollowBack() {
        String ann = user("1383"), bob = user("1384"), cid = user("1385");
        signIn(ann);
        // Bob and Cid each follow Ann while signed in as themselves.
        for (String fan : new String[] {bob, cid}) {
            signIn(fan);
            StandIn.send(cb -> new UserPageFunOperation("http://www.app.example/api/do_userpage.php?Action=addNotice_en&username=" + fan + "&user_id=" + ann, cb));
        }
        signIn(ann);
        UserPageNoticeListActivity fans = fromMeTab(R.id.ly_fun);
        // Ann's followers list holds both of them. Following Bob back must make his follow button
        // invisible.
        View bobs = row(fans.getWindow().getDecorView(), (v, o) -> o instanceof UserProfile && ((UserProfile) o).username.equals(bob));
        assertEquals(2, items(bobs.getRootView(), UserProfile.class).size());
        bobs.findViewById(R.id.btn_notice).performClick();
        StandIn.waitFor(() -> bobs.findViewById(R.id.btn_notice).getVisibility() == View.INVISIBLE);
        // Only Bob is followed by Ann now.
        assertTrue(info(ann, bob).is_fun);
        assertFalse(info(ann, cid).is_fun);

        // The following list holds just Bob. Tapping his row starts his page with his username in
        // the intent.
        UserPageNoticeListActivity following = fromMeTab(R.id.ly_notice);
        row(following.getWindow().getDecorView(), (v, o) -> o instanceof UserProfile).performClick();
        assertEquals(bob, shadowOf(following).getNextStartedActivity().getStringExtra("username"));
        assertEquals(1, items(following.getWindow().getDecorView(), UserProfile.class).size());
    }

    // ---- helpers ----

    static String user(String prefix) {
        // Example: prefix 1371, a clock ending in …1234567 and the first call give "1371" +
        // "1234567" + "1" = 137112345671. The clock part differs between runs, and sSeq differs
        // within a run.
        return prefix + System.currentTimeMillis() % 10000000 + (++sSeq);
    }

    /** Registers (if new) and signs in through the app's requests, keeping the user as the login screen does. */
    static void signIn(String name) {
        // The register result is not checked, so signing in an existing user only logs in again.
        // Every user shares the password pw123456.
        StandIn.send(cb -> new RegisterRequest(name, "pw123456", cb));
        LoginResult login = (LoginResult) StandIn.send(cb -> new LoginRequest(name, "pw123456", cb));
        // Fails with the server's message as the failure text unless the status is success.
        assertEquals(login.msg, "success", login.status);
        // The password is set on the returned user before it becomes BloodApp's current user, so
        // screens built afterwards act as this user with this password.
        login.res.setPassword("pw123456");
        BloodApp.getInstance().setCCUser(login.res);
    }

    /** Opens the me tab of the main screen, taps a row and builds the screen it starts. */
    static <T extends Activity> T fromMeTab(int row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The user-centre fragment is looked up by its tag, and its views are used only once the
        // tag resolves.
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("UserCenterFragment") != null);
        main.getSupportFragmentManager().findFragmentByTag("UserCenterFragment").getView().findViewById(row).performClick();
        return next(main);
    }

    /** Builds the screen that from started last. */
    static <T extends Activity> T next(Activity from) {
        // Idling first runs queued main-looper work, so a start made from a posted task is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return build(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T build(Intent intent) {
        try {
            // The class comes from the intent's component name. The cast is unchecked, so a wrong
            // T fails only where the caller uses the result.
            T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            pause(300); // lists load twice (on start and 100 ms later): let both answers land, as a user would look first
            return a;
        } catch (ClassNotFoundException e) {
            // A component name with no class on the classpath ends the test with an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for a while of real time (answers from the server keep arriving). */
    static void pause(long millis) {
        // Measured against the wall clock, so the wait lasts at least millis however quickly each
        // looper pass returns.
        long end = System.currentTimeMillis() + millis;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Selects a tab of a tabbed screen (tab heads in msg_tabs_layout_tabs) and returns the page's view. */
    static View tab(FragmentActivity screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(index).performClick();
        // Idling and the pause let the page's fragment be created and its first answers arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        pause(300);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.measure_viewpager);
        AtomicReference<View> page = new AtomicReference<>();
        // Waits until an attached fragment that has a view is the same object the pager adapter
        // returns for index, then returns that view.
        StandIn.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f == ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index)) page.set(f.getView());
            }
            return page.get() != null;
        });
        return page.get();
    }

    /** Waits for the list under root to show a row with this text and returns the row. */
    static View rowWith(Activity screen, String text) {
        return rowWith(screen.getWindow().getDecorView(), text);
    }

    static View rowWith(View root, String text) {
        return row(root, (v, item) -> find(v, text) != null);
    }

    /** Waits for the list under root to show a row (view and item) that passes the test and returns the row. */
    static View row(View root, BiPredicate<View, Object> test) {
        AtomicReference<View> row = new AtomicReference<>();
        StandIn.waitFor(() -> {
            ListView list = (ListView) root.findViewById(R.id.refreshable_listview_listview);
            // The list is measured and laid out at 480 × 4000 pixels on every try, so that it has
            // child views for its rows to test.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child i shows adapter position firstVisiblePosition + i. If several rows pass,
                // the last one is kept.
                if (test.test(list.getChildAt(i), list.getItemAtPosition(list.getFirstVisiblePosition() + i))) row.set(list.getChildAt(i));
            }
            return row.get() != null;
        });
        return row.get();
    }

    /** The rows of this kind a list under root holds. */
    static <T> List<T> items(View root, Class<T> kind) {
        // Reads the adapter, not the child views, so rows outside the laid-out area count too. A
        // missing adapter gives an empty list.
        ListAdapter a = ((ListView) root.findViewById(R.id.refreshable_listview_listview)).getAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) if (kind.isInstance(a.getItem(i))) out.add(kind.cast(a.getItem(i)));
        return out;
    }

    /** The first TextView under root whose text contains s, or null. */
    static TextView find(View root, String s) {
        // Searches depth first: the root, then the children in order. It matches on containment,
        // so "72" would also match "Yes, 72".
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Types a chat message, sends it and returns the chat screen the app reopens with it. */
    static FamilyChatDetailActivity say(FamilyChatDetailActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
        // Sending finishes this chat screen and starts a new one, which next builds and returns.
        chat.findViewById(R.id.btn_send).performClick();
        StandIn.waitFor(chat::isFinishing);
        return next(chat);
    }

    /** The side of the chat a message row stands on. */
    static int side(View row) {
        // Masking keeps only the horizontal bits, so a vertical part of the gravity does not spoil
        // the comparison with Gravity.LEFT or Gravity.RIGHT.
        return ((LinearLayout) row.findViewById(R.id.msg_ly)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /** The chat between two users as the server keeps it, read through the app's request. */
    static List<MsgItem> chat(String me, String other) {
        // Page 0 of the "chat" list between the two users, as seen from me.
        return ((FriendMsgListOperation.FriendMsgListResult) StandIn.send(cb -> new FriendMsgListOperation(me, other, "chat", 0, cb))).list;
    }

    /** Posts a topic through the app's request and returns its id, read back from the user's topic list. */
    static int post(String user, String title) {
        StandIn.send(cb -> new TopicPostRequest(user, 1, title, "", "", "", cb));
        // Takes the first entry of page 0 of the user's topics, so the id belongs to the new topic
        // only if the list starts with the newest one.
        return ((TopicListResult) StandIn.send(cb -> new UserTopicListOperation(user, 0, cb))).results.get(0).newsID;
    }

    /** The notices of a user in this read state, read through the app's message list request. */
    static List<MsgItem> notices(String user, String state) {
        List<MsgItem> out = new ArrayList<>();
        // Page 0 of the user's list of this type, kept only where the status equals state exactly,
        // such as "read" or "unread".
        for (MsgItem m : ((MsgListRequest.MsgListResult) StandIn.send(cb -> new MsgListRequest(user, "tongzhi", 0, cb))).list) {
            if (m.msg_status.equals(state)) out.add(m);
        }
        return out;
    }

    /** What the server tells viewer about another user, read through the app's user info request. */
    static UserPageInfoOperation.UserPageInfoResult info(String viewer, String user) {
        // The viewer goes in as username and the other user as user_id. The result's is_fun is
        // what the tests read to see whether the viewer follows that user.
        return (UserPageInfoOperation.UserPageInfoResult) StandIn.send(cb -> new UserPageInfoOperation(
                "http://www.app.example/api/do_userpage.php?Action=getUserInfo&username=" + viewer + "&user_id=" + user, cb));
    }

    /** A user's rows of a type as the server keeps them, read through the app's data list request. */
    static List<DataItem> rows(String user, String type) {
        // Only the first 20 rows from offset 0 are read, which covers the few rows these tests
        // upload.
        return ((DataListRequest.DataListResponse) StandIn.send(cb -> new DataListRequest(type, user, 0, 20, cb))).list;
    }

    /** The family list the server keeps for a user, read through the app's request. */
    static List<FamilyMember> familyOf(String user) {
        // The list comes from the server, so it shows only links that have been accepted, not
        // pending requests.
        return ((FamilyListOperation.FamilyListResult) StandIn.send(cb -> new FamilyListOperation(user, cb))).list;
    }

}
