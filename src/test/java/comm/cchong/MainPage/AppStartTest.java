package comm.cchong.MainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import comm.cchong.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheTabs() {
        StandIn.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        StandIn.waitFor(() -> true);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MeasureMenuFragment"));
        activity.jumpToTabAt(3);
        StandIn.waitFor(() -> true);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("BBSIndexFragment"));
        assertEquals(3, ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
    }
}
