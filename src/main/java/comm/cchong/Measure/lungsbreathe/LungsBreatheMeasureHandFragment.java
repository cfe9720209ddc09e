/*
 * Lets the user enter a lung breath reading by hand on four single-digit pickers, composes them
 * into one number, saves it with a hand source tag and opens the result screen with it.
 */
package comm.cchong.Measure.lungsbreathe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class LungsBreatheMeasureHandFragment extends CCCheckFragment {

	private NumberPicker mEditor1;
	private NumberPicker mEditor2;
	private NumberPicker mEditor3;
	private NumberPicker mEditor4;

	@Override
	protected void initView(View v) {
		mEditor1 = (NumberPicker)findViewById(R.id.edit_info_1);
		mEditor2 = (NumberPicker)findViewById(R.id.edit_info_2);
		mEditor3 = (NumberPicker)findViewById(R.id.edit_info_3);
		mEditor4 = (NumberPicker)findViewById(R.id.edit_info_4);

		// Each picker is a single digit
		mEditor1.setMaxValue(9);
		mEditor1.setMinValue(0);
		
		mEditor2.setMaxValue(9);
		mEditor2.setMinValue(0);
		
		mEditor3.setMaxValue(9);
		mEditor3.setMinValue(0);
		
		mEditor4.setMaxValue(9);
		mEditor4.setMinValue(0);

		// The pickers start at 2, 0, 0, 0, which reads as 2000.
		mEditor1.setValue(2);
		mEditor2.setValue(0);
		mEditor3.setValue(0);
		mEditor4.setValue(0);

		findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pickers are thousands, hundreds, tens and units, so 2, 4, 5, 0 gives 2450;
				// the range is 0 to 9999.
				int nValue = mEditor1.getValue() * 1000 + mEditor2.getValue() * 100 + mEditor3.getValue() * 10 + mEditor4.getValue();

				Intent intent = new Intent(getActivity(), LungsBreatheResultActivity.class);
				// Stored under the same lungsBreath key as the microphone reading but tagged as
				// hand entry, and confirmed with a toast before the result screen opens with the
				// value as "rate".
				BodyCheckStore.writeDataWithExtra(getActivity(), "lungsBreath", nValue + "", "type:hand;");
				Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				intent.putExtra("rate", nValue);
		        startActivity(intent);
			}
				
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_lungs_breathe_hand, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}
	
}
