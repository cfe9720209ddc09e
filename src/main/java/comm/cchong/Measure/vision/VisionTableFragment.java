/*
 * Displays an eye chart (EyeTable) beneath a draggable mask view. On start the mask is pinned 10
 * px from the right edge. On newer APIs it also slides from the top to 10 px above the bottom over
 * 2 s. Dragging keeps the mask inside the root view, and releasing it passes the raw screen Y to
 * the chart's findRowIndex.
 */
package comm.cchong.Measure.vision;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class VisionTableFragment extends CCCheckFragment {
	/**
	 * The draggable mask; its parent must be a FrameLayout, since its layout params are cast to
	 * FrameLayout.LayoutParams everywhere.
	 */
	public View mGuideGroup;
	/**
	 * The fragment's root view; its width and height are the bounds for placement, animation and
	 * dragging.
	 */
	private View mRootView;
	private EyeTable mEyeTable;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_vision_table_measure, null);
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		initView(v);
		v.invalidate();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mGuideGroup.getLayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
        	// The older path places the mask 10 px inside the bottom right corner.
        	layoutParams.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
        	layoutParams.topMargin = mRootView.getHeight() - mGuideGroup.getHeight() - 10;
        	mGuideGroup.setLayoutParams(layoutParams);
        }
        else
        {
            // Starts the mask at the top right: left margin = root width − mask width − 10.
            layoutParams.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
            layoutParams.topMargin = 0;
            mGuideGroup.setLayoutParams(layoutParams);
            final Handler h = new Handler();
            // The 100 ms delay runs the slide after onStart returns.
            h.postDelayed(new Runnable() {
    			@Override
    			public void run() {
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    			{
                // Example: root height 1000 and mask height 200 animate topMargin from 0 to 790
                // over 2000 ms.
                ValueAnimator animator = ValueAnimator.ofInt(0, mRootView.getHeight() - mGuideGroup.getHeight() - 10);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        Integer value = (Integer) animator.getAnimatedValue();
        
                        FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mGuideGroup
                                .getLayoutParams();
                        // The left margin is recomputed every frame, so the mask stays pinned to
                        // the right edge during the slide.
                        layoutParams.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
                        layoutParams.topMargin = value;
                        mGuideGroup.setLayoutParams(layoutParams);
        
                    }
                    });
                animator.setDuration(2000);
                animator.start();
    			}

    			}
    			
    			}, 100);

	    }

		
	}
	
	@Override
	protected void initView(View rootView) {
		mRootView = rootView;
		mGuideGroup = findViewById(R.id.topMask);		
		mEyeTable = (EyeTable)findViewById(R.id.vision_value_table);
		mGuideGroup.setOnTouchListener(mTouchListener);
	}
	/**
	 * Keeps the last raw pointer position between events, so each move applies only the distance
	 * covered since the previous event.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        int lastRawX;
        int lastRawY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            	// Raw Y is in screen coordinates, not view coordinates; whatever findRowIndex
            	// returns is not used here.
            	mEyeTable.findRowIndex((int) event.getRawY());
            	break;
            case MotionEvent.ACTION_MOVE:
                // Example: from raw (100, 300) to (130, 280), dx = 30 and dy = −20 shift all four
                // edges.
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;

                int l = v.getLeft() + dx;
                int b = v.getBottom() + dy;
                int r = v.getRight() + dx;
                int t = v.getTop() + dy;
                // 下面判断移动是否很过边界
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }
                // Each clamp keeps the mask's size. Example: root width 720, mask width 200 and l
                // = 600 give r = 800, which is clamped to r = 720 and l = 520.
                if (r > mRootView.getWidth()) {
                    r = mRootView.getWidth();
                    l = r - v.getWidth();
                }
                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }
                if (b > mRootView.getHeight()) {
                    b = mRootView.getHeight();
                    t = b - v.getHeight();
                }
                // layout() moves the view at once; its layout params are updated too so the
                // position survives the next layout pass.
                v.layout(l, t, r, b);
                // Mirrors the new position into the margins, which are what the start placement
                // and the animation also write.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
                lp.leftMargin = l;
                lp.topMargin = t;
                v.setLayoutParams(lp);

                // Resets the reference point after applying the delta, so the next move is
                // incremental.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            }
            // Returns true for every action, so the view keeps receiving the MOVE and UP events of
            // a drag it started.
            return true;
        }

    };

	
}
