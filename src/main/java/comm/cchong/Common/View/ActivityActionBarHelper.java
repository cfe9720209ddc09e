/*
 * Action bar helper whose back control is the image navigation button instead of the title.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

public class ActivityActionBarHelper extends ActionBarHelper {
	
	public ActivityActionBarHelper(Activity activity, View contentView)
	{
		super(activity, contentView);
	}

	public ActivityActionBarHelper(ActionBarActivity actionBarActivity) {
		this(actionBarActivity, actionBarActivity.getSupportActionBar().getCustomView());
	}

	/**
	 * INVISIBLE keeps the button's space in the bar; the onBackPressed handler is attached on
	 * every call, whether shown or not.
	 */
	@Override
	public void showBackBtn(boolean show)
	{
		mNaviImgBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		mNaviImgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mActivity.onBackPressed();
			}
		});
	}
	
}
