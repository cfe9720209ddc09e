/*
 * Shows a dialog anchored to the bottom of the screen for choosing between two unit options,
 * stores the choice as an integer preference and then closes. onCreateView sets up the window,
 * inflates the layout, binds clicks to set and paints the current state through updateViews. set
 * writes unit_setting as 0 or 1 and calls closeDlg. closeDlg repaints from BloodApp's isUSUnit
 * result and dismisses the dialog 700 ms later. mRoot is the view tree that both painting paths
 * share.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

/**
 * Subclasses can change the layout and styling by overriding getLayout and setCustomStyle, which
 * onCreateView calls once per view creation.
 */
public class UnitChgDialogFragment extends DialogFragment {

	/**
	 * Holds the root inflated in onCreateView; updateViews does nothing while it is null.
	 */
	private View mRoot = null;
	protected int getLayout() {
		return R.layout.dialog_unit_change_choice;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before the dialog is built, so the no-title style and theme apply to the
		// window that onCreateView then configures.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window is pinned to the bottom and slides in and out with the given animation. It
		// spans the full width, and its height follows the content.
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
		
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		View v = inflater.inflate(getLayout(), container);
		setCustomStyle(v);
		// Routes clicks on the ids listed in set's ClickResponder annotation to that method; it
		// must come after inflation so those views exist.
		ClickUtils.bindViewClicks(v, this);
		// Stored before the first paint so that closeDlg can later repaint the same tree.
		mRoot = v;
		updateViews(mRoot);
		return v;
	}

	/**
	 * Empty hook, run on the freshly inflated view before clicks are bound.
	 */
	protected void setCustomStyle(View v) {
	}

	/**
	 * Handles the three choice views. unit_meter always stores 0 and unit_inch always stores 1,
	 * whatever the current state is.
	 */
	@ClickResponder(idStr = { "unit_meter", "img_btn", "unit_inch" })
	public void set(View v) {
		try {
			if (v.getId() == R.id.unit_meter) {
				PreferenceUtils.set(getActivity(), "unit_setting", 0);
				closeDlg();
			} else if (v.getId() == R.id.unit_inch) {
				PreferenceUtils.set(getActivity(), "unit_setting", 1);
				closeDlg();
			} else if(v.getId() == R.id.img_btn){
				// The switch image toggles: when isUSUnit is true it stores 0, otherwise 1, so
				// each tap flips relative to that flag rather than to the stored preference.
				if(BloodApp.getInstance().isUSUnit()){
					PreferenceUtils.set(getActivity(), "unit_setting", 0);
					closeDlg();
				}else{
					PreferenceUtils.set(getActivity(), "unit_setting", 1);
					closeDlg();
				}
			}
			
		} catch (Exception e) {
			
		}
	}
	
	private void closeDlg(){
		updateViews(mRoot);
		// Repainting first and dismissing 700 ms later keeps the new highlight visible for a
		// moment. The Runnable is posted to the activity's main looper, so dismiss runs on the UI
		// thread.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 700);
	}
	
	/**
	 * Each call looks up every view by id. The layout must therefore contain unit_meter,
	 * unit_inch, img_btn and nine numbered labels for each side, or a lookup returns null and the
	 * call on it throws.
	 */
	private void updateViews(View v){
		if(v != null){
				// When isUSUnit is true, unit_meter gets the dashed outline and gray labels,
				// unit_inch gets the filled background with white labels, and the switch shows its
				// on icon. The else branch mirrors this and uses the left-hand switch icon.
				if(BloodApp.getInstance().isUSUnit()){
					v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.dashed_rectangle_red);
					v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.button_pedometer_karma_red);
					((ImageView)v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on);
					
					
					((TextView)v.findViewById(R.id.unit_meter_1)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_2)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_3)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_4)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_5)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_6)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_7)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_8)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_meter_9)).setTextColor(getResources().getColor(R.color.gray));
					
					((TextView)v.findViewById(R.id.unit_inch_1)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_2)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_3)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_4)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_5)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_6)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_7)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_8)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_inch_9)).setTextColor(getResources().getColor(R.color.text_white));
					
				}else{
					v.findViewById(R.id.unit_inch).setBackgroundResource(R.drawable.dashed_rectangle_red);
					v.findViewById(R.id.unit_meter).setBackgroundResource(R.drawable.button_pedometer_karma_red);
					((ImageView)v.findViewById(R.id.img_btn)).setImageResource(R.drawable.icon_switch_on_left);
					
					((TextView)v.findViewById(R.id.unit_meter_1)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_2)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_3)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_4)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_5)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_6)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_7)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_8)).setTextColor(getResources().getColor(R.color.text_white));
					((TextView)v.findViewById(R.id.unit_meter_9)).setTextColor(getResources().getColor(R.color.text_white));
					
					((TextView)v.findViewById(R.id.unit_inch_1)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_2)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_3)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_4)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_5)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_6)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_7)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_8)).setTextColor(getResources().getColor(R.color.gray));
					((TextView)v.findViewById(R.id.unit_inch_9)).setTextColor(getResources().getColor(R.color.gray));
				}
			}
	}
	
}
