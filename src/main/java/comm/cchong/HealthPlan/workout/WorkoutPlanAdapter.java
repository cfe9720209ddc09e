package comm.cchong.HealthPlan.workout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

/**
 * Rows of one plan day: the action's first frame, its name and its amount ("x12" for repetitions,
 * "30s" for the timed actions flagged in WorkoutConfig.mUnit). A tap opens the action's details.
 */
public class WorkoutPlanAdapter extends BaseAdapter
{
	private static class ViewHolder
	{
		ImageView icon;
		TextView title;
		TextView rate;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<WorkoutActionItem> mList;
	private String mDayType;
	private int mLevelID;
	private int mDataListSize;

	/**
	 * level is the 0-based index of the plan (0..5), as used in the progress key; the detail
	 * screen takes the 1-based level (1..6).
	 */
	public WorkoutPlanAdapter(Context c, ArrayList<WorkoutActionItem> list, String dayType, int level, int dataListSize)
	{
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mList = list;
		mDayType = dayType;
		mLevelID = level;
		mDataListSize = dataListSize;
	}

	public int getCount()
	{
		return mList.size();
	}

	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder holder;
		if (view == null)
		{
			view = mInflater.inflate(R.layout.item_workout_plan_action, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.action_icon);
			holder.title = (TextView) view.findViewById(R.id.action_title);
			holder.rate = (TextView) view.findViewById(R.id.action_rate);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		final WorkoutActionItem item = mList.get(position);
		holder.icon.setImageResource(item.mImgIconID);
		holder.title.setText(item.mTitle);
		holder.rate.setText(WorkoutConfig.mUnit[item.mActionID] ? item.mRate + "s" : "x" + item.mRate);

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NV.o(mContext, WorkoutActionInfoActivity.class, "z0", item.mActionID, "z4", mDayType, "z41", mLevelID + 1, "z42",
						mDataListSize);
			}
		});
		return view;
	}
}
