/*
 * Shows the history of normal/abnormal records for one measurement type as a bubble chart, with a
 * swipeable record list below it. The static open methods start the activity with a type key and a
 * display name as intent extras, which are read into mType and mTypeName. onCreate sets up the
 * action bar buttons and the chart styling. onStart calls refreshData, which rebuilds the chart
 * from BodyCheckStore and installs a fresh DataRecordAdapter whose sync callback redraws the
 * chart. Entries added by hand through the dialog are written to the store and go through the same
 * refresh.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.DataRecorder.BinaryChoiceDialog;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;

import java.util.ArrayList;

@ContentView(id = R.layout.activity_bubblechart)
public class HistoryBubbleChartActivity extends CCSupportNetworkActivity implements com.github.mikephil.charting.listener.OnChartValueSelectedListener {
	@ViewBinding(id = R.id.chart1)
	protected BubbleChart mChart;

	@ViewBinding(id = R.id.listView)
	private SwipeListView mListView;

	@IntentArgs(key = "type")
	private String mType;
	@IntentArgs(key = "type_name")
	private String mTypeName;

	private Typeface mTf;

	private void addEditData()
	{
		// The dialog offers the normal and abnormal labels, with the type's display name as its
		// title text; position 0 means normal and position 1 means abnormal.
		BinaryChoiceDialog dialog = new BinaryChoiceDialog(this, getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal), mTypeName)
		{
			@Override
			public void onOk(int position)
			{
				super.onOk(position);
				String result = getString(R.string.cc_data_normal);
				if (position == 1)
					result = getString(R.string.cc_data_disnormal);
				// The stored value is the localized label itself, which setAllData later compares
				// against the normal string to place the bubble.
				BodyCheckStore.writeDataWithExtra(HistoryBubbleChartActivity.this, mType, result, "type:hand;");
				// Rebuilds both the chart and the list so the new record shows at once.
				refreshData();
			}
		};
		dialog.show();
	}

	/**
	 * Maps the type key to its measurement screen. Keys must match the strings passed by the open
	 * methods exactly, including "visonSeruo". Any other key yields null, and the action bar click
	 * then does nothing.
	 */
	private Intent getAddMeasureIntent()
	{
		if (mType.equals("visionSemang"))
		{
			return NV.buildIntent(this, VisionSemangActivity.class);
		}
		if (mType.equals("visonSeruo"))
		{
			return NV.buildIntent(this, VisionSeruoActivity.class);
		}
		if (mType.equals("xinliYiyu"))
		{
			return NV.buildIntent(this, XinliYiyuDirectMeasureActivity.class);
		}
		if (mType.equals("xinliZibi"))
		{
			return NV.buildIntent(this, XinliZibiDirectMeasureActivity.class);
		}
		return null;
	}

	/**
	 * Each open method passes the key under "type" and the localized name under "type_name"; these
	 * fill mType and mTypeName.
	 */
	public static void openHistoryBarActivity_VisionSemang(Context c)
	{
		NV.o(c, HistoryBubbleChartActivity.class, "type", "visionSemang", "type_name", c.getString(R.string.cc_data_vision_semang));
	}

	public static void openHistoryBarActivity_VisionSeruo(Context c)
	{
		NV.o(c, HistoryBubbleChartActivity.class, "type", "visonSeruo", "type_name", c.getResources().getString(R.string.cc_data_vision_seruo));
	}

	public static void openHistoryBarActivity_XinliYiyu(Context c)
	{
		NV.o(c, HistoryBubbleChartActivity.class, "type", "xinliYiyu", "type_name", c.getString(R.string.cc_data_xinli_yiyu));
	}

	public static void openHistoryBarActivity_XinliZibi(Context c)
	{
		NV.o(c, HistoryBubbleChartActivity.class, "type", "xinliZibi", "type_name", c.getString(R.string.cc_data_xinli_zibi));
	}

	/**
	 * Opens the matching line graph screen and finishes this one, so going back does not return
	 * here. An unknown key leaves this activity open and does nothing.
	 */
	private void gotoGraph()
	{

		if (mType.equals("visionSemang"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(this);
			finish();
			return;
		}
		if (mType.equals("visonSeruo"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(this);
			finish();
			return;
		}
		if (mType.equals("xinliYiyu"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(this);
			finish();
			return;
		}
		if (mType.equals("xinliZibi"))
		{
			HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(this);
			finish();
			return;
		}
		return;

	}

	/**
	 * Must list the same keys as gotoGraph, or the graph button would appear but do nothing.
	 */
	private boolean isSupportGraph()
	{
		if (mType.equals("visionSemang") || mType.equals("visonSeruo") || mType.equals("xinliYiyu") || mType.equals("xinliZibi"))
			return true;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the "type_name" extra is absent, string concatenation puts "null" into the title.
		setTitle(mTypeName + " - " + getString(R.string.cc_bodywave_history));
		getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent intent = getAddMeasureIntent();
				if (intent != null)
					startActivity(intent);
			}
		});
		getCCSupportActionBar().setNaviImgBtnEnable(true);
		getCCSupportActionBar().showNaviImgBtn(true);

		getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				addEditData();
			}
		});

		getCCSupportActionBar().setNaviImgBtn2Enable(true);
		getCCSupportActionBar().showNaviImgBtn2(true);

		// The history button is shown only for the four graph-capable keys.
		if (isSupportGraph())
		{
			getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_line);
			getCCSupportActionBar().setHistoryBtnClicker(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					gotoGraph();
				}
			});
			getCCSupportActionBar().showHistoryBtn(true);
		}

		mChart.setDescription("");
		// This typeface is shared by the legend, the axes and the value labels. onStart runs after
		// onCreate, so it is loaded before setAllData uses it.
		mTf = Typeface.createFromAsset(getAssets(), "fonts/digital.ttf");
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawGridBackground(false);
		mChart.setTouchEnabled(true);
		mChart.setHighlightEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setMaxVisibleValueCount(200);
		mChart.setPinchZoom(true);

		com.github.mikephil.charting.components.YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setStartAtZero(false);

		com.github.mikephil.charting.components.YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setStartAtZero(false);

		com.github.mikephil.charting.components.Legend l = mChart.getLegend();
		l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.RIGHT_OF_CHART);
		l.setTypeface(mTf);

		// This is the same left axis object fetched again, so these settings add to those made
		// above.
		com.github.mikephil.charting.components.YAxis yl = mChart.getAxisLeft();
		yl.setTypeface(mTf);
		// Extra space above and below the axis keeps bubbles at y 0 and y 1 off the chart edges.
		yl.setSpaceTop(30f);
		yl.setStartAtZero(false);
		yl.setSpaceBottom(30f);

		com.github.mikephil.charting.components.YAxis yr = mChart.getAxisRight();
		yr.setEnabled(false);

		com.github.mikephil.charting.components.XAxis xl = mChart.getXAxis();
		xl.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xl.setTypeface(mTf);

		mChart.getAxisLeft().setBooleanLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		mChart.getAxisRight().setBooleanLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Refreshing in onStart reloads the records whenever the activity becomes visible again,
		// for example after returning from a measurement screen.
		refreshData();
	}

	private void setAllData(String type)
	{
		ArrayList<DataItem> history = BodyCheckStore.getInstance(HistoryBubbleChartActivity.this).getTijianItemAll(type);

		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BubbleEntry> yVals1 = new ArrayList<BubbleEntry>();

		// Each record becomes one bubble at x index i, with y 1 for normal and 0 for anything
		// else. For example, the records [normal, abnormal] give the entries (0, 1, size 1) and
		// (1, 0, size 0.99).
		for (int i = 0; i < history.size(); i++)
		{
			float val = 0;
			String v = history.get(i).getValue_multilang(this);
			float height = .99f;
			if (v.equals(getResources().getString(R.string.cc_data_normal)))
			{
				height = 1f;
				val = 1;
			}
			yVals1.add(new BubbleEntry(i, val, height));
			// X labels are the record days in store order, one per entry, so the labels stay
			// aligned with the bubbles.
			xVals.add(history.get(i).getDay());
		}

		com.github.mikephil.charting.data.BubbleDataSet set1 = new com.github.mikephil.charting.data.BubbleDataSet(yVals1, mTypeName);
		// Uses the first palette colour with alpha 130 out of 255, so overlapping bubbles stay
		// partly visible.
		set1.setColor(COLORFUL_COLORS[0], 130);
		set1.setDrawValues(true);

		ArrayList<com.github.mikephil.charting.data.BubbleDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BubbleDataSet>();
		dataSets.add(set1);

		com.github.mikephil.charting.data.BubbleData data = new com.github.mikephil.charting.data.BubbleData(xVals, dataSets);
		data.setValueTypeface(mTf);
		data.setValueTextSize(8f);
		data.setValueTextColor(Color.WHITE);
		data.setHighlightCircleWidth(1.5f);

		mChart.setData(data);

		mChart.invalidate();
	}

	private void refreshData()
	{
		setAllData(mType);
		// The animation replays on every refresh, including each refresh after a hand entry.
		mChart.animateXY(2000, 2000);
		// Lets the adapter ask for a chart redraw after records change through the list, so the
		// chart and the list stay in step.
		SyncListener syncListener = new SyncListener() {

			@Override
			public void syncData()
			{
				setAllData(mType);
				mChart.animateXY(2000, 2000);
			}
		};
		// A new adapter is built on each refresh, so the list reloads the records for mType.
		DataRecordAdapter adapter = new DataRecordAdapter(this, mType, syncListener);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);
		// Ties the swipe offset to the width of the adapter's row buttons.
		mListView.setOffsetLeft(adapter.getListButtonWidth());
	}

	/**
	 * Only index 0 is used in this class.
	 */
	public static final int[] COLORFUL_COLORS = {
	Color.rgb(193, 37, 82), Color.rgb(255, 102, 0), Color.rgb(245, 199, 0), Color.rgb(106, 150, 31), Color.rgb(179, 100, 53) };

	/**
	 * Both selection callbacks are required by the listener interface; selecting or clearing a
	 * bubble has no effect.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, com.github.mikephil.charting.highlight.Highlight highlight)
	{
	}

	@Override
	public void onNothingSelected()
	{
	}
}
