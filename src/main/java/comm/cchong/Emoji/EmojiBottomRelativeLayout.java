package comm.cchong.Emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The emoji panel at the bottom of the post screen; its listener hears each face picked.
 */
public class EmojiBottomRelativeLayout extends RelativeLayout {
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(EmojiItem emoji);
	}

	public EmojiBottomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
