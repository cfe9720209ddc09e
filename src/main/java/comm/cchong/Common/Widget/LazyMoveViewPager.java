package comm.cchong.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager under the name its layouts and users give it; callers use only ViewPager's API.
 */
public class LazyMoveViewPager extends ViewPager {
	public LazyMoveViewPager(Context context) {
		super(context);
	}

	public LazyMoveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
