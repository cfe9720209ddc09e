/*
 * Hosts the three height-measurement tabs in a ViewPager under a scrolling strip of tab buttons.
 * initTitleTabs must run first, because the button array and the adapter are both sized and keyed
 * from mTabs. The adapter keeps one fragment per tab type. Key presses go through it to the
 * selected page, and only the stature fragment handles them. onPageSelected keeps the button
 * states, the strip's scroll position and mSelIdx in step with the pager.
 */
package comm.cchong.Measure.stature;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class StatureMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {
    /**
     * Their order is the page order, and each tab's type is the key into the adapter's fragment
     * map.
     */
    protected ArrayList<NewsType> mTabs;
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;
    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;
    private TextView[] mTabButtons = null;
    // 用于处理按键事件
    private int mSelIdx = -1;
    /**
     * These values equal the type strings given in initTitleTabs, so the map lookups by type find
     * these entries.
     */
    private final String STR_TAB_1 = "STR_TAB_1";
    private final String STR_TAB_2 = "STR_TAB_2";
    private final String STR_TAB_3 = "STR_TAB_3";

    private void initTitleTabs() {
        mTabs = new ArrayList<NewsType>();
        mTabs.add(new NewsType("STR_TAB_1", "手机测量"));
        mTabs.add(new NewsType("STR_TAB_2", "智能体重计"));
        mTabs.add(new NewsType("STR_TAB_3", "手动输入"));
    }

    protected void initView() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // 创建tab button 的layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        for (int i = 0; i < mTabs.size(); ++i) {
            // Each tab gets equal weight in the strip and keeps its page index in its tag for the
            // click listener.
            TextView isnsTab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
             LinearLayout.LayoutParams paramRight = new
             LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
             paramRight.weight = 1;
             isnsTab.setText(mTabs.get(i).getName());
             isnsTab.setLayoutParams(paramRight);

            layout.addView(isnsTab);
            mTabButtons[i] = isnsTab;
            isnsTab.setTag(i);
            isnsTab.setOnClickListener(mOnNewsTabClickListener);
        }

        // Highlights the first tab directly, since the pager gives no page-selected callback for
        // the page it starts on.
        onPageSelected(0);
    }

    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // page change will call the onPageSelected function
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    private class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<NewsType> tabs;
        /**
         * The fragment instances are created once per adapter and reused by getItem; instantiateItem
         * replaces them with the instances the fragment manager actually shows.
         */
        private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // Made in the constructor, before setTabs runs. getCount and getItem need setTabs to
            // have run first.
            fragments.put(STR_TAB_1, new StatureFragment());
            fragments.put(STR_TAB_2, new WeightDeviceFragment());
            fragments.put(STR_TAB_3, new WeightHandFragment());

        }

        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        /**
         * dispatch key down to the fragment
         */
        public boolean dispatchKeyDown(int keyCode, KeyEvent event, int selItem){
            // Maps the page index to its fragment through the tab type. For example, index 0 gives
            // "STR_TAB_1" and so the StatureFragment; any other fragment leaves bRet false.
            Fragment frag = fragments.get(tabs.get(selItem).getType());
            boolean bRet = false;
            if(frag instanceof StatureFragment){
                StatureFragment f = (StatureFragment)frag;
                bRet = f.onKeyDown(keyCode, event);
            }
            
            return bRet;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(tabs.get(position).getType());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragments.put(tabs.get(position).getType(), f);
            return f;
        }
    }

    protected boolean useDefaultActionBar() {
        return false;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        initTitleTabs();
        // Sized from mTabs, so it has to follow initTitleTabs and precede initView, which fills
        // it.
        mTabButtons = new TextView[mTabs.size()];
        setTitle("身高测量");
        initView();
        int tabID = getIntent().getIntExtra("tabID", 0);
        // Accepts only the three existing page indices. Index 0 needs no call, because initView
        // has already selected it.
        if (tabID >= 0 && tabID < 3) {
            mViewPager.setCurrentItem(tabID);
        }
    }
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        TabPagerAdapter adapter = (TabPagerAdapter)mViewPager.getAdapter();
        // Unhandled keys fall through to the activity's default handling, so volume keys on pages
        // other than the stature one still work as usual.
        boolean bRet = adapter.dispatchKeyDown(keyCode, event, mSelIdx);
        if(!bRet){
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                // Disabling the current tab makes taps on it do nothing.
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Scrolls the strip so the selected tab is fully visible.
        if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX()
                    - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        
        mSelIdx = position;
    }

}
