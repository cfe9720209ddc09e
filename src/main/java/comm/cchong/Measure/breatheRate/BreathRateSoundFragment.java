/*
 * Runs one breath-rate test from level values that a BlowDetector reports through the BlowCallback
 * methods. Tapping the mask starts a test: it takes a wake lock, starts an ArcView animation and
 * starts the detector. Each level reaches onLevelChange, passes through mHandler into
 * BreathWaveView, and the label then shows the wave view's current peak count. When the arc
 * animation ends while the test is still running, recording stops, the label's count is stored
 * under "breathRate", and then either the result activity opens or, when mbShowResult is false,
 * the host activity finishes. onPause stops the detector and clears mRecord, so an animation end
 * that arrives afterwards stores nothing.
 */
package comm.cchong.Measure.breatheRate;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonex.cardioface.ScoreCallback;
import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Measure.lungsbreathe.BlowCallback;
import comm.cchong.Measure.lungsbreathe.BlowDetector;

public class BreathRateSoundFragment extends CCCheckFragment implements BlowCallback {
	/**
	 * Non-null only while a test is running; startTestCheck, the animation-end listener and
	 * stopTestCheck all use it as the running flag.
	 */
	private BlowDetector mRecord = null;
	private PowerManager.WakeLock mWakeLock = null;
	private TextView mShowInfo;

	private ArcView mArcView;
	private TextView mBpmText;//呼吸频率
	private BreathWaveView mWaveView;
	private View mViewMask;
	private TextView mGuideInfo;
	/**
	 * When false, a finished test closes the host activity instead of opening the result page; it
	 * is set through setMbShowResult.
	 */
	private boolean mbShowResult = true;

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	private ScoreCallback mCb = null;

	@Override
	protected void initView(View root_view) {
		super.initView(root_view);

		mShowInfo = (TextView) this.findViewById(R.id.show_text_info);
		mWaveView = (BreathWaveView) this.findViewById(R.id.wave);
		mViewMask = findViewById(R.id.phoneMeasureMask);

		mViewMask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTestCheck();
			}
		});

		mArcView = (ArcView) this.findViewById(R.id.arcview_hr_mask);
		mBpmText = (TextView) findViewById(R.id.bmp_info);
		mGuideInfo = (TextView) findViewById(R.id.guide_info);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_breath_rate_sound, null);
	}

	@Override
	public void onViewCreated(View root_view, Bundle savedInstanceState) {
		super.onViewCreated(root_view, savedInstanceState);

		initView(root_view);

		root_view.invalidate();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the detector, clears the wave view, releases the wake lock and stops the arc;
		// because mRecord is now null, a later animation end returns early and saves no partial
		// result.
		stopRecordThread();
		releaseWakeLock();
		mArcView.stopAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStartBlow() {

	}

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructed the
	 * fragment. Each message's arg1 is one level sample; after the sample is appended, peaks are
	 * recounted over the whole list, so the label updates on every sample.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mWaveView.updateVisualizer(msg.arg1);

				mBpmText.setText(mWaveView.getWaveNumber() + "");
				mBpmText.invalidate();
			}
		}
	};

	public void startTestCheck() {
		// Does nothing while a test is running, so repeated taps on the mask never start a second
		// detector or wake lock.
		if (mRecord == null) {
			mGuideInfo.setText(getResources().getString(R.string.cc_measure_breathrate_now_testing));

			PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
			// Keeps the screen on for the whole test; releaseWakeLock lets it go at the end or on
			// pause.
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
			mWakeLock.acquire();

			mArcView.animateNew(-90, 270, 60000, new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// Runs only if the test is still running. stopTestCheck must come before
					// storeCheckData and showResultPage, and both of those read the count left in
					// mBpmText; stopping clears the wave view's data but not the label.
					if (mRecord == null) {
						return;
					}
					stopTestCheck();
					storeCheckData();

					showResultPage();

					mArcView.stopAnimation();
					mArcView.clearAnimation();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});

			startRecordThread();
		}
	}

	private void showResultPage() {
		try {
			if (!mbShowResult) {
				getActivity().finish();
				return;
			}

			// The label holds the last peak count, and 0 means no breath was counted, so no result
			// page opens. A label that isn't a number throws, and the catch below handles it.
			int rate = Integer.parseInt(mBpmText.getText().toString());
			if (rate > 0) {
				Intent intent = new Intent("comm.cchong.measure.breatheRate.BreathRateResultActivity");
				intent.putExtra("rate", rate);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopTestCheck() {
		if (mRecord != null) {
			mGuideInfo.setText(getResources().getString(R.string.cc_measure_breathrate_now_testing));
			stopRecordThread();
		}
		releaseWakeLock();
	}

	private void releaseWakeLock() {
		// The isHeld check makes a second call harmless, as when a test ends and the fragment then
		// pauses.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	public void onStopBlow(int arg2) {

	}

	@Override
	public void onLevelChange(int value) {
		// Sends the level as arg1 of message 0, so the wave view and label are updated on
		// mHandler's thread instead of inside the callback.
		mHandler.obtainMessage(0, value, 0).sendToTarget();
	}

	/**
	 * 数据录入录出提取.
	 */

	public void startRecordThread() {
		// Ends any previous detector first, so at most one runs at a time.
		stopRecordThread();
		if (mRecord == null) {
			mRecord = new BlowDetector(this);
			// Starts the detector after a 100 ms delay; the null check skips the start if
			// stopRecordThread ran in the meantime.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mRecord != null) {
						mRecord.start();
					}
				}
			}, 100);
		}
	}

	public void stopRecordThread() {
		if (mRecord != null) {
			mRecord.end();
			mRecord = null;
		}
		// Also empties the wave data and resets its baseline, so the next test counts from
		// scratch.
		mWaveView.clearData();
	}

	public void setCb(ScoreCallback cb) {
		this.mCb = cb;
	}

	/**
	 * 健康数据报告中体检信息数据源
	 */
	public void storeCheckData() {
		// Stores the label's text as the breath-rate value with a "type:mobile;" extra, under the
		// same "breathRate" type that the result screen's history chart is limited to.
		String bmpExtra = "type:mobile;";
		BodyCheckStore.writeDataWithExtra(getActivity(), "breathRate", mBpmText.getText().toString(), bmpExtra);
	}
}
