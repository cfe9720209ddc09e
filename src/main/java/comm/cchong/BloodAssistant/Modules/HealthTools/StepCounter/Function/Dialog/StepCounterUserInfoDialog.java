/*
 * Bottom-anchored dialog where the user picks gender, height and weight for the pedometer.
 * onCreateView sizes the window and binds the views, then initAdapter fills two Gallery wheels
 * from NumberAdapter and preselects stored or default values. After that, initRadioButton restores
 * the gender and adds the icons. Throughout, a gallery position is the value minus the range
 * minimum. On OK the positions are turned back into values, saved through PedometerManager,
 * announced by a local "STEP_COUNTER_STEPS_CHANGED" broadcast and reported to the listener before
 * the dialog closes.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Function.Dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class StepCounterUserInfoDialog extends DialogFragment
{
    /*
     * 基础数据
     */
    public static int MIN_HEIGHT = 100;
    /**
     * Both ranges are inclusive: height 100 to 220 gives 121 gallery positions, and weight 30 to
     * 200 gives 171.
     */
    public static int MAX_HEIGHT = 220;
    public static int MIN_WEIGHT = 30;
    public static int MAX_WEIGHT = 200;

    /*
     * 其他
     */
    public static int DEFAULT_MALE_HEIGHT = 170;
    /**
     * Defaults become positions by subtracting the minimum: male 170 and 70 give 70 and 40, female
     * 160 and 50 give 60 and 20.
     */
    public static int DEFAULT_FEMALE_HEIGHT = 160;
    public static int DEFAULT_MALE_WEIGHT = 70;
    public static int DEFAULT_FEMALE_WEIGHT = 50;

    /*
     * CONFIG
     */
    private static final String EMPTY_SEP = "   ";

    /*
     * UI Component
     */
    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_gallary_height)
    protected Gallery mHeightGallery;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_gallary_weight)
    protected Gallery mWeightGallery;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_group_gender)
    protected RadioGroup mGenderGroup;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_button_male)
    protected RadioButton mMaleButton;

    @ViewBinding(id = R.id.dialog_stepcounter_userinfo_radio_button_female)
    protected RadioButton mFemaleButton;

    /*
     * Data
     */
    protected int mGender = 1;

    /*
     * RadioButton, With Icon
     */
    private void initRadioButton()
    {
        Spannable s = new SpannableString(EMPTY_SEP + getString(R.string.male));
        s.setSpan(new ImageSpan(getActivity(), R.drawable.icon_boy, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMaleButton.setText(s);

        s = new SpannableString(EMPTY_SEP + getString(R.string.female));
        s.setSpan(new ImageSpan(getActivity(), R.drawable.icon_girl, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mFemaleButton.setText(s);

        final PedometerManager mgr = PedometerManager.sharedInstance();
        // Gender is coded 1 for male and 2 for female, both here and in onSubmitCondition.
        mGender = mgr.getGender(getActivity());
        // an unset gender (3) falls back to male
        if (mGender == 3) {
            mGender = 1;
        }
        // These calls run before the listener below is attached, so restoring the gender does not
        // overwrite the height and weight chosen in initAdapter. A stored value other than 1, 2 or
        // 3 leaves both buttons unchecked, and OK then saves 2, because only the male button is
        // tested.
        mMaleButton.setChecked(mGender == 1);
        mFemaleButton.setChecked(mGender == 2);

        // Any later gender change resets both galleries to that gender's defaults and drops
        // whatever the user had scrolled to.
        mGenderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int height;
                int weight;

                if (mMaleButton.isChecked()) {
                    height = DEFAULT_MALE_HEIGHT;
                    weight = DEFAULT_MALE_WEIGHT;
                } else {
                    height = DEFAULT_FEMALE_HEIGHT;
                    weight = DEFAULT_FEMALE_WEIGHT;
                }

                mHeightGallery.setSelection(height - MIN_HEIGHT);
                mWeightGallery.setSelection(weight - MIN_WEIGHT);
            }
        });
    }

    /*
     * NumberAdapter
     */
    private static class NumberAdapter extends BaseAdapter
    {
        /**
         * The position drawn with the selected layout; the galleries' item-selected listeners keep
         * it in step with the current selection.
         */
        private int selectedPosition = 0;
        private LayoutInflater inflater = null;
        int maxValue = 0;
        int minValue = 0;
        private Context context;

        private LayoutInflater getInflater()
        {
            if (inflater == null)
            {
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            return inflater;
        }

        public NumberAdapter(Context context, int minVa, int maxVa)
        {
            this.context = context;
            this.maxValue = maxVa;
            this.minValue = minVa;
        }

        /**
         * notifyDataSetChanged makes the gallery redraw, so the highlight moves to the new
         * position.
         */
        public void setSelectedPosition(int pos)
        {
            selectedPosition = pos;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // Both ends count: 220 - 100 + 1 = 121.
            return maxValue - minValue + 1;
        }

        @Override
        public Object getItem(int paramInt)
        {
            // Returns the position, not the value; callers add the minimum themselves, as
            // onSubmitCondition does.
            return paramInt;
        }

        @Override
        public long getItemId(int paramInt)
        {
            return paramInt;
        }

        @Override
        public View getView(int position, View cell, ViewGroup container)
        {
            // There are two cell layouts, and a recycled cell is reused only when its id matches
            // the one needed; otherwise a fresh cell is inflated. The unselected cell is itself
            // the TextView, while the selected cell keeps its text in a child view. The text shown
            // is minValue + position, e.g. 100 + 70 = 170.
            if (position != selectedPosition)
            {
                if ((cell == null) || (cell.getId() != R.id.cell_age_gallery_unselected))
                    cell = getInflater().inflate(R.layout.cell_age_gallery_unselected, container, false);
                TextView v = (TextView)cell;
                v.setText("" + (minValue + position));
            }
            else
            {
                if ((cell == null) || (cell.getId() != R.id.cell_age_gallery_selected))
                    cell = getInflater().inflate(R.layout.cell_age_gallery_selected, container, false);
                TextView v = (TextView)cell.findViewById(R.id.agegallery_textview_selected);
                v.setText("" + (minValue + position));
            }

            return cell;
        }
    }

    /*
     * Adapter
     */
    protected void initAdapter()
    {
        // Each adapter is paired with a listener on the same gallery, so the selected-cell style
        // follows scrolling.
        NumberAdapter heightAdapter = new NumberAdapter(getActivity(), MIN_HEIGHT, MAX_HEIGHT);
        mHeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                heightAdapter.setSelectedPosition(position);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mHeightGallery.setAdapter(heightAdapter);

        NumberAdapter weightAdapter = new NumberAdapter(getActivity(), MIN_WEIGHT, MAX_WEIGHT);
        mWeightGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                weightAdapter.setSelectedPosition(position);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mWeightGallery.setAdapter(weightAdapter);

        /*
         * 数据进行初始化
         */
        PedometerManager manager = PedometerManager.sharedInstance();
        // Stored values become positions by subtracting the minimum, e.g. 175 gives 75; without
        // stored data the male defaults are used whatever the gender.
        if (manager.isDataSet(getActivity()))
        {
            mHeightGallery.setSelection(manager.getHeight(getActivity()) - MIN_HEIGHT);
            mWeightGallery.setSelection(manager.getWeight(getActivity()) - MIN_WEIGHT);
        }
        else
        {
            mHeightGallery.setSelection(DEFAULT_MALE_HEIGHT - MIN_HEIGHT);
            mWeightGallery.setSelection(DEFAULT_MALE_WEIGHT - MIN_WEIGHT);
        }
    }

    @ClickResponder(idStr = "dialog_stepcounter_userinfo_button_ok")
    protected void onSubmitCondition(View v)
    {
        PedometerManager manager = PedometerManager.sharedInstance();

        // Positions become values again: height position 75 gives 175, and weight position 40
        // gives 70.
        int gender = mMaleButton.isChecked() ? 1 : 2;
        int height = mHeightGallery.getSelectedItemPosition() + MIN_HEIGHT;
        int weight = mWeightGallery.getSelectedItemPosition() + MIN_WEIGHT;

        manager.setGender(gender, getActivity());
        manager.setHeight(height, getActivity());
        manager.setWeight(weight, getActivity());

        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this app process get it.
        Intent intent = new Intent();
        intent.setAction("STEP_COUNTER_STEPS_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        // The listener runs only on OK and before dismiss; cancelling the dialog skips it.
        if (mListener != null)
        {
            mListener.onDismiss();
        }
        dismiss();
    }

    /*
     * LifeCycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window dw = getDialog().getWindow();
        WindowManager.LayoutParams params = dw.getAttributes();
        // The window height is fixed to the margin440 dimension, and the dialog sits at the
        // bottom, centred horizontally.
        params.height = this.getActivity().getResources().getDimensionPixelSize(R.dimen.margin440);
        dw.setAttributes(params);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        View retView = inflater.inflate(R.layout.dau_dialog_pedometer_user_info, container);

        ViewBinder.bindView(retView, this);
        ClickUtils.bindViewClicks(retView, this);

        // initAdapter must run first: it sets the gallery selections, and initRadioButton checks
        // the gender before attaching its listener, so those selections are kept.
        initAdapter();
        initRadioButton();

        return retView;
    }

    /*
     * Dismiss Listener
     */
    public DismissListener mListener;
    public static interface DismissListener
    {
        public void onDismiss();
    }

    public void setListener(DismissListener listener)
    {
        mListener = listener;
    }
}
