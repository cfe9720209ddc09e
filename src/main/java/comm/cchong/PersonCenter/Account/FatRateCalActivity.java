/*
 * Lets the user pick sex, age, waist circumference and weight, then estimates body fat percentage
 * from waist and weight. The two sex buttons and three galleries write into the m* fields, and
 * every change hides the previous result so an old percentage never sits next to new inputs. On
 * create, fixed defaults are set first, then the cached user profile and today's stored body-check
 * records override them. The calculate button saves waist and weight, sends age and sex to the
 * server, and only after that computes, shows and stores the rate.
 */
package comm.cchong.PersonCenter.Account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.DataRecorder.calculator.BodyIndexCalculator;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.PersonCenter.userapi.ModifyAgeSexRequest;
import comm.cchong.net.UserInfo;

import java.util.Calendar;

@ContentView(id = R.layout.activity_fatrate_calc)
public class FatRateCalActivity extends CCSupportNetworkActivity {
    @ViewBinding(click = "onBtnFemaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_female)
    Button mBtnFemale;
    @ViewBinding(click = "onBtnMaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_male)
    Button mBtnMale;
    @ViewBinding(id = R.id.activity_ehr_fillprofile_p1_valuegallery_age)
    ValueGallery mAgeGallery;

    /**
     * Bound to the height input view but holds waist circumference; its unit label, range and
     * conversions all use the height helpers.
     */
    @ViewBinding(id = R.id.bmi_input_height)
    ValueGallery mWaistGallery;
    @ViewBinding(id = R.id.bmi_input_weight)
    ValueGallery mWeightGallery;

    @ViewBinding(id = R.id.bmi_info)
    TextView mFatRateValue;
    @ViewBinding(id = R.id.bmi_content)
    TextView mFatRateContent;

    /**
     * Optional record date from the intent, expected as year-month-day separated by dashes; when
     * empty, entries are saved with the current time.
     */
    @IntentArgs(key = "h12")
    private String mDate = "";
    /**
     * Chooses the formula constant; false means female, which is also the fallback when the
     * profile has no recognized sex.
     */
    private boolean mbMale;

    // 体检默认值
    private int mAge = 0;
    private int mWaist = 0;
    private int mWeight = 0;
    /**
     * Last computed percentage, kept unrounded and rounded only for display and storage.
     */
    private float mRate = 0;

    /**
     * Body-check store used to read today's waist and weight records.
     */
    private AbstractTijianDatabase helper;

    /**
     * Picking a sex highlights one button, greys the other and hides the result, because the
     * formula constant depends on sex.
     */
    protected void onBtnFemaleClicked(View btn) {
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = false;

        mFatRateValue.setVisibility(View.INVISIBLE);
        mFatRateContent.setVisibility(View.INVISIBLE);
    }

    protected void onBtnMaleClicked(View btn) {
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = true;
        mFatRateValue.setVisibility(View.INVISIBLE);
        mFatRateContent.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.cc_data_fatrate);

        // Defaults are female, age 30, waist 80 and weight 65, the last two converted into the
        // unit system the galleries show.
        mbMale = false;
        mAge = 30;
        mWaist = DataItem.getHeightUnitForLocal(80);
        mWeight = DataItem.getWeightUnitForLocal(65);

        mFatRateValue.setVisibility(View.INVISIBLE);
        mFatRateContent.setVisibility(View.INVISIBLE);

        // Only the unit labels change here; the numbers themselves are converted by the DataItem
        // helpers.
        if (BloodApp.getInstance().isUSUnit()) {
            mWaistGallery.setUnitText("in");
            mWeightGallery.setUnitText("lb");
        } else {
            mWaistGallery.setUnitText("cm");
            mWeightGallery.setUnitText("kg");
        }

        // Ranges top out at 300 for waist (through the height conversion) and 250 for weight, each
        // converted to local units.
        mWaistGallery.setValueRange(0, DataItem.getHeightUnitForLocal(300), mWaist);
        mWeightGallery.setValueRange(0, DataItem.getWeightUnitForLocal(250), DataItem.getWeightUnitForLocal(65));
        helper = BodyCheckStore.getInstance(this);
        UserInfo cuser = BloodApp.getInstance().getCCUser();
        // Profile sex must match exactly; any other value leaves both buttons as laid out and
        // mbMale false.
        if ("male".equals(cuser.Sex)) {
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = true;
        } else if ("female".equals(cuser.Sex)) {
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = false;
        }
        // A profile age of zero or less counts as unknown and keeps the default of 30.
        if (cuser.Age > 0) {
            mAge = cuser.Age;
        }
        mAgeGallery.setCurrentValue(mAge);

        // Today's stored waist, if present, replaces the default; the text is cut at the first dot
        // so parseInt gets only the integer part, e.g. "72.5" becomes 72.
        DataItem waistItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "waistCircum");
        if (!TextUtils.isEmpty(waistItem.getValue_multilang(this))) {
            String value = waistItem.getValue_multilang(this);
            int dotIndex = value.indexOf(".");
            if (dotIndex > 0) {
                value = value.substring(0, dotIndex);
            }
            int w = Integer.parseInt(value);
            mWaistGallery.setCurrentValue(w);
            mWaist = w;
        }

        // Same truncation for weight, so a stored decimal weight is shown and used rounded down.
        DataItem weightItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight");
        if (!TextUtils.isEmpty(weightItem.getValue_multilang(this))) {
            String value = weightItem.getValue_multilang(this);
            int dotIndex = value.indexOf(".");
            if (dotIndex > 0) {
                value = value.substring(0, dotIndex);
            }
            int w = Integer.parseInt(value);
            mWeightGallery.setCurrentValue(w);
            mWeight = w;
        }

        // Each gallery listener copies its value into the matching field and hides the result, so
        // the button always computes from what is on screen.
        mAgeGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
            @Override
            public void onValueChanged(int current) {
                mAge = current;
                mFatRateValue.setVisibility(View.INVISIBLE);
                mFatRateContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mWaistGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
            @Override
            public void onValueChanged(int current) {
                mWaist = current;
                mFatRateValue.setVisibility(View.INVISIBLE);
                mFatRateContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });


        mWeightGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
            @Override
            public void onValueChanged(int current) {
                mWeight = current;
                mFatRateValue.setVisibility(View.INVISIBLE);
                mFatRateContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        this.findViewById(R.id.calac_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record time defaults to now; a valid mDate replaces the date part, with the
                // month reduced by one because Calendar months start at zero.
                Calendar calendar = Calendar.getInstance();
                if (!TextUtils.isEmpty(mDate)) {
                    String[] parts = mDate.split("-");
                    if (parts.length >= 3) {
                        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                    }
                }
                // Waist and weight are stored with their unit appended and tagged as hand entries
                // before any check below, so they are saved even when no rate is shown.
                BodyCheckStore.writeDataWithExtra(FatRateCalActivity.this, "waistCircum", mWaist + DataItem.getUnit(FatRateCalActivity.this, "waistCircum"), "type:hand;", calendar);
                BodyCheckStore.writeDataWithExtra(FatRateCalActivity.this, "weight", mWeight + DataItem.getUnit(FatRateCalActivity.this, "weight"), "type:hand;", calendar);

                // Server callback: on failure it toasts the exception text, or a generic network
                // message when there is no exception; on success it copies the chosen sex and age
                // into the cached user.
                ToastErrorListener listener = new ToastErrorListener(FatRateCalActivity.this) {
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
                        if (e == null) {
                            Toast.makeText(FatRateCalActivity.this, FatRateCalActivity.this.getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FatRateCalActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
                        UserInfo cuser = BloodApp.getInstance().getCCUser();
                        if (mbMale) {
                            cuser.Sex = "male";
                        } else {
                            cuser.Sex = "female";
                        }
                        cuser.Age = mAge;
                        BloodApp.getInstance().setCCUser(cuser);
                    }

                };

                // Age and sex are sent with the cached username and password on every press,
                // whatever the result below turns out to be.
                UserInfo user = BloodApp.getInstance().getCCUser();
                String sex = "female";
                if (mbMale) {
                    sex = "male";
                }
                ModifyAgeSexRequest request = new ModifyAgeSexRequest(user.Username, user.Password, "" + mAge, sex, listener);
                new RequestSender(FatRateCalActivity.this).sendOperation(request);

                // Under 16 no rate is computed; the value view is removed from the layout and the
                // content view explains why.
                if (mAge < 16) {
                    mFatRateValue.setVisibility(View.GONE);
                    mFatRateContent.setVisibility(View.VISIBLE);
                    mFatRateContent.setText(getString(R.string.no_support_sixteen));
                    return;
                }

                float weight;
                float waist;

                // Gallery values are in local units, so they are converted back through the
                // DataItem helpers before going into the formula.
                weight = DataItem.getWeightUnitFromLocal((float) mWeight);
                waist = DataItem.getHeightUnitFromLocal((float) mWaist);

                // A zero weight would divide by zero in the formula, so a zero waist or weight
                // shows nothing.
                if (waist <= 0 || weight <= 0) {
                    return;
                }
                // Body fat percentage estimated from waist circumference and weight
                if (mbMale) {
                    // Rate = (0.74·waist − 0.082·weight − C) / weight × 100, with C = 44.74 for
                    // men and 34.89 for women. Example with waist 80 and weight 65: 59.2 − 5.33 −
                    // 34.89 = 18.98, divided by 65 gives 0.292, so a woman gets 29%; with 44.74
                    // the numerator is 9.13, so a man gets about 14%.
                    mRate = (float) (0.74 * waist - 0.082 * weight - 44.74) / weight * 100;
                } else {
                    mRate = (float) (0.74 * waist - 0.082 * weight - 34.89) / weight * 100;
                }

                // Results at or below 0 or at or above 100 are dropped and nothing is shown; a
                // small waist for the weight makes the numerator negative, e.g. waist 50 and
                // weight 65 for a man gives 37 − 5.33 − 44.74 < 0.
                if (mRate <= 0 || mRate >= 100) {
                    return;
                }

                // 显示体脂率结果
                mFatRateValue.setVisibility(View.VISIBLE);
                mFatRateContent.setVisibility(View.VISIBLE);
                // Display and storage both round to the nearest whole percent, e.g. 29.2 shows as
                // 29%, while the category text is built from the unrounded rate together with sex
                // and age.
                mFatRateValue.setText(Math.round(mRate) + "%");
                mFatRateContent.setText(BodyIndexCalculator.getFatRateResult(FatRateCalActivity.this, mRate, mbMale, mAge));
                // 保存体脂率
                BodyCheckStore.writeDataWithExtra(FatRateCalActivity.this, "fatPercent", "" + Math.round(mRate), "type:hand;", calendar);
            }

        });
    }
}
