/*
 * Runs a timed leg workout in which each exercise, shown as a page of a cover flow, gets a ready
 * countdown followed by a training countdown. The runnable timeunnable ticks once a second on
 * timehandler, reposting itself, and advances the animation frame, the countdowns, the progress
 * arc and the beeps. It shares mCurrentLevel, mState and mStateTime with the cover-flow selection
 * listener, which resets them whenever the shown page changes. startExe begins ticking and takes a
 * wake lock, stopExe cancels both, and tapping a mask toggles between them. After the last
 * exercise's training time, completion is stored and the result screen opens.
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
import android.widget.ImageView.ScaleType;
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
public class LegExeActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;

	@ViewBinding(id = R.id.xx_play_timer)
	protected TextView mTimerPlay;

	@ViewBinding(id = R.id.xx_ready_timer)
	protected TextView mTimerReady;

	@ViewBinding(id = R.id.xx_guide_content)
	protected TextView mGuideContent;
	@ViewBinding(id = R.id.xx_guide_content_ready)
	protected TextView mGuideContentReady;

	@ViewBinding(id = R.id.xx_ready_mask)
	protected View mMaskReady;

	@ViewBinding(id = R.id.xx_play_mask)
	protected View mMaskPlay;

	@ViewBinding(id = R.id.xx_pause_mask)
	protected View mMaskPause;

	@ViewBinding(id = R.id.arc_rect_timer)
	protected ArcRectView mArcrectView;

	@ViewBinding(id = R.id.xx_exe_pre)
	protected View mBtnPre;

	@ViewBinding(id = R.id.xx_exe_next)
	protected View mBtnNext;

	/**
	 * Image view of the currently selected cover page, found by its flash_id; the tick swaps its
	 * frames to animate the exercise.
	 */
	private ImageView mCurrentFlashView = null;
	/**
	 * Index of the current exercise, from 0 to 12, matching the rows of mFlashIDs and the entries
	 * of both time tables.
	 */
	private int mCurrentLevel = 0;
	private boolean mState = false;// false=准备 true=训练
	private int mStateTime = 0; // 当前状态时间
	private boolean mbMute = false;

	/**
	 * Animation frames per exercise, one row per level. Row 0's first frame is also the still
	 * cover image, and the tick cycles through a row one frame per second.
	 */
	private final int[][] mFlashIDs = {
			  {
				  R.raw.calf_raises_1,
				  R.raw.calf_raises_2
			   },//1
			  {
				  R.raw.curtsy_lunge_1, 
				  R.raw.curtsy_lunge_2, 
				  R.raw.curtsy_lunge_3, 
				  R.raw.curtsy_lunge_4
			   },//2
			   {
				  R.raw.calf_raises_left_leg_1,
				  R.raw.calf_raises_left_leg_2
			   },//3
			   {
				  R.raw.side_lunge_1,
				  R.raw.side_lunge_2,
				  R.raw.side_lunge_3,
				  R.raw.side_lunge_4
			   },//4
			  {
				  R.raw.lunge_knee_hops_left_1,
				  R.raw.lunge_knee_hops_left_2,
				  R.raw.lunge_knee_hops_left_3
			   },//5
			   {
				   R.raw.calf_raises_right_leg_1,
				   R.raw.calf_raises_right_leg_2
				},//6
			   {
				R.raw.bottom_leg_lift_left_1,
				R.raw.bottom_leg_lift_left_2,
			   },//7
			   {
				R.raw.bottom_leg_lift_right_1,
				R.raw.bottom_leg_lift_right_2,
			   },//8
			   {
			    R.raw.lunge_knee_hops_right_1,
			    R.raw.lunge_knee_hops_right_2,
			    R.raw.lunge_knee_hops_right_3,
			   },//9
			   {
			    R.raw.side_leg_circles_left_1,  
			   },//10

			   {
				R.raw.side_leg_circles_right_1,  
			   },//11
			   {     
				R.raw.backward_lunge_with_front_kick_left_1,
				R.raw.backward_lunge_with_front_kick_left_2,
				R.raw.backward_lunge_with_front_kick_left_3,
			   },//12
			   {
				R.raw.backward_lunge_with_front_kick_right_1,
				R.raw.backward_lunge_with_front_kick_right_2,
				R.raw.backward_lunge_with_front_kick_right_3,
				}//13
	};

	/**
	 * Ready-phase seconds per level: 10 before the first exercise and 6 before each later one.
	 */
	private final int[] mPauseTimeLenth = { 10,
			6, 6, 6, 6,6, 6, 6, 6, 6, 6, 6, 6 };
	private final int[] mPlayTimeLenth = { 30,
			30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30 };
	/**
	 * Tick counter that picks the animation frame; it wraps to 0 at 10000 so it never overflows.
	 */
	private int mTimeIdx = 0; // 特征时间

	/**
	 * Held only while ticking, so the screen stays on during a session; startExe sets it and
	 * stopExe releases and clears it.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	Handler timehandler = new Handler();
	/**
	 * One tick: animate, advance the phase clock, switch phase or exercise when a phase runs out,
	 * then refresh the masks, countdown text, arc and beeps for the phase now in effect.
	 */
	Runnable timeunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Outside the valid level range, nothing advances and both phase masks are hidden,
				// but the tick still reposts itself.
				if (mCurrentLevel >= 0 && mCurrentLevel <= (mPlayTimeLenth.length - 1)) {
					mTimeIdx++;
					if (mTimeIdx >= 10000)
						mTimeIdx = 0;
					int index = 0;
					if (mCurrentFlashView != null) {
						// With a 4-frame row, mTimeIdx 5 gives frame 1, so the frames loop in
						// order.
						index = mTimeIdx % mFlashIDs[mCurrentLevel].length;
						mCurrentFlashView
								.setImageResource(mFlashIDs[mCurrentLevel][index]);
						mCurrentFlashView.invalidate();
					}

					mStateTime++;
					if (false == mState) {
						// The switch happens on the tick after the countdown shows 0. With 6 ready
						// seconds, ticks 1 to 6 display 5 down to 0, and tick 7 enters training
						// with mStateTime reset to 0.
						if (mStateTime > mPauseTimeLenth[mCurrentLevel]) {
							mState = true;// 进入训练
							mStateTime = 0;
						}
					} else {
						// Training ends on tick 31 when the length is 30, because ticks 1 to 30
						// count the display from 29 down to 0.
						if (mStateTime > mPlayTimeLenth[mCurrentLevel]) {
							// 结束训练
							if (mCurrentLevel == mPlayTimeLenth.length - 1) {// 最后一个了
								// The last exercise finishes a second later: ticking stops, the
								// flag workoutLegTrain is stored as "1", this screen closes, and
								// the result screen opens with a reward of 20 of workoutLegCoin.
								new Handler().postDelayed(new Runnable(){
									public void run() {
										Message message = new Message();
										handlerStop.sendMessage(message);
										BodyCheckStore.writeData(
												LegExeActivity.this,"workoutLegTrain", "1");
										finish();
										Intent intent = new Intent(LegExeActivity.this, VisionTrainResultActivity.class);
										intent.putExtra("coin_num", 20);
										intent.putExtra("coin_type", "workoutLegCoin");
										intent.putExtra("train_name", getString(R.string.leg_workout));
										startActivity(intent);
									}
				            	}, 1000);
								// Returning here skips the repost at the end of run, so no further
								// ticks follow the last exercise.
								return;
							}
							// Moving the cover flow right selects the next exercise, which also
							// triggers onItemSelected and its reset of the phase state.
							mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
							mState = false;
							mStateTime = 0;
						}
					}

					if (false == mState) {// 准备阶段
						mMaskReady.setVisibility(View.VISIBLE);
						mMaskPlay.setVisibility(View.GONE);
						// Right after a switch from training, mStateTime is 0, so the full ready
						// length (for example 6) is shown.
						mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel]- mStateTime));
						// Beeps with sample 1 on the last four ready ticks, when 3, 2, 1 and 0
						// seconds remain.
						if (!mbMute && (mPauseTimeLenth[mCurrentLevel]- mStateTime) <= 3) {
							soundPool.play(1, 1, 1, 0, 0, 1);// 声音
						}
					} else {// 训练阶段
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						getAdmob();
						mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));
						// The arc fills in proportion to elapsed training time: with 30 seconds,
						// tick 1 gives 12 degrees and tick 30 gives 360.
						int deg = mStateTime * 360 / mPlayTimeLenth[mCurrentLevel];
						mArcrectView.setDegreeTo(deg);
						mArcrectView.invalidate();
						// In training, sample 3 sounds every second as a pace tick, and sample 1
						// replaces it on the last four ticks.
						if (!mbMute) {
							if ((mPlayTimeLenth[mCurrentLevel]- mStateTime) <= 3) {
								soundPool.play(1, 1, 1, 0, 0, 1);// 声音
							} else {
								soundPool.play(3, 1, 1, 0, 0, 1);// 声音
							}
						}
					}
				} else {
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
			} catch (Exception e) {

			}
			// Reposts itself on every path except the final-exercise return, which keeps the
			// one-second clock running until stopExe removes it.
			timehandler.postDelayed(this, 1 * 1000);
		}
	};
	private SoundPool soundPool;

	/**
	 * Builds the action bar, the cover flow pages and the sound pool, and wires the masks and
	 * arrows; ticking itself starts in onResume.
	 */
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setActionBar();
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.o(LegExeActivity.this, CommonWebViewActivity40.class, "z5", 
						"http://healthapp.example/workout/guide_leg.htm");
			}
		});

		// The leg name array must have no more entries than mFlashIDs has rows, since each entry
		// reads its row's first frame.
		String[] items = getResources().getStringArray(R.array.leg); // 各种名字
		this.mList = new ArrayList<LegItem>();
		for (int i = 0; i < items.length; i++) {
			LegItem item = new LegItem();
			item.enabled = true;
			item.title = items[i];
			item.imageRes = this.mFlashIDs[i][0];
			mList.add(item);
		}

		mCoverFlow.setAdapter(new CoverFlowAdapter(this, mList));
		// A page change, whether by swipe, arrow or the tick, restarts the new exercise at the
		// beginning of its ready phase and updates the title to a form like "… - 3/13".
		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Works because each CoverItemView gives its image view the id flash_id.
				mCurrentFlashView = (ImageView) view.findViewById(R.id.flash_id);
				LegExeActivity.this.mCurrentLevel = position;
				mState = false;
				mStateTime = 0;
				setTitle(getString(R.string.leg_workout)+" - "+(mCurrentLevel + 1) + "/"+ mPlayTimeLenth.length);

				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The tick plays samples by id, so these loads must finish before the first beep for it to
		// be heard.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);

		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);

		// Tapping either running mask pauses the session, and tapping the pause mask resumes it.
		mMaskReady.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});
		mMaskPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});
		mMaskPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startExe();
			}
		});
		
		// The arrows send the same key events the cover flow handles for left and right, which
		// also fire onItemSelected.
		mBtnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}

		});
		
		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}

		});

		// 初始
		mState = false;
		// Starts on the first exercise in the ready phase with sound on.
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;
		this.setTitle(getString(R.string.leg_workout)+" - "+(mCurrentLevel + 1) + "/"+ mPlayTimeLenth.length);
	}
	
	/**
	 * Stops the clock and wake lock but keeps the level and phase time, so resuming continues from
	 * the same second.
	 */
	private void pauseExe(){
		stopExe();
		setGuideContent();
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the icon to match mbMute and reinstalls the button each time; each tap flips the flag,
	 * which the tick reads before every beep.
	 */
	private void setActionBar(){
		int res = R.drawable.titlebar_sound;
		if ( mbMute ){
			res = R.drawable.titlebar_mute;
		}
		getCCSupportActionBar().setNaviImgBtn(res,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mbMute = !mbMute;
						setActionBar();
					}
				});
	}
	
	/**
	 * Looks up the current level's key from leg_idx case-insensitively in td_action_name_idx and
	 * shows the introduction at the same index. If no key matches, both guide views stay empty and
	 * hidden.
	 */
	private void setGuideContent(){
		String[] valuesidx = getResources().getStringArray(R.array.td_action_name_idx);
		String[] values = getResources().getStringArray(R.array.td_action_introduce);
		String[] valuesleg = getResources().getStringArray(R.array.leg_idx);

		mGuideContent.setText("");
		mGuideContentReady.setText("");
		mGuideContent.setVisibility(View.GONE);
		mGuideContentReady.setVisibility(View.GONE);
		for ( int i = 0; i < valuesidx.length; i++){
			if (  valuesleg[mCurrentLevel].compareToIgnoreCase(valuesidx[i]) == 0){
				mGuideContent.setText(values[i]);
				mGuideContentReady.setText(values[i]);
				mGuideContent.setVisibility(View.VISIBLE);
				mGuideContentReady.setVisibility(View.VISIBLE);
				break;
			}
		}
		// The previous arrow is hidden on the first exercise and the next arrow on the last (level
		// 12), because neither direction exists there.
		if ( mCurrentLevel < 1 ){
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}else if ( mCurrentLevel > mPlayTimeLenth.length-2 ){
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);			
		}else{
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);						
		}
	}

	private void getAdmob() {
		
	}
	
	/**
	 * The first tick comes one second after this call, not immediately.
	 */
	private void startExe(){
		timehandler.postDelayed(timeunnable, 1 * 1000);// handler自带方法实现定时器
		mMaskPause.setVisibility(View.GONE);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Turns the screen on when acquired and keeps it fully on until release.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}
	/**
	 * Removal of the tick happens through a message to handlerStop, so it takes effect when that
	 * message is handled on the handler's thread rather than during this call.
	 */
	private void stopExe(){
		Message message = new Message();
		handlerStop.sendMessage(message);
		if (mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels any pending tick; it receives the messages sent by stopExe and by the final-exercise
	 * runnable.
	 */
	final Handler handlerStop = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sound pool is released after ticking is cancelled and set to null.
		stopExe();
		if (soundPool != null) {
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
		// A session paused by the user stays paused after the screen returns; otherwise ticking
		// restarts.
		if (mMaskPause.getVisibility() != View.VISIBLE) {
			startExe();
		}
	}

	private ArrayList<LegItem> mList;

	/**
	 * Supplies one CoverItemView per LegItem and reuses views handed back by the cover flow.
	 */
	private class CoverFlowAdapter extends FancyCoverFlowAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<LegItem> items;

		public CoverFlowAdapter(Context context, ArrayList<LegItem> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Pages are h wide and 2h tall, where h is half the screen width; for example, a
		 * 1080-pixel screen gives 540 by 1080.
		 */
		@Override
		public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {

			final int h;
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			int margin1 = context.getResources().getDimensionPixelSize(
					R.dimen.margin1);
			// A screen width that is not positive falls back to 150 times the margin1 dimension.
			if (screenWidth <= 0) {
				h = 150 * margin1;

			} else {
				h = screenWidth / 2;
			}
			CoverItemView view;
			if (convertView != null) {
				view = (CoverItemView) convertView;
			} else {
				view = new CoverItemView(parent.getContext());
				view.setLayoutParams(new FancyCoverFlow.LayoutParams(h, h * 2));
			}
			final LegItem item = items.get(position);
			view.getImageView().setBackgroundColor(getResources().getColor(R.color.gray));
			view.getImageView().setImageResource(item.imageRes);
			view.getTitleView().setText(item.title);
			return view;
		}
	}

	/**
	 * A vertical page with the exercise image above its title; the image size follows the same
	 * half-screen-width rule as the adapter.
	 */
	private static class CoverItemView extends LinearLayout {
		private ImageView imageView;
		private TextView titleView;

		private CoverItemView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.titleView = new TextView(context);
			this.imageView = new ImageView(context);
			// One params object is shared by the title and the image view
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Configure the title view
			this.titleView.setLayoutParams(layoutParams);
			this.titleView.setGravity(Gravity.CENTER);
			this.titleView.setTextColor(getResources().getColor(R.color.text_white));
			this.titleView.setTextSize(30);

			final int h;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int screenWidth = metrics.widthPixels;
			int margin1 = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			if (screenWidth <= 0) {
				h = 150 * margin1;
			} else {
				h = screenWidth / 2;
			}
			layoutParams.width = h;
			layoutParams.height = h;
			// Configure the image view
			this.imageView.setLayoutParams(layoutParams);
			this.imageView.setScaleType(ScaleType.FIT_END);
			// onItemSelected relies on this id to find the image view it animates.
			this.imageView.setId(R.id.flash_id);
			this.addView(imageView);
			this.addView(titleView);
		}

		private ImageView getImageView() {
			return imageView;
		}

		private TextView getTitleView() {
			return titleView;
		}
	}

	/**
	 * One cover-flow entry, holding the exercise name and the resource of its first frame.
	 */
	private class LegItem {
		private String title = "";
		private boolean enabled = true;
		private int imageRes = 0;
	}
}
