package comm.cchong.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.HistoryBarChartActivity;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.HealthPlan.listen.ListenTrainExericeActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.MyTopic.UserTopicActivity;
import comm.cchong.PersonCenter.login.IntentRouter;
import comm.cchong.PersonCenter.userapi.AddCoinRequest;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** S29 share sheet, S30 coin requests, S31 login check and push-id sync, S32 the cchong:// router. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Adds one ACTION_SEND text/plain target; the activity name is pkg + ".Share", and
     * nonLocalizedLabel gives a label without any resource lookup.
     */
    private static void shareTarget(String pkg, String label) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = pkg;
        target.activityInfo.name = pkg + ".Share";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = pkg;
        target.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }

    @Test
    public void shareSheetListsTheSystemsTargetsAndPaysTheDailyCoin() {
        shareTarget("org.example.mail", "Mail");
        shareTarget("com.whatsapp", "WhatsApp");
        Me me = Me.open();
        me.register(Me.newPhone(), "secret1");
        for (int time = 0; time < 2; time++) {
            me.tab().findViewById(R.id.settings_text_view_shareapp).performClick();
            StandIn.waitFor(() -> true);
            DialogFragment sheet = Me.dialog(me.main.get(), "DAUshare");
            assertEquals("WhatsApp", ((TextView) sheet.getDialog().findViewById(R.id.dialog_dau_share_name_1)).getText().toString());
            assertEquals("Mail", ((TextView) sheet.getDialog().findViewById(R.id.dialog_dau_share_name_2)).getText().toString());
            sheet.getDialog().findViewById(R.id.dialog_dau_share_1).performClick();
            Intent sent = shadowOf(me.main.get()).getNextStartedActivity();
            assertEquals("com.whatsapp.Share", sent.getComponent().getClassName());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
            // Waits for today's "shareCoin" record so the next round starts after this round's
            // coin step.
            StandIn.waitFor(() -> BodyCheckStore.hasDataByToday(me.main.get(), "shareCoin"));
            // Dismissed so the next round's tag lookup finds the newly opened sheet and not this
            // one.
            sheet.dismiss();
        }
        me.back();
        assertEquals(3, BloodApp.getInstance().getCCUser().Coin);
        // The tab shows the coin string, a colon and the total, e.g. "Coin: 3" when the string
        // resource is "Coin".
        assertEquals(me.main.get().getString(R.string.coin) + ": 3", me.tabText(R.id.user_coin).getText().toString());
    }

    @Test
    public void coinClaimsArePaidOncePerTaskAndDay() {
        Me me = Me.open();
        me.register(Me.newPhone(), "secret1");
        List<AddCoinRequest.AddCoinResult> answers = new ArrayList<>();
        for (int time = 0; time < 2; time++) {
            UserInfo user = BloodApp.getInstance().getCCUser();
            // The user is read again each round, so the second claim sends the coin count after
            // the first claim.
            new RequestSender(me.main.get()).sendOperation(new AddCoinRequest(user.Username, user.Password, "5", user.Coin,
                    "visionTrain1", new ToastErrorListener(me.main.get()) {
                        @Override
                        public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                            answers.add((AddCoinRequest.AddCoinResult) result.getData());
                        }
                    }));
            // The loop counter cannot be captured by the lambda, so a per-round copy is made;
            // waiting for that many answers keeps the two claims one after the other.
            int n = time + 1;
            StandIn.waitFor(() -> answers.size() == n);
        }
        // Worked case: a new account claims 5 for "visionTrain1" and gets success with add_coin 5
        // and coin 5; the same claim again that day fails and coin stays 5.
        assertEquals("success", answers.get(0).status);
        assertEquals(5, answers.get(0).add_coin);
        assertEquals(5, answers.get(0).coin);
        assertEquals("failed", answers.get(1).status);
        assertEquals(5, answers.get(1).coin);
        AddCoinRequest.CoinToash_show(me.main.get(), answers.get(0).add_coin);
        // The spaces around 5 make the amount match as a separate word in the toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" 5 "));

        Activity tasks = me.click(R.id.user_coin);
        TextView coins = (TextView) tasks.findViewById(R.id.mytask_tv_coin_num);
        StandIn.waitFor(() -> "5".equals(coins.getText().toString()));
    }

    @Test
    public void loginCheckOpensTheLoginFirstAndTheLoginSyncsThePushId() throws Exception {
        Me me = Me.open();
        // Before any login, the topic row is expected to start the login screen instead of the
        // topic list.
        me.tab().findViewById(R.id.user_center_topic).performClick();
        assertEquals(CChongLoginActivity40.class.getName(),
                shadowOf(me.main.get()).getNextStartedActivity().getComponent().getClassName());

        // the push service stored this phone's registration id; a second stand-in keeps its state in a folder
        PreferenceUtils.set(me.main.get(), "regID", "mi-reg-42");
        File dir = Files.createTempDirectory("stub").toFile();
        // The port is read back with port() rather than assumed, and the recorder writes its state
        // into dir.
        StubServer recorder = StubServer.start(0, dir);
        String port = System.getProperty("http.proxyPort");
        // HttpURLConnection reads http.proxyPort, so from here the app's HTTP calls go through the
        // recorder.
        System.setProperty("http.proxyPort", String.valueOf(recorder.port()));
        try {
            String phone = Me.newPhone();
            Me.server("http://www.app-service.example/api/do_default_en.php?Action=userRegister&username=" + phone
                    + "&password=secret1");
            me.login(phone, "secret1");
            // Polls the recorder's state.json until the stored registration id shows up, which
            // proves the login sent it.
            StandIn.waitFor(() -> new String(Files.readAllBytes(new File(dir, "state.json").toPath())).contains("mi-reg-42"));
        } finally {
            // Restored in finally so later tests use the earlier proxy port even if the wait
            // fails.
            System.setProperty("http.proxyPort", port);
            recorder.stop();
        }
        // The same row now opens the topic list because an account is signed in.
        me.tab().findViewById(R.id.user_center_topic).performClick();
        assertEquals(UserTopicActivity.class.getName(),
                shadowOf(me.main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routerOpensTheScreensOfCchongLinks() {
        // The activity only serves as the context the router needs.
        Activity from = Me.open().main.get();
        Intent news = IntentRouter.getIntentByURL(from, "cchong://news/12");
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(12, news.getIntExtra("z0", 0));
        assertEquals(BmiCalActivity.class.getName(),
                IntentRouter.getIntentByURL(from, "cchong://check/bmi").getComponent().getClassName());
        Intent weight = IntentRouter.getIntentByURL(from, "cchong://view_data_list/weight");
        assertEquals(HistoryBarChartActivity.class.getName(), weight.getComponent().getClassName());
        assertEquals("weight", weight.getStringExtra("type"));
        Intent listen = IntentRouter.getIntentByURL(from, "cchong://exe_plan/listenTrain3");
        assertEquals(ListenTrainExericeActivity.class.getName(), listen.getComponent().getClassName());
        // The digit at the end of the plan name becomes the step extra: "listenTrain3" gives step
        // 3.
        assertEquals(3, listen.getIntExtra("step", 0));
        // Unknown plans, news ids that are not numbers and links of other schemes each give null
        // instead of an intent.
        assertNull(IntentRouter.getIntentByURL(from, "cchong://exe_plan/noSuchPlan"));
        assertNull(IntentRouter.getIntentByURL(from, "cchong://news/latest"));
        assertNull(IntentRouter.getIntentByURL(from, "http://www.example/"));
    }
}
