/*
 * Robolectric tests that drive the community screens end to end, with StandIn.server() called
 * before each test. Data is seeded through the app's own request classes via StandIn.send. Screens
 * are built from the intents the app starts, and asserts poll with StandIn.waitFor or settle until
 * asynchronous loads land. Users, titles and files get names from unique, which keeps them
 * distinct between tests. Helpers find views by text or type, click through to listening
 * ancestors, scroll lists, find rows and answer picture picks.
 */
package comm.cchong.BBS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BBS.News.NewsListActivity;
import comm.cchong.BBS.News.NewsListFragment;
import comm.cchong.BBS.News.NewsListLoader;
import comm.cchong.BBS.News.NewsListResponse;
import comm.cchong.BBS.News.PostCommentOperation;
import comm.cchong.BBS.News.ReplyListResponse;
import comm.cchong.BBS.Video.VideoListFragment;
import comm.cchong.BBS.Video.VideoListOperation;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;
import comm.cchong.PersonCenter.UserPage.MyNoticeTimelineFragment;
import comm.cchong.PersonCenter.UserPage.UserPageFunOperation;
import comm.cchong.PersonCenter.userapi.LoginRequest;
import comm.cchong.PersonCenter.userapi.LoginResult;
import comm.cchong.PersonCenter.userapi.RegisterRequest;
import comm.cchong.testutil.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The community tab (S1-S10): forum, news, diet, videos and the discover feed against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Raised on each unique call so names made in the same millisecond still differ.
     */
    private static int sSeq;

    @Before
    public void setUp() {
        StandIn.server();
    }

    // ---- S9, S1 ----

    @Test
    public void communityTabPagesNewsDietVideoForumAndDiscover() {
        BBSIndexFragment index = communityTab();
        LinearLayout tabs = (LinearLayout) index.getView().findViewById(R.id.msg_tabs_layout_tabs);
        String[] names = {"News", "Diet", "Video", "Forum", "Discover"};
        Class<?>[] pages = {NewsListFragment.class, NewsListFragment.class, VideoListFragment.class, BBSHomeListFragment.class,
                MyNoticeTimelineFragment.class};
        // Walks the tabs from the last to the first. For each it checks the label, the pager
        // position, that the selected tab is disabled, and that a page fragment with a view
        // exists.
        for (int i = names.length - 1; i >= 0; i--) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            assertEquals(i, index.mViewPager.getCurrentItem());
            assertFalse(tabs.getChildAt(i).isEnabled());
            assertNotNull(page(index, pages[i]));
        }
    }

    @Test
    public void forumTabListsBoardsAndOpensOne() {
        BBSIndexFragment index = communityTab();
        ((LinearLayout) index.getView().findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(3).performClick();
        View boards = page(index, BBSHomeListFragment.class);
        // Boards load asynchronously, so the check polls until a known board name shows.
        StandIn.waitFor(() -> find(boards, "Heart and pulse") != null);
        assertEquals(null, find(boards, "Feedback"));
        click(find(boards, "Heart and pulse"));
        // Read from the application's queue of started activities; the board's id and name travel
        // as extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BBSForumAcitivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("forum_id", 0));
        assertEquals("Heart and pulse", next.getStringExtra("forum_name"));
    }


    // ---- S2, S4 ----

    @Test
    public void boardListsTopicsTwentyAtATime() {
        signIn(unique("1390"), "pw123456");
        String user = BloodApp.getInstance().getCCUser().Username;
        // Twenty-five topics go on board 3. The first page holds 20, newest first, and the count
        // label shows all 25.
        for (int i = 1; i <= 25; i++) {
            String title = "Paging topic " + i;
            StandIn.send(cb -> new TopicPostRequest(user, 3, title, "body", "", "", cb));
        }
        BBSForumAcitivity board = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSForumAcitivity.class,
                "forum_id", 3, "forum_name", "Weight and diet"));
        assertEquals("Weight and diet", board.getTitle().toString());
        StandIn.waitFor(() -> topics(board).size() == 20);
        assertEquals("Paging topic 25", topics(board).get(0).title);
        assertEquals("25", ((TextView) board.findViewById(R.id.forum_topic_num)).getText().toString());

        // Scrolling to the end must load the remaining 5, with the oldest topic last.
        scrollToEnd(board);
        settle(() -> topics(board).size() == 25);
        assertEquals("Paging topic 1", topics(board).get(24).title);
    }

    @Test
    public void writeTopicWithPicturesAndEmojiThenSeeItInTheBoard() throws Exception {
        signIn(unique("1391"), "pw123456");
        BBSForumAcitivity board = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSForumAcitivity.class,
                "forum_id", 4, "forum_name", "Chat"));
        board.getCCSupportActionBar().getNaviImgBtn().performClick();
        BBSStartPostActivity post = build(shadowOf(board).getNextStartedActivity());

        String title = unique("Less salt ");
        EditText titleView = (EditText) post.findViewById(R.id.gendor_bbs_start_post_title_et);
        titleView.setText(title);
        // The title has focus, so the emoji picked below lands there and the topic's title ends in
        // "[smile]".
        titleView.requestFocus();
        post.findViewById(R.id.btn_face).performClick();
        // Lets the emoji panel come up before its grid is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView faces = (GridView) first(post.findViewById(R.id.vp_contains), GridView.class);
        faces.performItemClick(null, 0, 0);
        ((EditText) post.findViewById(R.id.gendor_bbs_start_post_content_et)).setText("Two weeks without crisps");
        post.findViewById(R.id.post_up_pic_1).performClick();
        pickPicture(post);
        post.findViewById(R.id.post_up_pic_2).performClick();
        pickPicture(post);
        // Each slot's tag holds the picked file's local path; the second pick also reveals the
        // third slot.
        String first = (String) post.findViewById(R.id.post_up_pic_1).getTag(), second = (String) post.findViewById(R.id.post_up_pic_2).getTag();
        assertNotNull(second);
        assertEquals(View.VISIBLE, post.findViewById(R.id.post_up_pic_ly_3).getVisibility());

        // Submitting reopens the board with the same forum id, where the new topic is listed
        // first.
        post.getCCSupportActionBar().getNaviButton().performClick();
        Intent next = awaitStarted(BBSForumAcitivity.class);
        assertEquals(4, next.getIntExtra("forum_id", 0));
        BBSForumAcitivity after = build(next);
        StandIn.waitFor(() -> !topics(after).isEmpty());
        TopicListResult.TopicItem topic = topics(after).get(0);
        assertEquals(title + "[smile]", topic.title);
        assertEquals("Two weeks without crisps", topic.content);
        // Picture names are joined with "|" in pick order.
        assertEquals(new File(first).getName() + "|" + new File(second).getName(), topic.images_full);
        // Each uploaded picture, fetched back from the image host, must equal the local file byte
        // for byte.
        for (String picture : new String[] {first, second}) {
            assertTrue(Arrays.equals(Files.readAllBytes(new File(picture).toPath()),
                    fetch("http://img.forum-cdn.example/xyzsup_" + new File(picture).getName())));
        }
    }


    @Test
    public void replyToAReplyFromTheWriterQuotesIt() {
        String author = unique("1398");
        signIn(author, "pw123456");
        String title = unique("Cuff size ");
        // The author seeds a topic and a first reply through requests; a second user then answers
        // that reply through the screens.
        StandIn.send(cb -> new TopicPostRequest(author, 2, title, "Which size for a 32 cm arm?", "", "", cb));
        int id = topicId(openTopic(2, title));
        StandIn.send(cb -> new CommentPostRequest(id, author, "", "Measure at mid-arm", cb));
        signIn(unique("1399"), "pw123456");
        BBSDetailActivity detail = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", id));
        StandIn.waitFor(() -> replies(detail).size() == 1);
        // The reply button of the first reply row opens the writer in reply mode.
        rowOf(detail, replies(detail).get(0)).findViewById(R.id.gendor_topic_detail_reply_btn_iv).performClick();

        BBSStartPostActivity write = build(shadowOf(detail).getNextStartedActivity());
        EditText titleView = (EditText) write.findViewById(R.id.gendor_bbs_start_post_title_et);
        // The quoted reply prefills the title, which cannot be edited.
        assertEquals("Re: Measure at mid-arm", titleView.getText().toString());
        assertFalse(titleView.isEnabled());
        ((EditText) write.findViewById(R.id.gendor_bbs_start_post_content_et)).setText("Mid-arm gives 31 cm, thanks");
        write.getCCSupportActionBar().getNaviButton().performClick();

        BBSDetailActivity after = build(awaitStarted(BBSDetailActivity.class));
        StandIn.waitFor(() -> replies(after).size() == 2);
        // After sending, the reopened topic shows the new reply with a quote block that holds the
        // earlier reply.
        View quote = rowOf(after, replies(after).get(1)).findViewById(R.id.at_layout);
        assertEquals(View.VISIBLE, quote.getVisibility());
        assertNotNull(find(quote, "Measure at mid-arm"));
    }

    @Test
    public void writingNeedsASignedInUserATitleAndText() throws Exception {
        BBSStartPostActivity post = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSStartPostActivity.class,
                "forum_id", 4, "forum_name", "Chat"));
        EditText title = (EditText) post.findViewById(R.id.gendor_bbs_start_post_title_et);
        EditText text = (EditText) post.findViewById(R.id.gendor_bbs_start_post_content_et);
        title.setText("Nobody signed in");
        text.setText("Hello");
        // With nobody signed in, submitting starts the login screen.
        post.getCCSupportActionBar().getNaviButton().performClick();
        assertEquals(CChongLoginActivity40.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        signIn(unique("1401"), "pw123456");
        title.setText("");
        // Each rejected submit shows a toast: first for an empty title, then for text made only of
        // whitespace.
        tapAgain(post.getCCSupportActionBar().getNaviButton());
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        title.setText("Only a title");
        text.setText(" ");
        tapAgain(post.getCCSupportActionBar().getNaviButton());
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        // Neither rejection starts a screen or closes the writer.
        assertNull(shadowOf(post).getNextStartedActivity());
        assertFalse(post.isFinishing());
    }

    @Test
    public void emojiDeleteAfterALoneClosingBracketRemovesIt() {
        BBSStartPostActivity post = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSStartPostActivity.class,
                "forum_id", 4, "forum_name", "Chat"));
        EditText title = (EditText) post.findViewById(R.id.gendor_bbs_start_post_title_et);
        title.setText("Arm 32 cm]");
        title.requestFocus();
        // The cursor sits after a closing bracket with no opening one, and the delete key must
        // remove just that character.
        title.setSelection(title.length());
        post.findViewById(R.id.btn_face).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The last key of the emoji page deletes.
        GridView faces = (GridView) first(post.findViewById(R.id.vp_contains), GridView.class);
        faces.performItemClick(null, faces.getAdapter().getCount() - 1, 0);
        assertEquals("Arm 32 cm", title.getText().toString());
    }

    // ---- S3 ----

    @Test
    public void topicShowsRepliesTakesAReplyWithPictureAndFollowsTheAuthor() throws Exception {
        String author = unique("1392");
        signIn(author, "pw123456");
        String title = unique("Morning readings ");
        StandIn.send(cb -> new TopicPostRequest(author, 2, title, "Mine are high before coffee", "", "", cb));
        // The reader is a plain user, so admin controls are hidden and following the author is
        // offered.
        signIn(unique("1393"), "pw123456");
        int id = topicId(openTopic(2, title));
        StandIn.send(cb -> new CommentPostRequest(id, author, "", "Same here", cb));
        BBSDetailActivity detail = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", id));
        View screen = detail.getWindow().getDecorView();
        StandIn.waitFor(() -> replies(detail).size() == 1);
        assertEquals("Same here", replies(detail).get(0).itemContent);
        assertNotNull(find(screen, "Mine are high before coffee"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_admin_top).getVisibility());

        View follow = screen.findViewById(R.id.btn_add_title);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Following is done once the button hides, and it stays hidden on the reopened screen
        // below.
        StandIn.waitFor(() -> follow.getVisibility() == View.GONE);

        screen.findViewById(R.id.gendor_reply_footer_choose_pic_iv).performClick();
        // Choosing a picture goes through a dialog, and its album entry starts the pick that
        // pickPicture answers.
        click(find(dialogView(detail), "Select from album"));
        pickPicture(detail);
        String picture = (String) screen.findViewById(R.id.gendor_reply_footer_choose_pic_iv).getTag();
        assertNotNull(picture);
        ((EditText) screen.findViewById(R.id.et_sendmessage)).setText("Coffee raises mine too");
        // Sending reopens the topic screen, which is built next from the started intent.
        screen.findViewById(R.id.btn_send).performClick();

        BBSDetailActivity again = build(awaitStarted(BBSDetailActivity.class));
        StandIn.waitFor(() -> replies(again).size() == 2);
        assertEquals(View.GONE, again.findViewById(R.id.btn_add_title).getVisibility());
        View reply = rowOf(again, replies(again).get(1));
        assertNotNull(find(reply, "Coffee raises mine too"));
        WebImageView image = (WebImageView) reply.findViewById(R.id.gendor_topic_detail_image_wiv);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The part of the URL after "/xyzsup_" (8 characters, hence + 8) is the stored name. It
        // ends in the local file's name, and the image cached under it matches the served bytes.
        String url = image.getImageURL(), name = url.substring(url.indexOf("/xyzsup_") + 8);
        assertTrue(url, name.endsWith(new File(picture).getName()));
        assertTrue(Arrays.equals(Files.readAllBytes(StorageUtils.getImageFile(name).toPath()), fetch(url)));
        image.performClick();
        // Tapping the image opens the picture viewer on the same URL.
        PictureDetailActivity viewer = build(shadowOf(again).getNextStartedActivity());
        assertEquals(url, ((WebImageView) viewer.findViewById(R.id.picture_content_wiv)).getImageURL());
    }

    @Test
    public void adminPinsMarksDeletesAReplyBlocksTheAuthorAndDeletesTheTopic() {
        String author = unique("1394");
        signIn(author, "pw123456");
        String title = unique("Cheap cuffs ");
        StandIn.send(cb -> new TopicPostRequest(author, 1, title, "Any good?", "", "", cb));
        int id = topicId(openTopic(1, title));
        StandIn.send(cb -> new CommentPostRequest(id, author, "", "Mine broke", cb));

        // Signed in as the admin account, the test pins, marks, deletes a reply, blocks and
        // deletes the topic, checking each step on the server through content.
        signIn("admin", "admin123");
        BBSDetailActivity detail = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", id));
        StandIn.waitFor(() -> replies(detail).size() == 1);
        detail.findViewById(R.id.btn_admin_top).performClick();
        StandIn.waitFor(() -> content(id).result.topic.isTop == 1);
        detail.findViewById(R.id.btn_admin_excellent).performClick();
        StandIn.waitFor(() -> content(id).result.topic.isExcellent == 1);
        rowOf(detail, replies(detail).get(0)).findViewById(R.id.btn_del).performClick();
        StandIn.waitFor(() -> content(id).result.replys.isEmpty());

        detail.findViewById(R.id.btn_black).performClick();
        // Each poll posts a fresh comment as the author until one comes back with status "failed".
        StandIn.waitFor(() -> {
            Object r = StandIn.send(cb -> new CommentPostRequest(id, author, "", "Still here?", cb));
            return "failed".equals(((CommentPostRequest.CommentPostResult) r).status);
        });
        detail.findViewById(R.id.btn_del).performClick();
        // Once the topic is deleted, reading it makes send return an Exception.
        StandIn.waitFor(() -> StandIn.send(cb -> new TopicContentRequest(id, 0, 0, 20, cb)) instanceof Exception);
    }

    @Test
    public void aShortLastPageOfRepliesOrCommentsIsNotLoadedTwice() {
        String user = unique("1400");
        signIn(user, "pw123456");
        String title = unique("Thirteen replies ");
        StandIn.send(cb -> new TopicPostRequest(user, 1, title, "Counting", "", "", cb));
        int id = topicId(openTopic(1, title));
        // Thirteen replies go on the topic, and thirteen comments go through PostCommentOperation
        // with id 5, the number the article screen below is opened with.
        for (int i = 1; i <= 13; i++) {
            String text = "Reply " + i;
            StandIn.send(cb -> new CommentPostRequest(id, user, "", text, cb));
            StandIn.send(cb -> new PostCommentOperation(5, user, 0, text, cb));
        }
        BBSDetailActivity topic = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSDetailActivity.class, "topic_id", id));
        StandIn.waitFor(() -> replies(topic).size() == 13);
        // Scrolling past a short last page must not fetch it again, so the count stays at 13 with
        // no repeated rows.
        scrollToEnd(topic);
        assertEquals(13, replies(topic).size());
        NewsDetailActivity article = build(NV.buildIntent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class, "z0", 5));
        StandIn.waitFor(() -> comments(article).size() == 13);
        scrollToEnd(article);
        assertEquals(13, comments(article).size());
    }

    // ---- S6 ----

    @Test
    public void newsArticleShowsItsPageTakesACommentAndAReplyToIt() {
        signIn(unique("1395"), "pw123456");
        View news = pageWith(communityTab(), "Ten thousand steps, or fewer?");
        click(find(news, "Ten thousand steps, or fewer?"));
        NewsDetailActivity article = build(awaitStarted(NewsDetailActivity.class));
        // The first row is marked isSofa; comments() leaves such rows out.
        StandIn.waitFor(() -> !items(article, ReplyListResponse.ReplyItem.class).isEmpty());
        assertEquals("Ten thousand steps, or fewer?", ((TextView) article.findViewById(R.id.news_title)).getText().toString());
        String page = shadowOf((WebView) article.findViewById(R.id.news_content)).getLastLoadedUrl();
        // The body is a web page whose URL ends with the article's content path.
        assertTrue(page, page.endsWith("/info/infocontentview_en.php?info_id=3"));
        assertTrue(items(article, ReplyListResponse.ReplyItem.class).get(0).isSofa);

        ((EditText) article.findViewById(R.id.et_sendmessage)).setText("Walking to work counts");
        article.findViewById(R.id.btn_send).performClick();
        // Sending reopens the article, whose comment count shows 1.
        NewsDetailActivity commented = build(awaitStarted(NewsDetailActivity.class));
        StandIn.waitFor(() -> comments(commented).size() == 1);
        assertEquals("Walking to work counts", comments(commented).get(0).itemContent);
        assertEquals("1", ((TextView) commented.findViewById(R.id.comment_num)).getText().toString());

        rowOf(commented, comments(commented).get(0)).findViewById(R.id.gendor_topic_detail_reply_btn_iv).performClick();
        EditText box = (EditText) commented.findViewById(R.id.et_sendmessage);
        // Replying to a comment keeps the same send box, switched to reply mode as its hint shows.
        assertEquals("Re: 1st", box.getHint().toString());
        box.setText("So does the walk home");
        commented.findViewById(R.id.btn_send).performClick();
        NewsDetailActivity replied = build(awaitStarted(NewsDetailActivity.class));
        StandIn.waitFor(() -> comments(replied).size() == 2);
        View reply = rowOf(replied, comments(replied).get(1));
        // The reply row quotes the comment it answers.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.at_layout).getVisibility());
        assertEquals("Walking to work counts", ((TextView) reply.findViewById(R.id.at_content)).getText().toString());
    }

    // ---- S5, S7, S8 ----

    @Test
    public void newsAndDietListsShowTheirKindOfArticle() {
        View news = pageWith(communityTab(), "Resting heart rate: what is normal?");
        // The news page opens on this title and holds neither "Partner offer" nor diet articles;
        // the diet page holds no news.
        assertEquals("How to read a blood pressure value", ((TextView) news.findViewById(R.id.cell_newslist_textview_title)).getText().toString());
        assertNull(find(news, "Partner offer"));
        assertNull(find(news, "Oat porridge"));
        View diet = pageWith(communityTab(), "Oat porridge with berries");
        assertNotNull(find(diet, "Lentil and vegetable soup"));
        assertNull(find(diet, "Resting heart rate"));

        NewsListActivity plan = build(NV.buildIntent(RuntimeEnvironment.getApplication(), NewsListActivity.class,
                "d5", "Diet - Blood pressure", "z0", 4));
        // A list opened with a title extra shows that title and exactly one article.
        assertEquals("Diet - Blood pressure", plan.getTitle().toString());
        StandIn.waitFor(() -> items(plan, NewsListResponse.NewsItem.class).size() == 1);
        assertEquals("Less salt, lower pressure", items(plan, NewsListResponse.NewsItem.class).get(0).info_title);
    }

    @Test
    public void recommendedStripListsPicksAndOpensThem() {
        Activity host = communityTab().getActivity();
        // A bare ListView is enough, because getList fills its adapter asynchronously and settle
        // waits for it.
        ListView strip = new ListView(host);
        NewsListLoader.getList((MainActivity) host, strip);
        settle(() -> strip.getAdapter() != null);
        assertEquals(2, strip.getAdapter().getCount());
        // stripRow throws when a title is missing, so this line checks presence.
        stripRow(strip, "How to read a blood pressure value");
        // The row built by the adapter handles the click itself, starting the article screen with
        // the item's id.
        stripRow(strip, "Resting heart rate: what is normal?").performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("z0", 0));
    }

    @Test
    public void videoListOpensTheVideoPageAndCountsTheView() {
        BBSIndexFragment index = communityTab();
        ((LinearLayout) index.getView().findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(2).performClick();
        View videos = page(index, VideoListFragment.class);
        StandIn.waitFor(() -> find(videos, "Measuring blood pressure at home") != null);
        // The view count is read from the server before the click, so the increase can be checked
        // afterwards.
        int views = videoViews("Measuring blood pressure at home");
        click(find(videos, "Measuring blood pressure at home"));
        Intent open = awaitStarted(CommonWebViewActivity40.class);
        // The video opens in the shared web view screen, with its page URL as an extra.
        assertEquals("http://www.appserver.example/info/infocontentview.php?info_id=7", open.getStringExtra("z5"));
        StandIn.waitFor(() -> videoViews("Measuring blood pressure at home") == views + 1);
        Activity player = build(open);
        // The player's first WebView has loaded that same URL.
        assertEquals(open.getStringExtra("z5"), shadowOf((WebView) first(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    // ---- S10 ----

    @Test
    public void discoverPageShowsTopicsOfFollowedUsers() {
        String author = unique("1396");
        signIn(author, "pw123456");
        String title = unique("Evening walk ");
        StandIn.send(cb -> new TopicPostRequest(author, 1, title, "Forty minutes by the river", "", "", cb));
        String reader = unique("1397");
        signIn(reader, "pw123456");
        // The reader follows the author through the user-page request, whose URL names both users.
        StandIn.send(cb -> new UserPageFunOperation("http://www.app.example/api/do_userpage.php?Action=addNotice&username=" + reader
                + "&user_id=" + author, cb));

        BBSIndexFragment index = communityTab();
        ((LinearLayout) index.getView().findViewById(R.id.msg_tabs_layout_tabs)).getChildAt(4).performClick();
        View feed = page(index, MyNoticeTimelineFragment.class);
        // The followed author's topic shows in the discover feed with its text.
        StandIn.waitFor(() -> find(feed, title) != null);
        assertNotNull(find(feed, "Forty minutes by the river"));
        click(find(feed, title));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), open.getComponent().getClassName());
        // The topic id in the started intent reads back from the server with the author's title.
        assertEquals(title, content(open.getIntExtra("topic_id", 0)).result.topic.title);
    }

    // ---- helpers ----

    static String unique(String prefix) {
        // Builds the name from the prefix, the clock modulo 10^8, then the counter. "1390" at a
        // clock ending 12345678 with counter 3 gives "1390123456783".
        return prefix + System.currentTimeMillis() % 100000000 + (++sSeq);
    }

    private static BBSIndexFragment communityTab() {
        // Starts the main screen with "f0" set to 3 and waits until a fragment tagged
        // BBSIndexFragment is present.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StandIn.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BBSIndexFragment") != null);
        return (BBSIndexFragment) main.getSupportFragmentManager().findFragmentByTag("BBSIndexFragment");
    }

    /** The view of the pager page showing a fragment of this class. */
    private static View page(BBSIndexFragment index, Class<?> kind) {
        // Waits for a page of this class with a view, then returns the first one. News and Diet
        // share a class, so pageWith tells them apart by text.
        StandIn.waitFor(() -> {
            for (Fragment f : index.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** The view of the pager page that shows this text. */
    private static View pageWith(BBSIndexFragment index, String text) {
        AtomicReference<View> found = new AtomicReference<>();
        // If several pages match, the last one found is kept.
        StandIn.waitFor(() -> {
            for (Fragment f : index.getChildFragmentManager().getFragments()) {
                if (f.getView() != null && find(f.getView(), text) != null) found.set(f.getView());
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The first TextView under root whose text contains s, or null. */
    static TextView find(View root, String s) {
        // Searches depth first, parent before children, matching by containment rather than
        // equality.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(s)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), s);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks v, or the nearest ancestor that listens for clicks. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Runs the tasks the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the board and, from its list, the topic with this title. */
    static BBSDetailActivity openTopic(int board, String title) {
        BBSForumAcitivity list = build(NV.buildIntent(RuntimeEnvironment.getApplication(), BBSForumAcitivity.class,
                "forum_id", board, "forum_name", "Board"));
        View screen = list.getWindow().getDecorView();
        // The topic must appear on the board's first page to be found.
        StandIn.waitFor(() -> find(screen, title) != null);
        click(find(screen, title));
        return build(awaitStarted(BBSDetailActivity.class));
    }

    /** The view of the recommended-strip row with this title. */
    static View stripRow(ListView strip, String title) {
        for (int i = 0; i < strip.getAdapter().getCount(); i++) {
            // Matches by title prefix.
            if (((NewsListResponse.NewsItem) strip.getAdapter().getItem(i)).info_title.startsWith(title)) {
                return strip.getAdapter().getView(i, null, strip);
            }
        }
        throw new AssertionError(title);
    }

    /** The view count the server keeps for a video, read through the app's video list request. */
    static int videoViews(String title) {
        NewsListResponse list = (NewsListResponse) StandIn.send(cb -> new VideoListOperation(0, 0, cb));
        // The count comes as text and is parsed here.
        for (NewsListResponse.NewsItem v : list.results) if (v.info_title.equals(title)) return Integer.parseInt(v.info_pageview);
        throw new AssertionError(title);
    }

    /** The topic and its replies as the server now has them, read through the app's request. */
    static TopicContentResult content(int id) {
        return (TopicContentResult) StandIn.send(cb -> new TopicContentRequest(id, 0, 0, 20, cb));
    }

    static int topicId(Activity detail) {
        return detail.getIntent().getIntExtra("topic_id", 0);
    }

    static View dialogView(android.support.v4.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the chooser dialog's fragment has been added.
        return activity.getSupportFragmentManager().findFragmentByTag(ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG).getView();
    }

    static <T extends Activity> T build(Intent intent) {
        try {
            // The activity class comes from the intent's component, so any started intent can be
            // built.
            @SuppressWarnings("unchecked")
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity to resumed, and the 200 ms idle runs work it posted.
            T activity = Robolectric.buildActivity(c, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a button again after a second: quicker taps count as one. */
    static void tapAgain(View button) throws InterruptedException {
        // Sleeps real time, not looper time, so a wall-clock gap separates the taps.
        Thread.sleep(1100);
        button.performClick();
    }

    /** Runs the main looper, letting its clock move on, until the condition holds. */
    static void settle(Callable<Boolean> condition) {
        // Sets a 15-second wall-clock limit. Each round moves the looper clock 100 ms and sleeps
        // 20 ms of real time for work on other threads.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until a screen of this class was started and returns its intent. */
    static Intent awaitStarted(Class<?> screen) {
        AtomicReference<Intent> found = new AtomicReference<>();
        settle(() -> {
            // Each started intent is taken off the queue, so intents for other screens are dropped
            // while waiting.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found.set(i);
            return found.get() != null;
        });
        return found.get();
    }

    /** The rows of this kind a list screen shows. */
    static <T> List<T> items(Activity screen, Class<T> kind) {
        ListAdapter a = ((ListView) screen.findViewById(R.id.refreshable_listview_listview)).getAdapter();
        List<T> out = new ArrayList<>();
        // A list without an adapter yields an empty result, and rows of other types are skipped.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (kind.isInstance(a.getItem(i))) out.add(kind.cast(a.getItem(i)));
        }
        return out;
    }

    static List<ReplyListResponse.ReplyItem> comments(Activity article) {
        List<ReplyListResponse.ReplyItem> out = items(article, ReplyListResponse.ReplyItem.class);
        // Rows marked isSofa are dropped.
        out.removeIf(c -> c.isSofa);
        return out;
    }

    static List<TopicContentResult.TopicReply> replies(Activity detail) {
        return items(detail, TopicContentResult.TopicReply.class);
    }

    static List<TopicListResult.TopicItem> topics(Activity board) {
        return items(board, TopicListResult.TopicItem.class);
    }

    /** Scrolls the screen's list down to its end, as a user does to see more, and lets the list react. */
    static void scrollToEnd(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.refreshable_listview_listview);
        // Scrolls one screen height at a time, at most 50 times, until the last row is visible,
        // then waits 1.5 s so any loading has time to finish.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
        long end = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Scrolls the screen's list to the row of this item and returns the row's view. */
    static View rowOf(Activity screen, Object item) {
        ListView list = (ListView) screen.findViewById(R.id.refreshable_listview_listview);
        // The loop below compares by identity, so item must be the very object the adapter
        // returns, as items() gives it.
        int pos = 0;
        while (list.getAdapter().getItem(pos) != item) pos++;
        // A final copy for the lambdas below.
        int at = pos;
        list.setSelection(at);
        // Rows exist only once laid out; the child index is the position minus the first visible
        // one.
        settle(() -> list.getFirstVisiblePosition() <= at && list.getChildAt(at - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    static View first(View root, Class<?> kind) {
        // Searches depth first and returns the first view of this class, the root included.
        if (kind.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), kind);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Answers the gallery pick the host started with a new picture, then confirms it on the confirm screen. */
    static void pickPicture(Activity host) throws IOException {
        // A 40 x 30 red PNG with a unique name in the cache directory serves as the picked
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), unique("walk") + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(host);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The host must have started a pick, and the answer carries the file's URI.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        // The confirm screen is built from the intent the host started for a result, and that
        // screen's own result code and data are passed back.
        ConfirmPhotoActivity screen = Robolectric.buildActivity(ConfirmPhotoActivity.class, confirm.intent).setup().get();
        screen.findViewById(R.id.confirm).performClick();
        shadow.receiveResult(confirm.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A file as the stand-in server serves it to the app's hosts. */
    static byte[] fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any response code other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }


    /** Registers (if new) and signs in through the app's requests, keeping the user as the login screen does. */
    static void signIn(String name, String password) {
        // The registration's result is not checked, so an existing name passes through to the
        // login.
        StandIn.send(cb -> new RegisterRequest(name, password, cb));
        LoginResult login = (LoginResult) StandIn.send(cb -> new LoginRequest(name, password, cb));
        // A failed login fails the test with the server's message.
        assertEquals(login.msg, "success", login.status);
        // The stored user keeps the password, since code such as takeCoin in
        // XinliKangyaResultActivity reads Username and Password from getCCUser.
        login.res.setPassword(password);
        BloodApp.getInstance().setCCUser(login.res);
    }
}
