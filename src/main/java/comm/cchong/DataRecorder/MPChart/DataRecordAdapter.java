/*
 * Backs a list view with the stored health-check records of one measurement type, loaded from
 * BodyCheckStore when the adapter is built and shown in reverse of the stored order. For each row,
 * getView fills in the value and the date and time, then asks getFaceIdByData for an icon and
 * getResultStringByData for a short verdict. Both use the type string and fixed thresholds.
 * Tapping a row opens that type's result screen through getIntent. The delete button removes the
 * record from the database and the list, then calls the optional SyncListener. getListButtonWidth
 * and getListHeightHint build throwaway rows to give the host screen size estimates.
 */
package comm.cchong.DataRecorder.MPChart;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.DataRecorder.calculator.BodyIndexCalculator;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.bloodpressure.BloodPressureResultActivity;
import comm.cchong.Measure.bloodpressure.BloodPressureUtils;
import comm.cchong.Measure.breatheRate.BreathRateResultActivity;
import comm.cchong.Measure.heartrate.HeartrateResultActivity;
import comm.cchong.Measure.listening.ListenMeasureResultActivity;
import comm.cchong.Measure.lungsbreathe.LungsBreatheResultActivity;
import comm.cchong.Measure.oxygen.OxygenResultActivity;
import comm.cchong.Measure.vision.VisionValueResultActivity;
import comm.cchong.Measure.xinli.XinliKangyaResultActivity;

import java.util.ArrayList;

/**
 * Position p maps to list index size-1-p in getItem, getItemId and the delete handler, so these
 * three must stay in step if the ordering changes.
 */
public class DataRecordAdapter extends BaseAdapter {
	/**
	 * Records held in the order the store returned them; initList replaces the list and the delete
	 * handler shrinks it, and getCount reads it directly.
	 */
	ArrayList<DataItem> list;
	LayoutInflater mInflater;
	Context mContext;
	private int mWhiteColor;
	private int mGreenColor;
	/**
	 * Type key that picks the branch in getIntent, getFaceIdByData and getResultStringByData, and
	 * the records loaded and removed; a key with no branch falls through to each method's default.
	 */
	private String type = "";
	/**
	 * When non-empty, initList loads records through the dated query instead of all records, so it
	 * must be set before initList runs.
	 */
	private String begin_date = "";
	
	/*
	 * 根据数据类型生成对应结果页的Intent，解析失败时返回null
	 */
	private Intent getIntent(final DataItem item){
		// A parse failure, such as a non-numeric value, lands in the catch and returns null, which
		// the row click handler treats as doing nothing; types without a branch here, such as
		// temperature or bmi, also return null.
		try{
			if (type.equals("bloodPressure")){
				// A value like "120/80" gives extras high=120 and low=80; a value that does not
				// split into exactly two parts returns null.
				String [] values = item.getValue().split("/");
				if (values.length == 2){
					values[0] = values[0].trim();
					values[1] = values[1].trim();
					return NV.buildIntent(mContext, BloodPressureResultActivity.class, "high", Integer.parseInt(values[0]),
							"low", Integer.parseInt(values[1]),
							"showCoin", false);
				}
			}else if (type.equals("heartRate")){
				return NV.buildIntent(mContext, HeartrateResultActivity.class, "rate", Integer.parseInt(item.getValue()),
							"showCoin", false);
			}else if (type.equals("oxygen")){
				return NV.buildIntent(mContext, OxygenResultActivity.class, "rate", Integer.parseInt(item.getValue()),
						"showCoin", false);
			}else if (type.equals("visionValue")){
				return NV.buildIntent(mContext, VisionValueResultActivity.class, "value", Float.parseFloat(item.getValue()),
						"showCoin", false);
			}else if (type.equals("listen")){
				// Listen values are split on "~" from the localized text, so "250 ~ 16000" gives
				// valueStart 250 and valueEnd 16000 after trimming.
				String [] values = item.getValue_multilang(mContext).split("~");
				if (values.length == 2){
					values[0] = values[0].trim();
					values[1] = values[1].trim();
					return NV.buildIntent(mContext, ListenMeasureResultActivity.class, 
							"valueStart", Integer.parseInt(values[0]),
							"valueEnd", Integer.parseInt(values[1]),
							"showCoin", false);
				}
			}else if (type.equals("breathRate")){
				return NV.buildIntent(mContext, BreathRateResultActivity.class, "rate", Integer.parseInt(item.getValue()),
						"showCoin", false);
			}else if (type.equals("lungsBreath")){
				return NV.buildIntent(mContext, LungsBreatheResultActivity.class, "rate", Integer.parseInt(item.getValue()),
						"showCoin", false);
			}else if (type.equals("xinliKangya")){
				return NV.buildIntent(mContext, XinliKangyaResultActivity.class, "value", Integer.parseInt(item.getValue()),
						"showCoin", false);
			}
			}catch(Exception e){
				return null;
			}
			return null;
		}
	/**
	 * Checks bands from the top down, so the first threshold met wins: 16500 fails the 19000 and
	 * 17000 checks, meets 16000 and gets that text, and anything below 8000 gets the lowest band.
	 */
	private String getListenResultTxt(Context context, int valueEnd) {
		String noticeTxt;
		
		if (valueEnd >= 19000) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_19000_2);
			
		} else if (valueEnd >= 17000 ) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_17000_2);
			
		} else if (valueEnd >= 16000 ) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_16000_2);
			
		} else if (valueEnd >= 15000 ) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_15000_2);
			
		} else if (valueEnd >= 12000) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_12000_2);
			
		} else if (valueEnd >= 8000) {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_8000_2);
			
		} else {
			noticeTxt = context.getString(R.string.cc_measure_listen_result_0000_2);
		}
		
		return noticeTxt;
	}
	

	@Override
	public int getCount() {
		// Depends on the constructors having run initList; deleting a row lowers this count by
		// one.
		return list.size();
	}

	/**
	 * 根据数据返回对应的表情图标资源
	 * @param item
	 * @return
	 */
	public int getFaceIdByData(DataItem item){
	// All parsing sits in one try, so any exception is printed and falls through to the smiling
	// icon at the end, as does a blood pressure value that does not split into two parts.
	try{
		// Sad is the starting point for the branches that only switch to a smile when the value is
		// in range.
		int result = R.drawable.face_rili_prinksad;
		if (type.equals("bloodPressure")){
			String [] values = item.getValue().split("/");
			if (values.length == 2 ){
				//按血压等级选择表情，未知等级按正常处理
				int level = BloodPressureUtils.getBloodPressLevel(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
				if (level == BloodPressureUtils.BLOOD_PRESSURE_LOW)
					result = R.drawable.face_rili_prinksad;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_NORMAL)
					result = R.drawable.face_rili_prinklaugh;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS)
					result = R.drawable.face_rili_prinksmile;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1)
					result = R.drawable.face_rili_prinksad;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2)
					result = R.drawable.face_rili_prinkcry;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3)
					result = R.drawable.face_rili_prinkcry;
				else if (level == BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4)
					result = R.drawable.face_rili_prinksad;
				else
					result = R.drawable.face_rili_prinksmile;
				return result;
			}
		}else if (type.equals("heartRate")){
			// Heart rate from 50 to 95 inclusive gets a smile, and anything else keeps the sad default.
			// The result text below uses the same bounds: 50 to 95 counts as normal.
			int rate = Integer.parseInt(item.getValue());
			if (rate >= 50 && rate <= 95){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (item.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_normal))){
			result = R.drawable.face_rili_prinksmile;
			return result;
		}else if (item.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_disnormal))){
			result = R.drawable.face_rili_prinksad;
			return result;
		}else if (type.equals("temperature") ){
			// Smiles unless the reading is above DataItem.tempeture_high_value(), so a value
			// exactly at the limit still smiles.
			if (!(Float.parseFloat(item.getValue_multilang(mContext)) > DataItem.tempeture_high_value()) ){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("visionValue") ){
			// 0.8 is the cut-off: 0.8 and above smiles, below is sad, matching the myopia text in
			// getResultStringByData.
			if (Float.parseFloat(item.getValue()) <0.8F)
				{
					result = R.drawable.face_rili_prinksad;
				}else{
					result = R.drawable.face_rili_prinksmile;
				}
				return result;
		}else if (type.equals("kkk") ){
			// At most 0.47 smiles and above it stays sad, mirroring the high text for "kkk".
			if (!(Float.parseFloat(item.getValue()) >0.47F) ){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("visionValue") ){
			if (!(Float.parseFloat(item.getValue()) <0.8F) ){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("oxygen") ){
			// 90 or more smiles and 89 stays sad, the same bound where the result text turns low.
			if (Integer.parseInt(item.getValue()) >= 90 ){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("breathRate") ){
			// 12 to 25 inclusive smiles, the same band the result text calls normal.
			if (Integer.parseInt(item.getValue()) <= 25 && Integer.parseInt(item.getValue()) >= 12){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("lungsBreath")){
			// 2500 or more smiles, matching the low text below 2500.
			if (Integer.parseInt(item.getValue()) >= 2500){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("xinliKangya")){
			// 70 or more smiles; the result text further splits off values above 85 as excellent.
			if (Integer.parseInt(item.getValue()) >= 70){
				result = R.drawable.face_rili_prinksmile;
			}
			return result;
		}else if (type.equals("listen")){
			String [] values = item.getValue_multilang(mContext).split("~");
			if (values.length == 2){
				// Only the end value after "~" is judged, and 13000 or more smiles; a value that
				// does not split into two parts leaves the chain and reaches the final smiling
				// icon.
				if (Integer.parseInt(values[1].trim()) >= 13000)
					result = R.drawable.face_rili_prinksmile;
				return result;
			}
		}else if (type.equals("bmi")){
	        // With no stored sex the BMI icon is the null face, whereas getResultStringByData
	        // assumes male; an age of zero or less is treated as 20 before the calculator is
	        // asked.
	        int age = BloodApp.getInstance().getCCUser().Age;
	        String sex = BloodApp.getInstance().getCCUser().Sex;
	        if(TextUtils.isEmpty(sex)){
	        	return R.drawable.face_rili_null;
	        }else{
	            if(age <= 0)
	                age = 20;
		        float bmi = Float.parseFloat(item.getValue());
		        String bmiStr = BodyIndexCalculator.getBMIResult(mContext, bmi, sex.equals("male")?true:false, age);
		        // The icon depends on the calculator's returned text equalling the cc_data_bmi_1
		        // or cc_data_bmi_3 string (sad) or cc_data_bmi_4 (cry), so those resources and the
		        // calculator output must stay identical.
		        if(bmiStr.equals(mContext.getString(R.string.cc_data_bmi_1)) || bmiStr.equals(mContext.getString(R.string.cc_data_bmi_3)) ){
		        	return R.drawable.face_rili_prinksad;
		        }else if(bmiStr.equals(mContext.getString(R.string.cc_data_bmi_4))){
		        	return R.drawable.face_rili_prinkcry;
		        }else{
		        	return R.drawable.face_rili_prinksmile;
		        }
	        }
	    }else if (type.equals("glucose")){
	    	// Glucose and fat percentage rows show the null face whatever the value.
	    	return R.drawable.face_rili_null;
	    }else if (type.equals("fatPercent")){
	    	return R.drawable.face_rili_null;
	    }
	}catch(Exception e){
		e.printStackTrace();
	}
		// Reached on exceptions and on any type that matched no branch.
		return R.drawable.face_rili_prinksmile;
	}

	@Override
	public Object getItem(int pos) {
		// With 5 records, position 0 returns list index 4 and position 4 returns index 0.
		return list.get(list.size() -1 - pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the current list index, not a record key, so it shifts when a record at a
		// lower index is deleted.
		return list.size() -1 - pos;
	}

	/**
	 * 给主界面用来计算按钮长度的方法
	 * @return
	 */
	public int getListButtonWidth(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
		final int width = dm.widthPixels;//宽度
		// Fallback of three quarters, e.g. 810 on a 1080-pixel-wide screen.
		int result = width * 3 / 4;//默认占3/4，用来保底
		if (getCount() > 0){
			// Builds a fresh first row only to measure its delete button; measure(0, 0) passes
			// unspecified specs so the button reports its natural width.
			final View removeButton = getView(0, null, null).findViewById(R.id.remove_data);
			removeButton.measure(0, 0);
			// E.g. width 1080, button 200 and margin1 10 give 1080 - 200 - 280 = 600; a result at
			// or below 0, or not below the full width, reverts to the fallback.
			result = width - removeButton.getMeasuredWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.margin1) * 28;
			if (result <= 0 || result >= width){
				result = width * 3 / 4;
			}
		}
		
		return result;
	}
	
	/**
	 * 为了全局slide list 计算高度而存在的粗略计算的方法
	 * @return
	 */
	public int getListHeightHint(){
		// Sums a height for each index by creating a new row, rebinding it and measuring it
		// unconstrained, as an estimate for the host layout rather than a laid-out height.
		int height = 0;
		for (int i = 0; i < getCount(); i++) {
			// getView binds the reversed item for position i, and the lines below then overwrite
			// the texts and icon from list.get(i) in stored order.
			View listItem = getView(i, null, null);
			height += listItem.getMeasuredHeight();
			
			TextView value,time,date,result;
			value = (TextView)listItem.findViewById(R.id.textview_value);
			time = (TextView)listItem.findViewById(R.id.textview_time);
			date = (TextView)listItem.findViewById(R.id.textview_date);
			result = (TextView)listItem.findViewById(R.id.textview_result);
			DataItem item = list.get(i);
			 // Same formatting as getView: "120/80" shows on two lines, and "~" keeps its sign
			 // before the line break.
			 String value_str = item.getValue_multilang(mContext).replace("/", "\n").replace("~", "~\n");
		        value.setText(value_str);
		        String time_str = item.getTime();
		        String [] time_strs = time_str.split("-");
		        if (time_strs.length == 6){
		        	date.setText(time_strs[0]+"-"+time_strs[1] + "-" +time_strs[2]);
		        	time.setText(time_strs[3] + ":" + time_strs[4] + ":"+ time_strs[5]);
		        }
		        Drawable drawable = mContext.getResources().getDrawable(getFaceIdByData(item));
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		        result.setCompoundDrawables(drawable, null, null, null);
		        result.setText(getResultStringByData(mContext,item));
			
				// Unconstrained measuring lets multi-line values, such as a two-line pressure,
				// count at full height.
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			
		}
		return height;
	}
	
	/**
	 * 根据不同的检测项目，给后面的文字赋值
	 * @param item
	 * @return
	 */
	public String getResultStringByData(Context context, DataItem item){
		// Parse errors are printed and give an empty string, as do unknown types and blood
		// pressure or listen values in the wrong shape.
		try{
			if (type.equals("bloodPressure")){
				String [] values = item.getValue().split("/");
				if (values.length == 2 ){
					int level = BloodPressureUtils.getBloodPressLevel(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
					// -1 marks a level outside the seven handled ones, which yields an empty text
					// instead of a resource lookup.
					int resultId = -1;
	                switch (level) {
	                case BloodPressureUtils.BLOOD_PRESSURE_LOW:
	                    resultId = R.string.short_result_blood_one;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_NORMAL:
	                    resultId = R.string.short_result_blood_two;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_NORMAL_PLUS:
	                    resultId = R.string.short_result_blood_three;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL1:
	                    resultId = R.string.short_result_blood_four;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL2:
	                    resultId = R.string.short_result_blood_five;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL3:
	                    resultId = R.string.short_result_blood_six;
	                    break;

	                case BloodPressureUtils.BLOOD_PRESSURE_HIGH_LEVEL4:
	                    resultId = R.string.short_result_blood_seven;
	                    break;
	                }
	                return resultId == -1 ? "" : context.getResources().getString(resultId);
				}
			}else if (type.equals("heartRate")){
				int value = Integer.parseInt(item.getValue());
				if (value > 95){
					return mContext.getString(R.string.cc_bodywave_heart_rate_fast);
				}else if (value < 50){
					return mContext.getString(R.string.cc_bodywave_heart_rate_slow);
				}else{
					return mContext.getString(R.string.cc_bodywave_heart_rate_normal);
				}
			}else if (item.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_normal))){
				return "";
			}else if (item.getValue_multilang(mContext).equals(mContext.getString(R.string.cc_data_disnormal))){
				return "";
			}else if (type.equals("temperature") ){
				// Above the high limit reads as higher, anything else, including exactly the
				// limit, as normal; the number is parsed from the localized text.
				return (Float.parseFloat(item.getValue_multilang(mContext)) > DataItem.tempeture_high_value()) ? mContext.getString(R.string.cc_temperature_higher) :mContext.getString(R.string.cc_temperature_normal);
			}else if (type.equals("visionValue") ){
				return (Float.parseFloat(item.getValue()) <0.8F) ? mContext.getString(R.string.cc_measure_vision_value_myopia) :mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("kkk") ){
				return (Float.parseFloat(item.getValue()) >0.47F) ? mContext.getString(R.string.cc_high) :mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("oxygen") ){
				return (Integer.parseInt(item.getValue()) < 90) ? mContext.getString(R.string.cc_low) :mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("breathRate") ){
				// E.g. 30 is fast, 10 is slow, and 12 through 25 is normal.
				return (Integer.parseInt(item.getValue()) > 25) ? mContext.getString(R.string.cc_fast) :(Integer.parseInt(item.getValue()) < 12) ? mContext.getString(R.string.cc_slow): mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("lungsBreath")){
				return (Integer.parseInt(item.getValue()) < 2500) ? mContext.getString(R.string.cc_low): mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("xinliKangya")){
				// Three bands: below 70 poor, 70 to 85 normal, above 85 excellent.
				int value = Integer.parseInt(item.getValue());
				if (value < 70){
					return mContext.getString(R.string.cc_poor);
				}else if (value > 85)
					return mContext.getString(R.string.cc_excellent);
					else
				return mContext.getString(R.string.cc_data_normal);
			}else if (type.equals("listen")){
				String [] values = item.getValue_multilang(mContext).split("~");
				if (values.length == 2){
					// Only the end value decides the text, through the frequency bands of
					// getListenResultTxt.
					return getListenResultTxt(context, Integer.parseInt(values[1].trim()));
				}
			}else if (type.equals("bmi")){
		        // Missing sex defaults to male and a non-positive age to 20 so a text can still be
		        // produced, while the icon method shows the null face when sex is missing.
		        int age = BloodApp.getInstance().getCCUser().Age;
		        String sex = BloodApp.getInstance().getCCUser().Sex;
		        if(TextUtils.isEmpty(sex))
		            sex = "male";
		        if(age <= 0)
		            age = 20;
		        float bmi = Float.parseFloat(item.getValue());
		        return BodyIndexCalculator.getBMIResult(mContext, bmi, sex.equals("male")?true:false, age);
		    }else if (type.equals("fatPercent")){
		    	// Same defaults as the BMI branch, then the fat-rate category from
		    	// BodyIndexCalculator.
		    	int age = BloodApp.getInstance().getCCUser().Age;
		        String sex = BloodApp.getInstance().getCCUser().Sex;
		        if(TextUtils.isEmpty(sex))
		            sex = "male";
		        if(age <= 0)
		            age = 20;
		        float fatRate = Float.parseFloat(item.getValue());
		        return BodyIndexCalculator.getFatRateResult(mContext, fatRate, sex.equals("male")?true:false, age);
		    }
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 给主界面用来显示的方法
	 */
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views cached in a ViewHolder tag only when no
		// recycled view is passed in; recycled rows reuse the cached views.
		if (convertView == null){
			// Inflated without a parent, which lets getListButtonWidth and getListHeightHint call
			// getView with a null parent.
			convertView = mInflater.inflate(R.layout.item_data_recorder_list, null);
			holder = new ViewHolder();
			holder.value = (TextView)convertView.findViewById(R.id.textview_value);
			holder.time = (TextView)convertView.findViewById(R.id.textview_time);
			holder.date = (TextView)convertView.findViewById(R.id.textview_date);
			holder.result = (TextView)convertView.findViewById(R.id.textview_result);
			holder.divider = convertView.findViewById(R.id.view_divider);
			holder.delete = convertView.findViewById(R.id.remove_data);
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Reversed lookup through getItem, so position 0 shows the last stored record.
		final DataItem item = (DataItem)getItem(position);
		if (item != null){
			String value_str = item.getValue_multilang(mContext).replace("/", "\n").replace("~", "~\n");
	        holder.value.setText(value_str);
	        String time_str = item.getTime();
	        String [] time_strs = time_str.split("-");
	        // The time string needs exactly six dash-separated fields: the first three form the
	        // date label and the last three are joined with colons for the clock label, and any
	        // other shape leaves both labels unchanged.
	        if (time_strs.length == 6){
	        	holder.date.setText(time_strs[0]+"-"+time_strs[1] + "-" +time_strs[2]);
	        	holder.time.setText(time_strs[3] + ":" + time_strs[4] + ":"+ time_strs[5]);
	        }
	     
		}
		
        // Bounds are set here because setCompoundDrawables draws a drawable only within the bounds
        // already set on it.
        Drawable drawable= mContext.getResources().getDrawable(getFaceIdByData(item));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
        holder.result.setCompoundDrawables(drawable, null, null, null);
        holder.result.setText(getResultStringByData(mContext,item));
        //是否显示边界短线
        if (position == getCount() - 1){
        	// Both branches set visibility so a recycled row that used to be last does not keep
        	// its divider.
        	holder.divider.setVisibility(View.VISIBLE);
        }else{
        	holder.divider.setVisibility(View.GONE);
        }
        
        // A new listener is attached on every bind so it captures this call's position, and the
        // index is recomputed as size-1-position to match getItem.
        holder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AbstractTijianDatabase database = BodyCheckStore.getInstance(mContext);
				// The database removal reads the element before list.remove runs, and both use the
				// same index taken from the current size.
				database.removeTijianItem(list.get(list.size()-1-position),type);
				list.remove(list.size()-1-position);
				// Refreshes the rows, then starts the optional sync; with the two-argument
				// constructor mSyncList is null and no sync happens.
				notifyDataSetChanged();
				if (mSyncList != null){
					mSyncList.syncData();//同步开始
				}
			}
		});
        // Opens the result screen for the item bound in this call; a null intent, from an
        // unsupported type or an unparsable value, leaves the tap with no effect.
        convertView.findViewById(R.id.click_ly).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = getIntent(item);
				if (intent != null)
					mContext.startActivity(intent);
			}
        	
        });
        
        if (position == 0){//第一个需要渐隐
        	// The guide view may be absent from the layout, hence the null check; when present it
        	// is shown and then hidden again in onAnimationEnd once the fade finishes.
        	final View sliding_image = convertView.findViewById(R.id.guide);
        	if (sliding_image != null){
        		sliding_image.setVisibility(View.VISIBLE);
	            Animation fadeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guide_fade);
  
	            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

	                @Override

	                public void onAnimationEnd(Animation animation) {//动画执行完即触发该事件

	                    try {
	                    	sliding_image.setVisibility(View.GONE);
						} catch (Exception e) {
							
						}
	                }



	                @Override

	                public void onAnimationRepeat(Animation animation) {

	                }



	                @Override

	                public void onAnimationStart(Animation animation) {



	                }

	            });  

	            sliding_image.setAnimation(fadeAnimation);
        	}
            
        }
        
		return convertView;
	}
	
    
	/**
	 * Loads the full record list for the type and sets no sync callback.
	 */
	public DataRecordAdapter(Context context, String data_type){
		type = data_type;
		mContext = context;
		mInflater = LayoutInflater.from(context);
        initList(context,data_type);
	}
	/**
	 * Optional callback run after each deletion; only the three- and four-argument constructors
	 * set it.
	 */
	SyncListener mSyncList = null;
	/**
	 * 带同步回调的构造方法
	 * @param context
	 * @param data_type
	 * @param syn
	 */
	public DataRecordAdapter(Context context, String data_type,SyncListener syn){
		type = data_type;
		mContext = context;
		mInflater = LayoutInflater.from(context);
        initList(context,data_type);
        mSyncList = syn;
	}
	
	public DataRecordAdapter(Context context, String data_type,String begin_date,SyncListener syn){
		// Assigned before initList, because initList reads begin_date to choose the dated query.
		this.begin_date = begin_date;
		type = data_type;
		mContext = context;
		mInflater = LayoutInflater.from(context);
        initList(context,data_type);
        mSyncList = syn;
	}
	/**
	 * Also caches two colours from resources; an empty begin_date loads every record of the type,
	 * otherwise the dated query is used, and the resulting list backs every adapter method.
	 */
	public void initList(final Context context,String data_type){
		 mWhiteColor = context.getResources().getColor(R.color.text_white);//白色
	     mGreenColor = context.getResources().getColor(R.color.health_plan_sport_presses);//绿色
		final AbstractTijianDatabase database = BodyCheckStore.getInstance(context);
		if (TextUtils.isEmpty(begin_date)){
			list = database.getTijianItemAll(data_type);
		}else{
			list = database.getTijianItemAllFromDateASC(data_type,begin_date);
		}
	}
	/**
	 * Per-row cache of child views, stored as the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder{
		TextView value;
		TextView time;
		TextView date;
		TextView result;
		View divider;
		View delete;
	}
}
