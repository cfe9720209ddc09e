/*
 * Action bar helper tied to a fragment, so right-side views added to the bar are also bound to
 * that fragment.
 */
package comm.cchong.Common.View;

import android.support.v7.app.ActionBarActivity;
import android.view.View;

import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class FragmentActionBarHelper extends ActionBarHelper {
	private G7Fragment mFragment;

	/**
	 * Casts the fragment's activity to ActionBarActivity so the base class can read its action
	 * bar's custom view.
	 */
	public FragmentActionBarHelper(G7Fragment fragment) {
		super((ActionBarActivity)fragment.getActivity());
		mFragment = fragment;
	}
	
	public FragmentActionBarHelper(G7Fragment fragment, View contentView) {
		super(fragment.getActivity(), contentView);
		mFragment = fragment;
	}
	
	/**
	 * After the base class binds the bar and the activity, this also binds the fragment's own view
	 * and click handlers.
	 */
	@Override
	public void setRightNaviView(int resId)
	{
		super.setRightNaviView(resId);
		ViewBinder.bindView(mFragment.getView(), mFragment);
		ClickUtils.bindViewClicks(mFragment.getView(), mFragment);
	}
}
