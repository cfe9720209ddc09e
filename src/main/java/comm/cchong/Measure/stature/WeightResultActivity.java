/*
 * Shows the BMI passed in the "rate" extra as a two-decimal number in a digital font, together
 * with a band label. On start it also slides a heart marker along a seven-band scale. Store writes
 * the same formatted value to BodyCheckStore tagged "type:hand;", shows a toast and goes back;
 * Remeasure only goes back. onStart positions the marker from the bmi field that onContinueCreate
 * fills.
 */
package comm.cchong.Measure.stature;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;

import java.text.DecimalFormat;

public class WeightResultActivity extends CCSupportNetworkActivity {

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 1.5 gives
	 * 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private TextView mBpmText;
	private View mBtnRemeasure;
	private View mBtnStore;
	private View mHeartView;
	/**
	 * Replaced by the intent extra. A missing extra yields 0, which falls in the lowest band.
	 */
	private float bmi = 22;
	private TextView mResultTxt;

	/**
	 * Seven bands with exclusive upper bounds 18.5, 24, 27.9, 29.9, 34.9 and 40, plus everything
	 * above 40. For example, 22.49 gets the second label. onStart uses the same thresholds for the
	 * marker.
	 */
	public String getResultTxt(float i) {
		if (i < 18.5)
			return "偏瘦";
		else if (i < 24.0f)
			return "正常";
		else if (i < 27.9)
			return "超重";
		else if (i < 29.9)
			return "偏胖";
		else if (i < 34.9)
			return "肥胖";
		else if (i < 40.0)
			return "重度肥胖";
		else
			return "极度肥胖";
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setContentView(R.layout.activity_result_weight);
		setTitle("身高体重分析结果");

		bmi = getIntent().getFloatExtra("rate", 0);

		mHeartView = findViewById(R.id.heart);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mBtnRemeasure = findViewById(R.id.btn_remeasure);
		mBtnStore = findViewById(R.id.btn_store);
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		
		// The pattern gives two decimals and no leading zero below 1: 22.491 becomes "22.49" and 0
		// becomes ".00". The same formatter produces the stored value, so the display and the
		// record match.
		final DecimalFormat df = new DecimalFormat(".00");

		mBpmText.setText("" + df.format(bmi));

		mResultTxt.setText(getResultTxt(bmi));

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mBpmText.setTypeface(tf);

		mBtnRemeasure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mBtnStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BodyCheckStore.writeDataWithExtra(WeightResultActivity.this, "bmi", df.format(bmi), "type:hand;");
				Toast.makeText(WeightResultActivity.this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				onBackPressed();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Slide the heart marker to the position of the BMI value
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The start offset is 10 dp minus 18 px, clamped at zero.
			int left = dip2px(this, 10) - 18;
			if (left < 0)
				left = 0;
			int startLeft = left;
			// The scale is this width split into seven equal segments, one per band; inside a band
			// the BMI offset is stretched by that band's divisor. For width 700 and BMI 22.49: 700
			// / 7 = 100 plus (3.99 × 700 / 38.5) ≈ 72.5, so left grows by about 172. The int +=
			// float truncates.
			int width = getWindowManager().getDefaultDisplay().getWidth() - dip2px(this, 20);
			if (bmi < 18.5) {
				left += bmi * width / 129.5f;
			} else if (bmi < 24.0f) {
				left += width / 7 + (bmi - 18.5f) * width / 38.5f;
			} else if (bmi < 27.9) {
				left += width * 2 / 7 + (bmi - 24.0f) * width / 27.299997f;
			} else if (bmi < 29.9) {
				left += width * 3 / 7 + (bmi - 27.9f) * width / 14.0f;
			} else if (bmi < 34.9) {
				left += width * 4 / 7 + (bmi - 29.9f) * width / 35.000015f;
			} else if (bmi < 40.0) {
				left += width * 5 / 7 + (bmi - 34.9f) * width / 35.69999f;
			} else {
				left += width * 6 / 7 + (bmi - 40f) * width / 140f;
			}

			// Keeps a very large BMI from pushing the marker past the right end of the scale.
			if (left > dip2px(this, 10) + width)
				left = dip2px(this, 10) + width;

			// Animates leftMargin from the start offset to the target over 1.5 s. The cast
			// requires the heart view's parent to be a LinearLayout.
			ValueAnimator animator = ValueAnimator.ofInt(startLeft, left);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Integer value = (Integer) valueAnimator.getAnimatedValue();

					LinearLayout.LayoutParams ib = (LinearLayout.LayoutParams) mHeartView.getLayoutParams();
					ib.leftMargin = value;
					mHeartView.setLayoutParams(ib);
				}
			});
			animator.setDuration(1500);
			animator.start();
		}
	}
}
