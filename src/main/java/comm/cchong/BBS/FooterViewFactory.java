/*
 * Builds the footer view for forum lists: each call inflates a fresh layout_bbs_footer_view, puts
 * the given image and click listener on its image button and aligns the content to the bottom
 * right.
 */
package comm.cchong.BBS;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import comm.cchong.BloodAssistantPro.R;

public class FooterViewFactory {

	private Context mContext;
	private FooterViewFactory footerView;
	private FooterViewFactory(Context context){
		this.mContext = context;
	}
	/**
	 * Returns a new factory bound to the given context; each call creates its own instance and
	 * shares nothing.
	 */
	public static FooterViewFactory getNewInstance(Context context) {
		return new FooterViewFactory(context);
	}
	
	public View getFooterView(int imageResId,View.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout ly = (LinearLayout)   inflater
				.inflate(R.layout.layout_bbs_footer_view, null);
		ImageView publishBtn = (ImageView)ly.findViewById(R.id.gendor_footer_image_button_iv);
		publishBtn.setOnClickListener(listener);
		publishBtn.setImageResource(imageResId);
		ly.setGravity(Gravity.BOTTOM |Gravity.RIGHT);
		return ly;
	}
}
