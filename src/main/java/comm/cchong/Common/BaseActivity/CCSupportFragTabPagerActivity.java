/*
 * Pairs the hidden-strip tab host with a ViewPager so pages can be swiped. createTabs is
 * overridden to route every tab through TabsAdapter, which keeps a list of TabInfo entries and
 * builds each page's fragment from its class and arguments. This createTabs runs at the end of the
 * parent's onContinueCreate, so the adapter constructor replaces the parent's tab listener. From
 * then on, page swipes move the tab host, tab changes move the pager, and onTabSelected is reached
 * through onPageSelected. The host's own content area is hidden because the pager shows the pages.
 */
package comm.cchong.Common.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;

public abstract class CCSupportFragTabPagerActivity extends CCSupportFragTabActivity {
    @ViewBinding(id = R.id.tab_pager)
    protected ViewPager mViewPager;

    @Override
    protected void createTabs() {
        // The adapter binds itself to the host and pager in its constructor, so it must be built
        // after the host's setup has run.
        TabsAdapter adapter = new TabsAdapter(this, getTabHost(), mViewPager);
        for (int i = 0; i < getTabCount(); i++) {
            String tabID = getTabId(i);
            adapter.addTab(getTabHost().newTabSpec(tabID).setIndicator(tabID),
                    getFragmentForTabId(tabID),
                    getBundleForTabId(tabID));
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        View view = findViewById(android.R.id.tabcontent);
        if (view != null) {
            // Hides the tab host's content area, leaving the pager as the only place fragments are
            // shown.
            view.setVisibility(View.GONE);
        }
    }

    public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
            TabHost.OnTabChangeListener {

        /**
         * Gives each tab an empty zero-size view, because a tab spec needs content even though the
         * pager shows the real page.
         */
        static class EmptyTabContentFactory implements TabHost.TabContentFactory {
            private final Context context;

            public EmptyTabContentFactory(Context c) {
                context = c;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public static final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(String tag, Class<?> aClass, Bundle args) {
                this.tag = tag;
                clss = aClass;
                this.args = args;
            }

            public Bundle getArgs() {
                return args;
            }

            public Class<?> getClss() {
                return clss;
            }

            public String getTag() {
                return tag;
            }
        }

        private final Context mContext;
        private final FragmentTabHost mTabHost;
        private final ViewPager mViewPager;
        /**
         * Entries keep the order in which tabs are added, so a list index equals both the pager
         * position and the tab index.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        public TabsAdapter(CCSupportFragTabPagerActivity activity, FragmentTabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mPagerActivity = activity;
            mTabHost = tabHost;
            mViewPager = pager;

            // Replaces the listener set by the parent activity, so tab changes now drive the
            // pager.
            mTabHost.setOnTabChangedListener(this);

            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> aClass, Bundle args) {
            tabSpec.setContent(new EmptyTabContentFactory(mContext));
            String tag = tabSpec.getTag();

            mTabs.add(new TabInfo(tag, aClass, args));
            // The host only gets a plain Fragment placeholder; the real fragment class is kept in
            // mTabs and built in getItem.
            mTabHost.addTab(tabSpec, Fragment.class, null);
            // Tells the pager that the page count has grown.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // it creates one from the stored class name and arguments.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            // Blocking descendant focus while the tab changes keeps the tab widget from taking
            // focus away from the pager; the previous setting is restored right after.
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // This also fires onTabChanged, which sets the pager to the position it already shows.
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);

            // In this class, this is the only route by which onTabSelected reaches the activity,
            // since the parent's tab listener was replaced.
            mPagerActivity.onTabSelected(mTabHost.getCurrentTabTag());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        private final CCSupportFragTabPagerActivity mPagerActivity;

        @Override
        public void onTabChanged(String tabId) {
            mViewPager.setCurrentItem(mTabHost.getCurrentTab());
        }
    }
}
