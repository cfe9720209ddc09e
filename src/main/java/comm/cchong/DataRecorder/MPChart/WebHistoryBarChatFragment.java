/*
 * Shows one user's recorded measurements of one type as a paged list with a chart above it.
 * initData sets the type and user, then the delayed first load in initView sends a DataListRequest
 * through the scheduler. Its callback passes each page to refreshListView, which adds the rows,
 * builds the header once and redraws it from every row loaded so far. The type string picks the
 * chart: single bars, paired bars split from values such as "120/80", or bubbles that mark normal
 * versus other readings. mType is shared by the request, the chart choice, the limit lines and the
 * row view holder.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.Entry;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.ListStatus;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.request.DataListRequest;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the ContentView annotation, and the list view, mAdapter, mDataArray and
 * status handling come from RemoteDataList2Fragment.
 */
@ContentView(id = R.layout.fragment_net_circle)
public class WebHistoryBarChatFragment extends RemoteDataList2Fragment {

	/**
	 * Type key sent with every request and matched against fixed strings by isBar, isTwoBar and
	 * isBubble. The empty default matches none of them.
	 */
	private String mType = "";
	private String mTypeName = "";
	private String mUsername = "";
	private boolean noHeader = true;
	/**
	 * Guards the no-more footer so it is added at most once; nothing in this class resets it,
	 * including a refresh.
	 */
	private boolean mHasFooter = false;
	private int mStartNum = 0;

	/**
	 * Font loaded in initView and applied to the axis, legend and value text of the header charts.
	 * Headers are only built after a response, which comes after initView has set this.
	 */
	private Typeface mTf;

	@Override
	protected BaseHttpRequest getLoadDataWebOperation(int start, int batch_size) {
		// The callback is made for the same start, so the response can tell a first page from a
		// later one.
		mStartNum = start;
		return new DataListRequest(mType, mUsername, start, batch_size,
				getWebOperationCallback(start));
	}

	@Override
	protected BaseHttpRequest.Callback getWebOperationCallback(
			final int start) {
		// The parent's callback is kept only for failures; successes skip it and go straight to
		// refreshListView.
		final BaseHttpRequest.Callback preListener = super
				.getWebOperationCallback(start);
		return new ToastErrorListener(getActivity()) {

			@Override
			public void operationExecutedSuccess(BaseHttpRequest request,
					BaseHttpRequest.Result result) {
				// A start of 0 is a fresh or refreshed first page, so the list is replaced. Any
				// larger start, such as 20 after one full page, appends.
				if (start <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest request, Exception ex) {
				preListener.operationExecutedFailed(request, ex);
			}
		};
	}

	@Override
	protected G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		adapter.setHolderForObject(DataItem.class,
				RecordItemViewHolder.class);
		return adapter;
	}

	@Override
	protected void loadDataList(boolean loadMore, boolean callFromUser) {
		int start = 0;

		if (loadMore) {
			// Paging continues from the number of rows already held, so after two full pages of 20
			// the next request starts at 40.
			start = mDataArray.size();
		} else {
			// Only first-page loads change the status: a load started by code shows the loading
			// state, a user's pull shows the refreshing label.
			if (!callFromUser) {
				setListStatus(ListStatus.STATE_LOADING);
			} else {
				setListStatus(ListStatus.STATE_REFRESH,
						R.string.pull_to_refresh_refreshing_label);
			}
		}
		getScheduler().sendOperation(
				getLoadDataWebOperation(start, getBatchSize()));
	}

	/**
	 * The bubble header draws its data set in the first of these colours.
	 */
	public static final int[] COLORFUL_COLORS = { Color.rgb(193, 37, 82),
			Color.rgb(255, 102, 0), Color.rgb(245, 199, 0),
			Color.rgb(106, 150, 31), Color.rgb(179, 100, 53) };

	/**
	 * Must run before the first load, which initView posts 100 ms later. Otherwise the request
	 * carries empty strings and no chart kind matches, so the header is never added.
	 */
	public void initData(final String type, final String typeName,
			final String username) {
		mUsername = username;
		mTypeName = typeName;
		mType = type;
	}

	@Override
	protected void initView(View root) {
		super.initView(root);
		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		enablePullRefresh(true);

		// Loaded here, before any response can arrive, because both chart builders apply it.
		mTf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/digital.ttf");

		// The first load is posted 100 ms later on the main looper instead of running inside
		// initView. Any exception it throws is discarded.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception ex) {
				}
			}
		}, 100);

	}

	/**
	 * Builds the header for both single and paired bar types. It sets a bottom x axis, up to 8
	 * labels on each y axis formatted by DecimalValueFormatter, 15% space above the top value and
	 * a legend below left. Values appear above bars while no more than 60 are visible. The
	 * selection listener does nothing. setLimiteLine then adds the type's reference lines and sets
	 * the minimum height.
	 */
	private BarChart createHeaderBar() {
		BarChart chart = new BarChart(getActivity());

		chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry entry, int dataSetIndex,
					com.github.mikephil.charting.highlight.Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);

		chart.setDescription("");

		chart.setMaxVisibleValueCount(60);
		chart.setPinchZoom(false);

		chart.setDrawGridBackground(false);

		com.github.mikephil.charting.components.XAxis xAxis = chart
				.getXAxis();
		xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(2);

		DecimalValueFormatter custom = new DecimalValueFormatter();

		com.github.mikephil.charting.components.YAxis leftAxis = chart
				.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(custom);
		leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);

		com.github.mikephil.charting.components.YAxis rightAxis = chart
				.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setTypeface(mTf);
		rightAxis.setLabelCount(8, false);
		rightAxis.setValueFormatter(custom);
		rightAxis.setSpaceTop(15f);

		com.github.mikephil.charting.components.Legend l = chart.getLegend();
		l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		l.setTextSize(11f);
		l.setXEntrySpace(4f);

		setLimiteLine(chart, mType);
		return chart;
	}

	/**
	 * Builds the header for yes/no types. Touch, drag, scale and pinch zoom are on. The left axis
	 * does not start at zero and has 30% padding above and below, so the 0 and 1 rows stay clear
	 * of the edges. The right axis is hidden.
	 */
	private BubbleChart createHeaderBubble() {
		BubbleChart chart = new BubbleChart(getActivity());

		chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {

			@Override
			public void onValueSelected(Entry entry, int dataSetIndex,
					com.github.mikephil.charting.highlight.Highlight h) {

			}

			@Override
			public void onNothingSelected() {

			}
		});

		chart.setDescription("");

		chart.setDrawGridBackground(false);

		// enable touch gestures
		chart.setTouchEnabled(true);

		chart.setHighlightEnabled(true);

		// enable dragging (moving the chart if fully zoomed in)
		chart.setDragEnabled(true);

		// enable scaling
		chart.setScaleEnabled(true);

		chart.setMaxVisibleValueCount(200);
		chart.setPinchZoom(true);

		com.github.mikephil.charting.components.YAxis left_axis = chart.getAxisLeft();
		left_axis.setStartAtZero(false);
		com.github.mikephil.charting.components.YAxis right_axis = chart.getAxisRight();
		right_axis.setStartAtZero(false);

		com.github.mikephil.charting.components.Legend l = chart.getLegend();
		l.setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.RIGHT_OF_CHART);
		l.setTypeface(mTf);

		com.github.mikephil.charting.components.YAxis yl = chart.getAxisLeft();
		yl.setTypeface(mTf);
		yl.setSpaceTop(30f);
		yl.setStartAtZero(false);
		yl.setSpaceBottom(30f);

		com.github.mikephil.charting.components.YAxis yr = chart.getAxisRight();
		yr.setEnabled(false);

		com.github.mikephil.charting.components.XAxis xl = chart.getXAxis();
		xl.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
		xl.setTypeface(mTf);

		// set custom label text
		chart.getAxisLeft().setBooleanLabels(getString(R.string.cc_data_normal),
				getString(R.string.cc_data_disnormal));
		chart.getAxisRight().setBooleanLabels(getString(R.string.cc_data_normal),
				getString(R.string.cc_data_disnormal));

		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();

		// A third of the display height, for example 640 px on a 1920 px screen.
		chart.setMinimumHeight(height / 3);

		return chart;
	}

	/**
	 * A type in none of the three groups, or an exception while building, gives null.
	 * refreshListView then adds no header and does not try again.
	 */
	private View getHeaderView(ArrayList<?> mDataArray2) {
		try {
			if (isBar() || isTwoBar()) {
				return createHeaderBar();
			} else if (isBubble()) {
				return createHeaderBubble();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPullRefreshEnabled() {
		return true;
	}

	/**
	 * Types whose values hold two numbers, split by refreshListView's header update into paired
	 * bars. The three type groups share no key, so at most one matches.
	 */
	private boolean isTwoBar() {
		if (mType.equals("bloodPressure") || mType.equals("listen")) {
			return true;
		}
		return false;
	}

	/**
	 * Types whose values are compared with the normal string and drawn as bubbles.
	 */
	private boolean isBubble() {
		if (mType.equals("visionSemang") || mType.equals("visonSeruo")
				|| mType.equals("xinliYiyu") || mType.equals("xinliZibi")) {
			return true;
		}
		return false;
	}

	/**
	 * Types whose values are each parsed as one float.
	 */
	private boolean isBar() {
		if (mType.equals("bmi") || mType.equals("temperature")
				|| mType.equals("heartRate") || mType.equals("visionValue")
				|| mType.equals("breathRate") || mType.equals("lungsBreath")
				|| mType.equals("oxygen") || mType.equals("xinliKangya")
				|| mType.equals("stature") || mType.equals("weight")
				|| mType.equals("kkk")) {
			return true;
		}
		return false;
	}

	/**
	 * Line width is the bkg_stroke dimension in pixels, and each dash and gap is two or three
	 * times that; a 2 px stroke gives 6 px dashes for heart rate. Labelled high and low pairs go
	 * on the left axis for bmi (24, 18.5), temperature (37.2, 36.3), heart rate (95, 55) and blood
	 * pressure (140, 90). Vision value gets unlabelled lines at 1.5 and 0.8, and oxygen one at 90.
	 */
	private void setLimiteLine(BarChart chart, String type) {
		int width = getResources().getDimensionPixelSize(R.dimen.bkg_stroke);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		// Every bar chart gets this height, including types with no limit lines.
		chart.setMinimumHeight(height / 3);
		if (type.equals("bmi")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine24 = new com.github.mikephil.charting.components.LimitLine(
					24, "");
			LimiteLine24.setLineWidth(width);

			LimiteLine24.enableDashedLine(width * 2, width * 2, 0);
			LimiteLine24.setLabel(getResources().getString(R.string.cc_high) + "-"
					+ getResources().getString(R.string.cc_cordon));

			com.github.mikephil.charting.components.LimitLine LimiteLine18 = new com.github.mikephil.charting.components.LimitLine(
					18.5f, "");
			LimiteLine18.setLineWidth(width);
			LimiteLine18.enableDashedLine(width * 2, width * 2, 0);
			LimiteLine18.setLabel(getResources().getString(R.string.cc_low) + "-"
					+ getResources().getString(R.string.cc_cordon));

			// Blood pressure reaches this method because createHeaderBar also serves the
			// paired-bar types.
			leftAxis.addLimitLine(LimiteLine24);
			leftAxis.addLimitLine(LimiteLine18);
		} else if (type.equals("temperature")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine372 = new com.github.mikephil.charting.components.LimitLine(
					37.2f, "");
			LimiteLine372.setLineWidth(width);
			LimiteLine372.enableDashedLine(width * 2, width * 2, 0);
			LimiteLine372.setLabel(getResources().getString(R.string.cc_high) + "-"
					+ getResources().getString(R.string.cc_cordon));
			com.github.mikephil.charting.components.LimitLine LimiteLine363 = new com.github.mikephil.charting.components.LimitLine(
					36.3f, "");
			LimiteLine363.setLineWidth(width);
			LimiteLine363.enableDashedLine(width * 2, width * 2, 0);
			LimiteLine363.setLabel(getResources().getString(R.string.cc_low) + "-"
					+ getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(LimiteLine372);
			leftAxis.addLimitLine(LimiteLine363);
		} else if (type.equals("heartRate")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine95 = new com.github.mikephil.charting.components.LimitLine(
					95f, "");
			LimiteLine95.setLineWidth(width);
			LimiteLine95.enableDashedLine(width * 3, width * 3, 0);
			LimiteLine95.setLabel(getResources().getString(R.string.cc_high) + "-"
					+ getResources().getString(R.string.cc_cordon));
			com.github.mikephil.charting.components.LimitLine LimiteLine55 = new com.github.mikephil.charting.components.LimitLine(
					55f, "");
			LimiteLine55.setLineWidth(width);
			LimiteLine55.enableDashedLine(width * 3, width * 3, 0);
			LimiteLine55.setLabel(getResources().getString(R.string.cc_low) + "-"
					+ getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(LimiteLine95);
			leftAxis.addLimitLine(LimiteLine55);
		} else if (type.equals("visionValue")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine15 = new com.github.mikephil.charting.components.LimitLine(
					1.5f, "");
			LimiteLine15.setLineWidth(width);
			LimiteLine15.enableDashedLine(width * 3, width * 3, 0);
			com.github.mikephil.charting.components.LimitLine LimiteLine08 = new com.github.mikephil.charting.components.LimitLine(
					0.8f, "");
			LimiteLine08.setLineWidth(width);
			LimiteLine08.enableDashedLine(width * 3, width * 3, 0);

			leftAxis.addLimitLine(LimiteLine15);
			leftAxis.addLimitLine(LimiteLine08);

		} else if (type.equals("oxygen")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine90 = new com.github.mikephil.charting.components.LimitLine(
					90f, "");
			LimiteLine90.setLineWidth(width);
			LimiteLine90.enableDashedLine(width * 3, width * 3, 0);
			leftAxis.addLimitLine(LimiteLine90);

		} else if (type.equals("bloodPressure")) {
			com.github.mikephil.charting.components.YAxis leftAxis = chart
					.getAxisLeft();
			com.github.mikephil.charting.components.LimitLine LimiteLine140 = new com.github.mikephil.charting.components.LimitLine(
					140f, "");
			LimiteLine140.setLineWidth(width);
			LimiteLine140.enableDashedLine(width * 3, width * 3, 0);
			LimiteLine140.setLabel(getResources().getString(R.string.cc_high) + "-"
					+ getResources().getString(R.string.cc_cordon));
			com.github.mikephil.charting.components.LimitLine LimiteLine90 = new com.github.mikephil.charting.components.LimitLine(
					90f, "");
			LimiteLine90.setLineWidth(width);
			LimiteLine90.enableDashedLine(width * 3, width * 3, 0);
			LimiteLine90.setLabel(getResources().getString(R.string.cc_low) + "-"
					+ getResources().getString(R.string.cc_cordon));
			leftAxis.addLimitLine(LimiteLine140);
			leftAxis.addLimitLine(LimiteLine90);

		}
	}

	private View getFooterView() {
		return getActivity().getLayoutInflater().inflate(
				R.layout.cell_bbs_no_more, null);
	}

	@Override
	protected int getBatchSize() {
		// Page size: a shorter page ends paging and, if it is non-empty, adds the no-more footer.
		return 20;
	}

	/**
	 * Handles one successful page. Rows go into mDataArray before the header is drawn, so the
	 * chart shows every loaded row, while the adapter receives only the new page as a group.
	 */
	protected void refreshListView(boolean loadMore, BaseHttpRequest.Result result) {
		List list = ((DataListRequest.DataListResponse) result.getData()).list;

		// A missing list counts as empty, so a first page with no rows ends in the empty status.
		if (list == null) {
			list = new ArrayList();
		}

		// From here on, any exception is printed and the remaining steps are skipped, so the
		// status and load-more state can stay as they were.
		try {
			// A short but non-empty page, such as 7 rows, is taken as the last one. An empty page
			// adds no footer.
			if (list.size() > 0 && list.size() < getBatchSize() && !mHasFooter) {
				mAdapter.addFooter(getFooterView());
				mHasFooter = true;
			}
			// The view holder is given the type before the adapter binds the new rows.
			RecordItemViewHolder.setType(mType);
			preProcessData(list);
			// Both the backing array and the adapter are cleared, so a refresh does not show old
			// rows beside new ones.
			if (!loadMore) {
				mDataArray.clear();
				mAdapter.clearItems();
			}

			mDataArray.addAll(list);

			// The header is built on the first response; every response then fills it from all the
			// rows loaded so far. If the type matches no chart kind, no header is added, and
			// noHeader still becomes false.
			if (noHeader) {
				View headerView = getHeaderView(mDataArray);
				if (headerView != null) {
					mAdapter.addHeader(headerView);
				}
				noHeader = false;
			}
			// Runs on every response and redraws the chart from the whole array, not just the new
			// page.
			updateHeaderView(mAdapter.getHeaders(), mDataArray);

			postProcessData(mDataArray);

			mAdapter.addGroup(list, getListTitle(isLoadMoreEnabled()));
			mAdapter.notifyDataSetChanged();

			if (mDataArray.size() > 0) {
				setListStatus(ListStatus.STATE_IDLE);
			} else {
				setListStatus(ListStatus.STATE_EMPTY, R.string.no_content);
			}

			// Load-more stays on only after a full page: 20 rows enable it, 7 or 0 disable it. The
			// block below gives the same result, because isLoadMoreEnabled returns true.
			enableLoadMore(isLoadMoreEnabled()
					&& list.size() >= getBatchSize());

			if (isLoadMoreEnabled()) {
				if (list.size() < getBatchSize()) {
					enableLoadMore(false);
				} else {
					enableLoadMore(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills each chart header from all rows in array order. y values come from getValue_multilang
	 * and x labels from getDay.
	 */
	private void updateHeaderView(ArrayList<View> headers,
			ArrayList<?> mDataArray2) {
		try {
			for (int i = 0; i < headers.size(); i++) {
				View view = headers.get(i);
				if (view instanceof BarChart) {
					// parseFloat throws on any non-numeric value. The outer catch then stops the
					// whole redraw, and the chart keeps its previous data.
					if (isBar()) {
						BarChart chart = (BarChart) view;
						ArrayList<String> xVals = new ArrayList<String>();

						ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();

						for (int j = 0; j < mDataArray2.size(); j++) {
							float val = Float
									.parseFloat(((DataItem) mDataArray2.get(j))
											.getValue_multilang(getActivity()));
							yVals1.add(new com.github.mikephil.charting.data.BarEntry(val, j));
							xVals.add(((DataItem) mDataArray2.get(j)).getDay());
						}

						com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1,
								"");
						set1.setBarSpacePercent(35f);
						set1.setColor(getResources().getColor(
								R.color.wear_blue_button_normal_bkg));
						ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
						dataSets.add(set1);

						com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
						data.setValueTextSize(10f);
						data.setValueTypeface(mTf);

						chart.setData(data);
						chart.animateXY(2000, 2000);
						// Leaves after the first bar chart, so any headers after it are not
						// visited.
						return;
					} else if (isTwoBar()) {

						BarChart chart = (BarChart) view;
						ArrayList<String> xVals = new ArrayList<String>();

						ArrayList<com.github.mikephil.charting.data.BarEntry> yVals1 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
						ArrayList<com.github.mikephil.charting.data.BarEntry> yVals2 = new ArrayList<com.github.mikephil.charting.data.BarEntry>();
						for (int j = 0; j < mDataArray2.size(); j++) {
							String Value = ((DataItem) mDataArray2.get(j))
									.getValue_multilang(getActivity());
							// Spaces are removed and "~" becomes "/", so "120 ~ 80" becomes
							// "120/80" and splits into 120 and 80.
							String Value1 = Value.replace(" ", "").replace("~",
									"/");
							String[] Values = Value1.split("/");
							// Rows that do not give exactly two parts are skipped. Using
							// xVals.size() as the index keeps bars contiguous: rows "120/80",
							// "n/a/x", "130~85" land at indices 0 and 1.
							if (Values.length == 2) {
								float val = Float.parseFloat(Values[0]);
								float val1 = Float.parseFloat(Values[1]);
								yVals1.add(new com.github.mikephil.charting.data.BarEntry(val, xVals.size()));
								yVals2.add(new com.github.mikephil.charting.data.BarEntry(val1, xVals.size()));

								xVals.add(((DataItem) mDataArray2.get(j))
										.getDay());
							}
						}

						com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals1,
								"");
						set1.setBarSpacePercent(35f);
						set1.setColor(getResources().getColor(
								R.color.wear_blue_button_normal_bkg));
						com.github.mikephil.charting.data.BarDataSet set2 = new com.github.mikephil.charting.data.BarDataSet(yVals2,
								"");
						set2.setBarSpacePercent(35f);
						set2.setColor(getResources().getColor(
								R.color.add_reg_grogress_green));

						ArrayList<com.github.mikephil.charting.data.BarDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BarDataSet>();
						dataSets.add(set1);
						dataSets.add(set2);

						com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(xVals, dataSets);
						data.setValueTextSize(10f);
						data.setValueTypeface(mTf);

						chart.setData(data);
						chart.animateXY(2000, 2000);

					}
				} else if (view instanceof BubbleChart) {
					BubbleChart chart = (BubbleChart) view;
					ArrayList<String> xVals = new ArrayList<String>();

					ArrayList<BubbleEntry> yVals1 = new ArrayList<BubbleEntry>();

					for (int j = 0; j < mDataArray2.size(); j++) {
						String txt = ((DataItem) mDataArray2.get(j))
								.getValue_multilang(getActivity());
						// A value equal to the normal string becomes y 1 with size 1. Anything
						// else becomes y 0 with size 0.99, placing each reading on one of two
						// rows.
						float val1 = 0.00f;
						float val2 = 0.99f;
						if (txt.equals(getResources().getString(
								R.string.cc_data_normal))) {
							val1 = 1f;
							val2 = 1f;
						}
						yVals1.add(new BubbleEntry(j, val1, val2));
						xVals.add(((DataItem) mDataArray2.get(j)).getDay());
					}

					com.github.mikephil.charting.data.BubbleDataSet set1 = new com.github.mikephil.charting.data.BubbleDataSet(
							yVals1, "");
					// Alpha 130 makes overlapping bubbles partly transparent.
					set1.setColor(COLORFUL_COLORS[0], 130);
					set1.setDrawValues(true);
					ArrayList<com.github.mikephil.charting.data.BubbleDataSet> dataSets = new ArrayList<com.github.mikephil.charting.data.BubbleDataSet>();
					dataSets.add(set1);
					com.github.mikephil.charting.data.BubbleData data = new com.github.mikephil.charting.data.BubbleData(xVals,
							dataSets);
					data.setValueTypeface(mTf);
					data.setValueTextSize(8f);
					data.setValueTextColor(Color.WHITE);
					data.setHighlightCircleWidth(1.5f);

					chart.setData(data);
					chart.animateXY(2000, 2000);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
