/*
 * Hosts one list fragment, whose class comes from the "hp13" intent argument, inside the shared
 * wrapper layout. onContinueCreate looks for a fragment tagged with this activity's class name.
 * Only when none is found does it call createFragment, which builds the fragment reflectively with
 * the intent extras as its arguments, and then add it to the container. getFragment returns
 * whatever createFragment last built, so it is null when the manager already held the tagged
 * fragment.
 */
package comm.cchong.Common.ExActivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.RemoteDataListFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;

@ContentView(id = R.layout.activity_fragment_wraper)
public class FragmentWraperActivity extends CCSupportNetworkActivity {
    @IntentArgs(key = "hp13")
    private Class<? extends RemoteDataListFragment<?>> mFragmentClazz;

    private RemoteDataListFragment<?> mFragment;

    protected RemoteDataListFragment<?> createFragment(Class<? extends RemoteDataListFragment<?>> mFragmentClazz)
    {
        if (mFragmentClazz == null)
        {
            // A missing class is fatal: being an Error, it escapes the two catch blocks below.
            throw new IllegalAccessError("fragment class must be assigned from intent arg");
        }

        try {
            mFragment = mFragmentClazz.newInstance();
            mFragment.setArguments(getIntent().getExtras());
            return mFragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
            // Checked reflection failures are rethrown as InstantiationError, so callers need not
            // declare them.
            throw new InstantiationError(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InstantiationError(e.getMessage());
        }
    }

    protected RemoteDataListFragment<?> getFragment()
    {
        return mFragment;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        String tagName = getClass().getName();

        Fragment findByTag = fm.findFragmentByTag(tagName);
        // A fragment under this tag means the manager restored it, for example after recreation;
        // adding another would stack a second copy in the container.
        if ( findByTag == null)
        {
            RemoteDataListFragment<?> f = createFragment(mFragmentClazz);

            FragmentTransaction createFragmentTransaction = fm.beginTransaction();

            createFragmentTransaction.add(R.id.refreshablelist_layout_fragment_container, f, tagName);
            createFragmentTransaction.commit();
        }
    }
}
