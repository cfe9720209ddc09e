/*
 * Fragment with two actions: a buy view that opens an AddWeChatFragment dialog and a start view
 * that opens BloodPressureBTFixActivity in its normal, non-calibration mode. onViewCreated passes
 * the inflated layout to initView, which wires both click listeners.
 */
package comm.cchong.Measure.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.AddWeChatFragment;

public class BloodPressureDeviceMeasureFragment2 extends CCCheckFragment
{
	private View mStartView;
	private View mBuyView;
	private View mRootView;
	
	private void buyBP_device(){
		showDialog(new AddWeChatFragment(), "addWechat");
	}
	
	@Override
	protected void initView(View rootView)
	{
		mRootView = rootView;
		mBuyView = findViewById(R.id.cc_buy);
		mStartView = findViewById(R.id.cc_start);
		mBuyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyBP_device();
			}
		});
		
		mStartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fixMode false makes BloodPressureBTFixActivity use the normal measurement title,
				// labels and help page.
				NV.o(getActivity(), BloodPressureBTFixActivity.class, "fixMode", false);
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		return inflater.inflate(R.layout.fragment_measure_bloodpressue_devices2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}
}
