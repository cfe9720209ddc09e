/*
 * Runs a timed abdominal workout of fourteen exercises shown in a cover flow. A once-per-second
 * Handler tick cycles the current exercise's animation frames and alternates between a ready
 * countdown and a play countdown, updating masks, timers, the progress arc and beeps. When a play
 * phase ends, the tick steps the cover flow right, and its selection listener switches the level
 * and resets the phase. After the last exercise the tick stops, completion is recorded and the
 * result screen opens. Touching a running mask pauses; touching the pause mask, or resuming the
 * activity when not paused, restarts the tick and a screen wake lock.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_fast_exe)
public class ABSExeActivity extends CCSupportNetworkActivity {
	@ViewBinding(id = R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;
	@ViewBinding(id = R.id.xx_guide_content)
	protected TextView mGuideContent;
	@ViewBinding(id = R.id.xx_guide_content_ready)
	protected TextView mGuideContentReady;
	@ViewBinding(id = R.id.xx_play_timer)
	protected TextView mTimerPlay;
	@ViewBinding(id = R.id.xx_ready_timer)
	protected TextView mTimerReady;
	@ViewBinding(id = R.id.arc_rect_timer)
	protected ArcRectView mArcrectView;
	@ViewBinding(id = R.id.xx_pause_mask)
	protected View mMaskPause;
	@ViewBinding(id = R.id.xx_play_mask)
	protected View mMaskPlay;
	@ViewBinding(id = R.id.xx_ready_mask)
	protected View mMaskReady;
	@ViewBinding(id = R.id.xx_exe_next)
	protected View mBtnNext;
	@ViewBinding(id = R.id.xx_exe_pre)
	protected View mBtnPre;

	private ArrayList<ExerciseItem> mList;
	private SoundPool soundPool;

	private void getAdmob() {
	}

	private class ExerciseItem {
		String title = "";
		boolean selected = true;
		int imageResId = 0;
	}

	private static class ExerciseItemView extends LinearLayout {
		private TextView textView;
		private ImageView imageView;

		private ExerciseItemView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			textView = new TextView(context);
			imageView = new ImageView(context);

			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same params object is resized to the image square below, so the text view ends
			// up with that size too.
			textView.setLayoutParams(imgParam);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.text_white));
			textView.setTextSize(30);

			int w = 0;
			int h = 0;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);
			// The image is a square half the screen width, e.g. 1080 px gives 540x540; if the
			// display reports no width, 150 times the margin1 dimension is used.
			w = metric.widthPixels / 2;
			int nDimensionMargin1 = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			if (metric.widthPixels <= 0) {
				w = nDimensionMargin1 * 150;
			}
			h = w;
			imgParam.width = w;
			imgParam.height = h;

			imageView.setLayoutParams(imgParam);
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			// The fixed ID lets the selection listener find this image and animate it.
			imageView.setId(R.id.flash_id);
			addView(imageView);
			addView(textView);
		}

		private TextView getTextView() {
			return textView;
		}

		private ImageView getImageView() {
			return imageView;
		}
	}

	private class ExerciseAdapter extends FancyCoverFlowAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<ExerciseItem> items;

		public ExerciseAdapter(Context c, ArrayList<ExerciseItem> list) {
			context = c;
			inflater = LayoutInflater.from(c);
			items = list;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int i, View view, ViewGroup viewGroup) {
			ExerciseItemView v = null;

			int w = 0;
			int h = 0;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);
			w = metric.widthPixels / 2;
			int nDimensionMargin1 = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			if (metric.widthPixels <= 0) {
				w = nDimensionMargin1 * 150;
			}
			h = w;

			if (view != null) {
				v = (ExerciseItemView) view;
			} else {
				v = new ExerciseItemView(viewGroup.getContext());
				// Only new views get sized here: as wide as the image and twice as tall, leaving
				// room for the title under the square; recycled views keep their params.
				v.setLayoutParams(new FancyCoverFlow.LayoutParams(w, h * 2));
			}

			ExerciseItem item = items.get(i);
			v.getImageView().setBackgroundColor(getResources().getColor(R.color.gray));
			v.getImageView().setImageResource(item.imageResId);

			v.getTextView().setText(item.title);

			return v;
		}
	}

	/**
	 * mState is false while the ready countdown runs and true during the play countdown;
	 * mStateTime counts ticks (seconds) spent in the current phase.
	 */
	private boolean mState = false;
	private int mCurrentLevel = 0;
	private int mStateTime = 0;
	private ImageView mCurrentFlashView = null;
	private boolean mbMute = false;
	/**
	 * One row of animation frames per exercise, indexed by mCurrentLevel; R.array.abs must not
	 * have more entries than there are rows, because onContinueCreate takes each cover image from
	 * its row.
	 */
	private final int[][] mFlashIDs = { { R.raw.jumping_squat_1, R.raw.jumping_squat_2 }, // 0
			{ R.raw.reverse_crunch_1, R.raw.reverse_crunch_2 }, // 1
			{ R.raw.straight_arm_plank_1 }, // 2
			{ R.raw.russian_twist_1, R.raw.russian_twist_2 }, // 3
			{ R.raw.bird_dog_1, R.raw.bird_dog_2 }, // 4
			{ R.raw.burpee_1, R.raw.burpee_2, R.raw.burpee_3, R.raw.burpee_4,
					R.raw.burpee_5, R.raw.burpee_6, R.raw.burpee_7 }, // 5
			{ R.raw.long_arm_crunch_1, R.raw.long_arm_crunch_2 }, // 6
			{ R.raw.one_leg_bridge_1, R.raw.one_leg_bridge_2 }, // 7
			{ R.raw.one_leg_push_up_1, R.raw.one_leg_push_up_2 }, // 8
			{ R.raw.plank_1 }, // 9
			{ R.raw.cross_arm_crunch_1, R.raw.cross_arm_crunch_2 }, // 10
			{ R.raw.mountain_climber_1, R.raw.mountain_climber_2, R.raw.mountain_climber_3,
					R.raw.mountain_climber_4 }, // 11
			{ R.raw.bridge_1 }, // 12
			{ R.raw.bicycle_crunch_1, R.raw.bicycle_crunch_2, R.raw.bicycle_crunch_3,
					R.raw.bicycle_crunch_4 } // 13
	};
	/**
	 * Seconds per phase for each exercise, parallel to mFlashIDs; the first exercise gets a longer
	 * 10-second lead-in. The array length also sets the exercise count in the title and the
	 * last-level checks.
	 */
	private final int[] mPauseTimeLenth = { 10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };
	private final int[] mPlayTimeLenth = { 30, 30, 30, 30, 30, 30, 30, 30, 30, 30,
			30, 30, 30, 30 };
	private int mTimeIdx = 0;
	private PowerManager.WakeLock mWakeLock = null;

	Handler timehandler = new Handler();
	Runnable timeunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// A level outside the arrays hides both countdown masks but keeps ticking, so a
				// later valid selection resumes the countdown.
				if (mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1) {
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
					timehandler.postDelayed(this, 1000);
					return;
				}

				mTimeIdx++;
				// Wraps the frame counter; the frame shown is counter mod frame count, e.g.
				// burpee's 7 frames at counter 9 show frame 2.
				if (mTimeIdx >= 10000) {
					mTimeIdx = 0;
				}
				
				if (null != mCurrentFlashView) {
					int nFilId = mTimeIdx % mFlashIDs[mCurrentLevel].length;
					mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][nFilId]);
					mCurrentFlashView.invalidate();
				}

				// The phase switches once the count exceeds the length: with a 10-second ready
				// phase the timer shows 9 down to 0, and on the eleventh tick play starts and
				// shows 30.
				mStateTime++;
				if (mState == false) {
					if (mStateTime > mPauseTimeLenth[mCurrentLevel]) {
						mState = true;
						mStateTime = 0;
					}
				} else {
					if (mStateTime > mPlayTimeLenth[mCurrentLevel]) {
						// 运动结束
						if (mCurrentLevel == mPlayTimeLenth.length - 1) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									Message message = new Message();
									handlerStop.sendMessage(message);
									BodyCheckStore.writeData(ABSExeActivity.this, "workoutABSTrain", "1");
									finish();

									Intent nIntent = new Intent(ABSExeActivity.this, VisionTrainResultActivity.class);
									nIntent.putExtra("coin_num", 20);
									nIntent.putExtra("coin_type", "workoutABSCoin");
									nIntent.putExtra("train_name", getString(R.string.abs_workout));
									startActivity(nIntent);
								}
							}, 1000);
							return;
						}

						// Moving the cover flow right leads to onItemSelected, which sets the new
						// level and frame view; the phase reset here matches what the listener
						// does.
						mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
						mState = false;
						mStateTime = 0;
					}
				}

				if (!mState) {
					mMaskReady.setVisibility(View.VISIBLE);
					mMaskPlay.setVisibility(View.GONE);
					mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
					
					if (!mbMute) {
						// Each of the last three ready seconds beeps with sound 1.
						if (mPauseTimeLenth[mCurrentLevel] - mStateTime <= 3) {
							soundPool.play(1, 1, 1, 0, 0, 1);
						}
					}
				} else {
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.VISIBLE);
					getAdmob();

					mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));
					// The arc sweeps through the play phase, e.g. 15 of 30 seconds gives 180
					// degrees.
					mArcrectView.setDegreeTo(mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
					mArcrectView.invalidate();

					// In play, the last three seconds beep with sound 1 and every other second
					// ticks with sound 3; the IDs refer to the sounds loaded in onContinueCreate.
					if (!mbMute) {
						if (mPlayTimeLenth[mCurrentLevel] - mStateTime <= 3) {
							soundPool.play(1, 1, 1, 0, 0, 1);
						} else {
							soundPool.play(3, 1, 1, 0, 0, 1);
						}
					}
				}
			} catch (Exception e) {
			}
			
			// Any exception in a tick is swallowed above, so the next tick is still posted.
			timehandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Removes pending ticks on the main thread; both stopExe and the end-of-workout task go
	 * through it.
	 */
	final Handler handlerStop = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	/**
	 * Phase and elapsed seconds are left unchanged, so startExe continues the countdown where it
	 * stopped; the guide text is refreshed for the pause screen.
	 */
	private void pauseExe() {
		stopExe();

		setGuideContent();
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}

	private void setActionBar() {
		int id = 0;
		if (mbMute) {
			id = R.drawable.titlebar_mute;
		} else {
			id = R.drawable.titlebar_sound;
		}
		// A click flips mute and calls this method again to swap the icon and reinstall the
		// listener.
		getCCSupportActionBar().setNaviImgBtn(id, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}

	private void setGuideContent() {
		String[] aryStrAll = getResources().getStringArray(R.array.td_action_name_idx);
		String[] aryStrAllIntro = getResources().getStringArray(R.array.td_action_introduce);
		// The current exercise's key from abs_idx is matched case-insensitively against
		// td_action_name_idx, and the introduction at the matching index is shown; with no match,
		// both guide views stay hidden and empty.
		String[] aryStrSelect = getResources().getStringArray(R.array.abs_idx);

		mGuideContent.setText("");
		mGuideContentReady.setText("");
		mGuideContent.setVisibility(View.GONE);
		mGuideContentReady.setVisibility(View.GONE);
		for (int n = 0; n < aryStrAll.length; n++) {
			if (aryStrSelect[mCurrentLevel].compareToIgnoreCase(aryStrAll[n]) == 0) {
				mGuideContent.setText(aryStrAllIntro[n]);
				mGuideContentReady.setText(aryStrAllIntro[n]);
				mGuideContent.setVisibility(View.VISIBLE);
				mGuideContentReady.setVisibility(View.VISIBLE);
				break;
			}
		}

		// 按钮可见性控制
		if (mCurrentLevel < 1) {
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		} else if (mCurrentLevel > mPlayTimeLenth.length - 2) {
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);
		} else {
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}

	private void startExe() {
		// The first tick comes one second later; the full wake lock with ACQUIRE_CAUSES_WAKEUP
		// turns the screen on and keeps it on while the exercise runs.
		timehandler.postDelayed(timeunnable, 1000);
		mMaskPause.setVisibility(View.GONE);

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}

	private void stopExe() {
		Message message = new Message();
		handlerStop.sendMessage(message);

		// Clearing the lock after release makes repeated stops, such as a pause followed by
		// onPause and onDestroy, skip it.
		if (null != mWakeLock) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		setActionBar();

		getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new View.OnClickListener() {
			public void onClick(View v) {
				NV.o(ABSExeActivity.this,
									CommonWebViewActivity40.class, "z5", "http://bloodassistant.example/workout/guide_abs.htm");
			}
		});

		String[] aryStr = getResources().getStringArray(R.array.abs);
		mList = new ArrayList<ABSExeActivity.ExerciseItem>();
		for (int n = 0; n < aryStr.length; n++) {
			ExerciseItem item = new ExerciseItem();
			item.selected = true;
			item.title = aryStr[n];
			// Each cover shows the first animation frame of its exercise.
			item.imageResId = mFlashIDs[n][0];
			mList.add(item);
		}

		mCoverFlow.setAdapter(new ExerciseAdapter(this, mList));
		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Selecting an exercise restarts its ready phase and points the frame animation at
				// the newly shown image; the title is 1-based, e.g. position 0 shows 1/14.
				mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
				mCurrentLevel = position;
				mState = false;
				mStateTime = 0;

				position++;
				setTitle(getString(R.string.abs_workout) + " - " + position + "/"	+ mPlayTimeLenth.length);
				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Up to 10 simultaneous streams on the system audio stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);
		
		// The masks start hidden; onResume sees no pause mask and starts the timer, so the workout
		// begins without a tap.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);
		mMaskReady.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pauseExe();
			}
		});
		mMaskPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pauseExe();
			}
		});
		mMaskPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startExe();
			}
		});
		mBtnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});
		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});

		mState = false;
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;
		int nShowLevel = mCurrentLevel + 1;
		setTitle(getString(R.string.abs_workout) + " - " + nShowLevel + "/" + mPlayTimeLenth.length);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		stopExe();
		if (null != soundPool) {
			soundPool.release();
			soundPool = null;
		}
    }

	@Override
	public void onPause() {
		super.onPause();
		stopExe();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a user pause shows the pause mask, so returning to the screen keeps that pause
		// instead of restarting.
		if (mMaskPause.getVisibility() != View.VISIBLE) {
			startExe();
		}
	}
}
