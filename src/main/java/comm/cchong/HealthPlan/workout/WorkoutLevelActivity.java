/*
 * Shows the levels of one workout type and how far the user has got in each. The type comes in as
 * intent argument "z4", with hiit as the default, and the four type buttons switch it in place.
 * reloadData runs on every resume and on every type switch. It refreshes the image, intro, title,
 * level labels and the per-level "done / total" status, then setBtns highlights the current type.
 * The total comes from counting the days in that level's asset plan, and the done count comes from
 * a preference keyed by type and zero-based level.
 */
package comm.cchong.HealthPlan.workout;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import com.workout.config.WorkoutParser;

import java.io.InputStream;
import java.util.ArrayList;

@ContentView(id = R.layout.activity_wk_plan_level)
public class WorkoutLevelActivity extends CCSupportNetworkActivity
{
	/**
	 * Type keys are compared with equals against mLevelType, passed on as "z4", and used as the
	 * prefix of progress preference keys such as "abs_0".
	 */
	public static String LEVEL_TYPE_HIIT = "hiit";
	public static String LEVEL_TYPE_ABS = "abs";
	public static String LEVEL_TYPE_ASS = "ass";
	public static String LEVEL_TYPE_LEG = "leg";

	@ViewBinding(id = R.id.wk_intro)
	private TextView mIntro;

	@ViewBinding(id = R.id.wk_level_0)
	private TextView mLevel0;
	@ViewBinding(id = R.id.status_level_0)
	private TextView mStatus0;

	@ViewBinding(id = R.id.wk_level_1)
	private TextView mLevel1;
	@ViewBinding(id = R.id.status_level_1)
	private TextView mStatus1;

	@ViewBinding(id = R.id.wk_level_2)
	private TextView mLevel2;
	@ViewBinding(id = R.id.status_level_2)
	private TextView mStatus2;

	@ViewBinding(id = R.id.wk_level_3)
	private TextView mLevel3;
	@ViewBinding(id = R.id.status_level_3)
	private TextView mStatus3;

	@ViewBinding(id = R.id.wk_level_4)
	private TextView mLevel4;
	@ViewBinding(id = R.id.status_level_4)
	private TextView mStatus4;

	@ViewBinding(id = R.id.wk_level_5)
	private TextView mLevel5;
	@ViewBinding(id = R.id.status_level_5)
	private TextView mStatus5;
	
	@ViewBinding(id = R.id.wk_level_6)
	private TextView mLevel6;
	@ViewBinding(id = R.id.status_level_6)
	private TextView mStatus6;

	@ViewBinding(id = R.id.btn_hiit)
	protected TextView mBtnHiit;
	@ViewBinding(id = R.id.btn_abs)
	protected TextView mBtnAbs;
	@ViewBinding(id = R.id.btn_ass)
	protected TextView mBtnAss;
	@ViewBinding(id = R.id.btn_leg)
	protected TextView mBtnLeg;

	/**
	 * Filled from intent argument "z4", with the initializer as the fallback; the type buttons
	 * overwrite it later.
	 */
	@IntentArgs(key = "z4")
	private String mLevelType = LEVEL_TYPE_HIIT;

	@ViewBinding(id = R.id.wk_img)
	private ImageView mImgs;


	/**
	 * Counts the days in a level's plan. It picks the asset file for the type and levelID (1–6),
	 * reads it whole, parses it with WorkoutParser.parseDayList and returns the number of day
	 * lists. An unknown type or a levelID outside 1–6 leaves BODY_LEVEL_1 selected. Any exception,
	 * such as a missing asset, returns 0, which is shown as "x / 0".
	 */
	private int getWorkoutDays(String type, int levelID)
	{
		int num = 0;
		try
		{

			String filename = WorkoutConfig.BODY_LEVEL_1;
			if (type.equals(LEVEL_TYPE_HIIT))
			{
				switch (levelID)
				{
				case 1:
					filename = WorkoutConfig.BODY_LEVEL_1;
					break;
				case 2:
					filename = WorkoutConfig.BODY_LEVEL_2;
					break;
				case 3:
					filename = WorkoutConfig.BODY_LEVEL_3;
					break;
				case 4:
					filename = WorkoutConfig.BODY_LEVEL_4;
					break;
				case 5:
					filename = WorkoutConfig.BODY_LEVEL_5;
					break;

				case 6:
					filename = WorkoutConfig.BODY_LEVEL_6;
					break;
				}
			}
			else if (type.equals(LEVEL_TYPE_ABS))
			{
				switch (levelID)
				{
				case 1:
					filename = WorkoutConfig.ABS_LEVEL_1;
					break;
				case 2:
					filename = WorkoutConfig.ABS_LEVEL_2;
					break;
				case 3:
					filename = WorkoutConfig.ABS_LEVEL_3;
					break;
				case 4:
					filename = WorkoutConfig.ABS_LEVEL_4;
					break;
				case 5:
					filename = WorkoutConfig.ABS_LEVEL_5;
					break;
				case 6:
					filename = WorkoutConfig.ABS_LEVEL_6;
					break;
				}
			}
			else if (type.equals(LEVEL_TYPE_ASS))
			{
				switch (levelID)
				{
				case 1:
					filename = WorkoutConfig.ASS_LEVEL_1;
					break;
				case 2:
					filename = WorkoutConfig.ASS_LEVEL_2;
					break;
				case 3:
					filename = WorkoutConfig.ASS_LEVEL_3;
					break;
				case 4:
					filename = WorkoutConfig.ASS_LEVEL_4;
					break;
				case 5:
					filename = WorkoutConfig.ASS_LEVEL_5;
					break;
				case 6:
					filename = WorkoutConfig.ASS_LEVEL_6;
					break;
				}
			}
			else if (type.equals(LEVEL_TYPE_LEG))
			{
				switch (levelID)
				{
				case 1:
					filename = WorkoutConfig.LEG_LEVEL_1;
					break;
				case 2:
					filename = WorkoutConfig.LEG_LEVEL_2;
					break;
				case 3:
					filename = WorkoutConfig.LEG_LEVEL_3;
					break;
				case 4:
					filename = WorkoutConfig.LEG_LEVEL_4;
					break;
				case 5:
					filename = WorkoutConfig.LEG_LEVEL_5;
					break;
				case 6:
					filename = WorkoutConfig.LEG_LEVEL_6;
					break;
				}
			}
			InputStream is = getAssets().open(filename);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			ArrayList<ArrayList<WorkoutDay.WorkoutExercise> > savedList = WorkoutParser.parseDayList(new String(buffer));

			// Each element of the parsed list is one day's list of exercises, so a file describing
			// 30 days gives 30.
			num = savedList.size();
		}
		catch (Exception e)
		{
		}
		return num;
	}

	/**
	 * Resets all four type buttons to the unselected look: enabled, white background, red text. It
	 * then inverts the colours of the button matching mLevelType and disables it so the current
	 * type can't be picked again. The reset must come first, because a previous call may have left
	 * a different button selected.
	 */
	private void setBtns()
	{
		mBtnHiit.setEnabled(true);
		mBtnAbs.setEnabled(true);
		mBtnAss.setEnabled(true);
		mBtnLeg.setEnabled(true);

		mBtnHiit.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnAbs.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnAss.setBackgroundColor(getResources().getColor(R.color.text_white));
		mBtnLeg.setBackgroundColor(getResources().getColor(R.color.text_white));

		mBtnHiit.setTextColor(getResources().getColor(R.color.text_red));
		mBtnAbs.setTextColor(getResources().getColor(R.color.text_red));
		mBtnAss.setTextColor(getResources().getColor(R.color.text_red));
		mBtnLeg.setTextColor(getResources().getColor(R.color.text_red));

		if (mLevelType.equals(LEVEL_TYPE_HIIT))
		{
			mBtnHiit.setEnabled(false);
			mBtnHiit.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnHiit.setTextColor(getResources().getColor(R.color.text_white));
		}
		else if (mLevelType.equals(LEVEL_TYPE_ABS))
		{
			mBtnAbs.setEnabled(false);
			mBtnAbs.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnAbs.setTextColor(getResources().getColor(R.color.text_white));
		}
		else if (mLevelType.equals(LEVEL_TYPE_ASS))
		{
			mBtnAss.setEnabled(false);
			mBtnAss.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnAss.setTextColor(getResources().getColor(R.color.text_white));
		}
		else if (mLevelType.equals(LEVEL_TYPE_LEG))
		{
			mBtnLeg.setEnabled(false);
			mBtnLeg.setBackgroundColor(getResources().getColor(R.color.text_red));
			mBtnLeg.setTextColor(getResources().getColor(R.color.text_white));
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState)
	{
		
		super.onContinueCreate(savedInstanceState);
	
		// The level-name array needs at least seven entries for indexes 0–6; reloadData later
		// writes these rows again with the workout name prefixed.
		String[] levelnameArray = this.getResources().getStringArray(R.array.td_short_level_name_plan);
		mLevel0.setText(levelnameArray[0]);
		mLevel1.setText(levelnameArray[1]);
		mLevel2.setText(levelnameArray[2]);
		mLevel3.setText(levelnameArray[3]);
		mLevel4.setText(levelnameArray[4]);
		mLevel5.setText(levelnameArray[5]);
		mLevel6.setText(levelnameArray[6]);
		// An unrecognised type sets no title, image or intro here, leaving the layout's defaults.
		if (mLevelType.equals(LEVEL_TYPE_HIIT))
		{
			setTitle(getString(R.string.hiit_workout));
			mImgs.setImageResource(R.drawable.workout_hiit);
			mIntro.setText(getString(R.string.intro_classic));
		}
		else if (mLevelType.equals(LEVEL_TYPE_ABS))
		{
			setTitle(getString(R.string.abs_workout));
			mImgs.setImageResource(R.drawable.sixpack);
			mIntro.setText(getString(R.string.intro_abs));
		}
		else if (mLevelType.equals(LEVEL_TYPE_ASS))
		{
			setTitle(getString(R.string.ass_workout));
			mImgs.setImageResource(R.drawable.workout_ass);
			mIntro.setText(getString(R.string.intro_ass));
		}
		else if (mLevelType.equals(LEVEL_TYPE_LEG))
		{
			setTitle(getString(R.string.leg_workout));
			mImgs.setImageResource(R.drawable.workout_leg);
			mIntro.setText(getString(R.string.intro_leg));
		}

		((View) mLevel0.getParent()).setOnClickListener(new View.OnClickListener() {	
			// Row 0 is the clickable parent of the level-0 label. It opens a standalone exercise
			// screen for the current type instead of a day plan, and does nothing for an unknown
			// type.
			@Override
			public void onClick(View v)
			{
				if (mLevelType.equals(LEVEL_TYPE_HIIT))
				{
					NV.o(WorkoutLevelActivity.this, SevenHIITActivity.class);
				}
				else if (mLevelType.equals(LEVEL_TYPE_ABS))
				{
					NV.o(WorkoutLevelActivity.this, ABSExeActivity.class);
				}
				else if (mLevelType.equals(LEVEL_TYPE_ASS))
				{
					NV.o(WorkoutLevelActivity.this, ASSExeActivity.class);
				}
				else if (mLevelType.equals(LEVEL_TYPE_LEG))
				{
					NV.o(WorkoutLevelActivity.this, LegExeActivity.class);
				}
			}
		});

		((View) mLevel1.getParent()).setOnClickListener(new View.OnClickListener() {
			// Rows 1–6 open the plan list with the type under "z4" and the one-based level under
			// "z0". mLevelType is read at click time, so the type currently shown is the one sent.
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 1);
			}
		});
		((View) mLevel2.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 2);
			}
		});

		((View) mLevel3.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 3);
			}
		});

		((View) mLevel4.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 4);
			}
		});

		((View) mLevel5.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 5);
			}
		});

		((View) mLevel6.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NV.o(WorkoutLevelActivity.this, WorkoutPlanListActivity.class, "z4", mLevelType, "z0", 6);
			}
		});
		
		mBtnHiit.setOnClickListener(new View.OnClickListener() {
			// The new type is stored before reloadData, because reloadData and setBtns read
			// mLevelType to choose every resource, preference key and highlight.
			@Override
			public void onClick(View v)
			{
				mLevelType = LEVEL_TYPE_HIIT;
				reloadData();
			}
		});
		mBtnAbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mLevelType = LEVEL_TYPE_ABS;
				reloadData();
			}
		});
		mBtnAss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mLevelType = LEVEL_TYPE_ASS;
				reloadData();
			}
		});
		mBtnLeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mLevelType = LEVEL_TYPE_LEG;
				reloadData();
			}
		});
	}
	@Override
	public void onResume()
	{
		// Refreshes on every return to the screen, so progress saved in the plan or day screens
		// shows up in the status counts.
		super.onResume();
		reloadData();
	}
	/**
	 * Rebuilds all type-dependent content from mLevelType. workoutname starts as the hiit name, so
	 * an unknown type still gets a label prefix.
	 */
	public void reloadData()
	{
		String workoutname = getString(R.string.hiit_workout);
		if (mLevelType.equals(LEVEL_TYPE_HIIT))
		{
			mImgs.setImageResource(R.drawable.workout_hiit);
			mIntro.setText(getString(R.string.intro_classic));
			workoutname = getString(R.string.hiit_workout);
			setTitle(workoutname);
		}
		else if (mLevelType.equals(LEVEL_TYPE_ABS))
		{
			mImgs.setImageResource(R.drawable.sixpack);
			mIntro.setText(getString(R.string.intro_abs));
			workoutname = getString(R.string.abs_workout);
			setTitle(workoutname);
		}
		else if (mLevelType.equals(LEVEL_TYPE_ASS))
		{
			mImgs.setImageResource(R.drawable.workout_ass);
			mIntro.setText(getString(R.string.intro_ass));
			workoutname = getString(R.string.ass_workout);
			setTitle(workoutname);
		}
		else if (mLevelType.equals(LEVEL_TYPE_LEG))
		{
			mImgs.setImageResource(R.drawable.workout_leg);
			mIntro.setText(getString(R.string.intro_leg));
			workoutname = getString(R.string.leg_workout);
			setTitle(workoutname);
		}
		String[] levelnameArray = this.getResources().getStringArray(R.array.td_short_level_name_plan);
		// Each row label becomes the workout name, " - ", then its level name, so switching type
		// renames all seven rows.
		mLevel0.setText(workoutname + " - " + levelnameArray[0]);
		mLevel1.setText(workoutname + " - " + levelnameArray[1]);
		mLevel2.setText(workoutname + " - " + levelnameArray[2]);
		mLevel3.setText(workoutname + " - " + levelnameArray[3]);
		mLevel4.setText(workoutname + " - " + levelnameArray[4]);
		mLevel5.setText(workoutname + " - " + levelnameArray[5]);
		mLevel6.setText(workoutname + " - " + levelnameArray[6]);

		// Status views exist only for levels 1–6; row 0 has no progress. Index k maps to
		// preference key type_k and to plan level k+1. For example, k=2 with type leg reads
		// "leg_2" and counts the days in LEG_LEVEL_3, showing "saved / days".
		TextView[] stateArray = { mStatus1, mStatus2, mStatus3, mStatus4, mStatus5, mStatus6 };
		for (int k = 0; k < stateArray.length; k++)
		{
			// Reads 0 when the key has never been written.
			int complete = PreferenceUtils.get(getApplicationContext(), mLevelType + "_" + k, 0);
			// Re-reads and parses an asset file for each of the six levels on every reload.
			stateArray[k].setText(complete + " / " + getWorkoutDays(mLevelType, k + 1));
		}
		setBtns();
	}
}
