/*
 * Runs a touch-held camera measurement that estimates blood pressure, heart rate, oxygen and a K
 * value, and shows them in text fields and progress arcs. Pressing the mask view calls
 * startCardio, which opens the back camera with its torch and builds a FaceCameraPreview that
 * reports back through the CardioCallback methods. Real-time curve callbacks count valid samples
 * in validePointNum. Once ten have arrived while the camera is covered, heart-rate callbacks start
 * a one-second Timer whose ticks go to mHandler to fill the arcs. After 30 ticks, or after a final
 * heart rate, showResultPage stops the camera, parses the shown numbers and hands them to the
 * registered callbacks and, if enabled, a result activity; lifting the finger earlier stops
 * everything and marks the values with "≈".
 */
package com.fennonex.cardioface;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.callback.CardioCallback;
import com.fennonex.cardioface.camera.views.ArcView;
import com.fennonex.cardioface.camera.views.CardioExtraView;
import com.fennonex.cardioface.camera.views.FaceCameraPreview;
import com.fennonex.cardioface.camera.views.HeartWaveView;

import comm.cchong.G7Annotation.Fragment.G7Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BodyWaveFragment extends G7Fragment implements CardioCallback
{

	/**
	 * Set by the first heart-rate update past the threshold; startCardio and onResume clear it.
	 * Both of its branches in callbackUpdateHeartrate compute the same pressures.
	 */
	boolean				mbSet			= false;
	/**
	 * Latest high and low pressure estimates; 0 means no estimate and is displayed as "000".
	 */
	int					mHValue			= 0;
	int					mLValue			= 0;

	private TextView	mBpmTextPressureH;
	private TextView	mBpmTextPressureL;
	private TextView	mBpmTextHr;
	private TextView	mBpmTextOxygen;
	private TextView	mBpmTextK;
	private ArcView		mArcViewBH;
	private ArcView		mArcViewBL;
	private ArcView		mArcViewHr;
	private ArcView		mArcViewOxygen;
	private ArcView		mArcViewK;

	private View		mShowingMeasureInfo;
	private View		mFingerIndicator;

	private View		mViewMask;

	private TextView	mGuideTxtSetp1;

	private TextView	mGuideInfo;
	private View		mCCGuide;

	private View		mCCWork;

	private TextView	mTimeBack;
	private TextView	mFixBtn;
	private TextView	mHeartRateLog;
	private TextView	mKLog;
	private TextView	mJLog;

	/**
	 * Whether the calibration button is visible; initView applies it through setFixShow once
	 * mFixBtn exists.
	 */
	private boolean		mbShowFix		= true;

	private View		mWaveView;

	private View		mGoSetting;

	/**
	 * Last flag passed to callbackRunningStatusChanged; startCardio hands its negation to the
	 * preview.
	 */
	private boolean isRunning = false;

	private static final String TAG = "Phone_Measure";

	/**
	 * Request code used when mGoSetting opens the system page for this app's details.
	 */
	private static final int REQUEST_CODE_PERMISSION_SETTING = 102;

	/**
	 * Raw value of the latest heart-rate callback, reset to 0 when a measurement starts.
	 */
	private int curHr = 0;

	private int mGrayColor;
	private int mRedColor;

	public static final String IS_FINGER_MODE = "finger_mode";

	private FaceCameraPreview mPreview;
	private Camera mCamera;
	private int mNumberOfCameras;
	private int cameraCurrentlyLocked;

	private HeartWaveView waveView;
	private CardioExtraView cardioView;

	private FrameLayout cameraLayout;
	private View mFaceRegion;
	/**
	 * Looping frame animation built in initView and shown behind the press effect while a
	 * measurement runs.
	 */
	private AnimationDrawable mPressAnim = new AnimationDrawable();
	private View mPressEffectView;
	private boolean mIsFingerMode;

	/**
	 * Guards showResultPage so results go out once per measurement; startCardio clears it, and
	 * while it is true, lifting the finger neither stops the measurement nor marks values.
	 */
	private boolean mbHadResult = false;

	/**
	 * Non-null only while the progress countdown runs; callbackUpdateHeartrate tests mTimer ==
	 * null so the timer is started once.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Counts elapsed one-second ticks upward from 0; at 30 the arcs are full.
	 */
	private int mDataRemain = 0;

	/**
	 * Consecutive real-time batches received while the camera was covered; it drops to 0 when the
	 * camera is uncovered, and 10 is the threshold that gates every display update.
	 */
	private int validePointNum = 0;

	/**
	 * Held from startCardio until stopCardio so the screen stays on during the hold.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * The raw rate is divided by 10, corrected by getFixedHr, appended to mHr and smoothed with
	 * getSlowAverage before both pressures are derived from it. Nothing is shown until ten valid
	 * samples have arrived, and the first update past that threshold starts the progress timer.
	 */
	@Override
	public void callbackUpdateHeartrate(int hr)
	{
		try
		{
			curHr = hr;
			// Integer division drops the last digit, so a raw 725 becomes 72.
			int rateTmp = hr / 10;

			if (!mPreview.bPressed)
			{
				mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));
			} else
			{
				mGuideInfo.setText(getResources().getText(R.string.getting_data));

				if (validePointNum >= 10)
				{
					if (mTimer == null)
					{
						startTimer();
					}

					int hrFixed = getFixedHr(rateTmp);

					// The new value is stored before averaging, so getSlowAverage always sees a
					// non-empty list and the new rate counts both in the list and as its own term.
					mHr.add(hrFixed);

					int averageHr = getSlowAverage(mHr, hrFixed);
					if (mbSet)
					{
						mHValue = getHighBloodPressureByHeartRate(averageHr);
						mLValue = getLowBloodPressureByHeartRate(averageHr);
					} else
					{
						mbSet = true;
						mHValue = getHighBloodPressureByHeartRate(averageHr);
						mLValue = getLowBloodPressureByHeartRate(averageHr);
					}
					// Debug lines, hidden until a touch in the mask's top-left corner.
					mHeartRateLog.setText("hr=" + hrFixed + "    h1=" + cardioView.mHeight_begin + "    h2="
							+ cardioView.mHeight_end);

					mKLog.setText("k0=" + cardioView.mValueK_noFill + "    k1=" + cardioView.mValueK_FillN + "    k2="
							+ cardioView.getKValueAverge());

					mJLog.setText("j0=" + cardioView.mValueJ_noFill + "    j1=" + cardioView.mValueJ_FillN + "    j2="
							+ cardioView.mValueJ_FillN_Curv);

					// Zero stands for no estimate and is shown as "000", which showResultPage
					// recognises and refuses to report.
					if (mHValue == 0)
					{
						mBpmTextPressureH.setText("000");
					} else
					{
						mBpmTextPressureH.setText("" + mHValue);
					}

					if (mLValue == 0)
					{
						mBpmTextPressureL.setText("000");
					} else
					{
						mBpmTextPressureL.setText("" + mLValue);
					}

					if (hrFixed == 0)
					{
						mBpmTextHr.setText("000");
						mBpmTextOxygen.setText("00");
					} else
					{
						// Oxygen is computed from the corrected rate before the +3 offset. The
						// displayed rate and the wave frequency use the offset value, and
						// showResultPage subtracts the 3 again for its average; hrFixed 84 shows
						// oxygen 96 and rate 87.
						mBpmTextOxygen.setText("" + getOxygenByHR(hrFixed));
						hrFixed += 3;
						mBpmTextHr.setText("" + hrFixed);

					}

					// Rounds K to two decimals: 0.4567 becomes 45.67, then 46, then 0.46. Any
					// value outside the open range 0 to 1 is shown as "0.00".
					float kValue = Math.round(cardioView.getKValueAverge() * 100) / 100f;
					if (kValue <= 0f || kValue >= 1f)
					{
						mBpmTextK.setText("0.00");
					} else
					{
						mBpmTextK.setText("" + kValue);
					}

					waveView.setFrequency(hrFixed);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so ticks sent from the
	 * Timer's own thread reach the views there. Message 1 grows all five arcs by 12 degrees from
	 * the top at -90.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					mDataRemain++;
					mArcViewBH.setDegreeFrom(-90);
					mArcViewBH.setDegreeTo(-90 + mDataRemain * 12);
					mArcViewBH.invalidate();

					mArcViewBL.setDegreeFrom(-90);
					mArcViewBL.setDegreeTo(-90 + mDataRemain * 12);
					mArcViewBL.invalidate();

					mArcViewHr.setDegreeFrom(-90);
					mArcViewHr.setDegreeTo(-90 + mDataRemain * 12);
					mArcViewHr.invalidate();

					mArcViewOxygen.setDegreeFrom(-90);
					mArcViewOxygen.setDegreeTo(-90 + mDataRemain * 12);
					mArcViewOxygen.invalidate();

					mArcViewK.setDegreeFrom(-90);
					mArcViewK.setDegreeTo(-90 + mDataRemain * 12);
					mArcViewK.invalidate();

					// 30 ticks of 12 degrees close the full 360-degree circle, about 30 s after
					// the timer started; showResultPage then stops the timer through stopCardio.
					if (mDataRemain >= 30)
					{
						showResultPage();
					}

					break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Rounds by adding 0.5 before truncating: 70 dp at density 2.0 gives 140.5, stored as 140.
	 * Returns 0 if reading the display metrics throws.
	 */
	public static int dip2px(Context context, float dipValue)
	{
		int pxValue = 0;
		try
		{
			float scale = context.getResources().getDisplayMetrics().density;
			pxValue = (int) (dipValue * scale + 0.5f);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return pxValue;
	}

	/**
	 * Integer mean of the list; an empty list divides by zero and throws ArithmeticException.
	 */
	private int getAverage(List<Integer> data)
	{
		int av = 0;

		for (int i = 0; i < data.size(); i++)
		{
			av = av + data.get(i);
		}

		return av / data.size();
	}

	/**
	 * Corrected heart rates of the current measurement in arrival order. startCardio replaces the
	 * list, and showResultPage passes it to the emotion listener and the result activity.
	 */
	private ArrayList<Integer> mHr = new ArrayList<>();

	// calibration values in the form "high/low/heartRate"
	private String mFixStr = "";

	/**
	 * Halves an implausible jump: once at least four rates are stored, a value above 100 right
	 * after one below 65 is taken as doubled, so 130 after 60 becomes 65. With fewer than four
	 * stored rates every value passes unchanged.
	 */
	private int getFixedHr(int hr)
	{
		int fixedHr = hr;

		if (mHr.size() >= 4)
		{
			int lastHr = mHr.get(mHr.size() - 1);
			if (fixedHr > 100 && lastHr < 65)
			{
				fixedHr = fixedHr / 2;
			}
		}

		return fixedHr;
	}

	// 根据心率取低压范围值
	private int getLowBloodPressureByHeartRate(int hr)
	{
		// The base is 80 + (hr - 80) * 2 / 3 + 5 (hr 110 gives 105), then a curve on cardioView's
		// K average moves it. A K at or below 0.05 or above 1.0 yields 0, which the caller shows
		// as "000".
		int res = 0;
		float k = 0.3f;

		if (hr <= 0)
		{
			res = 0;
		} else
		{
			int bp = 80 + (hr - 80) * 2 / 3 + 5;

			k = cardioView.getKValueAverge();

			if (k <= 0.05f || k > 1.0f)
			{
				res = 0;
			} else
			{
				// Below 0.4, K is raised to at least 0.30 and subtracts (40 - 100k)^2 / 8.5, at
				// most about 11.8. Otherwise K is capped at 0.65 and adds (100k - 48)^2 / 8.5, at
				// most 34. hr 110 with K 0.2 gives about 105 - 11.8, truncated to 93.
				if (k > 0.05f && k < 0.4f)
				{
					k = k < 0.30f ? 0.30f : k;
					res = (int) (bp - ((40 - k * 100) * (40 - k * 100)) / 8.5f);
				} else
				{
					k = k > 0.65f ? 0.65f : k;
					res = (int) (bp + ((k * 100 - 48) * (k * 100 - 48)) / 8.5f);
				}

				// Low K caps the result just under 80, 85 or 90, lower the smaller K is; the hr
				// 110, K 0.2 example falls under the first rule and ends just below 80.
				if (k < 0.32f && res > 80)
				{
					res = 80 - (int) (32f - k * 100);
				}else if (k < 0.335f && res > 85)
				{
					res = 85 - (int) (33.5f - k * 100);
				} else if (k < 0.35f && res > 90)
				{
					res = 90 - (int) (35f - k * 100);
				}
				// A positive calibrated value replaces the formula result entirely; a 0 comes back
				// when no calibration is set or the string cannot be parsed, and then the formula
				// result stays.
				int res2 = getLowBloodPressureByHeartRate_Fix(hr);
				if (res2 > 0)
				{
					res = res2;
				}
			}
		}

		return res;
	}

	/**
	 * Uses the "high/low/heartRate" calibration: the rate is raised by 4. The stored low value
	 * then moves down by 7 * (gap / 10)^0.6 below the stored rate, or up by 6 * (gap / 10)^0.6 at
	 * or above it. With "120/80/70" and hr 76, hr becomes 80 and the gap 10, giving 80 + 6 = 86. A
	 * parse failure or a missing field returns 0.
	 */
	private int getLowBloodPressureByHeartRate_Fix(int hr)
	{
		int res = 0;
		try
		{
			float k = 0.3f;

			hr = hr + 4;

			if (!TextUtils.isEmpty(mFixStr))
			{
				String[] bps = mFixStr.split("/");

				int hrPhone = Integer.parseInt(bps[2]);
				int bpPhone = Integer.parseInt(bps[1]);

				if (hr <= 0)
				{
					res = 0;
				} else
				{
					if (hr < hrPhone)
					{
						bpPhone = bpPhone
								- (int) (7 * Math.pow(((float) (hrPhone - hr)) / 10, 0.6f));
					} else
					{
						bpPhone = bpPhone + (int) (6 * Math.pow(((float) (hr - hrPhone)) / 10, 0.6f));
					}
					k = cardioView.getKValueAverge();

					// The K correction is milder here, with a divisor of 13. K from 0.4 through
					// 0.5, and K at or below 0.05, leave the shifted value as it is.
					if (k > 0.05f && k < 0.4f)
					{
						k = k < 0.30f ? 0.30f : k;
						res = (int) (bpPhone - ((40 - k * 100) * (40 - k * 100)) / 13f);
					} else
					{
						if (k > 0.5f)
						{
							k = k > 0.65f ? 0.65f : k;
							res = (int) (bpPhone + ((k * 100 - 48) * (k * 100 - 48)) / 13f);
						} else
						{
							res = bpPhone;
						}
					}
				}
			}
		} catch (Exception ex)
		{
			res = 0;
		}

		return res;
	}

	// 根据心率取高压范围值
	private int getHighBloodPressureByHeartRate(int hr)
	{
		// The base is 120 + (hr - 80) * 4 / 3, plus sqrt((75 - hr) * 8) below 75, then +6. Integer
		// division truncates toward zero: hr 70 gives 120 - 13 + 6 + 6 = 119, and hr 90 gives 120
		// + 13 + 6 = 139. The K handling mirrors the low estimate with a divisor of 6.
		int res = 0;
		float k = 0.3f;

		if (hr <= 0)
		{
			res = 0;
		} else
		{
			int bp = 0;

			if (hr < 75)
			{
				bp = 120 + (hr - 80) * 4 / 3 + (int) Math.sqrt((75 - hr) * 8);
			} else
			{
				bp = 120 + (hr - 80) * 4 / 3;
			}

			bp += 6;

			k = cardioView.getKValueAverge();
			if (k <= 0.05f || k > 1.0f)
			{
				res = 0;
			} else
			{
				if (k > 0.05f && k < 0.4f)
				{
					k = k < 0.30f ? 0.30f : k;
					res = (int) (bp - ((40 - k * 100) * (40 - k * 100)) / 6f);
				} else
				{
					k = k > 0.65f ? 0.65f : k;
					res = (int) (bp + ((k * 100 - 48) * (k * 100 - 48)) / 6f);
				}

				// For K below 0.32, 0.335 and 0.35 the result is capped just under 120, 130 and
				// 140.
				if (k < 0.32f && res > 120)
				{
					res = 120 - (int) (32f - k * 100);
				} else if (k < 0.335f && res > 130)
				{
					res = 130 - (int) (33.5f - k * 100);
				} else if (k < 0.35f && res > 140)
				{
					res = 140 - (int) (35f - k * 100);
				}

				// A positive calibrated value overrides the formula, as for the low pressure.
				int res2 = getHighBloodPressureByHeartRate_Fix(hr);
				if (res2 > 0)
				{
					res = res2;
				}
			}
		}

		return res;

	}

	/**
	 * Same scheme as the low calibration, but it uses the first field, steps of 12 below and 10
	 * above the stored rate, and a K divisor of 10. "120/80/70" with hr 76 gives 120 + 10 = 130
	 * before the K correction.
	 */
	private int getHighBloodPressureByHeartRate_Fix(int hr)
	{
		int res = 0;
		try
		{
			float k = 0.3f;

			hr = hr + 4;

			if (!TextUtils.isEmpty(mFixStr))
			{
				String[] bps = mFixStr.split("/");

				int hrPhone = Integer.parseInt(bps[2]);
				int bpPhone = Integer.parseInt(bps[0]);

				if (hr <= 0)
				{
					res = 0;
				} else
				{
					if (hr < hrPhone)
					{
						bpPhone = bpPhone
								- (int) (12 * Math.pow(((float) (hrPhone - hr)) / 10, 0.6f));
					} else
					{
						bpPhone = bpPhone + (int) (10 * Math.pow(((float) (hr - hrPhone)) / 10, 0.6f));
					}
					k = cardioView.getKValueAverge();
					if (k > 0.05f && k < 0.4f)
					{
						k = k < 0.30f ? 0.30f : k;
						res = (int) (bpPhone - ((40 - k * 100) * (40 - k * 100)) / 10f);
					} else
					{
						if (k > 0.5f)
						{
							k = k > 0.65f ? 0.65f : k;
							res = (int) (bpPhone + ((k * 100 - 48) * (k * 100 - 48)) / 10f);
						} else
						{
							res = bpPhone;
						}
					}
				}
			}
		} catch (Exception ex)
		{
			res = 0;
		}

		return res;
	}

	/**
	 * Step function of the rate: 99 below 40 and 98 below 60. Up to 108 it drops one point per 12
	 * bpm (84 gives 96). Above that it is 94 minus one per 15 bpm (123 gives 93).
	 */
	private int getOxygenByHR(int hr)
	{
		if (hr < 40)
		{
			return 99;
		} else if (hr < 60)
		{
			return 98;
		} else if (hr <= 108)
		{
			return 98 - (hr - 60) / 12;
		} else
		{
			return 94 - (hr - 108) / 15;
		}
	}

	/**
	 * FFT results play no part in this screen.
	 */
	@Override
	public void callbackUpdateFFTCurve(float[] fftRet, int nFFTStart)
	{
	}

	/**
	 * Each batch counts as one valid point while the camera is covered, and uncovering resets the
	 * count, so the ten-point threshold needs ten consecutive covered batches. Samples reach
	 * cardioView only past that threshold.
	 */
	@Override
	public void callbackUpdateRealTimeCurve(float[] samples, int iLen)
	{
		try
		{
			if (!mPreview.bPressed)
			{
				mGuideInfo.setText(getResources().getText(R.string.make_sure_cover_camera));

				validePointNum = 0;

			} else
			{
				mGuideInfo.setText(getResources().getText(R.string.getting_data));

				validePointNum++;

				if (validePointNum >= 10)
				{

					float kValue = Math.round(cardioView.getKValueAverge() * 100) / 100f;
					if (kValue <= 0f || kValue >= 1f)
					{
						mBpmTextK.setText("0.00");
					} else
					{
						mBpmTextK.setText("" + kValue);
					}

					// Debug lines with the K and J variants, visible only after the corner touch.
					mKLog.setText("k_nofill=" + cardioView.mValueK_noFill + "    k_fillN=" + cardioView.mValueK_FillN
							+ "    k_fillN_Curv=" + cardioView.getKValueAverge());

					mJLog.setText("j_nofill=" + cardioView.mValueJ_noFill + "    j_fillN=" + cardioView.mValueJ_FillN
							+ "    j_fillN_Curv=" + cardioView.mValueJ_FillN_Curv);

					cardioView.updateVisualizer(samples);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The stored mode decides torch use and preview mode in startCardio; initView passes true.
	 */
	private void initFingerMode(boolean isFingerMode)
	{
		mIsFingerMode = isFingerMode;
	}

	/**
	 * Moves the press effect's parent so its corner sits 70 dp up and left of the touch point,
	 * clamped at 0 so the effect never leaves the top or left edge.
	 */
	private void movePressEffectToPos(int x, int y)
	{
		View parent = (View) mPressEffectView.getParent();
		FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) parent
				.getLayoutParams();
		parentParams.leftMargin = x - dip2px(getActivity(), 70);
		parentParams.topMargin = y - dip2px(getActivity(), 70);
		parentParams.leftMargin = parentParams.leftMargin > 0 ? parentParams.leftMargin : 0;
		parentParams.topMargin = parentParams.topMargin > 0 ? parentParams.topMargin : 0;
		parent.setLayoutParams(parentParams);
	}

	/**
	 * Starts a measurement on finger press. It returns true without changes when a camera is
	 * already open, so a repeated press does not reopen it. It returns false when the camera
	 * cannot be opened or attached, and the touch handler then calls stopCardio and shows the
	 * settings button.
	 */
	private boolean startCardio()
	{
        try
        {
            if (mCamera != null)
            {
                return true;
            }

            // A full wake lock keeps the screen on and lit while the finger is held; stopCardio
            // releases it.
            mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, "Locked");
            mWakeLock.acquire();

            mbSet = false;

            mHValue = 0;
            mLValue = 0;
            // A new measurement averages only its own heart rates (and sends only them as emotion data).
            mHr = new ArrayList<>();
            cardioView.resetValues();

            mbHadResult = false;
            // Values turn gray while measuring; stopCardio turns them red again.
            mBpmTextPressureH.setTextColor(mGrayColor);
            mBpmTextPressureL.setTextColor(mGrayColor);
            mBpmTextHr.setTextColor(mGrayColor);
            mBpmTextOxygen.setTextColor(mGrayColor);
            mBpmTextK.setTextColor(mGrayColor);

            mPressEffectView.setBackgroundDrawable(mPressAnim);
            mFingerIndicator.setBackgroundResource(R.drawable.finger_hold);

            mGuideInfo.setText(getResources().getText(R.string.message_finger));
            mWaveView.setVisibility(View.VISIBLE);

            // Find the total number of cameras available
            mNumberOfCameras = Camera.getNumberOfCameras();
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int defaultCameraId = 0;
            // The loop selects the first back-facing camera, or camera id 0 if none is found.
            for (int i = 0; i < mNumberOfCameras; i++)
            {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                {
                    defaultCameraId = i;
                    break;
                }
            }

            curHr = 0;

            cancelled = false;

            waveView.startAnim();
            mPressAnim.start();
            // A new preview is made for each measurement with this fragment as its callback
            // target. It is added to cameraLayout before the camera opens, and stopCardio removes
            // it.
            mPreview = new FaceCameraPreview(getActivity(), this, mIsFingerMode, mFaceRegion);
            mPreview.setEnableTorch(mIsFingerMode);
            mPreview.setRunning(!isRunning);
            mPreview.setMixMode(true);
            cameraLayout.addView(mPreview);

            try
            {
                mCamera = Camera.open(defaultCameraId);
                cameraCurrentlyLocked = defaultCameraId;
            } catch (Exception e)
            {
                return false;
            }

            if (mCamera == null)
            {
                return false;
            }

            // If the preview cannot take the camera, the false result makes the touch handler run
            // stopCardio, which releases the camera.
            if (!mPreview.setCamera(mCamera))
            {
                return false;
            }

            mPreview.startPreviewCamera();

            // Texts and arcs return to empty, with the arcs at the top (-90), for the new run.
            mBpmTextPressureH.setText("000");
            mBpmTextPressureL.setText("000");
            mBpmTextHr.setText("000");
            mBpmTextOxygen.setText("00");
            mBpmTextK.setText("0.00");

            mArcViewBH.setDegreeFrom(-90);
            mArcViewBH.setDegreeTo(-90);

            mArcViewBL.setDegreeFrom(-90);
            mArcViewBL.setDegreeTo(-90);

            mArcViewHr.setDegreeFrom(-90);
            mArcViewHr.setDegreeTo(-90);

            mArcViewOxygen.setDegreeFrom(-90);
            mArcViewOxygen.setDegreeTo(-90);

            mArcViewK.setDegreeFrom(-90);
            mArcViewK.setDegreeTo(-90);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
		
		return true;
	}
	
	/**
	 * Schedules a tick every 1000 ms starting at once. An IllegalStateException, which Timer
	 * throws for a cancelled timer or an already scheduled task, is ignored. The tick count is
	 * reset and the arcs become visible.
	 */
	private void startTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
		}
		
		if (mTimerTask == null)
		{
			mTimerTask = new TimerTask() {
				@Override
				public void run()
				{
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			};
		}
		
		if (mTimer != null && mTimerTask != null)
		{
			try
			{
				mTimer.schedule(mTimerTask, 0, 1000);
			} catch (IllegalStateException ex)
			{
				
			}
		}
		
		this.mDataRemain = 0;
		
		mArcViewBH.setVisibility(View.VISIBLE);
		mArcViewBL.setVisibility(View.VISIBLE);
		mArcViewHr.setVisibility(View.VISIBLE);
		mArcViewOxygen.setVisibility(View.VISIBLE);
		mArcViewK.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ends a measurement and returns the screen to idle. The wake lock and the camera are each
	 * checked for null, so the method can run when nothing is active.
	 */
	private void stopCardio()
	{
        try
        {
            if (mWakeLock != null)
            {
                try
                {
                    mWakeLock.release();
                    mWakeLock = null;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            mPressAnim.stop();

            stopTimer();

            mPressEffectView.setBackgroundResource(R.drawable.circle0);
            mBpmTextPressureH.setTextColor(mRedColor);
            mBpmTextPressureL.setTextColor(mRedColor);
            mBpmTextHr.setTextColor(mRedColor);
            mBpmTextOxygen.setTextColor(mRedColor);
            mBpmTextK.setTextColor(mRedColor);
            mFingerIndicator.setBackgroundResource(R.drawable.finger);

            mGuideInfo.setText(getResources().getText(R.string.press_screen_to_start_measure));

            mGuideTxtSetp1.setText(getResources().getText(R.string.phone_measuer_guide_1));

            mWaveView.setVisibility(View.INVISIBLE);

            // Must come before clearCache, because showResultPage calls this method first and then
            // sends mWaveList on.
            mWaveList = cardioView.getWavemValues();

            cardioView.clearCache();

            cameraLayout.removeView(mPreview);
            waveView.stopAnim();

            if (mCamera != null)
            {
                try
                {
                    // Clearing the preview callback before stopping and releasing means no frame
                    // arrives for a released camera.
                    mCamera.setPreviewCallbackWithBuffer(null);
                    mCamera.stopPreview();
                    mPreview.setCamera(null);
                    mCamera.release();
                } catch (Exception ex)
                {

                }
                // Nulled even if release throws, so startCardio can open the camera again and
                // onPause and back handling treat the measurement as over.
                mCamera = null;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}

	/**
	 * Both fields are nulled so that callbackUpdateHeartrate's mTimer == null test starts a fresh
	 * timer in the next measurement.
	 */
	private void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		mDataRemain = 0;
	}
	

	/**
	 * Set true on back press and cleared when a measurement starts.
	 */
	private boolean cancelled = false;

	/**
	 * If the camera is still covered with enough points, the result page follows one second later
	 * through a Handler on the calling thread. Otherwise the failure screen opens by its action
	 * string.
	 */
	@Override
	public void callbackUpdateFinalHeartrate(int hr)
	{
		try
		{
			if (mPreview.bPressed && validePointNum >= 10)
			{
				mGuideInfo.setText(getResources().getText(R.string.had_got_blood_press_release_screen));

				new Handler().postDelayed(new Runnable() {

					public void run()
					{
						showResultPage();
					}
				}, 1000);
			} else
			{
				Intent i = new Intent("comm.cchong.measure.heartrate.HeartRateFailedActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Records the preview's running state for the next startCardio call.
	 */
	public void callbackRunningStatusChanged(boolean IsRunning, boolean sync_flag)
	{
		isRunning = IsRunning;
	}

	private SharedPreferences mPreference;

	/**
	 * Loads the activity's default shared preferences on first use and keeps them; the first call
	 * needs an attached activity.
	 */
	protected SharedPreferences getPreference()
	{
		if (mPreference == null)
		{
			mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}

		return mPreference;
	}

	/**
	 * Binds all views, wires the listeners and builds the press animation. Everything sits in one
	 * try, so an exception skips the rest of the setup.
	 */
	@Override
	protected void initView(View root)
	{
		super.initView(root);

		try
		{
			mBpmTextPressureH = (TextView) findViewById(R.id.bmp_info_high_blood_pressure);
			mBpmTextPressureL = (TextView) findViewById(R.id.bmp_info_low_blood_pressure);
			mBpmTextHr = (TextView) findViewById(R.id.bmp_info_hr);
			mBpmTextOxygen = (TextView) findViewById(R.id.bmp_info_oxygen);
			mBpmTextK = (TextView) findViewById(R.id.bmp_info_k);

			mFaceRegion = findViewById(R.id.face_region);
			cameraLayout = (FrameLayout) findViewById(R.id.camera_layout_area);

			waveView = (HeartWaveView) findViewById(R.id.cardio_wave);
			cardioView = (CardioExtraView) findViewById(R.id.cardio_wave2);
			mViewMask = findViewById(R.id.phoneMeasureMask);

			mPressEffectView = findViewById(R.id.press_effect);
			mFingerIndicator = findViewById(R.id.finger_indicator);
			mGuideTxtSetp1 = (TextView) findViewById(R.id.phone_measuer_guide_1);

			mGuideInfo = (TextView) findViewById(R.id.guide_info);
			mWaveView = findViewById(R.id.cardio_wave_view);
			
			mArcViewBH = (ArcView) findViewById(R.id.arcview_blood_high);
			mArcViewBL = (ArcView) findViewById(R.id.arcview_blood_low);
			mArcViewHr = (ArcView) findViewById(R.id.arcview_hr);
			mArcViewOxygen = (ArcView) findViewById(R.id.arcview_oxygen);
			mArcViewK = (ArcView) findViewById(R.id.arcview_k);
			

			mShowingMeasureInfo = findViewById(R.id.measure_info_showing);

			mCCGuide = findViewById(R.id.cc_guide);
			
			mCCWork = findViewById(R.id.cc_work);

			mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
			
			mFixBtn = (TextView)findViewById(R.id.cc_fix_p);

			mHeartRateLog = (TextView) findViewById(R.id.heart_rate_current_log);
			mKLog = (TextView) findViewById(R.id.k_log);
			mJLog = (TextView) findViewById(R.id.j_log);

			mGoSetting = findViewById(R.id.cc_go_to_setting);

			// Leaves the guide panel for the work panel and shows the touch mask. It warns when
			// the device reports no camera flash, since finger mode turns on the torch.
			mTimeBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					try
					{
						mCCGuide.setVisibility(View.GONE);
						mCCWork.setVisibility(View.VISIBLE);

						mViewMask.setVisibility(View.VISIBLE);

						if (!getActivity().getPackageManager().hasSystemFeature(
								PackageManager.FEATURE_CAMERA_FLASH))
						{
							Toast.makeText(getActivity(),
									getResources().getText(R.string.device_no_camera), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});

            // Opens the calibration guide through its action string; calibration results reach
            // this fragment later through setFixStr.
            mFixBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("comm.cchong.Measure.MeasureFixGuideActivity");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });

			// Gray marks running measurements and red marks idle values, as applied in startCardio
			// and stopCardio.
			mGrayColor = getActivity().getResources().getColor(R.color.activity_bg);
			mRedColor = getActivity().getResources().getColor(
					R.color.button_bkg_orange_solid_press);

			initFingerMode(true);

			// Eleven frames, circle0 to circle10, of 300 ms each, looping into a 3.3 s cycle.
			for (int i = 0; i <= 10; i++)
			{
				String drawableName = "circle" + i;
				int resId = getResources().getIdentifier(drawableName, "drawable",
						getActivity().getPackageName());
				Drawable d = getResources().getDrawable(resId);
				mPressAnim.addFrame(d, 300);
			}
			mPressAnim.setOneShot(false);

			// The touch mask drives the measurement, and returning true for every event keeps the
			// gesture so MOVE and UP reach this listener.
			mViewMask.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							int xPos = (int) event.getX();
							
							int yPos = (int) event.getY();
							
							// The debug corner is a square of one-twentieth of the mask width, 54
							// px on a 1080 px wide mask.
							int leftTop = mViewMask.getWidth() / 20;
							
							// a touch in the top-left corner reveals the debug logs
							if (xPos < leftTop && yPos < leftTop)
							{
								mHeartRateLog.setVisibility(View.VISIBLE);
								mKLog.setVisibility(View.VISIBLE);
								mJLog.setVisibility(View.VISIBLE);
							}

							movePressEffectToPos((int) event.getX(), (int) event.getY());

							// On failure the mask and press effect are hidden so only the settings
							// button remains to act on.
							if (!startCardio())
							{
								stopCardio();
								mGuideInfo.setText(getResources().getText(
										R.string.alow_open_camera));
								Toast.makeText(getActivity(),
										getResources().getText(R.string.alow_open_camera),
										Toast.LENGTH_LONG).show();

								mViewMask.setVisibility(View.GONE);
								((View) mPressEffectView.getParent()).setVisibility(View.GONE);
								
								mGoSetting.setVisibility(View.VISIBLE);
							}
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
						case MotionEvent.ACTION_UP:
							// Lifting before a result stops the measurement and marks the values
							// as approximate. Any existing "≈" is stripped first, so repeated
							// presses don't stack the sign.
							if (!mbHadResult)
							{
								stopCardio();
								mGuideInfo.setText(getResources().getText(
										R.string.no_get_stable_data));

								String strH = mBpmTextPressureH.getText().toString();
								String strL = mBpmTextPressureL.getText().toString();
								String strHr = mBpmTextHr.getText().toString();
								String strOxygen = mBpmTextOxygen.getText().toString();
								String strBpmTextK = mBpmTextK.getText().toString();

								strH = strH.replace("≈", "");
								strL = strL.replace("≈", "");
								strHr = strHr.replace("≈", "");
								strOxygen = strOxygen.replace("≈", "");
								strBpmTextK = strBpmTextK.replace("≈", "");

								mBpmTextPressureH.setText("≈" + strH);
								mBpmTextPressureL.setText("≈" + strL);
								mBpmTextHr.setText("≈" + strHr);
								mBpmTextOxygen.setText("≈" + strOxygen);
								mBpmTextK.setText("≈" + strBpmTextK);
							}
							break;
						// The press effect follows the finger.
						case MotionEvent.ACTION_MOVE:
							movePressEffectToPos((int) event.getX(), (int) event.getY());
							break;
					}

					return true;
				}
			});

			// Arcs stay hidden until startTimer shows them.
			mArcViewBH.setVisibility(View.INVISIBLE);
			mArcViewBL.setVisibility(View.INVISIBLE);
			mArcViewHr.setVisibility(View.INVISIBLE);
			mArcViewOxygen.setVisibility(View.INVISIBLE);
			mArcViewK.setVisibility(View.INVISIBLE);

            mGoSetting.setVisibility(View.GONE);
			
			// Opens the system details page for this app so camera permission can be granted, then
			// restores the mask and press effect for a new try.
			mGoSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
					
					mGoSetting.setVisibility(View.GONE);
					
					mViewMask.setVisibility(View.VISIBLE);
					((View) mPressEffectView.getParent()).setVisibility(View.VISIBLE);
				}
			});

			// Applies the stored calibration visibility now that mFixBtn is bound.
			setFixShow(mbShowFix);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Inflated without a parent; the views are bound later by onViewCreated through initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_body_wave, null);
	}

	/**
	 * Returns true, consuming the back press, only when a measurement is running, which it stops.
	 */
	public boolean onBackPressedFragment()
	{
		if (mCamera != null)
		{
			cancelled = true;
			stopCardio();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Stops the progress ticks even when no camera is open.
		stopTimer();
		// Leaving the screen ends the measurement, so the camera and wake lock are let go.
		if (mCamera != null)
		{
			stopCardio();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Each resume shows the guide panel again; the touch mask stays hidden until mTimeBack is
		// tapped.
		mViewMask.setVisibility(View.GONE);
		mCCWork.setVisibility(View.INVISIBLE);
		mCCGuide.setVisibility(View.VISIBLE);
		
		mbSet = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		view.invalidate();
	}
	
	/**
	 * Wave values copied from cardioView in stopCardio, sent to mCb and the result activity.
	 */
	private ArrayList<String>		mWaveList;

	/**
	 * Receives a score of 5 and the parsed values when a result is shown.
	 */
	private ScoreCallback mCb = null;
	private boolean mbShowAD = true;
	public void setCb(ScoreCallback cb)
	{
		mCb = cb;
	}

	public void setShowAD(Boolean show)
	{
		mbShowAD = show;
	}

	/**
	 * Passed to the result activity as "emokitMode".
	 */
	private boolean					mbEmokitMode	= false;
	/**
	 * Receives mHr as a string such as "[72, 74]" when a result is shown.
	 */
	private ResultSyncListener		mEmoInterface	= null;

	public void setEmokitMode(boolean emokitOn)
	{
		mbEmokitMode = emokitOn;
	}

	public void setEmoCb(ResultSyncListener emokitCallback)
	{
		mEmoInterface = emokitCallback;
	}

	/**
	 * Decides whether showResultPage opens the result activity.
	 */
	private boolean mbShowResult = false;

	public void setShowResult(boolean show)
	{
		mbShowResult = show;
	}

	/**
	 * Midpoint of the smallest stored rate and hr: [70, 74] with 80 gives 75. An empty list
	 * returns hr unchanged, and 500 is the starting minimum.
	 */
	private int getSlowAverage_end(List<Integer> data, int hr)
	{
		int av = 0;

		if (data.size() >= 1)
		{
			int min = 500;
			for (int i = 0; i < data.size(); i++)
			{
				if (min > data.get(i))
				{
					min = data.get(i);
				}
			}

			av = (min + hr) / 2;
		} else
		{
			av = hr;
		}

		return av;
	}

	/**
	 * Without calibration it averages the list mean, the list minimum and hr: [70, 74, 72] with 72
	 * gives (72 + 70 + 72) / 3 = 71. With calibration hr counts twice: (72 + 70 + 144) / 4 = 71.
	 * An empty list returns hr, and values above 500 can never be the minimum.
	 */
	private int getSlowAverage(List<Integer> data, int hr)
	{
		int av = 0;

		if (data.size() >= 1)
		{
			int sum = 0;

			int min = 500;
			for (int i = 0; i < data.size(); i++)
			{
				if (min > data.get(i))
				{
					min = data.get(i);
				}

				sum = sum + data.get(i);
			}

			int average = sum / data.size();

			if (TextUtils.isEmpty(mFixStr))
			{

				av = (average + min + hr) / 3;
			} else
			{
				av = (average + min + hr * 2) / 4;
			}
		} else
		{
			av = hr;
		}

		return av;
	}

	/**
	 * Expects "high/low/heartRate"; an empty string or null turns calibration off, which also
	 * changes the weights in getSlowAverage.
	 */
	public void setFixStr(String str)
	{
		try
		{
			this.mFixStr = str;
		} catch (Exception ex)
		{

		}
	}

	/**
	 * Before initView, mFixBtn is null and the exception is swallowed, but the flag is kept and
	 * initView applies it.
	 */
	public void setFixShow(boolean showed)
	{
		try
		{
			this.mbShowFix = showed;
			if (this.mbShowFix)
			{
				mFixBtn.setVisibility(View.VISIBLE);
			} else
			{
				mFixBtn.setVisibility(View.GONE);
			}
		} catch (Exception ex)
		{

		}
	}

	/**
	 * Calls stopCardio first, so the timer, camera and wake lock end whatever follows. Results are
	 * reported only once per measurement and not at all while the high pressure shows 0 or "000".
	 * The "≈" signs are stripped before the texts are parsed.
	 */
	public void showResultPage()
	{
		this.stopCardio();
		
		if (!mbHadResult)
		{
			if (!"0".equals(mBpmTextPressureH.getText().toString().replace("≈", "")) && !"000".equals(mBpmTextPressureH.getText().toString().replace("≈", "")))
			{
				mArcViewBH.setDegreeFrom(-90);
				mArcViewBH.setDegreeTo(270);

				mArcViewBL.setDegreeFrom(-90);
				mArcViewBL.setDegreeTo(270);

				mArcViewHr.setDegreeFrom(-90);
				mArcViewHr.setDegreeTo(270);

				mArcViewOxygen.setDegreeFrom(-90);
				mArcViewOxygen.setDegreeTo(270);

				mArcViewK.setDegreeFrom(-90);
				mArcViewK.setDegreeTo(270);

				String strH = mBpmTextPressureH.getText().toString();
				String strL = mBpmTextPressureL.getText().toString();
				String strHr = mBpmTextHr.getText().toString();
				String strOxygen = mBpmTextOxygen.getText().toString();
				String strBpmTextK = mBpmTextK.getText().toString();

				strH = strH.replace("≈", "");
				strL = strL.replace("≈", "");
				strHr = strHr.replace("≈", "");
				strOxygen = strOxygen.replace("≈", "");
				strBpmTextK = strBpmTextK.replace("≈", "");

				int high = Integer.parseInt(strH);
				int low = Integer.parseInt(strL);

				// The emotion listener receives the list of corrected rates in its string form.
				if (mEmoInterface != null)
				{
					mEmoInterface.syncResult(mHr.toString());
				}

				if (mCb != null)
				{
					mCb.addScore(5);
					mCb.syncResult(high, low, Integer.parseInt(strHr), Integer.parseInt(strOxygen),
							Float.parseFloat(strBpmTextK), mWaveList.toString());
				}

				if (mbShowResult)
				{

					Intent i = new Intent("comm.cchong.measure.BodyWaveResultActivity");
					i.putExtra("high", high);
					i.putExtra("low", low);
					i.putExtra("hr", Integer.parseInt(strHr));
					// Subtracting 3 undoes the display offset, so the average is smoothed from the
					// same corrected rate that was stored in mHr.
					i.putExtra("average_hr", getSlowAverage(mHr, Integer.parseInt(strHr) - 3));
					i.putExtra("oxygen", Integer.parseInt(strOxygen));
					i.putExtra("k", Float.parseFloat(strBpmTextK));
					i.putStringArrayListExtra("wave", mWaveList);
					i.putIntegerArrayListExtra("emokit", mHr);
					i.putExtra("emokitMode", mbEmokitMode);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

				// Marks the result as delivered, so a later tick, final callback or finger lift
				// does nothing until the next measurement.
				mbHadResult = true;
			}
		}
	}

}
