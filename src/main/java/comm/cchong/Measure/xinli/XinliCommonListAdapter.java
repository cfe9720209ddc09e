/*
 * Shows a list of strings as plain rows, each a title with a divider below it. getView reuses
 * recycled rows through a tagged holder and hides the divider on the last row only.
 */
package comm.cchong.Measure.xinli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;

public class XinliCommonListAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<String> list = new ArrayList<String>();

	public XinliCommonListAdapter(Context context, ArrayList<String> list) {
		super();
		this.list = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new row is inflated and tagged. Recycled rows reuse their cached title and
		// divider views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xinli_common_list, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.wear_type_textview_title);
			holder.divider = convertView.findViewById(R.id.wear_type_view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String item = (String) getItem(position);
		
		// For a null entry the title is not set, so a recycled row keeps its previous text.
		if (item != null) {
			holder.title.setText(item);
		}

		if(position == getCount() - 1){
			holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public static class ViewHolder {
		TextView title;
		View divider;
	}
}
