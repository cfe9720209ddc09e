/*
 * Lets the user pick a high and a low pressure value on two horizontal Gallery pickers, then
 * submits them with a heart-rate value to the server. onCreate sets the layout and calls initView,
 * which binds the galleries, reads the "average_hr" extra, wires the Enter button and calls
 * initAdapter. initAdapter attaches one NumberRangeAdapter per gallery and preselects the
 * defaults. Each gallery's selection listener passes its position back to its own adapter, so that
 * cell is redrawn with the selected layout. The Enter handler turns positions back into values and
 * sends a BloodPressureFixRequest; on a "success" status it stores the returned text and date in
 * preferences and closes.
 */
package comm.cchong.Measure;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class MeasureFixByHandActivity extends CCSupportNetworkActivity {

    /**
     * Ranges are inclusive, so the high gallery holds 250 - 50 + 1 = 201 items.
     */
    public static int MIN_HIGH_PRESSURE = 50;
    public static int MAX_HIGH_PRESSURE = 250;

    /**
     * The low range gives 220 - 30 + 1 = 191 items. These minimums are also added back to
     * positions in the Enter handler, so both places depend on the same bounds.
     */
    public static int MIN_LOW_PRESSURE = 30;
    public static int MAX_LOW_PRESSURE = 220;

    /**
     * The defaults must lie within their ranges, or the offsets passed to setSelection in
     * initAdapter fall outside the adapter's positions.
     */
    public static int DEFAULT_HIGH_PRESSURE = 115;
    public static int DEFAULT_LOW_PRESSURE = 75;

    // Lists the integers from minValue to maxValue; the selected item uses its own layout.
    private static class NumberRangeAdapter extends BaseAdapter {

        /**
         * This position is drawn with the selected layout. It stays 0 until the gallery's listener
         * reports a selection.
         */
        private int selectedPosition = 0;
        private LayoutInflater inflater = null;
        int maxValue = 0;
        int minValue = 0;
        private Context context;

        public NumberRangeAdapter(Context context, int minValue, int maxValue) {
            this.context = context;

            this.maxValue = maxValue;
            this.minValue = minValue;
        }

        /**
         * Created on first use from the context's system service and reused by every later getView
         * call.
         */
        private LayoutInflater getInflater() {
            if (inflater == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            return inflater;
        }

        /**
         * notifyDataSetChanged makes the gallery rebuild its cells, so the old and new positions
         * swap layouts.
         */
        public void setSelectedPosition(int pos) {
            this.selectedPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With min 30 and max 220 the count is 191; if max were less than min, the count would
            // be zero or less.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the displayed value; the value is position plus
            // minValue.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = null;

            // A recycled view is reused only when its id matches the layout this cell needs. The
            // unselected root is cast straight to a TextView, while the selected layout holds its
            // TextView as a child. For example, position 65 with min 50 shows "115".
            if (position != selectedPosition) {
                retView = convertView;
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_unselected) {
                    retView = getInflater().inflate(R.layout.cell_age_gallery_unselected, parent, false);
                }
                ((TextView) retView).setText("" + (position + minValue));
            } else {
                retView = convertView;
                if (convertView == null || convertView.getId() != R.id.cell_age_gallery_selected) {
                    retView = getInflater().inflate(R.layout.cell_age_gallery_selected, parent, false);
                }
                ((TextView) retView.findViewById(R.id.agegallery_textview_selected)).setText("" + (position + minValue));
            }

            return retView;
        }
    }

    protected Gallery mHighGallery, mLowGallery;

    /**
     * Sent with the reading; it stays 75 when the intent carries no "average_hr" extra.
     */
    private int mHR_average = 75;

    /**
     * Must run after initView has looked up both galleries, since the listeners, adapters and
     * setSelection calls all use them.
     */
    protected void initAdapter() {
        final NumberRangeAdapter highAdapter = new NumberRangeAdapter(this, MIN_HIGH_PRESSURE, MAX_HIGH_PRESSURE);
        mHighGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                highAdapter.setSelectedPosition(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mHighGallery.setAdapter(highAdapter);

        final NumberRangeAdapter lowAdapter = new NumberRangeAdapter(this, MIN_LOW_PRESSURE, MAX_LOW_PRESSURE);
        mLowGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                lowAdapter.setSelectedPosition(arg2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mLowGallery.setAdapter(lowAdapter);

        // Gallery positions are offsets from the minimum, so value 115 selects position 65 and
        // value 75 on the low-pressure gallery selects position 45.
        mHighGallery.setSelection(DEFAULT_HIGH_PRESSURE - MIN_HIGH_PRESSURE);
        mLowGallery.setSelection(DEFAULT_LOW_PRESSURE - MIN_LOW_PRESSURE);
    }

    protected void initView() {
        mHighGallery = (Gallery) findViewById(R.id.gallary_height);
        mLowGallery = (Gallery) findViewById(R.id.gallary_weight);

        mHR_average = getIntent().getIntExtra("average_hr", 75);

        this.findViewById(R.id.buttonEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions are turned back into values by adding the minimum, so position 65 on
                // the high-pressure gallery and 45 on the low-pressure gallery give "115/75".
                final String fix_str = (mHighGallery.getSelectedItemPosition() + MIN_HIGH_PRESSURE) + "/" + (mLowGallery.getSelectedItemPosition() + MIN_LOW_PRESSURE);

                // The username is read at click time. onCreate finishes the activity when it is
                // empty, but by then this button is already wired.
                String username = BloodApp.getInstance().getCCUser().Username;
                // The heart-rate value is sent as a string along with the "high/low" text.
                BloodPressureFixRequest fixReuqest = new BloodPressureFixRequest(username, fix_str, "" + mHR_average, new BaseHttpRequest.Callback() {

                    @Override
                    public void operationExecutedFailed(BaseHttpRequest req, Exception exp) {
                        // A null exception falls back to the generic network-error string;
                        // otherwise the exception's own text is shown.
                        if (exp == null) {
                            Toast.makeText(MeasureFixByHandActivity.this, MeasureFixByHandActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MeasureFixByHandActivity.this, exp.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result data) {
                        // The cast assumes the request parses its response into a
                        // BloodPressureFixResult.
                        BloodPressureFixRequest.BloodPressureFixResult res = (BloodPressureFixRequest.BloodPressureFixResult) data.getData();
                        if ("success".equals(res.status)) {

                            // Only a "success" status stores the server's returned fix_str and
                            // fix_date under "cc3" and "cc4", not the locally built string, and
                            // then closes the screen. Any other status leaves the user on the
                            // pickers to try again.
                            PreferenceUtils.set(MeasureFixByHandActivity.this.getApplication(), "cc3", res.fix_str);
                            PreferenceUtils.set(MeasureFixByHandActivity.this.getApplication(), "cc4", res.fix_date);

                            Toast.makeText(MeasureFixByHandActivity.this, getString(R.string.jiaozhun_suc), Toast.LENGTH_SHORT).show();
                            MeasureFixByHandActivity.this.finish();
                        } else {
                            Toast.makeText(MeasureFixByHandActivity.this, getString(R.string.jiaozhun_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Runs the request through the base activity's scheduler, passing a string
                // resource to show while the request is in progress.
                getScheduler().sendBlockOperation(MeasureFixByHandActivity.this, fixReuqest, getString(R.string.jiaozhun_ing));

            }
        });

        initAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_fix_hand);

        setTitle(getString(R.string.jiaozhun_txt));

        // initView runs before the login check, so the galleries and button are set up even when
        // the activity is about to close.
        initView();

        // With an empty username, this calls NV.o with the login activity class, the "z13" key and
        // the title string, then finishes this activity.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.o(this, CChongLoginActivity40.class, "z13", getResources().getString(R.string.jiaozhun_txt));
            this.finish();
        }
    }
}
