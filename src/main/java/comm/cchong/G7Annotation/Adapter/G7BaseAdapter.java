/*
 * Positions run through the header views, then the data items, then the footer views. Views are
 * returned as they are. An item is drawn by a holder, created reflectively for its registered
 * class, that is stored in the row's tag for reuse. setHolderForObject fills the class-to-holder
 * map and the type list, whose indexes become the row view types.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import comm.cchong.G7Annotation.Utils.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose rows are header views, then the items, then footer views. Each item is shown
 * by the G7ViewHolder registered for its class.
 */
public class G7BaseAdapter extends BaseAdapter {
	protected Context mContext;
	private final Map<Class<?>, Class<? extends G7ViewHolder>> mHolders = new HashMap<Class<?>, Class<? extends G7ViewHolder>>();
	/**
	 * A class's index in this list is its view type, in order of registration.
	 */
	private final List<Class<?>> mTypes = new ArrayList<Class<?>>();
	private final ArrayList<View> mHeaders = new ArrayList<View>();
	private final List<Object> mItems = new ArrayList<Object>();
	private final List<View> mFooters = new ArrayList<View>();

	public G7BaseAdapter(Context context) {
		mContext = context;
	}

	public void setHolderForObject(Class<?> dataClass, Class<? extends G7ViewHolder> holderClass) {
		mHolders.put(dataClass, holderClass);
		if (!mTypes.contains(dataClass)) {
			mTypes.add(dataClass);
		}
	}

	/**
	 * Appends the items; the title names the group and is not shown.
	 */
	public void addGroup(List<?> items, String title) {
		if (items != null) {
			// The items from every group form one flat list. A null list only triggers the
			// refresh.
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void clearItems() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void addHeader(View header) {
		mHeaders.add(header);
		notifyDataSetChanged();
	}

	public void addFooter(View footer) {
		mFooters.add(footer);
		notifyDataSetChanged();
	}

	public ArrayList<View> getHeaders() {
		return mHeaders;
	}

	public void clearHeaders() {
		mHeaders.clear();
		notifyDataSetChanged();
	}

	public void clearFooters() {
		mFooters.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two headers, three items and one footer give six rows.
		return mHeaders.size() + mItems.size() + mFooters.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < mHeaders.size()) {
			return mHeaders.get(position);
		}
		// With two headers and three items, position 4 becomes item 2 and position 5 becomes
		// footer 0.
		position -= mHeaders.size();
		if (position < mItems.size()) {
			return mItems.get(position);
		}
		return mFooters.get(position - mItems.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The extra one keeps the count at least one when no holder is registered.
		return mTypes.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		if (item instanceof View) {
			// Header and footer views are never recycled into item rows.
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int type = mTypes.indexOf(holderKey(item.getClass()));
		// An item with no holder gets no type; getView then throws for it.
		return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
	}

	private Class<?> holderKey(Class<?> dataClass) {
		// Walks up the superclasses: with class A registered, an item of a subclass of A uses A's
		// holder and type.
		for (Class<?> c = dataClass; c != null; c = c.getSuperclass()) {
			if (mHolders.containsKey(c)) {
				return c;
			}
		}
		// Returns the class itself when nothing in its chain is registered, so the map lookup
		// finds nothing.
		return dataClass;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item instanceof View) {
			return (View) item;
		}
		Class<? extends G7ViewHolder> holderClass = mHolders.get(holderKey(item.getClass()));
		if (holderClass == null) {
			throw new IllegalStateException("no view holder for " + item.getClass());
		}
		G7ViewHolder<Object> holder;
		// A recycled row is reused only if its tag holds a holder of the same class.
		if (convertView != null && holderClass.isInstance(convertView.getTag())) {
			holder = (G7ViewHolder<Object>) convertView.getTag();
		} else {
			try {
				// Needs a no-argument constructor; setAccessible lets it be private.
				java.lang.reflect.Constructor<? extends G7ViewHolder> c = holderClass.getDeclaredConstructor();
				c.setAccessible(true);
				holder = c.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The layout may depend on the item. The row is inflated with the parent's layout
			// params but not attached.
			convertView = LayoutInflater.from(mContext).inflate(holder.getViewLayout(item), parent, false);
			ViewBinder.bindView(convertView, holder);
			convertView.setTag(holder);
		}
		// setData runs for new and reused rows alike, so the holder must set every view each time.
		holder.setData(mContext, item);
		return convertView;
	}
}
