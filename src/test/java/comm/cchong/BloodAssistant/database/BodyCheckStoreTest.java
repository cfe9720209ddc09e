/*
 * Checks that a body-check value written through BodyCheckStore can be read back locally by day,
 * by month and from a date, carries the logged-in user's name, and reaches the server with the
 * same tick and extra text. It then checks that removing the row drops both the local and the
 * server copy. serverRows reads the server's list with the data recorder's own list request and
 * blocks until its callback has delivered it.
 */
package comm.cchong.BloodAssistant.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.request.DataListRequest;
import comm.cchong.MainPage.AppStartTest;
import comm.cchong.testutil.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyCheckStoreTest {
    private Context app;

    @Before
    public void setUp() {
        // Called before the context is taken, so it is in place before the store or serverRows
        // sends any request.
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The user's rows of a type as the server lists them back (the data recorder's own request). */
    private List<DataItem> serverRows(String user, String type) {
        // The outer list is final so the anonymous callback can add to it; it stays empty until a
        // response arrives, and a failed request adds nothing, so the wait below is not met.
        final List<List<DataItem>> out = new ArrayList<>();
        new RequestSender(app).sendOperation(new DataListRequest(type, user, new BaseHttpRequest.Callback() {
            public void operationExecutedSuccess(BaseHttpRequest r, BaseHttpRequest.Result res) {
                out.add(((DataListRequest.DataListResponse) res.getData()).list);
            }

            public void operationExecutedFailed(BaseHttpRequest r, Exception e) {
            }
        }));
        StandIn.waitFor(() -> !out.isEmpty());
        // Only the first response list is used.
        return out.get(0);
    }

    @Test
    public void aRowIsStoredLocallyMirroredToTheServerReadBackAndRemoved() {
        String user = AppStartTest.logIn("store1");
        BodyCheckStore store = BodyCheckStore.getInstance(app);
        String today = BodyCheckStore.getCurrentDate();
        // The store is a process-wide singleton, so other tests' rows may be in the table.
        int before = store.getTijianItemAllFromDate("heartRate", today).size();
        // The extra text is stored with the value and is expected unchanged on the server copy.
        BodyCheckStore.writeDataWithExtra(app, "heartRate", "72", "type:hand;");

        DataItem byDay = store.getTijianItemByDay(today, "heartRate");
        assertEquals("72", byDay.getValue());
        assertEquals(user, byDay.getUserName());
        // The first seven characters of today's date serve as the month key for
        // getTijianItemByMonth.
        assertEquals("72", store.getTijianItemByMonth(today.substring(0, 7), "heartRate").getValue());
        assertEquals(before + 1, store.getTijianItemAllFromDate("heartRate", today).size());
        assertTrue(BodyCheckStore.hasDataByToday(app, "heartRate"));

        // Mirroring happens off this thread, so serverRows is polled, each call sending a new
        // request; exactly one row assumes this user has no other heartRate rows on the server.
        StandIn.waitFor(() -> serverRows(user, "heartRate").size() == 1);
        DataItem mirrored = serverRows(user, "heartRate").get(0);
        assertEquals("72", mirrored.getValue());
        // A matching tick shows that the server row is the one just written locally, not another
        // row with the same value.
        assertEquals(byDay.getTick(), mirrored.getTick());
        assertEquals("type:hand;", mirrored.getExtra());

        // The DataItem read back is passed in, so removal is keyed by that row.
        store.removeTijianItem(byDay, "heartRate");
        assertEquals(before, store.getTijianItemAllFromDate("heartRate", today).size());
        // The server delete also happens later, so this waits for an empty list.
        StandIn.waitFor(() -> serverRows(user, "heartRate").isEmpty());
    }
}
