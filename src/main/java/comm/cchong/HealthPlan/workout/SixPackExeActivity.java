/*
 * Runs a five-exercise timed workout screen. A cover flow shows one card per exercise, and a
 * one-second ticker animates the selected card and counts a rest phase followed by an exercise
 * phase, using per-exercise lengths. When an exercise phase ends, the ticker scrolls the cover
 * flow right, and the selection listener resets the phase state for the new card; after the last
 * exercise it records completion and opens a result screen. The masks, the previous/next buttons
 * and the lifecycle callbacks start and stop the ticker, together with a screen wake lock, through
 * startExe and stopExe. The cover-flow position, the frame table and both time tables share one
 * index.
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

@ContentView(id = R.layout.activity_fast_exe)
public class SixPackExeActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.fancyCoverFlow)
    protected FancyCoverFlow mCoverFlow;
    @ViewBinding(id = R.id.xx_guide_content)
    protected TextView mGuideContent;
    @ViewBinding(id = R.id.xx_guide_content_ready)
    protected TextView mGuideContentReady;
    @ViewBinding(id = R.id.xx_exe_pre)
    protected View mBtnPre;
    @ViewBinding(id = R.id.xx_exe_next)
    protected View mBtnNext;
    @ViewBinding(id = R.id.xx_pause_mask)
    protected View mMaskPause;
    @ViewBinding(id = R.id.xx_play_mask)
    protected View mMaskPlay;
    @ViewBinding(id = R.id.xx_ready_mask)
    protected View mMaskReady;
    @ViewBinding(id = R.id.xx_play_timer)
    protected TextView mTimerPlay;
    @ViewBinding(id = R.id.xx_ready_timer)
    protected TextView mTimerReady;
    @ViewBinding(id = R.id.arc_rect_timer)
    protected ArcRectView mArcrectView;

    /**
     * Card data for the cover flow, one entry per exercise in the same order as mFlashIDs and both
     * time tables; built once in onContinueCreate.
     */
    private ArrayList<WorkoutItem> mList;

    /**
     * Image view of the selected card, found by its flash_id; it is null until the first
     * selection, and the ticker skips animation while it is null.
     */
    private ImageView mCurrentFlashView = null;

    /**
     * Cover-flow position of the selected card, used as the row index into every table below.
     */
    private int mCurrentLevel = 0;
    /**
     * False while counting the rest (ready) phase, true while counting the exercise phase.
     */
    private boolean mState = false;
    /**
     * Seconds elapsed in the current phase; the ticker increments it before comparing it with the
     * phase length.
     */
    private int mStateTime = 0;
    /**
     * When true the ticker plays no sounds; toggled from the action bar button.
     */
    private boolean mbMute = false;

    /**
     * Animation frames per exercise; the ticker shows one frame per second and cycles through the
     * row, so rows may differ in length.
     */
    private final int[][] mFlashIDs = new int[][] {
            // #0
            {
                    R.drawable.icon_crunch_0,
                    R.drawable.icon_crunch_1
            },
            // #1
            {
                    R.drawable.icon_cyclingcrunch_0,
                    R.drawable.icon_cyclingcrunch_1,
                    R.drawable.icon_cyclingcrunch_2
            },
            // #2
            {
                    R.drawable.icon_glutebridge_0,
                    R.drawable.icon_glutebridge_1
            },
            // #3
            {
                    R.drawable.icon_jackknifecrunch_0,
                    R.drawable.icon_jackknifecrunch_1,
                    R.drawable.icon_jackknifecrunch_2
            },
            // #4
            {
                    R.drawable.icon_leglift_0,
                    R.drawable.icon_leglift_1
            }
    };

    /**
     * Rest length in seconds before each exercise, indexed by level; the ready timer counts down
     * from it to zero.
     */
    private final int[] mPauseTimeLenth = new int[] {
            10,
            6,
            6,
            6,
            6
    };

    /**
     * Exercise length in seconds per level; its length of 5 also serves as the exercise count in
     * the title and when hiding the guide buttons.
     */
    private final int[] mPlayTimeLenth = new int[] {
            30,
            30,
            20,
            30,
            24
    };

    /**
     * Tick counter driving the frame animation; it wraps to 0 at 10000 so it stays bounded.
     */
    private int mTimeIdx = 0;

    /**
     * Data bound to one card: the label text and the image resource shown until the ticker swaps
     * in animation frames.
     */
    private class WorkoutItem {
        String text = "";
        boolean enabled = true;
        int imageRes = 0;
    }

    /**
     * Card view built in code, with a square image above a centered title; the image gets the
     * flash_id ID so the selection listener can find it inside the selected card.
     */
    private static class FlashCardView extends LinearLayout {

        private TextView titleView;
        private ImageView imageView;

        private FlashCardView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(context);
            imageView = new ImageView(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(lp);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(getResources().getColor(R.color.text_white));
            titleView.setTextSize(30); // sp

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // The image side is half the screen width, so a 1080 px wide screen gives 540 px; if
            // the width is unknown it falls back to 150 margin1 units.
            int px = metrics.widthPixels;
            int margin =  context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if(px <= 0)
            	px = 150 * margin;
            else
            	px = px / 2;

            lp.width = px;
            lp.height = px;
            imageView.setLayoutParams(lp);
            // FIT_END scales the frame to fit inside the square, keeping its aspect ratio, and
            // aligns it to the bottom-right end.
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
            imageView.setId(R.id.flash_id);

            addView(imageView);
            addView(titleView);
        }

        private TextView getTitleView() {
            return titleView;
        }

        private ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * Binds each WorkoutItem to a FlashCardView, reusing the recycled view when the cover flow
     * passes one in.
     */
    private class WorkoutAdapter extends FancyCoverFlowAdapter {
        Context context;
        ArrayList<WorkoutItem> items;
        LayoutInflater inflater;

        public WorkoutAdapter(Context context, ArrayList<WorkoutItem> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public View getCoverFlowItem(int index, View view, ViewGroup viewGroup) {

            // Uses the same half-screen-width size as FlashCardView; a new card is laid out px
            // wide and twice that tall, leaving room for the title below the square image.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int px = metrics.widthPixels;
            int margin =  context.getResources().getDimensionPixelSize(R.dimen.margin1);
            if(px <= 0)
            	px = 150 * margin;
            else
            	px = px / 2;
            FlashCardView fcv;
            // A recycled view is cast straight to FlashCardView, since this adapter creates only
            // those.
            if (view != null) {
                fcv = (FlashCardView) view;
            } else {
                fcv = new FlashCardView(viewGroup.getContext());
                fcv.setLayoutParams(new FancyCoverFlow.LayoutParams(px, px * 2));
            }

            WorkoutItem value = items.get(index);
            fcv.getImageView().setBackgroundColor(getResources().getColor(R.color.gray));
            // Rebinding resets the image to the item's resource, replacing any animation frame the
            // ticker had set on this view.
            fcv.getImageView().setImageResource(value.imageRes);
            fcv.getTitleView().setText(value.text);
            return fcv;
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
            // Positions double as IDs because the list never changes after setup.
            return position;
        }
    }

    private void getAdmob() {
    }    
    
    /**
     * Created during construction, so it posts to the main thread, where the ticker touches views.
     */
    Handler timehandler = new Handler();
    /**
     * Each second it advances the frame animation and counts the current phase. It then switches
     * rest to exercise or moves to the next card, updates the masks, countdown, arc and sounds,
     * and reposts itself. It stops only when handlerStop removes it or at the early return after
     * the last exercise.
     */
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
        	try {
        		// Guards the table lookups below; an out-of-range level only hides both masks
        		// while ticking continues.
        		if(mCurrentLevel < 0 || mCurrentLevel > mPlayTimeLenth.length - 1 ) {
        			mMaskReady.setVisibility(View.GONE);
        			mMaskPlay.setVisibility(View.GONE);
        		} else {
        			// Action flash.
		        	mTimeIdx++;
		        	
		        	if(mTimeIdx >= 10000)
		        		mTimeIdx = 0;
		            if(mCurrentFlashView != null) {
		            	// The frame index is the tick modulo the row length: level 1 has 3 frames,
		            	// so tick 7 shows frame 7 % 3 = 1.
		            	int fc = mTimeIdx % mFlashIDs[mCurrentLevel].length;
		            	mCurrentFlashView.setImageResource(mFlashIDs[mCurrentLevel][fc]);
		            	mCurrentFlashView.invalidate();
		            }
	
		            // State flash.
		            mStateTime = mStateTime + 1;
		            // Rest ends on the tick where the count exceeds its length: for level 0 (10
		            // s), ticks 1 to 10 stay in rest and tick 11 starts the exercise with the
		            // count back at 0.
		            if(mState == false) {
		            	if(mStateTime > mPauseTimeLenth[mCurrentLevel]) {
		            		mState = true;
		            		mStateTime = 0;
		            	}
		            } else {
		            	// The exercise ends once the count exceeds its length: with 30 s the count
		            	// runs 0 to 30 (shown as 30 down to 0), and the next tick, at 31, ends it.
		            	if(mStateTime > mPlayTimeLenth[mCurrentLevel]) {
		            		// After the last exercise, a completion step runs one second later. It
		            		// stops the ticker, stores "1" under "sixPackTrain", finishes this
		            		// screen and opens the result screen with 10 coins of type
		            		// sixPackTrainCoin and the workout name.
		            		if(mCurrentLevel == mPlayTimeLenth.length - 1) {
                                new Handler().postDelayed(new Runnable(){
                                    public void run(){
                                        Message ms = new Message();
                                        handlerStop.sendMessage(ms );
                                        BodyCheckStore.writeData(SixPackExeActivity.this, "sixPackTrain", "1");
                                        finish();
                                        Intent intent = new Intent(SixPackExeActivity.this, VisionTrainResultActivity.class);
                                        intent.putExtra("coin_num", 10);
                                        intent.putExtra("coin_type", "sixPackTrainCoin");
                                        intent.putExtra("train_name", getString(R.string.cc_train_workout_sixpack));
                                        startActivity(intent);
                                    }
                                }, 1000);
                                // Training finished: stop ticking here.
                                return;
		            		}
		            		else {
		            			// Simulates a right key press to scroll to the next card, and the
		            			// selection listener then updates the level, flash view and title.
		            			// The phase is also reset here so that this tick already shows the
		            			// ready state.
		            			mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		            			mState = false;
		            			mStateTime = 0;
		            		}
		            	}
		            }
	            
		            if(mState == false) {
		            	// Show ready mask, hide action mask
		            	mMaskReady.setVisibility(View.VISIBLE);
		            	mMaskPlay.setVisibility(View.GONE);
		            	
		            	// The ready countdown is rest length minus elapsed seconds, e.g. 10 - 7 =
		            	// 3.
		            	mTimerReady.setText(String.valueOf(
		            			mPauseTimeLenth[mCurrentLevel] - mStateTime));
		            	
		            	if(!mbMute) {
		            		// Beeps with sample ID 1 on each of the last rest seconds, where the
		            		// remaining value is 3, 2, 1 or 0.
		            		if(mPauseTimeLenth[mCurrentLevel] - mStateTime <= 3)
		            			soundPool.play(1, 1, 1, 0, 0, 1);
		            	}
		            } else {
		            	// Hide ready mask, show action mask
		            	mMaskReady.setVisibility(View.GONE);
		            	mMaskPlay.setVisibility(View.VISIBLE);
		            	getAdmob();
		            	// The exercise countdown is length minus elapsed seconds and reaches 0 on
		            	// the final exercise tick.
		            	mTimerPlay.setText(String.valueOf(
		            			mPlayTimeLenth[mCurrentLevel] - mStateTime));
		            	
		            	// The arc sweep grows with elapsed time in whole degrees: 12 s of a 24 s
		            	// exercise gives 12 * 360 / 24 = 180. Multiplying before dividing keeps
		            	// the integer result accurate.
		            	mArcrectView.setDegreeTo(
		            			(mStateTime * 360) / mPlayTimeLenth[mCurrentLevel]);
		            	mArcrectView.invalidate();
		            	
		            	// During the exercise, sample ID 1 sounds on the last three seconds and
		            	// sample ID 3 on every other second as a tick.
		            	if(!mbMute) {
		            		if(mPlayTimeLenth[mCurrentLevel] - mStateTime <= 3)
		            			soundPool.play(1, 1, 1, 0, 0, 1);
		            		else
		            			soundPool.play(3, 1, 1, 0, 0, 1);
		            	}
		            }
	            }
        	} catch(Exception ex) {
        		
        	}
        	
            // Reposting runs even after a caught exception, so one failed tick does not stop the
            // timer.
            timehandler.postDelayed(this, 1000); // set time here to refresh imageView
        }
    };

    
    /**
     * Removes pending ticker runs when a message arrives; stopExe and the completion step stop the
     * ticker through this message rather than by calling removeCallbacks themselves.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    
    /**
     * Screen wake lock held while the ticker runs; startExe creates it and stopExe releases and
     * clears it.
     */
    private PowerManager.WakeLock mWakeLock = null;
    
    /* Stop and play */
    private void pauseExe() {
    	// Pausing stops the ticker and the wake lock, refreshes the guide buttons and shows only
    	// the pause mask; onResume checks that mask's visibility to stay paused.
    	stopExe();
    	setGuideContent();
    	mMaskPause.setVisibility(View.VISIBLE);
    	mMaskReady.setVisibility(View.GONE);
    	mMaskPlay.setVisibility(View.GONE);
    }
    /**
     * The first tick comes one second after starting. The wake lock keeps the screen fully on and
     * turns it on if it is off; on release it resets the screen timeout, so the display does not
     * go dark at once.
     */
    private void startExe() {
        timehandler.postDelayed(timeunnable, 1000);
        mMaskPause.setVisibility(View.GONE);
        
        PowerManager pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
        
    }
    /**
     * Stops the ticker through handlerStop and releases the wake lock if one is held; clearing the
     * field makes repeated calls, such as onPause followed by onDestroy, skip the release.
     */
    private void stopExe() {
    	Message ms = new Message();
        handlerStop.sendMessage(ms );
        
        // A failure to release is logged and ignored.
        if (mWakeLock != null)
    		try {
    			mWakeLock.release();
    			mWakeLock = null;
    		} catch (Exception e) {
                e.printStackTrace();
            }
    }
    
    /* Guide bar */
    private void setGuideContent() {
    	// Both guide texts are cleared and hidden on every call.
    	mGuideContent.setText("");
    	mGuideContentReady.setText("");
    	mGuideContent.setVisibility(View.GONE);
    	mGuideContentReady.setVisibility(View.GONE);
    	
    	// Previous
    	if(mCurrentLevel < 1) {
    		// INVISIBLE keeps the button's space in the layout. Previous is hidden on the first
    		// card, and next on the last one, meaning a level above length - 2, which is 4 of
    		// 0..4.
    		mBtnPre.setVisibility(View.INVISIBLE);
    		mBtnNext.setVisibility(View.VISIBLE);
    	} else if(mCurrentLevel > mPlayTimeLenth.length - 2) {
    		mBtnPre.setVisibility(View.VISIBLE);
    		mBtnNext.setVisibility(View.INVISIBLE);
    	} else {
    		mBtnPre.setVisibility(View.VISIBLE);
    		mBtnNext.setVisibility(View.VISIBLE);
    	}
    	
    }

    /**
     * Samples for the countdown beeps and the tick; created in onContinueCreate and released in
     * onDestroy.
     */
    private SoundPool soundPool;
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setActionBar();
        
        mList = new ArrayList<WorkoutItem>();

        WorkoutItem item = new WorkoutItem();
        item.enabled = true;
        // Each label joins the exercise name with its repetition count; every card starts with the
        // same placeholder image.
        item.text = getString(R.string.workout_crunch) + " x15";
        item.imageRes = R.drawable.icon_question;
        mList.add(item);

        item = new WorkoutItem();
        item.enabled = true;
        item.text = getString(R.string.workout_cyclingcrunch)+ " x10";
        item.imageRes = R.drawable.icon_question;
        mList.add(item);

        item = new WorkoutItem();
        item.enabled = true;
        item.text = getString(R.string.workout_glutebridge) + " x10";
        item.imageRes = R.drawable.icon_question;
        mList.add(item);

        item = new WorkoutItem();
        item.enabled = true;
        item.text = getString(R.string.workout_jackknifecrunch) + " x10";
        item.imageRes = R.drawable.icon_question;
        mList.add(item);

        item = new WorkoutItem();
        item.enabled = true;
        item.text = getString(R.string.workout_leglift) + " x12";
        item.imageRes = R.drawable.icon_question;
        mList.add(item);

        mCoverFlow.setAdapter(new WorkoutAdapter(this, mList));

        mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
            	// Selecting a card, by swipe, button or the ticker, points the animation at that
            	// card's image and restarts the rest phase at 0.
            	mCurrentFlashView = (ImageView)view.findViewById(R.id.flash_id);
            	mCurrentLevel = position;
            	
            	// Set time
            	mState = false;
            	mStateTime = 0;
            	
            	// Set guide content
                int pos = mCurrentLevel + 1;
                // The title shows 1-based progress, so position 2 gives 3/5.
                setTitle(getString(R.string.cc_train_workout_sixpack)
                              + " - " + pos + "/" + mPlayTimeLenth.length);
                
            	setGuideContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Allows up to 10 streams at once on the system audio stream; the ticker plays the loaded
        // samples by sample IDs 1 and 3.
        soundPool=new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.in, 1);
        soundPool.load(this, R.raw.in2, 2);
        soundPool.load(this, R.raw.tac, 3);
        
        // All masks start hidden, so onResume finds no pause mask and starts the workout
        // automatically.
        mMaskReady.setVisibility(View.GONE);
        mMaskPlay.setVisibility(View.GONE);
        mMaskPause.setVisibility(View.GONE);

    	// Tapping the ready or play mask pauses the workout, and tapping the pause mask resumes
    	// it.
    	mMaskReady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});        
    	mMaskPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseExe();
			}
		});
    	mMaskPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startExe();
			}
		});
    	
        // Previous and next reuse the cover flow's key handling with a null event to scroll by one
        // card.
        mBtnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			}
		});        
        mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCoverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		});
    	// Starts at the first card with sound on; the title matches what the selection listener
    	// sets for position 0.
    	mState = false;
    	mStateTime = 0;
    	mbMute = false;
    	mCurrentLevel = 0;
        int pos = mCurrentLevel + 1;
        setTitle(getString(R.string.cc_train_workout_sixpack)
                              + " - " + pos + "/" + mPlayTimeLenth.length);
    }

    @Override
    public void onDestroy() {
        // Stops the ticker and wake lock, then releases the sound pool; setting it to null avoids
        // a second release.
        super.onDestroy();
    	stopExe();
    	if (soundPool != null) {
    		soundPool.release();
    		soundPool = null;
    	}
    }    

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the timer and releases the wake lock. onResume starts them
        // again unless the user had paused.
        stopExe();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The pause mask is visible only after a user pause, so its state decides whether to
        // resume.
        if (mMaskPause.getVisibility() != View.VISIBLE) {
            startExe();
        }
    }    
    
    /* Set title bar */
    private void setActionBar()
    {
    	// The icon reflects the current mute state; each tap flips mbMute and registers the button
    	// again so the icon updates.
    	int icon = mbMute ? R.drawable.titlebar_mute : R.drawable.titlebar_sound;
        getCCSupportActionBar().setNaviImgBtn(icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mbMute = !mbMute;
                setActionBar();
            }
        });
    }
    
    
}
