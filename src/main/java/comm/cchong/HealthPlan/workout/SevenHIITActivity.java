/*
 * Runs a guided interval workout of 13 exercises, shown as a swipeable cover flow, with a ready
 * countdown and then a timed play phase for each. A one-second Runnable on timehandler drives
 * everything: it advances the animation frame, counts mStateTime within the current phase,
 * switches between ready and play, and moves the cover flow to the next exercise. startExe and
 * stopExe post or cancel that tick and hold or release a wake lock. onPause, onResume and the
 * three tap masks call them. Finishing the last exercise records a flag and opens the result
 * screen.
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
public class SevenHIITActivity extends CCSupportNetworkActivity
{

	@ViewBinding(id = R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;

	@ViewBinding(id = R.id.xx_guide_content)
	protected TextView mGuideContent;
	@ViewBinding(id = R.id.xx_guide_content_ready)
	protected TextView mGuideContentReady;

	@ViewBinding(id = R.id.xx_ready_timer)
	protected TextView mTimerReady;

	@ViewBinding(id = R.id.xx_play_timer)
	protected TextView mTimerPlay;

	/**
	 * The pause, play and ready masks are shown one at a time and mark the current state. The tick
	 * shows ready or play, and pauseExe shows only the pause mask.
	 */
	@ViewBinding(id = R.id.xx_pause_mask)
	protected View mMaskPause;

	@ViewBinding(id = R.id.xx_play_mask)
	protected View mMaskPlay;

	@ViewBinding(id = R.id.xx_ready_mask)
	protected View mMaskReady;
	/**
	 * The cover items.
	 */
	private ArrayList<CoverItem> mList;

	@ViewBinding(id = R.id.xx_exe_pre)
	protected View mBtnPre;
	@ViewBinding(id = R.id.xx_exe_next)
	protected View mBtnNext;

	/**
	 * Sweeps from 0 to 360 degrees over each play phase. The tick sets its angle.
	 */
	@ViewBinding(id = R.id.arc_rect_timer)
	protected ArcRectView mArcrectView;

	/**
	 * The m current flash view.
	 */
	private ImageView mCurrentFlashView = null;

	/**
	 * The m current level.
	 */
	private int mCurrentLevel = 0;

	/**
	 * The m state.
	 */
	private boolean mState = false;

	/**
	 * The m state time.
	 */
	private int mStateTime = 0;

	/**
	 * The m mute.
	 */
	private boolean mbMute = false;

	/**
	 * The m flash i ds.
	 */
	private final int[][] mFlashIDs = {

			{ R.raw.jumping_jacks_1, R.raw.jumping_jacks_2, R.raw.jumping_jacks_3, R.raw.jumping_jacks_4, R.raw.jumping_jacks_5,
					R.raw.jumping_jacks_6 },

			{ R.raw.wall_sit_1 },

			{ R.raw.push_up_1, R.raw.push_up_2 },

			{ R.raw.abdominal_crunch_1, R.raw.abdominal_crunch_2 },

			{ R.raw.step_up_onto_chair_1, R.raw.step_up_onto_chair_2, R.raw.step_up_onto_chair_3, R.raw.step_up_onto_chair_4, R.raw.step_up_onto_chair_5 },

			{ R.raw.squat_1, R.raw.squat_2 },

			{ R.raw.tricip_dip_1, R.raw.tricip_dip_2 },

			{ R.raw.plank_1 },

			{ R.raw.high_knees_1, R.raw.high_knees_2, R.raw.high_knees_3, R.raw.high_knees_4 },

			{ R.raw.lunge_1, R.raw.lunge_2, R.raw.lunge_3, R.raw.lunge_4 },

			{ R.raw.push_up_rotation_1, R.raw.push_up_rotation_2, R.raw.push_up_rotation_3, R.raw.push_up_rotation_4 },

			{ R.raw.right_side_plank_1 },

			{ R.raw.left_side_plank_1 } };

	/**
	 * The m pause time lenth.
	 */
	private final int[]	mPauseTimeLenth	= { 10, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };

	/**
	 * The m play time lenth.
	 */
	private final int[]	mPlayTimeLenth	= { 30, 30, 30, 30, 30, 30, 30, 30, 30,30, 30, 30, 30 };

	/**
	 * The m time idx.
	 */
	private int			mTimeIdx		= 0;

	/**
	 * Set only between startExe and stopExe. stopExe nulls it after release, so a second stop does
	 * nothing.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Created in onContinueCreate and released in onDestroy. The tick plays sample 1 for the last
	 * seconds of a phase and sample 3 on the other play seconds.
	 */
	private SoundPool soundPool;

	/**
	 * The Class CoverItem.
	 */
	private class CoverItem
	{

		/**
		 * The title.
		 */
		String title = "";

		/**
		 * The enabled.
		 */
		boolean enabled = true;

		/**
		 * The image id.
		 */
		int imageResId = 0;
	}

	/**
	 * The Class CoverItemView.
	 */
	private static class CoverItemView extends LinearLayout
	{

		/**
		 * Instantiates a new cover item view.
		 * 
		 * @param context
		 *            the context
		 */
		private CoverItemView(Context context)
		{
			super(context);

			// Image is added before the title, so the vertical stack puts the picture above its
			// caption.
			setOrientation(LinearLayout.VERTICAL);
			titleView = new TextView(context);
			imageView = new ImageView(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleView.setLayoutParams(lp);

			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(this.getResources().getColor(R.color.text_white));
			titleView.setTextSize(30);

			// Image size is half the screen width, square. If the display reports no width, a
			// multiple of the margin dimension is used instead.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int itemWidth;

			if (width <= 0)
				itemWidth = margin * 150;
			else
				itemWidth = width / 2;

			lp.width = itemWidth;
			lp.height = itemWidth;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_END);
			// onItemSelected finds the image by this id to animate the selected exercise.
			imageView.setId(R.id.flash_id);
			addView(imageView);
			addView(titleView);
		}

		/**
		 * Gets the title view.
		 * 
		 * @return the title view
		 */
		private TextView getTitleView()
		{
			return titleView;
		}

		/**
		 * Gets the image view.
		 * 
		 * @return the image view
		 */
		private ImageView getImageView()
		{
			return imageView;
		}

		/** The title view. */
		private TextView titleView;

		/** The image view. */
		private ImageView imageView;

	}

	/**
	 * The Class CoverAdapter.
	 */
	private class CoverAdapter extends FancyCoverFlowAdapter
	{

		/**
		 * Instantiates a new cover adapter.
		 * 
		 * @param context
		 *            the context
		 * @param items
		 *            the items
		 */
		public CoverAdapter(Context context, ArrayList<CoverItem> items)
		{
			// Holds the activity's list itself, not a copy, so later changes to mList show in the
			// cover flow.
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount()
		{
			return items.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int i)
		{
			return items.get(i);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int i)
		{
			// Position doubles as the id, since items carry no id of their own.
			return i;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter#getCoverFlowItem(int,
		 * android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getCoverFlowItem(final int i, View view, ViewGroup viewgroup)
		{
			// Repeats the width rule of CoverItemView so the item frame matches its square image.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			int margin = context.getResources().getDimensionPixelSize(R.dimen.margin1);
			int itemWidth;

			if (width <= 0)
				itemWidth = margin * 150;
			else
				itemWidth = width / 2;
			CoverItemView coverItemView;

			// A recycled view is reused as is and only its content is reset below. Only new views
			// get layout params.
			if (view != null)
			{
				coverItemView = (CoverItemView) view;
			}
			else
			{
				coverItemView = new CoverItemView(viewgroup.getContext());
				// The frame is twice as tall as it is wide, leaving room under the image for the
				// title. For example, a 1080 px wide screen gives a 540 by 1080 frame.
				coverItemView.setLayoutParams(new FancyCoverFlow.LayoutParams(itemWidth, itemWidth * 2));

			}

			CoverItem item = items.get(i);

			coverItemView.getImageView().setBackgroundColor(SevenHIITActivity.this.getResources().getColor(R.color.gray));
			coverItemView.getImageView().setImageResource(item.imageResId);

			coverItemView.getTitleView().setText(item.title);

			return coverItemView;
		}

		/**
		 * The context.
		 */
		Context context;

		/**
		 * The items.
		 */
		ArrayList<CoverItem> items;

		/**
		 * The inflater.
		 */
		LayoutInflater inflater;
	}

	private void getAdmob(){
	}


	/**
	 * Cancels the tick and drops the wake lock, then shows only the pause mask. Tapping that mask
	 * calls startExe, and the phase continues with mState and mStateTime unchanged.
	 */
	private void pauseExe()
	{
		stopExe();
		setGuideContent();
		mMaskPause.setVisibility(View.VISIBLE);
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
	}

	/**
	 * Installs a fresh icon and listener on each call. The listener flips mbMute and calls this
	 * again, so the icon always matches the current mute state.
	 */
	private void setActionBar()
	{
		int imgid = R.drawable.titlebar_sound;

		if (mbMute)
		{
			imgid = R.drawable.titlebar_mute;
		}

		getCCSupportActionBar().setNaviImgBtn(imgid, new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mbMute = !mbMute;
				setActionBar();
			}
		});
	}

	/**
	 * Finds the introduction for the current exercise and shows it in both the ready and play text
	 * views. If no name matches, both views stay empty and hidden.
	 */
	private void setGuideContent()
	{
		final String[] guide_name = getResources().getStringArray(R.array.td_action_name_idx);
		final String[] guide_info = getResources().getStringArray(R.array.td_action_introduce);
		final String[] classid = getResources().getStringArray(R.array.classic_idx);

		mGuideContent.setText("");
		mGuideContentReady.setText("");
		mGuideContent.setVisibility(View.GONE);
		mGuideContentReady.setVisibility(View.GONE);
		for (int i = 0; i < guide_name.length; ++i)
		{
			// The lookup key comes from classic_idx at the current level and is compared without
			// case against td_action_name_idx. The text comes from the same position in
			// td_action_introduce, so those two arrays must stay aligned.
			if (classid[mCurrentLevel].compareToIgnoreCase(guide_name[i]) == 0)
			{

				mGuideContent.setText(guide_info[i]);
				mGuideContentReady.setText(guide_info[i]);
				mGuideContent.setVisibility(View.VISIBLE);
				mGuideContentReady.setVisibility(View.VISIBLE);
				break;
			}
		}

		// INVISIBLE keeps each button's space. Level 0 hides previous, and level 12 (above length
		// minus 2, which is 11) hides next.
		if (mCurrentLevel < 1)
		{
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else if (mCurrentLevel > mPlayTimeLenth.length - 2)
		{
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.INVISIBLE);
		}
		else
		{
			mBtnPre.setVisibility(View.VISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The first tick comes one second later. Each call creates and acquires a new wake lock that
	 * stopExe must release.
	 */
	private void startExe()
	{
		timehandler.postDelayed(timeunnable, 1000);
		mMaskPause.setVisibility(View.GONE);

		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen fully on and wakes it if it is off, so the countdown stays visible
		// during exercise.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Locked");
		wakeLock.acquire();
	}

	/**
	 * Cancelling goes through handlerStop, so the callback is removed from the message queue. A
	 * tick that is already running is not interrupted by it.
	 */
	private void stopExe()
	{
		Message message = new Message();
		handlerStop.sendMessage(message);

		if (wakeLock != null)
		{
			try{
				wakeLock.release();
				wakeLock = null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see comm.cchong.Common.BaseActivity.CCSupportNetworkActivity#onContinueCreate(android
	 * .os.Bundle)
	 */
	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setActionBar();
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.icon_video, new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				NV.o(SevenHIITActivity.this, CommonWebViewActivity40.class, "z5", "http://workout-guide.example/workout/guide_hiit.htm");
			}
		});
		// Each title in R.array.classic takes its cover image from the first frame of the matching
		// row of mFlashIDs. That array may not have more entries than mFlashIDs has rows (13).
		String[] strAction = this.getResources().getStringArray(R.array.classic);
		mList = new ArrayList<CoverItem>();
		for (int i = 0; i < strAction.length; ++i)
		{
			CoverItem item = new CoverItem();
			item.enabled = true;
			item.title = strAction[i];
			item.imageResId = mFlashIDs[i][0];
			mList.add(item);
		}

		mCoverFlow.setAdapter(new CoverAdapter(this, mList));
		mCoverFlow.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
			{
				// Each new selection restarts at the ready phase of that exercise and refreshes
				// the title, for example "... - 3/13" for index 2.
				mCurrentFlashView = (ImageView) paramView.findViewById(R.id.flash_id);
				mCurrentLevel = paramInt;

				mState = false;
				mStateTime = 0;

				int lev = mCurrentLevel + 1;
				setTitle(getString(R.string.hiit_workout) + " - " + lev + "/" + mPlayTimeLenth.length);

				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView)
			{
			}
		});
		// Up to 10 sounds can overlap on the system stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// sample ids follow load order: 1 = in, 2 = in2, 3 = tac
		soundPool.load(this, R.raw.in, 1);
		soundPool.load(this, R.raw.in2, 2);
		soundPool.load(this, R.raw.tac, 3);
		// Masks start hidden, so onResume, which checks only the pause mask, starts the timer.
		mMaskReady.setVisibility(View.GONE);
		mMaskPlay.setVisibility(View.GONE);
		mMaskPause.setVisibility(View.GONE);

		// Tapping during either the ready or play phase pauses the workout.
		mMaskReady.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				pauseExe();
			}
		});

		mMaskPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				pauseExe();
			}
		});

		mMaskPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startExe();
			}
		});

		// Previous and next send arrow-key presses to the cover flow, moving its selection the way
		// the keypad would.
		mBtnPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});

		mBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});

		mState = false;
		mStateTime = 0;
		mbMute = false;
		mCurrentLevel = 0;
		int lev = mCurrentLevel + 1;
		setTitle(getString(R.string.hiit_workout) + " - " + lev + "/" + mPlayTimeLenth.length);
	}

	/**
	 * Created with the activity, so the ticks and handlerStop's messages run on the main thread,
	 * where the views are changed.
	 */
	Handler timehandler = new Handler();

	/**
	 * One tick per second. It reposts itself at the end, even after an exception, until
	 * handlerStop removes it or the last exercise ends.
	 */
	Runnable timeunnable = new Runnable()
	{
		@Override
		public void run()
		{
			
			try{
				// If the level is out of range, the tick hides both masks and only keeps ticking.
				if (mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1)
				{
					mMaskReady.setVisibility(View.GONE);
					mMaskPlay.setVisibility(View.GONE);
				}
				else
				{
					// Counts ticks for the animation and wraps at 10000 so it stays bounded. The
					// frame index is that count modulo the exercise's frame count, for example
					// tick 7 with 4 frames shows frame 3.
					++mTimeIdx;
					if (mTimeIdx >= 10000)
					{
						mTimeIdx = 0;
					}
					
					if (mCurrentFlashView != null)
					{
						int idx = mTimeIdx % mFlashIDs[mCurrentLevel].length;
						mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][idx]);
						mCurrentFlashView.invalidate();
					}
					
					// mState false is the ready phase with the mPauseTimeLenth limit, true is play
					// with mPlayTimeLenth. A phase ends on the tick where mStateTime first exceeds
					// its limit.
					++mStateTime;
					if (mState == false)
					{
						// With a ready length of 10, ticks 1 to 10 show 9 down to 0, and tick 11
						// starts play with mStateTime 0.
						if (mStateTime > mPauseTimeLenth[mCurrentLevel])
						{
							mState = true;
							mStateTime = 0;
						}
					}
					else
					{
						if (mStateTime > mPlayTimeLenth[mCurrentLevel])
						{
							// After the 13th exercise the tick returns without reposting, and the
							// delayed Runnable stops the timer one second later.
							if (mCurrentLevel == mPlayTimeLenth.length - 1)
							{
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {

										Message message = new Message();
										handlerStop.sendMessage(message);

										// Stores the completion flag, then closes this screen and
										// opens the result screen with a reward of 20 of the given
										// coin type.
										comm.cchong.BloodAssistant.database.BodyCheckStore.writeData(SevenHIITActivity.this,"sevenMinitesTrain", "1");
										SevenHIITActivity.this.finish();
										Intent intent = new Intent(SevenHIITActivity.this,VisionTrainResultActivity.class);
										intent.putExtra("coin_num", 20);
										intent.putExtra("coin_type","sevenMinitesCoin");
										intent.putExtra("train_name",getString(R.string.hiit_workout));
										startActivity(intent);
									}
								}, 1000);
								
								return;
							}
							// Moves to the next exercise and resets to its ready phase, which
							// shows its full length (6) on this tick.
							mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
							mState = false;
							mStateTime = 0;
						}
					}
					
					if (mState == false)
					{
						mMaskReady.setVisibility(View.VISIBLE);
						mMaskPlay.setVisibility(View.GONE);
						mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel] - mStateTime));
						// Beeps while 3 or fewer seconds remain, including 0, so a phase ends with
						// four beeps unless muted.
						if(!mbMute && mPauseTimeLenth[mCurrentLevel] - mStateTime<=3)
							soundPool.play(1,1,1,0,0,1); //播放倒数声音
					}
					else
					{
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						getAdmob();
						mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel] - mStateTime));
						// mStateTime times 360 divided by the play length. For a 30 second play
						// phase that is 12 degrees a second, reaching 360 at the end.
						mArcrectView.setDegreeTo(mStateTime * 360 / mPlayTimeLenth[mCurrentLevel]);
						mArcrectView.invalidate();
						// In play, every second not in the final countdown gets the tick sound,
						// sample 3.
						if(!mbMute && mPlayTimeLenth[mCurrentLevel] - mStateTime<=3)
						{
							soundPool.play(1,1,1,0,0,1);
						}else if(!mbMute){
							soundPool.play(3,1,1,0,0,1);
						}
					}
				}
				
			}catch (Exception e){

			}


			timehandler.postDelayed(this, 1000);

		}
	};

	/**
	 * Removing the callback cancels a pending tick. One already running still reposts at its end.
	 */
	final Handler handlerStop = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			timehandler.removeCallbacks(timeunnable);
		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops ticking and releases the wake lock before the sound pool is freed. The tick's
		// exception handler catches any error that a tick still running meets after the pool is
		// nulled.
		stopExe();
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen stops the timer and releases the wake lock. onResume starts them
		// again unless the user had paused, so the current phase continues from where it stopped.
		stopExe();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A pause the user chose survives leaving and returning. Otherwise the timer restarts
		// here.
		if (mMaskPause.getVisibility() != View.VISIBLE)
		{
			startExe();
		}
	}

}
