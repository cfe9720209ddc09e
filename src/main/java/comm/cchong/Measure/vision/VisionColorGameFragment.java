/*
 * Times a 60-second round of the GameDrawrect colour game and keeps the score display current. The
 * start button hides the pause overlay, enables tapping and posts two runnables on main-thread
 * handlers: one counts down each second, and one copies ColorGameScore.PASS to the screen every 10
 * ms. When the count reaches 0 the score is stored and either the result screen opens or the
 * activity finishes. handlerStop then removes both runnables, and the view, time and score are
 * reset for another round.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class VisionColorGameFragment extends CCCheckFragment {

	/** 游戏区域高度设为屏幕宽度 */
	private void initEyeImgSize() {

		// Sets the game view's height to the screen width, giving GameDrawrect, which sizes its
		// squares from its width, a square area.
		WindowManager wm = (WindowManager) this.getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = width;
		mViewGame.setLayoutParams(layoutParams);

	}

	/**
	 * Seconds left in the round, reset to 60 when the view is created and after each round.
	 */
	private int TIME = 60;
    private boolean ispause = false;
    private boolean mbShowResult = true;

	TextView time, pass, timetext, passtext, score, scoretext;

	Handler timehandler = new Handler();

	Runnable timeunnable = new Runnable() {
		public void run() {

			// The value is shown before it is decremented, so the ticks show 60 down to 1 and the
			// round ends on the 60th tick, a minute after start.
			timetext.setText(TIME + "");

			// 每计时一次，再减1

			if (TIME > 0) {
				TIME -= 1;
			}

			if (TIME == 0) {
                storeCheckData();

                if(mbShowResult) {
                    Bundle b = new Bundle();
                    b.putInt("value", ColorGameScore.PASS);
                    Intent i = new Intent();
                    i.putExtras(b);
                    i.setClass(getActivity(), VisionColorGameResultActivity.class);
                    startActivity(i);
                }
                else {
                    getActivity().finish();
                }

				// handlerStop's message is handled only after this run returns, so its
				// removeCallbacks also cancels the repost made at the end of this run.
				Message message = new Message();
				handlerStop.sendMessage(message);

				mLyPause.setVisibility(View.VISIBLE);
				// Disables tapping and resets the grid, time and score so that the next start
				// begins a fresh round.
				mViewGame.setMbEnable(false);
                mViewGame.resetDrawRect();
				TIME = 60;
				ColorGameScore.PASS=0;
			}

			timehandler.postDelayed(this, 1000);
		}
	};

	Handler passhandler = new Handler();

	Runnable passrunnable = new Runnable() {
		public void run() {

			passtext.setText(ColorGameScore.PASS + "");

			// Reposts itself every 10 ms until handlerStop removes it.
			passhandler.postDelayed(this, 10);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_vision_color_game, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// PASS is static, so it is cleared here to keep the score from carrying into the next
		// fragment; both runnables are also removed.
		ColorGameScore.PASS = 0;

		Message message = new Message();
		handlerStop.sendMessage(message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		time = (TextView) findViewById(R.id.time);
		pass = (TextView) findViewById(R.id.pass);
		timetext = (TextView) findViewById(R.id.timetext);
		passtext = (TextView) findViewById(R.id.passtext);
		mViewGame = (GameDrawrect) findViewById(R.id.game_play);
		initEyeImgSize();

        mLyPlay = findViewById(R.id.cc_play_state);
        mLyPause = findViewById(R.id.cc_pause_state);
        mBtnStart = findViewById(R.id.startBtn);

        // Starts paused, with a fresh round and no pending runnables.
        mLyPause.setVisibility(View.VISIBLE);
        mViewGame.setMbEnable(false);
        mViewGame.resetDrawRect();
        TIME = 60;
        ColorGameScore.PASS = 0;
        timehandler.removeCallbacks(timeunnable);
        passhandler.removeCallbacks(passrunnable);

        mBtnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				// Both runnables start only after their delays, so the first countdown tick comes
				// 1 s after the tap.
				mLyPause.setVisibility(View.INVISIBLE);
				mViewGame.setMbEnable(true);
				timehandler.postDelayed(timeunnable, 1000);
				passhandler.postDelayed(passrunnable, 10);
            }
        });
	}

	final Handler handlerStop = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			timehandler.removeCallbacks(timeunnable);
			passhandler.removeCallbacks(passrunnable);
		}
	};

    private GameDrawrect mViewGame;
    private View mLyPause;
    private View mLyPlay;
    private View mBtnStart;

    /**
     * Saves the score under visonColorGame with a type extra and shows a toast; any exception,
     * including one from the toast, is ignored so the round still ends.
     */
    private void storeCheckData() {
        try {
            // 保存
            BodyCheckStore.writeDataWithExtra(this.getActivity(), "visonColorGame", ColorGameScore.PASS + "", "type:mobile;");
            Toast.makeText(this.getActivity(), this.getResources().getString(R.string.cc_measure_check_data_had_store),
                    Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Read when a round ends; VisionColorGameActivity sets it to false.
     */
    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }
}
