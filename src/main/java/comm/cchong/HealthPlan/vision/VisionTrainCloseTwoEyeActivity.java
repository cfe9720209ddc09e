/*
 * Runs a one-minute drill that repeatedly covers the ball image and then uncovers it, with a sound
 * cue at each change, after a short countdown. timeunnable ticks once a second: first it counts
 * down, then it advances the progress arc and schedules cover cycles. Each cycle is chained
 * through delayed Runnables and animation listeners: cover shown, a random wait, cover hidden. The
 * shared flags mState and mbActioning keep pending callbacks from acting after a pause and stop
 * cycles from overlapping. startExe and stopExe tie the timer and a wake lock to onResume and
 * onPause.
 */
package comm.cchong.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;

import java.util.Random;

/**
 * 视力训练计划
 */
@ContentView(id = R.layout.activity_vision_close_two_eye)
@FullScreen
public class VisionTrainCloseTwoEyeActivity extends CCSupportActivity {

	private ImageView mBall;
	private ImageView mBallCover;
	private Animation mAnimationShow;
	private Animation mAnimationHide;
	private ArcView mClock;
	private boolean mState = false;
	private int mStateTime = 0;
	/**
	 * True from the moment a cover cycle is scheduled until 1 second after the cover starts
	 * hiding; a new cycle is scheduled only while it is false.
	 */
	private boolean mbActioning = false;
	private View mGuide;
	private TextView mTimeBack;
	private SoundPool soundPool;
	
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * The first tick comes 1 second after resume; a fresh screen wake lock is taken on each call
	 * and released in stopExe.
	 */
	private void startExe() {
		timehandler.postDelayed(timeunnable, 1000);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK 
	    		| PowerManager.ACQUIRE_CAUSES_WAKEUP
	    		| PowerManager.ON_AFTER_RELEASE, "Locked");
		mWakeLock.acquire();
	}
	
	/**
	 * Clearing mbActioning lets a cycle start again after resume, even if one was cut off halfway.
	 */
	private void stopExe() {
		Message msg=new Message();
		handlerStop.sendMessage(msg);
		mState = false;
		mbActioning = false;
		if(mWakeLock != null) {
			try {
				mWakeLock.release();
				mWakeLock = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		mBall = (ImageView) findViewById(R.id.cc_ball);
		mBallCover = (ImageView) findViewById(R.id.cc_ball_close);
		mClock = (ArcView)findViewById(R.id.arcview_vision);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		
		mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide_fast);
		// The cover is made invisible only once the hide animation has finished.
		mAnimationHide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				mBallCover.setVisibility(View.INVISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show_fast);
		// Second half of a cycle: after the cover has appeared, it waits 1.5 to 3 seconds before
		// hiding.
		mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				if (mState) {
					Random rand = new Random(System.currentTimeMillis()); 
					// With delay in [0, 1500), e.g. 700, the clip with id 1 plays and the cover
					// hides 2.2 seconds after the show ends; mbActioning clears 1 second after
					// that.
					int delay = rand.nextInt(1500);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mState) {
								soundPool.play(1, 1, 1, 0, 0, 1);
								mBallCover.startAnimation(mAnimationHide);
								
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mbActioning = false;
									}
								}, 1000);
								
							}
						}
					}, 1500 + delay);
							
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		
		// Sound ids follow load order: id 2 plays when the cover appears and id 1 when it hides.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); 

		if (BloodApp.getInstance().isLanguageCN()) {
			soundPool.load(this, R.raw.cc_zheng, 1);
			soundPool.load(this, R.raw.cc_bi, 2);
		} else {
			soundPool.load(this, R.raw.cc_zheng_en, 1);
			soundPool.load(this, R.raw.cc_bi_en, 2);
		}
		mState = false;
		mStateTime = 0;
		mbActioning = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopExe();
		soundPool.release();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopExe();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startExe();
	}

	Handler timehandler =new Handler();
	Runnable timeunnable=new Runnable() {
		public void run() {
			try {
				// At 1-second ticks the guide shows 3, 2, 1, 0, and the fifth tick starts the
				// drill with the cover hidden.
				if (!mState) {
					mGuide.setVisibility(View.VISIBLE);
					mBallCover.setVisibility(View.INVISIBLE);
					if (mStateTime > 3) {
						mState = true;
						mStateTime = 0;
						mGuide.setVisibility(View.INVISIBLE);
					} else {
						int time = 3 - mStateTime;
						mTimeBack.setText(""+time);
						mStateTime++;
					}
				} else {
					mStateTime++;
					mClock.setDegreeFrom(-90);
					// 6 degrees per tick, so tick 60 reaches -90 + 360 = 270, a full turn after 60
					// seconds.
					mClock.setDegreeTo(-90+ mStateTime*6);
					mClock.invalidate();
					if (mStateTime >= 60) {
						Message msg=new Message();
						handlerStop.sendMessage(msg);
						mState = false;
						// Records this drill as done and passes one coin of type visionCoin2 to
						// the result screen; the return skips the repost.
						BodyCheckStore.writeData(VisionTrainCloseTwoEyeActivity.this, "visionTrain2", "1");
						VisionTrainCloseTwoEyeActivity.this.finish();
						Intent intent = new Intent(VisionTrainCloseTwoEyeActivity.this, VisionTrainResultActivity.class);
						intent.putExtra("coin_num", 1);
						intent.putExtra("coin_type", "visionCoin2");
						intent.putExtra("train_name", VisionTrainCloseTwoEyeActivity.this.getString(R.string.cc_train_vision_close_two_eye));
						VisionTrainCloseTwoEyeActivity.this.startActivity(intent);
						return;
					} else {
						// The mStateTime < 59 check keeps a new cycle from starting on the last
						// tick before completion.
						if (!mbActioning && mStateTime < 59) {
							Random rand = new Random(System.currentTimeMillis()); 
							// Gives a wait of 300 to 1299 ms before the cover appears.
							int delay = rand.nextInt(1000) + 300;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Does nothing if the drill was paused while this was waiting.
									if (!mState) return;
							        soundPool.play(2, 1, 1, 0, 0, 1);
									mBallCover.setVisibility(View.VISIBLE);
									mBallCover.startAnimation(mAnimationShow);
								}
							}, delay);
							// Set when the cycle is scheduled, not when the cover appears, so the
							// next tick 1 second later cannot schedule a second cycle while this
							// one is still waiting.
							mbActioning = true;
						}
					}
				}
				
			} catch (Exception e) {
				
			}
		  // Sits outside the try, so an exception in a tick does not stop the 1-second timer.
		  timehandler.postDelayed(this, 1000);
		}
	};
	final Handler handlerStop=new Handler() {
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        timehandler.removeCallbacks(timeunnable);
	    }
	};

}
