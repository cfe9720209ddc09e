/*
 * Activity screen for a Bluetooth blood pressure measurement, run in a calibration mode or a
 * normal mode chosen by the fixMode intent extra. onCreate binds the views, then setBluetooth
 * either asks the user to enable Bluetooth, with the answer handled in onActivityResult under
 * request code 1, or starts the spinning indicator animation at once. The measurement button
 * toggles between stop and re-measure labels, and each press resets the heart reading to 0 and
 * stops or restarts the animation. The action bar video button opens a help video or a help web
 * page depending on the mode.
 */
package comm.cchong.Measure.bloodpressure;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.VideoHelpActivity;

public class BloodPressureBTFixActivity extends CCSupportNetworkActivity implements View.OnClickListener
{
	
	//Bluetooth
	private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Reloaded on every startAnim call.
	 */
	private Animation operatingAnim;
	
	//UI
	private TextView testResult;
	private TextView tv_connect_state;
	private TextView tv_turgoscope_power;
	private TextView tv_heart;
	private Button btn_stop_measure;
	private View imgAnim;

	/**
	 * True selects the calibration labels and title; onCreate replaces it with the fixMode extra,
	 * default true.
	 */
	private boolean mbFix = true;
    
    private boolean mbGoDataList = false;
	
	
	/**
	 * The button's current text serves as the state: it is compared with the stop and re-measure
	 * strings of the current mode and swapped for the other one, so text that matches neither
	 * leaves everything unchanged.
	 */
	private void dealStopMeasureBtn()
	{
		if(mbFix){
			if ( btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement_fix)) ){
				tv_heart.setText("0");
				stopAnim();
				btn_stop_measure.setText(getResources().getString(R.string.re_measurement_fix));
			}else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement_fix)) ){
				tv_heart.setText("0");
				startAnim();
				btn_stop_measure.setText(getResources().getString(R.string.stop_measurement_fix));
			}
		}else{
			if ( btn_stop_measure.getText().toString().equals(getResources().getString(R.string.stop_measurement)) ){
				tv_heart.setText("0");
				stopAnim();
				btn_stop_measure.setText(getResources().getString(R.string.re_measurement));
			}else if (btn_stop_measure.getText().toString().equals(getResources().getString(R.string.re_measurement)) ){
				tv_heart.setText("0");
				startAnim();
				btn_stop_measure.setText(getResources().getString(R.string.stop_measurement));
			}
		}
	}

	private void initData()
	{

	}
	
	/**
	 * Request code 1 must match the case handled in onActivityResult.
	 */
	private void setBluetooth()
	{
		if (_bluetooth == null) 
		{
			Toast.makeText(this, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_LONG).show();
			finish();
		} 
		else 
		{
			if (!_bluetooth.isEnabled())
			{
				Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enabler, 1);
			} 
			else 
			{
				startAnim();
			}
		}
	}

	/**
	 * power must be a decimal integer string or Integer.valueOf throws NumberFormatException; for
	 * example 4000 is shown as the remaining charge, while 3500 stops the animation and shows the
	 * low battery message.
	 */
	private void setPower(String power){
		int P = Integer.valueOf(power);
		if(P > 3600)
		{
			tv_turgoscope_power.setText("剩余电量：" + power);
		}else{
			stopAnim();
			tv_turgoscope_power.setText("血压计电量不足,请及时充电");
		}
	}

	/**
	 * Must run after setContentView so findViewById finds the layout's views; dealStopMeasureBtn,
	 * setPower and startAnim all use the fields set here.
	 */
	public void initView()
	{
		//UI
		imgAnim = findViewById( R.id.imgAnim );
		tv_connect_state = (TextView) findViewById( R.id.tv_connect_state );
		tv_turgoscope_power = (TextView) findViewById( R.id.tv_turgoscope_power );
		tv_heart = (TextView) findViewById( R.id.tv_heart );
		btn_stop_measure = (Button) findViewById( R.id.btn_stop_measure );
		testResult = (TextView) findViewById(R.id.view_test_result);
		btn_stop_measure.setOnClickListener( this );
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			// Answer to the enable request sent by setBluetooth; anything but RESULT_OK closes the
			// screen.
			case 1:// 请求打开蓝牙的结果
			{
				if (resultCode == RESULT_OK) 
				{
					startAnim();
				} 
				else 
				{
					finish();
				}
			}
		}
	}
	

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_stop_measure:
			{
				dealStopMeasureBtn();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressuare_bt_fix);
		
		// The mode is read before setBluetooth and before any button press, because
		// dealStopMeasureBtn picks its labels by mbFix.
		mbFix = getIntent().getBooleanExtra("fixMode", true);
        mbGoDataList = getIntent().getBooleanExtra("goDataList", false);
		initView();
		initData();
		setBluetooth();
		
		if(mbFix)
		{
			setTitle("血压校准");
			// In calibration mode the video button opens VideoHelpActivity with the clip URL and
			// the current title plus a help suffix.
			getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NV.o(BloodPressureBTFixActivity.this, VideoHelpActivity.class, "z5", "http://cdn.healthapp.example/videos/help/bp_device.mp4", "z6", getTitle() + " - 使用帮助视频");
				}
			});
		}
		else
		{
			setTitle(getString(R.string.cc_measure_bloodpress_title));
			
			getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NV.o(BloodPressureBTFixActivity.this, 
							CommonWebViewActivity40.class,
							"z666", true,
							"z5", "http://www.healthapp.example/video/bp_device_help.htm");
				}
			});
		}
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ret = false;
		// Back closes the activity directly and reports the key as handled; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			ret = true;
		} 
		else 
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	

	/**
	 * The linear interpolator keeps the tip animation at constant speed; if Bluetooth is off by
	 * the time it starts, the animation is cleared at once.
	 */
	public void startAnim() 
	{
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imgAnim.startAnimation(operatingAnim);

		if (!_bluetooth.isEnabled()) 
		{
			imgAnim.clearAnimation();
		}
	}

	public void stopAnim() 
	{
		imgAnim.clearAnimation();
	}
}
