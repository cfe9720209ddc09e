/*
 * Lets the user pick a height and a weight on two horizontally scrolling number galleries, then
 * computes BMI and opens WeightResultActivity with it. onViewCreated calls initView, which finds
 * both galleries and wires the Enter button, then calls initAdapter to give each gallery its own
 * NumberAdapter and preselect defaults. Every gallery position p stands for the value min + p.
 * Each gallery's selection listener tells its adapter which position to draw with the highlighted
 * cell layout.
 */
package comm.cchong.Measure.stature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class WeightHandFragment extends CCCheckFragment {

	/**
	 * Ranges are inclusive: the height gallery has 220 - 50 + 1 = 171 positions and the weight
	 * gallery 196.
	 */
	public static int MIN_HEIGHT = 50;
	public static int MAX_HEIGHT = 220;
	public static int MIN_WEIGHT = 5;
	public static int MAX_WEIGHT = 200;

	/**
	 * initAdapter preselects the male defaults.
	 */
	public static int DEFAULT_MALE_HEIGHT = 170;
	public static int DEFAULT_FEMALE_HEIGHT = 160;

	public static int DEFAULT_MALE_WEIGHT = 65;
	public static int DEFAULT_FEMALE_WEIGHT = 45;

	protected Gallery mHeightGallery;
	protected Gallery mWeightGallery;

	protected void initAdapter() {
		final NumberAdapter heightAdapter = new NumberAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
		mHeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Storing the position makes the adapter redraw, so only this item uses the
				// selected cell layout.
				heightAdapter.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mHeightGallery.setAdapter(heightAdapter);

		final NumberAdapter weightAdapter = new NumberAdapter(getActivity(), MIN_WEIGHT, MAX_WEIGHT);
		mWeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				weightAdapter.setSelectedIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mWeightGallery.setAdapter(weightAdapter);
		
		// Selection is by position, so the minimum is subtracted: 170 - 50 selects position 120
		// and 65 - 5 selects position 60. This runs after setAdapter so the galleries have items
		// to select.
		mHeightGallery.setSelection(DEFAULT_MALE_HEIGHT-MIN_HEIGHT);
		mWeightGallery.setSelection(DEFAULT_MALE_WEIGHT-MIN_WEIGHT);
	}

	@Override
	protected void initView(View view) {
		mHeightGallery = (Gallery) findViewById(R.id.gallary_height);
		mWeightGallery = (Gallery) findViewById(R.id.gallary_weight);

		findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions map back to values, e.g. 120 + 50 = 170 and 60 + 5 = 65. With heightF
				// = 1.70, the BMI is 65 / 2.89 ≈ 22.49, sent under the "rate" key that
				// WeightResultActivity reads.
				int height = mHeightGallery.getSelectedItemPosition()+MIN_HEIGHT;
				int weight = mWeightGallery.getSelectedItemPosition()+MIN_WEIGHT;

				float heightF = (float) height/100.0f;
				Intent t = new Intent(getActivity(), WeightResultActivity.class);
				t.putExtra("rate", (float) weight / (heightF * heightF));
				startActivity(t);
			}
		});

		// This must follow the lookups above because initAdapter dereferences both gallery fields.
		initAdapter();
	}

	/**
	 * Adapter over the inclusive range [minValue, maxValue]. getItem and getItemId return the
	 * position, not the displayed number.
	 */
	private static class NumberAdapter extends BaseAdapter {
		private int selectedIndex = 0;
		private LayoutInflater inflater = null;
		int maxValue = 0;
		int minValue = 0;
		private Context context;

		public NumberAdapter(Context context, int min, int max) {
			this.context = context;
			this.maxValue = max;
			this.minValue = min;
		}

		/**
		 * Created on first use from the context passed to the constructor.
		 */
		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			return inflater;
		}

		public void setSelectedIndex(int index) {
			this.selectedIndex = index;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return maxValue - minValue + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There are two cell layouts. A recycled view is reused only if its id matches the
			// wanted layout's root id; otherwise a new cell is inflated, so a recycled selected
			// cell is never shown for an unselected item. In the unselected layout the root itself
			// is the TextView, while the selected layout holds its text in a child view.
			if (position != selectedIndex) {
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
					convertView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
				}

				((TextView) convertView).setText("" + (minValue + position));
			} else {
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
					convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
				}
				((TextView) convertView.findViewById(R.id.agegallery_textview_selected)).setText("" + (minValue + position));
			}
			return convertView;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_weight_hand, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The view's widgets exist only now, so initView's lookups depend on this order.
		initView(view);
		view.invalidate();
	}
}
