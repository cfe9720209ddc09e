/*
 * Hosts VisionValueFragment and gives it a ScoreCallback whose only action is to finish this
 * activity when the three-argument syncResult fires. That happens only when the "finishFlg" extra
 * is true or absent, and in that case the fragment is also told not to show its result. Every
 * touch event reaching the activity is first passed to each registered TouchEventListener in
 * order, then dispatched as usual.
 */
package comm.cchong.Measure.vision;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fennonex.cardioface.ScoreCallback;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

import java.util.ArrayList;

@ContentView(id=R.layout.activity_vision_value_direct)
public class VisionValueActivity extends CCSupportNetworkActivity {
    /**
     * Read from "finishFlg" with a default of true, so a caller must pass false explicitly to keep
     * the activity open after a result.
     */
    boolean mbFinishSelf = true;
	private VisionValueFragment fragment;
	/**
	 * The list allows duplicates, so a listener registered twice is called twice per event;
	 * unregister removes one occurrence.
	 */
	private ArrayList<TouchEventListener> onTouchListeners = new ArrayList<TouchEventListener>(10);
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (TouchEventListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        // Listeners only observe the event; normal dispatch always follows, whatever they do.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.cc_measure_vision_tab_2));

		getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_shuoming),
                new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(VisionValueActivity.this, VisionBasedActivity.class);
            	startActivity(i);
            }
        });     

		mbFinishSelf = getIntent().getBooleanExtra("finishFlg", true);
		
		fragment = (VisionValueFragment)getSupportFragmentManager().findFragmentById(R.id.fragment);
		
		fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int scorevalue) {
            }
            @Override
            public void syncResult(int int1, int int2, int mLeftEyeMeasureIndex2, int mRightEyeMeasureIndex2, float int4, String mResultValue1) {
            }
            @Override
            public void syncResult(int int1, int int2, String mResultValue1) {
                if (mbFinishSelf)
              		VisionValueActivity.this.finish();
            }
        });     
		
		if(mbFinishSelf)
		{
			// Because this activity finishes on the result, the fragment does not show its own
			// result as well.
			fragment.setMbShowResult(false);
		}
	}
	
	public void registerMyOnTouchListener(TouchEventListener onTouchListener) {
	    onTouchListeners.add(onTouchListener);
	}

	public void unregisterMyOnTouchListener(TouchEventListener onTouchListener) {
	    onTouchListeners.remove(onTouchListener);
	}
}
