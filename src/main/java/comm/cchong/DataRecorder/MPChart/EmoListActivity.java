/*
 * Lists stored records from a begin date picked with four range buttons (day, week, month, year).
 * Each button sets mMode and calls reloadData, which turns the mode into a begin date string,
 * gives it to a new EmoRecordAdapter, and restyles the buttons. onCreate only wires the buttons,
 * so the first load happens in onResume, which also refreshes the list whenever the screen comes
 * back.
 */
package comm.cchong.DataRecorder.MPChart;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.Calendar;

@ContentView(id = R.layout.activity_wave_list_history)
public class EmoListActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.btn_day)
	protected TextView mBtnDay;
	
	@ViewBinding(id = R.id.btn_week)
	protected TextView mBtnWeek;
	
	@ViewBinding(id = R.id.btn_month)
	protected TextView mBtnMonth;
	
	@ViewBinding(id = R.id.btn_year)
	protected TextView mBtnYear;
	
	
	@ViewBinding(id = R.id.listView)
	private ListView mListView;
	
	/**
	 * Mode codes compared against mMode; DAY_MODE matches no branch in getBeginDateByMode.
	 */
	private final int DAY_MODE = 1, WEEK_MODE = 2, MONTH_MODE = 3, YEAR_MODE = 4;
	
	/**
	 * Week is the range shown until a button is pressed; the value lasts while this activity
	 * instance lives.
	 */
	private int mMode = WEEK_MODE;
	
	/**
	 * Steps today back by the mode's span and joins year, month and day with dashes.
	 * Calendar.MONTH counts from zero, hence the +1. For example, on the 5th of March month mode
	 * moves to the 5th of February, whose MONTH value 1 becomes 2 before formatting.
	 */
	private String getBeginDateByMode(int mode) {
		Calendar calendar = Calendar.getInstance();
		// Day mode changes nothing, so the begin date is today.
		if (mode == WEEK_MODE) {
			calendar.add(Calendar.DAY_OF_MONTH, -7);
		} else if (mode == MONTH_MODE) {
			calendar.add(Calendar.MONTH, -1);
		} else if (mode == YEAR_MODE) {
			calendar.add(Calendar.YEAR, -1);
		}
		return calendar.get(Calendar.YEAR) + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH)+1) + "-" + ZeroPadFormatter.LeftPad_Tow_Zero(calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void reloadData() {
		// A fresh adapter is built on every reload, so any earlier list state is dropped.
		EmoRecordAdapter adapter = new EmoRecordAdapter(this, getBeginDateByMode(mMode));
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		
		updateBtns();
	}
	
	/**
	 * Resets every button to enabled, white background and red text, then inverts the colours of
	 * the active one and disables it so it cannot be pressed again. A mode outside the four leaves
	 * all enabled.
	 */
	private void updateBtns() {
		mBtnDay.setEnabled(true);
		mBtnWeek.setEnabled(true);
		mBtnMonth.setEnabled(true);
		mBtnYear.setEnabled(true);
		
		mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_white));
		
		mBtnDay.setTextColor(getResources().getColor(R.color.text_red));
		mBtnWeek.setTextColor(getResources().getColor(R.color.text_red));
		mBtnMonth.setTextColor(getResources().getColor(R.color.text_red));
		mBtnYear.setTextColor(getResources().getColor(R.color.text_red));
		
		if ( mMode == DAY_MODE) {
			mBtnDay.setEnabled(false);
			mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnDay.setTextColor(getResources().getColor(R.color.text_white));
		} else if ( mMode == WEEK_MODE) {
			mBtnWeek.setEnabled(false);
			mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnWeek.setTextColor(getResources().getColor(R.color.text_white));
		} else if ( mMode == MONTH_MODE) {
			mBtnMonth.setEnabled(false);
			mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnMonth.setTextColor(getResources().getColor(R.color.text_white));
		} else if ( mMode == YEAR_MODE) {
			mBtnYear.setEnabled(false);
			mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnYear.setTextColor(getResources().getColor(R.color.text_white));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.cc_data_emo) + " - " + getString(R.string.cc_bodywave_history));
		
		// Each listener must set mMode before calling reloadData, which reads it.
		mBtnDay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = DAY_MODE;
				reloadData();				
			}
		});
		mBtnWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = WEEK_MODE;
				reloadData();				
			}
		});
		mBtnMonth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = MONTH_MODE;
				reloadData();				
			}
		});
		mBtnYear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMode = YEAR_MODE;
				reloadData();				
			}
		});
		// Styles the buttons for the starting week mode; the data itself loads in onResume, which
		// runs after onCreate.
		updateBtns();
	}

	@Override
	protected void onResume() {
		super.onResume();

		reloadData();
	}	
}
