package comm.cchong.DataRecorder;

import java.text.DecimalFormat;

/**
 * Zero-pads month and day numbers for the yyyyMMdd and yyyy-MM-dd texts, so 7 becomes "07".
 */
public class ZeroPadFormatter {
	 
    public static String LeftPad_Tow_Zero(int value){
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(value);
    }
 
}
