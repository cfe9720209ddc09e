/*
 * Draws a month calendar as a 6×7 grid of days, lets the user swipe between months and lets them
 * tap a day to select it. Three start dates hold the first grid cell for the previous, shown and
 * next month. onDraw walks each one forward through the grid and back again, so every draw leaves
 * them unchanged. The view's height picks the mode: full height shows the three pages side by side
 * for dragging, a smaller height shows the shown month, and exactly one row height shows only the
 * week at mFocusLineStartPos. Month changes, selection changes and touches on a shrunken view are
 * reported through updateCallBack.
 */
package comm.cchong.DataRecorder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import comm.cchong.BloodAssistantPro.R;

import java.util.Calendar;
import java.util.Date;

public class CalenderViewWithoutLayout extends View implements GestureDetector.OnGestureListener {
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Index 0, 1 and 2 hold the grid's first cell for the previous, shown and next month; they
	 * stay null until resetToday runs from init.
	 */
	private Calendar[] mCalStartDate= new Calendar[3];

	/**
	 * Calendar month (0-based) each page shows, used to tell a page's own days from the greyed
	 * days of neighbouring months.
	 */
	private int[] mMonthViewCurrentMonth= new int[3];
	private Calendar mCalSelected;
	private Calendar mCalToday;

	private Resources mResources;
	private Context mContext;

	/**
	 * Index of the first cell in the grid row holding the selected day, a multiple of 7; set by
	 * updateFocuseLineStatePos.
	 */
	private int mFocusLineStartPos=0;
	
	private Paint mPaint;
	private int mTotalWidth=480;
	private int mTotalHeight=320;

	/**
	 * Horizontal drag offset of the pages in pixels, kept within plus or minus mTotalWidth; 0
	 * means the shown month sits in place.
	 */
	private float mStartPosX=0;
	private float mStartPosY=0;
	private int mTotalMargin;

	private float mPreviousX=-1;
	private float mPreviousY=-1;
	/**
	 * Largest change in x or y between two successive move events of the current touch; -1 until a
	 * move is seen.
	 */
	private float mMaxMoveX=-1;
	private float mMaxMoveY=-1;

	public CalenderViewWithoutLayout(Context context) {
		super(context);
		init(context);
	}

	public CalenderViewWithoutLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Turns any date into the grid start for its month: the month is read from the 1st, then the
	 * date steps back to the Monday on or before it and one more day, to a Sunday. If the 1st is a
	 * Wednesday, DAY_OF_WEEK is 4 and nCurDay is 2, so the start is three days earlier and the 1st
	 * lands in column 3. If the 1st is a Sunday, nCurDay is 6 and the start is a full week back.
	 */
	private void UpdateStartDateForMonth(int nIndex){

		mCalStartDate[nIndex].set(Calendar.DATE, 1);
		mMonthViewCurrentMonth[nIndex] = mCalStartDate[nIndex].get(Calendar.MONTH);
		int nCurDay =(mCalStartDate[nIndex].get(Calendar.DAY_OF_WEEK)-2);
		if(nCurDay<0)nCurDay=6;
		mCalStartDate[nIndex].add(Calendar.DAY_OF_WEEK, 0-nCurDay);
		mCalStartDate[nIndex].add(Calendar.DAY_OF_MONTH, -1);
	}




	/**
	 * After UpdateStartDateForMonth a start date always lies in the month before its page, so the
	 * branch is taken only for an in-month date; otherwise resetting to the 1st alone moves one
	 * month back.
	 */
	private void MoveDateLeft(){
		for(int nIndex=0;nIndex<3;nIndex++){
			if(mCalStartDate[nIndex].get(Calendar.MONTH)==mMonthViewCurrentMonth[nIndex])
				mCalStartDate[nIndex].add(Calendar.MONTH, -1);
			UpdateStartDateForMonth(nIndex);

		}
		if(updateCallBack!=null){
			updateCallBack.calenderMonthChange();
		}
		this.invalidate();
	}
	/**
	 * From a start date in the previous month, +2 months reaches the next: showing March with a
	 * start of Feb 26 gives Apr 26, which then becomes April's grid.
	 */
	private void MoveDateRight(){
		for(int n=0;n<3;n++){
			if(mCalStartDate[n].get(Calendar.MONTH)==mMonthViewCurrentMonth[n])
				mCalStartDate[n].add(Calendar.MONTH, +1);
			else
				mCalStartDate[n].add(Calendar.MONTH, +2);
			UpdateStartDateForMonth(n);
		}

		if(updateCallBack!=null){
			updateCallBack.calenderMonthChange();
		}
		this.invalidate();
	}

	/**
	 * Page change to apply when the slide ends: 1 for the next month, -1 for the previous, 0 to
	 * snap back.
	 */
	int mMoveDirect=0;

	/** Slides to the previous month, as a swipe to the right does. */
	public void moveLeftWithFlash() {
		mMoveDirect = -1;
		MoveFlash(mTotalWidth);
	}

	/** Slides to the next month, as a swipe to the left does. */
	public void moveRightWithFlash() {
		mMoveDirect = 1;
		MoveFlash(-mTotalWidth);
	}

	/**
	 * Animates mStartPosX from its current value to truePos, redrawing each frame; only when the
	 * animation ends is mMoveDirect applied and the offsets reset.
	 */
	private void MoveFlash(int truePos){
		int nMove=(int)Math.abs(truePos-mStartPosX);
		ValueAnimator va= ValueAnimator.ofInt((int)mStartPosX, truePos );
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			public void onAnimationUpdate(ValueAnimator arg0) {
				Integer value=(Integer)arg0.getAnimatedValue();
				mStartPosX=value;

				invalidate();

			}
		});
		va.addListener(new Animator.AnimatorListener(){
			public void onAnimationCancel(Animator arg0) {

			}

			public void onAnimationEnd(Animator arg0) {
				if(mMoveDirect==1){
					MoveDateRight();
				}else if(mMoveDirect==-1){
					MoveDateLeft();
				}
				mStartPosX=0;
				mStartPosY=0;
			}
			public void onAnimationRepeat(Animator arg0) {

			}
			public void onAnimationStart(Animator arg0) {

			}

		});

		// Keeps a speed of 200 dp per second: at density 1.5 dip2px gives 300, so a 450 px slide
		// lasts 450*1000/300 = 1500 ms.
		va.setDuration(nMove*1000/dip2px(getContext(), 200));

		va.start();
	}
	/** dip转pixel*/
	public static int dip2px(Context context,float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	/**
	 * Compares only the local year, month and day, so different times on the same day count as
	 * equal.
	 */
	private boolean equalsDate(Date date1,Date date2){
		return date1.getYear() == date2.getYear() &&
				date1.getMonth() == date2.getMonth() &&
				date1.getDate() == date2.getDate() ?
						true : false;
	}
	private void init(Context context) {
		mContext = context;
		mResources = mContext.getResources();


		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

		// Width is the display width less 30 dp; each of the 6 rows is made 66% of a column's
		// width, e.g. 700 px wide gives 700*66*6/700 = 396 px, multiplied first to keep integer
		// precision.
		mTotalWidth=wm.getDefaultDisplay().getWidth()-dip2px(mContext,30);
		mTotalHeight=mTotalWidth*66*6/(100*7);
		mTotalMargin=dip2px(mContext,2);

		mStartPosY=0;


		mCalSelected = Calendar.getInstance();
		if(updateCallBack!=null){
			updateCallBack.calenderSelectDayChange();
		}
		// resetToday creates today, the selection and all three page dates, which onDraw and
		// onTouchEvent need.
		resetToday();

		mGestureDetector = new GestureDetector(this);
		

	}
	public String getInfoTxt(){
		// The next page's start falls 1 to 7 days before the next month's 1st, hence inside the
		// shown month, so it yields the shown year and month.
		Calendar calDate=mCalStartDate[2];

		return calDate.get(Calendar.YEAR)+mContext.getString(R.string.general_year_symbal)+ZeroPadFormatter.LeftPad_Tow_Zero(calDate.get(Calendar.MONTH) + 1)+mContext.getString(R.string.general_month_symbal);
	}
	public String getSelectDate(){
		Calendar calDate=mCalSelected;

		// Month is turned from 0-based to 1-based; month and day are padded to two digits.
		return calDate.get(Calendar.YEAR)+"-"+ZeroPadFormatter.LeftPad_Tow_Zero(calDate.get(Calendar.MONTH) + 1)+"-"+
		ZeroPadFormatter.LeftPad_Tow_Zero(calDate.get(Calendar.DAY_OF_MONTH));
	}
	public Calendar getSelectedCalendar(){
		return mCalSelected;
	}
	/**
	 * Gives the localized today string for today's date, else year, month and day joined with
	 * localized unit strings and no padding.
	 */
	public String getSelectDate2(){	
	    if (mCalSelected.get(Calendar.YEAR) == mCalToday.get(Calendar.YEAR)
	    		&& mCalSelected.get(Calendar.MONTH) == mCalToday.get(Calendar.MONTH)
	    		&& mCalSelected.get(Calendar.DAY_OF_MONTH) == mCalToday.get(Calendar.DAY_OF_MONTH))
	    {
	    	return mContext.getString(R.string.general_today);
	    }
	    else
	    {
	    	return mCalSelected.get(Calendar.YEAR) + mContext.getString(R.string.general_year) + (mCalSelected.get(Calendar.MONTH)+1) + mContext.getString(R.string.general_month) + mCalSelected.get(Calendar.DAY_OF_MONTH) + mContext.getString(R.string.general_day);
	    }
	}
	public String gettDateString(Calendar calDate){
		
		return calDate.get(Calendar.YEAR)+"-"+ZeroPadFormatter.LeftPad_Tow_Zero(calDate.get(Calendar.MONTH) + 1)+"-"+
		ZeroPadFormatter.LeftPad_Tow_Zero(calDate.get(Calendar.DAY_OF_MONTH));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int nBoxWidth;
		int nBoxHeight;

		float fBoxStartX;
		float fBoxStartY;


		// Full height: page n is placed at mStartPosX + (n - 1) * mTotalWidth, so with no drag
		// page 1 fills the view and pages 0 and 2 sit just off the left and right edges.
		if(getHeight()>=heightHint()){
			nBoxWidth=(mTotalWidth-mTotalMargin*2)/7;
			nBoxHeight=(mTotalHeight-mTotalMargin*2)/6;

			for(int n=0;n<3;n++){
				Calendar calDate=mCalStartDate[n];

				fBoxStartX=mStartPosX + n*mTotalWidth - mTotalWidth;
				fBoxStartX+=mTotalMargin;

				fBoxStartY=0;
				fBoxStartY+=mTotalMargin;

				for(int y=0;y<6;y++)
					for(int x=0;x<7;x++){
						RectF oval;
						int nIndexMonth=calDate.get(Calendar.MONTH); 
						float fCellX=x*nBoxWidth+mTotalMargin+fBoxStartX;
						float fCellY=y*nBoxHeight+mTotalMargin+fBoxStartY;
						// Only days of the page's own month get a filled circle: green when
						// selected, gray for today, white otherwise, with a radius of half the row
						// height.
						if(nIndexMonth==mMonthViewCurrentMonth[n]){
							if(equalsDate(mCalSelected.getTime(),calDate.getTime())){
								mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
							}else if(equalsDate(mCalToday.getTime(),calDate.getTime())){
								mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
							}else{
								mPaint.setColor(getResources().getColor(R.color.text_white));
							}
							
							oval=new RectF(fCellX,fCellY,fCellX+nBoxWidth,fCellY+nBoxHeight);
							canvas.drawCircle(nBoxWidth/2+fCellX,nBoxHeight/2+fCellY, (oval.bottom-oval.top)/2, mPaint);
						}

						// Own-month days use dark text and neighbouring days light gray; the
						// selected day and today turn white when in the middle page's month.
						if(nIndexMonth==mMonthViewCurrentMonth[n])
							mPaint.setColor(getResources().getColor(R.color.text_gray_3));
						else
							mPaint.setColor(getResources().getColor(R.color.light_gray));
						if(equalsDate(mCalSelected.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
							mPaint.setColor(getResources().getColor(R.color.text_white));
						}
						if(equalsDate(mCalToday.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
							mPaint.setColor(getResources().getColor(R.color.text_white));
						}
						mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));

						float dunitdouble = 6.5f*mTotalWidth/1280;
						
						// Text is shifted left by 0.3 of the text size for one digit or 0.6 for
						// two to center it roughly, and down by 0.4 toward the baseline.
						if(calDate.get(Calendar.DAY_OF_MONTH)<10)
							canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.3f, fCellY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);
						else
							canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.6f, fCellY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);
						// Steps the shared start date through the 42 cells; the -42 after the loop
						// restores it for the next draw and for touch handling.
						calDate.add(Calendar.DAY_OF_MONTH, 1);
					}
				calDate.add(Calendar.DAY_OF_MONTH, -42);

			}

		}else if(getHeight()>heightHintLow()){
			nBoxWidth=(mTotalWidth-mTotalMargin*2)/7;
			nBoxHeight=(mTotalHeight-mTotalMargin*2)/6;
			

			Calendar calDate=mCalStartDate[1];

			fBoxStartX=mTotalMargin;

			fBoxStartY=0;		
			fBoxStartY+=mTotalMargin;

			// If the selected row would end below the view, the grid moves up so it ends at the
			// bottom: focus 21 (row 3), 50 px rows and a 150 px height give 200 > 150, a 50 px
			// shift up.
			if((mFocusLineStartPos/7 +1 )*nBoxHeight>getHeight()){
				fBoxStartY+=getHeight()-(mFocusLineStartPos/7+1)*nBoxHeight;
			}
			for(int y=0;y<6;y++)
				for(int x=0;x<7;x++){
					RectF oval;
					int nIndexMonth=calDate.get(Calendar.MONTH); 
					float fCellX=x*nBoxWidth+mTotalMargin+fBoxStartX;
					float fCellY=y*nBoxHeight+mTotalMargin+fBoxStartY;
					if(nIndexMonth==mMonthViewCurrentMonth[1]){
						if(equalsDate(mCalSelected.getTime(),calDate.getTime())){
							mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
						}else if(equalsDate(mCalToday.getTime(),calDate.getTime())){
							mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
						}else{
							mPaint.setColor(getResources().getColor(R.color.text_white));
						}
						oval=new RectF(fCellX,fCellY,fCellX+nBoxWidth,fCellY+nBoxHeight);
						canvas.drawCircle(nBoxWidth/2+fCellX,nBoxHeight/2+fCellY, (oval.bottom-oval.top)/2, mPaint);	
					}

					if(nIndexMonth==mMonthViewCurrentMonth[1])
						mPaint.setColor(getResources().getColor(R.color.text_gray_3));						
					else
						mPaint.setColor(getResources().getColor(R.color.light_gray));	
						if(equalsDate(mCalSelected.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
							mPaint.setColor(getResources().getColor(R.color.text_white));
						}
						if(equalsDate(mCalToday.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
							mPaint.setColor(getResources().getColor(R.color.text_white));
						}
					mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));
					
					float dunitdouble = 6.5f*mTotalWidth/1280;
					
					if(calDate.get(Calendar.DAY_OF_MONTH)<10)
						canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.3f, fCellY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);
					else
						canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.6f, fCellY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);

					calDate.add(Calendar.DAY_OF_MONTH, 1);
				}
			calDate.add(Calendar.DAY_OF_MONTH, -42);

		}else if(getHeight()==heightHintLow()){
			nBoxWidth=(mTotalWidth-mTotalMargin*2)/7;
			nBoxHeight=(mTotalHeight-mTotalMargin*2)/6;

			fBoxStartX=mTotalMargin;
			fBoxStartY=mTotalMargin;


			Calendar calDate=mCalStartDate[1];
			// Moves the shared start to the focused row; the final add undoes this shift and the
			// seven steps.
			calDate.add(Calendar.DAY_OF_MONTH, mFocusLineStartPos);


			for(int x=0;x<7;x++){
				RectF oval;
				int nIndexMonth=calDate.get(Calendar.MONTH); 
				float fCellX=x*nBoxWidth+mTotalMargin+fBoxStartX;
				if(nIndexMonth==mMonthViewCurrentMonth[1]){
					if(equalsDate(mCalSelected.getTime(),calDate.getTime())){
						mPaint.setColor(getResources().getColor(R.color.calender_green_v1dot5));
					}else if(equalsDate(mCalToday.getTime(),calDate.getTime())){
						mPaint.setColor(getResources().getColor(R.color.calender_gray_v1dot5));
					}else{
						mPaint.setColor(getResources().getColor(R.color.text_white));
					}
					oval=new RectF(fCellX,fBoxStartY,fCellX+nBoxWidth,fBoxStartY+nBoxHeight);
					canvas.drawCircle(nBoxWidth/2+fCellX,nBoxHeight/2+fBoxStartY, (oval.bottom-oval.top)/2, mPaint);
				}

				if(nIndexMonth==mMonthViewCurrentMonth[1])
					mPaint.setColor(getResources().getColor(R.color.text_gray_3));		
				else
					mPaint.setColor(getResources().getColor(R.color.light_gray));
					if(equalsDate(mCalSelected.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
						mPaint.setColor(getResources().getColor(R.color.text_white));
					}
					if(equalsDate(mCalToday.getTime(),calDate.getTime()) && nIndexMonth==mMonthViewCurrentMonth[1]){
						mPaint.setColor(getResources().getColor(R.color.text_white));
					}
				mPaint.setTextSize(getResources().getDimension(R.dimen.text_large));


				float dunitdouble = 6.5f*mTotalWidth/1280;
				if(calDate.get(Calendar.DAY_OF_MONTH)<10)
					canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.3f, fBoxStartY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);
				else
					canvas.drawText(String.valueOf(calDate.getTime().getDate()), fCellX+nBoxWidth/2-getResources().getDimensionPixelSize(R.dimen.text_large)*0.6f, fBoxStartY+nBoxHeight/2+getResources().getDimensionPixelSize(R.dimen.text_large)*0.4f, mPaint);

				calDate.add(Calendar.DAY_OF_MONTH, 1);
			}
			calDate.add(Calendar.DAY_OF_MONTH, 0 - mFocusLineStartPos - 7);

		}
	}
	
	/**
	 * Gives 0 for today's date, else the sign of Calendar.compareTo: negative when the selection
	 * is earlier, positive when later.
	 */
	public int selectCmpToday(){
		if (mCalSelected.get(Calendar.YEAR) == mCalToday.get(Calendar.YEAR)
	    		&& mCalSelected.get(Calendar.MONTH) == mCalToday.get(Calendar.MONTH)
	    		&& mCalSelected.get(Calendar.DAY_OF_MONTH) == mCalToday.get(Calendar.DAY_OF_MONTH)){
			return 0;
		}else{
			return mCalSelected.compareTo(mCalToday);

		}
	}
	
	/**
	 * Rebuilds the three pages around the selection's month; Calendar clamps the day when adding
	 * months, e.g. Mar 31 minus one month gives Feb 28 or 29, before the grid reset. The view is
	 * not invalidated here.
	 */
	public void gotoSelectDayPage(){
		for(int n=0;n<3;n++){
			mCalStartDate[n].set(mCalSelected.get(Calendar.YEAR), mCalSelected.get(Calendar.MONTH), mCalSelected.get(Calendar.DAY_OF_MONTH) );

			mCalStartDate[n].add(Calendar.MONTH, n-1);
			UpdateStartDateForMonth(n);
		}

		if(updateCallBack!=null){
			updateCallBack.calenderMonthChange();
		}
		updateFocuseLineStatePos();
	}

	public void resetToday(){
		mCalToday= Calendar.getInstance();
				
		mCalSelected =Calendar.getInstance();
		// Pages are built from now shifted by -1, 0 and +1 months.
		for(int n=0;n<3;n++){
			mCalStartDate[n]= Calendar.getInstance();

			mCalStartDate[n].add(Calendar.MONTH, n-1);
			UpdateStartDateForMonth(n);
		}

		if(updateCallBack!=null){
			updateCallBack.calenderMonthChange();
			updateCallBack.calenderSelectDayChange();
		}
	}
	public void updateFocuseLineStatePos(){
		
		// Takes whole days d from grid start to the selection and rounds d + 1 down to a multiple
		// of 7: d = 12 gives 13/7 = 1, so 7, the second row.
		mFocusLineStartPos=((int)((mCalSelected.getTimeInMillis()-mCalStartDate[1].getTimeInMillis())/DateUtils.DAY_IN_MILLIS+1)/7)*7;
	}

	public int heightHint(){
		return mTotalHeight;
	}
	public int heightHintLow(){
		// One row's height plus both margins, the height at which onDraw shows a single week.
		return (mTotalHeight-mTotalMargin*2)/6 + mTotalMargin*2;
	}

	/**
	 * While this is null, touches are handled as at full height whatever the view's height.
	 */
	public CalendarListener updateCallBack=null;
	public void setCallfuc(CalendarListener listener){
		updateCallBack=listener;
		
	}



	public boolean onDown(MotionEvent e) {
		return true;
	}



	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}



	public void onLongPress(MotionEvent e) {

	}



	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}



	public void onShowPress(MotionEvent e) {

	}



	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int nAction=event.getAction();
		switch(nAction){
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			// At full height, or with no listener, touches drag pages and pick days; otherwise any
			// touch only asks the listener to restore the normal size and is consumed.
			if (this.getHeight() >= heightHint()
					|| updateCallBack == null) {
				
					int nBoxWidth;
					int nBoxHeight;

					int nTruePos;
									
					long timegap = event.getEventTime() - event.getDownTime();
					// A swipe under 2 s that moved more than 120 px sideways, and more sideways
					// than down, changes month; a drag to the left gives the next month.
					if( timegap < 2000 && Math.abs(mStartPosX)>80*1.5f && Math.abs(mStartPosX)>Math.abs(mStartPosY)){
						if (mStartPosX < 0) {
							mMoveDirect = 1;
							nTruePos=-mTotalWidth;
						} else {
							mMoveDirect = -1;
							nTruePos=mTotalWidth;
						}

					}else{
						// Slower drags change month only past half the width; otherwise the pages
						// snap back to 0.
						if(Math.abs(mStartPosX)>mTotalWidth/2){
							if (mStartPosX < 0) {
								mMoveDirect = 1;
								nTruePos=-mTotalWidth;
							}else{
								mMoveDirect = -1;
								nTruePos=mTotalWidth;
							}
						}else{
							mMoveDirect = 0;
							nTruePos=0;
						}
					}
					// a full page away needs no animation
					if((int)Math.abs(nTruePos-mStartPosX)>=mTotalWidth){
						if(mMoveDirect==1){
							MoveDateRight();
						}else if(mMoveDirect==-1){
							MoveDateLeft();
						}
						mStartPosX=0;
						mStartPosY=0;
					}else{
						this.MoveFlash(nTruePos);
					}
					// A tap: the pages barely moved and no single move step reached 100 px. The
					// cell is column plus row times 7, e.g. column 3 of row 2 gives 3 + 14 = 17.
					if(Math.abs(mStartPosX)<30&&Math.abs(mStartPosY)<30 && mMaxMoveX<100 && mMaxMoveY<100){
						nBoxWidth=(mTotalWidth-mTotalMargin*2)/7;
						nBoxHeight=(mTotalHeight-mTotalMargin*2)/6;
						int nSelectDay=(int)(event.getX()-mTotalMargin)/nBoxWidth
								+((int)(event.getY()-mTotalMargin)/nBoxHeight)*7;
						// Temporarily steps the middle start to the tapped cell;
						// neighbouring-month days are not selected, and the subtraction restores
						// the start.
						mCalStartDate[1].add(Calendar.DAY_OF_MONTH, nSelectDay);
						if(mCalStartDate[1].get(Calendar.MONTH)==mMonthViewCurrentMonth[1]){
							mCalSelected.set(mCalStartDate[1].get(Calendar.YEAR), mCalStartDate[1].get(Calendar.MONTH), mCalStartDate[1].get(Calendar.DAY_OF_MONTH));
							updateFocuseLineStatePos();
							if(updateCallBack!=null){
								updateCallBack.calenderSelectDayChange();
							}
						}
						mCalStartDate[1].add(Calendar.DAY_OF_MONTH, 0 - nSelectDay);
					}
					mMaxMoveX=-1;
					mMaxMoveY=-1;
					mPreviousX=0;
					mPreviousY=0;
			}else // backToNormal
            {
                    if(updateCallBack!=null){
                        updateCallBack.restoreNormalSize();
                    }
                    return true;
            }
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.getHeight() >= heightHint()
					|| updateCallBack == null) {
				
				// Tracks the largest single step, so a drag that ends near where it began is not
				// taken for a tap.
				if(Math.abs(event.getX()-mPreviousX)>mMaxMoveX){
					mMaxMoveX=Math.abs(event.getX()-mPreviousX);
				}
				if(Math.abs(event.getY()- mPreviousY)>mMaxMoveY){
					mMaxMoveY=Math.abs(event.getY()- mPreviousY);
				}
				// Clamped to one page either way so the side pages never slide past the view.
				mStartPosX+=event.getX()-mPreviousX;
				if(mStartPosX < 0 - mTotalWidth){
					mStartPosX = 0 - mTotalWidth;
				}else if(mStartPosX >mTotalWidth){
					mStartPosX  = mTotalWidth;
				}
				mStartPosY+=event.getY()-mPreviousY;
				mPreviousX=event.getX();
				mPreviousY=event.getY();
				
				this.invalidate();
			}else // backToNormal
            {
				if(updateCallBack!=null){
					updateCallBack.restoreNormalSize();
				}
				return true;
            }
			break;
		case MotionEvent.ACTION_DOWN:
			if (this.getHeight() >= heightHint()
					|| updateCallBack == null) {
				// Only the start point is recorded; offsets are reset when a page change or snap
				// back finishes.
				mPreviousX=event.getX();
				mPreviousY=event.getY();
			}else // backToNormal
            {
				if(updateCallBack!=null){
					updateCallBack.restoreNormalSize();
				}
				return true;
            }
			break;
		}
		// The detector's onDown returns true, so ACTION_DOWN is claimed and the rest of the touch
		// keeps arriving.
		return this.mGestureDetector.onTouchEvent(event);
	}

	
}
