/*
 * Runs a quick workout of four exercises as a cover-flow carousel. onContinueCreate builds five
 * list entries: four exercises, each labeled with a repetition count, and a closing completion
 * entry. It hands them to an adapter, registers a selection listener, and starts a timer whose
 * first run is two seconds later. The timer Runnable and the stop Handler are both constructed
 * with this activity. onDestroy posts one empty message to the stop Handler after the superclass
 * teardown.
 */
package comm.cchong.HealthPlan;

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
public class FastExeActivity extends CCSupportNetworkActivity {
	@ViewBinding(id = R.id.fancyCoverFlow)
	protected FancyCoverFlow mCoverFlow;
	ArrayList<f> mList;
	ImageView mCurrentFlashView = null;
	/**
	 * Starts at -1, below any carousel position, since positions count from 0.
	 */
	int mCurrentID = -1;
	/**
	 * Each row lists the animation frames of one exercise, in the same order as the first four
	 * list entries. Rows have 3, 2, 2 and 3 frames. The completion entry at position 4 has no row.
	 */
	final int[][] mFlashIDs = { { R.drawable.icon_kneeraise_0, R.drawable.icon_kneeraise_1, R.drawable.icon_kneeraise_2 },
			{ R.drawable.icon_squat_0, R.drawable.icon_squat_1 }, { R.drawable.icon_lunge_0, R.drawable.icon_lunge_1 },
			{ R.drawable.icon_jumpingjack_0, R.drawable.icon_jumpingjack_1, R.drawable.icon_jumpingjack_2 } };

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_train_workout_quick));
		mList = new ArrayList<f>();

		// Each exercise label is the localized name plus a suffix such as " x8", paired with the
		// question-mark drawable.
		f model = new f(FastExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_kneeraise) + " x8");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new f(FastExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_squat) + " x6");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new f(FastExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_lunge) + " x6");
		model.c = R.drawable.icon_question;
		mList.add(model);

		model = new f(FastExeActivity.this);
		model.b = true;
		model.a = (this.getString(R.string.workout_jumpingjack) + " x8");
		model.c = R.drawable.icon_question;
		mList.add(model);

		// This entry differs from the four before it: false instead of true, no count suffix, and
		// the checkmark drawable.
		model = new f(FastExeActivity.this);
		model.b = false;
		model.a = (this.getString(R.string.workout_complete_title));
		model.c = R.drawable.icon_checkmark;
		mList.add(model);

		g adapter = new g(FastExeActivity.this, this, mList);
		mCoverFlow.setAdapter(adapter);
		mCoverFlow.setOnItemSelectedListener(new c(this));

		// 启动定时
		timehandler.postDelayed(timeunnable, 1000 * 2);
	}

	// 定时器
	int mTimeIdx = 0;
	/**
	 * Created during activity construction on the main thread, so the posted Runnable also runs on
	 * the main thread.
	 */
	Handler timehandler = new Handler();
	Runnable timeunnable = new a_2(this);

	final Handler handlerStop = new b_2(FastExeActivity.this);

	@Override
	public void onDestroy() {

		super.onDestroy();
		Message m = new Message();
		// The empty Message (what is 0) is only queued here. handlerStop handles it later, after
		// super.onDestroy() has already run.
		handlerStop.sendMessage(m);

	}

}
