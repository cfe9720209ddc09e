/*
 * Hosts five vision tests as swipeable pages with a scrollable row of tab labels above them.
 * onContinueCreate builds the tab list first, sizes the label array from it, then calls initView,
 * which wires the pager, inflates one label per tab and selects the tab requested by the "tabID"
 * extra. Page changes recolour and enable or disable the labels, switch click handling on the
 * value test, and scroll the label row so the selected label is visible. Touch events reaching the
 * activity are first forwarded to any listeners registered through registerMyOnTouchListener.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class VisionMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {
    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    protected ArrayList<NewsType> mTabs;

    /**
     * Sized in onContinueCreate from mTabs, so initTitleTabs must run before it and initView after
     * it.
     */
    private TextView[] mTabButtons = null;
    private int mSelIdx = -1;

    private final String STR_TAB_1 = "VISION_TABLE";
    private final String STR_TAB_2 = "VISION_VALUE";
    private final String STR_TAB_3 = "VISION_SEMANG";
    private final String STR_TAB_4 = "VISION_SANGUANG";
    private final String STR_TAB_5 = "VISION_COLOR_GAME";
    
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsType>();
        mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_measure_vision_tab_1)));
        mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_vision_tab_2)));
        mTabs.add(new NewsType(STR_TAB_3, getResources().getString(R.string.cc_measure_vision_tab_3)));
        mTabs.add(new NewsType(STR_TAB_4, getResources().getString(R.string.cc_measure_vision_tab_4)));
        mTabs.add(new NewsType(STR_TAB_5, getResources().getString(R.string.cc_measure_vision_tab_5)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every touch before normal dispatch and cannot consume it; the return value
        // comes only from the superclass.
        for (TouchEventListener touchEventListener : onTouchListeners) {
            touchEventListener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Serves one fragment instance per tab type; the order of the setTabs list decides the page
     * order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<NewsType> tabs;

        private Map<String, Fragment> fragments;

        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // All five fragments are created up front and keyed by tab type, so getItem returns
            // the same instance each time for a given position.
            fragments = new HashMap<String, Fragment>();
            fragments.put(STR_TAB_1, new VisionTableFragment());
            fragments.put(STR_TAB_2, new VisionValueFragment());
            fragments.put(STR_TAB_3, new VisionSemangFragment());
            fragments.put(STR_TAB_4, new VisionSeruoFragment());
            fragments.put(STR_TAB_5, new VisionColorGameFragment());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A tab type with no entry in the map would yield null here.
            return fragments.get(tabs.get(position).getType());
        }

    }

    protected void initView() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
                

        // 添加Tabs
        LinearLayout tabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        // Each label gets equal weight and stores its index as its tag, which the click listener
        // uses to pick the page.
        for (int i = 0; i < mTabs.size(); ++i) {
            TextView newTab = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent, null);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParam.weight = 1.0f;
            newTab.setText(mTabs.get(i).getName());
            newTab.setLayoutParams(layoutParam);


            tabsLayout.addView(newTab);
            mTabButtons[i] = newTab;
            newTab.setTag(i);

            newTab.setOnClickListener(mOnNewsTabClickListener);
        }

        // Called directly because setting the adapter does not report the first page; this colours
        // the labels before any navigation.
        onPageSelected(0);

        int tabID = getIntent().getIntExtra("tabID", 0);
        // Only indices of existing tabs are accepted; any other tabID leaves the first tab
        // selected.
        if (tabID >= 0 && tabID < mTabs.size()) {
            mViewPager.setCurrentItem(tabID);
        }
        // With five tabs, a limit of four keeps every page alive whichever one is showing.
        mViewPager.setOffscreenPageLimit(4);
    }

    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Changing the pager's page leads to onPageSelected, which updates the labels; the
            // selected label is disabled, so tapping it again does nothing.
            int tabID = (Integer) v.getTag();
            mViewPager.setCurrentItem(tabID);
        }
    };

    /**
     * Registered listeners are kept until explicitly unregistered; the same listener added twice
     * is called twice.
     */
    private ArrayList<TouchEventListener> onTouchListeners = new ArrayList<TouchEventListener>(10);

    public void registerMyOnTouchListener(TouchEventListener listener) {
        onTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(TouchEventListener listener) {
        onTouchListeners.remove(listener);
    }
    protected boolean useDefaultActionBar() {
        return false;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        initTitleTabs();
        // The label array must exist before initView fills it and before onPageSelected reads it.
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_vision_title));
        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming),new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent in = new Intent(VisionMeasureActivity.this, VisionBasedActivity.class);
                startActivity(in);
            }
        });
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button opens an in-app video player for one kind of user and a web page
                // for everyone else.
                if(BloodApp.getInstance().isRPCUser())
                    NV.o(VisionMeasureActivity.this, VideoHelpActivity.class, "z5", "http://cdn.example/videos/help/vision.mp4", "z6", getTitle()+" - 使用帮助视频");
                else NV.o(VisionMeasureActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.app.example/video/eye_help_en.php");
            }
        });
        initView();
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected label turns white and is disabled, the others use the pressed-background
        // colour and stay clickable.
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Relies on the value test being at index 1 of mTabs, so reordering the tabs would break
        // this cast; it accepts clicks only while its own page is shown.
        TabPagerAdapter adapter = (TabPagerAdapter)mViewPager.getAdapter();
        VisionValueFragment fragmentTemp = (VisionValueFragment)adapter.getItem(1);
        if (position==1){
            fragmentTemp.setClickable(true);
        } else {
            fragmentTemp.setClickable(false);
        }

        // Scrolls the label row by the overflow, e.g. a label ending at 500 with scrollX 100 and
        // width 300 (visible 100–400) scrolls by 100; a label starting left of scrollX is brought
        // in from the left the same way.
        if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        // Records the index of the page that was last selected.
        mSelIdx = position;

    }

}
