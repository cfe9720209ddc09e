/*
 * Runs a timed sequence driven by one Runnable, mTick, which the Handler posts every second while
 * the screen is resumed. mStep and mStateTime are its shared state: mStep -1 is the opening
 * countdown, and mStateTime counts the seconds spent in the current phase. showStep resets both
 * for each step. After the last step, finishTrain records completion and opens the result screen.
 * onContinueCreate loads mSteps and the views before onResume posts the first tick.
 */
package comm.cchong.HealthPlan.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

/**
 * A guided psychology training: a 3 s countdown, then each step of the training's text shown for
 * STEP_SECONDS with an arc timer. At the end the day's training is stored under "xinliTrain1" and
 * the result screen pays the "xinliCoin1" coin. Pausing the screen pauses the training.
 */
@ContentView(id = R.layout.activity_xinli_train)
@FullScreen
public abstract class XinliTrainActivity extends CCSupportActivity
{
	public static final int STEP_SECONDS = 30;

	private TextView mTitle;
	private TextView mStepText;
	private TextView mTimeBack;
	private ArcView mClock;

	private String[] mSteps;
	private int mStep = -1; // -1: the countdown before the first step
	/**
	 * Seconds spent in the current phase. showStep sets it back to 0.
	 */
	private int mStateTime = 0;

	private Handler mHandler = new Handler();

	/** The training's name, a string resource. */
	protected abstract int getTrainNameRes();

	/** The training's steps, a string-array resource. */
	protected abstract int getStepsRes();

	private Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			mStateTime++;
			if (mStep < 0)
			{
				// Ticks 1, 2 and 3 show 2, 1 and 0. Tick 3 then hides the counter and starts step
				// 0.
				mTimeBack.setText(String.valueOf(3 - mStateTime));
				if (mStateTime >= 3)
				{
					mTimeBack.setVisibility(View.INVISIBLE);
					showStep(0);
				}
			}
			else if (mStateTime >= STEP_SECONDS)
			{
				// On the 30th second of the last step, the method returns before reposting, so the
				// timer chain ends there.
				if (mStep == mSteps.length - 1)
				{
					finishTrain();
					return;
				}
				showStep(mStep + 1);
			}
			else
			{
				// Integer maths: at 15 s, -90 + 360*15/30 = 90, which is half a turn from the -90
				// start.
				mClock.setDegreeTo(-90 + 360 * mStateTime / STEP_SECONDS);
				mClock.invalidate();
			}
			// Reposting at the end of each tick keeps exactly one tick running per second.
			mHandler.postDelayed(this, 1000);
		}
	};

	private void showStep(int step)
	{
		mStep = step;
		mStateTime = 0;
		mStepText.setText(mSteps[step]);
		mTitle.setText(getString(getTrainNameRes()) + " " + (step + 1) + "/" + mSteps.length);
		mClock.setDegreeTo(-89);
		mClock.invalidate();
	}

	private void finishTrain()
	{
		BodyCheckStore.writeData(this, "xinliTrain1", "1");
		finish();
		Intent intent = new Intent(this, VisionTrainResultActivity.class);
		intent.putExtra("coin_num", 1);
		intent.putExtra("coin_type", "xinliCoin1");
		intent.putExtra("train_name", getString(getTrainNameRes()));
		startActivity(intent);
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mTitle = (TextView) findViewById(R.id.xinli_train_title);
		mStepText = (TextView) findViewById(R.id.xinli_train_text);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mClock = (ArcView) findViewById(R.id.arcview_vision);
		mSteps = getResources().getStringArray(getStepsRes());
		mTitle.setText(getTrainNameRes());
		mTimeBack.setText("3");
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-89);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mHandler.postDelayed(mTick, 1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing the pending tick freezes mStateTime and mStep, so onResume carries on with the
		// same phase.
		mHandler.removeCallbacks(mTick);
	}
}
