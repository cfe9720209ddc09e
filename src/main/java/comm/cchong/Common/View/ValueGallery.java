/*
 * Values are never stored: the adapter derives each item as mMin plus its position, and the
 * selection listener maps a position back the same way, so mMin and mMax alone define the range.
 * setValueRange swaps the range, refreshes the adapter and then moves the selection.
 */
package comm.cchong.Common.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal value picker: a gallery of the whole numbers from min to max, the selected one
 * centred, and the unit beside it. Reports each newly selected value to the listener.
 */
@SuppressWarnings("deprecation")
public class ValueGallery extends LinearLayout {
	public interface ValueChangeListener {
		void onValueChanged(int value);

		void onNothingSelected();
	}

	private Gallery mGallery;
	private TextView mUnitView;
	// Range used when setValueRange is never called (the age and heart-rate pickers).
	private int mMin = 0;
	private int mMax = 200;
	private ValueChangeListener mListener;

	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Both ends count, so the default 0..200 gives 201 items; max must not be below min.
			return mMax - mMin + 1;
		}

		@Override
		public Object getItem(int position) {
			return mMin + position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			tv.setPadding(20, 10, 20, 10);
			tv.setText(String.valueOf(mMin + position));
			return tv;
		}
	};

	public ValueGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mGallery = new Gallery(context);
		mGallery.setSpacing(0);
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// With a range of 40..120, position 30 reports 70.
					mListener.onValueChanged(mMin + position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (mListener != null) {
					mListener.onNothingSelected();
				}
			}
		});
		// Width 0 with weight 1 gives the gallery all the width the unit label leaves.
		addView(mGallery, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mUnitView = new TextView(context);
		mUnitView.setPadding(10, 0, 10, 0);
		addView(mUnitView);
	}

	public void setValueRange(int min, int max, int current) {
		mMin = min;
		mMax = max;
		// Notified first so that the gallery knows the new count before setCurrentValue picks a
		// position in it.
		mAdapter.notifyDataSetChanged();
		setCurrentValue(current);
	}

	public void setCurrentValue(int value) {
		// The value is clamped into the range, then turned into a position: with 40..120, 150
		// selects position 80 and 10 selects position 0.
		mGallery.setSelection(Math.max(mMin, Math.min(mMax, value)) - mMin);
	}

	public void setUnitText(String unit) {
		mUnitView.setText(unit);
	}

	public void setOnValueChangedListener(ValueChangeListener listener) {
		mListener = listener;
	}
}
