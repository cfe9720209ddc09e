/*
 * Fragment for entering a blood pressure reading by hand with two horizontal Gallery pickers, one
 * for the high value and one for the low. Each gallery is backed by a NumberRangeAdapter whose
 * positions map to values by adding the range minimum, and a selection listener tells the adapter
 * which cell to draw highlighted. Pressing enter turns both positions back into values, stores
 * them as a high/low bloodPressure record tagged type:hand, and opens BloodPressureResultActivity
 * with the two numbers.
 */
package comm.cchong.Measure.bloodpressure;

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

public class BloodPressureHandMeasureFragment extends CCCheckFragment {

    //高压、低压的取值范围
    public static int MIN_HIGH_PRESSURE = 50;
    /**
     * Bounds are inclusive: the high gallery lists 50 to 250, which is 201 entries, and the low
     * gallery lists 30 to 220, which is 191.
     */
    public static int MAX_HIGH_PRESSURE = 250;
    public static int MIN_LOW_PRESSURE = 30;
    public static int MAX_LOW_PRESSURE = 220;

    //默认的高压、低压
    public static int DEFAULT_HIGH_PRESSURE = 115;
    /**
     * Applied as gallery positions, so 115 - 50 selects position 65 and 75 - 30 selects position
     * 45.
     */
    public static int DEFAULT_LOW_PRESSURE = 75;

    protected Gallery mHighGallery;
    protected Gallery mLowGallery;

    /**
     * Must run after initView has bound mHighGallery and mLowGallery.
     */
    protected void initAdapter() {
        final NumberRangeAdapter highAdapter = new NumberRangeAdapter(getActivity(), MIN_HIGH_PRESSURE, MAX_HIGH_PRESSURE);
        mHighGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only repaints the highlight; the value saved on enter comes from the
                // gallery's selected position, not from the adapter.
                highAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mHighGallery.setAdapter(highAdapter);

        final NumberRangeAdapter lowAdapter = new NumberRangeAdapter(getActivity(), MIN_LOW_PRESSURE, MAX_LOW_PRESSURE);
        mLowGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                lowAdapter.setSelectedPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mLowGallery.setAdapter(lowAdapter);

        // Selection is set after setAdapter so that the target position exists.
        mHighGallery.setSelection(DEFAULT_HIGH_PRESSURE - MIN_HIGH_PRESSURE);
        mLowGallery.setSelection(DEFAULT_LOW_PRESSURE - MIN_LOW_PRESSURE);

    }

    @Override
    protected void initView(View parentView) {
        mHighGallery = (Gallery) findViewById(R.id.gallary_height);
        mLowGallery = (Gallery) findViewById(R.id.gallary_weight);

        findViewById(R.id.buttonEnter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Positions convert back to values by adding the minimum, for example
                        // position 65 gives 115 and position 45 gives 75.
                        final int high = mHighGallery.getSelectedItemPosition() + MIN_HIGH_PRESSURE;
                        final int low = mLowGallery.getSelectedItemPosition() + MIN_LOW_PRESSURE;

                        // Stored as text such as 115/75 with the extra tag type:hand.
                        BodyCheckStore.writeDataWithExtra(getActivity(), "bloodPressure", high + "/" + low, "type:hand;");
                        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();


                        Intent result = new Intent(getActivity(), BloodPressureResultActivity.class);
                        result.putExtra("high", high);
                        result.putExtra("low", low);
                        // CLEAR_TOP closes any activities above an existing
                        // BloodPressureResultActivity in the task instead of stacking a new one
                        // over them.
                        result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(result);
                    }
                });

        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_blood_pressure_hand, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    /**
     * Adapter over the integers minValue to maxValue, where each position stands for minValue +
     * position and one position is drawn with a separate selected layout.
     */
    private static class NumberRangeAdapter extends BaseAdapter {
        /**
         * Starts at 0 until the gallery reports a selection through setSelectedPosition.
         */
        private int selectedPosition = 0;

        private Context context;

        /**
         * Created lazily by getInflater from the context's layout inflater service.
         */
        private LayoutInflater inflater = null;

        // 可选数值的最大值、最小值
        int maxValue = 0;
        int minValue = 0;

        public NumberRangeAdapter(Context context, int min, int max) {
            this.context = context;
            maxValue = max;
            minValue = min;
        }

        private LayoutInflater getInflater() {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            return inflater;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Inclusive range size, for example 250 - 50 + 1 = 201.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int position) {
            // Item and id are just the position, so callers add minValue themselves to get the
            // number.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled view is reused only when its root id matches the layout needed, otherwise a
         * new one is inflated, so a selected cell is never reused for an unselected position. An
         * unselected cell's root is itself the TextView, while a selected cell's text view is
         * found inside it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (position != selectedPosition) {
                if (convertView != null && convertView.getId() == R.id.cell_age_gallery_unselected) {
                    view = convertView;
                } else {
                    view = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }
                ((TextView) view).setText("" + (minValue + position));
            } else {
                if (convertView != null && convertView.getId() == R.id.cell_age_gallery_selected) {
                    view = convertView;
                } else {
                    view = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }
                TextView age = (TextView) view.findViewById(R.id.agegallery_textview_selected);
                age.setText(""+(minValue+position));
            }
            return view;
        }
    }
}
