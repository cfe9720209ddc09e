/*
 * Runs a timed direction-following drill. After a countdown, the screen shows a ball image
 * pointing left, right, down or up at random and plays a matching clip, while a circular arc fills
 * until the session ends and a result screen opens. One Runnable on timehandler drives it and
 * reposts itself every 2 seconds. startExe (from onResume) starts it and takes a wake lock;
 * stopExe (from onPause and onDestroy) cancels it through handlerStop and releases the lock.
 * mState and mStateTime are shared by these methods: mState picks countdown or drill, and
 * mStateTime counts ticks within each phase.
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
@ContentView(id = R.layout.activity_vision_blind_move)
@FullScreen
public class VisionTrainBlindMoveActivity extends CCSupportActivity {

	private ImageView mBall;
	private Animation mAnimationShow;
	private Animation mAnimationHide;
	private ArcView mClock;
	/**
	 * False during the countdown shown in mGuide, true while directions are being given.
	 */
	private boolean mState = false;
	/**
	 * Tick counter reused by both phases and reset to 0 when the drill begins.
	 */
	private int mStateTime = 0;
	private View mGuide;
	private TextView mTimeBack;
	/**
	 * Last direction index 0–3, kept so two ticks in a row never show the same direction; -1 lets
	 * any first pick through.
	 */
	private	int curDirection = -1;
	private SoundPool soundPool;
	
    /**
     * Converts dp to pixels with rounding, e.g. 10 dp at density 2.0 gives (int) 20.5 = 20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * The first tick runs 1 second after resume, and the wake lock keeps the screen on during the
	 * drill. A new lock is made on every resume, so each call must be paired with stopExe.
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
	 * mStateTime is not reset here. After a resume, a drill paused with mStateTime above 3 ends
	 * its countdown on the first tick and restarts the drill from 0, while a paused countdown
	 * carries on where it stopped.
	 */
	private void stopExe() {
		Message msg=new Message();
		handlerStop.sendMessage(msg);
		mState = false;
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
		mClock = (ArcView)findViewById(R.id.arcview_vision);
		mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
		mGuide = findViewById(R.id.cc_guide);
		mClock.setDegreeFrom(-90);
		mClock.setDegreeTo(-90);
		
		mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show);
		// Chains the animations so every show on the ball is followed by a hide.
		mAnimationShow.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				mBall.startAnimation(mAnimationHide);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide);
		
		// Clips load in left, right, down, up order, and the tick plays ids 1–4 in that same
		// order.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5); 
		if (BloodApp.getInstance().isLanguageCN()) {
			soundPool.load(this, R.raw.cc_zuo, 1);
			soundPool.load(this, R.raw.cc_you, 2);
			soundPool.load(this, R.raw.cc_xia, 3);
			soundPool.load(this, R.raw.cc_shang, 4);
		} else {
			soundPool.load(this, R.raw.cc_zuo_en, 1);
			soundPool.load(this, R.raw.cc_you_en, 2);
			soundPool.load(this, R.raw.cc_xia_en, 3);
			soundPool.load(this, R.raw.cc_shang_en, 4);
		}
		
		mState = false;
		mStateTime = 0;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopExe();
		if (soundPool != null) {
			soundPool.release();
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
		startExe();
	}

	Handler timehandler =new Handler();
	Runnable timeunnable=new Runnable() {
		public void run() {
			try {
				// Countdown at 2-second ticks: the guide shows 3, 2, 1, 0, and the fifth tick
				// (mStateTime 4) switches to the drill.
				if (!mState) {
					mGuide.setVisibility(View.VISIBLE);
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
					// Each tick adds 12 degrees from the start at -90, so tick 30 reaches 270, a
					// full 360-degree turn about 60 seconds into the drill.
					mClock.setDegreeTo(-90+ mStateTime*12);
					mClock.invalidate();
					if (mStateTime >= 30) {
						Message msg=new Message();
						handlerStop.sendMessage(msg);
						mState = false;
						// Records this drill as done and gives the result screen one coin of type
						// visionCoin3; the return below skips the repost, so no tick runs after
						// finish.
						BodyCheckStore.writeData(VisionTrainBlindMoveActivity.this, "visionTrain3", "1");
						VisionTrainBlindMoveActivity.this.finish();
						Intent intent = new Intent(VisionTrainBlindMoveActivity.this, VisionTrainResultActivity.class);
						intent.putExtra("coin_num", 1);
						intent.putExtra("coin_type", "visionCoin3");
						intent.putExtra("train_name", VisionTrainBlindMoveActivity.this.getString(R.string.cc_train_vision_blind_move));
						VisionTrainBlindMoveActivity.this.startActivity(intent);
						return;
					} else {
						Random rand = new Random(System.currentTimeMillis()); 
						int nextDirection = rand.nextInt(4);
						// Redraws until the index differs from the previous one; with four choices
						// this ends quickly.
						while(nextDirection == curDirection) {
							nextDirection = rand.nextInt(4);
						}
						curDirection = nextDirection;
						

						if (nextDirection == 0) {
							mBall.setImageResource(R.drawable.blind_move_left);
							soundPool.play(1, 1, 1, 0, 0, 1);
						} else if (nextDirection == 1) {
							mBall.setImageResource(R.drawable.blind_move_right);
							soundPool.play(2, 1, 1, 0, 0, 1);
						} else if (nextDirection == 2) {
							mBall.setImageResource(R.drawable.blind_move_down);
							soundPool.play(3, 1, 1, 0, 0, 1);
						} else if (nextDirection == 3) {
							mBall.setImageResource(R.drawable.blind_move_up);
							soundPool.play(4, 1, 1, 0, 0, 1);
						}
								
						mBall.startAnimation(mAnimationShow);
						
					}
				}
				
			} catch (Exception e) {
				
			}
		  // Sits outside the try, so an exception in a tick does not stop the timer.
		  timehandler.postDelayed(this, 2000);
		}
	};
	/**
	 * Removal goes through a message, so the callbacks are cleared when the main looper handles
	 * it, not inside stopExe itself.
	 */
	final Handler handlerStop=new Handler() {
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        timehandler.removeCallbacks(timeunnable);
	    }
	};
}
