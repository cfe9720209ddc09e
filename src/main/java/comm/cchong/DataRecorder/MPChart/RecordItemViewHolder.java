/*
 * Fills one list row from a recorded DataItem. setData writes the value text and splits the stored
 * time into separate date and time text. For every type except "emo" it then sets a face icon from
 * getFaceIdByData and a short verdict from getResultStringByData. Both helpers branch on the
 * static type string, which all holders share, so setType must be given the list's measurement
 * type before any row is bound. The two helpers mostly use the same thresholds. BMI verdicts come
 * from BodyIndexCalculator.getBMIResult, using the age and sex of the app's current user.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.DataRecorder.calculator.BodyIndexCalculator;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.Measure.bloodpressure.BloodPressureUtils;
import comm.cchong.Measure.emoface.EmoRateRequest;

public class RecordItemViewHolder extends G7ViewHolder<DataItem> {

    @ViewBinding(id = R.id.textview_date)
    private TextView mDate;

    @ViewBinding(id = R.id.textview_time)
    private TextView mTime;

    @ViewBinding(id = R.id.textview_value)
    private TextView mValue;

    @ViewBinding(id = R.id.textview_result)
    private TextView mResult;

    /**
     * Being static, one value serves every row on screen at once. The initial empty string matches
     * no named branch. After the normal/suspect checks, faces fall through to the smile and
     * verdicts to the empty string.
     */
    private static String type = "";

    @Override
    public int getViewLayout(DataItem aData) {
        return R.layout.item_web_data_recorder_list;
    }

    /**
     * Picks a face drawable id from the static type and the item's value, falling back to the
     * smile at the end. Unlike getResultStringByData, it has no try/catch of its own, so a value
     * that fails to parse throws out of this method to its caller.
     */
    public int getFaceIdByData(Context context, DataItem aData) {
        if (type.equals("bloodPressure")) {
            String bp = aData.getValue();
            // The value is expected as two numbers joined by a slash, e.g. "120/80" gives
            // {"120","80"}. Any other part count skips the level lookup and ends at the default
            // smile.
            String[] bpArray = bp.split("/");

            if (bpArray.length == 2) {
                // Integer.parseInt throws NumberFormatException for parts such as " 80" or "". In
                // setData that exception is caught after the date and time are already shown, so
                // the face and verdict are left unset.
                int level = BloodPressureUtils.getBloodPressLevel(Integer.parseInt(bpArray[0]),
                        Integer.parseInt(bpArray[1]));
                // LOW, HIGH_LEVEL1 and HIGH_LEVEL4 share the sad face, HIGH_LEVEL2 and HIGH_LEVEL3
                // the crying one. A level matching none of these constants falls through to the
                // smile.
                if (level == BloodPressureUtils.BLOOD_PRESSURE_LOW) {
                    return R.drawable.face_rili_prinksad;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_NORMAL) {
                    return R.drawable.face_rili_prinklaugh;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS) {
                    return R.drawable.face_rili_prinksmile;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1) {
                    return R.drawable.face_rili_prinksad;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2) {
                    return R.drawable.face_rili_prinkcry;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3) {
                    return R.drawable.face_rili_prinkcry;
                } else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4) {
                    return R.drawable.face_rili_prinksad;
                }
            }
        } else if (type.equals("heartRate")) {
            // Only bloodPressure and heartRate skip the normal/suspect text checks below, so their
            // values must always be numeric here.
            int value = Integer.parseInt(aData.getValue());
            // Normal is 50 to 95 inclusive, matching the text thresholds in getResultStringByData.
            // Values on either side give the same sad face.
            if (value > 95 || value < 50) {
                return R.drawable.face_rili_prinksad;
            }
            return R.drawable.face_rili_prinksmile;
        } else {
            // For every other type these checks run before any parsing, so a value equal to the
            // fixed literal or to the localized cc_data_normal or cc_data_disnormal text never
            // reaches parseInt or parseFloat.
            if (aData.getValue().equals("正常")
                    || aData.getValue_multilang(context).equals(context.getString(R.string.cc_data_normal))) {
                return R.drawable.face_rili_prinksmile;
            }
            if (aData.getValue().equals("疑似")
                    || aData.getValue_multilang(context).equals(context.getString(R.string.cc_data_disnormal))) {
                return R.drawable.face_rili_prinksad;
            }

            if (type.equals("temperature")) {
                // Temperature is parsed from getValue_multilang rather than getValue. A value
                // exactly equal to DataItem.tempeture_high_value() still gets the smile, because
                // the test is strictly greater.
                float value = Float.parseFloat(aData.getValue_multilang(context));
                if (value > DataItem.tempeture_high_value()) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("visionValue")) {
                float value = Float.parseFloat(aData.getValue());
                // The bound is exclusive: 0.8 smiles, 0.6 is sad.
                if (value < 0.8f) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("kkk")) {
                float value = Float.parseFloat(aData.getValue());
                // Only values strictly above 0.47 are sad, so 0.47 itself smiles.
                if (value > 0.47f) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("oxygen")) {
                int value = Integer.parseInt(aData.getValue());
                // 89 gives the sad face, 90 and above the smile.
                if (value < 90) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("breathRate")) {
                int value = Integer.parseInt(aData.getValue());
                // Both out-of-range sides give the same sad face. 12 to 25 inclusive smile, while
                // 11 or 26 is sad.
                if (value > 25) {
                    return R.drawable.face_rili_prinksad;
                } else if (value < 12) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("lungsBreath")) {
                int value = Integer.parseInt(aData.getValue());
                // 2499 is sad, 2500 smiles.
                if (value < 2500) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("xinliKangya")) {
                int value = Integer.parseInt(aData.getValue());
                // The face has two bands, but the verdict text has three. A value above 85 still
                // gets the plain smile here.
                if (value < 70) {
                    return R.drawable.face_rili_prinksad;
                }
                return R.drawable.face_rili_prinksmile;
            }

            if (type.equals("listen")) {
                String ls = aData.getValue();
                String[] lsArray = ls.split("/");
                // Only the second part is read, and its bound of 13000 falls inside a text band of
                // getListenResultTxt. For example, "x/12500" shows a sad face next to the
                // 12000-band text. A wrong part count leaves this if-else chain and returns the
                // default smile.
                if (lsArray.length == 2) {
                    int hValue = Integer.parseInt(lsArray[1]);
                    if (hValue < 13000) {
                        return R.drawable.face_rili_prinksad;
                    } else {
                        return R.drawable.face_rili_prinksmile;
                    }
                }
            } else if (type.equals("bmi")) {
                int age = BloodApp.getInstance().getCCUser().Age;
                String gender = BloodApp.getInstance().getCCUser().Sex;
                // An empty sex yields the neutral face here, whereas getResultStringByData treats
                // the same user as male.
                if (TextUtils.isEmpty(gender)) {
                    return R.drawable.face_rili_null;
                }
                if (age <= 0) {
                    // An unset age of 0 or less becomes 20, which puts the lookup on the
                    // calculator's single adult scale.
                    age = 20;
                }
                // Only the exact string "male" selects the male tables. Any other non-empty sex
                // value uses the female ones.
                String bmiResult = BodyIndexCalculator.getBMIResult(context, Float.parseFloat(aData.getValue()), gender.equals("male"), age);
                // The calculator's returned string is matched against the same resources it
                // returns. bmi_2 and any other string, including the empty result for ages under
                // 6, fall to the smile.
                if (bmiResult.equals(context.getString(R.string.cc_data_bmi_1)) ||
                        bmiResult.equals(context.getString(R.string.cc_data_bmi_3))) {
                    return R.drawable.face_rili_prinksad;
                } else if (bmiResult.equals(context.getString(R.string.cc_data_bmi_4))) {
                    return R.drawable.face_rili_prinkcry;
                } else {
                    return R.drawable.face_rili_prinksmile;
                }
            }
        }

        return R.drawable.face_rili_prinksmile;
    }

    /**
     * Writes the shared static field, so it changes the type for every holder, including rows
     * already bound once they rebind.
     */
    public static void setType(String aType) {
        type = aType;
    }

    /**
     * Builds the short verdict text that sits beside the face. The whole body is in a try, so any
     * parse failure prints its stack trace and ends with the empty string at the bottom.
     */
    public String getResultStringByData(Context context, DataItem aData) {
        try {
            if (type.equals("bloodPressure")) {

                String bp = aData.getValue();
                String[] bpArray = bp.split("/");
                if (bpArray.length == 2) {
                    int level = BloodPressureUtils.getBloodPressLevel(Integer.parseInt(bpArray[0]),
                            Integer.parseInt(bpArray[1]));

                    // -1 marks a level that none of the cases below matched, and it turns into an
                    // empty verdict rather than a resource lookup.
                    int textId = -1;
                    switch (level) {
                        case BloodPressureUtils.BLOOD_PRESSURE_LOW:
                            textId = R.string.short_result_blood_one;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
                            textId = R.string.short_result_blood_two;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
                            textId = R.string.short_result_blood_three;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
                            textId = R.string.short_result_blood_four;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
                            textId = R.string.short_result_blood_five;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
                            textId = R.string.short_result_blood_six;
                            break;
                        case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
                            textId = R.string.short_result_blood_seven;
                            break;
                    }
                    if (textId == -1) {
                        return "";
                    } else {
                        return context.getResources().getString(textId);
                    }
                }
            } else if (type.equals("heartRate")) {
                // For example, 96 reads as fast, 49 as slow, and anything from 50 to 95 as normal.
                int value = Integer.parseInt(aData.getValue());
                // Normal is 50 to 95 inclusive. The face uses the same thresholds.
                if (value > 95) {
                    return context.getString(R.string.cc_bodywave_heart_rate_fast);
                } else if (value < 50) {
                    return context.getString(R.string.cc_bodywave_heart_rate_slow);
                }
                return context.getString(R.string.cc_bodywave_heart_rate_normal);
            } else {
                // Values already stored as normal or suspect text get no verdict, since the value
                // column shows that text. The face is still chosen by getFaceIdByData.
                if (aData.getValue().equals("正常")
                        || aData.getValue_multilang(context).equals(context.getString(R.string.cc_data_normal))) {
                    return "";
                }
                if (aData.getValue().equals("疑似")
                        || aData.getValue_multilang(context).equals(context.getString(R.string.cc_data_disnormal))) {
                    return "";
                }

                if (type.equals("temperature")) {
                    float value = Float.parseFloat(aData.getValue_multilang(context));
                    if (value > DataItem.tempeture_high_value()) {
                        return context.getString(R.string.cc_temperature_higher);
                    }
                    return context.getString(R.string.cc_temperature_normal);
                }

                if (type.equals("visionValue")) {
                    float value = Float.parseFloat(aData.getValue());
                    if (value < 0.8f) {
                        return context.getString(R.string.cc_measure_vision_value_myopia);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                if (type.equals("kkk")) {
                    float value = Float.parseFloat(aData.getValue());
                    if (value > 0.47f) {
                        return context.getString(R.string.cc_high);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                if (type.equals("oxygen")) {
                    int value = Integer.parseInt(aData.getValue());
                    if (value < 90) {
                        return context.getString(R.string.cc_low);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                if (type.equals("breathRate")) {
                    int value = Integer.parseInt(aData.getValue());
                    if (value > 25) {
                        return context.getString(R.string.cc_fast);
                    } else if (value < 12) {
                        return context.getString(R.string.cc_slow);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                if (type.equals("lungsBreath")) {
                    int value = Integer.parseInt(aData.getValue());
                    if (value < 2500) {
                        return context.getString(R.string.cc_low);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                // Three bands: below 70 is poor, 70 to 85 inclusive is normal, and above 86 is
                // excellent.
                if (type.equals("xinliKangya")) {
                    int value = Integer.parseInt(aData.getValue());
                    if (value < 70) {
                        return context.getString(R.string.cc_poor);
                    } else if (value > 85) {
                        return context.getString(R.string.cc_excellent);
                    }
                    return context.getString(R.string.cc_data_normal);
                }

                if (type.equals("listen")) {
                    String ls = aData.getValue();
                    String[] lsArray = ls.split("/");
                    if (lsArray.length == 2) {
                        int hValue = Integer.parseInt(lsArray[1]);
                        return getListenResultTxt(context, hValue);
                    }
                } else if (type.equals("bmi")) {
                    int age = BloodApp.getInstance().getCCUser().Age;
                    String gender = BloodApp.getInstance().getCCUser().Sex;
                    if (TextUtils.isEmpty(gender)) {
                        // Unlike the face path, which shows the neutral face for an empty sex,
                        // this path falls back to the male tables.
                        gender = "male";
                    }
                    if (age <= 0) {
                        age = 20;
                    }
                    // The calculator's string is shown as is, which is empty for ages below 6.
                    return BodyIndexCalculator.getBMIResult(context, Float.parseFloat(aData.getValue()), gender.equals("male"), age);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after a caught exception, a blood pressure or listen value without exactly two
        // parts, or a type that matches no branch.
        return "";
    }

    /**
     * Tests thresholds from highest to lowest and returns the first one met. For example, 16500
     * gives the 16000 text, and anything from 13000 to 14999 gives the 12000 text. Any value below
     * 8000, negatives included, gets the last string.
     */
    private String getListenResultTxt(Context context, int hValue) {
        if (hValue >= 19000) {
            return context.getString(R.string.cc_measure_listen_result_19000_2);
        } else if (hValue >= 17000) {
            return context.getString(R.string.cc_measure_listen_result_17000_2);
        } else if (hValue >= 16000) {
            return context.getString(R.string.cc_measure_listen_result_16000_2);
        } else if (hValue >= 15000) {
            return context.getString(R.string.cc_measure_listen_result_15000_2);
        } else if (hValue >= 12000) {
            return context.getString(R.string.cc_measure_listen_result_12000_2);
        } else if (hValue >= 8000) {
            return context.getString(R.string.cc_measure_listen_result_8000_2);
        }
        return context.getString(R.string.cc_measure_listen_result_0000_2);
    }

    @Override
    protected void setData(Context context, DataItem aData) {
        try {
            // Emo rows show only the text for the first ';'-separated field and never write the
            // date or time views.
            if (type.equals("emo")) {
                // 表情数据
                if (!TextUtils.isEmpty(aData.getValue())) {
                    String[] emoArray = aData.getValue().split(";");
                    // The length check matters because a value made only of semicolons, such as
                    // ";", splits to an empty array.
                    if (emoArray.length > 0) {
                        mValue.setText(EmoRateRequest.getStrBy_rc(context, emoArray[0]));
                    }
                }

                mResult.setVisibility(View.GONE);
            } else {
                mValue.setText(aData.getValue_multilang(context));

                // The time must have six dash-separated fields, e.g. "YYYY-MM-DD-hh-mm-ss", which
                // is shown as "YYYY-MM-DD" and "hh:mm:ss". Any other count leaves date, time, face
                // and verdict unset, with only the value written.
                String timeParts[] = aData.getTime().split("-");

                if (timeParts.length == 6) {
                    mDate.setText(timeParts[0] + "-" + timeParts[1] + "-" + timeParts[2]);
                    mTime.setText(timeParts[3] + ":" + timeParts[4] + ":" + timeParts[5]);

                    Drawable drawable = context.getResources().getDrawable(getFaceIdByData(context, aData));
                    // setCompoundDrawables draws only within the bounds already set on the
                    // drawable, so without this line the face would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                    mResult.setCompoundDrawables(drawable, null, null, null);
                    mResult.setText(getResultStringByData(context, aData));
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the row with whatever was set before the exception.
            e.printStackTrace();
        }

    }
}
