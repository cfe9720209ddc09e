/*
 * Shows the lung breath test as two swipeable tabs, one for the microphone measurement and one for
 * manual entry, with a tab strip above the pager. onContinueCreate keeps the screen on and wires
 * the help button. It then builds the tab list and sizes the tab button array before calling
 * initView, which needs both. Tab clicks move the pager, and onPageSelected restyles the buttons
 * and scrolls the strip so the chosen tab is visible.
 */
package comm.cchong.Measure.lungsbreathe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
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
public class LungsBreatheMeasureActivity extends CCSupportNetworkActivity
        implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;

    private TextView mTabButtons[] = null;
    private int mSelIdx = -1;
    protected ArrayList<NewsType> mTabs;

    /**
     * Type keys that tie each NewsType tab to its fragment in TabPagerAdapter.
     */
    private final String STR_TAB_1 = "PHONE";
    private final String STR_TAB_2 = "HAND";

    protected boolean useDefaultActionBar() {
        return false;
    }

    /**
     * Builds both fragments up front and serves them by the type key of the tab at each position,
     * so page order follows mTabs rather than map order.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<NewsType> tabs;
        private Map<String, Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<String, Fragment>();
            LungsBreatheFragment f = new LungsBreatheFragment();
            // The tabbed measurement opens the result screen itself, unlike the direct activity.
            f.setMbShowResult(true);
            fragments.put(STR_TAB_1, f);
            fragments.put(STR_TAB_2, new LungsBreatheMeasureHandFragment());
        }

        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // setTabs must be called before the adapter is attached, since getCount reads tabs.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int pos) {
            // Position 0 maps to PHONE and 1 to HAND through the tab list; a type with no fragment
            // would yield null.
            return this.fragments.get(tabs.get(pos).getType());
        }
    }

    /**
     * 初始化Tab
     */
    private void initTitleTabs() {
        // The order of entries here decides both pager order and button order.
        mTabs = new ArrayList<NewsType>();

        mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_measure_lungsbreath_activity_tab_1)));
        mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_lungsbreath_activity_tab_2)));
    }

    /**
     * 加载tab
     */
    protected void initView() {
        TabPagerAdapter mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mTabPagerAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mTabPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Init tabs
        LinearLayout mTabLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        // Adds one equally weighted text view per tab, tagged with its index so the click listener
        // knows which page to show.
        for (int idx = 0; idx < mTabs.size(); ++idx) {
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1f;
            tv.setText(mTabs.get(idx).getName());
            tv.setLayoutParams(lp);

            mTabLayout.addView(tv);

            // mTabButtons must already be sized to mTabs, which onContinueCreate does before
            // calling initView.
            mTabButtons[idx] = tv;
            tv.setTag(Integer.valueOf(idx));
            tv.setOnClickListener(mOnNewsTabClickListener);
        }

        // Styles the first tab explicitly, because ViewPager fires no page-selected event for the
        // initial page.
        onPageSelected(0);

        // The optional tabID extra picks the starting tab; only 0 and 1 are honoured, and any
        // other value leaves tab 0.
        int defauleTabId = getIntent().getIntExtra("tabID", 0);
        if(defauleTabId >= 0 && defauleTabId < 2) {
            mViewPager.setCurrentItem(defauleTabId);
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // Keeps the screen on while this activity's window is shown, for the length of a
        // measurement.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video,
                new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                // When isRPCUser is true the help video opens in VideoHelpActivity; otherwise a
                // help web page opens in the web view activity.
                if (BloodApp.getInstance().isRPCUser()) {
            NV.o(LungsBreatheMeasureActivity.this, VideoHelpActivity.class,
                    "z5", "http://media.example/videos/help/lungs.mp4",
                    "z6", LungsBreatheMeasureActivity.this.getTitle() + " - 使用帮助视频");
        } else {
            NV.o(LungsBreatheMeasureActivity.this, CommonWebViewActivity40.class,
                    "z666", Boolean.valueOf(true),
                    "z5", "http://www.site.example/video/lung_help_en.php");
        }

    }
    });

        // Order matters: mTabs must exist before the button array is sized, and both before
        // initView uses them.
        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_lungsbreath_title));
        initView();
    }

    /**
     * 监听tab点击事件：跳转到相应页面
     */
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the tab index set in initView.
            mViewPager.setCurrentItem((Integer)v.getTag());
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab turns white and disabled, so clicking it again does nothing; the others
        // take the pressed colour and stay clickable.
        for (int i = 0; i < mTabButtons.length; ++i) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Scrolls the strip just enough to reveal the chosen tab. For example, right edge 500,
        // scroll 0 and width 400 scroll right by 100, while left edge 50 with scroll 120 scrolls
        // left by 70.
        if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }
        mSelIdx = position;
    }
}
