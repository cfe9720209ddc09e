/*
 * Lists XinliChoice items as rows with an icon, a title and a divider, drawing a checked or
 * unchecked box from each choice's selected flag. The adapter only reads the choices and never
 * changes selected here. A box therefore changes only after the flag is set elsewhere and the
 * adapter redraws.
 */
package comm.cchong.Measure.xinli;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;

public class XinliQuizAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<XinliChoice> list = new ArrayList<XinliChoice>();

	public XinliQuizAdapter(Context context, ArrayList<XinliChoice> list) {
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
		// New rows get a tagged holder. Recycled rows reuse it, so the icon, title and divider
		// lookups happen once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xinli_common_quiz, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_type_imageview_icon);
			holder.title = (TextView) convertView.findViewById(R.id.wear_type_textview_title);
			holder.divider = convertView.findViewById(R.id.wear_type_view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XinliChoice item = (XinliChoice) getItem(position);

		if (item.string != null) {
			holder.title.setText(item.string);
		}

		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// Both branches set the icon, so a recycled row never keeps the previous choice's tick.
		if (item.selected) {
			holder.img.setImageResource(R.drawable.checkbox_red_select_35);
		} else {
			holder.img.setImageResource(R.drawable.checkbox_red_unselect);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView img;
		TextView title;
		View divider;
	}
}
