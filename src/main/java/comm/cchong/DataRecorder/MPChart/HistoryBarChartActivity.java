/*
 * Displays the stored history of one body measurement type as a bar chart above a swipeable list
 * of its records. The static openHistoryBarActivity_ launchers start it with a type key, a display
 * name and optional flags. onCreate uses these to set up the title bar buttons: start a
 * measurement, enter a value by hand, and switch to the line graph. It then styles the chart and
 * adds reference lines. onStart, and every entry dialog's OK callback, call refreshData, which
 * reloads records from BodyCheckStore, rebuilds the bar data and replaces the list adapter. The
 * type string drives every branch, so a new type must be handled consistently in addEditData,
 * getAddMeasureIntent, gotoGraph, isSupportGraph and setLimiteLine.
 */
package comm.cchong.DataRecorder.MPChart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.DataRecorder.DataEntryDialogs;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import java.util.ArrayList;

/**
 * Registers itself as the chart's selection listener in onCreate, which is why it implements
 * OnChartValueSelectedListener.
 */
@ContentView(id = R.layout.activity_barchart)
public class HistoryBarChartActivity extends CCSupportNetworkActivity implements com.github.mikephil.charting.listener.OnChartValueSelectedListener {

	/**
	 * Bound from the layout, styled once in onCreate and handed new data on each refreshData.
	 */
	@ViewBinding(id = R.id.chart1)
	protected BarChart mChart;

	/**
	 * Record list below the chart; it receives a fresh DataRecordAdapter on each refreshData.
	 */
	@ViewBinding(id = R.id.listView)
	private SwipeListView mListView;

	/**
	 * Loaded from assets in onCreate and used for axis labels and bar value text, so setAllData
	 * depends on onCreate having run first.
	 */
	private Typeface mTf;

	/**
	 * Set from the "type" extra that each launcher passes; it selects which records load and which
	 * branch every dispatch method takes. If left empty it matches no branch, so no graph button
	 * or limit lines appear.
	 */
	@IntentArgs(key = "type")
	private String mType = "";

	/**
	 * Used in the window title and as the bar data set's legend label.
	 */
	@IntentArgs(key = "type_name")
	private String mTypeName = "";

	/**
	 * Stays true unless the launcher passes false; the bmi, fatPercent, glucose, stature,
	 * stepCounterValue, temperature, waistCircum and weight launchers do, and none of those types
	 * has a branch in getAddMeasureIntent.
	 */
	@IntentArgs(key = "data_add_measure")
	private boolean mbAddMeasure = true;

	/**
	 * Only the step counter launcher sets this to false.
	 */
	@IntentArgs(key = "data_add_edit")
	private boolean mbAddEdit = true;

	/**
	 * Refreshes in the OK callback because dismissing a dialog does not stop and restart the
	 * activity, so onStart would not reload the data.
	 */
	private void addBreathRateData() {
		DataEntryDialogs.addBreathRateDlg(this, "16", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	/**
	 * Handles the manual-entry button by type. Most types open a dialog that refreshes on OK. bmi
	 * and fatPercent instead start calculator screens, and the list is reloaded by onStart when
	 * this activity is shown again. stepCounterValue, kkk and visonColorGame have no branch, so
	 * the button does nothing for them.
	 */
	private void addEditData() {
		if (mType.equals("heartRate"))
			addHeartRateData();
		else if (mType.equals("visionValue"))
			addVisonValueData();
		else if (mType.equals("breathRate"))
			addBreathRateData();
		else if (mType.equals("lungsBreath"))
			addLungsBreathData();
		else if (mType.equals("oxygen"))
			addOxygenData();
		else if (mType.equals("xinliKangya"))
			addXinliKangyaData();
		else if (mType.equals("stature"))
			addStatureData();
		else if (mType.equals("weight"))
			addWeightData();
		else if (mType.equals("temperature"))
			addTemperatureData();
		else if (mType.equals("bmi"))
			startActivity(NV.buildIntent(this, BmiCalActivity.class));
		else if (mType.equals("fatPercent"))
			startActivity(NV.buildIntent(this, FatRateCalActivity.class));
		else if (mType.equals("glucose"))
			addGlucoseData();
		else if (mType.equals("waistCircum"))
			addWaistData();
	}

	/**
	 * Glucose, stature, temperature, waist and weight dialogs take one argument fewer before the
	 * null than the heart rate, breath, lungs, oxygen, vision and xinliKangya dialogs. Each still
	 * refreshes on OK.
	 */
	private void addGlucoseData() {
		DataEntryDialogs.addGlucoseDlg(this, "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	/**
	 * The string "75" is passed straight through to the dialog helper.
	 */
	private void addHeartRateData() {
		DataEntryDialogs.addHeartRateDlg(HistoryBarChartActivity.this, "75", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addLungsBreathData() {
		DataEntryDialogs.addLungsBreathDlg(HistoryBarChartActivity.this, "2000", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addOxygenData() {
		DataEntryDialogs.addOxygenDlg(HistoryBarChartActivity.this, "94", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addStatureData() {
		DataEntryDialogs.addStatureDlg(this, "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addTemperatureData() {
		DataEntryDialogs.addTemperatureDlg(this, "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addVisonValueData() {
		DataEntryDialogs.addVisonValueDlg(HistoryBarChartActivity.this, "1.50", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addWaistData() {
		DataEntryDialogs.addWaistDlg(this, "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addWeightData() {
		DataEntryDialogs.addWeightDlg(this, "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	private void addXinliKangyaData() {
		DataEntryDialogs.addXinliKangyaDlg(this, "80", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				refreshData();
			}
		});
	}

	/**
	 * Chooses the screen for the measure button. It returns null for any type without a branch,
	 * and the click handler in onCreate then starts nothing. The kkk branch also passes showResult
	 * false and the title string as extras.
	 */
	private Intent getAddMeasureIntent() {
		if (mType.equals("heartRate")) {
			return NV.buildIntent(HistoryBarChartActivity.this, HeartRateDirectMeasureActivity.class);
		} else if (mType.equals("visionValue")) {
			return NV.buildIntent(HistoryBarChartActivity.this, VisionValueActivity.class);
		} else if (mType.equals("breathRate")) {
			return NV.buildIntent(HistoryBarChartActivity.this, BreathRateDirectMeasureActivity.class);
		} else if (mType.equals("lungsBreath")) {
			return NV.buildIntent(HistoryBarChartActivity.this, LungsBreathDirectMeasureActivity.class);
		} else if (mType.equals("oxygen")) {
			return NV.buildIntent(HistoryBarChartActivity.this, OxygenDirectMeasureActivity.class);
		} else if (mType.equals("xinliKangya")) {
			return NV.buildIntent(HistoryBarChartActivity.this, XinliKangyaDirectMeasureActivity.class);
		} else if (mType.equals("kkk")) {
			return NV.buildIntent(HistoryBarChartActivity.this, BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_xuezhi));
		} else
			return null;
	}

	/**
	 * Opens the line-graph history of the same type through HistoryGrapActivity. Most branches
	 * call finish so that going back skips this bar chart. The xinliKangya branch opens the graph
	 * without finishing. An unmatched type does nothing.
	 */
	private void gotoGraph() {
		if (mType.equals("heartRate")) {
			HistoryGrapActivity.openHistoryGrapActivity_HeartRate(this);
			finish();
		} else if (mType.equals("visionValue")) {
			HistoryGrapActivity.openHistoryGrapActivity_VisionValue(this);
			finish();
		} else if (mType.equals("breathRate")) {
			HistoryGrapActivity.openHistoryGrapActivity_BreathRate(HistoryBarChartActivity.this);
			finish();
		} else if (mType.equals("lungsBreath")) {
			HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(HistoryBarChartActivity.this);
			finish();
		} else if (mType.equals("oxygen")) {
			HistoryGrapActivity.openHistoryGrapActivity_Oxygen(HistoryBarChartActivity.this);
			finish();
		} else if (mType.equals("xinliKangya")) {
			HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(HistoryBarChartActivity.this);
		} else if (mType.equals("stature")) {
			HistoryGrapActivity.openHistoryGrapActivity_Height(this);
			finish();
		} else if (mType.equals("weight")) {
			HistoryGrapActivity.openHistoryGrapActivity_Weight(this);
			finish();
		} else if (mType.equals("temperature")) {
			HistoryGrapActivity.openHistoryGrapActivity_Temperature(this);
			finish();
		} else if (mType.equals("bmi")) {
			HistoryGrapActivity.openHistoryGrapActivity_Bmi(this);
			finish();
		} else if (mType.equals("fatPercent")) {
			HistoryGrapActivity.openHistoryGrapActivity_FatRate(this);
			finish();
		} else if (mType.equals("kkk")) {
			HistoryGrapActivity.openHistoryGrapActivity_KKK(this);
			finish();
		} else if (mType.equals("glucose")) {
			HistoryGrapActivity.openHistoryGrapActivity_Glucose(this);
			finish();
		} else if (mType.equals("stepCounterValue")) {
			HistoryGrapActivity.openHistoryGrapActivity_StepNumer(this);
			finish();
		} else if (mType.equals("waistCircum")) {
			HistoryGrapActivity.openHistoryGrapActivity_Waist(HistoryBarChartActivity.this);
			finish();
		}
	}

	/**
	 * Decides whether onCreate shows the graph button. Its type list matches gotoGraph's branches,
	 * so a type added to one must be added to the other, or the button would appear with no
	 * action.
	 */
	private boolean isSupportGraph() {
		return mType.equals("heartRate") || mType.equals("visionValue") || mType.equals("breathRate")
				|| mType.equals("lungsBreath") || mType.equals("oxygen") || mType.equals("xinliKangya")
				|| mType.equals("stature") || mType.equals("weight") || mType.equals("temperature")
				|| mType.equals("bmi") || mType.equals("fatPercent") || mType.equals("kkk")
				|| mType.equals("glucose")
				|| mType.equals("waistCircum") || mType.equals("stepCounterValue");
	}

	/**
	 * Each launcher puts the type key and a localized display name into the intent; flags it omits
	 * keep their field defaults of true.
	 */
	public static void openHistoryBarActivity_Bmi(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "bmi",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_bmi)
		);
	}

	public static void openHistoryBarActivity_BreathRate(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "breathRate",
				"type_name", context.getString(R.string.cc_data_breathrate)
		);
	}

	public static void openHistoryBarActivity_FatRate(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "fatPercent",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_fatrate)
		);
	}

	public static void openHistoryBarActivity_Glucose(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "glucose",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_glucose)
		);
	}

	public static void openHistoryBarActivity_HeartRate(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "heartRate",
				"type_name", context.getString(R.string.cc_data_heartrate)
		);
	}

	public static void openHistoryBarActivity_Height(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "stature",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_height)
		);
	}

	/**
	 * Uses the same cc_data_xuezhi string that getAddMeasureIntent passes as the title for
	 * BodyWaveActivity.
	 */
	public static void openHistoryBarActivity_KKK(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "kkk",
				"type_name", context.getString(R.string.cc_data_xuezhi)

		);
	}

	public static void openHistoryBarActivity_LungsBreath(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "lungsBreath",
				"type_name", context.getString(R.string.cc_data_lungsbreath)

		);
	}

	public static void openHistoryBarActivity_Oxygen(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "oxygen",
				"type_name", context.getString(R.string.cc_data_oxygen)
		);
	}

	/**
	 * Turns off both add buttons, so for step counts the screen offers only the chart, the list
	 * and the graph button.
	 */
	public static void openHistoryBarActivity_StepCounter(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
						"type", "stepCounterValue",
						"data_add_measure", false,
						"data_add_edit", false,
						"type_name", context.getString(R.string.cc_data_stepcounter)
		);
	}

	public static void openHistoryBarActivity_Temperature(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "temperature",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_temperature)
		);
	}

	/**
	 * The "visonColorGame" key matches no branch in addEditData, getAddMeasureIntent, gotoGraph,
	 * isSupportGraph or setLimiteLine, so for it neither add button starts anything.
	 */
	public static void openHistoryBarActivity_VisionColorGame(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "visonColorGame",
				"type_name", context.getString(R.string.cc_measure_vision_tab_5)
		);
	}

	public static void openHistoryBarActivity_VisionValue(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "visionValue",
				"type_name", context.getString(R.string.cc_data_vision_value)
		);
	}

	public static void openHistoryBarActivity_Waist(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "waistCircum",
				"data_add_measure", false,
				"type_name", context.getString(R.string.cc_data_girth)
		);
	}

	public static void openHistoryBarActivity_Weight(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
								"type", "weight",
								"data_add_measure", false,
								"type_name", context.getString(R.string.cc_data_weight)
				);
	}

	public static void openHistoryBarActivity_XinliKangya(Context context) {
		NV.o(context, HistoryBarChartActivity.class,
				"type", "xinliKangya",
				"type_name", context.getString(R.string.cc_data_xinli_kangya)
		);
	}

	/**
	 * Called from onStart and from every dialog callback. The chart is rebuilt first, then a new
	 * adapter replaces the old one, so the chart and the list always read the same type.
	 */
	private void refreshData() {
		setAllData(mType);
		// Replays a 2000 ms animation on each axis every time the data reloads.
		mChart.animateXY(2000, 2000);
		// Redraws only the chart and keeps the current adapter; the adapter receives this listener
		// and decides when to call it.
		SyncListener syncListener = new SyncListener() {
			@Override
			public void syncData() {
				setAllData(mType);
				mChart.animateXY(2000, 2000);
			}
		};

		DataRecordAdapter adapter = new DataRecordAdapter(this, mType, syncListener);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// The swipe offset is taken from the adapter's row button width.
		mListView.setOffsetLeft(adapter.getListButtonWidth());
	}

	/**
	 * Turns stored records into one bar data set. For example, records with values "72" and "80"
	 * on days d1 and d2 give BarEntry(72, 0) and BarEntry(80, 1) with x labels [d1, d2]. No
	 * records give an empty data set.
	 */
	private void setAllData(String type) {
		ArrayList<DataItem> items = BodyCheckStore.getInstance(this).getTijianItemAll(type);
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();

		for (int i = 0; i < items.size(); i++) {
			// Each record's multilingual value string must parse as a float; Float.parseFloat
			// throws otherwise and the exception is not caught here.
			float value = Float.parseFloat(items.get(i).getValue_multilang(this));
			// The x index i links each bar to the label at the same position in xVals, so both
			// lists must grow together.
			yVals1.add(new com.github.mikephil.charting.data.BarEntry(value, i));

			xVals.add(items.get(i).getDay());
		}

		com.github.mikephil.charting.data.BarDataSet set1;
		set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1, mTypeName);
		// Leaves 35 percent of each bar's slot as gap.
		set1.setBarSpacePercent(35.0f);
		set1.setColor(getResources().getColor(R.color.wear_blue_button_normal_bkg));

		ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
		dataSets.add(set1);

		// Pairs the day labels with the single data set; text size and typeface then apply to the
		// values drawn on the bars.
		com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
		data.setValueTextSize(10f);
		data.setValueTypeface(mTf);

		// Replaces any earlier data, which is how each refresh avoids stacking bars.
		mChart.setData(data);
	}

	/**
	 * Adds dashed reference lines to the left axis for bmi, temperature, heartRate, visionValue
	 * and oxygen; other types get none. It is called once from onCreate, and a second call would
	 * add duplicate lines because addLimitLine appends.
	 */
	private void setLimiteLine(String type) {
		// Pixel stroke width that also scales dash and gap length: two times for bmi and
		// temperature, three times for the rest. A 2 px width gives 4 px dashes and gaps for bmi.
		int lineWidth = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		if (type.equals("bmi")) {
			com.github.mikephil.charting.components.LimitLine llHigh = null;
			com.github.mikephil.charting.components.LimitLine llLow = null;
			com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();
			// Upper line at 24 and lower line at 18.5. Each label joins the high or low string to
			// the cordon string with a hyphen.
			llHigh = new com.github.mikephil.charting.components.LimitLine(24f, "");
			llHigh.setLineWidth(lineWidth);
			llHigh.enableDashedLine(2 * lineWidth, 2 * lineWidth, 0);
			llHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			llLow = new com.github.mikephil.charting.components.LimitLine(18.5f, "");
			llLow.setLineWidth(lineWidth);
			llLow.enableDashedLine(2 * lineWidth, 2 * lineWidth, 0);
			llLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(llHigh);
			leftAxis.addLimitLine(llLow);
		} else if (type.equals("temperature")) {
			com.github.mikephil.charting.components.LimitLine llHigh = null;
			com.github.mikephil.charting.components.LimitLine llLow = null;
			com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();

			// Upper line at 37.2 and lower line at 36.3, labeled the same way as bmi.
			llHigh = new com.github.mikephil.charting.components.LimitLine(37.2f, "");
			llHigh.setLineWidth(lineWidth);
			llHigh.enableDashedLine(2 * lineWidth, 2 * lineWidth, 0);
			llHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			llLow = new com.github.mikephil.charting.components.LimitLine(36.3f, "");
			llLow.setLineWidth(lineWidth);
			llLow.enableDashedLine(2 * lineWidth, 2 * lineWidth, 0);
			llLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(llHigh);
			leftAxis.addLimitLine(llLow);
		} else if (type.equals("heartRate")) {
			com.github.mikephil.charting.components.LimitLine llHigh = null;
			com.github.mikephil.charting.components.LimitLine llLow = null;
			com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();

			// Upper line at 95 and lower line at 55, with the longer three-times dash pattern.
			llHigh = new com.github.mikephil.charting.components.LimitLine(95.0f, "");
			llHigh.setLineWidth(lineWidth);
			llHigh.enableDashedLine(3 * lineWidth, 3 * lineWidth, 0);
			llHigh.setLabel(getResources().getString(R.string.cc_high) + "-" + getResources().getString(R.string.cc_cordon));

			llLow = new com.github.mikephil.charting.components.LimitLine(55f, "");
			llLow.setLineWidth(lineWidth);
			llLow.enableDashedLine(3 * lineWidth, 3 * lineWidth, 0);
			llLow.setLabel(getResources().getString(R.string.cc_low) + "-" + getResources().getString(R.string.cc_cordon));

			leftAxis.addLimitLine(llHigh);
			leftAxis.addLimitLine(llLow);
		} else if (type.equals("visionValue")) {
			com.github.mikephil.charting.components.LimitLine llHigh = null;
			com.github.mikephil.charting.components.LimitLine llLow = null;
			com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();

			// Vision lines at 1.5 and 0.8 have no label set.
			llHigh = new com.github.mikephil.charting.components.LimitLine(1.5f, "");
			llHigh.setLineWidth(lineWidth);
			llHigh.enableDashedLine(3 * lineWidth, 3 * lineWidth, 0);

			llLow = new com.github.mikephil.charting.components.LimitLine(0.8f, "");
			llLow.setLineWidth(lineWidth);
			llLow.enableDashedLine(3 * lineWidth, 3 * lineWidth, 0);

			leftAxis.addLimitLine(llHigh);
			leftAxis.addLimitLine(llLow);
		} else if (type.equals("oxygen")) {
			com.github.mikephil.charting.components.LimitLine llLow = null;
			com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();

			// Oxygen gets only a single lower line at 90.
			llLow = new com.github.mikephil.charting.components.LimitLine(90f, "");
			llLow.setLineWidth(lineWidth);
			llLow.enableDashedLine(3 * lineWidth, 3 * lineWidth, 0);

			leftAxis.addLimitLine(llLow);
		}
	}

	/**
	 * Builds the title bar from the intent flags and then styles the chart. Data loads in onStart,
	 * which the lifecycle runs after onCreate, so mTf and the limit lines exist before the first
	 * setAllData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads mTypeName, so the intent fields must be filled by the time super.onCreate returns.
		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));

		if (mbAddMeasure) {
			getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = getAddMeasureIntent();
					// Needed because getAddMeasureIntent returns null for unmatched types.
					if (intent != null) {
						startActivity(intent);
					}
				}
			});
			getCCSupportActionBar().setNaviImgBtnEnable(true);
			getCCSupportActionBar().showNaviImgBtn(true);
		} else {
			getCCSupportActionBar().setNaviImgBtnEnable(false);
			getCCSupportActionBar().showNaviImgBtn(false);
		}

		if (mbAddEdit) {
			getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addEditData();
				}
			});
			getCCSupportActionBar().setNaviImgBtn2Enable(true);
			getCCSupportActionBar().showNaviImgBtn2(true);
		} else {
			getCCSupportActionBar().setNaviImgBtn2Enable(false);
			getCCSupportActionBar().showNaviImgBtn2(false);
		}

		// show history view tag
		if (isSupportGraph()) {
			getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
			getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoGraph();
				}
			});
			getCCSupportActionBar().showHistoryBtn(true);
		}

		// Registers the activity so taps on bars reach onValueSelected.
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawBarShadow(false);
		mChart.setDrawValueAboveBar(true);
		mChart.setDescription("");
		// Bar values are drawn only while fewer than 60 entries are visible.
		mChart.setMaxVisibleValueCount(60);
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);

		// A missing asset at this path would make createFromAsset throw during onCreate.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");

		com.github.mikephil.charting.components.XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);
		DecimalValueFormatter vf = new DecimalValueFormatter();

		com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		// Allows up to 8 labels without forcing exactly 8.
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(vf);
		leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		// Adds 15 percent headroom above the tallest bar, leaving room for values drawn above the
		// bars.
		leftAxis.setSpaceTop(15.f);
		com.github.mikephil.charting.components.YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(8, false);
		// Both axes share one formatter instance, so their labels match.
		rightAxis.setValueFormatter(vf);
		rightAxis.setSpaceTop(15.f);
		com.github.mikephil.charting.components.Legend l = mChart.getLegend();
		l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
		l.setFormSize(9.f);
		l.setTextSize(11.f);
		l.setXEntrySpace(4.f);
		// Called last, once the left axis has been configured above.
		setLimiteLine(mType);
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	protected void onStart() {
		// Runs on every start, so returning from a measurement or calculator screen shows the
		// newly stored records.
		super.onStart();
		refreshData();
	}

	/**
	 * The cast to BarEntry holds because setAllData fills the chart only with BarEntry objects.
	 */
	@SuppressLint("NewApi") @Override
	public void onValueSelected(Entry entry, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight highlight) {
		if (entry == null)
			return;
		mChart.getBarBounds((com.github.mikephil.charting.data.BarEntry) entry);
		mChart.getPosition(entry, com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
	}
}
