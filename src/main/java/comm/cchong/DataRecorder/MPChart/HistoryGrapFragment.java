/*
 * Builds a vertical stack of chart cards for the health record types in mTypeList, each covering a
 * time window that runs from a computed start date up to today, chosen with the day, week, month
 * and year buttons. initView wires those buttons and posts a short-delayed task that picks the
 * opening range from the age of the oldest stored record and applies either the red or the gray
 * theme. onResume and every data change go through reloadData, which clears the container,
 * disables the buttons and posts addCharts. For each listed type, addCharts inflates a header
 * card, fills its summary, attaches a LineChart fed by HealthChartDataBuilder, and can append a
 * swipeable record list. When the host is a CCSupportNetworkActivity showing one type, it also
 * sets up the action bar buttons for measuring, manual entry, the bar chart view or the workout
 * screen.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.DataRecorder.BinaryChoiceDialog;
import comm.cchong.DataRecorder.DataEntryDialogs;
import comm.cchong.DataRecorder.HealthChartDataBuilder;
import comm.cchong.DataRecorder.ZeroPadFormatter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.HealthPlan.loseWeight.LoseWeightTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainBlindMoveActivity;
import comm.cchong.HealthPlan.vision.VisionTrainCloseTwoEyeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainExericeActivity;
import comm.cchong.HealthPlan.vision.VisionTrainFocusActivity;
import comm.cchong.HealthPlan.vision.VisionTrainLeftRightBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainRandomBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainTwoObjectActivity;
import comm.cchong.HealthPlan.vision.VisionTrainUpDownBallActivity;
import comm.cchong.HealthPlan.vision.VisionTrainZayanActivity;
import comm.cchong.HealthPlan.workout.FastExeActivity;
import comm.cchong.HealthPlan.workout.NeckExeActivity;
import comm.cchong.HealthPlan.workout.WorkoutLevelActivity;
import comm.cchong.Measure.BodyWaveActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureDirectMeasureActivity;
import comm.cchong.Measure.breatheRate.BreathRateDirectMeasureActivity;
import comm.cchong.Measure.heartrate.HeartRateDirectMeasureActivity;
import comm.cchong.Measure.listening.ListenDirectMeasureActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreathDirectMeasureActivity;
import comm.cchong.Measure.oxygen.OxygenDirectMeasureActivity;
import comm.cchong.Measure.vision.VisionColorGameActivity;
import comm.cchong.Measure.vision.VisionSemangActivity;
import comm.cchong.Measure.vision.VisionSeruoActivity;
import comm.cchong.Measure.vision.VisionValueActivity;
import comm.cchong.Measure.xinli.XinliKangyaDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliYiyuDirectMeasureActivity;
import comm.cchong.Measure.xinli.XinliZibiDirectMeasureActivity;
import comm.cchong.PersonCenter.Account.BmiCalActivity;
import comm.cchong.PersonCenter.Account.FatRateCalActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The layout holds the range buttons, a loading view and the container that addCharts fills.
 * Callers configure the fragment through the four setters before the first build, because every
 * build reads those fields again.
 */
@ContentView(id = R.layout.fragment_data_grap)
public class HistoryGrapFragment extends CCCheckNetworkFragment {
	
	/**
	 * Made visible when reloadData starts a rebuild and hidden again by the posted task once
	 * addCharts returns.
	 */
	@ViewBinding(id = R.id.loading)
	protected View mLoading;

	/**
	 * Manual-entry button. addCharts shows it and points it at addEditData only when a single
	 * supported type is shown with the title bar; otherwise it stays as the layout defines it.
	 */
	@ViewBinding(id = R.id.input)
	protected TextView mInput;
	
	/**
	 * Measure button. addCharts shows it only in the single-type case, and only when
	 * getAddMeasureIntent has a screen for that type.
	 */
	@ViewBinding(id = R.id.measure)
	protected TextView mMeasure;
	
	/**
	 * Workout button. It is shown only for single training types, which are the same types that
	 * gotoWorkout can open.
	 */
	@ViewBinding(id = R.id.workout)
	protected TextView mWorkout;
	
	/**
	 * Gets the red or gray bordered background in the delayed theme task in initView.
	 */
	@ViewBinding(id = R.id.title_ly)
	protected View mTitleLayout;
	
	/**
	 * mTitleLine1 to mTitleLine3 are divider views recolored with the theme: text_red in red mode
	 * and stroke_default otherwise.
	 */
	@ViewBinding(id = R.id.title_line_1)
	protected View mTitleLine1;

	@ViewBinding(id = R.id.title_line_2)
	protected View mTitleLine2;
	
	@ViewBinding(id = R.id.title_line_3)
	protected View mTitleLine3;
	
	/**
	 * The four range buttons each set mMode and call reloadData; restoreBtns then highlights and
	 * disables the one that matches mMode.
	 */
	@ViewBinding(id = R.id.btn_day)
	protected TextView mBtnDay;
	
	@ViewBinding(id = R.id.btn_week)
	protected TextView mBtnWeek;
	
	@ViewBinding(id = R.id.btn_month)
	protected TextView mBtnMonth;
	
	@ViewBinding(id = R.id.btn_year)
	protected TextView mBtnYear;
	
	/**
	 * Range codes stored in mMode. getBeginDateByMode and restoreBtns compare against them with
	 * ==, so any other value behaves like DAY_MODE in getBeginDateByMode and leaves every button
	 * unhighlighted.
	 */
	private final int DAY_MODE = 1;
	private final int WEEK_MODE = 2;
	private final int MONTH_MODE = 3;
	private final int YEAR_MODE = 4;
	
	/**
	 * Type keys to display. Their order in the list does not set the card order, because addCharts
	 * tests each key in its own fixed sequence. A size of exactly one hides card headers and
	 * enables the action bar setup; a larger size shows icons and titles and makes each header a
	 * link. An empty list yields no cards.
	 */
	private ArrayList<String> mTypeList = new ArrayList<String>();
	/**
	 * When true, initDataList adds a record list under each data card; exercise cards never get
	 * one.
	 */
	private boolean mShowList = false;
	/**
	 * Only gates the action bar setup at the end of addCharts; the cards are built either way.
	 */
	private boolean mShowTitlebar = true;
	/**
	 * Selects the red theme, which also narrows the charts and gives them a gradient background.
	 * The delayed task in initView and initChart both read it, so it must be set before initView's
	 * posted task runs.
	 */
	private boolean mbRedMode = true;

	/**
	 * Takes effect on the next theme application and chart build. Already created views keep their
	 * colors.
	 */
	public void setRedMode(boolean mode) {
		mbRedMode = mode;
	}
	
	public void setShowList(boolean show) {
		this.mShowList = show;
	}
	
	public void setShowTitlebar(boolean show) {
		this.mShowTitlebar = show;
	}
	
	/**
	 * Stores the caller's list reference. Later changes to that list show up on the next
	 * reloadData.
	 */
	public void setTypeList(ArrayList<String> types) {
		this.mTypeList = types;
	}
	
	/**
	 * Starts as week; setModeByData replaces it shortly after initView unless the type list is
	 * empty.
	 */
	private int mMode = WEEK_MODE;
	/**
	 * Used both as the text color of idle range buttons and as the fill of the selected one; the
	 * theme task replaces the red default.
	 */
	private int mTitleSelColor = Color.RED;
	/**
	 * Layout inflated for every card header; the gray theme switches it to the white variant.
	 */
	private int mHeaderBarResID = R.layout.view_data_curve_header;
	/**
	 * Color for axis labels, grid lines, limit line labels, the border and the series passed to
	 * the data builder.
	 */
	private int mChartTextColor = Color.WHITE;
	
	@Override
	protected void initView(View contentView) {
		// The bound view fields above are used right after this call, so the superclass call comes
		// first.
		super.initView(contentView);
		
		// Each range button stores its mode and rebuilds everything; the mode is not saved
		// anywhere else, so it returns to the data-driven default when the fragment is recreated.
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

		// Mode and theme are applied on a later main-loop turn, 10 ms after initView. reloadData
		// also posts addCharts with a 10 ms delay, and both addCharts and restoreBtns read mMode,
		// mHeaderBarResID, mChartTextColor and mTitleSelColor, so the first build uses the theme
		// only if this task runs before them.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The mode is chosen before the colors so that the first addCharts uses the range
				// that fits the stored data.
				setModeByData();
				
				// Red theme: red selection color, the red-styled header layout, white chart text
				// and red dividers.
				if (mbRedMode) {
					mTitleSelColor = getResources().getColor(R.color.text_red);
					mHeaderBarResID = R.layout.view_data_curve_header;
					mChartTextColor = Color.WHITE;
					mTitleLayout.setBackgroundResource(R.drawable.border_text_view_red);
					mTitleLine1.setBackgroundColor(getResources().getColor(R.color.text_red));
					mTitleLine2.setBackgroundColor(getResources().getColor(R.color.text_red));
					mTitleLine3.setBackgroundColor(getResources().getColor(R.color.text_red));
				} else {
					// Gray theme: gray selection and chart text, the white header layout and
					// neutral stroke-colored dividers.
					mTitleSelColor = getResources().getColor(R.color.text_gray);
					mHeaderBarResID = R.layout.view_data_curve_header_white;
					mChartTextColor = getResources().getColor(R.color.text_gray);
					mTitleLayout.setBackgroundResource(R.drawable.border_text_view);
					mTitleLine1.setBackgroundColor(getResources().getColor(R.color.stroke_default));
					mTitleLine2.setBackgroundColor(getResources().getColor(R.color.stroke_default));
					mTitleLine3.setBackgroundColor(getResources().getColor(R.color.stroke_default));
				}
			}
			
		}, 10);
	}
	 
	// Picks the initial time range from the age of the oldest stored record.
	private void setModeByData() {
		// With no types there is no record to measure from, so mMode keeps its week default.
		if (mTypeList.size() == 0)
		{
			return;
		}
		String type = mTypeList.get(0);
		
		// A single-type screen measures age from its own records. With several types, the blood
		// pressure history alone decides the range for all cards.
		String checkType = type;
		if (mTypeList.size() > 1)
		{
			checkType = "bloodPressure";
		}
		
		// The day of the oldest matching record is turned into a distance by
		// BBSFormatUtils.getDistDays. The checks below assume a larger value means older data.
		int dist = BBSFormatUtils.getDistDays(BodyCheckStore.getInstance(getActivity()).getTijianItemOldest(checkType).getDay());
		
		// Distances above 7 pick month, 2 to 7 pick week, and 1 or less picks day. For example, a
		// distance of 10 gives MONTH_MODE and 3 gives WEEK_MODE. YEAR_MODE is never chosen here;
		// only its button sets it.
		if (dist > 7)
		{
			mMode = MONTH_MODE;
		} else if (dist > 1)
		{
			mMode = WEEK_MODE;
		} else {
			mMode = DAY_MODE;
		}
	}
	
	/**
	 * Returns the window start as year, month and day joined by hyphens. Week subtracts 7 days,
	 * month subtracts one calendar month and year subtracts one year; day mode and unknown codes
	 * keep today's date.
	 */
	private String getBeginDateByMode(int mode)
	{
		Calendar now = Calendar.getInstance();
		// Calendar.add carries into higher fields, so going back 7 days from the 3rd lands in the
		// previous month. Going back a month from the 31st clamps to the last day of a shorter
		// month.
		if (mode == WEEK_MODE)
		{
			now.add(Calendar.DATE, -7);
		}
		else if (mode == MONTH_MODE)
		{
			now.add(Calendar.MONTH, -1);
		} else if (mode == YEAR_MODE) {
			now.add(Calendar.YEAR, -1);
		}
		// Calendar.MONTH is zero-based, so 1 is added; January is read as 0 and written as 1. The
		// month and day then pass through ZeroPadFormatter.LeftPad_Tow_Zero.
		return now.get(Calendar.YEAR) + "-" +
				ZeroPadFormatter.LeftPad_Tow_Zero(now.get(Calendar.MONTH) + 1) + "-" +
				ZeroPadFormatter.LeftPad_Tow_Zero(now.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Opens manual entry for the first type that matches, tested in this fixed order, so with
	 * several types only one ever gets an entry screen. bmi and fatPercent open their calculator
	 * activities instead of a dialog. The four normal/abnormal types use the two-choice dialog.
	 * Types with no branch do nothing.
	 */
	private void addEditData()
	{
		if (mTypeList.contains("heartRate"))
		{
			addHeartRateData();
		} else if (mTypeList.contains("visionValue")) {
			addVisonValueData();
		} else if (mTypeList.contains("breathRate")) {
			addBreathRateData();
		} else if (mTypeList.contains("lungsBreath")) {
			addLungsBreathData();
		} else if (mTypeList.contains("oxygen")) {
			addOxygenData();
		} else if (mTypeList.contains("xinliKangya")) {
			addXinliKangyaData();
		} else if (mTypeList.contains("stature")) {
			addStatureData();
		} else if (mTypeList.contains("weight")) {
			addWeightData();
		} else if (mTypeList.contains("temperature")) {
			addTemperatureData();
		} else if (mTypeList.contains("bmi")) {
			startActivity(NV.buildIntent(getActivity(), BmiCalActivity.class));
		} else if (mTypeList.contains("fatPercent")) {
			startActivity(NV.buildIntent(getActivity(), FatRateCalActivity.class));
		} else if (mTypeList.contains("bloodPressure")) {
			addBloodPressureData();
		} else if (mTypeList.contains("listen")) {
			addListenData();
		} else if (mTypeList.contains("visionSemang")) {
			addBooleanEditData(getResources().getString(R.string.cc_data_vision_semang), "visionSemang");
		} else if (mTypeList.contains("visonSeruo")) {
			addBooleanEditData(getResources().getString(R.string.cc_data_vision_seruo), "visonSeruo");
		} else if (mTypeList.contains("xinliYiyu")) {
			addBooleanEditData(getResources().getString(R.string.cc_data_xinli_yiyu), "xinliYiyu");
		} else if (mTypeList.contains("xinliZibi")) {
			addBooleanEditData(getResources().getString(R.string.cc_data_xinli_zibi), "xinliZibi");
		} else if (mTypeList.contains("listen")) {
			addListenData();
		} else if (mTypeList.contains("glucose")) {
			addGlucoseData();
		} else if (mTypeList.contains("waistCircum")) {
			addWaistData();
		}
	}
	
	/**
	 * The entry helpers below share one pattern: open a DataEntryDialogs dialog for one type and
	 * pass a callback that rebuilds every card once onOK_CB fires, so the new value shows up in
	 * the charts and lists.
	 */
	private void addLungsBreathData()
	{
		// Passes "2000" as the leading string argument, followed by an empty string and null.
		DataEntryDialogs.addLungsBreathDlg(getActivity(), "2000", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addBreathRateData()
	{
		// Same call shape as the lung helper, with "16" as the leading string.
		DataEntryDialogs.addBreathRateDlg(getActivity(), "16", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	private void addVisonValueData()
	{
		// The vision value helper passes "1.50" as its leading string.
		DataEntryDialogs.addVisonValueDlg(getActivity(), "1.50", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	private void addOxygenData()
	{
		// The oxygen helper passes "94".
		DataEntryDialogs.addOxygenDlg(getActivity(), "94", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addXinliKangyaData()
	{
		// The xinliKangya helper passes "80".
		DataEntryDialogs.addXinliKangyaDlg(getActivity(), "80", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	private void addHeartRateData()
	{
		// The heart rate helper passes "75".
		DataEntryDialogs.addHeartRateDlg(getActivity(), "75", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addTemperatureData()
	{
		// The temperature, weight, waist, glucose and stature dialogs use a shorter overload that
		// has no leading string argument.
		DataEntryDialogs.addTemperatureDlg(getActivity(), "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	
	private void addWeightData()
	{
		DataEntryDialogs.addWeightDlg(getActivity(), "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addWaistData()
	{
		DataEntryDialogs.addWaistDlg(getActivity(), "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addGlucoseData()
	{
		DataEntryDialogs.addGlucoseDlg(getActivity(), "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}

	private void addStatureData()
	{
		DataEntryDialogs.addStatureDlg(getActivity(), "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	private void addListenData()
	{
		// The listen helper passes a range-shaped string, "20~20000", as its leading argument.
		DataEntryDialogs.addListenDlg(getActivity(), "20~20000", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}


	private void addBloodPressureData()
	{
		// The blood pressure helper passes a pair joined by a slash, "75/115".
		DataEntryDialogs.addBloodPressureDlg(getActivity(), "75/115", "", null, new DataEntryDialogs.OkCallback() {
			@Override
			public void onOK_CB() {
				reloadData();
			}
		});
	}
	
	/**
	 * Asks for a normal or abnormal result and stores it directly; no DataEntryDialogs helper is
	 * involved. dataType must be one of the record keys used by the boolean cards so that the new
	 * row shows up in them.
	 */
	private void addBooleanEditData(String title, final String dataType)
	{
		new BinaryChoiceDialog(getActivity(), getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal), title)
		{
			@Override
			public void onOk(int which) {
				// The base handler runs before the result is stored.
				super.onOk(which);
				
				// Index 1 records the abnormal string and any other index records the normal
				// string, so a result other than 0 or 1 is stored as normal.
				String result = getString(R.string.cc_data_normal);
				if (which == 1)
				{
					result = getString(R.string.cc_data_disnormal);
				}
				
				// Stored as the localized label text with the extra "type:hand;". Reading these
				// rows therefore depends on the same string resources.
				BodyCheckStore.writeDataWithExtra(getActivity(), dataType, result, "type:hand;");
				reloadData();
			}
		}.show();
	}

	/**
	 * Opens the training screen for the first matching training type, in this order. The four
	 * interval workouts share WorkoutLevelActivity and differ only in the level constant passed
	 * under "z4". The other types open their own activity. Types with no branch, such as
	 * sixPackTrain or the listen and blood pressure training keys, do nothing.
	 */
	private void gotoWorkout()
	{
		if (mTypeList.contains("sevenMinitesTrain"))
		{
			NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_HIIT);
		} else if (mTypeList.contains("workoutABSTrain"))
		{
			NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ABS);
		} else if (mTypeList.contains("workoutASSTrain"))
		{
			NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_ASS);
		} else if (mTypeList.contains("workoutLegTrain"))
		{
			NV.o(getActivity(), WorkoutLevelActivity.class, "z4", WorkoutLevelActivity.LEVEL_TYPE_LEG);
		} else if (mTypeList.contains("workoutNeckTrain"))
		{
			NV.o(getActivity(), NeckExeActivity.class);
		} else if (mTypeList.contains("fastTrain"))
		{
			NV.o(getActivity(), FastExeActivity.class);
		} else if (mTypeList.contains("weightTrain1"))
		{
			NV.o(getActivity(), LoseWeightTrainExericeActivity.class);
		} else if (mTypeList.contains("visionTrain3"))
		{
			NV.o(getActivity(), VisionTrainBlindMoveActivity.class);
		} else if (mTypeList.contains("visionTrain7"))
		{
			NV.o(getActivity(), VisionTrainFocusActivity.class);
		} else if (mTypeList.contains("visionTrain9"))
		{
			NV.o(getActivity(), VisionTrainTwoObjectActivity.class);
		} else if (mTypeList.contains("visionTrain2"))
		{
			NV.o(getActivity(), VisionTrainCloseTwoEyeActivity.class);
		} else if (mTypeList.contains("visionTrain4"))
		{
			NV.o(getActivity(), VisionTrainRandomBallActivity.class);
		} else if (mTypeList.contains("visionTrain8"))
		{
			NV.o(getActivity(), VisionTrainZayanActivity.class);
		} else if (mTypeList.contains("visionTrain5"))
		{
			NV.o(getActivity(), VisionTrainLeftRightBallActivity.class);
		} else if (mTypeList.contains("visionTrain6"))
		{
			NV.o(getActivity(), VisionTrainUpDownBallActivity.class);
		} else if (mTypeList.contains("visionTrain1"))
		{
			NV.o(getActivity(), VisionTrainExericeActivity.class);
		}
	}

	/**
	 * Switches to a bar-style history for the first matching type. Single-value types use
	 * HistoryBarChartActivity, blood pressure and listen use the two-bar activity, and the four
	 * normal/abnormal types use the bubble activity. Most branches then finish the host activity,
	 * so the bar view takes the place of this screen instead of stacking on top of it.
	 */
	private void gotoBarGrapth()
	{
		if (mTypeList.contains("heartRate"))
		{
			HistoryBarChartActivity.openHistoryBarActivity_HeartRate(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("visionValue")) {
			HistoryBarChartActivity.openHistoryBarActivity_VisionValue(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("breathRate")) {
			HistoryBarChartActivity.openHistoryBarActivity_BreathRate(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("lungsBreath")) {
			HistoryBarChartActivity.openHistoryBarActivity_LungsBreath(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("oxygen")) {
			HistoryBarChartActivity.openHistoryBarActivity_Oxygen(getActivity());
		} else if (mTypeList.contains("xinliKangya")) {
			HistoryBarChartActivity.openHistoryBarActivity_XinliKangya(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("stature")) {
			HistoryBarChartActivity.openHistoryBarActivity_Height(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("weight")) {
			HistoryBarChartActivity.openHistoryBarActivity_Weight(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("temperature")) {
			HistoryBarChartActivity.openHistoryBarActivity_Temperature(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("bmi")) {
			HistoryBarChartActivity.openHistoryBarActivity_Bmi(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("bloodPressure")) {
			HistoryTwoBarChartActivity.openHistoryBarActivity_BloodPressure(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("listen")) {
			HistoryTwoBarChartActivity.openHistoryBarActivity_Listen(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("visionSemang")) {
			HistoryBubbleChartActivity.openHistoryBarActivity_VisionSemang(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("visonSeruo")) {
			HistoryBubbleChartActivity.openHistoryBarActivity_VisionSeruo(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("visonColorGame")) {
			HistoryBarChartActivity.openHistoryBarActivity_VisionColorGame(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("xinliYiyu")) {
			HistoryBubbleChartActivity.openHistoryBarActivity_XinliYiyu(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("xinliZibi")) {
			HistoryBubbleChartActivity.openHistoryBarActivity_XinliZibi(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("listen")) {
			HistoryTwoBarChartActivity.openHistoryBarActivity_Listen(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("glucose")) {
			HistoryBarChartActivity.openHistoryBarActivity_Glucose(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("kkk")) {
			HistoryBarChartActivity.openHistoryBarActivity_KKK(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("stepCounterValue")) {
			HistoryBarChartActivity.openHistoryBarActivity_StepCounter(getActivity());
			getActivity().finish();
		}else if (mTypeList.contains("waistCircum")) {
			HistoryBarChartActivity.openHistoryBarActivity_Waist(getActivity());
			getActivity().finish();
		} else if (mTypeList.contains("fatPercent")) {
			HistoryBarChartActivity.openHistoryBarActivity_FatRate(getActivity());
			getActivity().finish();
		} 
		
	}
	
	/**
	 * Builds the intent for the live measurement screen of the first matching type, or returns
	 * null when none exists. emo and kkk both open BodyWaveActivity, with showResult false and a
	 * title that names the type. Both callers skip the launch on null.
	 */
	private Intent getAddMeasureIntent()
	{
		if (mTypeList.contains("heartRate"))
		{
			return NV.buildIntent(getActivity(), HeartRateDirectMeasureActivity.class);
		} else if (mTypeList.contains("visionValue")) {
			return NV.buildIntent(getActivity(), VisionValueActivity.class);
		} else if (mTypeList.contains("breathRate")) {
			return NV.buildIntent(getActivity(), BreathRateDirectMeasureActivity.class);
		} else if (mTypeList.contains("lungsBreath")) {
			return NV.buildIntent(getActivity(), LungsBreathDirectMeasureActivity.class);
		} else if (mTypeList.contains("oxygen")) {
			return NV.buildIntent(getActivity(), OxygenDirectMeasureActivity.class);
		} else if (mTypeList.contains("xinliKangya")) {
			return NV.buildIntent(getActivity(), XinliKangyaDirectMeasureActivity.class);
		} else if (mTypeList.contains("emo")) {
			return NV.buildIntent(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_emo));
		} else if (mTypeList.contains("kkk")) {
			return NV.buildIntent(getActivity(), BodyWaveActivity.class, "showResult", false, "title", getString(R.string.cc_data_xuezhi));
		} else if (mTypeList.contains("bloodPressure")) {
			return NV.buildIntent(getActivity(), BloodPressureDirectMeasureActivity.class);
		} else if (mTypeList.contains("listen")) {
			return NV.buildIntent(getActivity(), ListenDirectMeasureActivity.class);
		} else if (mTypeList.contains("visionSemang")) {
			return NV.buildIntent(getActivity(), VisionSemangActivity.class);
		} else if (mTypeList.contains("visonSeruo")) {
			return NV.buildIntent(getActivity(), VisionSeruoActivity.class);
		} else if (mTypeList.contains("visonColorGame")) {
			return NV.buildIntent(getActivity(), VisionColorGameActivity.class);
		} else if (mTypeList.contains("xinliYiyu")) {
			return NV.buildIntent(getActivity(), XinliYiyuDirectMeasureActivity.class);
		} else if (mTypeList.contains("xinliZibi")) {
			return NV.buildIntent(getActivity(), XinliZibiDirectMeasureActivity.class);
		} else
		{
			return null;
		}
	}
	
	/**
	 * Builds every card for the current mMode into the container. reloadData clears the container
	 * before calling it. Each listed data type gets the same sequence: a header card, a summary, a
	 * themed chart, type-specific axis padding and reference lines, the card is appended, then an
	 * optional list. Exercise cards and the action bar setup follow.
	 */
	private void addCharts()
	{
		// A pixel size read from a dimension resource. It scales the
		// reference lines below.
		int strokeWidth = getActivity().getResources().getDimensionPixelSize(
				R.dimen.bkg_stroke);
		
		// Any exception stops the build and is logged. Cards added before the failure stay on
		// screen, and the action bar setup is skipped.
		try {
			ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
			
			// One start date is shared by the summaries, charts and lists of this build, so all
			// cards cover the same window.
			String beginDate = getBeginDateByMode(mMode);
			
			if (mTypeList.contains("bloodPressure")) {
				// Inflated with no parent, so the card gets layout params only from
				// initHeaderBottom or the container's defaults.
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				// With several types each card shows an icon and a title, and tapping it opens the
				// single-type graph screen. With one type the screen is already single-type, so
				// the header row is hidden.
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.bloodpressure);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_bloodpress));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_BloodPressure(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				// Fills the current, average, max and min fields, or hides the summary when the
				// builder has nothing for this window.
				initHeaderData(lyHeader, "bloodPressure", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				// Sizes, themes and enables touch on the chart before data is attached.
				initChart(chart, true);

				// Blood pressure passes two series labels, high and low, so the builder can
				// produce two lines on one chart.
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "bloodPressure", getResources().getString(R.string.cc_data_bloodpress), 
						getResources().getString(R.string.cc_data_bloodpress_high),
						getResources().getString(R.string.cc_data_bloodpress_low),
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Reference lines at 140 and 90 on the left axis, labeled high and low with the
				// cordon string. Dash and gap lengths are three stroke widths; a 2 px stroke gives
				// 6 px dashes with 6 px gaps.
				LimitLine limitVal = new LimitLine(140, "");
				limitVal.setLineWidth(strokeWidth);
				limitVal.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal.setLabel(
						getResources().getString(R.string.cc_high) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal);
				
				LimitLine limitVal2 = new LimitLine(90, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal2.setLabel(
						getResources().getString(R.string.cc_low) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// Both axes get the same range: the data extremes widened by 5. Readings from 70
				// to 135 give an axis from 65 to 140. Turning off start-at-zero keeps the axis
				// from stretching down to 0.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);

				// The chart goes below the inflated header content. initHeaderBottom sets the
				// spacing before the card enters the container, and the list is added after the
				// card so it sits beneath it.
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "bloodPressure", beginDate);
			}
			
			if (mTypeList.contains("glucose")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.xueyeniand);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_glucose));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Glucose(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "glucose", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				// Glucose has a single series, so the low-series label is empty; the other
				// single-line cards follow the same pattern.
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "glucose", getResources().getString(R.string.cc_data_glucose), 
						getResources().getString(R.string.cc_data_glucose),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Glucose uses a padding of 0.2 instead of 5, which suits its smaller value scale;
				// readings of 5.1 to 6.8 give an axis from 4.9 to 7.0.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "glucose", beginDate);
			}
			
			if (mTypeList.contains("bmi")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.tizhizhshu);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_bmi));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Bmi(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "bmi", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "bmi", getResources().getString(R.string.cc_data_bmi), 
						getResources().getString(R.string.cc_data_bmi),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// BMI reference lines sit at 24 and 18.5, with dash and gap lengths of two stroke
				// widths, shorter than the blood pressure dashes.
				LimitLine limitVal = new LimitLine(24, "");
				limitVal.setLineWidth(strokeWidth);
				limitVal.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal.setLabel(
						getResources().getString(R.string.cc_high) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal);
				
				LimitLine limitVal2 = new LimitLine(18.5f, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal2.setLabel(
						getResources().getString(R.string.cc_low) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// The BMI range is padded by 0.2; values from 21.3 to 23.0 give an axis from 21.1
				// to 23.2.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "bmi", beginDate);
			}
			
			if (mTypeList.contains("temperature")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.tiwen);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_temperature));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Temperature(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "temperature", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "temperature", getResources().getString(R.string.cc_data_temperature), 
						getResources().getString(R.string.cc_data_temperature),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Temperature reference lines sit at 37.2 and 36.3, with high and low labels like
				// the other two-line cards.
				LimitLine limitVal = new LimitLine(37.2f, "");
				limitVal.setLineWidth(strokeWidth);
				limitVal.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal.setLabel(
						getResources().getString(R.string.cc_high) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal);
				
				LimitLine limitVal2 = new LimitLine(36.3f, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal2.setLabel(
						getResources().getString(R.string.cc_low) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// A padding of 0.2 keeps temperature changes visible; 36.5 to 37.0 gives an axis
				// from 36.3 to 37.2.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "temperature", beginDate);
			}
			
			if (mTypeList.contains("heartRate")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.heartrate);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_heartrate));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_HeartRate(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "heartRate", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "heartRate",  getResources().getString(R.string.cc_data_heartrate), 
						getResources().getString(R.string.cc_data_heartrate),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Heart rate reference lines sit at 95 and 55, with dashes of three stroke widths.
				LimitLine limitVal = new LimitLine(95, "");
				limitVal.setLineWidth(strokeWidth);
				limitVal.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal.setLabel(
						getResources().getString(R.string.cc_high) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal);
				
				LimitLine limitVal2 = new LimitLine(55, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal2.setLabel(
						getResources().getString(R.string.cc_low) + "-"
								+ getResources().getString(R.string.cc_cordon));
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// Heart rate uses ±5; readings from 62 to 88 give an axis from 57 to 93.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);

				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "heartRate", beginDate);
			}

			if (mTypeList.contains("visionValue")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.shilizhi);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_vision_value));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_VisionValue(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "visionValue", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "visionValue", getResources().getString(R.string.cc_data_vision_value), 
						getResources().getString(R.string.cc_data_vision_value),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// The vision value lines at 1.5 and 0.8 have no labels, unlike the other two-line
				// cards; only their color is set.
				LimitLine limitVal = new LimitLine(1.5f, "");
				limitVal.setLineWidth(strokeWidth);
				limitVal.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal);
				
				LimitLine limitVal2 = new LimitLine(.8f, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// Vision values use ±0.2 padding, so 0.9 to 1.2 gives an axis from 0.7 to 1.4.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "visionValue", beginDate);
			}
			
			if (mTypeList.contains("visionSemang")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.semang);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_vision_semang));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_VisionSemang(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "visionSemang", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				// The card is built like the numeric cards, but the axis setup is swapped for
				// boolean labels, so no padding or reference lines are set.
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "visionSemang", getResources().getString(R.string.cc_data_vision_semang), 
						getResources().getString(R.string.cc_data_vision_semang),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
				
				// Replaces numeric tick labels with the normal/abnormal strings on both axes.
				initBooleanChartAxis_Data(chart);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "visionSemang", beginDate);
			}
			
			if (mTypeList.contains("visonSeruo")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.seruo);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_vision_seruo));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_VisionSeruo(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				// The record key here is "visonSeruo", spelled as in addEditData, gotoBarGrapth
				// and the title bar checks. Renaming it in one place alone would break the match
				// with stored rows.
				initHeaderData(lyHeader, "visonSeruo", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "visonSeruo", getResources().getString(R.string.cc_data_vision_seruo), 
						getResources().getString(R.string.cc_data_vision_seruo),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
				initBooleanChartAxis_Data(chart);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "visonSeruo", beginDate);
			}
			
			// The color game card reuses the vision value icon and, like the other result types,
			// uses boolean axis labels.
			if (mTypeList.contains("visonColorGame")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.shilizhi);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_measure_vision_tab_5));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_ColorGame(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "visonColorGame", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "visonColorGame", getResources().getString(R.string.cc_measure_vision_tab_5), 
						getResources().getString(R.string.cc_measure_vision_tab_5),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
				initBooleanChartAxis_Data(chart);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "visonColorGame", beginDate);
			}
			
			if (mTypeList.contains("listen")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.hearing);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_listen));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Listen(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "listen", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				// The listen card passes low and high as its two series labels, so the builder can
				// draw a low and a high line.
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "listen", getResources().getString(R.string.cc_data_listen), 
						getResources().getString(R.string.cc_low),
						getResources().getString(R.string.cc_high),
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Listen values are padded by 100 on both axes; 250 to 8000 gives an axis from 150
				// to 8100.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 100);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 100);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 100);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 100);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "listen", beginDate);
			}
			
			if (mTypeList.contains("breathRate")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.fvc);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_breathrate));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_BreathRate(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "breathRate", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "breathRate", getResources().getString(R.string.cc_data_breathrate), 
						getResources().getString(R.string.cc_data_breathrate),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Breath rate uses ±5 padding and no reference lines.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "breathRate", beginDate);
			}
			
			if (mTypeList.contains("lungsBreath")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.feihuoliang);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_lungsbreath));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_LungsBreath(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "lungsBreath", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "lungsBreath", getResources().getString(R.string.cc_data_lungsbreath), 
						getResources().getString(R.string.cc_data_lungsbreath),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Lung values use the wider padding of 100; readings of 2800 to 3400 give an axis
				// from 2700 to 3500.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 100);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 100);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 100);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 100);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "lungsBreath", beginDate);
			}
			
			if (mTypeList.contains("oxygen")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.oxygen);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_oxygen));
					
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Oxygen(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "oxygen", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "oxygen", getResources().getString(R.string.cc_data_oxygen), 
						getResources().getString(R.string.cc_data_oxygen),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Oxygen has a single unlabeled reference line at 90.
				LimitLine limitVal2 = new LimitLine(90, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 3,
						strokeWidth * 3, 0);
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				// Oxygen uses ±5; readings from 94 to 98 give an axis from 89 to 103, which keeps
				// the line at 90 inside the range.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "oxygen", beginDate);
			}
			
			if (mTypeList.contains("xinliKangya")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.psychology);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_xinli_kangya));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_XinliKangya(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "xinliKangya", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "xinliKangya", getResources().getString(R.string.cc_data_xinli_kangya), 
						getResources().getString(R.string.cc_data_xinli_kangya),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// xinliKangya scores get ±5 padding and no reference lines.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "xinliKangya", beginDate);
			}
			
			if (mTypeList.contains("xinliYiyu")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.yiyuzheng);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_xinli_yiyu));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Xinliyiyu(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "xinliYiyu", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				// xinliYiyu and xinliZibi are the dialog-entered normal/abnormal types, so their
				// charts use the boolean axis labels.
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "xinliYiyu", getResources().getString(R.string.cc_data_xinli_yiyu), 
						getResources().getString(R.string.cc_data_xinli_yiyu),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
				initBooleanChartAxis_Data(chart);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "xinliYiyu", beginDate);
			}
			
			if (mTypeList.contains("xinliZibi")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.zibizheng);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_xinli_zibi));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Xinlizibi(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "xinliZibi", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "xinliZibi", getResources().getString(R.string.cc_data_xinli_zibi), 
						getResources().getString(R.string.cc_data_xinli_zibi),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
				initBooleanChartAxis_Data(chart);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "xinliZibi", beginDate);
			}
			
			if (mTypeList.contains("stature")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.icon_stature);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_height));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Height(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "stature", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "stature", getResources().getString(R.string.cc_data_height), 
						getResources().getString(R.string.cc_data_height),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Stature, weight, waist and fat percent all use ±5 padding and no reference
				// lines.
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "stature", beginDate);
			}
			
			if (mTypeList.contains("weight")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.icon_weight);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_weight));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Weight(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "weight", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "weight", getResources().getString(R.string.cc_data_weight), 
						getResources().getString(R.string.cc_data_weight),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "weight", beginDate);
			}
			
			if (mTypeList.contains("waistCircum")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					// The waist card reuses the weight icon.
					icon.setImageResource(R.drawable.icon_weight);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_girth));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_Waist(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "waistCircum", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "waistCircum", getResources().getString(R.string.cc_data_girth), 
						getResources().getString(R.string.cc_data_girth),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "waistCircum", beginDate);
			}

			if (mTypeList.contains("fatPercent")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					// The fat percent card reuses the BMI icon.
					icon.setImageResource(R.drawable.tizhizhshu);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_fatrate));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_FatRate(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "fatPercent", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "fatPercent", getResources().getString(R.string.cc_data_fatrate), 
						getResources().getString(R.string.cc_data_fatrate),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 5);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 5);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "fatPercent", beginDate);
			}
			
			if (mTypeList.contains("kkk")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.xueyeniand);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_xuezhi));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_KKK(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "kkk", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "kkk", getResources().getString(R.string.cc_data_xuezhi), 
						getResources().getString(R.string.cc_data_xuezhi),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// kkk has a single unlabeled reference line at 0.47 and ±0.2 padding, with dashes
				// of two stroke widths.
				LimitLine limitVal2 = new LimitLine(0.47f, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "kkk", beginDate);
			}
			
			if (mTypeList.contains("stepCounterValue")) {
				LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
				if (mTypeList.size() > 1)
				{
					ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
					icon.setImageResource(R.drawable.yundongbushu);
					TextView title = (TextView) lyHeader.findViewById(R.id.header_title);
					title.setText(getResources().getString(R.string.cc_data_stepcounter));
					lyHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HistoryGrapActivity.openHistoryGrapActivity_StepNumer(getActivity());
						}
					});
				} else {
					lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
				}
				
				initHeaderData(lyHeader, "stepCounterValue", beginDate);
				
				LineChart chart = new LineChart(getActivity());
				
				initChart(chart, true);
				
				LineData dataLine = HealthChartDataBuilder.getInstance(getActivity()).generateDataLine(getActivity(), "stepCounterValue", getResources().getString(R.string.cc_data_stepcounter), 
						getResources().getString(R.string.cc_data_stepcounter),
						"",
						beginDate, mChartTextColor);
				chart.setData(dataLine);
						
				YAxis yAxisLeft = chart.getAxisLeft();
				
				// Steps have an unlabeled reference line at 5000. The padding stays at 0.2, so
				// 3000 to 8000 steps give an axis from 2999.8 to 8000.2, which is close to the
				// data edges.
				LimitLine limitVal2 = new LimitLine(5000, "");
				limitVal2.setLineWidth(strokeWidth);
				limitVal2.enableDashedLine(strokeWidth * 2,
						strokeWidth * 2, 0);
				limitVal2.setTextColor(mChartTextColor);
				yAxisLeft.addLimitLine(limitVal2);
				
				yAxisLeft.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisLeft.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisLeft.setStartAtZero(false);
				yAxisLeft.setTextColor(mChartTextColor);
				yAxisLeft.setGridColor(mChartTextColor);
				
				YAxis yAxisRight = chart.getAxisRight();
				yAxisRight.setAxisMinValue(dataLine.getYMin() - 0.2f);
				yAxisRight.setAxisMaxValue(dataLine.getYMax() + 0.2f);
				yAxisRight.setStartAtZero(false);
				yAxisRight.setTextColor(mChartTextColor);
				yAxisRight.setGridColor(mChartTextColor);
				
				lyHeader.addView(chart);
				initHeaderBottom(lyHeader);
				layoutContainer.addView(lyHeader);
				initDataList(layoutContainer, "stepCounterValue", beginDate);
			}
			
			// Exercise cards are appended after the data cards in this fixed order.
			// createExeListItem returns null for keys not in mTypeList, and each null is skipped.
			// The same variable is reused for every card; it holds no state between them.
			LinearLayout lyHeader = null;
			lyHeader = createExeListItem("bloodPressTrain1", beginDate, R.drawable.bloodpressure, getString(R.string.cc_train_bloodpress_jiangyacao));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("listenTrain1", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_1));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("listenTrain2", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_2));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("listenTrain3", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_3));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("listenTrain4", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_4));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("listenTrain5", beginDate, R.drawable.hearing, getString(R.string.cc_train_listen_5));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("sevenMinitesTrain", beginDate, R.drawable.icon_weight, getString(R.string.hiit_workout));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("workoutABSTrain", beginDate, R.drawable.icon_weight, getString(R.string.abs_workout));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("workoutASSTrain", beginDate, R.drawable.icon_weight, getString(R.string.ass_workout) );
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("workoutLegTrain", beginDate, R.drawable.icon_weight, getString(R.string.leg_workout));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("fastTrain", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_workout_quick));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("sixPackTrain", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_workout_sixpack));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("weightTrain1", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_weight_kuaisujianfei));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("weightTrain2", beginDate, R.drawable.icon_weight, getString(R.string.cc_train_weight_shuiqianjianfei));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("workoutNeckTrain", beginDate, R.drawable.icon_weight, getString(R.string.neck_workout));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain1", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_yanbaojiancao));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain2", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_close_two_eye));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain3", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_blind_move) );
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain4", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_random_move) );
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain5", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_left_right));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain6", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_up_down) );
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain7", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_circle_focus));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain8", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_zayan));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			lyHeader = createExeListItem("visionTrain9", beginDate, R.drawable.shilizhi, getString(R.string.cc_train_vision_two_object));
			if (lyHeader != null)
			{
				layoutContainer.addView(lyHeader);
			}
			
			// The action bar is configured only when the host provides the supporting action bar,
			// the list holds exactly one type and the title bar is enabled. Otherwise mMeasure,
			// mInput and mWorkout keep the visibility set in the layout.
			if (getActivity() instanceof CCSupportNetworkActivity)
			{
				CCSupportNetworkActivity activity = (CCSupportNetworkActivity) getActivity();
				
				if (mTypeList.size() == 1 && mShowTitlebar)
				{
					// Each key in this condition has a branch in getAddMeasureIntent, so the
					// intent is never null here. The null checks below only matter if the two
					// lists stop matching.
					if (mTypeList.contains("bloodPressure") || mTypeList.contains("visionValue") || mTypeList.contains("visionSemang") || mTypeList.contains("visonSeruo") || 
							mTypeList.contains("visonColorGame") || mTypeList.contains("listen") || mTypeList.contains("heartRate") || mTypeList.contains("breathRate") ||
							mTypeList.contains("lungsBreath") || mTypeList.contains("oxygen")  || 
							mTypeList.contains("xinliKangya") ||
							mTypeList.contains("xinliYiyu") ||
							mTypeList.contains("xinliZibi") ||
							mTypeList.contains("kkk") || mTypeList.contains("emo"))
					{
						// The action bar button and mMeasure run the same handler, so both always
						// open the same screen.
						activity.getCCSupportActionBar().setNaviImgBtn(R.drawable.titlebar_add_check, new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = getAddMeasureIntent();
								if (intent != null)
								{
									startActivity(intent);
								}
							}
						});
						
						mMeasure.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = getAddMeasureIntent();
								if (intent != null)
								{
									startActivity(intent);
								}
							}
						});
						
						activity.getCCSupportActionBar().setNaviImgBtnEnable(true);
						activity.getCCSupportActionBar().showNaviImgBtn(true);
						
						mMeasure.setVisibility(View.VISIBLE);
					} else {
						// Types without a measurement screen hide the first action bar button and
						// mMeasure.
						activity.getCCSupportActionBar().setNaviImgBtnEnable(false);
						activity.getCCSupportActionBar().showNaviImgBtn(false);
						
						mMeasure.setVisibility(View.GONE);
					}
					
					// Each key here has a branch in addEditData, so the entry buttons always lead
					// somewhere. The repeated heartRate and breathRate tests have no further
					// effect.
					if (mTypeList.contains("heartRate") || mTypeList.contains("bloodPressure")  || mTypeList.contains("visionValue") ||
							mTypeList.contains("visionSemang") || mTypeList.contains("visonSeruo")  || mTypeList.contains("breathRate") ||
							mTypeList.contains("listen") || mTypeList.contains("heartRate") || mTypeList.contains("breathRate") || mTypeList.contains("lungsBreath") || mTypeList.contains("oxygen") || 
							mTypeList.contains("xinliKangya") || mTypeList.contains("xinliYiyu") || mTypeList.contains("xinliZibi")
							 || mTypeList.contains("bmi") || mTypeList.contains("fatPercent") || mTypeList.contains("stature") || mTypeList.contains("weight")
							 || mTypeList.contains("temperature") || mTypeList.contains("glucose")|| mTypeList.contains("waistCircum") )
					{
						// The second action bar button and mInput both call addEditData; any saved
						// entry ends in reloadData through the dialog callbacks.
						activity.getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add_data, new OnClickListener() {
							@Override
							public void onClick(View v) {
								addEditData();
							}
						});
						
						mInput.setVisibility(View.VISIBLE);
						
						mInput.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								addEditData();
							}
						});
						
						activity.getCCSupportActionBar().setNaviImgBtn2Enable(true);
						activity.getCCSupportActionBar().showNaviImgBtn2(true);
					} else {
						activity.getCCSupportActionBar().setNaviImgBtn2Enable(false);
						activity.getCCSupportActionBar().showNaviImgBtn2(false);
						
						mInput.setVisibility(View.GONE);
					}
					
					// The history button opens the bar chart view by default. For training types
					// the block below replaces it, so those screens show the workout shortcut
					// instead.
					activity.getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_bar);
					activity.getCCSupportActionBar().setHistoryBtnClicker(new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoBarGrapth();
						} 
					});
					activity.getCCSupportActionBar().showHistoryBtn(true);
						
					// These keys match the branches of gotoWorkout one for one, so the workout
					// button never appears without a target.
					if (mTypeList.contains("sevenMinitesTrain") || mTypeList.contains("workoutABSTrain") || mTypeList.contains("workoutASSTrain") || 
							mTypeList.contains("workoutLegTrain") || mTypeList.contains("workoutNeckTrain") || mTypeList.contains("fastTrain") ||
							mTypeList.contains("weightTrain1") || mTypeList.contains("visionTrain3") || mTypeList.contains("visionTrain7") || 
							mTypeList.contains("visionTrain9") || mTypeList.contains("visionTrain2") || mTypeList.contains("visionTrain4") || 
							mTypeList.contains("visionTrain8") || mTypeList.contains("visionTrain5") || mTypeList.contains("visionTrain6") ||
							mTypeList.contains("visionTrain1") )
					{
						activity.getCCSupportActionBar().setHistoryBtnRes(R.drawable.titlebar_workout);
						activity.getCCSupportActionBar().setHistoryBtnClicker(new OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoWorkout();
							}
						});
						activity.getCCSupportActionBar().showHistoryBtn(true);
						
						mWorkout.setVisibility(View.VISIBLE);
						mWorkout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								gotoWorkout();
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Build failures are logged with a fixed tag and the stack trace; they are not shown
			// to the user.
			Log.e("HistoryGrapFragment", "Failed to build chart cards", e);
		}
	}
	
	/**
	 * Builds a done/not-done card for one training key, or returns null when the key is not
	 * listed. Unlike the data cards it hides the summary area and gets no record list, and the
	 * caller adds it to the container.
	 */
	private LinearLayout createExeListItem(String typeName, String beginDate, int iconRes, String title)
	{
		if (mTypeList.contains(typeName))
		{
			// The header uses the same layout and the same single-type versus multi-type rule as
			// the data cards.
			LinearLayout lyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(mHeaderBarResID, null);
			if (mTypeList.size() > 1)
			{
				ImageView icon = (ImageView) lyHeader.findViewById(R.id.header_icon);
				icon.setImageResource(iconRes);
				TextView textTitle = (TextView) lyHeader.findViewById(R.id.header_title);
				textTitle.setText(title);
				// The tap handler opens the history graph for the tapped training type. Keys with
				// no branch, such as listenTrain1 to listenTrain5, bloodPressTrain1, sixPackTrain
				// and weightTrain2, produce a header that does nothing when tapped.
				lyHeader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (typeName.equals("sevenMinitesTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutHiit(getActivity());
						} else if (typeName.equals("workoutABSTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutABS(getActivity());
						} else if (typeName.equals("workoutASSTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutASS(getActivity());
						} else if (typeName.equals("workoutLegTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutLeg(getActivity());
						} else if (typeName.equals("workoutNeckTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutNeck(getActivity());
						} else if (typeName.equals("fastTrain"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_WorkoutFast(getActivity());
						} else if (typeName.equals("weightTrain1"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_FastLoseWeight(getActivity());
						} else if (typeName.equals("visionTrain3"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_blind_move(getActivity());
						} else if (typeName.equals("visionTrain7"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_eye_circle(getActivity());
						} else if (typeName.equals("visionTrain9"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_two_object(getActivity());
						} else if (typeName.equals("visionTrain2"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_close_two_eye(getActivity());
						} else if (typeName.equals("visionTrain4"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_random_move(getActivity());
						} else if (typeName.equals("visionTrain8"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_eye_zayan(getActivity());
						} else if (typeName.equals("visionTrain5"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_eye_left_right(getActivity());
						} else if (typeName.equals("visionTrain6"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_eye_up_down(getActivity());
						} else if (typeName.equals("visionTrain1"))
						{
							HistoryGrapActivity.openHistoryGrapActivity_eye_yanbaojiancao(getActivity());
						}
					}
				});
			} else {
				lyHeader.findViewById(R.id.header_header).setVisibility(View.GONE);
			}
			// Exercise records have no current, average, max or min values, so the summary block
			// is always hidden.
			lyHeader.findViewById(R.id.data_result).setVisibility(View.GONE);
			
			LineChart chart = new LineChart(getActivity());
			
			initChart(chart, true);
			
			// generateExeLine takes the key, the window start and the text color, but no series
			// labels.
			LineData dataEXE = HealthChartDataBuilder.getInstance(getActivity()).generateExeLine(getActivity(), typeName, beginDate, mChartTextColor);
			
			chart.setData(dataEXE);
			// Labels the axis values as done and none instead of numbers.
			initBooleanChartAxis_EXE(chart);
			
			lyHeader.addView(chart);
			initHeaderBottom(lyHeader);
			
			return lyHeader;
		}
		
		return null;
	}
	
	/**
	 * Sets the normal and abnormal labels on both axes for result-type cards. Text is fixed to
	 * text_white in both themes, unlike the numeric cards, which use mChartTextColor.
	 */
	private void initBooleanChartAxis_Data(LineChart chart)
	{
		YAxis yAxisLeft = chart.getAxisLeft();
		yAxisLeft.setBooleanLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		yAxisLeft.setTextColor(getResources().getColor(R.color.text_white));
		
		YAxis yAxisRight = chart.getAxisRight();
		yAxisRight.setBooleanLabels(getString(R.string.cc_data_normal), getString(R.string.cc_data_disnormal));
		yAxisRight.setTextColor(getResources().getColor(R.color.text_white));
	}

	/**
	 * Same as the result-type axis setup, but with the done and none labels used for exercise
	 * cards; text is again text_white in both themes.
	 */
	private void initBooleanChartAxis_EXE(LineChart chart)
	{
		YAxis yAxisLeft = chart.getAxisLeft();
		yAxisLeft.setBooleanLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		yAxisLeft.setTextColor(getResources().getColor(R.color.text_white));
		
		YAxis yAxisRight = chart.getAxisRight();
		yAxisRight.setBooleanLabels(getString(R.string.cc_data_done), getString(R.string.cc_data_none));
		yAxisRight.setTextColor(getResources().getColor(R.color.text_white));
	}	
	
	/**
	 * Gives a chart its size, background and interaction settings; every card calls it before
	 * setting data. Height is one third of the screen height. Red mode makes the chart three
	 * margin3 units narrower than the screen; on a 1080×1920 display with margin3 of 16 px that is
	 * 1032×640, against 1080×640 in the gray theme.
	 */
	private void initChart(LineChart chart, boolean immediate_refresh)
	{
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layParams.gravity = Gravity.CENTER_HORIZONTAL;
		layParams.height = screenHeight / 3;
		
		int margin3 = getActivity().getResources().getDimensionPixelSize(R.dimen.margin3);
		if (mbRedMode)
		{
			layParams.width = screenWidth - margin3 * 3;
		} else {
			layParams.width = screenWidth;
		}
		
		chart.setLayoutParams(layParams);
		if (mbRedMode)
		{
			// View.setBackground exists only from API 16 (Jelly Bean), so older devices get a
			// solid red instead of the rounded gradient.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				chart.setBackground(getResources().getDrawable(R.drawable.rect_red_gradient_corner));
			} else {
				chart.setBackgroundColor(getResources().getColor(R.color.text_red_2));
			}
		} else {
			chart.setBackgroundColor(getResources().getColor(R.color.button_bkg_silver_solid_normal));
		}
		
		chart.setDrawGridBackground(false);

		// no description text
		chart.setDescription("");
		// Highlighting, dragging, scaling and pinch zoom are enabled together, so a tap highlights
		// a value and two fingers zoom both directions at once.
		chart.setHighlightEnabled(true);

		// enable touch gestures
		chart.setTouchEnabled(true);

		// enable scaling and dragging
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);

		chart.setPinchZoom(true);
		
		chart.setLayoutParams(layParams);
		
		// The border and description use the theme text color; the description text itself is
		// empty.
		chart.setBorderColor(mChartTextColor);
				
		chart.setDescriptionColor(mChartTextColor);
		chart.setDescriptionTextSize(getResources().getDimension(R.dimen.text_large));
		
		// Each rebuild replays a 1.5 second animation along the X axis, because every reloadData
		// creates new charts.
		chart.animateX(1500);
	}
	
	/**
	 * Adds a swipeable list of the records for one type in the current window under its card. It
	 * does nothing when mShowList is false.
	 */
	private void initDataList(ViewGroup container, String dataType, String beginDate)
	{
		if (mShowList)
		{
			// Edits made through the list call back into reloadData, so every card is rebuilt, not
			// only this list.
			SyncListener syn = new SyncListener() {
				
				@Override
				public void syncData() {
					reloadData();
				}
			};
			
			SwipeListView listData = (SwipeListView) LayoutInflater.from(getActivity()).inflate(R.layout.view_data_curve_list, null);
			DataRecordAdapter adapter = new DataRecordAdapter(getActivity(), dataType, beginDate, syn);
			listData.setAdapter(adapter);
			listData.setDivider(null);
			
			LinearLayout.LayoutParams lnParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The list gets an explicit height from the adapter instead of sizing itself inside
			// the card container.
			lnParams.height = adapter.getListHeightHint();
			
			listData.setLayoutParams(lnParams);
			// The swipe offset is set from the adapter's button width.
			listData.setOffsetLeft(adapter.getListButtonWidth());
			
			container.addView(listData);
		}
	}
	
	/**
	 * With several cards, each card gets a bottom margin of three margin3 units; 16 px gives 48
	 * px. A single card keeps its default params. This must run before the card is added to the
	 * container so that addView picks up these params.
	 */
	private void initHeaderBottom(View header)
	{
		if (mTypeList.size() > 1) {
			LinearLayout.LayoutParams boxLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int btm = getActivity().getResources().getDimensionPixelSize(R.dimen.margin3);
			boxLayParams.bottomMargin = btm * 3;
			header.setLayoutParams(boxLayParams);
		}
	}
	
	/**
	 * Looks up the summary for one type and window. A null result hides the whole data_result
	 * block; otherwise the four text fields show the builder's strings as given, with no
	 * formatting here.
	 */
	private void initHeaderData(View contentBox, String type, String beginDate)
	{
		HealthChartDataBuilder.DataResult dataRst = HealthChartDataBuilder.getInstance(getActivity()).getDataRst(getActivity(), type, beginDate);
		if (dataRst == null)
		{
			contentBox.findViewById(R.id.data_result).setVisibility(View.GONE);
		} else {
			TextView textCurrent = (TextView) contentBox.findViewById(R.id.data_current);
			textCurrent.setText(dataRst.mCurrent);
			
			TextView textAverage = (TextView) contentBox.findViewById(R.id.data_average);
			textAverage.setText(dataRst.mAverage);
			
			TextView textMax = (TextView) contentBox.findViewById(R.id.data_max);
			textMax.setText(dataRst.mMax);
			
			TextView textMin = (TextView) contentBox.findViewById(R.id.data_min);
			textMin.setText(dataRst.mMin);
		}
	}
	
	/**
	 * Full rebuild: drop all cards, show the loading view, lock the range buttons, then build on a
	 * later loop turn so the loading view can be drawn first. The Handler is bound to the calling
	 * thread's looper, so this must be called on the main thread that owns the views.
	 */
	private void reloadData()
	{
		ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.fragment_ehr_datacards_container);
		// Every card, chart and list is recreated from the store; no view is reused between
		// builds.
		layoutContainer.removeAllViews();
		mLoading.setVisibility(View.VISIBLE);
		// Locking the range buttons stops a tap from starting another build while this one is
		// pending.
		disableBtns();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// addCharts catches its own exceptions, so the loading view is hidden and the
				// buttons come back even when a card fails.
				addCharts();
				mLoading.setVisibility(View.GONE);
				
				restoreBtns();
			};
		}, 10);
	}

	/**
	 * Disables all four range buttons and gives them the idle look, white background with theme
	 * text, so none appears selected during the rebuild.
	 */
	private void disableBtns()
	{
		mBtnDay.setEnabled(false);
		mBtnWeek.setEnabled(false);
		mBtnMonth.setEnabled(false);
		mBtnYear.setEnabled(false);
		
		mBtnDay.setBackgroundColor(Color.WHITE);
		mBtnWeek.setBackgroundColor(Color.WHITE);
		mBtnMonth.setBackgroundColor(Color.WHITE);
		mBtnYear.setBackgroundColor(Color.WHITE);
		
		mBtnDay.setTextColor(mTitleSelColor);
		mBtnWeek.setTextColor(mTitleSelColor);
		mBtnMonth.setTextColor(mTitleSelColor);
		mBtnYear.setTextColor(mTitleSelColor);
	}
	
	/**
	 * Re-enables every range button, then marks the one that matches mMode. With mMode at
	 * MONTH_MODE, the month button is filled with mTitleSelColor, gets white text and stays
	 * disabled, so tapping the current range again does not rebuild.
	 */
	private void restoreBtns()
	{
		mBtnDay.setEnabled(true);
		mBtnWeek.setEnabled(true);
		mBtnMonth.setEnabled(true);
		mBtnYear.setEnabled(true);
		
		mBtnDay.setBackgroundColor(Color.WHITE);
		mBtnWeek.setBackgroundColor(Color.WHITE);
		mBtnMonth.setBackgroundColor(Color.WHITE);
		mBtnYear.setBackgroundColor(Color.WHITE);
		
		mBtnDay.setTextColor(mTitleSelColor);
		mBtnWeek.setTextColor(mTitleSelColor);
		mBtnMonth.setTextColor(mTitleSelColor);
		mBtnYear.setTextColor(mTitleSelColor);
		
		if (mMode == DAY_MODE)
		{
			mBtnDay.setEnabled(false);
			mBtnDay.setBackgroundColor(mTitleSelColor);
			mBtnDay.setTextColor(Color.WHITE);
		} else if (mMode == WEEK_MODE)
		{
			mBtnWeek.setEnabled(false);
			mBtnWeek.setBackgroundColor(mTitleSelColor);
			mBtnWeek.setTextColor(Color.WHITE);
		} else if (mMode == MONTH_MODE)
		{
			mBtnMonth.setEnabled(false);
			mBtnMonth.setBackgroundColor(mTitleSelColor);
			mBtnMonth.setTextColor(Color.WHITE);
		} else if (mMode == YEAR_MODE) {
			mBtnYear.setEnabled(false);
			mBtnYear.setBackgroundColor(mTitleSelColor);
			mBtnYear.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Every resume rebuilds all cards, so records added on measurement or entry screens appear
	 * after returning here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		reloadData();
	}
}
