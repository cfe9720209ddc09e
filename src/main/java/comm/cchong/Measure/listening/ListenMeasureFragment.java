/*
 * Runs a hearing-range test: the user picks left ear, both ears or right ear (mState 0, 1, 2),
 * sets a tone with the seek bar or the step buttons, plays it as a generated sine wave through an
 * AudioTrack, and taps the answer button when it is heard. Each answer widens that mode's range in
 * mResultBegin/mResultEnd, which updateResultView draws as markers on a 20–20000 Hz bar.
 * frequency, counter and the freqValues table are shared by every frequency control and kept in
 * step with each other. initView runs before onResume and creates the handler the headset receiver
 * posts to, and commit needs a both-ears answer before it stores the ranges and reports them
 * through the callback.
 */
package comm.cchong.Measure.listening;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Common.Dialog.AlertDialogFragment;

@SuppressLint("HandlerLeak")
public class ListenMeasureFragment extends CCCheckFragment {

	public double RAD = 2.0 * Math.PI; // 2PI=360°，圆的周长对应了 360度...

	public static int minFrequency = 20; // 最小频率
	public static int maxFrequency = 20000; // 最大频率
	/**
	 * Index into freqValues of the table segment holding frequency, kept in 1..25; 25 means
	 * frequency is exactly 20000.
	 */
	public int counter = 1; // 序号
	/**
	 * Step table filled in initView: indices 1 to 5 hold 20, 50, 100, 300 and 600 Hz, indices 6 to
	 * 25 hold 1000 to 20000 in steps of 1000; the stepping code never reads index 0 or 26.
	 */
	public int[] freqValues = new int[27]; // 频率数组

	/**
	 * Current test tone in Hz, held between minFrequency and maxFrequency by every control that
	 * sets it.
	 */
	public int frequency = maxFrequency; // 频率大小

	public int play = 0;

	public int sampleRate = 44100; // 采样率
	public int seconds = 1; // 多少秒
	/**
	 * Selected test mode: 0 left ear, 1 both ears, 2 right ear; it indexes the three result arrays
	 * and mbValid.
	 */
	public int mState = 1;
	public int mResultBegin[] = new int[3];
	public int mResultEnd[] = new int[3];
	/**
	 * True once the user has answered at least once in that mode; until then the 2000–3000
	 * placeholder range is replaced rather than widened.
	 */
	public boolean mbValid[] = new boolean[3];

	/**
	 * 44100 samples/s × 1 s × 16 bits × 2 / 8 = 176400 bytes, two seconds of 16-bit mono, room for
	 * the two one-second buffers a play press writes.
	 */
	public int bufferSize = sampleRate * seconds * 16 * 2 / 8;// 缓冲区

	/**
	 * One second of 16-bit mono samples, rewritten on every playSndByFrequency call.
	 */
	public short buf[] = new short[(sampleRate * seconds)];// 声音缓冲区

	/**
	 * Sine phase in radians carried across calls, so the second buffer of a play press continues
	 * the first without a jump in the waveform.
	 */
	public float angle = 0;// 角度

	public AudioTrack audioTrack = null; // 播放用的

	public SeekBar seekBarVolume;// 音量调节
	public SeekBar seekBarFrequency;// 频率调节

	public View mRstBkg, mRstBeginImg, mRstEndImg;
	public TextView mBothTxt, mLeftTxt, mRightTxt;
	public TextView mGuideTxt;
	public ImageView mLeftImg, mBothImg, mRightImg;
	public TextView mRstBeginTxt;
	public TextView mRstEndTxt;
	public TextView textVolume, mRstTextGuide;
	public TextView textFrequency;
	public View mResultBar;

	public TextView buttonNext;
	public TextView buttonPlay;
	public TextView buttonAnswer2;

	public Button buttonForward;
	public Button buttonFforward;
	public Button buttonBack;
	public Button buttonFback;
	public float increment;

	private View mCalScrollView; // 用于计算正弦波图高度的滚动视图

	private View mCalLinearLayout; // 用于计算正弦波图高度的布局

	private View mBtnCommit;

	public ImageView img;
	private boolean bUpdataOnly = false; // 为true时表示进度由代码设置，跳过一次频率拖动回调

	public int start = 1;

	/**
	 * Tone amplitude in percent; initView's setProgress(50) rewrites it through the volume
	 * listener when that call changes the bar.
	 */
	public int volume = 44410;

	/**
	 * Optional receiver of the score and the result string on commit, set through setCb.
	 */
	private ScoreCallback mCb = null;
	/**
	 * When true, commit also opens ListenMeasureResultActivity.
	 */
	private boolean mbShowResult = false;

	public SineWave mSinWave;

	/**
	 * Steps the tone down by a tenth of the current table segment, e.g. counter 1 (20 to 50 Hz)
	 * gives (50 − 20) / 10 = 3 Hz and counter 6 (1000 to 2000) gives 100 Hz; at counter 25 the
	 * step is a fixed 100.
	 */
	private OnClickListener mBackClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int increase = 0;
			if (counter < 25 && counter >= 1) {
				increase = (freqValues[counter + 1] - freqValues[counter]) / 10;
			} else if (counter == 25)
				increase = 100; // 最后一段固定步长100
			else
				return;

			// Clamp before re-deriving counter, otherwise the scan below would match no segment
			// for a value under 20.
			frequency = frequency - increase;
			if (frequency < minFrequency)
				frequency = minFrequency;

			// Re-derive counter as the segment with freqValues[i] <= f < freqValues[i+1], or 25 at
			// exactly 20000; e.g. 1000 Hz at counter 6 minus 100 gives 900, which lies in [600,
			// 1000), so counter becomes 5.
			for (int i = 1; i < 25; i++) {
				if (frequency >= freqValues[i] && frequency < freqValues[i + 1])
					counter = i;
				if (frequency == maxFrequency)
					counter = 25;
			}

			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			// setProgress only calls the listener when the progress actually changes, so the skip
			// flag is raised only when a callback will come to clear it; a stale flag would
			// swallow the next real drag.
			bUpdataOnly = seekBarFrequency.getProgress() != frequency;

			seekBarFrequency.setProgress(frequency);

			buttonAnswer2.setEnabled(false); // 顺便设不能成功回答
		}
	};

	/**
	 * Mirror of the back stepper with the same per-segment step, added and clamped at 20000; e.g.
	 * 19950 at counter 24 plus 100 gives 20050, clamped to 20000 with counter 25.
	 */
	private OnClickListener mForwardClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int increase = 0;
			if (counter < 25 && counter >= 1) {
				increase = (freqValues[counter + 1] - freqValues[counter]) / 10;
			} else if (counter == 25)
				increase = 100; // 最后一段固定步长100
			else
				return;

			frequency = increase + frequency;
			if (frequency > maxFrequency)
				frequency = maxFrequency;

			for (int i = 1; i < 25; i++) {
				if (frequency >= freqValues[i] && frequency < freqValues[i + 1])
					counter = i;
				if (frequency == maxFrequency)
					counter = 25;
			}

			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			bUpdataOnly = seekBarFrequency.getProgress() != frequency;

			seekBarFrequency.setProgress(frequency);

			buttonAnswer2.setEnabled(false); // 顺便设不能成功回答
		}

	};

	/**
	 * Jumps to the next table entry, so frequency equals freqValues[counter] exactly and needs no
	 * re-scan; does nothing once counter is 25.
	 */
	private OnClickListener mFforwardClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (counter < 25) {
				counter++;
				frequency = freqValues[counter];
				textFrequency.setText(Integer.toString(frequency) + "Hz");
				mSinWave.setFrequency(frequency);
				bUpdataOnly = true;

				seekBarFrequency.setProgress(frequency);

				buttonAnswer2.setEnabled(false); // 顺便设不能成功回答
			}
		}
	};

	/**
	 * Jumps to the previous table entry, stopping at index 1 (20 Hz).
	 */
	private OnClickListener mFbackClicker = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (counter > 1 && counter <= 25) {
				counter--;
				frequency = freqValues[counter];
				textFrequency.setText(Integer.toString(frequency) + "Hz");
				mSinWave.setFrequency(frequency);
				bUpdataOnly = true;
				seekBarFrequency.setProgress(frequency);

				buttonAnswer2.setEnabled(false); // 顺便设不能成功回答
			}
		}
	};

	/**
	 * Builds the stored result as three space-separated slots in the order both ears, left, right,
	 * each "begin~end" or empty if that mode was never answered; e.g. only both ears at 1000–8000
	 * gives "1000~8000" followed by two spaces.
	 */
	public String getWriteData() {
		String v = "";

		if (mbValid[1])
			v += mResultBegin[1] + "~" + mResultEnd[1];
		v += " ";
		if (mbValid[0])
			v += mResultBegin[0] + "~" + mResultEnd[0];
		v += " ";
		if (mbValid[2])
			v += mResultBegin[2] + "~" + mResultEnd[2];
		return v;
	}

	/**
	 * Saves the result string under "listen" with a mobile type tag, then confirms with a toast.
	 */
	private void storeData() {
		BodyCheckStore.writeDataWithExtra(getActivity(), "listen", getWriteData(), "type:mobile;");
		Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps a click on any of the six step views to a mode; a click from any other view leaves
	 * mState as it was, and updateStepChange redraws either way.
	 */
	private OnClickListener mStepClicker = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mLeftTxt || v == mLeftImg)
				mState = 0;
			else if (v == mBothImg || v == mBothTxt)
				mState = 1;
			else if (v == mRightImg || v == mRightTxt)
				mState = 2;

			updateStepChange();

		}
	};

	/**
	 * Volume listener: progress is taken directly as the percentage that scales the sine
	 * amplitude.
	 */
	private OnSeekBarChangeListener seekBarChangeListener1 = new OnSeekBarChangeListener() {
		/**
		 * 停止滑动的触发函数
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 开始滑动的触发函数
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 数值改变时的触发函数
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			volume = progress;

			textVolume.setText(Integer.toString(volume) + "%");

		}
	};

	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncating to round, e.g.
	 * 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px; a null context yields 0.
	 */
	public static int dip2px(Context context, float dpValue) {
		if (context == null) {
			return 0;
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Frequency listener, run both for user drags and for setProgress calls made by the step
	 * buttons.
	 */
	private OnSeekBarChangeListener seekBarChangeListener2 = new OnSeekBarChangeListener() {
		/**
		 * 停止滑动的触发函数
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 开始滑动的触发函数
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 数值改变时的触发函数
		 */
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// A raised flag means this call only echoes a value a step button already applied, so
			// it is consumed and skipped.
			if (bUpdataOnly == true) {
				bUpdataOnly = false;
				return;
			} // 用了就置为false

			frequency = progress;
			// The bar starts at 0, so values under 20 are raised to minFrequency.
			if (frequency < minFrequency)
				frequency = minFrequency;
			textFrequency.setText(Integer.toString(frequency) + "Hz");
			mSinWave.setFrequency(frequency);
			// Same segment scan as the step buttons, so later steps use the step size of the
			// segment dragged to.
			for (int i = 1; i < 25; i++) {
				if (frequency >= freqValues[i] && frequency < freqValues[i + 1])
					counter = i;
				if (frequency == maxFrequency)
					counter = 25;
			}
			buttonAnswer2.setEnabled(false); // 顺便设不能成功回答

		}
	};

	/**
	 * Created in setListener; message what 0 hides the headphone dialog, what 1 shows it.
	 */
	private Handler mHandler;
	/**
	 * Registered in onResume and unregistered in onPause, so it listens only while the fragment is
	 * resumed.
	 */
	private HeadsetPlugReceiver headsetPlugReceiver = null;
	private AudioManager audoManager;
	/**
	 * Headphone prompt, built once and reused; mbGuideShowed records whether it is up so show and
	 * dismiss are not repeated.
	 */
	private AlertDialogFragment fragment = null;
	private boolean mbGuideShowed = false;

	/**
	 * Needs mHandler from setListener, which initView calls before onResume reaches here.
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		// 注册声音线控的广播
		headsetPlugReceiver.setSendHandler(mHandler);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
	}

	private void showGuideDlg() {
		if (fragment == null) {
			fragment = new AlertDialogFragment().setCanCancel(false)
					.setTitle(getString(R.string.cc_measure_listen_headphones))
					.setButtons(getString(R.string.confirm));
		}
		if (mbGuideShowed == false) {
			showDialog(fragment, "need_head_set");
			mbGuideShowed = true;
		}
	}

	private void hideGuideDlg() {
		if (fragment != null && mbGuideShowed) {
			dismissDialog("need_head_set");
			mbGuideShowed = false;
		}
	}

	private void setListener() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					hideGuideDlg();
				} else if (msg.what == 1) {
					showGuideDlg();
				}
			};
		};
	}

	/**
	 * Highlights only the selected mode's step in red with the finished dot, greys the other two,
	 * resets both guide texts and shows that mode's stored range.
	 */
	public void updateStepChange() {
		// Red
		if (mState == 0) {
			mLeftTxt.setTextColor(getResources().getColor(R.color.pedometer_red));
			mLeftImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mLeftTxt.setTextColor(getResources().getColor(R.color.light_gray));
			mLeftImg.setImageResource(R.drawable.dot_steps_current);
		}

		if (mState == 1) {
			mBothTxt.setTextColor(getResources().getColor(R.color.pedometer_red));
			mBothImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mBothTxt.setTextColor(getResources().getColor(R.color.light_gray));
			mBothImg.setImageResource(R.drawable.dot_steps_current);
		}

		if (mState == 2) {
			mRightTxt.setTextColor(getResources().getColor(R.color.pedometer_red));
			mRightImg.setImageResource(R.drawable.dot_steps_finished);
		} else {
			mRightTxt.setTextColor(getResources().getColor(R.color.light_gray));
			mRightImg.setImageResource(R.drawable.dot_steps_current);
		}

		mGuideTxt.setText(getResources().getString(R.string.cc_measure_listen_click_next_and_play));
		mRstTextGuide.setText(getGuideText2ByState());

		updateResultView();

	}

	/**
	 * Per-mode instruction text, or an empty string for a mode outside 0–2.
	 */
	public String getGuideTextByState() {
		if (mState == 0)
			return "左耳带上耳机测试";
		else if (mState == 1)
			return "双耳带上耳机测试";
		else if (mState == 2)
			return "右耳带上耳机测试";

		return "";
	}

	/**
	 * Label placed before the range in the result area, chosen the same way.
	 */
	public String getGuideText2ByState() {
		if (mState == 0)
			return "左耳的听力范围：";
		else if (mState == 1)
			return "双耳的听力范围：";
		else if (mState == 2)
			return "右耳的听力范围：";

		return "";
	}

	public void setCb(ScoreCallback mCb) {
		this.mCb = mCb;
	}

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	/**
	 * Inflates without a parent; the view fields are looked up afterwards in initView, from
	 * onViewCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_measure_listening, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	/**
	 * Looks up the views, fills the step table, wires all listeners, resets the results, checks
	 * the media volume and prompts for headphones if no wired headset is on.
	 */
	@Override
	public void initView(View view) {
		super.initView(view);
		mCalLinearLayout = this.findViewById(R.id.xx_LinearLayout);
		mCalScrollView = this.findViewById(R.id.xx_ScrollView);
		mSinWave = (SineWave) this.findViewById(R.id.sin_wave);

		buttonFback = (Button) this.findViewById(R.id.buttonFback);
		buttonBack = (Button) this.findViewById(R.id.buttonBack);
		buttonForward = (Button) this.findViewById(R.id.buttonForward);
		buttonFforward = (Button) this.findViewById(R.id.buttonFforward);
		buttonNext = (TextView) this.findViewById(R.id.buttonNext);
		buttonPlay = (TextView) this.findViewById(R.id.buttonPlay);
		buttonAnswer2 = (TextView) this.findViewById(R.id.buttonAnswer2);

		textVolume = (TextView) this.findViewById(R.id.textVolume);
		textFrequency = (TextView) this.findViewById(R.id.textFrequency);

		seekBarVolume = (SeekBar) this.findViewById(R.id.seekBarVolume);
		// The listener is attached before setProgress so that call, when it changes the bar, runs
		// it and sets volume and its label.
		seekBarVolume.setOnSeekBarChangeListener(seekBarChangeListener1);
		seekBarVolume.setProgress(50);

		seekBarFrequency = (SeekBar) this.findViewById(R.id.seekBarFrequency);
		seekBarFrequency.setOnSeekBarChangeListener(seekBarChangeListener2);
		// Max 20000 makes progress equal Hz; setting it to the max, when that changes the bar,
		// runs the frequency listener, which sets frequency to 20000, counter to 25 and disables
		// the answer button.
		seekBarFrequency.setMax(maxFrequency);
		seekBarFrequency.setProgress(maxFrequency);

		textVolume.setText(Integer.toString(volume) + "%");
		textFrequency.setText(Integer.toString(frequency) + "Hz");

		mRstBeginImg = findViewById(R.id.result_start_img);
		mRstEndImg = findViewById(R.id.result_end_img);
		mRstBeginTxt = (TextView) findViewById(R.id.result_start_txt);
		mRstEndTxt = (TextView) findViewById(R.id.result_end_txt);

		mResultBar = findViewById(R.id.result_bar);
		mRstBkg = findViewById(R.id.result_bkg_red);
		mGuideTxt = (TextView) findViewById(R.id.guide_info);

		mLeftTxt = (TextView) findViewById(R.id.left_step_txt);
		mBothTxt = (TextView) findViewById(R.id.both_step_txt);
		mRightTxt = (TextView) findViewById(R.id.right_step_txt);
		mLeftImg = (ImageView) findViewById(R.id.left_step_img);
		mBothImg = (ImageView) findViewById(R.id.both_step_img);
		mRightImg = (ImageView) findViewById(R.id.right_step_img);
		mRstTextGuide = (TextView) findViewById(R.id.result_text);

		mBtnCommit = findViewById(R.id.commit);

		// 将频率存在数组中，比较容易操作
		freqValues[1] = 20;
		freqValues[2] = 50;
		freqValues[3] = 100;
		freqValues[4] = 300;
		freqValues[5] = 600;

		// Indices 6 to 25 get 1000 to 20000 Hz, so freqValues[25] equals maxFrequency.
		for (int i = 1; i <= 20; i++) {
			freqValues[i + 5] = i * 1000;
		}

		// Commit requires a both-ears answer; it then stores the result, reports score 3 and the
		// result string to the callback if one is set, and can open the result screen.
		mBtnCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 没有双耳结果时不能提交
				if ((mbValid[1] == false)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_listen_no_select),
							Toast.LENGTH_LONG).show();
					return;
				}

				storeData();

				if (mCb != null) {
					mCb.addScore(3);
					mCb.syncResult(0, 0, getWriteData());
				}

				if (mbShowResult) {
					Bundle b = new Bundle();
					// The result screen gets the range of the currently selected mode, which may
					// differ from the both-ears range that allowed the commit.
					b.putInt("valueStart", mResultBegin[mState]);
					b.putInt("valueEnd", mResultEnd[mState]);

					Intent intent = new Intent(getActivity(), ListenMeasureResultActivity.class);
					intent.putExtras(b);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		// Creates the playback track before any play press can reach playSndByFrequency.
		initAudioTrack();

		// 点击播放
		buttonPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first call queues one second of tone with no UI change; 100 ms later the
				// second queues another second and starts the wave animation and the control lock,
				// whose timer covers both seconds.
				playSndByFrequency(false);

				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						playSndByFrequency(true);
					}
				}, 100);
			}
		});

		// 点击回答能听到此频率...

		buttonAnswer2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first answer in a mode replaces the placeholder with a zero-width range at
				// the current tone; later answers only widen it, e.g. answers at 5000 then 1000
				// give 1000–5000.
				if (!mbValid[mState]) {
					mResultBegin[mState] = frequency;
				}
				if (!mbValid[mState]) {
					mResultEnd[mState] = frequency;
				}

				if (mResultBegin[mState] > frequency) // 比起点还小，那么更换之
				{
					mResultBegin[mState] = frequency;
				}
				if (mResultEnd[mState] < frequency) {
					mResultEnd[mState] = frequency;
				}

				mbValid[mState] = true;
				updateResultView();
			}
		});

		buttonFback.setOnClickListener(mFbackClicker);
		buttonFforward.setOnClickListener(mFforwardClicker);
		// Next shares the fast-back listener, so it moves one table entry down.
		buttonNext.setOnClickListener(mFbackClicker);
		buttonBack.setOnClickListener(mBackClicker);
		buttonForward.setOnClickListener(mForwardClicker);

		mLeftImg.setOnClickListener(mStepClicker);
		mBothImg.setOnClickListener(mStepClicker);
		mRightImg.setOnClickListener(mStepClicker);
		mLeftTxt.setOnClickListener(mStepClicker);
		mBothTxt.setOnClickListener(mStepClicker);
		mRightTxt.setOnClickListener(mStepClicker);

		// Placeholder range shown before any answer; mbValid false marks it as unmeasured, so
		// getWriteData leaves that slot empty.
		mResultBegin[0] = 2000;
		mResultBegin[1] = 2000;
		mResultBegin[2] = 2000;
		mResultEnd[0] = 3000;
		mResultEnd[1] = 3000;
		mResultEnd[2] = 3000;
		mbValid[0] = false;
		mbValid[1] = false;
		mbValid[2] = false;

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A volume at or below a quarter of the stream maximum gets a warning, e.g. with a maximum
        // of 15 the cutoff is 15 / 4 = 3.
        if (current <= max / 4)
        {
            mGuideTxt.setText(getResources().getString(R.string.cc_measure_listen_volume_too_low));
        }
        else
        {
            mGuideTxt.setText(getResources().getString(R.string.cc_measure_listen_click_play));
        }

		// The handler must exist before onResume registers the headset receiver that posts to it.
		setListener();
		// 未插入耳机时提示
		audoManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// At start the prompt depends only on whether a wired headset is reported; later changes
		// arrive through the receiver.
		if (audoManager.isWiredHeadsetOn() == false) {
			showGuideDlg();
		}
	}

	/**
	 * Stops and frees the track created in initView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		audioTrack.stop();
		audioTrack.release();

	}

	/**
	 * Releases any previous track before making a new one, so repeated calls do not leave several
	 * open.
	 */
	public void initAudioTrack() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
		}

		// 设置模式类型，音乐，系统，铃声
		int streamType = AudioManager.STREAM_MUSIC;
		// 设置音频的单双声道
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		// 每个样本的位数
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		// 最后一个参数，可以选择数据流MODE_STREAM和静态数据MODE_STATIC
		audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Fills buf with one second of sine at frequency and queues it on the track; with bSleep true
	 * it also locks the controls and runs the wave view while the tone plays.
	 */
	public void playSndByFrequency(boolean bSleep) {
		// Phase step per sample is 2π·f/44100, e.g. 1000 Hz gives about 0.1425 rad, so 44100
		// samples hold exactly 1000 cycles.
		increment = (float) (2 * Math.PI) * frequency / 44100.0f; // angular
																	// increment
																	// for each
																	// sample

		for (int i = 0; i < buf.length; i++) {
			// Amplitude is Short.MAX_VALUE scaled by volume as a percent, e.g. volume 50 peaks
			// near 16383.
			buf[i] = (short) (Short.MAX_VALUE * ((float) Math.sin(angle)) * volume / 100);

			// Kept within one period: a float phase that keeps growing loses the precision the
			// step needs, and low tones came out sharp after high ones.
			angle = (float) ((angle + increment) % RAD);
		}

		audioTrack.play();
		audioTrack.write(buf, 0, buf.length);

		// 某段时间后停止
		if (bSleep == true) {
			// Only the delayed second call of a play press enters here, so the controls are locked
			// once per press.
			mSinWave.playWave();
			// 启动后，返回前 失效
			buttonBack.setEnabled(false);
			buttonFback.setEnabled(false);
			buttonForward.setEnabled(false);
			buttonFforward.setEnabled(false);
			seekBarFrequency.setEnabled(false);
			seekBarVolume.setEnabled(false);

			buttonPlay.setEnabled(false); // 播放，提交，选择 均置为不可用
			buttonNext.setEnabled(false);
			mBtnCommit.setEnabled(false);

			// 直接能听到，应该设为可用
			buttonAnswer2.setEnabled(true);

			mGuideTxt.setText(getResources().getString(R.string.cc_measure_listen_if_listen_click_could));

			android.os.Handler mHandler = new android.os.Handler();
			// With seconds = 1 the delay is 1 × 1000 × 2 + 500 = 2500 ms: both queued seconds plus
			// a margin before the controls return.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Caught because this can run after the fragment has left its activity, when
					// getResources throws.
					try {
						buttonPlay.setEnabled(true);
						buttonNext.setEnabled(true);
						mBtnCommit.setEnabled(true);
						mGuideTxt.setText(getResources().getString(R.string.cc_measure_listen_click_next_and_play));

						// 回前置为按钮可用
						buttonBack.setEnabled(true);
						buttonFback.setEnabled(true);
						buttonForward.setEnabled(true);
						buttonFforward.setEnabled(true);
						seekBarFrequency.setEnabled(true);
						seekBarVolume.setEnabled(true);

						mSinWave.stopWave();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, seconds * 1000 * 2 + 500);

		}
	}

	/**
	 * Redraws the result markers and resizes the wave view, both after a 100 ms delay so the views
	 * have been measured, then listens for headset plugs.
	 */
	@Override
	public void onResume() {
		super.onResume();

		updateResultView();
		updateWaveviewLayout();
		registerHeadsetPlugReceiver();
	}

	/**
	 * Any exception from unregistering is ignored; the field is cleared only when unregistering
	 * succeeds.
	 */
	@Override
	public void onPause() {
		super.onPause();
		hideGuideDlg();
		if (headsetPlugReceiver != null) {
			try {
				getActivity().unregisterReceiver(headsetPlugReceiver);
				headsetPlugReceiver = null;
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Shows the selected mode's range as text at once, then after 100 ms, when widths are known,
	 * positions the two markers and the red span between them.
	 */
	public void updateResultView()
	// 更新底部文本
	{
		mRstBeginTxt.setText(mResultBegin[mState] + "Hz");
		mRstEndTxt.setText(mResultEnd[mState] + "Hz");

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Set begin
				int scrollRange = ((View) mRstBeginImg.getParent()).getWidth() - mRstEndImg.getWidth();
				FrameLayout.LayoutParams layoutPar = (FrameLayout.LayoutParams) mRstBeginImg.getLayoutParams();
				// Maps 20–20000 Hz linearly onto 0..scrollRange with 19980 = 20000 − 20; e.g.
				// scrollRange 1000 px and begin 2000 give 1980 × 1000 / 19980 = 99 px, and end
				// 3000 gives 149 px.
				layoutPar.leftMargin = (mResultBegin[mState] - 20) * scrollRange / 19980;

				FrameLayout.LayoutParams layoutPar2 = (FrameLayout.LayoutParams) mRstEndImg.getLayoutParams();
				layoutPar2.leftMargin = (mResultEnd[mState] - 20) * scrollRange / 19980;

				FrameLayout.LayoutParams layoutPar3 = (FrameLayout.LayoutParams) mRstBkg.getLayoutParams();
				// The red span starts half a marker width right of the begin marker's left edge
				// and is as wide as the gap between the two margins, 50 px in that example.
				layoutPar3.leftMargin = layoutPar.leftMargin + mRstEndImg.getWidth() / 2;
				layoutPar3.width = layoutPar2.leftMargin - layoutPar.leftMargin;

				mRstBkg.setLayoutParams(layoutPar3);
				mRstBeginImg.setLayoutParams(layoutPar);
				mRstEndImg.setLayoutParams(layoutPar2);

			}
		}, 100);

	}

	/**
	 * After 100 ms, if the scroll view is taller than the measured inner layout, grows the wave
	 * view by the difference, e.g. 800 px against 700 px adds 100 px.
	 */
	public void updateWaveviewLayout() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					int calLayoutHeight = mCalLinearLayout.getHeight();
					int calScrollHeight = mCalScrollView.getHeight();
					LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mSinWave.getLayoutParams();
					if (calScrollHeight > calLayoutHeight) // 滚动条的高度大于我们自己计算的布局边框，则调整正玄波图的底部位置
					{
						layoutParam.height = layoutParam.height + (calScrollHeight - calLayoutHeight);// 其实就是把它增加到与calScrollHeight距离一样
						mSinWave.setLayoutParams(layoutParam);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);
	}
}
