/*
 * Lists recorded wave entries starting from a date chosen by four range buttons. Each button
 * stores its mode in mMode and calls reloadData, which builds a new WaveRecordAdapter from
 * getBeginDateByMode and restyles the buttons. onResume also reloads, so the list is rebuilt on
 * each return to the screen. onCreate only styles the buttons, because onResume follows and loads
 * the data.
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
public class WaveListActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.listView)
    private ListView mListView;

    @ViewBinding(id = R.id.btn_day)
    protected TextView mBtnDay;

    @ViewBinding(id = R.id.btn_week)
    protected TextView mBtnWeek;

    @ViewBinding(id = R.id.btn_month)
    protected TextView mBtnMonth;

    @ViewBinding(id = R.id.btn_year)
    protected TextView mBtnYear;

    /**
     * The mode values only need to be distinct; mMode starts at WEEK_MODE, so the week view is
     * selected on first open.
     */
    private final int DAY_MODE = 1;
    private final int WEEK_MODE = 2;
    private final int MONTH_MODE = 3;
    private final int YEAR_MODE = 4;

    /**
     * The only state the buttons change. reloadData and updateBtns read it, so set it before
     * calling either.
     */
    private int mMode = WEEK_MODE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.cc_data_ppg) + " - " + getString(R.string.cc_bodywave_history));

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

        updateBtns();
    }

    @Override
    protected void onResume() {
        super.onResume();

        reloadData();
    }

    // 按模式计算起始日期，日模式为今天
    private String getBeginDateByMode(int mode)
    {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month and year ends. In week mode, January 5 gives December 29
        // of the previous year. In month mode, March 31 gives the last day of February, because
        // the day is clamped.
        if (mode == WEEK_MODE)
        {
            c.add(Calendar.DAY_OF_MONTH, -7);
        }
        else if (mode == MONTH_MODE)
        {
            c.add(Calendar.MONTH, -1);
        }
        else if (mode == YEAR_MODE)
        {
            c.add(Calendar.YEAR, -1);
        }
        // Same year, month and day format as the chart screens, with the 0-based month plus 1.
        return c.get(Calendar.YEAR) + "-"
                + ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1) + "-"
                + ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.DATE));
    }

    /**
     * A new adapter is made on every reload, so the begin date is fixed when the mode is chosen or
     * the screen resumes.
     */
    private void reloadData() {

        WaveRecordAdapter listAdapter = new WaveRecordAdapter(this, getBeginDateByMode(mMode));
        mListView.setAdapter(listAdapter);
        mListView.setDivider(null);

        updateBtns();
    }

    /**
     * All four buttons are first reset to enabled, white background and red text. Only then is the
     * current mode's button inverted and disabled, so the old selection never stays highlighted
     * and the active range cannot be clicked again.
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

        if (mMode == DAY_MODE)
        {
            mBtnDay.setEnabled(false);

            mBtnDay.setBackgroundColor(getResources().getColor(R.color.text_red));
            mBtnDay.setTextColor(getResources().getColor(R.color.text_white));

        }
        else if (mMode == WEEK_MODE)
        {
            mBtnWeek.setEnabled(false);

            mBtnWeek.setBackgroundColor(getResources().getColor(R.color.text_red));
            mBtnWeek.setTextColor(getResources().getColor(R.color.text_white));

        }
        else if (mMode == MONTH_MODE)
        {
            mBtnMonth.setEnabled(false);

            mBtnMonth.setBackgroundColor(getResources().getColor(R.color.text_red));
            mBtnMonth.setTextColor(getResources().getColor(R.color.text_white));

        }
        else if (mMode == YEAR_MODE)
        {
            mBtnYear.setEnabled(false);

            mBtnYear.setBackgroundColor(getResources().getColor(R.color.text_red));
            mBtnYear.setTextColor(getResources().getColor(R.color.text_white));

        }
    }
}
