/*
 * Supplies emoji cells to an adapter view from a list of EmojiItem, reusing inflated item_face
 * views through a ViewHolder kept in each view's tag. A normal cell shows its drawable on the
 * layout background, a blank entry draws nothing, and the delete icon appears without the
 * background.
 */
package comm.cchong.Emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import comm.cchong.BloodAssistantPro.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter
{
	/**
	 * Keeps the layout's original background so that a recycled cell whose background was cleared
	 * can get it back.
	 */
	class ViewHolder
	{
		public ImageView iv;
		public Drawable bg;
	}
	
	private int size =0 ;
	private LayoutInflater inflater;
	private List<EmojiItem> data;

	public EmojiAdapter(Context context,List<EmojiItem> data)
	{
		inflater = LayoutInflater.from(context);
		this.data =data;
		// The count is fixed here, so later changes to the list's length are not reflected by
		// getCount.
		size = data.size();
	}
	
	@Override
	public int getCount()
	{
		return size;
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		final EmojiItem item = data.get(position);
		if (null == convertView)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_iv_face);
			viewHolder.bg = convertView.getBackground();
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if(item.getId() == R.drawable.face_del_icon){
			convertView.setBackgroundDrawable(null);
			viewHolder.iv.setImageResource(item.getId());
		}else if(TextUtils.isEmpty(item.getCharacter())){
			convertView.setBackgroundDrawable(null);
			viewHolder.iv.setImageDrawable(null);
		}else{
			convertView.setBackgroundDrawable(viewHolder.bg);
			// Only ordinary emoji cells get the item attached as the icon's tag.
			viewHolder.iv.setTag(item);
			viewHolder.iv.setImageResource(item.getId());
		}
		return convertView;
	}

}
