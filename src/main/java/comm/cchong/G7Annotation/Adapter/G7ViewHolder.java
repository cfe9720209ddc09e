package comm.cchong.G7Annotation.Adapter;

import android.content.Context;

/**
 * Row of a G7BaseAdapter: gives the layout for an item; its @ViewBinding fields are bound to the
 * inflated row, then setData fills them.
 */
public abstract class G7ViewHolder<T> {
	public abstract int getViewLayout(T data);

	protected abstract void setData(Context context, T data);
}
