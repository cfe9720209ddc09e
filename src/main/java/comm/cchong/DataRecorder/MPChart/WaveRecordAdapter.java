/*
 * Lists "wave" records for one day from BodyCheckStore, newest-first by indexing from the list's
 * end. Each row draws the record's stored samples in a WaveView alongside its date and time. Rows
 * use the same remove, confirm and cancel steps as the emo list, and also hide the value view
 * while confirmation is pending. A confirmed delete removes the record from the store and the
 * list, refreshes the adapter, then notifies mSyncList if one is set. Tapping a row starts the
 * Intent that getIntent returns and does nothing when it returns null.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennonex.cardioface.camera.views.WaveView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.DataRecorder.item.DataItem;

import java.util.ArrayList;

public class WaveRecordAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;

	ArrayList<DataItem> list;
	/**
	 * Record type key, used both to load the list and to delete entries from the store.
	 */
	private String mType = "wave";
	/**
	 * Notified after each confirmed delete; when null, no notification is sent.
	 */
	SyncListener mSyncList = null;

	public WaveRecordAdapter(Context context, String dayTime) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);

		initList(context, dayTime);
	}

	private Intent getIntent(DataItem item) {
		return null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public int getFaceIdByData(DataItem item) {
		return R.drawable.face_rili_prinksmile;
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
			convertView = mInflater.inflate(R.layout.item_wave_list, null);
			holder = new ViewHolder();
			holder.value = (WaveView) convertView.findViewById(R.id.cc_value_wave_ppg);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.date = (TextView) convertView.findViewById(R.id.textview_date);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DataItem item = (DataItem) getItem(position);
		if (item != null) {
			// The stored value is a bracketed comma list: "[12,15,9]" becomes the strings "12",
			// "15" and "9", which are passed to the WaveView without parsing.
			String[] waves = item.getValue().replace("[", "").replace("]", "").split(",");
			ArrayList<String> items = new ArrayList<String>();
			for (int i = 0; i < waves.length; i++) {
				items.add(waves[i]);
			}

			// The WaveView may come from a recycled row, so it is reset before it is given the new
			// samples.
			holder.value.reset();
			holder.value.updateVisualizer(items);

			// The six-field split works as in the emo list: three "-"-joined date fields and three
			// ":"-joined time fields. Any other field count leaves both views unchanged.
			String[] times = item.getTime().split("-");
			if (times.length == 6) {
				holder.date.setText(times[0] + "-" + times[1] + "-" + times[2]);
				holder.time.setText(times[3] + ":" + times[4] + ":" + times[5]);
			}
		}

		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		// Every bind restores the idle state, because a recycled row may still show the confirm
		// controls and a hidden value view.
		convertView.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
		convertView.findViewById(R.id.cancel).setVisibility(View.GONE);
		convertView.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);

		convertView.findViewById(R.id.remove_data).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.VISIBLE);
				row.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
				row.findViewById(R.id.textview_value).setVisibility(View.GONE);
				row.findViewById(R.id.remove_data).setVisibility(View.GONE);
			}
		});

		convertView.findViewById(R.id.confirm_remove).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
				row.findViewById(R.id.cancel).setVisibility(View.GONE);
				row.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
				row.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);

				// The store deletion reads the element before list.remove shifts the indices. The
				// listener is told only after the adapter has refreshed.
				BodyCheckStore.getInstance(mContext).removeTijianItem(list.get(list.size() - 1 - position), mType);
				list.remove(list.size() - 1 - position);
				notifyDataSetChanged();

				if (mSyncList != null)
					mSyncList.syncData();
			}
		});

		convertView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View row = (View) v.getParent();
				row.findViewById(R.id.confirm_remove).setVisibility(View.GONE);
				row.findViewById(R.id.cancel).setVisibility(View.GONE);
				row.findViewById(R.id.textview_value).setVisibility(View.VISIBLE);
				row.findViewById(R.id.remove_data).setVisibility(View.VISIBLE);
			}
		});

		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent waveIntent = getIntent(item);
				if (waveIntent != null) {
					mContext.startActivity(waveIntent);
				}
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		WaveView value;
		TextView time;
		TextView date;
		View divider;
	}

	public void initList(Context context, String dayTime) {
		list = BodyCheckStore.getInstance(context).getTijianItemAllFromDateASC(mType, dayTime);
	}

}
