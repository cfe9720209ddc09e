/*
 * Shows one day of a workout plan as an exercise list with either a play or a back button. The
 * host supplies everything through the setters and mContext, and onViewCreated builds the screen
 * once from those values, so they must be set first. An empty exercise list shows the rest state.
 * Otherwise the day is compared with the saved progress for this type and level. A day already
 * reached gets a play button that opens WorkoutDayActivity and closes the host; a later day gets a
 * button that jumps the host back to the saved day's tab.
 */
package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.util.ArrayList;

public class WorkoutPlanContentFragment extends CCCheckFragment
{
	private ListView mListView;

	private TextView mPlayBtn;

	private TextView mBackBtn;

	/**
	 * The host that owns the day tabs; while it is null, the back button does nothing.
	 */
	private WorkoutPlanListActivity mListActivity;

	private ArrayList<WorkoutActionItem> mArrayList = new ArrayList<WorkoutActionItem>();

	/**
	 * Zero-based day index, set from a one-based day name by setDayID.
	 */
	private int mDayID = 0;

	/**
	 * Total days in the plan, used as the denominator of the play title.
	 */
	private int mDataListSize = 0;

	private ArrayList<WorkoutDay.WorkoutExercise> mCfgList = new ArrayList<WorkoutDay.WorkoutExercise>();

	private String mCfgFileName = WorkoutConfig.BODY_LEVEL_1;

	private String mDayType = WorkoutLevelActivity.LEVEL_TYPE_HIIT;

	/**
	 * Set by the host; while it is null, initView stops after finding the views and fills nothing
	 * in.
	 */
	public Context mContext = null;

	/**
	 * Maps the config file to a zero-based level 0–5 whatever the type, so ABS_LEVEL_3 gives 2;
	 * any other name gives 0. The result forms the progress key type_index, the same key
	 * WorkoutLevelActivity reads for level index+1.
	 */
	private int getLevelID()
	{
		int levelid = 0;
		if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_1) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_1)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_1) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_1)) {
			levelid = 0;
		} else if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_2) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_2)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_2) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_2)) {
			levelid = 1;
		} else if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_3) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_3)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_3) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_3)) {
			levelid = 2;
		} else if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_4) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_4)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_4) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_4)) {
			levelid = 3;
		} else if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_5) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_5)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_5) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_5)) {
			levelid = 4;
		} else if (mCfgFileName.equals(WorkoutConfig.BODY_LEVEL_6) || mCfgFileName.equals(WorkoutConfig.ABS_LEVEL_6)
				|| mCfgFileName.equals(WorkoutConfig.ASS_LEVEL_6) || mCfgFileName.equals(WorkoutConfig.LEG_LEVEL_6)) {
			levelid = 5;
		}
		return levelid;
	}

	/**
	 * Turns each configured exercise into a list item: its action id, the name at that id in
	 * td_action_name, its time as mRate, and the first image of WorkoutConfig.mImgs for that id.
	 * The id must be a valid index into both. With no exercises or no context it returns before
	 * clearing, so mArrayList keeps its previous items.
	 */
	private void initArrayList()
	{
		if (mCfgList.size() <= 0)
		{
			return;
		}
		if (mContext == null)
		{
			return;
		}
		mArrayList.clear();

		String[] actionArray = mContext.getResources().getStringArray(R.array.td_action_name);
		for (int i = 0; i < mCfgList.size(); i++)
		{
			WorkoutActionItem entity = new WorkoutActionItem();
			entity.mActionID = mCfgList.get(i).actionId;
			entity.mTitle = actionArray[mCfgList.get(i).actionId];
			entity.mRate = mCfgList.get(i).time;
			entity.mImgIconID = WorkoutConfig.mImgs[mCfgList.get(i).actionId][0];
			mArrayList.add(entity);
		}
	}

	@Override
	protected void initView(View view)
	{
		super.initView(view);

		mListView = (ListView) findViewById(R.id.listView);

		mPlayBtn = (TextView) findViewById(R.id.btn_play);
		mBackBtn = (TextView) findViewById(R.id.btn_back);
		
		if (mContext == null)
		{
			return;
		}

		initArrayList();
		if (mArrayList.size() > 0)
		{
			findViewById(R.id.state_wk).setVisibility(View.VISIBLE);
			findViewById(R.id.state_rest).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.state_wk).setVisibility(View.GONE);
			findViewById(R.id.state_rest).setVisibility(View.VISIBLE);
			return;
		}

		WorkoutPlanAdapter entityListAdapter = new WorkoutPlanAdapter(mContext, mArrayList, mDayType, getLevelID(), mDataListSize);
		mListView.setAdapter(entityListAdapter);
		mListView.setDivider(null);
		
		String workoutname = "";
		if (mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_HIIT))
		{
			workoutname = getString(R.string.hiit_workout);
		}
		else if (mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_ABS))
		{
			workoutname = getString(R.string.abs_workout);
		}
		else if (mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_ASS))
		{
			workoutname = getString(R.string.ass_workout);
		}
		else if (mDayType.equals(WorkoutLevelActivity.LEVEL_TYPE_LEG))
		{
			workoutname = getString(R.string.leg_workout);
		}

		// Saved progress for this type and level, or 0 if never stored, compared with the
		// zero-based mDayID.
		final int savedDay = PreferenceUtils.get(mContext.getApplicationContext(), mDayType + "_" + getLevelID(), 0);
		
		// A day beyond the saved progress can't be started. For example, savedDay 1 and mDayID 3
		// show the back button, which selects tab 1 of the host.
		if ( savedDay < mDayID )
		{
			mPlayBtn.setVisibility(View.GONE);
			mBackBtn.setVisibility(View.VISIBLE);
			mBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if (mListActivity != null)
					{
						mListActivity.SelectTab(savedDay);
					}
				}
			});
		}
		else
		{
			mBackBtn.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			// For example, mDayID 2 of 30 days gives the workout name followed by "(3/30)".
			final String playTitle = workoutname + "(" + (mDayID + 1) + "/" + mDataListSize + ")";
			mPlayBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{			
					// Sends the zero-based day as "z0", the config file as "z4", the title as "d5"
					// and the type as "type", then finishes the host activity.
					NV.o(mContext, WorkoutDayActivity.class, "z0", mDayID, "z4", mCfgFileName, "d5", playTitle, "type", mDayType);
					getActivity().finish();
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_workout_plan_content, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Reads the values given through the setters, so they must be set before the view is
		// created.
		initView(view);

		view.invalidate();
	}

	public void setListActivity(WorkoutPlanListActivity act)
	{
		mListActivity = act;
	}

	public void setDayID(String dayname)
	{
		try
		{
			// Converts the one-based name to a zero-based index, so "3" becomes 2. A non-numeric
			// name leaves mDayID unchanged.
			mDayID = Integer.parseInt(dayname) - 1;
		}
		catch(Exception e)
		{
			
		}
	}

	public void setCfgFileName(String fileName)
	{
		mCfgFileName = fileName;
	}

	public void setDayType(String type)
	{
		mDayType = type;
	}

	public void setDataListSize(int size)
	{
		mDataListSize = size;
	}

	public void setCfgList(ArrayList<WorkoutDay.WorkoutExercise> savedList) {
		mCfgList = savedList;
	}
}
