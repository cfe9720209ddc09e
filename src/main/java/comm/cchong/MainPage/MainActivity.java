package comm.cchong.MainPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import comm.cchong.BBS.BBSIndexFragment;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportFragTabActivity;
import comm.cchong.Common.View.TabBar;
import comm.cchong.DataRecorder.DataRecorderFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.HealthPlan.HealthPlanFragment;
import comm.cchong.Measure.MeasureMenuFragment;
import comm.cchong.PersonCenter.UserCenterFragment;

/**
 * The launcher screen: five tabs (measure, records, plans, community, me) under the bottom
 * TabBar. The int extra "f0" picks the tab, also when the screen is brought back. On a fresh start
 * it asks the app to initialise itself (database, background services).
 */
@ContentView(id = R.layout.activity_main)
public class MainActivity extends CCSupportFragTabActivity implements TabBar.OnTabClickListener {
	private static final Class<?>[] TABS = { MeasureMenuFragment.class, DataRecorderFragment.class,
			HealthPlanFragment.class, BBSIndexFragment.class, UserCenterFragment.class };

	private TabBar mTabBar;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		mTabBar = new TabBar(this, this);
		jumpToTabAt(getIntent().getIntExtra("f0", 0));
		if (savedInstanceState == null) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BloodApp.ACTION_APP_INIT));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		jumpToTabAt(intent.getIntExtra("f0", mTabBar.getCurrentIndex()));
	}

	public void jumpToTabAt(int index) {
		mTabBar.setSelectedIndex(index);
		setCurrentTab(index);
	}

	@Override
	public void tabIndexClicked(int index) {
		setCurrentTab(index);
	}

	@Override
	protected int getTabCount() {
		return TABS.length;
	}

	@Override
	protected String getTabId(int index) {
		return TABS[index].getSimpleName();
	}

	@Override
	protected Class<?> getFragmentForTabId(String tabId) {
		for (Class<?> tab : TABS) {
			if (tab.getSimpleName().equals(tabId)) {
				return tab;
			}
		}
		return null;
	}
}
