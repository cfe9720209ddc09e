/*
 * Presents heart-rate measurement as three pager tabs keyed PHONE, DEVICE and HAND, with a header
 * row of TextView buttons inside a horizontal scroll view. onContinueCreate keeps the screen on,
 * builds the tab list, sizes mTabButtons to it and sets the action bar buttons, then calls
 * initView, which attaches the adapter, fills mTabButtons and selects a starting page. A tab click
 * moves the pager, and each page change restyles the buttons and scrolls the header so the
 * selected one is visible. Results from the phone tab are stored and announced with a toast
 * without closing the screen.
 */
package comm.cchong.Measure.heartrate;

import android.content.Intent;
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
import android.widget.Toast;

import com.fennonex.cardioface.HeartRateFragment;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.LockTouchViewPage;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.HeartRateBasedActivity;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(id = R.layout.fragment_measure_tab_long)
public class HeartRateMeasureActivity extends CCSupportNetworkActivity implements
        ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView;

    /**
     * List order is page order, and each entry's type is the key that TabPagerAdapter uses to find
     * its fragment.
     */
    protected ArrayList<NewsType> mTabs;

    /**
     * One button per tab, indexed by page position; it stays null until onContinueCreate allocates
     * it, and onPageSelected reads it.
     */
    private TextView[] mTabButtons = null;

    /**
     * Index of the last selected page, -1 until onPageSelected first runs.
     */
    private int mSelIdx = -1;
    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager;
    /**
     * These keys must match between initTitleTabs and the adapter's fragment map, or getItem
     * returns null for that tab.
     */
    private final String STR_TAB_1 = "PHONE";
    private final String STR_TAB_2 = "DEVICE";
    private final String STR_TAB_3 = "HAND";

    private void initTitleTabs() {
        mTabs = new ArrayList<NewsType>();
        mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_measure_heartrate_activity_tab_1)));
        mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_heartrate_activity_tab_2)));
        mTabs.add(new NewsType(STR_TAB_3, getResources().getString(R.string.cc_measure_heartrate_activity_tab_3)));
    }

    protected boolean useDefaultActionBar() {
        return false;
    }

    /**
     * All three fragments are created once in the constructor and kept in a map by tab type, so
     * getItem hands back the same instance for a position each time.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<NewsType> tabs;
        private Map<String, Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments = new HashMap<String, Fragment>();
            HeartRateFragment sportFragment = new HeartRateFragment();

            sportFragment.setCb(new ScoreCallback() {
                @Override
                public void addScore(int heartRate) {

                }

                @Override
                public void syncResult(int heartRate, int sysPressure, int sysTime, int sportState, float prop, String json) {

                }

                @Override
                public void syncResult(int heartRate, int sysPressure, String json) {
                    BodyCheckStore.writeDataWithExtra(HeartRateMeasureActivity.this, "heartRate", json, "type:mobile;");

                    Toast.makeText(HeartRateMeasureActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                }
            });

            sportFragment.setMbShowResult(true);
            sportFragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
            fragments.put(STR_TAB_1, sportFragment);
            fragments.put(STR_TAB_2, new HeartRateMeasureDeviceFragment());
            fragments.put(STR_TAB_3, new HeartRateMeasureHandFragment());
        }

        /**
         * Must be called before the adapter is attached to the pager, because getCount and getItem
         * read this list without a null check.
         */
        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int postion) {
            return fragments.get(tabs.get(postion).getType());
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The selected tab is drawn white and disabled so tapping it again does nothing; every
        // other tab is recoloured and re-enabled.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (arg0 == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }
        // Example: with a button right edge of 500, scrollX 100 and width 300 (visible up to 400),
        // the header scrolls by 100; with a left edge of 50 and scrollX 100 it scrolls by -50.
        if (mTabButtons[arg0].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
                mScrollLayoutView.scrollBy(
                        mTabButtons[arg0].getRight()
                                - mScrollLayoutView.getScrollX()
                                - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[arg0].getLeft() < mScrollLayoutView
                .getScrollX())
            mScrollLayoutView.scrollBy(
                    mTabButtons[arg0].getLeft() - mScrollLayoutView.getScrollX(),
                    0);
        mSelIdx = arg0;
    }

    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in initView, so a tap jumps the pager to that
            // tab's page.
            mViewPager.setCurrentItem(((Integer) v.getTag()).intValue());
        }
    };

    protected void initView() {

        TabPagerAdapter tabsAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabsAdapter.setTabs(mTabs);
        mViewPager.setAdapter(tabsAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout mTabsLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);

        // Buttons are added in mTabs order, so the button index, its tag and the page position all
        // agree.
        for (int i = 0; i < mTabs.size(); i++) {
            TextView mTabButton = (TextView) getLayoutInflater().inflate(
                    R.layout.view_tab_head_first_wrapcontent_long, null);
            // FILL_PARENT width with weight 1 makes the buttons share the row's width equally.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            param.weight = 1.0f;
            mTabButton.setText(mTabs.get(i).getName());
            mTabButton.setLayoutParams(param);
            mTabsLayout.addView(mTabButton);
            mTabButtons[i] = mTabButton;
            mTabButton.setTag(Integer.valueOf(i));
            mTabButton.setOnClickListener(mOnNewsTabClickListener);
        }
        // Styles the header for page 0 directly, since no page-change event has happened yet.
        onPageSelected(0);

        // The optional "tabID" extra picks the opening page; only 0 to 2 are accepted, matching
        // the three tabs, and other values leave page 0.
        int tabID = this.getIntent().getIntExtra("tabID", 0);
        if (tabID >= 0 && tabID < 3) {
            mViewPager.setCurrentItem(tabID);
        }
        // With three pages, a limit of 2 keeps both non-visible pages alive, so none of the
        // fragments is destroyed while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
}

    @Override
    protected void onContinueCreate(Bundle arg0) {
        super.onContinueCreate(arg0);

        // Keeps the display awake while a measurement may be running.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTitleTabs();

        // Must come after initTitleTabs and before initView, which stores buttons into this array
        // by index.
        mTabButtons = new TextView[mTabs.size()];

        setTitle(getResources().getString(R.string.cc_measure_heartrate_title));

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HeartRateMeasureActivity.this, HeartRateBasedActivity.class);
                startActivity(i);
            }
        });

        // The video button opens a help video in VideoHelpActivity when the app reports an RPC
        // user, and otherwise opens a help page in CommonWebViewActivity40.
        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BloodApp.getInstance().isRPCUser()) {
                    NV.o(HeartRateMeasureActivity.this, VideoHelpActivity.class, "z5",
                            "http://cdn.example/videos/help/hr.mp4", "z6", getTitle() + " - 使用帮助视频");
                } else {
                    NV.o(HeartRateMeasureActivity.this, CommonWebViewActivity40.class
                            ,"z666",Boolean.valueOf(true)
                            ,"z5", "http://www.app.example/video/hr_help_en.php");
                }
            }
        });

        // Runs last because it needs mTabs, mTabButtons and the bound view fields.
        initView();
    }
}
