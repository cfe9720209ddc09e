/*
 * Calculates body-mass index from height, weight, age and sex chosen on value galleries and two
 * sex buttons. At creation it sets defaults, then fills them from the app's current user and from
 * today's locally stored stature and weight records. Every change to an input hides the previous
 * result. Save writes stature and weight records for the date in the "h12" argument and sends an
 * age/sex update to the server. It then computes the BMI, stores it, and shows a classification
 * plus an ideal weight for adults. Two helpers can load height and weight from the server,
 * preferring local records that are newer.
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
import comm.cchong.PersonCenter.UserPage.UserPageValueOperation;
import comm.cchong.PersonCenter.userapi.ModifyAgeSexRequest;
import comm.cchong.net.UserInfo;

import java.util.Calendar;

@ContentView(id = R.layout.activity_bmi_calc)
public class BmiCalActivity extends CCSupportNetworkActivity {
    @ViewBinding(id = R.id.bmi_input_height)
    ValueGallery mHeightGallery;
    @ViewBinding(id = R.id.bmi_input_weight)
    ValueGallery mWeightGallery;

    @ViewBinding(click = "onBtnMaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_male)
    Button mBtnMale;
    @ViewBinding(click = "onBtnFemaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_female)
    Button mBtnFemale;
    @ViewBinding(id = R.id.activity_ehr_fillprofile_p1_valuegallery_age)
    ValueGallery mAgeGallery;
    @ViewBinding(id = R.id.bmi_info)
    TextView mBMIValue;
    @ViewBinding(id = R.id.bmi_content)
    TextView mBMIContent;

    /**
     * Parsed on save as "year-month-day" split on "-"; if it is empty or has fewer than three
     * parts, the current date is used.
     */
    @IntentArgs(key = "h12")
    private String mDate = "";

    /**
     * Height and weight are kept in the locally displayed unit, either inches/pounds or
     * centimetres/kilograms. They are converted back to centimetres and kilograms only for the BMI
     * formula.
     */
    private int mAge = 0;
    private int mHeight = 0;
    private int mWeight = 0;
    private float mBmi = 0;
    private boolean mbMale;
    /**
     * Store of per-day check records, assigned in onContinueCreate; the server callbacks read it,
     * so they must not run before creation.
     */
    private AbstractTijianDatabase helper;

    /**
     * Requests the user's "stature" value from the server; it does nothing when the username is
     * empty.
     */
    private void getUserHeightFromServer() {
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(user.Username)) {
            String url = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem&username=" + user.Username;
            url += "&type=";
            url = url + "stature";

            // Failures are ignored, so the gallery keeps whatever value it already had.
            UserPageValueOperation op = new UserPageValueOperation(url, new BaseHttpRequest.Callback() {
                @Override
                public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result res) {
                    // Any exception here, such as missing data or a tick or value that is not an
                    // integer, is printed and leaves the gallery unchanged.
                    try {
                        UserPageValueOperation.UserPageValueResult result = (UserPageValueOperation.UserPageValueResult) res.getData();
                        String valueStr = result.value;

                        DataItem item = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "stature");
                        // The local value wins only when it is non-empty and its tick is
                        // numerically greater than the server tick; with equal ticks the server
                        // value is kept.
                        if (!TextUtils.isEmpty(item.getValue_multilang(BmiCalActivity.this))) {
                            // local data is newer than cloud data
                            if (Integer.parseInt(item.getTick()) > Integer.parseInt(result.tick))
                                valueStr = item.getValue_multilang(BmiCalActivity.this);
                        }

                        // Keeps the integer part: "172.6" has its dot at index 3 and parses as
                        // 172, and a value with no dot parses whole. Because pos must exceed 0, a
                        // value like ".5" is parsed as it stands.
                        int pos = valueStr.indexOf(".");
                        int value = Integer.parseInt(pos > 0 ? valueStr.substring(0, pos) : valueStr);
                        mHeightGallery.setCurrentValue(value);
                        mHeight = value;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            getScheduler().sendOperation(op);
        }

    }

    /**
     * Same flow as the height loader, but for the "weight" type and the weight gallery.
     */
    private void getUserWeightFromServer() {
        UserInfo user = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(user.Username)) {
            String url = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem&username=" + user.Username;
            url += "&type=";
            url = url + "weight";

            UserPageValueOperation op = new UserPageValueOperation(url, new BaseHttpRequest.Callback() {
                @Override
                public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result res) {
                    try {
                        UserPageValueOperation.UserPageValueResult result = (UserPageValueOperation.UserPageValueResult) res.getData();
                        String valueStr = result.value;

                        DataItem item = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight");
                        if (!TextUtils.isEmpty(item.getValue_multilang(BmiCalActivity.this))) {
                            // local data is newer than cloud data
                            if (Integer.parseInt(item.getTick()) > Integer.parseInt(result.tick))
                                valueStr = item.getValue_multilang(BmiCalActivity.this);
                        }

                        int pos = valueStr.indexOf(".");
                        int value = Integer.parseInt(pos > 0 ? valueStr.substring(0, pos) : valueStr);
                        mWeightGallery.setCurrentValue(value);
                        mWeight = value;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
                }
            });

            getScheduler().sendOperation(op);
        }

    }

    /**
     * Changing sex hides the shown result, since the classification and ideal weight depend on it.
     */
    protected void onBtnFemaleClicked(View v) {
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = false;
        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);
    }

    protected void onBtnMaleClicked(View v) {
        mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
        mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
        mbMale = true;
        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.bmi_calc_info);

        // Defaults are female, age 60, 170 cm and 65 kg, with the last two converted to the local
        // unit before the profile and local records override them.
        mbMale = false;
        mAge = 60;
        mHeight = DataItem.getHeightUnitForLocal(170);
        mWeight = DataItem.getWeightUnitForLocal(65);

        mBMIValue.setVisibility(View.INVISIBLE);
        mBMIContent.setVisibility(View.INVISIBLE);

        if (BloodApp.getInstance().isUSUnit()) {
            mHeightGallery.setUnitText("in");
            mWeightGallery.setUnitText("lb");
        } else {
            mHeightGallery.setUnitText("cm");
            mWeightGallery.setUnitText("kg");
        }

        // Gallery ranges run from 0 to 300 cm and 0 to 250 kg in local units, starting at 170 cm
        // and 65 kg.
        mHeightGallery.setValueRange(0, DataItem.getHeightUnitForLocal(300), DataItem.getHeightUnitForLocal(170));
        mWeightGallery.setValueRange(0, DataItem.getWeightUnitForLocal(250), DataItem.getWeightUnitForLocal(65));

        helper = BodyCheckStore.getInstance(BmiCalActivity.this);

        UserInfo user = BloodApp.getInstance().getCCUser();
        // Any Sex other than "male" or "female" leaves the button backgrounds as laid out, with
        // mbMale false.
        if ("male".equals(user.Sex)) {
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = true;
        } else if ("female".equals(user.Sex)) {
            mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
            mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
            mbMale = false;
        }

        // An age of 0 or less keeps the default of 60.
        if (user.Age > 0)
            mAge = user.Age;

        mAgeGallery.setCurrentValue(mAge);

        // Today's stored stature replaces the default height, truncated to an integer the same way
        // the server loaders do it.
        DataItem item = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "stature");
        if (!TextUtils.isEmpty(item.getValue_multilang(BmiCalActivity.this))) {
            String valueStr = item.getValue_multilang(this);
            int pos = valueStr.indexOf(".");
            int value = Integer.parseInt(pos > 0 ? valueStr.substring(0, pos) : valueStr);
            mHeightGallery.setCurrentValue(value);
            mHeight = value;
        }

        item = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight");
        if (!TextUtils.isEmpty(item.getValue_multilang(BmiCalActivity.this))) {
            String valueStr = item.getValue_multilang(this);
            int pos = valueStr.indexOf(".");
            int value = Integer.parseInt(pos > 0 ? valueStr.substring(0, pos) : valueStr);
            mWeightGallery.setCurrentValue(value);
            mWeight = value;
        }

        // Each gallery listener stores its new value and hides the result, so a BMI computed from
        // old inputs is never left on screen.
        mAgeGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {

            @Override
            public void onValueChanged(int value) {
                mAge = value;
                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        mHeightGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {

            @Override
            public void onValueChanged(int value) {
                mHeight = value;
                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        mWeightGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {

            @Override
            public void onValueChanged(int value) {
                mWeight = value;
                mBMIValue.setVisibility(View.INVISIBLE);
                mBMIContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        findViewById(R.id.modifypassword_button_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The month is reduced by one because Calendar months start at zero; the time of
                // day stays that of now.
                Calendar date = Calendar.getInstance();
                if (!TextUtils.isEmpty(mDate)) {
                    String[] dates = mDate.split("-");
                    if (dates.length >= 3) {
                        date.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]));
                    }
                }

                // 读取的项目，直接写入数据库
                BodyCheckStore.writeDataWithExtra(BmiCalActivity.this, "stature", mHeight
                        + DataItem.getUnit(BmiCalActivity.this, "stature"), "type:hand;", date);
                // Both records are written before the server call and before the age check, so
                // they are saved even when no BMI is shown.
                BodyCheckStore.writeDataWithExtra(BmiCalActivity.this, "weight", mWeight
                        + DataItem.getUnit(BmiCalActivity.this, "weight"), "type:hand;", date);

                // The local user's sex and age change only after the server accepts the update. On
                // failure the toast shows the exception text, or the generic network error when
                // there is no exception.
                ToastErrorListener listener = new ToastErrorListener(BmiCalActivity.this) {

                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result res) {
                        UserInfo user = BloodApp.getInstance().getCCUser();

                        if (mbMale)
                            user.Sex = "male";
                        else
                            user.Sex = "female";

                        user.Age = mAge;
                        BloodApp.getInstance().setCCUser(user);
                    }

                    @Override
                    public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
                        if (ex == null) {
                            Toast.makeText(BmiCalActivity.this, getString(R.string.default_network_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BmiCalActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                UserInfo user = BloodApp.getInstance().getCCUser();
                String sex = mbMale ? "male" : "female";

                // Age is sent as a string, together with the stored username and password.
                ModifyAgeSexRequest modifyRequest = new ModifyAgeSexRequest(user.Username, user.Password, "" + mAge,
                        sex, listener);

                new RequestSender(BmiCalActivity.this).sendOperation(modifyRequest);

                // Under age 6 no BMI is calculated; only an explanatory message is shown and the
                // number view is removed.
                if (mAge < 6) {
                    mBMIValue.setVisibility(View.GONE);
                    mBMIContent.setVisibility(View.VISIBLE);
                    mBMIContent.setText(getString(R.string.bmi_calc_no_support_six));
                } else {
                    // Converts the inputs to kilograms and metres. For example, 65 kg and 170 cm
                    // give 65 / (1.7 × 1.7) = 22.491, which rounds to 2249 hundredths and shows as
                    // 22.49.
                    float weight = DataItem.getWeightUnitFromLocal(mWeight);
                    float fHegiht = DataItem.getHeightUnitFromLocal(mHeight) / 100.0F;
                    // The zero check prevents a division by zero; if either value is 0 the result
                    // views stay hidden and no BMI record is written.
                    if (mWeight > 0 && mHeight > 0) {
                        mBmi = Math.round(weight / (fHegiht * fHegiht) * 100) / (float) 100;

                        mBMIValue.setVisibility(View.VISIBLE);
                        mBMIContent.setVisibility(View.VISIBLE);
                        mBMIValue.setText("" + mBmi);

                        // save BMI
                        BodyCheckStore.writeDataWithExtra(BmiCalActivity.this, "bmi", "" + mBmi, "type:hand;", date);

                        String addInfo = "";
                        // Ideal weight is shown only above age 18. It is height squared times 22.8
                        // for men or 19.2 for women, rounded to two decimals and converted to the
                        // local unit; a man of 1.7 m gets 2.89 × 22.8 = 65.89 kg.
                        if (mAge > 18) {
                            if (mbMale) {
                                float perfect = Math.round(fHegiht * fHegiht * 22.8 * 100) / (float) 100;
                                addInfo = "\n" + getString(R.string.bmi_calc_your_perfect) + " "
                                        + DataItem.getWeightUnitForLocal(perfect);
                            } else {
                                float perfect = Math.round(fHegiht * fHegiht * 19.2 * 100) / (float) 100;
                                addInfo = "\n" + getString(R.string.bmi_calc_your_perfect) + " "
                                        + DataItem.getWeightUnitForLocal(perfect);
                            }

                            // The unit suffix follows the same US-unit flag that chose the gallery
                            // labels.
                            addInfo += BloodApp.getInstance().isUSUnit() ? "lb" : "Kg";
                        }

                        // The classification text comes from the calculator for this BMI, sex and
                        // age, with the ideal-weight line appended.
                        mBMIContent.setText(BodyIndexCalculator.getBMIResult(BmiCalActivity.this, mBmi, mbMale, mAge)
                                + addInfo);
                    }
                }

            }
        });

    }

    @Override
    public void onResume() {
        // Adds nothing to the base class's onResume.
        super.onResume();
    }
}
