/*
 * Binds a list of XinliQuestion objects to rows that each show a question title and a group of
 * answer options. Each option is drawn checked or unchecked by comparing the question's selected
 * index with the option's position. Tapping an option writes its index back into that
 * XinliQuestion and calls notifyDataSetChanged, which redraws every visible row. The adapter keeps
 * the caller's list by reference, so selections made here show up in the caller's own objects.
 */
package comm.cchong.Measure.xinli;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;

import java.util.ArrayList;

public class XinliChoiceAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	ArrayList<XinliQuestion> list = new ArrayList<XinliQuestion>();

	public XinliChoiceAdapter(Context context, ArrayList<XinliQuestion> list) {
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
		// A new row is inflated and given a tagged holder only once. A recycled row reuses its
		// cached child views.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_xinli_xuanze_quiz, null);
			holder = new ViewHolder();
			holder.answers = (ViewGroup) convertView.findViewById(R.id.answers_key);
			holder.title = (TextView) convertView.findViewById(R.id.wear_type_textview_title);
			holder.divider = convertView.findViewById(R.id.wear_type_view_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final XinliQuestion item = (XinliQuestion) getItem(position);

		// With a null title the text is not set, so a recycled row keeps whatever it last showed.
		if (item.string != null) {
			holder.title.setText(item.string);
		}

		// Only the final row hides its divider.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		// answer options sit at the odd child positions; option n is child 2n+1
		for (int i = 0; i < holder.answers.getChildCount(); i++) {
			// Only odd children are option views. For example, child 5 gives 5/2 = 2, so it shows
			// the checked box when selected is 2.
			if (i % 2 != 0) {
				TextView option = (TextView) holder.answers.getChildAt(i);
				if (item.selected == i/2) {
					Drawable d = mContext.getResources().getDrawable(R.drawable.checkbox_red_select_35);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					option.setCompoundDrawables(d, null, null, null);
				}else{
					Drawable d = mContext.getResources().getDrawable(R.drawable.checkbox_red_unselect);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					option.setCompoundDrawables(d, null, null, null);
				}
			}
		}

		// Listeners are set again on every bind because a recycled row must write into this
		// position's question, not the one it showed before. The layout must supply at least eight
		// children under answers_key for these lookups.
		holder.answers.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.selected = 0;
				notifyDataSetChanged();
			}
		});
		holder.answers.getChildAt(3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.selected = 1;
				notifyDataSetChanged();
				
			}
		});
		holder.answers.getChildAt(5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.selected = 2;
				notifyDataSetChanged();
			}
		});
		holder.answers.getChildAt(7).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.selected = 3;
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	public static class ViewHolder {
		ViewGroup answers;
		TextView title;
		View divider;
	}
}
