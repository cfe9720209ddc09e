/*
 * Runs a timed four-exercise workout screen. A cover flow shows one card per exercise. A
 * one-second tick on the main thread switches the selected card between a "ready" countdown and a
 * "play" countdown, animates its image frames, updates the timers and arc, and plays sounds.
 * Selecting a card resets the phase, tapping the ready or play mask pauses, and tapping the pause
 * mask resumes; onPause stops the tick and onResume restarts it unless paused. When the last
 * exercise's play phase ends, completion is stored, the screen finishes and a result screen opens.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Widget.ArcRectView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.util.ArrayList;

@ContentView(id=R.layout.activity_fast_exe)
public class FastExeActivity extends CCSupportNetworkActivity 
{
	@ViewBinding(id=R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;
	@ViewBinding(id=R.id.arc_rect_timer)
	protected ArcRectView mArcrectView;
	@ViewBinding(id=R.id.xx_ready_timer)
	protected TextView mTimerReady;
	@ViewBinding(id=R.id.xx_guide_content)
	protected TextView mGuideContent;	
	@ViewBinding(id=R.id.xx_guide_content_ready)
	protected TextView mGuideContentReady;	
	@ViewBinding(id=R.id.xx_play_timer)
	protected TextView mTimerPlay;	
	@ViewBinding(id=R.id.xx_ready_mask)
	protected View mMaskReady;
	@ViewBinding(id=R.id.xx_play_mask)
	protected View mMaskPlay;
	@ViewBinding(id=R.id.xx_pause_mask)
	protected View mMaskPause;
	@ViewBinding(id=R.id.xx_exe_pre)
	protected View mBtnPre;	
	@ViewBinding(id=R.id.xx_exe_next)
	protected View mBtnNext;
	/**
	 * Cards in display order; index i must match row i of mFlashIDs, mPauseTimeLenth and
	 * mPlayTimeLenth.
	 */
	private ArrayList<WorkoutItem> mList;
	/**
	 * Image of the selected card, found in onItemSelected; the tick swaps animation frames into
	 * it.
	 */
	private ImageView mCurrentFlashView = null;
	/**
	 * Index of the selected exercise, used to read every per-exercise array.
	 */
	private int mCurrentLevel = 0;
	/**
	 * false means the ready phase, true the play phase.
	 */
	private boolean mState = false; 
	/**
	 * Seconds spent in the current phase, incremented once per tick and reset to 0 on each phase
	 * change or card change.
	 */
	private int mStateTime = 0;
	private boolean mbMute = false;

	/**
	 * Animation frames per exercise, in card order; rows may differ in length (three, two, two,
	 * three).
	 */
	private final int[][] mFlashIDs = {{R.drawable.icon_kneeraise_0, R.drawable.icon_kneeraise_1, R.drawable.icon_kneeraise_2},{R.drawable.icon_squat_0, R.drawable.icon_squat_1},{R.drawable.icon_lunge_0,R.drawable.icon_lunge_1},{R.drawable.icon_jumpingjack_0,R.drawable.icon_jumpingjack_1,R.drawable.icon_jumpingjack_2}};
	/**
	 * Ready-phase seconds per exercise.
	 */
	private final int[] mPauseTimeLenth = { 10,6,6,6 };	
	/**
	 * Play-phase seconds per exercise; its length also serves as the exercise count in the title
	 * and the prev/next logic.
	 */
	private final int[] mPlayTimeLenth = { 30,30,30,30};
	/**
	 * Frame counter shared by all exercises, wrapped at 10000 so it cannot grow without bound.
	 */
	private int mTimeIdx = 0;
	private PowerManager.WakeLock mWakeLock = null;
	
    /**
     * The tick plays samples by the IDs 1 and 3, relying on the IDs returned by the first and
     * third load calls.
     */
    private SoundPool soundPool;
    
    private void getAdmob()
    {
	}
	/**
	 * Stops the tick and releases the wake lock, then shows only the pause mask so that a tap on
	 * it resumes.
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
	 * Rebuilds the navigation button each time so its icon matches mbMute; the click handler flips
	 * the flag and calls back in to redraw.
	 */
	private void setActionBar()
    {
		int nResSound= R.drawable.titlebar_sound;
		if(mbMute)
		{
			nResSound= R.drawable.titlebar_mute;
		}
    	getCCSupportActionBar().setNaviImgBtn(nResSound,new View.OnClickListener(){
      		 public void onClick(View v){
      			 mbMute = !mbMute;
      			 setActionBar();
      		 }});
    }
	
	private void setGuideContent()	
	{
		mGuideContent.setText("");
		mGuideContentReady.setText("");
		mGuideContent.setVisibility(View.GONE);
		mGuideContentReady.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the buttons' layout space; with four exercises, level 0
		// hides prev and level 3 hides next.
		if(mCurrentLevel<1)
		{
			mBtnPre.setVisibility(View.INVISIBLE);
			mBtnNext.setVisibility(View.VISIBLE);
		}
		else if(mCurrentLevel>mPlayTimeLenth.length-2)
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
	
    private class CoverAdapter extends FancyCoverFlowAdapter
    {
        ArrayList<WorkoutItem> items;
        Context context;
        LayoutInflater inflater;

		public CoverAdapter(Context nContext, ArrayList<WorkoutItem> items) {
			super();
			context = nContext;
			inflater = LayoutInflater.from(nContext);
			this.items = items;
		}
		@Override
		public View getCoverFlowItem(int position, View convertView, ViewGroup container)
		{
			// Cards are half the screen wide and twice that tall to hold the image and label, e.g.
			// 1080 px gives 540 by 1080; if the width is unknown, 150 margins are used instead.
			int coverItemWidth=0;
			int coverItemHeight=0;
			int nMargin = context.getResources().getDimensionPixelSize(R.dimen.margin1);;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int displayWidth = outMetrics.widthPixels;
			if(displayWidth<=0)
			{
				coverItemWidth = nMargin*150;
			}
			else
			{
				coverItemWidth = displayWidth/2;
			}
			coverItemHeight=coverItemWidth;
			CoverItemView coverItemView = null;
			// A recycled view already has its layout params, so only new views get them.
			if (convertView  != null)
			{
				coverItemView = (CoverItemView)convertView ;
			}
			else
			{
				coverItemView = new CoverItemView(container.getContext());
				FancyCoverFlow.LayoutParams lp = new FancyCoverFlow.LayoutParams(coverItemWidth, coverItemHeight*2);
				coverItemView.setLayoutParams(lp);
			}
			// Every card gets the same gray background and only its item's icon and title differ.
			WorkoutItem item = items.get(position);
			coverItemView.getImage().setBackgroundColor(getResources().getColor(R.color.gray));
			coverItemView.getImage().setImageResource(item.iconRes);
			coverItemView.getLabel().setText(item.title);
			return coverItemView;
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Positions are used directly as IDs.
			return position;
		}
    }
    
	/**
	 * Data for one cover-flow card.
	 */
	private class WorkoutItem
	{
		public String title;
		public boolean enabled;
		public int iconRes;
		
		public WorkoutItem()
		{
			title = "";
			enabled = true;
			iconRes = 0;
		}
	}
	
	/**
	 * Vertical card with a square image above a centred label.
	 */
	private static class CoverItemView extends LinearLayout
	{
		private TextView label;
		private ImageView image;
		
		private CoverItemView(Context context)
		{
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);
			this.label = new TextView(context);
			this.image = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.label.setLayoutParams(lp);
			this.label.setGravity(Gravity.CENTER);
			this.label.setTextColor(getResources().getColor(R.color.text_white));
			this.label.setTextSize(30.0f);
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			int displayWidth = outMetrics.widthPixels;
			int nMargin = context.getResources().getDimensionPixelSize(R.dimen.margin1);;
			int coverItemWidth=0;
			if(displayWidth<=0)
			{
				coverItemWidth =  nMargin*150;
			}
			else
			{
				coverItemWidth = displayWidth/2;
			}
			final int coverItemHeight = coverItemWidth;
			// the label's params object is resized and shared with the image
			lp.width = coverItemWidth;
			lp.height = coverItemHeight;
			this.image.setLayoutParams(lp);
			// Scales the frame to fit and aligns it to the bottom and end of the square.
			this.image.setScaleType(ImageView.ScaleType.FIT_END);
			// This ID is how onItemSelected finds the image to animate.
			this.image.setId(R.id.flash_id);
			this.addView(this.image);
			this.addView(this.label);
		}
		
		private TextView getLabel()
		{
			return this.label;
		}
		
		private ImageView getImage()
		{
			return this.image;
		}	
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setActionBar();
		
		// Four items built in the same order as the rows of the per-exercise arrays, each titled
		// with its repetition count and starting on the same icon.
		mList = new ArrayList<WorkoutItem>();
		WorkoutItem item0 = new WorkoutItem();
		item0.enabled = true;
		item0.title = getString(R.string.workout_kneeraise)+" x10";
		item0.iconRes = R.drawable.icon_question;
		mList.add(item0);
		WorkoutItem item1 = new WorkoutItem();
		item1.enabled = true;
		item1.title = getString(R.string.workout_squat)+" x15";
		item1.iconRes = R.drawable.icon_question;
		mList.add(item1);
		WorkoutItem item2 = new WorkoutItem();
		item2.enabled = true;
		item2.title = getString(R.string.workout_lunge)+" x15";
		item2.iconRes = R.drawable.icon_question;
		mList.add(item2);
		WorkoutItem item3 = new WorkoutItem();
		item3.enabled = true;
		item3.title = getString(R.string.workout_jumpingjack)+" x10";
		item3.iconRes = R.drawable.icon_question;
		mList.add(item3);
	
		mCoverFlow.setAdapter(new CoverAdapter(this, mList));
		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Also fires when the prev/next buttons or the tick move the flow, so every card
				// change restarts that card at the ready phase; e.g. position 1 titles the screen
				// "... - 2/4".
				mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
				mCurrentLevel = position;
				mState = false;
				mStateTime = 0;
				int nLevl = (mCurrentLevel+1);
	    		setTitle(getString(R.string.cc_train_workout_quick)+ " - "+nLevl+"/"+mPlayTimeLenth.length);    	
				setGuideContent();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}});
		
        // Up to 10 simultaneous streams on the system audio stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);
        
        // All masks start hidden, so the first onResume, which checks the pause mask, starts the
        // tick.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);
        
        mMaskReady.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				pauseExe();				
			}
        	});
        
        mMaskPlay.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				pauseExe();				
			}
        	});           	           

        mMaskPause.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				startExe();
			}
        	});
        
        mBtnPre.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// Simulates a D-pad key so the flow scrolls itself; onItemSelected then updates
				// the level and state.
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}});
        
        mBtnNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}});
        
        // Starts at the first exercise, in the ready phase, with sound on.
        mState = false;
        mStateTime = 0;
        mbMute = false;
        mCurrentLevel = 0;
		int nLevl = (mCurrentLevel+1);
    	setTitle(getString(R.string.cc_train_workout_quick)+ " - "+nLevl+"/"+mPlayTimeLenth.length);    	
	}
	
	private void startExe()
	{
		// The first tick fires one second after start; each tick then reposts itself.
		timehandler.postDelayed(timeunnable, 1000);
		mMaskPause.setVisibility(View.GONE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright and on while the workout runs.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire(); 
	}
	
	private void stopExe()
	{
		Message m = new Message();   
		// Removal of the tick goes through handlerStop, so it happens on the main looper after the
		// current message.
		handlerStop.sendMessage(m); 	
		if(mWakeLock != null)
		{
		    try 
		    {
				// The lock is nulled only after a release that does not throw; exceptions are
				// printed and ignored.
				mWakeLock.release();
				mWakeLock = null;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();				
			}		
		}		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the tick before the sound pool is released so no later tick plays through it.
		stopExe();		
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
	}
     
	@Override
	public void onPause()
	{
		super.onPause();
		stopExe();	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// A visible pause mask means the user paused, so the workout stays stopped until they tap
		// it.
		if (mMaskPause.getVisibility() != View.VISIBLE)
		{
			startExe();
		}
	}
	
	Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable() 
    {
		@Override
		public void run()
		{
			try
			{			
			    // An out-of-range level hides both masks but still reposts the tick.
			    if(mCurrentLevel<0||mCurrentLevel>mPlayTimeLenth.length-1)
			    {
			    	mMaskReady.setVisibility(View.GONE);
			    	mMaskPlay.setVisibility(View.GONE);
			    }
			    else
			    {
			    
					mTimeIdx++;
					if(mTimeIdx>=10000)
					{
						mTimeIdx = 0;
					}
					if( mCurrentFlashView != null )
					{
						int nResIdx = 0;
						int frameCount = mFlashIDs[mCurrentLevel].length;
						// E.g. squats have two frames, so mTimeIdx 7 shows frame 1.
						nResIdx = mTimeIdx % frameCount;
						mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][nResIdx]);
						mCurrentFlashView.invalidate();
					}
					mStateTime ++;
					// Ready lasts while mStateTime is at most the pause length; for the first
					// exercise, ticks 1 to 10 show 9 down to 0, and tick 11 switches to play with
					// time 0, showing 30.
					if(mState == false)
					{
						if(mStateTime > mPauseTimeLenth[mCurrentLevel])
						{
							mState = true;
							mStateTime = 0;
						}
					}
					else
					{
						if(mStateTime > mPlayTimeLenth[mCurrentLevel])
						{
							// The last exercise ends after a one-second delay: the tick is
							// stopped, completion is stored, and the result screen opens with a
							// 10-coin reward; the return skips the repost so ticking stops.
							if(mCurrentLevel==mPlayTimeLenth.length-1)
							{

					            new Handler().postDelayed(new Runnable(){
					                public void run() {
					    				Message m = new Message();   
					    				handlerStop.sendMessage(m); 
					    				BodyCheckStore.writeData(FastExeActivity.this, "fastTrain", "1");
					                    finish();
									    Intent intent = new Intent(FastExeActivity.this, VisionTrainResultActivity.class);
									    intent.putExtra("coin_num", 10);
									    intent.putExtra("coin_type", "fastTrainCoin");
									    intent.putExtra("train_name", getString(R.string.cc_train_workout_quick));
									    FastExeActivity.this.startActivity(intent);
					                }
					           }, 1000);
								return;
							}
							// Moving right fires onItemSelected, which resets the level, state and
							// flash view; the resets below repeat that for this tick.
							mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
							mState = false;
							mStateTime = 0;
						}
					}
					if(mState == false)
					{					
						mMaskReady.setVisibility(View.VISIBLE);
						mMaskPlay.setVisibility(View.GONE);
			    		mTimerReady.setText(String.valueOf(mPauseTimeLenth[mCurrentLevel]-mStateTime));						
						if( !mbMute )
						{
							// Beeps while 3 or fewer seconds remain, which includes the tick
							// showing 0, so four beeps in all.
							if(mPauseTimeLenth[mCurrentLevel]-mStateTime<=3)
							{
								float nPlay = 1;
								soundPool.play(1, nPlay, nPlay, 0, 0, 1);
							}				
						}
					}
					else
					{
						mMaskReady.setVisibility(View.GONE);
						mMaskPlay.setVisibility(View.VISIBLE);
						getAdmob();
			    		mTimerPlay.setText(String.valueOf(mPlayTimeLenth[mCurrentLevel]-mStateTime));
			    		// Arc angle from elapsed play time, e.g. 15 of 30 seconds gives 180
			    		// degrees.
			    		int nDegree = mStateTime*360/mPlayTimeLenth[mCurrentLevel];
			    		mArcrectView.setDegreeTo(nDegree);
			    		mArcrectView.invalidate();
						if( !mbMute )
						{
							// Sample 1 marks the last seconds; every other play second gets sample
							// 3.
							if(mPlayTimeLenth[mCurrentLevel]-mStateTime<=3)
							{
								float nPlay = 1;
								soundPool.play(1, nPlay, nPlay, 0, 0, 1);
							}
							else
							{
								float nPlay = 1;
								soundPool.play(3, nPlay, nPlay, 0, 0, 1);
							}
						}
					}
		    	}
			}
			catch(Exception e)
			{
				
			}
			// The repost sits outside the try, so an exception swallowed by the empty catch still
			// leaves the loop running.
			timehandler.postDelayed(this, 1000);
		}
    };
    /**
     * Removes the pending tick; this only cancels the next run and does not interrupt a tick in
     * progress.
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
}
