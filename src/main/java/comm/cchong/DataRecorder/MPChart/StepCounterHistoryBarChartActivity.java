/*
 * Shows daily step counts from pedometer files as a single-series bar chart with a dashed line at
 * 5000, above a plain list of the same days. onCreate gets the PedometerFileManager and sets up
 * the chart and limit line. onStart calls refreshData, which lets setAllData rebuild the bars and
 * refill the shared list field, then hands that list to a new DataRecordAdapter2. A title-bar
 * button swaps this screen for the step line graph.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.DailyStepData;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerFileManager;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import java.util.ArrayList;
import java.util.Calendar;

// 计步历史柱形图
@ContentView(id = R.layout.activity_barchart)
public class StepCounterHistoryBarChartActivity extends CCSupportNetworkActivity implements OnChartValueSelectedListener {

    /**
     * Set in onCreate before onStart, so refreshData can always read from it.
     */
    private PedometerFileManager mManager;
    @ViewBinding(id = R.id.chart1)
    protected BarChart mChart;

    @ViewBinding(id = R.id.listView)
    private ListView mListView;

    private Typeface mTf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mManager = PedometerFileManager.getPedometerFileManager(this);

        setTitle(getString(R.string.cc_data_stepcounter) + " - " + getString(R.string.cc_bodywave_history));

        mChart.setOnChartValueSelectedListener(this);

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);

        mChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        DecimalValueFormatter custom = new DecimalValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(mTf);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);

        Legend l = mChart.getLegend();
        l.setPosition(LegendPosition.BELOW_CHART_LEFT);
        l.setForm(LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        setLimiteLine();

        getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
        // Opens the step line graph and finishes this screen, so the two views replace each other
        // on the back stack.
        getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryGrapActivity.openHistoryGrapActivity_StepNumer(StepCounterHistoryBarChartActivity.this);
                StepCounterHistoryBarChartActivity.this.finish();
            }
        });
        getCCSupportActionBar().showHistoryBtn(true);

    }

    @Override
    protected void onStart() {
        super.onStart();

        refreshData();
    }

    /**
     * This list is shared between the two steps of a refresh. setAllData clears and refills it,
     * and refreshData then gives it to the adapter, so setAllData must run first.
     */
    ArrayList<DataItem> list = new ArrayList<DataItem>();


    private void refreshData() {
        setAllData();
        mChart.animateXY(2000, 2000);

        DataRecordAdapter2 listAdapter = new DataRecordAdapter2(StepCounterHistoryBarChartActivity.this, list);
        mListView.setAdapter(listAdapter);
        mListView.setDivider(null);
    }

    /**
     * Day i takes x index i, labelled with listFiles[i]. A file whose data is null still gets a
     * zero bar and a "0" list row, so the labels never shift. With no files, no data is set on the
     * chart and the list stays empty.
     */
    private void setAllData() {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> vals1 = new ArrayList<BarEntry>();

        list.clear();

        if (mManager.getFileCount() > 0)
        {
            // The loop relies on getDailySteps(i) describing the same day as listFiles[i], since
            // it reads data by position and the label by name.
            String[] listFiles = mManager.getFileNames();
            for (int i = 0 ; i < listFiles.length ;  i ++)
            {
                DailyStepData data = mManager.getDailySteps(i);
                if (data == null)
                {
                    BarEntry leftEntry = new BarEntry(0, i);
                    vals1.add(leftEntry);
                    xVals.add(listFiles[i]);

                    DataItem daoItem = new DataItem();
                    daoItem.setDay(listFiles[i]);
                    daoItem.setValue("0");
                    list.add(daoItem);
                }
                else
                {
                    // The same step count fills the bar height and, as a string, the list row
                    // value.
                    BarEntry leftEntry = new BarEntry(data.getStep(), i);
                    vals1.add(leftEntry);
                    xVals.add(listFiles[i]);

                    DataItem daoItem = new DataItem();
                    daoItem.setDay(listFiles[i]);
                    daoItem.setValue(data.getStep() + "");
                    list.add(daoItem);

                }
            }

            // The empty label and unset colour leave the legend entry unnamed and the bar in the
            // library's default colour.
            BarDataSet set1 = new BarDataSet(vals1, "");
            set1.setBarSpacePercent(35f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            data.setValueTextSize(10f);
            data.setValueTypeface(mTf);
            mChart.setData(data);

        }

    }

    private void setLimiteLine() {

        int bgLineWidth = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);

        YAxis leftAxis = mChart.getAxisLeft();

        // A single dashed guide line at 5000 steps on the left axis. The dash length and the gap
        // are each twice the stroke width.
        LimitLine hl1 = new LimitLine(5000, "");
        hl1.setLineWidth(bgLineWidth);
        hl1.enableDashedLine(bgLineWidth*2, bgLineWidth*2, 0f);
        hl1.setLabel(getResources().getString(R.string.cc_cordon));
        leftAxis.addLimitLine(hl1);

    }
    /**
     * Calendar.MONTH counts from 0, so 1 is added before padding: March becomes 3.
     */
    public String getCalendarDate(Calendar c)
    {
        return c.get(Calendar.YEAR) + "-"
                + ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1) + "-"
                + ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.DATE));
    }
    @SuppressLint("NewApi")
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

        // Guards the cast to BarEntry against a null entry.
        if (e == null)
            return;

        mChart.getBarBounds((BarEntry) e);
        mChart.getPosition(e, AxisDependency.LEFT);
    }

    @Override
    public void onNothingSelected() {

    }

}
