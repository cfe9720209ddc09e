/*
 * Runs a step-by-step vision test. A gallery of 23 levels picks the starting line, the EyeItem
 * view shows a figure, and direction buttons or swipes report which way the user thinks it points.
 * Each answer goes through onClickControlPannel. Three correct answers in a row raise the level,
 * and a fourth error at a level lowers it. Pass or fail is recorded per level in the static
 * mScoreList, which the gallery adapter reads. The end result is stored, sent to an optional
 * ScoreCallback, and, unless turned off, shown in VisionValueResultActivity.
 */
package comm.cchong.Measure.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennonex.cardioface.ScoreCallback;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class VisionValueFragment extends CCCheckFragment {

	/**
	 * Test figure view. Its mCurLevel equals the gallery position the level is shown at.
	 */
	public EyeItem mCheckImg;
	public ViewGroup mCheckImgLayout;
	public ViewGroup mImgScoreList;
	
	private View mBtnUp;
	private View mBtnDown;
	private View mBtnLeft;
	private View mBtnRight;

	private View mBtnUp_wear;
	private View mBtnDown_wear;
	private View mBtnLeft_wear;
	private View mBtnRight_wear;
	
	private View mGuideTxt;
	
	/**
	 * Correct answers in a row at the current level. Any error resets it to 0, so a level is
	 * passed on the third consecutive correct answer.
	 */
	private int nCurStep = 0;
	/**
	 * Errors at the current level. Correct answers do not reset it, so the fourth error at a
	 * level, checked when this is already 3, ends or lowers the test.
	 */
	private int nErrStep = 0;

	/**
	 * Gates only swipe answers. The on-screen buttons ignore it.
	 */
	private boolean mClickable = true;

	/**
	 * Gallery positions cover 30..52, which is 23 levels matching the 23 entries of each table and
	 * of mScoreList. Position p shows (30 + p) / 10.
	 */
	public static int MIN_VISION = 30;
	public static int MAX_VISION = 52;
	public static int DEFAULT_VISION = 35;

	protected Gallery mGallery;

	/**
	 * Paired index by index with mTableDashu. Both run from the best value at index 0 to the worst
	 * at index 22.
	 */
	public static float[] mTableXiaoshu = { 1.5f, 1.2f, 1.0f, 0.8f, 0.6f, 0.5f, 0.4f,
			0.3f, 0.25f, 0.2f, 0.15f, 0.12f, 0.1f, 0.08f, 0.06f, 0.05f, 0.04f,
			0.03f, 0.025f, 0.02f, 0.015f, 0.012f, 0.01f };
	public static float[] mTableDashu = { 5.2f, 5.1f, 5.0f, 4.9f, 4.8f, 4.7f, 4.6f,
			4.5f, 4.4f, 4.3f, 4.2f, 4.1f, 4.0f, 3.9f, 3.8f, 3.7f, 3.6f, 3.5f,
			3.4f, 3.3f, 3.2f, 3.1f, 3.0f };

	/**
	 * Outcome per level, indexed by level (the same as gallery position): 0 untested, 1 passed, 2
	 * failed. It is static so the static adapter can read it, and every instance of the fragment
	 * shares it.
	 */
	public static int[] mScoreList = new int[23];

	private View mControlPannel;
	private View mControlPannel_wear;

	private View mRootView;

	private TouchEventListener myOnTouchListener;
	private GestureDetector gestureDetector;

	private ScoreCallback mCb = null;

	private boolean mbShowResult = true;
	
	/**
	 * Inserts at index 0, so the newest 40x40 tick or cross appears first in the row.
	 */
	private void addToScoreList(boolean bRight) {
		ImageView logo_view = new ImageView(getActivity());

		if (bRight)
			logo_view.setImageResource(R.drawable.icon_done_green);
		else
			logo_view.setImageResource(R.drawable.icon_close_red);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
		params.leftMargin = 10;
		params.rightMargin = 10;

		mImgScoreList.addView(logo_view, 0, params);
	}

	private void cleanScoreList() {
		mImgScoreList.removeAllViews();
	}

	/**
	 * Finds the value by exact float match. For example, 5.0 is index 2 in mTableDashu and gives
	 * 1.0. Values not in the table give 0.
	 */
	static public float getStringXiaoshu(float dashu) {
		for (int i = 0; i < mTableDashu.length; i++)
			if (dashu == mTableDashu[i])
				return mTableXiaoshu[i];

		return 0;
	}

	/**
	 * Clears outcomes, counters and the icon row. It does not move the gallery or reset mCheckImg.
	 */
	private void initData() {
		for (int i = 0; i < mScoreList.length; i++) {
			mScoreList[i] = 0;
		}

		nCurStep = 0;
		nErrStep = 0;
		cleanScoreList();
	}

	private void initEyeImgSize() {
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.height = mCheckImg.heightHint();

		mCheckImg.setLayoutParams(layoutParams);		
	}

	/**
	 * Angle is 0 up, 1 left, 2 down, 3 right, as wired in initView. Any other value counts as an
	 * error.
	 */
	private void onClickControlPannel(int angle) {
		if(angle < 0 || angle > 3)  {
			onClickControlPannel_ErrProc();
			return;
		}
		
		if ( !mCheckImg.isRightAnswser(angle) ) {
			onClickControlPannel_ErrProc();
		} else {
			// nCurStep is 2 here only after two earlier correct answers in a row, so this answer
			// is the third.
			if (nCurStep == 2) {
				if (mCheckImg.isTheBossLevel()) {
					// initData clears mScoreList and the counters. The stored result string comes
					// from mCheckImg, which initData leaves alone.
					this.initData();
					storeData(true);
					onShowResult(true);
				} else {
					cleanScoreList();
					// Marks this level passed before raising it. A later failure one level up
					// checks this mark to end the test.
					mScoreList[mCheckImg.mCurLevel] = 1;
					mCheckImg.gradeLevel();

					// Level is counted from the bottom of mTableDashu while gallery positions
					// start at MIN_VISION; for example level 22 gives 5.2*10-30 = 22, and level 0
					// gives 3.0*10-30 = 0.
					mGallery
							.setSelection((int) (mTableDashu[mTableDashu.length
									- 1 - mCheckImg.mCurLevel] * 10) - MIN_VISION);

					nCurStep = 0;
					nErrStep = 0;
				}
			} else {
				// Fewer than three in a row so far: count the answer, show a tick and give a new
				// figure at the same level.
				nCurStep++;
				addToScoreList(true);
				mCheckImg.newStep();
			}
		}
	}

	private void onClickControlPannel_ErrProc() {
		// Reached on the fourth error at this level, since nErrStep is only incremented on the
		// first three.
		if (nErrStep >= 3) {
			// Ends when there is nothing lower to try, or the next lower level was passed.
			// Example: pass level 5, move to 6, err four times at 6; mScoreList[5] is 1, so the
			// test ends with a false result.
			if (mCheckImg.mCurLevel == 0
					|| mScoreList[mCheckImg.mCurLevel - 1] == 1) {
				this.initData();
				storeData(false);
				onShowResult(false);
			} else {
				cleanScoreList();
				// Otherwise marks this level failed, drops one level and points the gallery at it.
				mScoreList[mCheckImg.mCurLevel] = 2;
				mCheckImg.reduceLevel();

				mGallery.setSelection((int) (mTableDashu[mTableDashu.length
						- 1 - mCheckImg.mCurLevel] * 10) - MIN_VISION);

				nCurStep = 0;
				nErrStep = 0;
			}
		} else {
			// An error breaks the streak, so three fresh correct answers are needed to pass.
			nCurStep = 0;
			addToScoreList(false);
			mCheckImg.newStep();
			nErrStep++;
		}                       
	}

	/**
	 * The callback gets 3 points and the decimal result string. When enabled, the result screen
	 * then receives that string parsed to a float under "value".
	 */
	private void onShowResult(boolean isRight) {
		if (mCb != null) {
			mCb.addScore(3);
			mCb.syncResult(0, 0, mCheckImg.getResultStrXiaoshu(isRight));
		}

		if(mbShowResult) {
			Bundle b = new Bundle();
	
			String report = mCheckImg.getResultStrXiaoshu(isRight);
			float f = Float.parseFloat(report);
			b.putFloat("value", f);
	
			Intent intent = new Intent(getActivity(),
					VisionValueResultActivity.class);
	
			intent.putExtras(b);
	
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Saves under the "visionValue" type, the same type the result screen's history chart lists.
	 */
	private void storeData(boolean isRight) {
		String extra_info = "type:mobile;";
		BodyCheckStore.writeDataWithExtra(getActivity(), "visionValue",
				mCheckImg.getResultStrXiaoshu(isRight), extra_info);
		Toast.makeText(getActivity(),
				getResources().getString(R.string.cc_measure_check_data_had_store),
				Toast.LENGTH_SHORT).show();
	}


	
	/**
	 * Gallery adapter with one cell per level from minHeight to maxHeight. Each cell shows
	 * (minHeight + position) / 10 above its decimal value. Cells other than the selected one are
	 * coloured by mScoreList.
	 */
	private static class VisionValueAdapter extends BaseAdapter {

		private Context context;
		private int selectedPosition = 0;

		private LayoutInflater inflater = null;
		
		int maxHeight = 0;
		int minHeight = 0;

		public VisionValueAdapter(Context context, int minHeight, int maxHeight) {
			this.context = context;
			this.maxHeight = maxHeight;
			this.minHeight = minHeight;
		}

		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			return inflater;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			// 把当前选中的position传过来并赋值给全局变量
			// Then,notify the data view to update!
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// 52 - 30 + 1 gives 23 cells, one per table entry.
			return maxHeight - minHeight + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (position != selectedPosition) {
				View linearLayout = convertView;
				// A recycled view is reused only when it carries the plain cell's id and this
				// level has a pass or fail mark. Untested levels always get a fresh cell, so no
				// tick or cross background carries over from another level.
				if (linearLayout == null || linearLayout.getId() != R.id.cell_galleray_vision_value
						|| mScoreList[position] == 0) {
					linearLayout = getInflater().inflate(R.layout.cell_galleray_vision_value, parent, false);
				}
				
				if(mScoreList[position] == 1)
					linearLayout.setBackgroundResource(R.drawable.galleray_unit_right);
				else if(mScoreList[position] == 2)
					linearLayout.setBackgroundResource(R.drawable.galleray_unit_wrong);

				// Position 5 gives 35 / 10 = 3.5, shown above getStringXiaoshu(3.5) = 0.03.
				float dd = minHeight + position;
				float f = dd / 10;
				String str_dashu = f + "";

				float f2 = getStringXiaoshu(f);
				String str_xiaoshu = f2 + "";

				TextView top = (TextView) linearLayout.findViewById(R.id.top);
				top.setText(str_dashu);

				TextView bottom = (TextView) linearLayout.findViewById(R.id.bottom);
				bottom.setText(str_xiaoshu);
				return linearLayout;
			} else {
				View relativelayout_selected = convertView;
				// The selected cell has its own layout and ignores mScoreList, so it never shows a
				// pass or fail background.
				if (relativelayout_selected == null || relativelayout_selected.getId() != R.id.cell_gallery_vision_value_selected) {
					relativelayout_selected = getInflater().inflate(R.layout.cell_galleray_vision_value_selected, parent, false);
				}

				float dd = minHeight + position;
				float f3 = dd / 10;
				String str_dashu_select = f3 + "";

				float f2 = getStringXiaoshu(f3);
				String str_xiaoshu_select = f2 + "";

				TextView top = (TextView) relativelayout_selected.findViewById(R.id.top);
				top.setText(str_dashu_select);

				TextView bottom = (TextView) relativelayout_selected.findViewById(R.id.bottom);
				bottom.setText(str_xiaoshu_select);

				return relativelayout_selected;
			}
		}
	}

	/**
	 * Each selection change, by touch or by setSelection from the answer handlers, moves mCheckImg
	 * to that level. It also clears the counters and the icon row but keeps mScoreList.
	 */
	protected void initAdapter() {		
		final VisionValueAdapter adapter = new VisionValueAdapter(getActivity(), MIN_VISION, MAX_VISION);

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long arg3) {
				adapter.setSelectedPosition(position);

				mCheckImg.gotoLevel(position);
				nCurStep = 0;
				nErrStep = 0;
				mImgScoreList.removeAllViews();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mGallery.setAdapter(adapter);
		// Starts at position 35 - 30 = 5, the 3.5 level.
		mGallery.setSelection(DEFAULT_VISION - MIN_VISION);
	}

	/**
	 * Both button sets send the same angle codes. The swipe detector's touch listener is handed to
	 * the host activity.
	 */
	@Override
	protected void initView(View view) {
		mRootView = view;
		
		mCheckImg = (EyeItem)findViewById(R.id.vision_value_check_img);
		mCheckImgLayout = (ViewGroup)findViewById(R.id.vision_value_check_img_layout);
		mImgScoreList = (ViewGroup)findViewById(R.id.vision_value_check_score);

		mBtnUp = findViewById(R.id.vision_value2_up);
		mBtnDown = findViewById(R.id.vision_value2_down);
		mBtnLeft = findViewById(R.id.vision_value2_left);
		mBtnRight = findViewById(R.id.vision_value2_right);

		mBtnUp_wear = findViewById(R.id.vision_value2_up_wear);
		mBtnDown_wear = findViewById(R.id.vision_value2_down_wear);
		mBtnLeft_wear = findViewById(R.id.vision_value2_left_wear);
		mBtnRight_wear = findViewById(R.id.vision_value2_right_wear);

		mGuideTxt = findViewById(R.id.guide_info);

		mGallery = (Gallery) findViewById(R.id.level_setting);

		// control panel
		mBtnUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(0);
			}
		});

		mBtnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(2);
			}
		});

		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(1);
			}
		});

		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(3);
			}
		});

		// wear control
		mBtnUp_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(0);
			}
		});

		mBtnDown_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(2);
			}
		});

		mBtnLeft_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(1);
			}
		});

		mBtnRight_wear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickControlPannel(3);
			}
		});

		initAdapter();
		
		// Swipes use the same angle codes as the buttons, but are answered only while mClickable
		// is true.
		gestureDetector = new VisionGestureBuilder(getActivity(),
				new VisionGestureBuilder.GestureResultListener() {
					@Override
					public void onGestureResult(int angle) {
						if (mClickable)
							onClickControlPannel(angle);
					}
				}).Buile();

		myOnTouchListener = new TouchEventListener() {
			@Override
			public boolean onTouch(MotionEvent event) {
				return VisionValueFragment.this.gestureDetector.onTouchEvent(event);
			}
		};

		mControlPannel = findViewById(R.id.vision_value_control_pannel);
		mControlPannel_wear = findViewById(R.id.vision_value_control_pannel_wear);

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		// A screen narrower than it is tall shows the normal panel. Square or wide screens show
		// the wear panel instead.
		if (wm.getDefaultDisplay().getWidth() < wm.getDefaultDisplay().getHeight()) {
			mControlPannel.setVisibility(View.VISIBLE);
			mControlPannel_wear.setVisibility(View.GONE);
		} else {
			mControlPannel.setVisibility(View.GONE);
			mControlPannel_wear.setVisibility(View.VISIBLE);
		}
		// Touch events reach the gesture detector only through these two host activities. Under
		// any other host, swipes do nothing.
		if(getActivity() instanceof VisionMeasureActivity) {
			((VisionMeasureActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
		}else if(getActivity() instanceof VisionValueActivity) {
			((VisionValueActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_vision_value_measure, null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each return to the screen restarts the test: outcomes cleared, gallery back to the
		// default level, figure reset.
		initData();
		mGallery.setSelection(DEFAULT_VISION - MIN_VISION);
		mCheckImg.resetCheck();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs here, before onResume, so the views that onResume uses already exist.
		initView(view);
		view.invalidate();
	}

	public void setCb(ScoreCallback cb) {
		mCb = cb;
	}

	public void setClickable(boolean clickable) {
		this.mClickable = clickable;
	}

	/**
	 * When false, onShowResult still calls the callback but opens no result screen.
	 */
	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}
}
