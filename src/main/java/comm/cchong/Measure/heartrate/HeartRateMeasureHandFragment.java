/*
 * Shows a Gallery of numbers from MIN_RATE to MAX_RATE and keeps the adapter's selected position
 * in step with the gallery. On Enter, stores the chosen rate with the extra "type:hand;" and opens
 * HeartrateResultActivity with it. onViewCreated calls initView after onCreateView has inflated
 * the layout, so the views exist when they are looked up.
 */
package comm.cchong.Measure.heartrate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.Measure.breatheRate.BreathRateMeasureHandFragment.NumberGalleryAdapter;

/**
 * Heart rate entered by hand (30 to 220, 75 preselected): stored as a hand reading, then shown
 * on the result screen.
 */
public class HeartRateMeasureHandFragment extends CCCheckFragment {

    private static final int MIN_RATE = 30;
    private static final int MAX_RATE = 220;
    private static final int DEFAULT_RATE = 75;

    private Gallery mGallery;

    @Override
    protected void initView(View v) {
        mGallery = (Gallery) findViewById(R.id.gallary_heartrate);
        // Positions map to rates by an offset of MIN_RATE: position 0 is 30 and position 190 is
        // 220.
        final NumberGalleryAdapter adapter = new NumberGalleryAdapter(getActivity(), MIN_RATE, MAX_RATE);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Keeps the adapter's selected position equal to the gallery's on every selection
                // change.
                adapter.setSelectedPosition(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setAdapter(adapter);
        // 75 - 30 = 45 is the position that holds the default rate.
        mGallery.setSelection(DEFAULT_RATE - MIN_RATE);

        findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses the offset, so position 45 gives 75 again.
                int rate = mGallery.getSelectedItemPosition() + MIN_RATE;
                BodyCheckStore.writeDataWithExtra(getActivity(), "heartRate", rate + "", "type:hand;");
                Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(), HeartrateResultActivity.class);
                intent.putExtra("rate", rate);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super is discarded; the fragment's view is this layout, inflated without
        // attaching it to a container.
        return inflater.inflate(R.layout.fragment_heartrate_hand, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
