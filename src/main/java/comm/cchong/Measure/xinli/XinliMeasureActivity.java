/*
 * Hosts four measurement pages in a swipeable pager, with a row of text tabs above it that
 * highlight and scroll along with the pager. onContinueCreate first builds the tab list, then
 * sizes the tab button array, and then runs initView. initView wires the adapter, inflates one tab
 * per entry, styles page 0 and jumps to an optional "tabID" page. The adapter creates every page
 * fragment up front, keyed by tab type, and the fourth page and its label depend on isLanguageCN.
 * Result callbacks from the pages write readings to BodyCheckStore.
 */
package comm.cchong.Measure.xinli;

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

import com.fennonex.cardioface.BodyWaveFragment;
import com.fennonex.cardioface.ScoreCallback;
import com.fennonex.cardioface.WidgetHeartrateFaceFragment;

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
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.Measure.VideoHelpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout must provide the pager, the tab scroll view bound below and the msg_tabs_layout_tabs
 * row that initView fills.
 */
@ContentView(id = R.layout.fragment_measure_tab_long)
public class XinliMeasureActivity extends CCSupportNetworkActivity implements ViewPager.OnPageChangeListener {

    @ViewBinding(id = R.id.measure_viewpager)
    protected LockTouchViewPage mViewPager; // 选项卡内容

    @ViewBinding(id = R.id.msg_tabs_layout_scroll)
    protected HorizontalScrollView mScrollLayoutView; // 选项卡滚动视图（标签）

    /**
     * Tab entries in display order; each entry's type string is also the key the adapter uses to
     * find that page's fragment, so both lists must stay in step.
     */
    protected ArrayList<NewsType> mTabs;
    /**
     * One text view per tab, indexed like mTabs; it is allocated in onContinueCreate before
     * initView fills it, and onPageSelected reads it.
     */
    private TextView[] mTabButtons = null;
    private int mSelIdx = -1;

    private final String STR_TAB_1 = "STR_TAB_1";
    private final String STR_TAB_2 = "STR_TAB_2";
    private final String STR_TAB_3 = "STR_TAB_3";
    private final String STR_TAB_4 = "STR_TAB_4";
    /**
     * First-page BodyWaveFragment, assigned inside the adapter constructor.
     */
    private BodyWaveFragment fragment;

    /**
     * The fourth entry keeps type STR_TAB_4 in both languages so the adapter key still matches;
     * only its label string changes.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsType>();
        mTabs.add(new NewsType(STR_TAB_1, getResources().getString(R.string.cc_data_emo)));
        mTabs.add(new NewsType(STR_TAB_2, getResources().getString(R.string.cc_measure_xinli_tab_2)));
        mTabs.add(new NewsType(STR_TAB_3, getResources().getString(R.string.cc_measure_xinli_tab_3)));
        if (BloodApp.getInstance().isLanguageCN()) {
            mTabs.add(new NewsType(STR_TAB_4, getResources().getString(R.string.cc_measure_xinli_tab_4)));
        }else {
            mTabs.add(new NewsType(STR_TAB_4, getResources().getString(R.string.cc_measure_xinli_tab_1)));
        }
    }

    /**
     * Requires mTabs and a mTabButtons array of the same size, because the loop stores each tab by
     * index and onPageSelected walks the array.
     */
    protected void initView() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.setTabs(mTabs);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // Tabs
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView t = (TextView) getLayoutInflater().inflate(R.layout.view_tab_head_first_wrapcontent_long, null);
            // Equal weights split the row evenly between the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            params.weight = 1.0F;
            t.setText(mTabs.get(i).getName());
            t.setLayoutParams(params);
            tabLayout.addView(t);
            mTabButtons[i] = t;
            // The click listener reads this index back to switch pages.
            t.setTag(i);
            t.setOnClickListener(mOnNewsTabClickListener);
        }

        // Styles the tabs for page 0 up front, so the row is highlighted before any page change is
        // reported.
        onPageSelected(0); // 手动调整第一个
        // An optional tabID extra picks the starting page; values outside 0 to 3 are ignored and
        // page 0 stays selected.
        int index = getIntent().getIntExtra("tabID", 0);
        if (index >=0 && index < 4) {
            mViewPager.setCurrentItem(index);
        }

        // With four pages, a limit of three keeps every page's fragment alive while another page
        // is shown.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Serves page fragments that are all created in the constructor; setTabs must run before the
     * pager asks for a count.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<NewsType> tabs;
        /**
         * Page fragments keyed by tab type string.
         */
        private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Stored in the activity's fragment field as well as in the map.
            fragment = new BodyWaveFragment();
            fragment.setCb(new ScoreCallback() {
                @Override
                public void addScore(int i) {

                }

                @Override
                public void syncResult(int sys, int dia, String string) {

                }

                // Writes five records tagged type:mobile; for example sys 120 and dia 80 are
                // stored under bloodPressure as 120/80, and hrs is stored under oxygen.
                @Override
                public void syncResult(int sys, int dia, int hr, int hrs, float kkk, String wave) {

                    BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "bloodPressure", sys + "/" + dia, "type:mobile;");
                    BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "heartRate", "" + hr, "type:mobile;");
                    BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "kkk", "" + kkk, "type:mobile;");
                    BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "oxygen", "" + hrs, "type:mobile;");
                    BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "wave", "" + wave, "type:mobile;");
                }
            });
            fragment.setShowResult(true);
            fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);
            // Emokit mode follows the language check, and outside Chinese the fix text is hidden.
            fragment.setEmokitMode(BloodApp.getInstance().isLanguageCN());
            fragment.setFixStr(PreferenceUtils.get(XinliMeasureActivity.this, "cc3", ""));
            if (!BloodApp.getInstance().isLanguageCN()) {
                fragment.setFixShow(false);
            }
            fragments.put(STR_TAB_1, fragment);
            XinliYiyuzhengFragment fragment2 = new XinliYiyuzhengFragment();
            fragment2.setMbShowResult(true);
            fragments.put(STR_TAB_2, fragment2);
            XinliZibizhengFragment fragment3 = new XinliZibizhengFragment();
            fragment3.setMbShowResult(true);
            fragments.put(STR_TAB_3, fragment3);
            // The same language test as initTitleTabs picks the fourth page, so the STR_TAB_4 key
            // exists in either case.
            if (BloodApp.getInstance().isLanguageCN()) {
                XinliCommenListFragment fragment4 = new XinliCommenListFragment();
                fragments.put(STR_TAB_4, fragment4);
            }else {
                WidgetHeartrateFaceFragment fragment4 = new WidgetHeartrateFaceFragment();
                fragment4.setCb(new ScoreCallback() {
                    @Override
                    public void addScore(int i) {

                    }

                    // Only the three-value result is handled here: its string is stored under
                    // xinliKangya and a toast confirms the save.
                    @Override
                    public void syncResult(int sys, int dia, String string) {
                        BodyCheckStore.writeDataWithExtra(XinliMeasureActivity.this, "xinliKangya", string, "type:mobile;");
                        Toast.makeText(
                                XinliMeasureActivity.this,
                                getResources().getString(R.string.cc_measure_check_data_had_store),
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                    @Override
                    public void syncResult(int hr, int hrv, int ri, int hrs, float kkk, String wave) {

                    }
                });
                fragment4.setMbShowResult(true);
                fragments.put(STR_TAB_4, fragment4);
            }

        }

        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {

            // Looks up the fragment by the tab's type, so a tab whose type has no map entry would
            // yield null.
            return fragments.get(tabs.get(position).getType());
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // Keeps the screen awake for as long as this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: tabs first, then the button array sized from them, then initView, which
        // fills and styles that array.
        initTitleTabs();
        mTabButtons = new TextView[mTabs.size()];
        setTitle(getResources().getString(R.string.cc_measure_xinli_title));
        initView();

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RPC users get the video help player with the title plus a fixed help-video
                // suffix; others get a help page in the web view activity with the z666 flag set.
                if (BloodApp.getInstance().isRPCUser())
                {
                    NV.o(XinliMeasureActivity.this, VideoHelpActivity.class, "z5","http://media.example/videos/help/xinli.mp4", "z6",getTitle()+" - "+ "使用帮助视频");
                }
                else {
                    NV.o(XinliMeasureActivity.this, CommonWebViewActivity40.class, 
                          "z666", true,
                          "z5", "http://www.help.example/video/emo_help_en.php");
                }
            }
        });
    }

    protected boolean useDefaultActionBar() {
        return false;
    }

    /**
     * A tap switches pages by the index held in the view tag; the highlight then updates through
     * onPageSelected.
     */
    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem((Integer) v.getTag());
        }
    };

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab turns white and is disabled so tapping it again does nothing; all other
        // tabs get the pressed-background color and stay clickable.
        for (int i = 0; i < mTabButtons.length; i++) {
            if (position == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Scrolls the strip just enough to reveal the selected tab: with scrollX 0, width 300 and
        // a right edge of 420 it scrolls by 120; with scrollX 120 and a left edge of 50 it scrolls
        // by -70.
        if (mTabButtons[position].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getRight() - mScrollLayoutView.getScrollX() - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[position].getLeft() < mScrollLayoutView.getScrollX()) {
            mScrollLayoutView.scrollBy(mTabButtons[position].getLeft() - mScrollLayoutView.getScrollX(), 0);
        }

        mSelIdx = position;
    }
}
