/*
 * Base fragment that gives subclasses a typed view of the host activity, an action bar helper
 * built on first use, and null-safe ways to show, hide and test the visibility of its view.
 */
package comm.cchong.Common.BaseFragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.View.FragmentActionBarHelper;
import comm.cchong.G7Annotation.Fragment.G7Fragment;

public class CCCheckFragment extends G7Fragment {

    /**
     * Throws an error instead of returning null when the host is not a CCSupportActivity.
     */
    protected CCSupportActivity getCYDoctorActivity() {
        FragmentActivity act = getActivity();
        if (act instanceof CCSupportActivity) {
            return (CCSupportActivity) act;
        }
        throw new IllegalAccessError("Parent activity class mush be CCSupportActivity");
    }
    
    /*
     * Action Bar
     */
    private FragmentActionBarHelper mChongActionBar = null;

    protected boolean useDefaultActionBar() {
    	return true;
    }

    /**
     * Built on first use, either from the default bar or from the host's action_bar view. If the
     * helper reports its view as not initialised, null is returned and creation is tried again on
     * the next call.
     */
    public FragmentActionBarHelper getChongActionBar() {
    	if (mChongActionBar == null) {
    		if (useDefaultActionBar()) {
    			mChongActionBar = new FragmentActionBarHelper(this);
    		} else {
    			mChongActionBar = new FragmentActionBarHelper(this, getActivity().findViewById(R.id.action_bar));
    		}

    		if (!mChongActionBar.isViewInited()) {
        		mChongActionBar = null;
        	}
    	}
    	return mChongActionBar;
    }
    
    /**
     * Does nothing until the fragment's view exists.
     */
    public void show() {
    	if (getView() != null) {
    		getView().setVisibility(View.VISIBLE);
    	}
    }
    
    public void hide() {
    	if (getView() != null) {
    		getView().setVisibility(View.GONE);
    	}
    }
    
    public boolean isShow() {
    	if (getView() != null) {
    		return getView().isShown();
    	}
    	return false;
    }    
    
    @Override
	public void onResume() {
	    super.onResume();
        com.c.a.c.d(false);
        com.c.a.c.a("fragment start");
    }

    @Override
	public void onPause() {
		super.onPause();
        com.c.a.c.d(false);
        com.c.a.c.b("fragment start");
    }
    
}
