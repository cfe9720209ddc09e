/*
 * Lists "emo" records for one day, loaded from BodyCheckStore in ascending date order and shown
 * newest-first by indexing from the list's end. Each row shows a label made from the first
 * ";"-separated part of the value, a face chosen by whether that part contains "-", and the date
 * and time split out of the record's time string. Deleting takes two steps: the user presses
 * remove, then confirms or cancels. Confirming deletes the record from the store and from the
 * in-memory list, then refreshes the adapter.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.Measure.emoface.EmoRateRequest;

import java.util.ArrayList;

public class EmoRecordAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;

	ArrayList<DataItem> list;

	public EmoRecordAdapter(Context context, String dayaTime) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);

		initList(context, "emo", dayaTime);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public int getFaceIdByData(DataItem item) {
		int faceId = R.drawable.face_rili_prinksmile;

		String value = item.getValue();
		String[] values = value.split(";");

		// Only the first ";" part is tested, so "-2;…" gives the sad face and "3;…" keeps the
		// smile.
		if (values.length > 0 && values[0].contains("-")) {
			faceId = R.drawable.face_rili_prinksad;
		}
		return faceId;
	}

	@Override
	public Object getItem(int position) {
		return list.get(list.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return list.size() - 1 - position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_emo_recorder_list, null);
			holder = new ViewHolder();
			holder.value = (TextView) convertView.findViewById(R.id.textview_value);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.date = (TextView) convertView.findViewById(R.id.textview_date);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DataItem item = (DataItem) getItem(position);
		if (item != null) {
			String value = item.getValue();
			String[] values = value.split(";");
			// The label is set only when the value has at least two ";"-separated parts, and only
			// the first part is turned into text through EmoRateRequest.getStrBy_rc.
			if (values.length > 1) {
				value = EmoRateRequest.getStrBy_rc(mContext, values[0]);
				holder.value.setText(value);
			}

			// A time string of six "-"-separated fields shows the first three joined by "-" as the
			// date and the last three joined by ":" as the time. Any other field count leaves both
			// views unchanged.
			String[] times = item.getTime().split("-");
			if (times.length == 6) {
				holder.date.setText(times[0] + "-" + times[1] + "-" + times[2]);
				holder.time.setText(times[3] + ":" + times[4] + ":" + times[5]);
			}
		}

		Drawable drawable = mContext.getResources().getDrawable(getFaceIdByData(item));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.value.setCompoundDrawables(drawable, null, null, null);

		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// Rows are recycled, so every bind puts the delete controls back in the idle state with
		// only the remove button visible.
		convertView.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
		convertView.findViewById(R.id.cancel).setVisibility(View.GONE);
		convertView.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);

		convertView.findViewById(R.id.remove_data).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the sibling controls through the clicked view's parent, so all three
				// delete controls must share one parent view.
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.VISIBLE);
				row.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
				row.findViewById(R.id.remove_data).setVisibility(View.GONE);
			}
		});

		convertView.findViewById(R.id.confirm_remove).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
				row.findViewById(R.id.cancel).setVisibility(View.GONE);
				row.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);

				// The store entry is removed before the list element because list.remove shifts
				// the indices. The position used is the one captured at bind time, and
				// notifyDataSetChanged rebinds the rows so their listeners get fresh positions.
				BodyCheckStore.getInstance(mContext).removeTijianItem(list.get(list.size() - 1 - position), "emo");
				list.remove(list.size() - 1 - position);
				notifyDataSetChanged();
			}
		});

		convertView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
				row.findViewById(R.id.cancel).setVisibility(View.GONE);
				row.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		TextView value;
		TextView time;
		TextView date;
		View divider;
	}

	public void initList(Context context, String type, String dayTime) {
		list = BodyCheckStore.getInstance(context).getTijianItemAllFromDateASC(type, dayTime);
	}

}
