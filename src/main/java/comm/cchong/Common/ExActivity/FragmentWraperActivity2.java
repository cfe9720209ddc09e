/*
 * Same wrapper as FragmentWraperActivity, but typed for RefreshableListFragment. The "hp13" intent
 * argument names the fragment class, and onContinueCreate adds one instance to the shared
 * container only when no fragment carries this activity's class name as its tag. createFragment
 * instantiates the class through its no-argument constructor and hands it every intent extra as
 * arguments. getFragment returns that instance, or null if this activity built none.
 */
package comm.cchong.Common.ExActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.RefreshableListFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_fragment_wraper)
public class FragmentWraperActivity2 extends CCSupportNetworkActivity {
    @IntentArgs(key = "hp13")
    private Class<? extends RefreshableListFragment> mFragmentClazz;

    private RefreshableListFragment mFragment;

    protected RefreshableListFragment createFragment(Class<? extends RefreshableListFragment> mFragmentClazz)
    {
        if (mFragmentClazz == null)
        {
            // Thrown as an Error, so it escapes the catch blocks and stops creation outright.
            throw new IllegalAccessError("fragment class must be assigned from intent arg");
        }

        try {
            mFragment = mFragmentClazz.newInstance();
            // The fragment sees all intent extras, including "hp13" itself.
            mFragment.setArguments(getIntent().getExtras());
            return mFragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new InstantiationError(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InstantiationError(e.getMessage());
        }
    }

    protected RefreshableListFragment getFragment()
    {
        return mFragment;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // getClass() gives the runtime class, so a subclass uses its own name as the tag.
        String tagName = getClass().getName();

        Fragment findByTag = fm.findFragmentByTag(tagName);
        if ( findByTag == null)
        {
            RefreshableListFragment f = createFragment(mFragmentClazz);

            FragmentTransaction createFragmentTransaction = fm.beginTransaction();

            createFragmentTransaction.add(R.id.refreshablelist_layout_fragment_container, f, tagName);
            createFragmentTransaction.commit();
        }
    }
}
