/*
 * Declares the callbacks a swipeable list reports to: swipe mode per position, rows opening and
 * closing, clicks on front or back views, choice-mode changes, dismissed positions, and reaching
 * the first or last item.
 */
package comm.cchong.Common.View.swipelistview;

/**
 * SwipeEventListener - 侧滑监听器
 * 
 */

public interface SwipeEventListener {

	int onChangeSwipeMode(int position);
	
	void onClosed(int position, boolean fromRight);

	void onOpened(int position, boolean toRight);

	void onStartOpen(int position, int action, boolean right);
	
	void onStartClose(int position, boolean right);
	
	void onClickFrontView(int position);
	
	void onClickBackView(int position);


	void onListChanged();
	
	void onMove(int position, float x);
	
	void onChoiceStarted();
	
	void onChoiceEnded();
	
	void onChoiceChanged(int itemCount, boolean checked);
	
	void onDismiss(int[] reverseSortedPositions);

	void onFirstListItem();

	void onLastListItem();
	
	
	
}
