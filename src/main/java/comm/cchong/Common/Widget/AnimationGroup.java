/*
 * Runs two sets of Animation2 in sequence: a sync set that starts together when a 0-to-1
 * ValueAnimator begins, and an after set that starts only when that animator ends without being
 * cancelled. The driver animator lasts the sync duration, so the after set begins once the sync
 * phase is over. Each added animation takes its set's current duration, and later duration changes
 * are pushed to every member of that set. Below Honeycomb no animator is made, and start just
 * redraws both sets.
 */
package comm.cchong.Common.Widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;

import java.util.ArrayList;

public class AnimationGroup implements Animation2 {
	private ArrayList<Animation2> mSyncAnimators = new ArrayList<Animation2>();
	private long mSyncDuration = 500;

	private ArrayList<Animation2> mAfterAnimators = new ArrayList<Animation2>();
	private long mAfterDuration = 500;
	
	private ValueAnimator mAnimator;
	
	public AnimationGroup() {
		
	}
	
	public void addAfterAnimator(Animation2 anim) {
		anim.setDuration(mAfterDuration);
		mAfterAnimators.add(anim);
	}
	
	public void addSyncAnimator(Animation2 anim) {
		anim.setDuration(mSyncDuration);
		mSyncAnimators.add(anim);
	}
	
	@Override
	public void clear() {
		// ValueAnimator exists only from Honeycomb on, so older systems have no driver to cancel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null)
				mAnimator.cancel();
		}
		
		for (Animation2 anim : mSyncAnimators) {
			anim.clear();
		}
		
		for (Animation2 anim : mAfterAnimators) {
			anim.clear();
		}		
	}
	
	@Override
	public void redraw() {
		for (Animation2 anim : mSyncAnimators) {
			anim.redraw();
		}
	
		for (Animation2 anim : mAfterAnimators) {
			anim.redraw();
		}
	}
	
	public void removeAfterAnimator(Animation2 anim) {
		mAfterAnimators.remove(anim);
	}
	
	public void removeSyncAnimator(Animation2 anim) {
		mSyncAnimators.remove(anim);
	}
	
	public void setAfterDuration(long duration) {
		mAfterDuration = duration;
		for (Animation2 anim : mAfterAnimators) {
			anim.setDuration(mAfterDuration);
		}
	}
	
	@Override
	public void setDuration(long duration) {
		mSyncDuration = duration;
		for (Animation2 anim : mSyncAnimators) {
			anim.setDuration(mSyncDuration);
		}
	}		
	
	@Override
	public void start() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			redraw();
		} else {
			// Cancelling the previous run fires its listener, which clears the sync set and,
			// through its cancelled flag, keeps the after set from starting.
			if (mAnimator != null)
				mAnimator.cancel();
			mAnimator = ValueAnimator.ofInt(0, 1);
			mAnimator.setDuration(mSyncDuration);
			mAnimator.addListener(new Animator.AnimatorListener() {
				// Animator calls onAnimationEnd after onAnimationCancel as well, so this per-run
				// flag is what tells a finished run from a cancelled one.
				private boolean cancelled = false;
				
				@Override
				public void onAnimationCancel(Animator animation) {
					cancelled = true;	
					for (Animation2 anim : mSyncAnimators) {
						anim.clear();
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (!cancelled) {
						for (Animation2 anim : mAfterAnimators) {
							anim.start();
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationStart(Animator animation) {
					for (Animation2 anim : mSyncAnimators) {
						anim.start();
					}
					// The after set is cleared when the sync phase begins, so it shows nothing
					// until the driver ends.
					for (Animation2 anim : mAfterAnimators) {
						anim.clear();
					}
				} 				
			});
			mAnimator.start();
		}
	}
}
