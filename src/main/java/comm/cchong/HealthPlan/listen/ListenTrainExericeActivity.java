/*
 * Runs one listening-training session. On resume it starts a once-per-second timer and holds a
 * screen wake lock. The timer counts down three seconds, then plays a language-dependent MP3 asset
 * while an arc grows with the seconds elapsed, measured against the clip length. The "step" extra
 * (1–5) picks the title, icon and description shown, the record key stored and the coin type
 * passed on. When playback completes, a record is inserted, the activity finishes and a result
 * screen opens; pausing stops the timer, frees the player and wake lock, and resets the countdown,
 * so each resume starts over.
 */
package comm.cchong.HealthPlan.listen;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.ArcView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.FullScreen;
import comm.cchong.HealthPlan.vision.VisionTrainResultActivity;

import java.io.IOException;
import java.util.Calendar;

@ContentView(id = R.layout.activity_listen_exerice)
@FullScreen
public class ListenTrainExericeActivity extends CCSupportActivity {
	/**
	 * Null while no clip is playing; created in playContent and released either by the completion
	 * listener or by stopExe.
	 */
	private MediaPlayer mediaPlayer = null;
    private ImageView mTitleImg;
    private ImageView mBall;
    /**
     * Step number from the intent; any value outside 1..5 leaves the layout's default texts,
     * stores no record and yields an empty train name.
     */
    private int mTitleID = 0;
    private TextView mTimeBack;
    private ArcView mClock;
    private View mGuide;
    private TextView mGuideTitle;
    private TextView mTrainTitle;
    /**
     * False during the countdown phase, true once playback has been started.
     */
    private boolean mState = false;
    /**
     * Ticks counted in the current phase; it keeps growing while playing, but only the countdown
     * reads it.
     */
    private int mStateTime = 0;
    /**
     * Seconds since playback began, which set the arc's end angle.
     */
    private int mNumber = 0;
    private TextView mTrainTxt;
    /**
     * Held from startExe until stopExe.
     */
    private PowerManager.WakeLock mWakeLock = null;
    
    // length of the sound clip in seconds
    private int getSndLenth() {
        // The arc end is 360 * mNumber / this value, so it must match the clip. For example, the
        // Chinese clip after 11 ticks gives 360*11/55 = 72 degrees of arc.
        if(BloodApp.getInstance().isLanguageCN()) {
            return 55;
        } else {
            return 29;
        }
    }
    
    /**
     * The text is chosen from the mTitleID field; the id argument is not read.
     */
    private String getStringByID(int id) {
        if(mTitleID==1) {
            return getString(R.string.cc_train_listen_1);
        } else if (mTitleID==2) {
            return getString(R.string.cc_train_listen_2);
        } else if (mTitleID==3) {
            return getString(R.string.cc_train_listen_3);
        } else if (mTitleID==4) {
            return getString(R.string.cc_train_listen_4);
        } else if (mTitleID==5) {
            return getString(R.string.cc_train_listen_5);
        }
        return "";
    }
    
    private void startExe(){
        
        // The first tick comes after 10 ms and shows "2", the next shows "1", and the third starts
        // playback. Audio thus begins about two seconds after resume.
        timehandler.postDelayed(timeunnable, 10); // start timer
        
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on at full brightness, turns it on when acquired, and lets it stay on
        // briefly after release.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();
    }
    
    private void stopExe() {
        
        // The timer is cancelled when handlerStop handles this message on its looper, not within
        // this call.
        Message message = new Message();
        handlerStop.sendMessage(message);
        
        // mState and mStateTime are reset here, so after a pause and resume the countdown runs
        // again and playback starts anew.
        mState = false;
        mStateTime = 0;
        mNumber = 0;
        
        // Skipped when playback never started or the completion listener already released the
        // player.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        
        // WakeLock.release throws if the lock is not held; the exception is only logged and the
        // field keeps its reference.
        if(mWakeLock != null){
            try{
                mWakeLock.release();
                mWakeLock = null;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
        
    }
    
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        
        mTitleImg = (ImageView) findViewById(R.id.cc_left);
        mBall = (ImageView) findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);
        mGuideTitle = (TextView) findViewById(R.id.guide_title);
        mTrainTxt = (TextView) findViewById(R.id.cc_ball_text);
        mTrainTitle = (TextView) findViewById(R.id.cc_ball_title);
        
        // Starts the arc at -90 with a one-degree span, the same start angle the timer sets while
        // playing.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-89);
        
        // Defaults to step 1 when the extra is absent.
        mTitleID = getIntent().getIntExtra("step", 1);
        
        // The branches differ only in strings and icon; steps 1, 3 and 5 share the same icon.
        if (mTitleID==1) {
            
            mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_1));
            mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_1));
            mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_1_long));
            
        } else if (mTitleID==2) {
            
            mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_2));
            mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_2));
            mTitleImg.setImageResource(R.drawable.train_listen_icon_erping);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_2_long));
            
        } else if (mTitleID==3) {
            
            mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_3));
            mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_3));
            mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_3_long));
            
            
        } else if (mTitleID==4) {
            
            mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_4));
            mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_4));
            mTitleImg.setImageResource(R.drawable.train_listen_icon);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_4_long));
            
        } else if (mTitleID==5) {
            
            mGuideTitle.setText(getResources().getString(R.string.cc_train_listen_5));
            mTrainTitle.setText(getResources().getString(R.string.cc_train_listen_5));
            mTitleImg.setImageResource(R.drawable.train_listen_icon_erlang);
            mTrainTxt.setText(getResources().getString(R.string.cc_train_listen_5_long));
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Runs after onPause has already called stopExe; with the player and wake lock already
        // null, only the timer cancel and the state reset repeat.
        stopExe();
    }

    @Override
    public void onPause() {
        super.onPause();
        
        stopExe();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Because stopExe reset the state, every resume replays the countdown and the clip from
        // the start.
        startExe();
        
    }
    
    
    Handler timehandler = new Handler();
    // ticks once a second: first a 3-second countdown, then the progress arc
    Runnable timeunnable = new Runnable() {
          @Override
          public void run() {
              
              try{
                      mStateTime++;
                      
                      if (!mState) {
                          // Counts down from 2 to 0; at mStateTime 3 the text shows "0" and is
                          // hidden in the same tick.
                          int number = 3 - mStateTime;
                          mTimeBack.setText(number + "");
                          
                          // Switches to the play phase and zeroes the counter.
                          if (mStateTime >= 3) {
                              mState = true;
                              mStateTime = 0;
                              
                              mTimeBack.setVisibility(View.INVISIBLE);
                              
                              // Runs on the main thread, and prepare inside it blocks until the
                              // clip is ready.
                              playContent();
                              
                          }
                      } else {
                          mNumber++;
                          mClock.setDegreeFrom(-90);
                          // Multiplying before the integer division keeps precision. For example,
                          // the English clip at mNumber 10 gives 3600/29 = 124, so the arc ends at
                          // 34 degrees.
                          mClock.setDegreeTo(-90 + 360 * mNumber / getSndLenth());
                          
                          mClock.invalidate();
                      }
                      
                      
              }catch(Exception e){
                  
              }
              
              // Reposted outside the try, so a failing tick does not stop the timer; only
              // removeCallbacks through handlerStop ends it.
              timehandler.postDelayed(this, 1000);
          }
     };
    
    
     /**
      * Handles the stop message posted by stopExe.
      */
     final Handler handlerStop = new Handler(){
         @Override
         public void handleMessage(Message message) {
             super.handleMessage(message);

             timehandler.removeCallbacks(timeunnable);
         }
     };
     
     public void playContent() {

         AssetManager asset = getAssets();

         try {

             String file = "";
             // Uses the same language check as getSndLenth, so the arc scale matches the clip
             // played.
             if(BloodApp.getInstance().isLanguageCN()) {
                 file = "snd/cc_1234.mp3";
             } else {
                 file = "snd/cc_1234_en.mp3";
             }
             
             // openFd works only for assets stored uncompressed in the APK; otherwise it throws an
             // IOException and is caught below.
             AssetFileDescriptor fd = asset.openFd(file);
             
             mediaPlayer = new MediaPlayer();
             // The offset and length mark where the asset sits inside the APK file the descriptor
             // refers to.
             mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
             fd.close();
             mediaPlayer.prepare();
             mediaPlayer.start();

             
             mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 播放完毕的监听时间

                 @Override
                 public void onCompletion(MediaPlayer player) {
                     // Nulling the field here means the later stopExe calls skip the release.
                     mediaPlayer.release();
                     mediaPlayer = null;
                     
                     
                     // The stored value is always "1", stamped with the current user and time.
                     AbstractTijianDatabase tiJianDatabase = BodyCheckStore.getInstance(ListenTrainExericeActivity.this);
                     DataItem item = new DataItem();
                     item.setValue("1");
                     item.setUserName(BloodApp.getInstance().getCCUser().Username);
                     item.setAllDateInfo(Calendar.getInstance());
                     
                     // The record key follows the step, listenTrain1 to listenTrain5; other steps
                     // insert nothing but still open the result screen.
                     if (mTitleID==1) {
                         
                         tiJianDatabase.insertTijianItem(item, "listenTrain1");
                         
                     } else if (mTitleID==2) {
                         
                         tiJianDatabase.insertTijianItem(item, "listenTrain2");
                         
                     } else if (mTitleID==3) {
                         
                         tiJianDatabase.insertTijianItem(item, "listenTrain3");
                         
                     } else if (mTitleID==4) {
                         
                         tiJianDatabase.insertTijianItem(item, "listenTrain4");
                         
                     } else if (mTitleID==5) {
                         
                         tiJianDatabase.insertTijianItem(item, "listenTrain5");
                         
                     }
                     
                     startExe();
                     
                     // finish leads to onPause and onDestroy, whose stopExe calls cancel the timer
                     // and release the wake lock.
                     finish();
                     
                     // Every step awards one coin.
                     int coin_num = 1;

                     // Stays "listenCoin1" for any step outside 1..5.
                     String type = "listenCoin1";
                     if (mTitleID == 1) {
                         type = "listenCoin1";
                     } else if (mTitleID == 2) {
                         type = "listenCoin2";
                     } else if (mTitleID == 3) {
                         type = "listenCoin3";
                     } else if (mTitleID == 4) {
                         type = "listenCoin4";
                     } else if (mTitleID == 5) {
                         type = "listenCoin5";
                     } 
                     
                     Intent intent = new Intent(ListenTrainExericeActivity.this, VisionTrainResultActivity.class);
                     intent.putExtra("coin_num", coin_num);
                     intent.putExtra("coin_type", type);
                     // The name comes from mTitleID, so it is empty for steps outside 1..5.
                     intent.putExtra("train_name", getStringByID(mTitleID));
                     ListenTrainExericeActivity.this.startActivity(intent);
                     
                     
                 }
             });

         } catch (IOException e) {
             // If loading the clip fails, no player exists and mState is already true. The arc
             // keeps advancing but no completion, record or result screen follows.
             e.printStackTrace();
         }


     }
}
