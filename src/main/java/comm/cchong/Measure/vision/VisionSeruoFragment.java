/*
 * Runs a two-choice check: tapping either answer view records it in mAnswer and redraws both views
 * with selected or unselected check drawables. Commit turns the answer into a stored normal or
 * abnormal verdict. The verdict then goes to a ScoreCallback if one was set, otherwise to
 * VisionSeruoResultActivity. onResume clears the answer, so each visit starts with nothing
 * selected.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class VisionSeruoFragment extends CCCheckFragment {
	/**
	 * 0 means nothing chosen, while 1 and 2 are the two answer views; only 2 counts as the normal
	 * verdict.
	 */
	public int mAnswer;
	private TextView mRadio1;
	private TextView mRadio2;
	private View mCommit;
	/**
	 * When null, showResult opens the result activity instead of reporting through the callback.
	 */
	private ScoreCallback mCb = null;
	private boolean mbShowResult = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent; the fragment framework attaches the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_vision_seruo_measure, null);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
		v.invalidate();
	}
	
	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		mRadio1 = (TextView) findViewById(R.id.answer_1);
		mRadio2 = (TextView) findViewById(R.id.answer_2);
		mCommit = findViewById(R.id.commit);
		mRadio1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAnswer = 1;
				updateRadioGrp();
			}
		});
		mRadio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAnswer = 2;
				updateRadioGrp();
			}
		});
		mCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showResult();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting here also clears a choice left from an earlier visit, so both answers are
		// drawn unselected until tapped again.
		mAnswer = 0;
		updateRadioGrp();
		mRadio1.setEnabled(true);
		mRadio2.setEnabled(true);
	}
	public void setCb(ScoreCallback cb) {
		mCb = cb;
	} 
	public void setMbShowResult(boolean enable)
	{
		mbShowResult = enable;
	}
	/**
	 * Both drawables are loaded on every call and given bounds from their minimum size, because
	 * setCompoundDrawables draws nothing for a drawable without bounds. Any mAnswer other than 1
	 * or 2 draws both answers unselected.
	 */
	public void updateRadioGrp()
	{
		Drawable drawableDefault;
		
		drawableDefault = getActivity().getResources().getDrawable(R.drawable.checkbox_red_select_35);
		drawableDefault.setBounds(0, 0, drawableDefault.getMinimumWidth(), drawableDefault.getMinimumHeight());
		Drawable drawableUnselect = getActivity().getResources().getDrawable(R.drawable.checkbox_red_unselect);
		drawableUnselect.setBounds(0, 0, drawableUnselect.getMinimumWidth(), drawableUnselect.getMinimumHeight());
		
		if (mAnswer == 1)
		{
			mRadio1.setCompoundDrawables(drawableDefault, null, null, null);
		    mRadio2.setCompoundDrawables(drawableUnselect, null, null, null);
		}
		else if (mAnswer == 2)
		{
			mRadio2.setCompoundDrawables(drawableDefault, null, null, null);
		    mRadio1.setCompoundDrawables(drawableUnselect, null, null, null);
		}
		else
		{				
			mRadio1.setCompoundDrawables(drawableUnselect, null, null, null);
		    mRadio2.setCompoundDrawables(drawableUnselect, null, null, null);
		}
	}
	
	/**
	 * Persists the verdict under the "visonSeruo" key with a "type:mobile;" extra, then confirms
	 * with a toast. Answer 2 stores the normal string; every other value stores the abnormal one.
	 */
	private void storeData()
	{
		String result = "";
		if (mAnswer == 2) {
			result = getResources().getString(R.string.cc_data_normal);
		}
		else
		{
			result = getResources().getString(R.string.cc_data_disnormal);
		}
		BodyCheckStore.writeDataWithExtra(getActivity(), "visonSeruo", result, "type:mobile;");
		Toast.makeText(getActivity(),
				getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT)
											.show();
	}
	/**
	 * Stops at a long toast until an answer is chosen. With an answer it stores first, then
	 * rebuilds the same verdict string for the caller.
	 */
	public void showResult()
	{
		if (mAnswer != 1 && mAnswer != 2)
		{
			Toast.makeText(getActivity(),
					getResources().getString(R.string.cc_measure_check_seruo_select_answer), Toast.LENGTH_LONG)
							.show();
			
		}
		else {
			
			storeData();
			
			Bundle params = new Bundle();
			String value;
			if (mAnswer == 2)
				value = getResources().getString(R.string.cc_data_normal);
			else
				value = getResources().getString(R.string.cc_data_disnormal);
			if (mCb != null)
			{	
				// The callback path adds a score of 1 and passes zeros for the two numeric result
				// slots.
				mCb.addScore(1);
				mCb.syncResult(0, 0, value);
			}
			else
			{
				// The result activity reads this verdict back from the "value" extra.
				params.putString("value", value);
				Intent i = new Intent(getActivity(), VisionSeruoResultActivity.class);
				i.putExtras(params);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			
		}
	}

}
