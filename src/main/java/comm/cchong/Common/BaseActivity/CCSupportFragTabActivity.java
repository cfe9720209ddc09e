/*
 * Hosts a fixed set of fragment tabs in a FragmentTabHost whose tab strip is hidden, so tabs
 * change only from code, such as through setCurrentTab. Subclasses supply the tab count, the id
 * for each index, and the fragment class and arguments for each id. onContinueCreate sets up the
 * host and then calls createTabs, which walks indices 0 to getTabCount()-1. Each tab id is also
 * the tab's tag. That lets onSaveInstanceState store the current tag and onRestoreInstanceState
 * select it again. The other lifecycle overrides only write log lines.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.FileLog;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

/**
 * 带Tab，标签但是不可以滑动
 */
public abstract class CCSupportFragTabActivity extends CCSupportNetworkActivity {
    /**
     * Bundle key under which the current tab tag is saved and later read back.
     */
    private static final String TAB_KEY = "tab";
    @ViewBinding(id = android.R.id.tabhost)
    protected FragmentTabHost mTabHost;

    protected FragmentTabHost getTabHost() {
        return mTabHost;
    }

    protected void createTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            String tabID = getTabId(i);
            // The id is used as both tag and indicator text, and setCurrentTabByTag below relies
            // on tags matching getTabId values.
            mTabHost.addTab(mTabHost.newTabSpec(tabID).setIndicator(tabID), getFragmentForTabId(tabID),
                    getBundleForTabId(tabID));
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        // setup must run before any addTab call, which is why createTabs comes last in this
        // method; fragments are placed in the container cy_tab_content.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.cy_tab_content);
        // With the tab strip hidden, users cannot tap tabs, so switching happens only through
        // setCurrentTab or subclass code.
        findViewById(android.R.id.tabs).setVisibility(View.GONE);
        // Sends every tab change to the onTabSelected hook; a subclass createTabs runs after this
        // line and may replace the listener.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                onTabSelected(tabId);
            }
        });
        createTabs();
    }

    /**
     * Hook for subclasses that does nothing by default.
     */
    protected void onTabSelected(String tabId) {

    }

    /**
     * Returns null by default, so fragments get no arguments unless a subclass overrides this.
     */
    protected Bundle getBundleForTabId(String tabId) {
        return null;
    }

    protected abstract Class<?> getFragmentForTabId(String tabId);

    protected abstract String getTabId(int index);

    protected abstract int getTabCount();

    protected void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLog.fileLog(this, getClass().getSimpleName() + ": onCreate");
        // Only logs whether a saved tag exists; the tab itself is selected in
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            String tab = savedInstanceState.getString(TAB_KEY);
            if (!TextUtils.isEmpty(tab)) {
                FileLog.fileLog(this, getClass().getSimpleName() + ": ceate bundle is " + tab);
            } else {
                FileLog.fileLog(this, getClass().getSimpleName() + ": create bundle is empty");
            }
        } else {
            FileLog.fileLog(this, getClass().getSimpleName() + ": create with no bundle");
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FileLog.fileLog(this, getClass().getSimpleName() + ": onRestoreState");

        String tab = "";
        if (savedInstanceState != null) {
            tab = savedInstanceState.getString(TAB_KEY);
            if (!TextUtils.isEmpty(tab)) {
                FileLog.fileLog(this, getClass().getSimpleName() + ": restore bundle is " + tab);
            } else {
                FileLog.fileLog(this, getClass().getSimpleName() + ": restore bundle is empty");
            }
        } else {
            FileLog.fileLog(this, getClass().getSimpleName() + ": restore with no bundle");
        }

        // Falls back to the first tab when no tag was saved. For example, a saved tag "b" selects
        // the tab tagged "b", while an empty tag selects getTabId(0).
        if (savedInstanceState == null || mTabHost == null) {
            mTabHost.setCurrentTabByTag(getTabId(0));
        } else {
            if (!TextUtils.isEmpty(tab)) {
                mTabHost.setCurrentTabByTag(savedInstanceState.getString(TAB_KEY));
            } else {
                mTabHost.setCurrentTabByTag(getTabId(0));
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        FileLog.fileLog(this, getClass().getSimpleName() + ": saveInstanceState - " + mTabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
        // Written after super so the current tag is stored alongside the framework's own state and
        // can be read back in onRestoreInstanceState.
        outState.putString(TAB_KEY, mTabHost.getCurrentTabTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLog.fileLog(this, getClass().getSimpleName() + ": onPause");
    }
}
