/*
 * Binds a list of DataItem records to rows of item_data_recorder_list and shows them newest-first
 * by reading the backing list from its end. getView reuses row views through a ViewHolder and
 * fills in the value and day text. It picks a smile or sad face from the numeric value through
 * getFaceIdByData. The list is kept by reference, not copied. Rows offer no delete action, because
 * the remove and date views are hidden on every bind.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.item.DataItem;

import java.util.ArrayList;

public class DataRecordAdapter2 extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;

	ArrayList<DataItem> list;

	private String type = "";// 记录界面类型

	public DataRecordAdapter2(Context context, ArrayList<DataItem> listItem) {
		this.list = listItem;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Parses the trimmed value as an integer, and a result below 5000 gives the sad face: "4800"
	 * gives sad and "5200" keeps the smile. A value that does not parse, such as "abc", has its
	 * exception printed and keeps the smile face.
	 */
	public int getFaceIdByData(DataItem item) {
		int faceId = R.drawable.face_rili_prinksmile;

		String value = item.getValue();
		try {
			if (Integer.parseInt(value.trim()) < 5000) {
				faceId = R.drawable.face_rili_prinksad;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return faceId;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 maps to the last list element, so with five items position 0 reads index 4
		// and position 4 reads index 0.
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
			convertView = mInflater.inflate(R.layout.item_data_recorder_list, null);
			holder = new ViewHolder();
			holder.value = (TextView) convertView.findViewById(R.id.textview_value);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.result = (TextView) convertView.findViewById(R.id.textview_result);
			holder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DataItem item = (DataItem) getItem(position);
		if (item != null) {
			holder.value.setText(item.getValue());
			holder.time.setText(item.getDay());
		}

		Drawable drawable = mContext.getResources().getDrawable(getFaceIdByData(item));
		// Bounds are set here because setCompoundDrawables draws the drawable at whatever bounds
		// it already has.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		holder.result.setCompoundDrawables(drawable, null, null, null);

		// Only the last row shows its divider.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		convertView.findViewById(R.id.remove_data).setVisibility(View.GONE);
		convertView.findViewById(R.id.textview_date).setVisibility(View.GONE);

		return convertView;
	}

	public static class ViewHolder {
		TextView value;

		TextView result;

		TextView time;

		View divider;
	}

}
