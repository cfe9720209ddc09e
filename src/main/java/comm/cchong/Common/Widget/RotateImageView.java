package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView turned about its centre; resetRotationAngle puts it upright again.
 */
public class RotateImageView extends ImageView {
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetRotationAngle() {
		setRotation(0);
	}
}
