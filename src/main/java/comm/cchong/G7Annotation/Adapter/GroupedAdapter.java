/*
 * Keeps titles and item lists side by side and shows the groups' items as one flat run, first
 * group first. getItem walks the groups to map a flat position; subclasses supply getView.
 */
package comm.cchong.G7Annotation.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over groups of items, each with a title; subclasses give the row views.
 */
public abstract class GroupedAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected final List<String> mTitles = new ArrayList<String>();
	protected final List<List<T>> mGroups = new ArrayList<List<T>>();

	public GroupedAdapter(Context context) {
		mContext = context;
	}

	public void addGroup(String title, List<T> items) {
		mTitles.add(title);
		// A copy, so later changes to the caller's list do not alter the count.
		mGroups.add(new ArrayList<T>(items));
		notifyDataSetChanged();
	}

	public void clear() {
		mTitles.clear();
		mGroups.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (List<T> group : mGroups) {
			count += group.size();
		}
		return count;
	}

	@Override
	public T getItem(int position) {
		// With groups of 2 and 3 items, position 3 skips the first group and returns item 1 of the
		// second.
		for (List<T> group : mGroups) {
			if (position < group.size()) {
				return group.get(position);
			}
			position -= group.size();
		}
		// A position past the last group gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
