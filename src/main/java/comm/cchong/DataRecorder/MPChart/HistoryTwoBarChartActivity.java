/*
 * Shows the history of records that each hold two numbers (blood pressure or hearing) as a grouped
 * two-series bar chart above a swipeable list of the same records. A static launcher passes a type
 * key and three display strings through NV.open, and the annotated fields receive them; onCreate
 * sets up the action-bar buttons, the chart and, for blood pressure, the limit lines. onStart then
 * calls refreshData, which rebuilds the chart from BodyCheckStore through setAllData and attaches
 * a new list adapter. The list reports changes back through a SyncListener, and a saved entry
 * dialog reports back through refreshData, so both redraw the chart. For type keys other than
 * "bloodPressure" and "listen", the add buttons do nothing and the graph switch is not shown.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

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
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.DataRecorder.DataEntryDialogs;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;

import java.util.ArrayList;
import java.util.Calendar;

// 双指标柱状图
@ContentView(id = R.layout.activity_barchart)
public class HistoryTwoBarChartActivity extends CCSupportNetworkActivity implements
		OnChartValueSelectedListener {

	@ViewBinding(id = R.id.chart1)
	protected BarChart mChart;

	/**
	 * Every branch compares this key against "bloodPressure" and "listen". The same key is the
	 * query passed to BodyCheckStore and DataRecordAdapter.
	 */
	@IntentArgs(key = "type")
	private String mType = "";
	@IntentArgs(key = "type_name")
	private String mTypeName = "";

	/**
	 * Legend labels for the first and second number in each record; setAllData uses them to name
	 * set1 and set2.
	 */
	@IntentArgs(key = "unit_left")
	private String mLeftTypeName = "";
	@IntentArgs(key = "unit_right")
	private String mRightTypeName = "";

	@ViewBinding(id = R.id.listView)
	private SwipeListView mListView;

	private Typeface mTf;

	/**
	 * The legend names the first number "high" and the second "low" for blood pressure.
	 */
	public static void openHistoryBarActivity_BloodPressure(Context mContext)
	{
		NV.open(mContext, HistoryTwoBarChartActivity.class,
				"type", "bloodPressure",
				"type_name",mContext.getString(R.string.cc_data_bloodpress),
				"unit_left", mContext.getString(R.string.cc_data_bloodpress_high),
				"unit_right", mContext.getString(R.string.cc_data_bloodpress_low)
				);
	}

	/**
	 * For hearing, the first number is labelled "low" and the second "high", matching the
	 * "20~20000" reference order in addListenData.
	 */
	public static void openHistoryBarActivity_Listen(Context mContext)
	{
		NV.open(mContext,
				HistoryTwoBarChartActivity.class, "type", "listen",
				"type_name",mContext.getResources().getString(R.string.cc_data_listen),
				"unit_left",mContext.getResources().getString(R.string.cc_low), "unit_right",
				mContext.getResources().getString(R.string.cc_high));
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));

		// Opens the measuring screen for the current type. getAddMeasureIntent returns null for an
		// unknown type, so the click is then ignored.
		getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = getAddMeasureIntent();
				if (mIntent != null) {
					startActivity(mIntent);
				}
			}});
		getCCSupportActionBar().setNaviImgBtnEnable(true);
		getCCSupportActionBar().showNaviImgBtn(true);
		
		// Opens the manual entry dialog. Its OK callback calls refreshData, so the new record
		// shows at once.
		getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new OnClickListener(){
			@Override
			public void onClick(View v) {
				addEditData();
			}});
		getCCSupportActionBar().setNaviImgBtn2Enable(true);
		getCCSupportActionBar().showNaviImgBtn2(true);

		mChart.setOnChartValueSelectedListener(this);

		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);

		mChart.setDescription("");

		// Only types with a line-graph screen get the switch button.
		if (isSupportGraph())
		{
			getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
			getCCSupportActionBar().setHistoryBtnClicker(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoGraph();
				}
			});
			getCCSupportActionBar().showHistoryBtn(true);
		}

		// if more than 60 entries are displayed in the chart, no values will be
		// drawn
		mChart.setMaxVisibleValueCount(60);

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);
		
		mChart.setDrawGridBackground(false);

		// The font is loaded here because onCreate runs before onStart. refreshData, called from
		// onStart, needs mTf for the value text in setAllData.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		// One formatter instance serves both axes, so their labels match.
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

		// Limit lines are added once here and not in setAllData, so repeated refreshes do not
		// stack extra copies on the axis.
		setLimiteLine(mType);
	}

	/**
	 * Opens the line graph of the same type and finishes this screen, so the two views replace
	 * each other instead of piling up on the back stack.
	 */
	private void gotoGraph() {

		if (mType.equals("bloodPressure"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(this);
			this.finish();
		}
		else if (mType.equals("listen"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_Listen(this);
			this.finish();
		}
	}
	
	private boolean isSupportGraph() {
		if (mType.equals("bloodPressure"))
		{
			return true;
		}
		else if (mType.equals("listen"))
		{
			return true;
		}		
		return false;
	}

	/**
	 * Runs on first display and on every return, for example after the measuring screen started
	 * from the action bar, so newly stored records appear.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		refreshData();
	}

	private Intent getAddMeasureIntent() {
		Intent mIntent = null;
		if (mType.equals("bloodPressure"))
		{
			mIntent = NV.buildIntent(this, BloodPressureDirectMeasureActivity.class);
		}
		else if (mType.equals("listen"))
		{
			mIntent = NV.buildIntent(this, ListenDirectMeasureActivity.class);
		}
		return mIntent;
	}

	private void addEditData() {
		if (mType.equals("bloodPressure"))
		{
			addBloodPressureData();
		}
		else if (mType.equals("listen"))
		{
			addListenData();
		}
	}
	
	private void addBloodPressureData() {
		// Passed to the dialog as the reference value, with an empty default and no existing item
		// (null), which makes this an add.
		final String value_ref = "75/115";
		String value_default = "";
		DataEntryDialogs.OkCallback cb = new DataEntryDialogs.OkCallback() {

			@Override
			public void onOK_CB() {

				refreshData();
			}

		};

		DataEntryDialogs.addBloodPressureDlg(this, value_ref, value_default,
				null, cb);

	}


	private void addListenData() {
		final String value_ref = "20~20000";
		String value_default = "";
		DataEntryDialogs.OkCallback cb = new DataEntryDialogs.OkCallback() {

			@Override
			public void onOK_CB() {

				refreshData();
			}

		};

		DataEntryDialogs.addListenDlg(this, value_ref, value_default, null, cb);
	}
	
	/**
	 * The chart is drawn first, then a new adapter replaces the old one. The SyncListener only
	 * rebuilds and re-animates the chart and keeps the adapter, so list-side changes do not
	 * recreate the list.
	 */
	private void refreshData()
	{
		setAllData(mType);
		// Animates both axes over 2000 ms each time the data is replaced.
		mChart.animateXY(2000, 2000);
		
		final SyncListener syncListener = new SyncListener() {

			@Override
			public void syncData() {
				HistoryTwoBarChartActivity.this.setAllData(mType);
				mChart.animateXY(2000, 2000);
			}
		};

		DataRecordAdapter listAdapter = new DataRecordAdapter(HistoryTwoBarChartActivity.this, mType, syncListener);
		mListView.setAdapter(listAdapter);
		mListView.setDivider(null);
		// The swipe offset is taken from the adapter's row button width, so it follows whatever
		// width that adapter reports.
		mListView.setOffsetLeft(listAdapter.getListButtonWidth());
	}

	/**
	 * Each record becomes one x slot and two bars at the same index. Records that do not split
	 * into exactly two parts are skipped and take no index: with records "120/80", "bad",
	 * "130/85" the bars sit at 0 and 1 under the two labels. A part that is not a number makes
	 * parseFloat throw.
	 */
	private void setAllData(String type) {

		ArrayList<DataItem> list = BodyCheckStore.getInstance(this)
				.getTijianItemAll(type);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> vals1 = new ArrayList<BarEntry>();
		ArrayList<BarEntry> vals2 = new ArrayList<BarEntry>();

		for (int i = 0; i < list.size(); i++) 
		{
			// 记录值形如 “左/右” 或 “左~右”
			String value = list.get(i).getValue_multilang(this);
			// Spaces are removed and "~" is mapped to "/", so "120 / 80" and "20~20000" both split
			// into two parts.
			String[] valueList = value.replace(" ", "").replace("~", "/")
					.split("/");
			if (valueList.length == 2) {
				float numLeft = Float.parseFloat(valueList[0]);
				float numRight = Float.parseFloat(valueList[1]);
				// The index is read before the label is added, so both bars and their day label
				// share the same slot, starting at 0.
				BarEntry leftEntry = new BarEntry(numLeft, xVals.size());
				BarEntry rightEntry = new BarEntry(numRight, xVals.size());

				vals1.add(leftEntry);
				vals2.add(rightEntry);
				xVals.add(list.get(i).getDay() );
			}
		}

		// The first numbers form set1 in one colour and the second numbers form set2 in another;
		// list order decides which bar is drawn first in each group.
		BarDataSet set1 = new BarDataSet(vals1, mLeftTypeName);
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));

		BarDataSet set2 = new BarDataSet(vals2, mRightTypeName);
		set2.setBarSpacePercent(35f);
		set2.setColor(getResources().getColor(R.color.add_reg_grogress_green));
		
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);
		
		BarData data = new BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(mTf);

		mChart.setData(data);
	}

	/**
	 * Only blood pressure gets guide lines: 140 and 90 on the left axis. The dash length and the
	 * gap are each three times the stroke width from resources.
	 */
	private void setLimiteLine(String type) {

		int bgLineWidth = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);

		// 血压高、低警戒线
		if (type.equals("bloodPressure"))
		{

			YAxis leftAxis = mChart.getAxisLeft();

			LimitLine hl1 = new LimitLine(140f, "");
			hl1.setLineWidth(bgLineWidth);
			hl1.enableDashedLine(bgLineWidth*3, bgLineWidth*3, 0f);
			hl1.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			LimitLine hl2 = new LimitLine(90f, "");
			hl2.setLineWidth(bgLineWidth);
			hl2.enableDashedLine(bgLineWidth*3, bgLineWidth*3, 0f);
			hl2.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(hl1);
			leftAxis.addLimitLine(hl2);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Guards the cast to BarEntry below against a null entry.
		if (e == null)
			return;

		mChart.getBarBounds((BarEntry) e);
		mChart.getPosition(e, AxisDependency.LEFT);
	}

	@Override
	public void onNothingSelected() {

	}
	

	/**
	 * Calendar.MONTH counts from 0, so 1 is added: March gives 3 before ZeroPadFormatter pads it,
	 * and the result reads year, month and day joined by "-".
	 */
	public String getCalendarDate(Calendar c) {
		return c.get(Calendar.YEAR) + "-"
				+ ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.MONTH) + 1)
				+ "-" + ZeroPadFormatter.LeftPad_Tow_Zero(c.get(Calendar.DATE));
	}
}
