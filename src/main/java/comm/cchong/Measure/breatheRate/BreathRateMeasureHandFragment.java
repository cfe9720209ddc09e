/*
 * Lets the user pick a breath rate from a horizontal number gallery and save it. Gallery positions
 * start at 0 while shown values start at MIN_RATE, so every conversion adds or subtracts MIN_RATE.
 * Pressing enter writes the value as a "breathRate" record tagged "type:hand;", shows a toast, and
 * starts BreathRateResultActivity with the value under "rate". onViewCreated calls initView, which
 * binds views and ends with initAdapter.
 */
package comm.cchong.Measure.breatheRate;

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
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

public class BreathRateMeasureHandFragment extends CCCheckFragment {

	public static int MIN_RATE = 1;
	/**
	 * With MIN_RATE 1, this gives 100 gallery items.
	 */
	public static int MAX_RATE = 100;
	/**
	 * Default selection is 16; the picker covers 1 to 100, offset by MIN_RATE from gallery
	 * positions.
	 */
	public static int DEFAULT_RATE = 16;

	protected Gallery mGallery;

	/**
	 * The selection listener tells the adapter which position to draw with the selected layout.
	 * setSelection runs after setAdapter so that items exist; position 16 - 1 = 15 shows 16.
	 */
	protected void initAdapter() {
		final NumberGalleryAdapter adapter = new NumberGalleryAdapter(getActivity(), MIN_RATE, MAX_RATE);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				adapter.setSelectedPosition(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		mGallery.setAdapter(adapter);
		mGallery.setSelection(DEFAULT_RATE - MIN_RATE);
	}

	@Override
	protected void initView(View v) {
		mGallery = (Gallery) findViewById(R.id.gallary_heartrate);

		this.findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, position 15 gives a rate of 16.
				final int rate = mGallery.getSelectedItemPosition() + MIN_RATE;

				// The rate is stored as a decimal string.
				BodyCheckStore.writeDataWithExtra(getActivity(), "breathRate", rate + "", "type:hand;");
				Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), BreathRateResultActivity.class);
				intent.putExtra("rate", rate);
				startActivity(intent);
			}
		}

		);

		TextView tv = (TextView) findViewById(R.id.guide_info2);
		tv.setText(getResources().getString(R.string.cc_measure_breathrate_input_your_value));
		tv = (TextView) findViewById(R.id.item_title);
		tv.setText(getResources().getString(R.string.cc_measure_breathrate_name));
		findViewById(R.id.item_title_ex).setVisibility(View.GONE);

		initAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so the container does not supply its layout
		// params.
		return inflater.inflate(R.layout.fragment_heartrate_hand, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}


	/**
	 * Items are positions 0 to max - min. getItem and getItemId return the position, and the shown
	 * text is minValue + position.
	 */
	public static class NumberGalleryAdapter extends BaseAdapter {
		private int selectedPosition = 0;

		private LayoutInflater inflater = null;

		int maxValue = 0;
		int minValue = 0;

		private Context context;

		public NumberGalleryAdapter(Context c, int minValue, int maxValue) {
			context = c;
			this.maxValue = maxValue;
			this.minValue = minValue;
		}

		/**
		 * The inflater is looked up on first use and then reused.
		 */
		private LayoutInflater getInflater() {
			if (inflater == null) {
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			return inflater;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			// Redrawing moves the highlight to the newly selected cell.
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
			// Selected and unselected cells use different layouts. A recycled view is reused only
			// when its root id matches the needed layout; otherwise a new one is inflated.
			if (position != selectedPosition) {
				TextView view = null;
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
					view = (TextView) getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
				} else {
					view = (TextView) convertView;
				}
				view.setText((minValue + position) + "");
				return view;
			} else {
				if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
					convertView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
				}

				// In the selected layout the text sits in a child view, while the unselected
				// layout's root is itself the TextView.
				TextView txt = (TextView) convertView.findViewById(R.id.agegallery_textview_selected);
				txt.setText((minValue + position) + "");

				return convertView;
			}
		}
	}
}
