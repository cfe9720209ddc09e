/*
 * Calculates heart rate training zones as percentages of the heart rate reserve, which is
 * age-based maximum minus resting rate, added back onto the resting rate. Age starts from the user
 * profile and falls back to 60. The resting rate comes from the latest stored heart rate record
 * and falls back to 70. Each value is shown in a ValueGallery, and changing either gallery stores
 * the new number and recomputes the five zone labels. Resuming the screen reloads the resting
 * rate, so a measurement taken through the measure button is picked up on return.
 */
package comm.cchong.HealthPlan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_hr_calc)
public class HRCalActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.valuegallery_age)
	ValueGallery mAgeGallery;

	@ViewBinding(id = R.id.bmi_input_hr)
	ValueGallery mHrGallery;

	@ViewBinding(id = R.id.hr_zone_warmup)
	TextView mZoneWarmup;
	
	@ViewBinding(id = R.id.hr_zone_fatburn)
	TextView mZoneFatburn;
	
	@ViewBinding(id = R.id.hr_zone_cardio)
	TextView mZoneCardio;
	
	@ViewBinding(id = R.id.hr_zone_extreme)
	TextView mZoneExtreme;
	
	@ViewBinding(id = R.id.hr_zone_max)
	TextView mZoneMax;
	
	private int mAge = 0;
	private int mRestHr = 0;
	
	private void initDefHrValue() {
		mRestHr = 70;
		// A value that cannot be parsed as an integer is ignored, so the default of 70 stays.
		String defValue = BodyCheckStore.getInstance(this).getTijianItemLatest("heartRate").getValue();
		if (!TextUtils.isEmpty(defValue)) {
			try {
				mRestHr = Integer.parseInt(defValue);
			} catch (Exception e) {
				
			}
		}

		mHrGallery.setCurrentValue(mRestHr);
		
	}
	
	// Zones are percentages of the heart rate reserve added to the resting rate
	private void updateZoneValue() {
		// Example: age 30 and rest 70 give max 190 and reserve 120, so the zones read 130~142,
		// 142~154, 154~166, 166~178 and 178~190; the int casts truncate each product, so every
		// zone's end equals the next zone's start.
		int maxHr = 220 - mAge;
		int resHr = maxHr - mRestHr;

		// This is true when the resting rate is at or above the age-based maximum.
		if (maxHr <= mRestHr) {
			mZoneWarmup.setText("ERROR");
			mZoneFatburn.setText("ERROR");
			mZoneCardio.setText("ERROR");
			mZoneExtreme.setText("ERROR");
			mZoneMax.setText("ERROR");
		} else {
			int warmupValueStart = mRestHr + (int) (resHr * 0.5);
			int warmupValueEnd = mRestHr + (int) (resHr * 0.6);
			int fatburnValueStart = mRestHr + (int) (resHr * 0.6);
			int fatburnValueEnd = mRestHr + (int) (resHr * 0.7);
			int cardioValueStart = mRestHr + (int) (resHr * 0.7);
			int cardioValueEnd = mRestHr + (int) (resHr * 0.8);
			int extremeValueStart = mRestHr + (int) (resHr * 0.8);
			int extremeValueEnd = mRestHr + (int) (resHr * 0.9);

			int maxValueStart = mRestHr + (int) (resHr * 0.9);
			// The top zone ends at the maximum itself rather than at a computed 100% share.
			int maxValueEnd = maxHr;
			
			mZoneWarmup.setText(warmupValueStart + "~" + warmupValueEnd);
			mZoneFatburn.setText(fatburnValueStart + "~" + fatburnValueEnd);
			mZoneCardio.setText(cardioValueStart + "~" + cardioValueEnd);
			mZoneExtreme.setText(extremeValueStart + "~" + extremeValueEnd);
			mZoneMax.setText(maxValueStart + "~" + maxValueEnd);

		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		this.setTitle(R.string.hr_zone_title);

		// A profile age of zero or below counts as unknown.
		mAge = 60;
		UserInfo userInfo = BloodApp.getInstance().getCCUser();
		if (userInfo.Age > 0) {
			mAge = userInfo.Age;
		}
		mAgeGallery.setCurrentValue(mAge);

		mAgeGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {

			@Override
			public void onValueChanged(int paramInt) {
				mAge = paramInt;
				updateZoneValue();
			}

			@Override
			public void onNothingSelected() {

			}

		});

		mHrGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {

			@Override
			public void onValueChanged(int paramInt) {
				mRestHr = paramInt;
				updateZoneValue();
			}

			@Override
			public void onNothingSelected() {

			}

		});

		this.findViewById(R.id.measure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new reading is stored elsewhere, and onResume reads it back when this screen
				// returns.
				NV.o(HRCalActivity.this, HeartRateDirectMeasureActivity.class);
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, so it replaces any resting rate the user picked in the
		// gallery with the latest stored one.
		initDefHrValue();
	}

}
