/*
 * Builds the tabbed news and forum home with five tabs in a fixed order: news, diet, video, forum
 * and discovery. Each tab is backed by a fragment that the pager adapter creates once and looks up
 * by the tab's type key. One header button per tab goes into a horizontal strip. Tapping a button
 * moves the pager, and the pager's page-selected callback restyles the buttons and scrolls the
 * strip. onViewCreated runs initView, which builds the tabs, adapter and listener and then selects
 * page 0.
 */
package comm.cchong.BBS;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BBS.News.NewsListFragment;
import comm.cchong.BBS.Video.VideoListFragment;
import comm.cchong.BloodAssistant.tab.NewsType;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.LazyMoveViewPager;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.PersonCenter.UserPage.MyNoticeTimelineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BBSIndexFragment extends G7Fragment implements LazyMoveViewPager.OnPageChangeListener {
    
    protected LazyMoveViewPager mViewPager;
    protected BBSPagerAdapter mAdapter;
    protected ArrayList<NewsType> mTabs;
    private TextView[] mTabButtons = null;
    /**
     * Last selected page index; -1 until onPageSelected first runs.
     */
    private int mSelIdx = -1;
    private View rootView;
    protected HorizontalScrollView mScrollLayoutView;

    /**
     * All page fragments are created up front in the constructor and kept in a map, so getItem
     * hands back the same instance for a type each time it is asked.
     */
    private class BBSPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<NewsType> tabs;
        public Map<String, Fragment> fragments = new HashMap<String, Fragment>();

        public BBSPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments.put("NEWS", new NewsListFragment());
            fragments.put("FORUM", new BBSHomeListFragment());
            fragments.put("DISCOVER", new MyNoticeTimelineFragment());
            // The diet tab reuses NewsListFragment switched into food mode.
            NewsListFragment diet = new NewsListFragment();
            diet.setFoodMode(true);
            fragments.put("FOODS", diet);
            fragments.put("VIDEO", new VideoListFragment());
        }

        public void setTabs(ArrayList<NewsType> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            // setTabs must run before the adapter is attached, or tabs is null here.
            return tabs.size();
        }

        @Override
        public Fragment getItem(int i) {
            // For example, page 1 maps to mTabs entry "FOODS" and so to the diet fragment. A type
            // missing from the map returns null.
            return fragments.get(tabs.get(i).getType());
        }
    }

    /**
     * These keys must match the adapter's map keys for getItem to find a page.
     */
    private final String STR_TAB_0 = "NEWS";
    private final String STR_TAB_1 = "FORUM";
    private final String STR_TAB_2 = "DISCOVER";

    private final String STR_TAB_3 = "FOODS";
    private final String STR_TAB_4 = "VIDEO";

    /**
     * Insertion order sets page indexes: 0 news, 1 diet, 2 video, 3 forum, 4 discovery.
     */
    private void initTitleTabs() {
        mTabs = new ArrayList<NewsType>();
        mTabs.add(new NewsType(STR_TAB_0, getString(R.string.tab_bar_forum_news)));
        mTabs.add(new NewsType(STR_TAB_3, getString(R.string.tab_bar_forum_diet)));
        mTabs.add(new NewsType(STR_TAB_4, getString(R.string.tab_bar_forum_video)));
        mTabs.add(new NewsType(STR_TAB_1, getString(R.string.tab_bar_forum_forum)));
        mTabs.add(new NewsType(STR_TAB_2, getString(R.string.tab_bar_forum_discovery)));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mViewPager = (LazyMoveViewPager) findViewById(R.id.measure_viewpager);
        mScrollLayoutView = (HorizontalScrollView) findViewById(R.id.msg_tabs_layout_scroll);
        initTitleTabs();

        // Sized from mTabs before the buttons exist; onPageSelected walks this array.
        mTabButtons = new TextView[mTabs.size()];

        // The child fragment manager is used because the pages live inside this fragment.
        mAdapter = new BBSIndexFragment.BBSPagerAdapter(getChildFragmentManager());
        mAdapter.setTabs(mTabs);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        LinearLayout tabs = (LinearLayout) findViewById(R.id.msg_tabs_layout_tabs);
        for (int i = 0; i < mTabs.size(); i++) {
            TextView btn = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_tab_head_first_white, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            btn.setText(mTabs.get(i).getName());
            btn.setLayoutParams(param);
            tabs.addView(btn);

            mTabButtons[i] = btn;

            // The tag holds the page index that the click listener reads back.
            btn.setTag(i);
            btn.setOnClickListener(mOnNewsTabClickListener);
        }
        // Styles the first tab as selected right away, without waiting for a page change.
        onPageSelected(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_bbs_index, null);

        return rootView;
    }

    protected boolean useDefaultActionBar() {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        int totalCount = mTabButtons.length;
        for (int i = 0; i < totalCount; i++) {
            // The selected tab gets white, larger text and is disabled, so tapping it again does
            // nothing. All others are restyled plain and re-enabled.
            if (index == i) {
                mTabButtons[i].setTextColor(getResources().getColor(android.R.color.white));
                mTabButtons[i].setBackgroundResource(R.drawable.tabbutton_first_bkg_long_selected);
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_larger));
                mTabButtons[i].setEnabled(false);
            } else {
                mTabButtons[i].setTextColor(getResources().getColor(R.color.listview_pressed_bkg));
                mTabButtons[i].setBackgroundColor(getResources().getColor(R.color.transparent1));
                mTabButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
                mTabButtons[i].setEnabled(true);
            }
        }

        // Scroll the tab strip so the selected tab is fully visible
        if (mTabButtons[index].getRight() > mScrollLayoutView.getScrollX() + mScrollLayoutView.getWidth()) {
            // For example, with strip width 300, scrollX 100 and the tab's right edge at 450, it
            // scrolls by 450 − 100 − 300 = 50, so the tab ends flush at the right.
            mScrollLayoutView.scrollBy((mTabButtons[index].getRight() - mScrollLayoutView.getScrollX()) - mScrollLayoutView.getWidth(), 0);
        } else if (mTabButtons[index].getLeft() < mScrollLayoutView.getScrollX()) {
            // For example, with the tab's left edge at 60 and scrollX 100, it scrolls by −40 so
            // the tab starts flush at the left.
            mScrollLayoutView.scrollBy((mTabButtons[index].getLeft() - mScrollLayoutView.getScrollX()), 0);
        }
        mSelIdx = index;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only once the view exists, so its findViewById lookups can reach the
        // layout's views.
        initView(view);
        view.invalidate();
    }

    private View.OnClickListener mOnNewsTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                // The tag is cast back to the page index. Any exception is ignored, leaving the
                // current page unchanged.
                mViewPager.setCurrentItem((Integer) arg0.getTag());
            } catch(Exception e) {
                ;
            }
        }
    };
}
