package comm.cchong.DataRecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.NumberPicker;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.MainPage.MainActivity;
import comm.cchong.net.UserInfo;
import comm.cchong.testutil.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/** Test steps a user takes on the record screens, and a look at the stand-in server's rows. */
final class RecorderKit {
    private RecorderKit() {
    }

    /** Starts the server and signs a new user in; returns the user name. */
    static String signIn(String prefix) {
        StandIn.server();
        UserInfo user = new UserInfo();
        user.Username = prefix + System.nanoTime();
        BloodApp.getInstance().setCCUser(user);
        return user.Username;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** MainActivity on the data tab (index 1), as the tab bar opens it. */
    static MainActivity openDataTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("f0", 1);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle(1000);
        return a;
    }

    /** Taps the day in the calendar: opens the calendar if folded, turns to the month, taps the cell. */
    static void pickDay(View root, Calendar day) {
        CalenderViewWithoutLayout cal = (CalenderViewWithoutLayout) root.findViewById(R.id.calender);
        if (cal.getHeight() < cal.heightHint()) {
            root.findViewById(R.id.pull_botton).performClick();
            idle(1000);
        }
        Calendar shown = cal.getSelectedCalendar();
        int months = (shown.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + shown.get(Calendar.MONTH) - day.get(Calendar.MONTH);
        for (int m = 0; m < Math.abs(months); m++) {
            root.findViewById(months > 0 ? R.id.left_img : R.id.right_img).performClick();
            idle(3000);
        }
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.DATE, 1);
        int back = start.get(Calendar.DAY_OF_WEEK) - 2;
        start.add(Calendar.DATE, -(back < 0 ? 6 : back) - 1);
        int cell = 0;
        while (start.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR) || start.get(Calendar.YEAR) != day.get(Calendar.YEAR)) {
            start.add(Calendar.DATE, 1);
            cell++;
        }
        int margin = CalenderViewWithoutLayout.dip2px(cal.getContext(), 2);
        int width = ((WindowManager) cal.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                - CalenderViewWithoutLayout.dip2px(cal.getContext(), 30);
        int boxW = (width - 2 * margin) / 7;
        int boxH = (cal.heightHint() - 2 * margin) / 6;
        float x = margin + (cell % 7) * boxW + boxW / 2f, y = margin + (cell / 7) * boxH + boxH / 2f;
        long now = SystemClock.uptimeMillis();
        cal.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Builds the activity the last one started (as NV.o or startActivity asked) and lets it draw. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, next).setup().get();
        idle(500);
        return a;
    }

    /** The views of a type under root, in drawing order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The y values of a chart's first data set. */
    static List<Float> values(com.github.mikephil.charting.charts.Chart<?> chart) {
        List<Float> out = new ArrayList<>();
        for (com.github.mikephil.charting.data.Entry e : chart.getData().getDataSetByIndex(0).getYVals()) out.add(e.getVal());
        return out;
    }

    /** Writes a value for a day through the store, as a measuring screen or the entry dialogs do. */
    static void record(String type, String value, Calendar day) {
        BodyCheckStore.writeDataWithExtra(RuntimeEnvironment.getApplication(), type, value, "type:hand;", day);
    }

    /** Drags a list row to the left with a finger, as a user opens a swipe row. */
    static void swipeLeft(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 250, y, 0));
        idle(500);
    }

    static Calendar daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return c;
    }

    /** Turns the digit pickers of the open number dialog to the digits given ('.' skipped) and confirms. */
    static void enterNumber(String number) {
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        collect(dlg.getWindow().getDecorView(), pickers);
        String digits = number.replace(".", "");
        for (int i = 0; i < pickers.size(); i++) {
            pickers.get(i).setValue(digits.charAt(i) - '0');
        }
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The values the stand-in server holds for the user and type, oldest first. */
    static List<String> serverValues(String user, String type) {
        try {
            URL url = new URL("http://www.healthdata.example/api/do_data_item.php?Action=restoreData&type=" + type + "&username=" + user);
            try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JSONArray rows = new JSONObject(s.next()).getJSONArray("res");
                List<String> out = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i).getString("cc_value"));
                return out;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
