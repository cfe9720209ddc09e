/*
 * Robolectric tests of the record lists reached from the data tab: another user's server history,
 * emotion records and pulse-wave records. Records are written with RecorderKit.record at set
 * times, the server's copy is read with serverValues, and the list screens are opened by tapping
 * rows on the data tab or by building an activity from an Intent. The delete tests share
 * deleteNewest and storedFor to check that one row goes from the list, the local store and the
 * server. Each test signs in a fresh user, so its rows never collide with another test's.
 */
package comm.cchong.DataRecorder;

import static comm.cchong.DataRecorder.RecorderKit.find;
import static comm.cchong.DataRecorder.RecorderKit.follow;
import static comm.cchong.DataRecorder.RecorderKit.record;
import static comm.cchong.DataRecorder.RecorderKit.values;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.MPChart.EmoListActivity;
import comm.cchong.DataRecorder.MPChart.WaveListActivity;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.Measure.emoface.EmoRateRequest;
import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordListsTest {

    /**
     * Spaces records minutes apart on one day, so their order in the lists depends only on time.
     */
    private static Calendar minutesAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -n);
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Deletes the newest row of a list the way its buttons ask: delete, then confirm. */
    private static void deleteNewest(ListView list) {
        View newest = list.getChildAt(0);
        newest.findViewById(R.id.remove_data).performClick();
        newest.findViewById(R.id.confirm_remove).performClick();
        RecorderKit.idle(100);
    }

    /**
     * Counts only the given user's rows, because getTijianItemAll returns every user's rows of the
     * type.
     */
    private static int storedFor(String user, String type) {
        int n = 0;
        for (comm.cchong.DataRecorder.item.DataItem item : BodyCheckStore.getInstance(RuntimeEnvironment.getApplication()).getTijianItemAll(type)) {
            if (user.equals(item.getUserName())) n++;
        }
        return n;
    }

    /** D5: another user's uploaded rows come from the server into the list and its chart header. */
    @Test
    public void anotherUsersRecordsShowFromTheServer() {
        // Records are written while signed in as "other", so they are uploaded under that name.
        String other = RecorderKit.signIn("other");
        record("heartRate", "61", RecorderKit.daysAgo(2));
        record("heartRate", "72", RecorderKit.daysAgo(1));
        record("heartRate", "83", RecorderKit.daysAgo(0));
        StandIn.waitFor(() -> RecorderKit.serverValues(other, "heartRate").size() == 3);
        // The app then switches to a second user, so the screen must fetch rows it does not own
        // locally.
        RecorderKit.signIn("me");

        // The intent names the user whose rows to show through the "username" and "d5" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHistoryBarChatActivity.class)
                .putExtra("type", "heartRate").putExtra("type_name", "heartRate").putExtra("username", other).putExtra("d5", other);
        WebHistoryBarChatActivity screen = Robolectric.buildActivity(WebHistoryBarChatActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // The chart fills in only after the server replies, so the check waits for a BarChart with
        // data before reading values.
        StandIn.waitFor(() -> {
            List<BarChart> charts = find(root, BarChart.class);
            return !charts.isEmpty() && charts.get(0).getData() != null;
        });
        // This chart lists newest first, 83, 72, 61, the reverse of the day order of the history
        // bar chart.
        assertEquals(Arrays.asList(83f, 72f, 61f), values(find(root, BarChart.class).get(0)));
        ListView list = find(root, ListView.class).get(0);
        View firstRow = null;
        // Rows are built through the adapter with no view to reuse, and the first one with a value
        // field is taken; rows without it, such as headers, are skipped. If none has one, firstRow
        // stays null and text throws.
        for (int i = 0; firstRow == null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            firstRow = row.findViewById(R.id.textview_value) != null ? row : null;
        }
        assertEquals("83", text(firstRow, R.id.textview_value));
    }

    /** D6: the emotion row opens the emotion records; a deleted one is gone here and on the server. */
    @Test
    public void emotionHistoryListsAndDeletes() {
        String user = RecorderKit.signIn("emo");
        // The record written 5 minutes ago is the newer one, so it heads the list.
        record("emo", "KP-;KA+;2", minutesAgo(10));
        record("emo", "KA+;KP+;1", minutesAgo(5));
        StandIn.waitFor(() -> RecorderKit.serverValues(user, "emo").size() == 2);
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_measure_emo).getParent()).performClick();
        EmoListActivity emo = follow(main, EmoListActivity.class);
        ListView list = (ListView) emo.findViewById(R.id.listView);
        // The top row shows getStrBy_rc's text for "KA+", the first field of the newest record.
        assertEquals(EmoRateRequest.getStrBy_rc(emo, "KA+"), text(list.getChildAt(0), R.id.textview_value));

        deleteNewest(list);
        assertEquals(1, storedFor(user, "emo"));
        StandIn.waitFor(() -> RecorderKit.serverValues(user, "emo").size() == 1);
        // After deleting the newest record, only the older one, written 10 minutes ago, is left on
        // the server.
        assertEquals(Arrays.asList("KP-;KA+;2"), RecorderKit.serverValues(user, "emo"));
    }

    /** D6: a row whose delete was tapped, scrolled out of sight, offers no confirm on the records that reuse its view. */
    @Test
    public void scrolledEmotionRowsOfferNoPendingConfirm() {
        RecorderKit.signIn("emoscroll");
        // Thirty rows, 31 to 60 minutes old, are more than one screen holds, so scrolling makes
        // the list reuse row views.
        for (int i = 1; i <= 30; i++) record("emo", "KA+;KP+;1", minutesAgo(30 + i));
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_measure_emo).getParent()).performClick();
        EmoListActivity emo = follow(main, EmoListActivity.class);
        ListView list = (ListView) emo.findViewById(R.id.listView);
        // Delete is tapped on the top row but never confirmed, which leaves that row's confirm
        // pending.
        list.getChildAt(0).findViewById(R.id.remove_data).performClick();
        // Jumps to row 10 and then row 20, idling after each so the list lays out and reuses
        // views.
        for (int top = 10; top <= 20; top += 10) {
            list.setSelection(top);
            RecorderKit.idle(100);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row now visible must hide its confirm button; a reused view must not carry
            // over the earlier row's pending confirm.
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.confirm_remove).getVisibility());
        }
    }

    /** D7: the pulse-wave row opens the wave records; a deleted one is gone here and on the server. */
    @Test
    public void pulseWaveHistoryListsAndDeletes() {
        String user = RecorderKit.signIn("wave");
        record("wave", "[1,3,2,5,4]", minutesAgo(10));
        record("wave", "[2,6,4,8,6]", minutesAgo(5));
        StandIn.waitFor(() -> RecorderKit.serverValues(user, "wave").size() == 2);
        MainActivity main = RecorderKit.openDataTab();
        ((View) main.findViewById(R.id.cc_value_wave_ppg).getParent()).performClick();
        WaveListActivity waves = follow(main, WaveListActivity.class);
        ListView list = (ListView) waves.findViewById(R.id.listView);
        // Rows of other users are subtracted, so only this user's two records are counted.
        assertEquals(2, list.getAdapter().getCount() - countOthers(list, user));

        deleteNewest(list);
        assertEquals(1, storedFor(user, "wave"));
        StandIn.waitFor(() -> RecorderKit.serverValues(user, "wave").size() == 1);
        // Deleting the newest row leaves only the older wave, written 10 minutes ago, on the
        // server.
        assertEquals(Arrays.asList("[1,3,2,5,4]"), RecorderKit.serverValues(user, "wave"));
    }

    /**
     * Assumes each adapter item is a DataItem; another item type would throw ClassCastException.
     */
    private static int countOthers(ListView list, String user) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!user.equals(((comm.cchong.DataRecorder.item.DataItem) list.getAdapter().getItem(i)).getUserName())) n++;
        }
        return n;
    }
}
