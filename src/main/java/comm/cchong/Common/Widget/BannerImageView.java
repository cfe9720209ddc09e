package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The forum home banner: a web image view.
 */
public class BannerImageView extends WebImageView {
	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
