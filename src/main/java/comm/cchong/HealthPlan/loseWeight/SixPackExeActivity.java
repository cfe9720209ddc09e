/*
 * Runs a six-pack workout of five abdominal exercises, using the same cover-flow layout as the
 * quick workout. onContinueCreate builds six list entries: five exercises, each labeled with a
 * repetition count, and a closing completion entry. It hands them to an adapter and registers a
 * selection listener. It then posts a timer Runnable whose first run is two seconds later. The
 * Runnable and the stop Handler are both constructed with this activity. onDestroy sends the stop
 * Handler one empty message once the superclass teardown is done.
 */
package comm.cchong.HealthPlan.loseWeight;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_fast_exe)
public class SixPackExeActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;
	ArrayList<x> mList;

	ImageView mCurrentFlashView = null;
	/**
	 * Begins at -1, below the first carousel position, 0.
	 */
	int mCurrentID = -1;
	// 动画数组
	final int[][] mFlashIDs = { { R.drawable.icon_crunch_0, R.drawable.icon_crunch_1 },
			{ R.drawable.icon_cyclingcrunch_0, R.drawable.icon_cyclingcrunch_1, R.drawable.icon_cyclingcrunch_2 },
			{ R.drawable.icon_glutebridge_0, R.drawable.icon_glutebridge_1 },
			{ R.drawable.icon_jackknifecrunch_0, R.drawable.icon_jackknifecrunch_1, R.drawable.icon_jackknifecrunch_2 },
			{ R.drawable.icon_leglift_0, R.drawable.icon_leglift_1 } };

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_train_workout_sixpack));
		mList = new ArrayList<x>();

		// Each exercise label joins the localized name with a repetition suffix and uses the
		// question-mark drawable. Counts here run x8, x6, x4, x4, x6.
		x model = new x(SixPackExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_crunch) + " x8");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new x(SixPackExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_cyclingcrunch) + " x6");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new x(SixPackExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_glutebridge) + " x4");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new x(SixPackExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_jackknifecrunch) + " x4");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new x(SixPackExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_leglift) + " x6");
		model.c = R.drawable.icon_question;
		mList.add(model);

		// The sixth entry breaks the pattern: false rather than true, no count suffix, and the
		// checkmark drawable.
		model = new x(SixPackExeActivity.this);
		model.b = false;
		model.a = (this.getString(R.string.workout_complete_title));
		model.c = R.drawable.icon_checkmark;
		mList.add(model);

		// The adapter gets this activity twice, once through the qualified this and once through
		// plain this, together with the six-entry list.
		y adapter = new y(SixPackExeActivity.this, this, mList);
		mCoverFlow.setAdapter(adapter);
		mCoverFlow.setOnItemSelectedListener(new u(this));
		timehandler.postDelayed(timeunnable, 1000 * 2);

	}

	// 定时器
	int mTimeIdx = 0;
	/**
	 * Built during construction on the main thread, so the Runnable it posts also runs on the main
	 * thread.
	 */
	Handler timehandler = new Handler();
	Runnable timeunnable = new s(this);

	final Handler handlerStop = new t(SixPackExeActivity.this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		Message m = new Message();
		// sendMessage only queues the empty message. handlerStop processes it after this method
		// returns.
		handlerStop.sendMessage(m);

	}

}
