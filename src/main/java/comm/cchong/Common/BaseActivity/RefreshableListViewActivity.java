/*
 * Hosts a single list fragment supplied by the subclass inside the layout's fragment container.
 * The fragment is tagged with the concrete activity's class name, so getExistingFragment and
 * onContinueCreate find the same instance again. On recreation the existing fragment is found, so
 * a second copy is not added.
 */
package comm.cchong.Common.BaseActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_refreshable_list_demo)
public abstract class RefreshableListViewActivity extends CCSupportNetworkActivity {

    // The fragment is tagged with the concrete activity's class name
    protected Fragment getExistingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager
                .findFragmentByTag(RefreshableListViewActivity.this.getClass().getName());
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        String className = RefreshableListViewActivity.this.getClass().getName();
        final Fragment fragment = fragmentManager.findFragmentByTag(className);
        // Only adds the fragment when none exists, which keeps the fragment the manager restored
        // after recreation instead of stacking a duplicate on top.
        if (fragment == null) {
            Fragment newfragment = getFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.refreshablelist_layout_fragment_container, newfragment, className);
            fragmentTransaction.commit();
        }
    }

    abstract protected Fragment getFragment();

}
